/*
 * Encrypts a SubmitPhoneReq with the session key and posts it asynchronously to the user URL, or
 * reports an encrypt error to the callback if encryption throws. When the response is parsed, the
 * submitted receiver phone is copied into the OrderModel given to PostData, if one was given.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.worker.model.OrderModel;
import com.milanix.beltanex.worker.req.SubmitPhoneReq;

import java.util.ArrayList;
import java.util.List;

public class NetConnectionSubmitReceivePhone extends NetConnectionThread {
	SubmitPhoneReq submitPhoneReq;
	OrderModel mOrderModel;

	public NetConnectionSubmitReceivePhone(Context mContext,
			com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
		super(mContext, true, false, "正在提交，请稍候...", mCallback);
	}

	/**
	 * The OrderModel may be null, but the request may not, because both toString here and
	 * getReceiverPhone during parsing are called on it.
	 */
	public void PostData(SubmitPhoneReq submitPhoneReq, OrderModel mOrderModel) {
		super.PostData();
		this.submitPhoneReq = submitPhoneReq;
		this.mOrderModel = mOrderModel;
		String param = null;
		try {
			param = QQCrypterAll.encrypt(submitPhoneReq.toString(),
					mApplication.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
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

	@Override
	protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
		// The model is updated before super.ParseData sees the code, so the update does not depend
		// on what the base class decides from that code.
		if (mOrderModel != null) {
			mOrderModel.setEnPhone(submitPhoneReq.getReceiverPhone());
		}
		return super.ParseData(mCode);
	}
}
