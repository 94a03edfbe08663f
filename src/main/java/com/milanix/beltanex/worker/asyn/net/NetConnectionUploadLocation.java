/*
 * Polls the push-order endpoint with an encrypted request and turns the response into a list of
 * PushOrder entries. The request can be sent synchronously through PostDataSyn or asynchronously
 * through PostData. ParseJson rebuilds the order list, sets the third-party push flag in the
 * shared system config, and records the current location as the last uploaded one. Callers read
 * the result through getOrders after parsing.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;
import android.text.TextUtils;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.BaseNetConnection.NameValue;
import com.alvirel.netlib.BaseNetConnection.ResponseCode;
import com.milanix.beltanex.worker.acom.BaseSystemConfig;
import com.milanix.beltanex.worker.acom.LocationBean;
import com.milanix.beltanex.worker.bordcase.PushOrder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetConnectionUploadLocation extends NetConnectionThread {

	/**
	 * This list is cleared and refilled rather than replaced, so a list obtained earlier from
	 * getOrders changes on the next parse.
	 */
	ArrayList<PushOrder> orders;

	public NetConnectionUploadLocation(Context mContext, FRequestCallBack mCallback) {
		super(mContext, false, false, "", mCallback);
	}

	public ResponseCode PostDataSyn() {
		String param = null;
		ResponseCode mCode = null;
		try {
			// Sends the same message as PostData with the type fixed at 1, and returns an encrypt
			// error code instead of calling the callback.
			param = QQCrypterAll.encrypt("13002," + "1", mApplication.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			param = null;
			e.printStackTrace();
		}
		if (param != null) {
			List<NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
			params.add(new NameValue("Data", param));
			mCode = super.PostDataSyn(mApplication.getBaseSystemConfig().getDriverPushOrderUrl(), 1, params);
		} else {
			mCode = ResponseCode.getEncryptError();
		}
		return mCode;
	}

	public void PostData(int Type) {
		String param = null;
		try {
			param = QQCrypterAll.encrypt("13002," + Type, mApplication.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			param = null;
			e.printStackTrace();
		}
		if (param != null) {
			List<NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
			params.add(new NameValue("Data", param));
			super.PostData(mApplication.getBaseSystemConfig().getDriverPushOrderUrl(), 1, params);
		} else {
			if (mCallback != null) {
				mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
			}
		}
	}

	@Override
	protected ResponseCode ParseJson(ResponseCode mCode) {
		try {
			JSONObject jo = mCode.getJsonObject();
			if (jo != null) {
				// Nothing in the list or the push flag changes unless Body is present and not
				// null.
				if (!jo.isNull("Body")) {
					JSONObject body = jo.optJSONObject("Body");
					JSONArray jsonArray = null;
					if (body != null) {
						jsonArray = body.optJSONArray("OrderList");
					}
					if (orders == null) {
						orders = new ArrayList<PushOrder>();
					} else {
						orders.clear();
					}
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject OrderJson = jsonArray.optJSONObject(i);
							if (OrderJson != null) {
								String OrderId = OrderJson.optString("OrderId");
								int ServiceType = OrderJson.optInt("ServiceType");
								// Entries with an empty OrderId are skipped. Each kept order is
								// built with a fixed 1 and the server's ServiceType, which is 0
								// when absent.
								if (!TextUtils.isEmpty(OrderId)) {
									PushOrder pushOrder = new PushOrder(OrderId, 1);
									pushOrder.setServiceType(ServiceType);
									orders.add(pushOrder);
								}
							}
						}
					}
					// third-party push is on when the config is 2 or 3
					int config = body.optInt("AndroidOrderPushConfig", 3);
					BaseSystemConfig baseSystemConfig = mApplication.getBaseSystemConfig();
					if (config == 2 || config == 3) {
						baseSystemConfig.setIsThirdPushOpen(1);
					} else {
						baseSystemConfig.setIsThirdPushOpen(0);
					}
					// The code is set to 1 only when at least one order was parsed; an empty list
					// leaves the server's code as it is.
					if (orders != null && orders.size() > 0) {
						mCode.setCode(1);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even if parsing threw, and sits in its own try so that a failure here still lets
		// the base parse run.
		try {
			SaveLastUploadLocation();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.ParseJson(mCode);
	}

	/**
	 * Copies latitude and longitude into the existing last-upload bean in place rather than
	 * replacing the object.
	 */
	private void SaveLastUploadLocation() {
		LocationBean locationBean = mApplication.getLocationBean();
		LocationBean lastUploadBean = mApplication.getLastUploadLocation();
		lastUploadBean.setLatitude(locationBean.getLatitude());
		lastUploadBean.setLongitude(locationBean.getLongitude());
	}

	public ArrayList<PushOrder> getOrders() {
		return orders;
	}
}
