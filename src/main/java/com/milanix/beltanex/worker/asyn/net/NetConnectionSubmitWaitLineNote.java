/*
 * Submits a note for an order as an encrypted, comma-joined payload of a fixed prefix, the order
 * ID and the URL-encoded note, posted asynchronously to the user URL. If encryption throws,
 * nothing is sent and the callback, if any, gets the encrypt-error code.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.lib.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class NetConnectionSubmitWaitLineNote extends NetConnectionThread {

	public NetConnectionSubmitWaitLineNote(Context mContext,
			com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
		super(mContext, true, false, "正在提交，请稍候...", mCallback);
	}

	public void PostData(String orderID , String note) {
		super.PostData();
		String param = null;
		try {
			// Only the note goes through URLEncoder; orderID is inserted as is, so a comma in it
			// would shift the fields of the payload.
			param = QQCrypterAll.encrypt("3027,"+orderID+","+Utility.URLEncoder(note),
					mApplication.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// param is null only when encryption threw, and in that case no request is made.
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
