/*
 * Encodes header bytes as Base64 on a single line, since NO_WRAP adds no line breaks.
 */
package com.alvirel.code;

import android.content.Context;
import android.util.Base64;

/**
 * 请求头Base64字段的编码。
 */
public class FinalsCode {

	/**
	 * @param ctype 客户端类型，各类型编码相同
	 */
	public String base64Code(Context context, byte[] data, int ctype) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
