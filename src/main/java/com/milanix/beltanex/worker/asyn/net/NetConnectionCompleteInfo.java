/*
 * Sends the information the user filled in: the SubmitBtnReq's string form is encrypted with the
 * configured key and posted as a single "Data" field to the user URL, and no response fields are
 * parsed here.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.worker.req.SubmitBtnReq;

import java.util.ArrayList;
import java.util.List;

/**
 * 完善信息
 */
public class NetConnectionCompleteInfo extends NetConnectionThread {

	public NetConnectionCompleteInfo(Context mContext, FRequestCallBack mCallback) {
		super(mContext, true, false, "正在提交，请稍候...", mCallback);
	}

	public void PostData(SubmitBtnReq submitBtnReq) {
		super.PostData();
		// 加密数据
		String param = null;
		// If encryption throws, param stays null and the callback's onFailure receives the
		// encryption-error code in place of a request.
		try {
			param = QQCrypterAll.encrypt(submitBtnReq.toString(), mApplication.getBaseSystemConfig().getNewKey());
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
