/*
 * Runs a staged self-test of order push delivery, with an optional adapter showing each stage. The
 * stages run in order: network presence and reachability of a public site, location permission, a
 * location fix, a server request timed in TotoalTime, and a wait for a push. Each stage sets Step,
 * publishes Step-1 as progress and sleeps before its check. A failure or cancellation stops the
 * run and returns an unknown-error code, with the reason and suggestion written to
 * CheckPushResult. Success needs isReceivePush to be true after the wait, set either by the server
 * reply or by a call to ReceivePushSuccess.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;
import android.text.TextUtils;

import com.milanix.beltanex.lib.util.DeviceUtils;
import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.lib.util.FBDLocationThread;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.adapter.OrderTestLVAdapter;

import java.util.ArrayList;

/**
 * 推送服务检测
 * 
 */
public class NetConnectionCheckPush extends NetConnectionThread {
	OrderTestLVAdapter adapter;
	FBDLocationThread mFbdLocation;
	NetConnectionThread mNetConnectionThread;
	/**
	 * One result object whose reason and suggestion are overwritten by each failing check.
	 */
	CheckPushResult code = new CheckPushResult();

	int Step = 0;
	long TotoalTime = 0l;
	boolean isReceivePush = false;

	/**
	 * Delays are in seconds and are multiplied by 1000 before sleeping.
	 */
	int permissionCheckDelay = 5;
	int bufferDelay = 5;
	int gpsCheckDelay = 5;
	int netCheckDelay = 5;
	int pushWaitTime = 12;

	public NetConnectionCheckPush(Context mContext, FBDLocationThread fbdLocation, com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
		super(mContext, false, false, "", mCallback);
		mFbdLocation = fbdLocation;
		// The configured wait replaces the default of 12.
		pushWaitTime = mApplication.getBaseSystemConfig().getPushCheckWaitTime();
		// A separate connection with no callback, used for synchronous requests so the checks do
		// not go through this task's own callback.
		mNetConnectionThread = new NetConnectionThread(mContext, false, false, "", null);
	}

	@Override
	public void PostData() {
		super.PostData("", 1, new ArrayList<BaseNetConnection.NameValue>());
	}

