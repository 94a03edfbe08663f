/*
 * Submits a name, ID card number and password as one comma-joined encrypted message to the user
 * URL. PostData first calls the base no-argument PostData, then encrypts and posts, or reports an
 * encrypt error through the callback if encryption throws. ParseData reads Body without keeping it
 * and defers to the base parse, so the caller gets only the base result.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.BaseNetConnection.NameValue;
import com.alvirel.netlib.BaseNetConnection.ResponseCode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NetConnectionVerifyUser extends NetConnectionThread {

	public NetConnectionVerifyUser(Context mContext, FRequestCallBack mCallback) {
		super(mContext,  true, false, "", mCallback);
	}
	
	public void PostData(String name, String idCard, String password){
		super.PostData();
		String param = null;
		try {
			// The values are joined with commas and not escaped, so a comma inside any value adds
			// a field to the message.
			param = QQCrypterAll.encrypt("3058,"+name+"," +idCard+","+password, mApplication.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			param = null;
			e.printStackTrace();
		}
		if (param != null) {
			List<NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
			params.add(new NameValue("Data", param));
			super.PostData(mApplication.getBaseSystemConfig().getUserUrl(), 1, params);
		} else {
			if (mCallback != null) {
				mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
			}
		}
	}
	
	@Override
	protected ResponseCode ParseData(ResponseCode mCode) throws Exception {
		JSONObject jo = mCode.getJsonObject();
		if (jo != null){
			if (!jo.isNull("Body")) {
				jo.optJSONObject("Body");
			}
		}
		return super.ParseData(mCode);
	}
	
}
