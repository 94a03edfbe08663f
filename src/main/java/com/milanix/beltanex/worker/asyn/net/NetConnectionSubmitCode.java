/*
 * Submits a verification code from a SubmitCodeReq. Type 1 is encrypted with the session key and
 * sent to the user URL; any other type uses a fixed key and the base URL. Whenever the reply has a
 * Body, its Token and NewKey are saved to configuration during parsing. If the result is a
 * success, onPostExecute then stores the request's phone number as the user's phone.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.worker.req.SubmitCodeReq;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NetConnectionSubmitCode extends NetConnectionThread {
	SubmitCodeReq submitCodeReq;

	public NetConnectionSubmitCode(Context mContext,
			com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
		super(mContext, true, false, "正在验证，请稍候...", mCallback);
	}

	public void PostData(SubmitCodeReq submitCodeReq) {
		super.PostData();
		this.submitCodeReq = submitCodeReq;
		String param = null;
		try {
			// The key choice and the URL choice below use the same type test, so each key is
			// always sent to its matching endpoint.
			if (submitCodeReq.getType() == 1) {
				param = QQCrypterAll.encrypt(submitCodeReq.toString(),
						mApplication.getBaseSystemConfig().getNewKey());
			} else {
				param = QQCrypterAll.encrypt(submitCodeReq.toString(),
						"YOUR_REGISTER_KEY");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (param != null) {
			List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
			params.add(new BaseNetConnection.NameValue("Data", param));
			if (submitCodeReq.getType() == 1) {
				super.PostData(mApplication.getBaseSystemConfig().getUserUrl(),
						1, params);
			} else {
				super.PostData(mApplication.getBaseSystemConfig().getBaseUrl(),
						1, params);
			}
		} else {
			if (mCallback != null) {
				mCallback.onFailure(this, BaseNetConnection.ResponseCode
						.getEncryptError());
			}
		}
	}

	@Override
	protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
		final JSONObject jo = mCode.getJsonObject();
		if (jo != null) {
			if (!jo.isNull("Body")) {
				final JSONObject bodyJsonObject = jo.optJSONObject("Body");

				// Both values are written whenever Body is present, as "" if the field is missing.
				// This happens before the base ParseData judges the code, and the new key replaces
				// the one that later requests encrypt with.
				mApplication.getBaseUserInfoConfig().setToken(
						bodyJsonObject.optString("Token", ""));

				mApplication.getBaseSystemConfig().setNewKey(
						bodyJsonObject.optString("NewKey", ""));
			}
		}
		return super.ParseData(mCode);
	}

	@Override
	protected void onPostExecute(BaseNetConnection.ResponseCode responseCode) {
		// Relies on PostData having stored submitCodeReq before the task ran.
		if (NetConnectionThread.IsResultSuccess(responseCode)) {
			mApplication.getBaseUserInfoConfig().setUserPhone(
					submitCodeReq.getPhoneNo());
		}
		super.onPostExecute(responseCode);
	}

	public String getPhoneNo() {
		// Returns "" until PostData has stored a request.
		return submitCodeReq != null ? submitCodeReq.getPhoneNo() : "";
	}
	
}
