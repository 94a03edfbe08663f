/*
 * Sends a password change as one request encrypted with the session key stored at login. The
 * request object is kept so the caller can read the new password back after success.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.worker.req.ModifyPwdReq;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改登录密码（3002）
 */
public class NetConnectionModifyPassword extends NetConnectionThread {

	ModifyPwdReq mModifyPwdReq;

	public NetConnectionModifyPassword(Context mContext,
			com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
		super(mContext, true, false, "正在提交，请稍候...", mCallback);
	}

	public void PostData(ModifyPwdReq modifyPwdReq) {
		super.PostData();
		this.mModifyPwdReq = modifyPwdReq;
		// Stays null when encryption fails, which leads to the failure branch below.
		String param = null;
		try {
			param = QQCrypterAll.encrypt(modifyPwdReq.toString(), mApplication.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (param != null) {
			List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
			params.add(new BaseNetConnection.NameValue("Data", param));
			super.PostData(mApplication.getBaseSystemConfig().getUserUrl(), 1, params);
		} else if (mCallback != null) {
			// An encryption failure goes straight to the callback's onFailure with no network
			// request; without a callback, it fails silently.
			mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
		}
	}

	/**
	 * 新密码，成功后由调用方保存
	 */
	public String getPassword() {
		// Returns an empty string before PostData has been called.
		return mModifyPwdReq != null ? mModifyPwdReq.getNewPass() : "";
	}
}
