/*
 * Loads the report entries for one order from the user endpoint. PostData encrypts a request
 * carrying the order ID and posts it as the "Data" parameter, or reports an encryption error to
 * the callback. ParseData passes the reply Body to ParseJSON, which rebuilds the list returned by
 * getList.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.worker.model.ReportModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetConnectionGetReportlist extends NetConnectionThread {

	private List<ReportModel> list = new ArrayList<ReportModel>();

	public List<ReportModel> getList() {
		return list;
	}

	public NetConnectionGetReportlist(Context mContext,
			com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
		super(mContext, false, true, "", mCallback);
	}

	public void PostData(String OrderID) {
		super.PostData();
		String param = null;
		try {

			// The payload is the request code and the order ID, so order "A7" gives "3034,A7".
			param = QQCrypterAll.encrypt("3034," + OrderID, mApplication
					.getBaseSystemConfig().getNewKey());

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
				mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
			}
		}
	}

	@Override
	protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
		JSONObject jo = mCode.getJsonObject();
		if (jo != null && !jo.isNull("Body")) {
			JSONObject bodyJsonObject = jo.optJSONObject("Body");

			ParseJSON(bodyJsonObject);
		}

		return super.ParseData(mCode);
	}

	private void ParseJSON(JSONObject bodyJsonObject) {
		JSONArray array = bodyJsonObject.optJSONArray("ReportList");
		// A missing ReportList leaves the previous entries untouched. A present one, even an empty
		// one, clears them first.
		if (array != null) {
			list.clear();
			for (int i = 0; i < array.length(); i++) {
				ReportModel item = new ReportModel();
				JSONObject itemJson=null;
				try {
					// An element that is not an object throws here. The catch leaves itemJson
					// null, and that element is skipped.
					itemJson = array.getJSONObject(i);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if (itemJson != null) {
					// Missing fields default to an empty string or 0, so every added item has all
					// three values set.
					item.setReportNote(itemJson.optString("ReportNote", ""));
					item.setReportTime(itemJson.optString("ReportTime", ""));
					item.setReportResult(itemJson.optInt("ReportResult", 0));
					list.add(item);
				}
			}
		}
	}
}
