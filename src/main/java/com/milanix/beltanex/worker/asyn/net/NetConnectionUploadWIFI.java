/*
 * Sends the SSID text from Utility.getAllSSID, together with an order id and state, to the user
 * URL. PostData only stores the order fields and starts the post with an empty parameter list. The
 * SSID text is gathered, URL-encoded and encrypted in doInBackground, and the Data field is added
 * to the base class's params just before the send.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.BaseNetConnection.NameValue;
import com.alvirel.netlib.BaseNetConnection.ResponseCode;
import com.milanix.beltanex.lib.util.Utility;

import java.util.ArrayList;

public class NetConnectionUploadWIFI extends NetConnectionThread {

	String OrderID;
	int OrderState;

	public NetConnectionUploadWIFI(Context mContext, FRequestCallBack mCallback) {
		super(mContext, false, true, "", mCallback);
	}

	public void PostData(String OrderID, int OrderState) {
		this.OrderID = OrderID;
		this.OrderState = OrderState;
		super.PostData(mApplication.getBaseSystemConfig().getUserUrl(), 1, new ArrayList<NameValue>());
	}

	@Override
	protected ResponseCode doInBackground(String... params) {
		String wifiInfo = Utility.getAllSSID(mApplication);
		String param = "";
		try {
			// If encryption fails, the task returns an encrypt error without sending anything.
			String msgStr = "3030,"+Utility.URLEncoder(wifiInfo)+","+OrderID+","+OrderState;
			param = QQCrypterAll.encrypt(msgStr, mApplication.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			e.printStackTrace();
			return ResponseCode.getEncryptError();
		}
		// This field is appended to the params list the base class already holds, which is why
		// PostData could start with an empty list.
		this.params.add(new BaseNetConnection.NameValue("Data", param));
		return super.doInBackground(params);
	}

}
