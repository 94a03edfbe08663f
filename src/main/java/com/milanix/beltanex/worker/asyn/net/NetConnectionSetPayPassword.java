/*
 * Encrypts a PayPasswordReq with the current session key and posts it asynchronously as the Data
 * parameter to the user URL. If encryption throws, nothing is sent and the callback, if any,
 * receives the encrypt-error code instead.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.worker.req.PayPasswordReq;

import java.util.ArrayList;
import java.util.List;

public class NetConnectionSetPayPassword extends NetConnectionThread {
	PayPasswordReq payPasswordReq;

	public NetConnectionSetPayPassword(Context mContext,
			com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
		super(mContext, true, false, "正在交互，请稍候...", mCallback);
	}

	public void PostData(PayPasswordReq payPasswordReq) {
		super.PostData();
		this.payPasswordReq = payPasswordReq;
		String param = null;
		try {
			param = QQCrypterAll.encrypt(payPasswordReq.toString(), mApplication
					.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A thrown encryption leaves param null and lands here; with no callback set the failure
		// is silent.
		if (param != null) {
			List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
			params.add(new BaseNetConnection.NameValue("Data", param));
			super.PostData(mApplication.getBaseSystemConfig().getUserUrl(), 1,
					params);
		} else {
			if (mCallback != null) {
				mCallback.onFailure(this, BaseNetConnection.ResponseCode
						.getEncryptError());
			}
		}
	}
}
