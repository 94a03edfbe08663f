/*
 * Removes emoji-range chars from text as it is typed or pasted.
 */
package com.wt.beltanex.worker.redpackage;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入过滤:去掉表情符号(代理对及常见表情区段)
 */
public class EmojiFilter implements InputFilter {
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Returns null, which keeps the input as it is, until the first removed char; only then is
		// a builder made, holding the chars before it. Both halves of a surrogate pair are
		// removed, so every char outside the BMP is dropped.
		StringBuilder sb = null;
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			if (isEmoji(c)) {
				if (sb == null) {
					sb = new StringBuilder(source.subSequence(start, i));
				}
			} else if (sb != null) {
				sb.append(c);
			}
		}
		return sb == null ? null : sb.toString();
	}

	private static boolean isEmoji(char c) {
		return Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || (c >= 0xFE00 && c <= 0xFE0F)
				|| c == 0x200D || c == 0x20E3;
	}
}
