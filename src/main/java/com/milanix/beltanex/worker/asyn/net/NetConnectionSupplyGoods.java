/*
 * Fetches the selectable item types for an order with request code 3069. PostDate encrypts
 * "3069,orderID" with the configured key and posts it as the single Data field to the user URL, or
 * reports an encryption error to the callback when encryption yields null. When the reply arrives,
 * ParseData reads the Body object, stores its AwardDescription and appends one SupplyGoodsBean per
 * GoodsTypeList entry, then defers to the base parser. Callers read the results through the two
 * getters after the request completes.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.worker.bean.SupplyGoodsBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取补充物品类型的选项（3069）
 */
public class NetConnectionSupplyGoods extends NetConnectionThread {

	/**
	 * Stays empty when the reply has no Body or no AwardDescription.
	 */
	String AwardDescription = "";
	/**
	 * Appended to on every parse and never cleared, so a second request on the same instance keeps
	 * the earlier items.
	 */
	List<SupplyGoodsBean> mList = new ArrayList<SupplyGoodsBean>();

	public NetConnectionSupplyGoods(Context mContext,
			com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
		super(mContext, false, true, "", mCallback);
	}

	public void PostDate(String orderID) {
		super.PostData();
		String param = null;
		try {
			param = QQCrypterAll.encrypt("3069," + orderID, mApplication.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null param means encryption threw, so nothing is posted. The failure goes to the
		// callback instead, and is dropped when no callback is set.
		if (param != null) {
			List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
			params.add(new BaseNetConnection.NameValue("Data", param));
			super.PostData(mApplication.getBaseSystemConfig().getUserUrl(), 1, params);
		} else if (mCallback != null) {
			mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
		}
	}

	@Override
	protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
		JSONObject body = mCode.getJsonObject().optJSONObject("Body");
		if (body != null) {
			AwardDescription = body.optString("AwardDescription", "");
			JSONArray array = body.optJSONArray("GoodsTypeList");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.optJSONObject(i);
					if (item != null) {
						// Entries that are not objects are skipped. A missing Selected counts as
						// 0, and a missing Name becomes an empty string through optString.
						mList.add(new SupplyGoodsBean(item.optString("Name"), item.optInt("Selected", 0)));
					}
				}
			}
		}
		// Both fields are filled before the base parser runs, so they are already set when it
		// returns the code.
		return super.ParseData(mCode);
	}

	public String getAwardDescription() {
		return AwardDescription;
	}

	public List<SupplyGoodsBean> getList() {
		return mList;
	}
}
