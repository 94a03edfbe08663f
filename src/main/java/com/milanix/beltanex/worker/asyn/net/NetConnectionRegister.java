/*
 * Registers a user. PostData keeps the request, encrypts its toString with a fixed key literal
 * rather than the system-config key, and posts it as "Data" to the base URL. If encryption fails,
 * the callback gets an encryption error. The mobile and password getters read back from the kept
 * request and return "" before PostData. After a successful response, onPostExecute sends a
 * "__register" statistics event carrying the user ID.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.req.RegisterReq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户注册
 * 
 */
public class NetConnectionRegister extends NetConnectionThread {

	RegisterReq mRegisterReq;

	public NetConnectionRegister(Context mContext,
			com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
		super(mContext, true, false, "正在验证，请稍候...",
				mCallback);

	}

	public void PostData(RegisterReq registerReq) {
		super.PostData();

		// Stored before encrypting, so the getters work inside the callback even when encryption
		// fails.
		this.mRegisterReq = registerReq;

		String key = null;
		try {
			key = QQCrypterAll.encrypt(registerReq.toString(),
					"DATA_KEY_PLACEHOLDER");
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
				mCallback.onFailure(NetConnectionRegister.this,
						BaseNetConnection.ResponseCode.getEncryptError());
			}
		}
	}

	public RegisterReq getRegisterReq() {
		return mRegisterReq;
	}

	public String getMobile() {

		return mRegisterReq != null ? mRegisterReq.getMobile() : "";
	}

	public String getLoginPassword() {

		return mRegisterReq != null ? mRegisterReq.getLoginPassword() : "";
	}

	@Override
	protected void onPostExecute(BaseNetConnection.ResponseCode results) {
		super.onPostExecute(results);

		if (IsResultSuccess(results)) {

			HashMap<String, String> mHashMap = new HashMap<String, String>();
			// The user ID is read from the user-info config at this point, after the base class
			// has handled the successful response.
			mHashMap.put("userid", mApplication.getBaseUserInfoConfig()
					.getUserId());
			Utility.MobclickStatistics(mApplication, "__register", mHashMap);
		}
	}

}
