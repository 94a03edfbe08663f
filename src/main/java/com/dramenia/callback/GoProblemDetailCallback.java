/*
 * Callback a problem list calls when a problem item is tapped, passing its id and name so the
 * receiver can show its details.
 */
package com.dramenia.callback;

/**
 * 点击问题条目,跳转到问题详情
 */
public interface GoProblemDetailCallback {
	void goProblemDetail(int proid, String proName);
}
