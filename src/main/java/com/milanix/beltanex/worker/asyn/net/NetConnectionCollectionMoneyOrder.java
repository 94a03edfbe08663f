/*
 * Submits a collection order to the user endpoint and then takes the user through Alipay or WeChat
 * payment for it. PostData stores the OrderReq, encrypts its string form with the configured key
 * and posts it as the single "Data" field. ParseData pulls the order number, any per-token
 * failures and the payment payload from the response "Body"; ParseJSON reads the stored OrderReq
 * there, so PostData(OrderReq) must come first. After a successful response the caller invokes
 * StartPay, which hands the payload to PayUtils; a successful payment returns the order number to
 * the hosting Activity and finishes it.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.dialog.CommonDialog;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.util.PayUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.req.OrderReq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetConnectionCollectionMoneyOrder extends NetConnectionThread {
	PayUtils payUtils;
	private Activity mActivity;
	private int payType = -1;// 支付方式1代表支付宝2代表微信
	/**
	 * Set from the response "Order" value and returned to the Activity as the "OrderID" extra once
	 * payment succeeds.
	 */
	private String order = "";
	/**
	 * For Alipay this holds the URL-decoded "OrderUrl"; for WeChat it holds "WzfPara" unchanged.
	 * StartPay passes it to the matching PayUtils call.
	 */
	private String recharge_url = "";// url
	/**
	 * Appended to on every parsed response and never cleared, so a reused instance keeps entries
	 * from earlier responses.
	 */
	private List<Map<String, String>> errorList = new ArrayList<>();

	public NetConnectionCollectionMoneyOrder(Activity mContext, FRequestCallBack mCallback) {
		super(mContext, true, false, "正在提交，请稍候...", mCallback);
		mActivity = mContext;
	}

	OrderReq orderReq;

	/**
	 * The request is kept in a field because ParseJSON later compares its Alipay and WeChat
	 * amounts to choose the payment type.
	 */
	public void PostData(OrderReq orderReq) {
		super.PostData();
		this.orderReq = orderReq;
		// 加密数据
		String param = null;
		try {
			param = QQCrypterAll.encrypt(orderReq.toString(), mApplication.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null result means encryption threw; the callback then gets an encryption-error code
		// and no request is sent.
		if (param != null) {
			List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
			params.add(new BaseNetConnection.NameValue("Data", param));
			super.PostData(mApplication.getBaseSystemConfig().getUserUrl(), 1, params);
		}else if (mCallback != null) {
            mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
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
		order = bodyJsonObject.optString("Order", "");
		// The failure list arrives as a JSON array, read as text and parsed again; each element
		// becomes a map with "PriceToken" and "FailMsg" keys. A malformed array is logged and
		// leaves only the entries added before the error.
		String FailPriceTokenList = bodyJsonObject.optString("FailPriceTokenList");
		if (!TextUtils.isEmpty(FailPriceTokenList)) {
			try {
				JSONArray mArray = new JSONArray(FailPriceTokenList);
				for (int i = 0; i < mArray.length(); i++) {
					JSONObject item = mArray.getJSONObject(i);
					String PriceToken = item.optString("PriceToken");
					String FailMsg = item.optString("FailMsg");
					Map<String, String> map = new HashMap<>();
					map.put("PriceToken", PriceToken);
					map.put("FailMsg", FailMsg);
					errorList.add(map);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Only the exact string "0" counts as no amount. For example "25" selects Alipay, and so
		// does "0.00". Alipay is checked first, so it wins when both amounts are set. If both are
		// "0", payType stays -1.
		if (!orderReq.getAliPayMoney().equals("0")) {
			recharge_url = Utility.URLDecoder(bodyJsonObject.optString("OrderUrl", ""));
			payType = 1;
		} else if (!orderReq.getWxPayMoney().equals("0")) {
			recharge_url = bodyJsonObject.optString("WzfPara");
			payType = 2;
		}
	}

	public List<Map<String, String>> getErrorList() {
		return errorList;
	}

	/**
	 * PayUtils is created once and reused, and each branch registers its callback before starting
	 * payment so the result reaches that callback.
	 */
	public void StartPay() {
		if (payUtils == null) {
			payUtils = new PayUtils(mActivity);
		}
		if (payType == 1) {
			// 支付宝充值,支付宝付款逻辑
			payUtils.setOnPayCallback(new PayUtils.onPayCallback() {
				
				@Override
				public void onSuccess() {
					onPaySuccess(payType);	
				}
				
				@Override
				public void onFail(int code, String message) {
					// The failure dialog is only shown while the Activity is not finishing,
					// because a finishing Activity cannot host a new dialog.
					if (!mActivity.isFinishing()) {
						CommonDialog dialog = new CommonDialog(mActivity, 1);
						dialog.setCommonTitle("支付宝提示");
						dialog.setCommonContent(message.toString());
						dialog.show();
					}
				}
			});
			payUtils.AliPay(recharge_url);
		} else if (payType == 2) {
			// 微信充值,微信付款逻辑
			payUtils.setOnPayCallback(new PayUtils.onPayCallback() {
				
				@Override
				public void onSuccess() {
					onPaySuccess(payType);
				}
				
				@Override
				public void onFail(int code, String message) {
					if (!mActivity.isFinishing()) {
						CommonDialog dialog = new CommonDialog(mActivity, 1);
						dialog.setCommonTitle("微信提示");
						dialog.setCommonContent(message.toString());
						dialog.show();
					}
				}
			});
			payUtils.WeixinPay(recharge_url);
		} else {
			// With payType -1 this call does nothing, because onPaySuccess only acts on types 1
			// and 2.
			onPaySuccess(payType);
		}
	}

	@Override
	public void StopThread() {
		// PayUtils is released before the base thread stops, so payment resources do not outlive
		// this request.
		if (payUtils != null) {
			payUtils.onDestroy();
		}
		super.StopThread();
	}
	/**
	 * Both payment types follow the same steps: toast, set RESULT_OK with the order number as
	 * "OrderID", then finish the Activity.
	 */
	private void onPaySuccess(int payType) {
		if (payType == 1) {
			Utility.toastGolbalMsg(mContext, "支付成功");
			Intent intent = new Intent();
			intent.putExtra("OrderID", order);
			mActivity.setResult(Activity.RESULT_OK, intent);
			mActivity.finish();
		} else if (payType == 2) {
			Utility.toastGolbalMsg(mContext, "支付成功");
			Intent intent = new Intent();
			intent.putExtra("OrderID", order);
			mActivity.setResult(Activity.RESULT_OK, intent);
			mActivity.finish();
		}
	}

}
