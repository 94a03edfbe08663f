/*
 * Posts a confirmation for one order. The order ID follows a fixed leading field, and the whole
 * string is encrypted with the configured key and sent as "Data" to the user URL. The response is
 * handled entirely by the base parser.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认拿单
 */
public class NetConnectionConfirmAssignedOrder extends NetConnectionThread {

	public NetConnectionConfirmAssignedOrder(Context mContext, FRequestCallBack mCallback) {
		super(mContext, false, true, "", mCallback);
	}

	public void PostData(String orderID) {
		super.PostData();
		// 加密数据
		String param = null;
		try {
			// The payload is comma separated. For order "A17" the plain text is "3050,A17" before
			// encryption.
			param = QQCrypterAll.encrypt("3050," + orderID, mApplication.getBaseSystemConfig().getNewKey());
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
	
	/**
	 * Only delegates to the base parser, so callers get the base response code with no extra
	 * fields read.
	 */
	@Override
	protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
		return super.ParseData(mCode);
	}
}
