/*
 * Checks the camera permission and, when it is missing, shows a dialog that cannot be cancelled
 * and whose confirm button opens settings through PermissionSetUtil. The dialog is built once and
 * reused on later failed checks; onDestroy dismisses it and clears the field, so the next check
 * builds a new one.
 */
package com.milanix.beltanex.lib.util;

import android.Manifest;
import android.content.Context;
import android.support.v4.content.PermissionChecker;

import com.alvirel.dialog.BaseDialog;
import com.alvirel.dialog.CommonDialog;

public class CheckCameraPermission {

	/**
	 * 上下文对象
	 */
	Context mContext;

	/**
	 * 确认弹窗
	 * */
	CommonDialog mDialog;

	/**
	 * 后台设置界面
	 * */
	PermissionSetUtil mPermissionSetUtil;

	public CheckCameraPermission(Context mContext) {
		this.mContext = mContext;
		mPermissionSetUtil = new PermissionSetUtil(mContext);
	}

	/**
	 * 检测是否具有拍照权限
	 * */
	public boolean checkPermission() {
		int flag = -1;
		try {
			flag = PermissionChecker.checkSelfPermission(mContext,
					Manifest.permission.CAMERA);
		}catch (Exception e){
			e.printStackTrace();
		}

		// Any result other than 0 counts as denied, including the -1 that is kept when the check
		// throws.
		if (flag != 0) {
			ShowTipDialog();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 显示提示弹窗
	 * */
	private void ShowTipDialog() {
		if (mDialog == null) {
			mDialog = new CommonDialog(mContext, 0);
			mDialog.setCancelable(false);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setCommonTitle("获取相机权限");
			mDialog.setCommonContent("请开启相机权限，避免影响您正常接单");
			mDialog.setSureButtonText("马上设置");
			mDialog.setCancelButtonText("知道了");
			mDialog.setOnCommonDialogClickListener(new CommonDialog.onCommonDialogClickListener() {

				@Override
				public void onClick(BaseDialog mDialog, int tag) {
					// Only tag 1 opens settings; every tag dismisses the dialog passed to the
					// callback.
					if (tag == 1) {
						mPermissionSetUtil.OpenLocationSet();
					}

					if (mDialog != null) {
						mDialog.dismiss();
					}
				}
			});
		}
		mDialog.show();
	}

	public void onDestroy() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		mDialog = null;
	}
}
