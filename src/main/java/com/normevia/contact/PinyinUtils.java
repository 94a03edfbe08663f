/*
 * Converts Chinese text to lower-case ASCII pinyin with an ICU transliterator chained from
 * Han-Latin to Latin-ASCII, then removes spaces. Null or empty input returns an empty string. The
 * transliterator is created on first use, and the method is synchronized, so concurrent callers
 * share one instance.
 */
package com.normevia.contact;

import android.icu.text.Transliterator;
import android.text.TextUtils;

/**
 * 汉字转拼音(ICU 的 Han-Latin 转写,去掉声调和空格,小写)
 */
public class PinyinUtils {
	private static Transliterator sTransliterator;

	public static synchronized String getPingYin(String inputString) {
		if (TextUtils.isEmpty(inputString)) {
			return "";
		}
		if (sTransliterator == null) {
			sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		return sTransliterator.transliterate(inputString).replace(" ", "").toLowerCase();
	}
}
