/*
 * A progress dialog that shows a message and stays open on outside touches; UpdateText changes the
 * message unless setShowText(false) was called.
 */
package com.alvirel.common.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/** 带文字的转圈等待框,theme为0时用默认主题 */
public class BaseProgressDialog extends ProgressDialog {

	public BaseProgressDialog(Context context, String msg, int theme) {
		super(context, theme);
		setMessage(msg);
		setCanceledOnTouchOutside(false);
	}

	private boolean showText = true;

	/** 是否显示进度文字 */
	public void setShowText(boolean showText) {
		this.showText = showText;
	}

	/** 更新等待框文字 */
	public void UpdateText(String text) {
		// With showText false, the message set in the constructor stays on screen.
		if (showText)
			setMessage(text);
	}
}
