/*
 * Requests red packet details and keeps them as an AppRedPackedInfo. PostData records requestType,
 * encrypts a comma-joined string of a fixed prefix, packet ID, packet type and request type, and
 * posts it to the user URL; if encryption fails, it reports an encryption error. The Body is read
 * in ParseData, and also in ParseJson when the response code equals -3052101, so that code yields
 * packet info too.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.worker.model.AppRedPackedInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取红包信息
 */
public class NetConGetRedBagInfo extends NetConnectionThread{
	AppRedPackedInfo appRedPackedInfo;
	int requestType;
	public NetConGetRedBagInfo(Context mContext, String waitText,
			com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
		// Unlike the other requests here, the second flag is false and the wait text comes from
		// the caller.
		super(mContext, true, false, waitText, mCallback);
	}
	public void PostData(String redPacketId,String redPacketType,int requestType){
		this.requestType=requestType;
		String param = "";
		try {
			// For ID 88, type 2 and request type 1, the plaintext is 3052,88,2,1.
			param = QQCrypterAll.encrypt("3052"
					+ "," + redPacketId+","+redPacketType+","+requestType, mApplication.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			e.printStackTrace();
			param = null;
		}
		if(param!=null){
			List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
			params.add(new BaseNetConnection.NameValue("Data", param));
			super.PostData(mApplication.getBaseSystemConfig().getUserUrl(),
					1, params);
		}else{
			if(mCallback!=null){
				mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
			}
		}
	}
	@Override
	protected BaseNetConnection.ResponseCode ParseJson(BaseNetConnection.ResponseCode mCode) {
		if(mCode.getCode()==-3052101){
			JSONObject jsonObject = mCode.getJsonObject();
			parseData(jsonObject);
		}
		return super.ParseJson(mCode);
	}
	@Override
	protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
		JSONObject jsonObject = mCode.getJsonObject();
		parseData(jsonObject);
		return super.ParseData(mCode);
	}
	/**
	 * One info object is reused, so a later response overwrites its fields; getAppRedPackedInfo
	 * returns null until a Body has been parsed.
	 */
	private void parseData(JSONObject jsonObject){
		if (!jsonObject.isNull("Body")) {
			try {
				JSONObject bodyJson=jsonObject.optJSONObject("Body");
		        String HeadContent=bodyJson.optString("HeadContent");
		        String CenterContent=bodyJson.optString("CenterContent");
		        String FootContent=bodyJson.optString("FootContent");
		        String Money=bodyJson.optString("Money");
		        String UserPhoto=bodyJson.optString("UserPhoto");
		        if(appRedPackedInfo==null){
		        	appRedPackedInfo=new AppRedPackedInfo();
		        }
		        appRedPackedInfo.setHeadContent(HeadContent);
		        appRedPackedInfo.setCenterContent(CenterContent);
		        appRedPackedInfo.setFootContent(FootContent);
		        appRedPackedInfo.setMoney(Money);
		        appRedPackedInfo.setUserPhoto(UserPhoto);			
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
	}
	public AppRedPackedInfo getAppRedPackedInfo() {
		return appRedPackedInfo;
	}
	/**
	 * Returns the value stored by the last PostData call.
	 */
	public int getRequestType() {
		return requestType;
	}
}