	@Override
	protected BaseNetConnection.ResponseCode doInBackground(String... args) {

		BaseNetConnection.ResponseCode mCode = BaseNetConnection.ResponseCode.UnKnownError();

		boolean Check = CheckWifi();

		if (Check) {// 检测手机是否能上网
			// The public site only proves internet access; its error message becomes the reason.
			BaseNetConnection.ResponseCode mTempCode = mNetConnectionThread.PostDataSyn("https://www.baidu.com", 0, null, 1);
			if (!NetConnectionThread.IsResultSuccess(mTempCode)) {
				Check = false;
				code.setReason(mTempCode.getMessage());
				code.setSuggest("请确保您的手机可以连接互联网");
			}
		}

		if (Check == true && !isCancelled()) {
			Step = 1;
			publishProgress(new Integer[] { 0 });
			// 同时暂停一段时间
			try {
				Thread.sleep(permissionCheckDelay * 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Check = CheckLocationPermission();
		} else {
			// Step is still 0 when the first check fails.
			return mCode;
		}

		if (Check == true && !isCancelled()) {
			Step = 2;
			publishProgress(new Integer[] { 1 });

			// 同时暂停一段时间
			try {
				Thread.sleep(gpsCheckDelay * 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Check = CheckGpsSuccess();
		} else {
			return mCode;
		}

		if (Check == true && !isCancelled()) {
			Step = 3;
			publishProgress(new Integer[] { 2 });

			// 同时暂停一段时间
			try {
				Thread.sleep(netCheckDelay * 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			long TempStartTime = System.currentTimeMillis();
			Check = CheckNetWork();
			// Measures only the server request in milliseconds, not the delay before it.
			TotoalTime = System.currentTimeMillis() - TempStartTime;
		} else {
			return mCode;
		}

		if (Check == true && !isCancelled()) {

			Step = 4;
			publishProgress(new Integer[] { 3 });

			// 同时暂停一段时间
			try {
				long waitTime = pushWaitTime * 1000;
				// A zero or negative configured wait skips the sleep.
				if (waitTime > 0) {
					Thread.sleep(waitTime);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			return mCode;
		}

		// A success reply that does not set isReceivePush leaves the final stage waiting on
		// ReceivePushSuccess during the sleep above.
		if (isReceivePush == true && !isCancelled()) {
			Step = 5;
			publishProgress(new Integer[] { 4 });
			mCode.setCode(1);
			mCode.setState(1);
		} else {
			code.setReason("订单推送服务失败,可在列表中抢单。");
			code.setSuggest("");
			return mCode;
		}

		return mCode;
	}

	/**
	 * 检查网络是否可用
	 * 
	 * @return 成功返回true,否则返回false
	 */
	private boolean CheckWifi() {
		boolean isSuccess = DeviceUtils.isHasNetWork(mContext);
		if (!isSuccess) {
			code.setReason("您未开启移动网络, 请在设置中开启移动网络");
			code.setSuggest("");
			return isSuccess;
		}
		return isSuccess;
	}

	/**
	 * 检查定位权限
	 * 
	 * @return 成功返回true,否则返回false
	 */
	private boolean CheckLocationPermission() {
		boolean isSuccess = true;
		// Only a result of 1 counts as missing permission; any other value passes.
		if (Utility.CheckLocationPermission(mContext) == 1) {
			isSuccess = false;
			code.setReason("您的定位权限未开启，请开启您的定位权限");
			code.setSuggest("");
		}
		return isSuccess;
	}

	/**
	 * 定位是否可用
	 * 
	 * @return 成功返回true,否则返回false
	 */
	private boolean CheckGpsSuccess() {
		boolean CheckGps = false;
		// With no location thread, this returns false and leaves the previous reason unchanged.
		if (mFbdLocation != null) {
			CheckGps = mFbdLocation.StartLocation();
			if (!CheckGps) {
				code.setReason("定位失败，可在大厅点击刷新按钮重新定位");
				// The suggestion is chosen from the location type; unlisted types get a generic
				// text ending in the number, for example "未知错误,错误码" followed by that type.
				switch (mFbdLocation.locType) {
				case 62:
					code.setSuggest("无法获取有效定位依据，定位失败，请检查运营商网络或者WiFi网络是否正常开启，尝试重新请求定位");
					break;
				case 63:
					code.setSuggest("网络异常，没有成功向服务器发起请求，请确认当前测试手机网络是否通畅，尝试重新请求定位。");
					break;
				case 65:
					code.setSuggest("定位缓存的结果。");
					break;
				case 66:
				case 67:
				case 68:
					code.setSuggest("当前网络不稳定，离线定位失败，请换个好的网络环境再试");
					break;
				case 162:
					code.setSuggest("百度地图定位失败，请稍后重试！");
					break;
				case 601:
				case 602:
				case 502:
				case 505:
					code.setSuggest("百度AK有问题，请稍后重试！");
					break;
				case 167:
					code.setSuggest("服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位。");
					break;
				default:
					code.setSuggest("未知错误,错误码" + mFbdLocation.locType);
					break;
				}
				return CheckGps;
			}
		}
		return CheckGps;
	}

	/**
	 * 测试服务器网络通畅度
	 * 
	 * @return 能成功返回true,否则返回false
	 */
	private boolean CheckNetWork(String... args) {
		boolean isSuccess = false;
		// Resets the flag, so a push marked before this stage is discarded.
		isReceivePush = false;

		String param = "";

		try {
			param = QQCrypterAll.encrypt("3041", mApplication.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			param = "";
			code.setReason("加密数据失败");
			code.setSuggest("请稍候重试！");
			e.printStackTrace();
		}

		// Both a thrown exception and an empty result count as encryption failure.
		if (TextUtils.isEmpty(param)) {
			code.setReason("加密数据失败");
			code.setSuggest("请稍候重试！");
			return isSuccess;
		}

		// Adds to the inherited parameter list, which this request then sends.
		params.add(new BaseNetConnection.NameValue("Data", param));

		BaseNetConnection.ResponseCode mTempCode = mNetConnectionThread.PostDataSyn(mApplication.getBaseSystemConfig().getUserUrl(), 1, params, 0);

		if (NetConnectionThread.IsResultSuccess(mTempCode)) {

			isSuccess = true;
			code.setSuggest("常规检测正常");
			return isSuccess;

		} else if (mTempCode.getCode() == 200) {
			isSuccess = true;
			code.setSuggest("检测正常");
			ReceivePushSuccess();
			return isSuccess;
		} else {
			code.setReason("连接服务器失败，请检查你的网络信号");
			code.setSuggest(mTempCode.getMessage() == null ? "未知错误" : mTempCode.getMessage());
			return isSuccess;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if (adapter != null) {
			// Progress values are Step-1, so adding 1 gives the adapter the current Step.
			adapter.setStep(values[0] + 1);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPostExecute(BaseNetConnection.ResponseCode result) {
		if (adapter != null) {
			// Called on success too, with Step 5, and before the inherited post-execute runs.
			adapter.setFail(Step);
			adapter.notifyDataSetChanged();
		}
		super.onPostExecute(result);
	}

	public int getStep() {
		return Step;
	}

	public long getTotoalTime() {
		return TotoalTime;
	}

	public CheckPushResult getCheckPushResult() {
		return code;
	}

	public void setAdapter(OrderTestLVAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Public so a push arriving during the wait can mark the test passed.
	 */
	public void ReceivePushSuccess() {
		this.isReceivePush = true;
	}

	/**
	 * Both fields start empty and hold whatever the last failing or succeeding check wrote.
	 */
	public static class CheckPushResult {
		String Reason = "";
		String Suggest = "";

		public String getReason() {
			return Reason;
		}

		public void setReason(String reason) {
			Reason = reason;
		}

		public String getSuggest() {
			return Suggest;
		}

		public void setSuggest(String suggest) {
			Suggest = suggest;
		}
	}

}
