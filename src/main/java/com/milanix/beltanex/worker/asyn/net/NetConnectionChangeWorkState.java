/*
 * Sends a work-state change and, once the server accepts it, mirrors the change in local config.
 * PostData keeps the request, encrypts its toString with NewKey and posts it as "Data" to the user
 * URL, or reports an encrypt error to the callback. ParseData then uses the request's type to pick
 * which stored setting takes the request's work state or transport mode. The getters read the same
 * request, so they and ParseData need PostData to have been called first.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.worker.req.StartWorkStateReq;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下班接口
 * 
 */
public class NetConnectionChangeWorkState extends NetConnectionThread {

	/**
	 * Null until PostData runs; ParseData and both getters dereference it.
	 */
	StartWorkStateReq startWorkStateReq;

	public NetConnectionChangeWorkState(Context context, com.alvirel.netlib.NetConnectionThread.FRequestCallBack callBack) {
		super(context, true, false, "正在提交，请稍候...", callBack);
	}

	public void PostData(StartWorkStateReq workStateReq) {
		this.startWorkStateReq = workStateReq;
		super.PostData();
		String params = null;
		try {
			params = QQCrypterAll.encrypt(this.startWorkStateReq.toString(), mApplication
					.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (params != null) {

			List<BaseNetConnection.NameValue> nameValues = new ArrayList<BaseNetConnection.NameValue>();
			nameValues.add(new BaseNetConnection.NameValue("Data", params));
			super.PostData(mApplication.getBaseSystemConfig().getUserUrl(), 1, nameValues);

		} else {
			if (mCallback != null) {
				mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
			}
		}
	}

	@Override
	protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode code) throws Exception {
		// Type 1 saves the work state, and also the transport mode when the state is 1; types 2 to
		// 5 save the state into one setting each; type 6 saves only the transport mode; any other
		// type changes nothing locally.
		if (startWorkStateReq.getType() == 1) {
			mApplication.getBaseAppConfig().setStartWorkState(startWorkStateReq.getWorkState());
			if (startWorkStateReq.getWorkState() == 1) {
				mApplication.getBaseAppConfig().setTransportID(startWorkStateReq.getTransportMode());
			}
		}else if (startWorkStateReq.getType() == 2) {
			mApplication.getBaseAppConfig().setCarryHotBox(startWorkStateReq.getWorkState());
		}else if (startWorkStateReq.getType() == 3) {
			mApplication.getBaseUserInfoConfig().setIsForceAssign(startWorkStateReq.getWorkState());
		}else if (startWorkStateReq.getType() == 4) {
			mApplication.getBaseUserInfoConfig().setBroadcastOrderState(startWorkStateReq.getWorkState());
		}else if (startWorkStateReq.getType() == 5) {
			mApplication.getBaseUserInfoConfig().setIsJumpTakeUpOrderSet(startWorkStateReq.getWorkState());
		}else if (startWorkStateReq.getType() == 6) {
			mApplication.getBaseAppConfig().setTransportID(startWorkStateReq.getTransportMode());
		}
		
		return super.ParseData(code);
	}
	
	public int getWorkState(){
		return startWorkStateReq.getWorkState();
	}
	
	public int getWorkStateType(){
		return startWorkStateReq.getType();
	}

}
