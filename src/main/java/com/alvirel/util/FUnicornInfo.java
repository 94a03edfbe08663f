/*
 * Opens the Qiyu customer-service session after attaching the current user's profile data,
 * fetching the profile from the network first when it looks missing. OpenFeedback cancels any
 * earlier fetch and stores the dialog and order ID. It then either calls getInfo, whose success
 * path continues into OpenUnicorn, or calls OpenUnicorn directly. OpenUnicorn hands a YSFUserInfo
 * built from the stored user config to the SDK check. Outcomes go to the constructor's callback
 * with this object as owner, except cancellation, which passes the network task's owner through.
 */
package com.alvirel.util;

import android.content.Context;
import android.text.TextUtils;

import com.alvirel.dialog.BaseProgressDialog;
import com.alvirel.netlib.BaseNetConnection.ResponseCode;
import com.alvirel.netlib.NetConnectionThread;
import com.qiyukf.unicorn.FUnicorn;
import com.qiyukf.unicorn.api.RequestCallback;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.acom.BaseUserInfoConfig;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetSelfInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description : 七鱼客服设置用户信息
 */

public class FUnicornInfo {

	/**
	 * Receives the final result; onDestroy clears it so that late SDK or network results are no
	 * longer forwarded.
	 */
	NetConnectionThread.FRequestCallBack callBack;
	NetConnectionGetSelfInfo netConUserInfo;
	BaseProgressDialog progressDialog;
	BaseApplication mApp;
	Context context;
	/**
	 * Kept so that the network success path can pass it on to OpenUnicorn.
	 */
	String OrderId;
	public FUnicornInfo(Context context, NetConnectionThread.FRequestCallBack callBack) {
		this.context = context;
		this.callBack = callBack;
		mApp = Utility.getBaseApplication(this.context);
	}

	public void OpenFeedback(BaseProgressDialog progressDialog, String OrderId) {
		// Stopping first ensures that at most one profile fetch runs at a time.
		StopGetInfo();
		this.progressDialog = progressDialog;
		this.OrderId = OrderId;
		if (isInfoLost()) {
			getInfo();
		} else {
			OpenUnicorn(progressDialog, OrderId);
		}
	}

