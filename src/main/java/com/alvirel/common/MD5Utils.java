/*
 * Returns the MD5 of a string's UTF-8 bytes as 32 lowercase hex digits; null is hashed as empty
 * text.
 */
package com.alvirel.common;

import java.security.MessageDigest;

/**
 * MD5摘要（小写十六进制）。
 */
public class MD5Utils {

	public static String string2MD5(String text) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : md5) {
				int v = b & 0xFF;
				// Byte values below 16 get a leading zero, so 0x0A becomes "0a" and every byte
				// takes two digits.
				if (v < 16) {
					sb.append('0');
				}
				sb.append(Integer.toHexString(v));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// A digest failure yields "" instead of an exception.
			return "";
		}
	}
}
