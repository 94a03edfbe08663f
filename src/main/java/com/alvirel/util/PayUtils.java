/*
 * Runs a payment through one of four routes: an Alipay PayTask, the WeChat open SDK, a
 * NetConnectionUnionPay request or the UnifyPayPlugin. Each route reports its outcome through the
 * one onPayCallback set by setOnPayCallback. Every route checks that callback for null before
 * using it, so it must be set before paying or results are dropped. The Alipay route runs pay on a
 * worker thread and hands the result to a main-looper handler, while the WeChat route waits for a
 * local broadcast. onDestroy unregisters the receiver, stops the network thread, clears PayTask
 * fields, cleans the plugin and drops queued handler messages.
 */
package com.alvirel.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.packet.d;
import com.chinaums.pppay.unify.UnifyPayListener;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.chinaums.pppay.unify.UnifyUtils;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.asyn.net.NetConnectionUnionPay;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class PayUtils {
	/**
	 * Action the WeChat receiver listens for; the sender must put an errCode int and a Message
	 * string in the intent.
	 */
	public static final String WEIXIN_PAY_BROADCAST = "com.alvirel.pay.plug";
	PayTask alipay = null;
	private static final int SDK_PAY_FLAG = 1;
	onPayCallback onPayCallback;
	BroadcastReceiver broadcastReceiver;
	NetConnectionUnionPay unionPay;
	Activity mActivity;
	UnifyPayPlugin payPlugin;
	int unifyPayType;
	public PayUtils(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public void onDestroy() {
		UnRegisterWeixinBroadcast();
		StopUnionPay();
		CleanAlipayResource(alipay);
		StopUnifyPay();
		if (mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
	}

	String recharge_url;

	public void AliPay(String recharge_url) {
		// The URL reaches StartAlipay through this field, because PayTask.pay blocks and is run on
		// a new thread.
		this.recharge_url = recharge_url;
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				StartAlipay();
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private void StartAlipay() {
		try {
			alipay = new PayTask(mActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message mMessage = new Message();
		// what starts at 2 and becomes SDK_PAY_FLAG only when pay returns; a failed PayTask
		// construction or a throw from pay leaves it at 2, which the handler reports as failure
		// code 0.
		mMessage.what = 2;
		String mResult = "";
		try {
			if (alipay != null) {
				mResult = alipay.pay(this.recharge_url, false);
				mMessage.what = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mMessage.obj = mResult;
		mHandler.sendMessage(mMessage);
	}

	/**
	 * Bound to the main looper so callbacks fire on the UI thread, even though StartAlipay posts
	 * from a worker thread.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				ParseAlipayResult(msg.obj);
				break;
			}
			case 2: {
				if (onPayCallback != null)
					onPayCallback.onFail(0, "无法调用支付宝");
				break;
			}
			default:
				break;
			}
		};
	};

	private void ParseAlipayResult(Object obj) {
		PayResult payResult = new PayResult((String) obj);

		String resultStatus = payResult.getResultStatus();
		String memo = payResult.getMemo();
		// 判断resultStatus 为9000则代表支付成功
		if (TextUtils.equals(resultStatus, "9000")) {
			if (onPayCallback != null) {
				onPayCallback.onSuccess();
			}
		} else {
			// Any other status fails with code 1 and the memo text.
			if (onPayCallback != null)
				onPayCallback.onFail(1, memo);
		}
	}

	public void WeixinPay(String WzfPara) {
		// getPayReq returns null only for unparsable JSON, which then fails with code 0.
		PayReq payreq = getPayReq(WzfPara);
		WeixinPay(payreq);
	}

	public void WeixinPay(PayReq payreq) {
		if (payreq != null) {
			try {
				IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(mActivity,
						"YOUR_WX_APP_ID", false);
				if (mIWXAPI.isWXAppInstalled()) {
					mIWXAPI.registerApp("YOUR_WX_APP_ID");
					mIWXAPI.sendReq(payreq);
					// The receiver is registered only after sendReq, and only when WeChat is
					// installed.
					RegisterWeixinBroadCast();
				} else {
					if (onPayCallback != null)
						onPayCallback.onFail(0, "没有安装微信");
				}
			} catch (Exception e) {
				if (onPayCallback != null)
					onPayCallback.onFail(0, "打开微信失败");
				e.printStackTrace();
			}
		} else {
			if (onPayCallback != null)
				onPayCallback.onFail(0, "支付数据异常");
		}
	}

	private PayReq getPayReq(String WzfPara) {
		PayReq payreq = null;
		try {
			JSONObject json = new JSONObject(WzfPara);
			payreq = new PayReq();
			// Missing keys become empty strings rather than errors, so the request is still sent.
			payreq.appId = json.optString("appid", "");
			payreq.partnerId = json.optString("partnerid", "");
			payreq.prepayId = json.optString("prepayid", "");
			payreq.nonceStr = json.optString("noncestr", "");
			payreq.timeStamp = json.optString("timestamp", "");
			payreq.packageValue = json.optString("package", "");
			payreq.sign = json.optString("sign", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return payreq;
	}

	private void RegisterWeixinBroadCast() {
		// One receiver is kept across payments; a missing errCode extra defaults to 1 and so
		// counts as failure, with the Message extra as the text.
		if (broadcastReceiver == null) {
			broadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (WEIXIN_PAY_BROADCAST.equals(action)) {
						int errorCode = intent.getIntExtra(
								"errCode", 1);
						if (errorCode == 0) {
							if (onPayCallback != null)
								onPayCallback.onSuccess();
						} else {
							String message = intent.getStringExtra("Message");
							if (onPayCallback != null) {
								onPayCallback
										.onFail(errorCode, message);
							}
						}
					}
				}
			};
			IntentFilter mIntentFilter = new IntentFilter(WEIXIN_PAY_BROADCAST);
			Utility.RegisterLocalReceiver(mActivity, broadcastReceiver,
					mIntentFilter);
		}
	}

	public void UnRegisterWeixinBroadcast() {
		if (broadcastReceiver != null) {
			Utility.UnRegisterLocalReceiver(mActivity, broadcastReceiver);
			// Clearing the field lets the next WeixinPay register a new receiver.
			broadcastReceiver = null;
		}

	}

	public void UnionPay(String UnionPayPara, String recharge_url, String order) {
		// Results come back through mPayCallBack; StopUnionPay stops only the most recent
		// connection held in this field.
		unionPay = new NetConnectionUnionPay(mActivity, mPayCallBack);
		unionPay.PostData(UnionPayPara, recharge_url, order);
	}

	private void StopUnionPay() {
		if (unionPay != null) {
			unionPay.StopThread();
			unionPay = null;
		}
	}

	/**
	 * Success maps to onSuccess, failure passes the server response code and message, and cancel
	 * fails with code 0.
	 */
	NetConnectionThread.FRequestCallBack mPayCallBack = new NetConnectionThread.FRequestCallBack() {
		@Override
		public void onSuccess(Object obj, BaseNetConnection.ResponseCode mResponseCode) {
			onUnionPaySuccess();
		}

		@Override
		public void onFailure(Object obj, BaseNetConnection.ResponseCode mResponseCode) {
			if (onPayCallback != null) {
				onPayCallback.onFail(mResponseCode.getCode(),
						mResponseCode.getMessage());
			}
		}

		@Override
		public void onCanceled(Object obj) {
			if (onPayCallback != null) {
				onPayCallback.onFail(0, "用户取消");
			}
		}
	};

	private void onUnionPaySuccess() {
		if (onPayCallback != null)
			onPayCallback.onSuccess();
	}

	/**
	 * 统一支付
	 */
	public void UnifyPay(String UnionPayPara, int Type, String errorMessage) {
		// Stored for the listener, which reports it as the paytype of a failed result; Type 0
		// picks channel 02 and any other value picks 01.
		this.unifyPayType = Type;
		// The plugin and its listener are set up once and reused for later payments.
		if (payPlugin == null) {
			payPlugin = UnifyPayPlugin.getInstance(mActivity);
			payPlugin.setListener(mUnifyPayListener);
		}
		UnifyPayRequest unifyPayRequest = new UnifyPayRequest();
		if (Type == 0)
			unifyPayRequest.payChannel = "02";
		else
			unifyPayRequest.payChannel = "01";
		unifyPayRequest.payData = UnionPayPara;
		payPlugin.sendPayRequest(unifyPayRequest);
		if (unifyPayRequest.payChannel == "02") {
			boolean hasInstalled = false;
			try {
				hasInstalled = UnifyUtils.hasInstalledAlipayClient(mActivity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (hasInstalled) {
				if (onPayCallback != null) {
					onPayCallback.onFail(this.unifyPayType, errorMessage);
				}
			}
		}
	}

	private void StopUnifyPay() {
		if (payPlugin != null) {
			try {
				payPlugin.clean();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	UnifyPayListener mUnifyPayListener = new UnifyPayListener() {
		@Override
		public void onResult(String resultCode, String resultInfo) {
			// Only result code 0000 counts as success.
			if ("0000".equals(resultCode)) {
				if (onPayCallback != null) {
					onPayCallback.onSuccess();
				}
			} else {
				if (onPayCallback != null)
					onPayCallback.onFail(unifyPayType, resultInfo);
			}

		}
	};

	/**
	 * 设置回调函数
	 */
	public void setOnPayCallback(onPayCallback mCallback) {
		onPayCallback = mCallback;
	}

	/**
	 * Each reflective write sets one field to null in its own try block, so a missing field does
	 * not stop the others; nothing runs when no PayTask was created.
	 */
	private void CleanAlipayResource(PayTask mPayTask) {
		if (mPayTask != null) {
			try {
				Field field = d.class.getDeclaredField("t");
				field.setAccessible(true);
				field.set(null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mPayTask != null) {
				try {
					Field mPublicField = PayTask.class.getDeclaredField("b");
					mPublicField.setAccessible(true);
					mPublicField.set(mPayTask, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					Field field = PayTask.class.getDeclaredField("c");
					field.setAccessible(true);
					field.set(mPayTask, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The paytype in onFail is 0 for local setup failures and cancel, 1 for Alipay status
	 * failures, or else the WeChat errCode, the network response code or the unify Type.
	 */
	public interface onPayCallback {
		public void onSuccess();

		public void onFail(int paytype, String errorMessage);
	}
}
