/*
 * Keeps the v2 dialog classes on the shared base dialog by forwarding both constructors unchanged.
 */
package com.alvirel.comdialog.v2;

import android.content.Context;

/** 公共对话框(v2)的基类,沿用com.alvirel.dialog.BaseDialog */
public class BaseDialog extends com.alvirel.dialog.BaseDialog {

	public BaseDialog(Context context) {
		super(context);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}
}
