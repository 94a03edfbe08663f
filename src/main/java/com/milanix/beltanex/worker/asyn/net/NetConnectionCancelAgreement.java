/*
 * Submits a request to cancel the agreement, with the user's password and reason. The text
 * "3029,password,reason" is encrypted with the server-issued NewKey and posted as "Data" to the
 * user URL. If encryption fails, no request is sent and the callback receives an encrypt error
 * instead.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.lib.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 取消协议接口
 * 
 */

public class NetConnectionCancelAgreement extends NetConnectionThread {

	public NetConnectionCancelAgreement(Context mContext, com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
		super(mContext, true,false,"正在提交，请稍候...", mCallback);
	}

	/**
	 * 取消协议
	 * 
	 * @param password
	 *            密码
	 * @param reason
	 *            取消原因
	 */
	public void PostData(String password, String reason) {
		super.PostData();
		String param = null;
		try {
			// Password and reason are URL-encoded before being joined with commas.
			param = QQCrypterAll.encrypt(
					"3029," + Utility.URLEncoder(password) + ","
							+ Utility.URLEncoder(reason), mApplication
							.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A null param here means encryption threw.
		if (param != null) {
			
			List<BaseNetConnection.NameValue> nameValues = new ArrayList<BaseNetConnection.NameValue>();
			nameValues.add(new BaseNetConnection.NameValue("Data", param));
			super.PostData(mApplication.getBaseSystemConfig().getUserUrl(), 1, nameValues);
		} else {
			// Without a callback, an encryption failure is silent.
			if (mCallback != null) {
				mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
			}
		}
	}
}
