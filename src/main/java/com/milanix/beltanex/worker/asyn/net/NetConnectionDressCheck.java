/*
 * Submits the dress check for an order. The order ID and the two image values are joined after a
 * fixed leading field, encrypted with the configured key and posted as "Data" to the user URL.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;

import java.util.ArrayList;
import java.util.List;

public class NetConnectionDressCheck extends NetConnectionThread {

	public NetConnectionDressCheck(Context mContext, FRequestCallBack mCallback) {
		super(mContext, true, true, "正在提交，请稍候...", mCallback);
	}

	public void PostData(String orderId, String dressImg, String backImg) {
		super.PostData();
		// 加密数据
		String param = null;
		try {
			// The fields are comma separated, so for order "9", dress "d.jpg" and back "b.jpg" the
			// plain text is "3071,9,d.jpg,b.jpg".
			param = QQCrypterAll.encrypt("3071," + orderId + "," + dressImg + "," + backImg, mApplication.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Encryption failure reaches the callback as an encryption-error response and no request
		// is sent.
		if (param != null) {
			List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
			params.add(new BaseNetConnection.NameValue("Data", param));
			super.PostData(mApplication.getBaseSystemConfig().getUserUrl(), 1, params);
		} else if (mCallback != null) {
			mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
		}
	}

}
