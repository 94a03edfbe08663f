/*
 * Cancels an order. PostData encrypts the text form of the request and posts it to the user URL.
 * ParseData stores the server's GoingOrderNum in the shared user info. On success, onPostExecute
 * resets cached state, broadcasts update_my_order and deletes the order's cached detail file. The
 * order id is captured from the request in PostData so the cache file name can be built after the
 * response arrives.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;
import android.content.Intent;

import com.alvirel.activity.MainVoiceActivity;
import com.alvirel.common.FileUtils;
import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.BaseNetConnection.NameValue;
import com.alvirel.netlib.BaseNetConnection.ResponseCode;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.req.IndentCancelReq;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NetconnecitonCancelOrder extends NetConnectionThread {

	/**
	 * Set in PostData and used by getCacheFile to name the file to delete.
	 */
	String order;

	public NetconnecitonCancelOrder(Context mContext, FRequestCallBack mCallback) {
		super(mContext, true, true, "正在提交，请稍候...", mCallback);
	}

	public void PostData(IndentCancelReq indentCancelReq) {
		super.PostData();
		String param = null;
		try {
			// Taken before encryption, so it is set even when encrypt throws.
			order = indentCancelReq.getOrder();
			param = QQCrypterAll.encrypt(indentCancelReq.toString(), mApplication.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			param = null;
			e.printStackTrace();
		}
		if (param != null) {
			List<NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
			params.add(new NameValue("Data", param));
			super.PostData(mApplication.getBaseSystemConfig().getUserUrl(), 1, params);
		} else {
			if (mCallback != null) {
				mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
			}
		}
	}

	@Override
	protected ResponseCode ParseData(ResponseCode mCode) throws Exception {
		JSONObject jo = mCode.getJsonObject();
		if (jo != null) {
			if (!jo.isNull("Body")) {
				JSONObject body = jo.optJSONObject("Body");
				// A missing count is stored as 0.
				int GoingOrderNum = body.optInt("GoingOrderNum", 0);
				mApplication.getBaseUserInfoConfig().setGoingOrderNum(GoingOrderNum);
			}
		}
		return super.ParseData(mCode);
	}

	@Override
	protected void onPostExecute(ResponseCode mCode) {
		super.onPostExecute(mCode);
		// Only a successful result triggers the cleanup; a failure leaves the caches and the
		// detail file in place.
		if (IsResultSuccess(mCode)) {
			// reset cached state and delete the cached order detail
			NetConnectionGetSelfInfo.LastUpdateTime = 0;
			MainVoiceActivity.refreshPacket = true;
			Utility.sendLocalBroadcast(mContext, new Intent("update_my_order"));

			DelCacheFile();
		}
	}

	private void DelCacheFile(){
		File cacheFile= getCacheFile();
		if (cacheFile != null){
			// A false return from delete, for example when the file never existed, is ignored.
			try {
				cacheFile.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private File getCacheFile(){
		// The name is a fixed prefix plus the order id, so order 123 gives order_detial_cache123
		// in the app file directory, and a null order gives the suffix null.
		File mConfig = new File(FileUtils.getAppFile(mContext), "order_detial_cache" + order);
		return mConfig;
	}
}
