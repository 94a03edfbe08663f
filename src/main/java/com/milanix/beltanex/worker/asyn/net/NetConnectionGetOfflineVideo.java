/*
 * Requests one page of offline video resources from the base URL and turns each item of the
 * Resourcelist array into a DownloadObject. Unlike the user-endpoint requests, the page and size
 * are encrypted with a key given inline rather than the config key.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;

import finals.download.DownloadObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetConnectionGetOfflineVideo extends NetConnectionThread {
	/**
	 * Parsed items are appended, and this class never clears the list, so a reused instance keeps
	 * earlier pages; the getter hands out the live list, not a copy.
	 */
	private List<DownloadObject> downloadObjectList = new ArrayList<>();

	public NetConnectionGetOfflineVideo(Context mContext,
			com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
		super(mContext, false, false, "", mCallback);
	}

	public void PostData(int CurrentPage,int PageSize) {
		super.PostData();

		String param = null;
		try {
			// The payload is the request code, page and size joined by commas; for example, page 2
			// with size 20 appends ",2,20" to the code.
			param = QQCrypterAll.encrypt("1012"+","+CurrentPage+","+PageSize, "YOUR_ENCRYPT_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (param != null) {
			List<BaseNetConnection.NameValue> params = new ArrayList<>();
			params.add(new BaseNetConnection.NameValue("Data", param));
			super.PostData(
					mApplication.getBaseSystemConfig().getBaseUrl(), 1, params);
		} else if (mCallback != null)
			mCallback
					.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
	}

	@Override
	protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode)
			throws Exception {
		JSONObject jo = mCode.getJsonObject();
		if (jo != null && !jo.isNull("Body")) {
			JSONObject bodyJsonObject = jo.optJSONObject("Body");
			JSONArray json=bodyJsonObject.optJSONArray("Resourcelist");
			if (json!=null) {
				for (int i = 0; i < json.length(); i++) {
					// getJSONObject throws on a non-object element, and the exception leaves
					// ParseData, while items parsed before it remain in the list.
					JSONObject object=json.getJSONObject(i);
					
					downloadObjectList.add(parseList(object));
				}
			}
		}
		return super.ParseData(mCode);
	}
	
	public List<DownloadObject> getDownloadObjectList(){
		return downloadObjectList;
	}
	
	/**
	 * 解析单个资源（ResourceName、ResourceSize、ResourceUrl）
	 */
	public static DownloadObject  parseList(JSONObject jo)
			throws JSONException {
			// Missing fields become empty strings, because optString does not return null for an
			// absent key.
			String ResourceName=jo.optString("ResourceName");
			String ResourceSize=jo.optString("ResourceSize");
			String ResourceUrl=jo.optString("ResourceUrl");
		DownloadObject model = new DownloadObject(ResourceName,ResourceSize,ResourceUrl);
		return model;
	}

}
