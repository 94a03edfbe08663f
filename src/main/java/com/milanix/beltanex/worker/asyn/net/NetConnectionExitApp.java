/*
 * Sends the exit request: a fixed single-field payload is encrypted with the configured key and
 * posted as "Data" to the user URL, with the base class handling the response.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;

import java.util.ArrayList;
import java.util.List;

public class NetConnectionExitApp extends NetConnectionThread {

	public NetConnectionExitApp(Context mContext, FRequestCallBack mCallback) {
		super(mContext, true, false, "正在退出。。。", mCallback);
	}

	@Override
	public void PostData() {
		super.PostData();
		// 加密数据
		String param = null;
		try {
			// The payload has no user-specific part; only the key from the system configuration
			// varies.
			param = QQCrypterAll.encrypt("3049", mApplication.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (param != null) {
			List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
			params.add(new BaseNetConnection.NameValue("Data", param));
			super.PostData(mApplication.getBaseSystemConfig().getUserUrl(), 1, params);
		} else if (mCallback != null) {
			mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
		}
	}
}
