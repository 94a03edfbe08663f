/*
 * Wraps QQCrypterAll as a process-wide singleton for encrypting and decrypting local text.
 * Decryption tolerates plain content: text that looks like JSON, or that fails to decrypt, comes
 * back as given.
 */
package com.alvirel.common;

import android.content.Context;

/**
 * 本地数据（配置项、缓存文件）的加解密，格式同QQCrypterAll；解不开的内容（如明文缓存）原样返回。
 */
public class EncryptionUtils {

	private static EncryptionUtils mInstance;

	private EncryptionUtils() {
	}

	public static synchronized EncryptionUtils getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new EncryptionUtils();
		}
		return mInstance;
	}

	public String encrypt(String key, String content) throws Exception {
		// Null content is encrypted as an empty string; any failure propagates to the caller.
		return QQCrypterAll.encrypt(content == null ? "" : content, key);
	}

	public String decrypt(String key, String content) {
		if (content == null) {
			return "";
		}
		String text = content.trim();
		// Content that starts with { or [ after trimming is taken as plain JSON and returned
		// untrimmed, without decrypting.
		if (text.startsWith("{") || text.startsWith("[")) {
			return content;
		}
		try {
			return QQCrypterAll.decrypt(text, key);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed decryption returns the original content, so callers cannot tell
			// undecryptable text from plain text.
			return content;
		}
	}
}
