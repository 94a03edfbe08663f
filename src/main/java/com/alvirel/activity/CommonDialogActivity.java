/*
 * A full-window activity styled as a dialog, whose content depends on the DialogType intent extra:
 * 0 says the account was logged in elsewhere, 1 shows the Message extra, and 2 offers an app
 * update. onCreate sets a layout, reads the extras, and then InitView sets the final layout and
 * binds CommonStyleBase to it through a FindView adapter. Button presses go to onSureClick or
 * onCancelClick. These either finish, start UpdateDialogActivity, or exit the whole application.
 * The back key is ignored, so the dialog is closed through its buttons.
 */
package com.alvirel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.alvirel.dialog.BaseDialog;
import com.alvirel.dialog.CommonDialog;
import com.alvirel.dialog.CommonStyleBase;
import com.alvirel.service.DaemonService;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.BaseActivity;

/**
 * 通用Dialog
 */
public class CommonDialogActivity extends BaseActivity {

	CommonStyleBase mStyleBase;

	// 0: 下线通知, 1: 消息提示, 2: 更新提示
	int DialogType = 0;

	/**
	 * This becomes null when the intent has no Message extra, because getStringExtra overwrites
	 * the empty default.
	 */
	String Message = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_common_style_01);
		// 初始化窗口
		InitWindow();
		// 初始化数据
		InitData();
		// 初始化View
		InitView();
	}

	/**
	 * 初始化窗口
	 */
	private void InitWindow() {
		Window window = this.getWindow();

		ViewGroup.LayoutParams params = window.getAttributes();

		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

	}

	/**
	 * 初始化数据
	 */
	private void InitData() {

		DialogType = getIntent().getIntExtra("DialogType", 0);

		Message = getIntent().getStringExtra("Message");

		// For update prompts, a DaemonService intent with Type 5 is handed to the application
		// before the view is built.
		if (DialogType == 2) {
			// 当显示更新框时
			Intent intent = new Intent(this, DaemonService.class);
			intent.putExtra("Type", 5);
			mApplication.StartFinalsOService(intent);
		}
	}

	/**
	 * 初始化View
	 */
	private void InitView() {
		// Types 0 and 1 use style 02, and type 2 uses style 01. Any other type keeps the style 01
		// layout set in onCreate. This runs before mStyleBase.InitView so that its lookups hit the
		// final layout.
		switch (DialogType) {
		case 0:
			setContentView(R.layout.dialog_common_style_02);
			break;
		case 1:
			setContentView(R.layout.dialog_common_style_02);
			break;
		case 2:
			setContentView(R.layout.dialog_common_style_01);
			break;
		}

		mStyleBase = new CommonStyleBase(null);

		// Adapter so that CommonStyleBase resolves ids against this activity's current content
		// view.
		CommonStyleBase.FindView findView = new CommonStyleBase.FindView() {
			@Override
			public View findViewById(int id) {
				return CommonDialogActivity.this.findViewById(id);
			}
		};

		mStyleBase.InitView(findView);

		CommonDialog.onCommonDialogClickListener mListener = new CommonDialog.onCommonDialogClickListener() {

			@Override
			public void onClick(BaseDialog mDialog, int which) {
				// A which of 1 is taken as the confirm button; every other value takes the cancel
				// path.
				if (which == 1) {
					onSureClick();
				} else {
					onCancelClick();
				}
			}
		};
		mStyleBase.setOnCommonDialogClickListener(mListener);
		mStyleBase.setSureButtonText("确定");
		mStyleBase.setCancelButtonText("取消");
		if (DialogType == 0) {
			mStyleBase.setCommonTitle("下线通知！");
			mStyleBase.setCommonContent("您的帐号在异地登录，请重新登录");
		} else if (DialogType == 1) {
			mStyleBase.setCommonTitle("提示");
			mStyleBase.setCommonContent(Message);
		} else if (DialogType == 2) {
			mStyleBase.setCommonTitle("更新提示");
			mStyleBase.setCommonContent(mApplication.getBaseSystemConfig()
					.getUpdateNote());
			String updateForced = mApplication.getBaseSystemConfig()
					.getUpdateForced();
			// A null or non-numeric updateForced makes parseInt throw, which leaves force at 0, so
			// the update is optional. Only a value that parses to 1 forces it.
			int force = 0;
			try {
				force = Integer.parseInt(updateForced);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A forced update keeps the cancel label, while an optional one relabels that button
			// as ignore.
			if (force == 1) {
				// 强制更新
				mStyleBase.setCancelButtonText("取消");
			} else {
				// 不强制
				mStyleBase.setCancelButtonText("忽略");
			}
		}
	}

	/**
	 * Type 0 exits the app. Type 2 opens UpdateDialogActivity and then closes. Type 1 and unknown
	 * types just close.
	 */
	private void onSureClick() {
		if (DialogType == 0) {
			mApplication.Exit();
		} else if (DialogType == 1) {
			finish();
		} else if (DialogType == 2) {
			startActivity(new Intent(this, UpdateDialogActivity.class));
			finish();
		} else {
			finish();
		}
	}

	/**
	 * Unknown types match no branch here, so cancel leaves the activity open.
	 */
	private void onCancelClick() {
		if (DialogType == 0) {
			mApplication.Exit();
		} else if (DialogType == 1) {
			finish();
		} else if (DialogType == 2) {
			// Re-reads the forced flag the same way InitView does. With force 1, cancelling exits
			// the app; otherwise it only closes this screen.
			String updateForced = mApplication.getBaseSystemConfig()
					.getUpdateForced();
			int force = 0;
			try {
				force = Integer.parseInt(updateForced);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (force == 1) {
				// 强制更新
				mApplication.Exit();
			} else {
				// 不强制
				finish();
			}

		}
	}

	@Override
	public void onBackPressed() {
		// 屏蔽返回键
	}

}
