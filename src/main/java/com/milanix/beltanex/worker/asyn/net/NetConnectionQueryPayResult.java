/*
 * Queries the result of a payment by order number. Both methods encrypt a fixed leading code plus
 * the order number with the system-config key and send it as "Data" to the search URL from the app
 * config. PostDataSyn blocks and returns the response code to its caller. PostData runs through
 * the base class and reports results through the callback.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;

import java.util.ArrayList;
import java.util.List;

public class NetConnectionQueryPayResult extends NetConnectionThread {

	public NetConnectionQueryPayResult(Context mContext,
			com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
		super(mContext, true, false, "正在查询结果，请稍后", mCallback);

	}

	/**
	 * When encryption fails, no request is made and an encryption-error code is returned;
	 * otherwise the base class's response code is returned as is.
	 */
	public BaseNetConnection.ResponseCode PostDataSyn(String orderNo) {
		String encryptData = null;
		try {
			encryptData = QQCrypterAll.encrypt("2050," + orderNo, mApplication
					.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			encryptData = null;
			e.printStackTrace();
		}

		BaseNetConnection.ResponseCode mCode;
		if (encryptData != null) {
			List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
			params.add(new BaseNetConnection.NameValue("Data", encryptData));
			mCode = super.PostDataSyn(mApplication.getBaseAppConfig()
					.getUserSearchUrl(), 1, params);
		} else {
			mCode = BaseNetConnection.ResponseCode.getEncryptError();
		}

		return mCode;
	}

	public void PostData(String orderNo) {
		String encryptData = null;
		try {
			encryptData = QQCrypterAll.encrypt("2050," + orderNo, mApplication
					.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			encryptData = null;
			e.printStackTrace();
		}

		if (encryptData != null) {
			List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
			params.add(new BaseNetConnection.NameValue("Data", encryptData));
			super.PostData(mApplication.getBaseAppConfig().getUserSearchUrl(),
					1, params);
		} else {
			if (mCallback != null) {
				mCallback.onFailure(NetConnectionQueryPayResult.this,
						BaseNetConnection.ResponseCode.getEncryptError());
			}
		}
	}
}
