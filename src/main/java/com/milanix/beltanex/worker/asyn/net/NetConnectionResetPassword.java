/*
 * Resets a password. PostData keeps the request, encrypts its toString with a fixed key literal
 * and posts it as "Data" to the base URL. If encryption fails, the callback gets an encryption
 * error. getNewPassword and getPhoneNo read from the stored request, so they are meant to be
 * called only after PostData.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.worker.req.ResetPwdReq;

import java.util.ArrayList;
import java.util.List;

public class NetConnectionResetPassword extends NetConnectionThread {

	ResetPwdReq resetPwdReq;

	public NetConnectionResetPassword( Context mContext,
			com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
		super(mContext, true, false, "请稍候...", mCallback);
	}

	public void PostData(ResetPwdReq resetPwdReq) {
		super.PostData();
		this.resetPwdReq = resetPwdReq;
		String key = null;
		try {
			key = QQCrypterAll.encrypt(resetPwdReq.toString(), "DATA_KEY_PLACEHOLDER");
		} catch (Exception ex) {
			key = null;
			ex.printStackTrace();
		}

		if (key != null) {
			List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
			params.add(new BaseNetConnection.NameValue("Data", key));
			super.PostData(mApplication.getBaseSystemConfig()
					.getBaseUrl(), 1, params);
		} else {
			if (mCallback != null) {
				mCallback.onFailure(NetConnectionResetPassword.this,
						BaseNetConnection.ResponseCode.getEncryptError());
			}
		}
	}

	public String getNewPassword() {
		return resetPwdReq.getNewPassword();
	}

	public String getPhoneNo() {
		return resetPwdReq.getPhoneNo();
	}

}
