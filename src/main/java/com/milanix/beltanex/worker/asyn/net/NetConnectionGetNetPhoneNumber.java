/*
 * Asks the user endpoint for the virtual phone numbers of one order and copies them onto the given
 * OrderModel. PostData encrypts a request code, the order id and the number Type together.
 * doInBackground then repeats the request up to three times, two seconds apart, until ParseData
 * reports through isBreak that the number for the requested Type has arrived. Type 1 to 4 selects
 * which of the four numbers must be non-empty.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;
import android.text.TextUtils;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.worker.model.OrderModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NetConnectionGetNetPhoneNumber extends NetConnectionThread {
	OrderModel mOrderModel;
	int Type;
	/**
	 * Set by ParseData from ParseJSON; once true, it stops the retry loop in doInBackground.
	 */
	boolean isBreak = false;

	public NetConnectionGetNetPhoneNumber(Context mContext,
			com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
		super(mContext, true, true, "正在获取数据...", mCallback);
	}

	public void PostData(OrderModel orderModel, int Type) {
		super.PostData();

		this.mOrderModel = orderModel;
		this.Type = Type;
		String param = null;
		try {
			param = QQCrypterAll.encrypt("3046" + "," + orderModel.getOrderID()
					+ "," + Type, mApplication.getBaseSystemConfig()
					.getNewKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (param != null) {
			List<BaseNetConnection.NameValue> params = new ArrayList<>();
			params.add(new BaseNetConnection.NameValue("Data", param));
			super.PostData(
					mApplication.getBaseSystemConfig().getUserUrl(), 1, params);
		} else if (mCallback != null)
			mCallback
					.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
	}

	public OrderModel getOrderModel() {
		return mOrderModel;
	}

	public int getType() {
		return Type;
	}

	@Override
	protected BaseNetConnection.ResponseCode doInBackground(String... args) {
		BaseNetConnection.ResponseCode responseCode = BaseNetConnection.ResponseCode.UnKnownError();
		int num = 3;// 请求总次数
		// Example: with Type 3 and the receiver number empty in every reply, all three attempts
		// run, about six seconds are spent sleeping, and the last response code is returned. If
		// the first reply has the number, isBreak turns true and the loop ends without sleeping.
		for (int index = 0; index < num && !isBreak && !isCancelled(); index++) {
			responseCode = super.doInBackground(args);
			if (isCancelled() || isBreak)
				break;
			try {
				// The pause also follows the final unsuccessful attempt, since only cancellation
				// or isBreak skip it.
				Thread.sleep(2000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return responseCode;
	}

	@Override
	protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode)
			throws Exception {
		JSONObject jo = mCode.getJsonObject();
		if (jo != null && !jo.isNull("Body")) {
			JSONObject bodyJsonObject = jo.optJSONObject("Body");
			isBreak = ParseJSON(bodyJsonObject);
		}
		return super.ParseData(mCode);
	}

	private boolean ParseJSON(JSONObject bodyJsonObject) {
		boolean isparaseSuccess = true;

		// All four numbers are written to the order on every attempt, empty ones included, before
		// success is judged.
		String PubUserNetMobile = bodyJsonObject.optString("PubUserNetMobile");
		if (mOrderModel != null)
			mOrderModel.setPubUserNetMobile(PubUserNetMobile);

		String PubNetPhone = bodyJsonObject.optString("PubNetPhone");
		if (mOrderModel != null)
			mOrderModel.setPubNetPhone(PubNetPhone);

		String ReceiverNetPhone = bodyJsonObject.optString("ReceiverNetPhone");
		if (mOrderModel != null)
			mOrderModel.setEnNetPhone(ReceiverNetPhone);

		String TransportStationNetPhone = bodyJsonObject.optString("TransportStationNetPhone");
		if (mOrderModel != null)
			mOrderModel.setTransportStationNetPhone(TransportStationNetPhone);
		
		// Only the number that matches Type decides success, and a Type outside 1 to 4 always
		// gives false, so such a request always uses all three attempts. Example: Type 2 with
		// PubNetPhone empty gives false even if the other three numbers are filled.
		if (Type == 1 && TextUtils.isEmpty(PubUserNetMobile)) {
			isparaseSuccess = false;
		} else if (Type == 2 && TextUtils.isEmpty(PubNetPhone)) {
			isparaseSuccess = false;
		} else if (Type == 3 && TextUtils.isEmpty(ReceiverNetPhone)) {
			isparaseSuccess = false;
		} else if (Type == 4 && TextUtils.isEmpty(TransportStationNetPhone)) {
			isparaseSuccess = false;
		} else if (Type < 1 || Type > 4) {
			isparaseSuccess = false;
		}

		return isparaseSuccess;
	}
}
