/*
 * A base for in-app dialogs that defaults to the FDialog style and stores the context and the
 * application object for subclasses. A subclass that implements OnDismissListener is registered as
 * its own dismiss listener during construction, so it need not wire that up itself. A later
 * setOnDismissListener call replaces that registration.
 */
package com.alvirel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;

/**
 * 应用内对话框的基类:保存mContext与mApp;子类实现OnDismissListener时自动注册为关闭监听。
 */
public class BaseDialog extends Dialog {
	protected Context mContext;
	protected BaseApplication mApp;

	public BaseDialog(Context context) {
		this(context, R.style.FDialog);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		// Set in the base constructor, so mApp is already available when subclass constructor
		// bodies run.
		mApp = Utility.getBaseApplication(context);
		if (this instanceof DialogInterface.OnDismissListener) {
			setOnDismissListener((DialogInterface.OnDismissListener) this);
		}
	}
}
