/*
 * Submits UnionPay payment parameters to a caller-given recharge URL under request code 2051. The
 * plain text is "2051,order,parameters", with the parameters URL-encoded so that their own commas
 * cannot split the comma-separated fields. That text is encrypted with the configured key and sent
 * as the Data field. The constructor passes a wait message to the base class for the duration of
 * the post.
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
 * 银联支付：把支付参数提交到充值地址（2051），服务器返回成功即为支付完成
 */
public class NetConnectionUnionPay extends NetConnectionThread {

	String order;

	public NetConnectionUnionPay(Context mContext,
			com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
		super(mContext, true, true, "正在支付，请稍候...", mCallback);
	}

	/**
	 * 2051,订单号,URLEncode(支付参数)
	 */
	public void PostData(String UnionPayPara, String recharge_url, String order) {
		super.PostData();
		this.order = order;
		String param = null;
		try {
			param = QQCrypterAll.encrypt("2051," + order + "," + Utility.URLEncoder(UnionPayPara),
					mApplication.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When encryption fails, nothing is posted and an encrypt error goes to the callback, if
		// one is set.
		if (param != null) {
			List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
			params.add(new BaseNetConnection.NameValue("Data", param));
			super.PostData(recharge_url, 1, params);
		} else if (mCallback != null) {
			mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
		}
	}
}
