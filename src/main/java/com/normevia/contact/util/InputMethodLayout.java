/*
 * Wraps the library InputMethodLayout; OnDestory only forwards to its onDestroy.
 */
package com.normevia.contact.util;

import android.app.Activity;

/**
 * 通讯录页的软键盘状态监听,沿用应用的 InputMethodLayout
 */
public class InputMethodLayout extends com.milanix.beltanex.lib.util.InputMethodLayout {
	public InputMethodLayout(Activity activity) {
		super(activity);
	}

	public void OnDestory() {
		onDestroy();
	}
}
