/*
 * Sends an encrypted order-operation request built from an OperateReq, either asynchronously
 * through PostData or blocking through PostDataSyn. Both entry points store the request and hand
 * the base class an empty URL and an empty parameter list. The encryption, the Data parameter and
 * the user URL are added later inside doInBackground. On a successful result it sends the
 * update_my_order local broadcast, and it also plays a prompt sound when the request's state is 3.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;
import android.content.Intent;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.req.OperateReq;

import java.util.ArrayList;

public class NetConnectionSchoolOperateOrder extends NetConnectionThread {
	OperateReq operateReq;

	public NetConnectionSchoolOperateOrder(Context mContext,
			com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
		super(mContext, true, true, "请稍候...", mCallback);
	}

	/**
	 * The request must be stored before the second PostData call starts the work, because
	 * doInBackground reads operateReq rather than anything passed through params.
	 */
	public void PostData(OperateReq operateReq) {
		super.PostData();
		this.operateReq = operateReq;
		super.PostData("", 1, new ArrayList<BaseNetConnection.NameValue>());
	}

	public BaseNetConnection.ResponseCode PostDataSyn(OperateReq operateReq) {
		this.operateReq = operateReq;
		return super.PostDataSyn("", 1, new ArrayList<BaseNetConnection.NameValue>());
	}

	@Override
	protected BaseNetConnection.ResponseCode doInBackground(String... params) {
		String param = null;
		// Encryption runs on the background thread with the current session key; if it throws, the
		// encrypt-error code is returned and no request is sent.
		try {
			param = QQCrypterAll.encrypt(operateReq.toString(), mApplication
					.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			return BaseNetConnection.ResponseCode.getEncryptError();
		}
		// this.params is the list given to the base PostData, and the URL was given as ""; adding
		// Data and setting the URL here, before super.doInBackground, is what fills in the empty
		// request prepared by both PostData and PostDataSyn.
		this.params.add(new BaseNetConnection.NameValue("Data", param));
		setUrl(mApplication.getBaseSystemConfig().getUserUrl());
		BaseNetConnection.ResponseCode code = super.doInBackground(params);
		// The broadcast and sound happen on the background thread, only after the base call
		// reports success.
		if (NetConnectionThread.IsResultSuccess(code)) {
            /* 发送本地广播 重新加载订单数据*/
			Utility.sendLocalBroadcast(mContext, new Intent(
					"update_my_order"));
			/* 播放提示音 */
			if (operateReq.state == 3) {
				mApplication.getBaseApplicationFunction().PlayAudio("0", "0",
						"10", "0");
			}

		}
		return code;
	}

	@Override
	public void StopThread() {
		super.StopThread();
	}
}
