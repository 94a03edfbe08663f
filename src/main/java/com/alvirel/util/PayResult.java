/*
 * Splits the result string on ';' and keeps the braced values of the resultStatus and memo fields.
 * Each stays an empty string when its field is absent or malformed.
 */
package com.alvirel.util;

import android.text.TextUtils;

/** 解析支付宝返回的结果串(resultStatus={..};memo={..};result={..})中的状态码与说明 */
public class PayResult {
	private String resultStatus = "";
	private String memo = "";

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("memo")) {
				memo = getValue(resultParam, "memo");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		int end = content.lastIndexOf("}");
		// e.g. "memo={ok}" has prefix length 6 and its last brace at 8, giving "ok"; a part
		// without "={" returns empty, and a later matching part overwrites an earlier one.
		if (!content.startsWith(prefix) || end < prefix.length()) {
			return "";
		}
		return content.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}
}
