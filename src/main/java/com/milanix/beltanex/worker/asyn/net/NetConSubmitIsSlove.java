/*
 * Submits whether a feedback problem was solved. PostData stores the problem ID and flag, encrypts
 * them after a fixed prefix with the configured key, and posts the result to the feedback URL; if
 * encryption fails, it reports an encryption error through the callback. The getters return the
 * values from the last PostData call.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;
import android.text.TextUtils;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:客服是否解决
 */
public class NetConSubmitIsSlove extends NetConnectionThread {
	String problemId;
	int isSlove = 0;

	public NetConSubmitIsSlove(Context mContext, com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
		super(mContext, true, false, "正在提交,请稍后", mCallback);
	}

	public void PostData(String proId, int isSolve) {
		problemId = proId;
		isSlove = isSolve;
		// An encryption exception leaves param empty, and the isEmpty check routes that to the
		// failure callback.
		String param = "";
		try {
			param = QQCrypterAll.encrypt("7007"
							+ "," + proId + "," + isSolve,
					mApplication.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(param)) {
			List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
			params.add(new BaseNetConnection.NameValue("Data", param));
			super.PostData(
					mApplication.getBaseSystemConfig().getFeedBackUrl(), 1,
					params);
		} else {
			if (mCallback != null) {
				mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
			}
		}
	}


	public String getProblemId() {
		return problemId;
	}

	public int getIsSlove() {
		return isSlove;
	}
}
