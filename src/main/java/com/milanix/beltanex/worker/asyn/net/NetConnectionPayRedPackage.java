/*
 * Creates a red-packet payment and then carries it out. PostData encrypts the request's toString
 * with the system-config key and posts it as "Data" to the IM URL; if encryption fails, the
 * callback gets an encryption error instead. ParseData reads the response Body, storing the packet
 * ID and code and choosing Alipay or WeChat from the request's amounts. StartPay, called after a
 * successful response, launches that payment through PayUtils, and onPaySuccess hands the packet
 * details to the confirming activity. StopThread releases PayUtils before the base request stops.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.app.Activity;

import com.veltavia.beltanex.worker.pay.FgbRedPackageConfirmActivity;
import com.alvirel.common.QQCrypterAll;
import com.alvirel.dialog.CommonDialog;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.util.PayUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.req.RedPackageReq;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 发红包支付
 * 
 *
 */
public class NetConnectionPayRedPackage extends NetConnectionThread {

	/**
	 * Stays -1 until ParseJSON picks 1 for Alipay or 2 for WeChat. It remains -1 when neither
	 * amount is positive.
	 */
	private int payType = -1;
	private String recharge_url = "";
	private String PacketID;
	private String PacketCode;
	private int PacketPayType;
	PayUtils payUtils;
	RedPackageReq redPackageReq;
	private Activity mActivity;

	public NetConnectionPayRedPackage(Activity mContext,
			com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
		super(mContext, true, false, "正在提交，请稍候...", mCallback);
		
		mActivity = mContext;
	}
	
	public int getPacketPayType() {
		return PacketPayType;
	}

	public void PostData(RedPackageReq redPackageReq) {

		super.PostData();
		
		this.redPackageReq = redPackageReq;
		
		PacketPayType = redPackageReq.getPacketPayType();
		
		String key = null;
		try {
			key = QQCrypterAll.encrypt(redPackageReq.toString(), mApplication
					.getBaseSystemConfig()
					.getNewKey());
		} catch (Exception ex) {
			key = null;
			ex.printStackTrace();
		}

		if (key != null) {
			List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
			params.add(new BaseNetConnection.NameValue("Data", key));
			super.PostData(mApplication
					.getBaseSystemConfig()
					.getIMUrl(),
					1, params);

		} else {
			if (mCallback != null) {
				mCallback.onFailure(NetConnectionPayRedPackage.this,
						BaseNetConnection.ResponseCode.getEncryptError());
			}
		}

	}
	

	@Override
	protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {

		JSONObject jo = mCode.getJsonObject();
		// A missing or null Body leaves PacketID and PacketCode null and payType at -1.
		if (jo != null && !jo.isNull("Body")) {

			JSONObject bodyJsonObject = jo.optJSONObject("Body");

			ParseJSON(bodyJsonObject);
		}
		return super.ParseData(mCode);
	}
	
	public String getPacketID() {
		return PacketID;
	}
	
	public String getPacketCode() {
		return PacketCode;
	}

	/**
	 * 解析部分订单信息
	 * 
	 * @param bodyJsonObject
	 */
	private void ParseJSON(JSONObject bodyJsonObject) {

		// "0" is stored when the server omits the field.
		PacketID = bodyJsonObject.optString("PacketID","0");
		PacketCode = bodyJsonObject.optString("PacketCode","0");
		
		// Alipay is checked first, so when both amounts are positive only the Alipay URL is used.
		// The Alipay value is URL-decoded, while WeChat parameters are passed on unchanged.
		if (redPackageReq.getAliPayMoney()>0) {
			recharge_url = Utility.URLDecoder(bodyJsonObject.optString("RedPacketUrl",""));
			payType = 1;
		}else if (redPackageReq.getWxPayMoney()>0) {
			recharge_url = bodyJsonObject.optString("WzfPara");
			payType = 2;
		}
	}

	public void StartPay() {
		// Created once and reused; each StartPay call replaces its payment callback.
		if(payUtils == null)
			payUtils =new PayUtils(mActivity);
		if (payType == 1) {
			payUtils.setOnPayCallback(new PayUtils.onPayCallback() {
				
				@Override
				public void onSuccess() {
					onPaySuccess(payType);
				}
				
				@Override
				public void onFail(int type, String error) {
					// The error dialog is skipped when the activity is finishing, since it could
					// not be shown on it.
					if (!mActivity.isFinishing()) {
						CommonDialog dialog=new CommonDialog(mActivity, 1);
						dialog.setCommonTitle("支付宝提示");
						dialog.setCommonContent(error.toString());
						dialog.show();
					}
				}
			});
			payUtils.AliPay(recharge_url);
		} else if (payType == 2) {
			payUtils.setOnPayCallback(new PayUtils.onPayCallback() {
				
				@Override
				public void onSuccess() {
					onPaySuccess(payType);
				}
				
				@Override
				public void onFail(int type, String error) {
					if (!mActivity.isFinishing()) {
						CommonDialog dialog=new CommonDialog(mActivity, 1);
						dialog.setCommonTitle("微信提示");
						dialog.setCommonContent(error.toString());
						dialog.show();
					}
				}
			});
			payUtils.WeixinPay(recharge_url);
		} else {
			// No external payment is needed, for example when both amounts are zero, so success is
			// reported at once.
			onPaySuccess(payType);
		}
	}

	/**
	 * 支付成功回调
	 * @param payType
	 */
	private void onPaySuccess(int payType) {
		Utility.toastGolbalMsg(mContext, "支付成功");
		
		// Only FgbRedPackageConfirmActivity receives the packet details; any other activity just
		// sees the toast.
		if (mActivity!=null && !mActivity.isFinishing() && mActivity instanceof FgbRedPackageConfirmActivity) {
			((FgbRedPackageConfirmActivity) mActivity).paySuccess(PacketID, PacketCode, PacketPayType);
		}
	}
	
	@Override
	public void StopThread() {
		if(payUtils!=null){
			payUtils.onDestroy();
		}
		super.StopThread();
	}

}
