/*
 * Adds an optional click listener to the base dialog. Subclasses report a choice through
 * onItemClick, which passes this dialog and the choice number to the listener.
 */
package com.alvirel.comdialog.v2;

import android.content.Context;

/** 带点击回调的公共对话框(v2):子类在点击时调用onItemClick;是否关闭由监听方决定 */
public class CommonDialog extends BaseDialog {
	protected onCommonDialogClickListener mListener;

	public CommonDialog(Context context) {
		super(context);
	}

	public void setOnCommonDialogClickListener(onCommonDialogClickListener listener) {
		this.mListener = listener;
	}

	/**
	 * With no listener the click is dropped. The dialog is not dismissed here, so closing is up to
	 * the listener.
	 */
	protected void onItemClick(int which) {
		if (mListener != null) {
			mListener.onClick(this, which);
		}
	}

	public interface onCommonDialogClickListener {
		void onClick(BaseDialog mDialog, int which);
	}
}
