/*
 * Hands an order to another person. PostData starts the base request, then encrypts a fixed
 * leading code plus the order string with the system-config key and posts it as the single "Data"
 * field to the user URL. If encryption fails, nothing is sent and the callback gets an encryption
 * error instead.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.worker.model.DoneModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单给其他人
 *
 */
public class NetConnectionOrderToOther  extends NetConnectionThread{
	private String order ;
	private DoneModel model ;
	public NetConnectionOrderToOther(Context mContext,
			com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
		super(mContext, true, true, "正在提交中，请稍后...", mCallback);
	}
	
	public void PostData(String order,DoneModel model){
		super.PostData();
		// Stored before encrypting, so getOrder and getModel work inside the callback on both
		// success and failure.
		this.order = order ;
		this.model =model ;
		String encryptData = null ;
		try {
			encryptData = QQCrypterAll.encrypt("3031,"+order, mApplication.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			encryptData = null ;
			e.printStackTrace();
		}
		
		if(encryptData != null){
			List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
			params.add(new BaseNetConnection.NameValue("Data", encryptData));
			super.PostData(mApplication.getBaseSystemConfig().getUserUrl(), 1, params);
		}else {
			if (mCallback!=null) {
				mCallback.onFailure(NetConnectionOrderToOther.this, BaseNetConnection.ResponseCode.getEncryptError());
			}
		}
		
	}
	
	
	public DoneModel getModel() {
		return model;
	}
	
	public String getOrder() {
		return order;
	}

}