	private void getInfo() {
		if (progressDialog != null) {
			try {
				// A failure to show the dialog is printed and ignored, so the fetch still starts.
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		netConUserInfo = new NetConnectionGetSelfInfo(context, new NetConnectionThread.FRequestCallBack() {
			@Override
			public void onFailure(Object owner, ResponseCode mCode) {
				DismissDialog();
				if (callBack != null) {
					callBack.onFailure(FUnicornInfo.this, mCode);
				}
			}

			@Override
			public void onSuccess(Object owner, ResponseCode mCode) {
				// Success does not dismiss the dialog here; the dialog is handed to the SDK check
				// together with the stored order ID.
				OpenUnicorn(progressDialog, OrderId);
			}

			@Override
			public void onCanceled(Object owner) {
				DismissDialog();
				if (callBack != null) {
					callBack.onCanceled(owner);
				}
			}
		});
		netConUserInfo.PostData(false);
	}

	private void DismissDialog() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void StopGetInfo() {
		if (netConUserInfo != null) {
			netConUserInfo.StopThread();
			netConUserInfo = null;
		}
	}

	private void OpenUnicorn(BaseProgressDialog progressDialog, String OrderId) {
		FUnicorn.CheckInfoUtil checkInfoUtill = new FUnicorn.CheckInfoUtil(null);
		checkInfoUtill.CheckInfo(getYSFUserInfo(OrderId), new RequestCallback<Void>() {
			@Override
			public void onSuccess(Void aVoid) {
				if (callBack != null) {
					ResponseCode mCode = ResponseCode.getSuccessResponse();
					callBack.onSuccess(FUnicornInfo.this, mCode);
				}
			}

			@Override
			public void onFailed(int errorCode) {
				ResponseCode mCode = ResponseCode.UnKnownError();
				// An error code of -1 gets a retry-later message; any other code, for example 500,
				// yields 打开失败，错误码(500).
				if (errorCode == -1) {
					mCode.setMessage("请稍后重新联系客服");
				} else {
					mCode.setMessage("打开失败，错误码(" + errorCode + ")");
				}
				if (callBack != null) {
					callBack.onFailure(FUnicornInfo.this, mCode);
				}

			}

			@Override
			public void onException(Throwable throwable) {
				ResponseCode mCode = ResponseCode.UnKnownError();
				mCode.setMessage("异常信息" + throwable.getMessage());
				if (callBack != null) {
					callBack.onFailure(FUnicornInfo.this, mCode);
				}
			}
		}, progressDialog);
	}

	private boolean isInfoLost() {
		BaseUserInfoConfig baseUserConfig = mApp.getBaseUserInfoConfig();
		// An empty account state name is taken to mean the user profile has not been loaded yet.
		return TextUtils.isEmpty(baseUserConfig.getAccountStateName());
	}

	public void onDestroy() {
		StopGetInfo();
		callBack = null;
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private YSFUserInfo getYSFUserInfo(String OrderId) {
		YSFUserInfo mCurrentInfo = new YSFUserInfo();
		// The user's phone number serves as the Qiyu user ID.
		mCurrentInfo.userId = mApp.getBaseUserInfoConfig().getUserPhone();

		// 附加的用户资料，以 json 数组形式提供给客服
		mCurrentInfo.data = getQiYuUserData(OrderId).toString();

		return mCurrentInfo;
	}

	private JSONArray getQiYuUserData(String OrderId) {
		BaseUserInfoConfig baseUserConfig = mApp.getBaseUserInfoConfig();
		// Each entry is a JSON object with a key and a value, most with a display label; org.json
		// drops a key whose value is null, so a missing field leaves an entry without a value.
		JSONArray jsonArray = new JSONArray();
		{
			String real_name = baseUserConfig.getDriverName();
			JSONObject realJson = new JSONObject();
			try {
				realJson.put("key", "real_name");
				realJson.put("value", real_name);
			} catch (Exception e) {
				e.printStackTrace();
			}
			jsonArray.put(realJson);
		}
		{
			JSONObject cityJson = new JSONObject();
			try {
				String cityName = baseUserConfig.getCityName();
				cityJson.put("key", "CityName");
				cityJson.put("value", cityName);
				cityJson.put("label", "城市");
			} catch (Exception e) {
				e.printStackTrace();
			}
			jsonArray.put(cityJson);
		}
		{
			JSONObject userJson = new JSONObject();
			try {
				userJson.put("key", "UserId");
				userJson.put("value", baseUserConfig.getUserId());
				userJson.put("label", "跑男ID");
			} catch (Exception e) {
				e.printStackTrace();
			}
			jsonArray.put(userJson);
		}
		{
			JSONObject PhoneJson = new JSONObject();
			try {
				String UserPhone = baseUserConfig.getUserPhone();
				PhoneJson.put("key", "Mobile");
				PhoneJson.put("value", UserPhone);
				PhoneJson.put("label", "跑男电话");
			} catch (Exception e) {
				e.printStackTrace();
			}
			jsonArray.put(PhoneJson);
		}
		{
			JSONObject stateJson = new JSONObject();
			try {
				String AccountState = baseUserConfig.getAccountStateName();
				stateJson.put("key", "AccountStateName");
				stateJson.put("value", AccountState);
				stateJson.put("label", "跑男状态");
			} catch (Exception e) {
				e.printStackTrace();
			}
			jsonArray.put(stateJson);
		}
		{
			JSONObject timeJson = new JSONObject();
			try {
				String RegisterTime = baseUserConfig.getRegistrationTime();
				timeJson.put("key", "RegisterTime");
				timeJson.put("value", RegisterTime);
				timeJson.put("label", "注册时间");
			} catch (Exception e) {
				e.printStackTrace();
			}
			jsonArray.put(timeJson);
		}
		{
			JSONObject moneyJson = new JSONObject();
			try {
				String Money = baseUserConfig.getMoney();
				moneyJson.put("key", "AccountMoney");
				moneyJson.put("value", Money);
				moneyJson.put("label", "账户余额");
			} catch (Exception e) {
				e.printStackTrace();
			}
			jsonArray.put(moneyJson);
		}
		// The order entry is left out only for the literal "0"; a null OrderId is not equal to
		// "0", so it adds an order entry whose null value is dropped.
		if (!TextUtils.equals("0", OrderId)) {
			JSONObject orderJson = new JSONObject();
			try {
				orderJson.put("key", "order_id");
				orderJson.put("value", OrderId);
				orderJson.put("label", "订单ID");
			} catch (Exception e) {
				e.printStackTrace();
			}
			jsonArray.put(orderJson);
		}

		{
			// The last two entries carry no value and only set hidden to true for the mobile_phone
			// and email keys.
			JSONObject mobile_phone = new JSONObject();
			try {
				mobile_phone.put("key", "mobile_phone");
				mobile_phone.put("hidden", true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			jsonArray.put(mobile_phone);
		}
		{
			JSONObject emailJson = new JSONObject();
			try {
				emailJson.put("key", "email");
				emailJson.put("hidden", true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			jsonArray.put(emailJson);
		}

		return jsonArray;
	}
}
