/*
 * Logs the user in with one encrypted request. PostData builds the request on the calling thread,
 * doInBackground adds device details and encrypts it, and ParseData copies the reply's Body into
 * the user, app and system configs. A city-config version that differs from the cached one starts
 * a city-config fetch during the parse. A successful result starts a device-info upload before the
 * usual completion. The session key stored here is the one the other requests in this package
 * encrypt with, through getNewKey.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.common.device.TelephonyInfo;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.push.impl.CommonPushBroadcastReceiver;
import com.milanix.beltanex.lib.util.DeviceUtils;
import com.milanix.beltanex.worker.acom.BaseUserInfoConfig;
import com.milanix.beltanex.worker.model.HomeActivityIndexBean;
import com.milanix.beltanex.worker.req.CityConfigReq;
import com.milanix.beltanex.worker.req.LoginReq;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 登录（1005）：成功后保存用户ID、Token、会话密钥和登录时下发的用户信息
 */
public class NetConnectionLogin extends NetConnectionThread {

	/**
	 * 0 自动登录 1 手动登录
	 */
	int LoginType;
	/**
	 * Created in PostData and filled in doInBackground, so PostData must run first.
	 */
	LoginReq mLoginReq;

	/**
	 * The progress text is fixed; the caller chooses whether it is shown and whether it can be
	 * cancelled.
	 */
	public NetConnectionLogin(Context mContext, boolean isShowProgress, boolean isCancelable,
			com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback, int LoginType) {
		super(mContext, isShowProgress, isCancelable, "正在登录，请稍候...", mCallback);
		this.LoginType = LoginType;
	}

	public void PostData(String loginName, String password) {
		super.PostData();
		// Only the credentials are set here; the device fields are added on the worker thread.
		mLoginReq = new LoginReq(loginName, password);
		// 设备信息在后台线程中获取
		super.PostData(mApplication.getBaseSystemConfig().getBaseUrl(), 1,
				new ArrayList<BaseNetConnection.NameValue>());
	}

	@Override
	protected BaseNetConnection.ResponseCode doInBackground(String... args) {
		mLoginReq.setOSVer(DeviceUtils.getOSVesion());
		mLoginReq.setOSCore(System.getProperty("os.version", ""));
		mLoginReq.setNetwork(DeviceUtils.getNetType(mContext));
		mLoginReq.setBlueTooth(DeviceUtils.getBlueTooth(mContext));
		TelephonyInfo tp = new TelephonyInfo(mContext);
		// Init is called before the SIM values for both slots are read.
		tp.Init();
		mLoginReq.setSim1Sn(tp.getImeiSIM1());
		mLoginReq.setSim2Sn(tp.getImeiSIM2());
		String param;
		try {
			// The whole request string becomes a single Data value. If encryption fails, the
			// request is not sent and an encryption-error code is returned instead.
			param = QQCrypterAll.encrypt(mLoginReq.toString(), "DATA_KEY_PLACEHOLDER");
		} catch (Exception e) {
			e.printStackTrace();
			return BaseNetConnection.ResponseCode.getEncryptError();
		}
		// Added to the inherited params just before the base request runs.
		params.add(new BaseNetConnection.NameValue("Data", param));
		return super.doInBackground(args);
	}

	@Override
	protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
		JSONObject body = mCode.getJsonObject().optJSONObject("Body");
		// A reply without a Body yields code 0 with a message instead of the server's code.
		if (body == null) {
			return new BaseNetConnection.ResponseCode(0, "服务器返回Body为NULL");
		}
		BaseUserInfoConfig info = mApplication.getBaseUserInfoConfig();
		// getString throws when UserId is missing, so the parse fails before anything is written;
		// every later field falls back to a default.
		info.setUserId(body.getString("UserId"));
		info.setToken(body.optString("Token", ""));
		// 登录后推送通道注册（极光/第三方）的设备信息才可上传（3016）
		CommonPushBroadcastReceiver.canUploadInfo = true;
		// An empty or absent NewKey keeps the key stored earlier. ModifyPassword, NoSpeak,
		// OperateOrder and OrderDetail all encrypt with that key through getNewKey.
		String NewKey = body.optString("NewKey", "");
		if (NewKey.length() > 0) {
			mApplication.getBaseSystemConfig().setNewKey(NewKey);
		}
		info.setDriverIDCard(body.optString("DriverIDCard"));
		info.setDriverSex(body.optInt("DriverSex", 0));
		info.setRegistrationTime(body.optString("RegistrationTime"));
		info.setCanChangeHead(body.optInt("CanChangeHead", 0));
		info.setIsSetPayPwd(body.optInt("IsSetPayPwd", 0));
		// -1 stands for a version the reply did not send; the value is compared with the cached
		// city rules below.
		info.setCityConfigVer(body.optInt("CityConfigVer", -1));
		info.setIsSpeakOrderState(body.optInt("IsSpeakOrderState", 0));
		info.setCheckNoNote(body.optString("CheckNoNote"));
		info.setBadScoreDesc(body.optString("BadScoreDesc"));
		info.setDriverQuestion(body.optString("DriverQuestion"));
		info.setDriverGloryInfo(body.optString("DriverGloryInfo"));
		info.setFinishOrderAdPic(body.optString("FinishOrderAdPic"));
		info.setHallRecommendText(body.optString("HallRecommendText"));
		info.setNetworkPhoneNote(body.optString("NetworkPhoneNote"));
		info.setLoginPopoverPrompt(body.optString("LoginPopoverPrompt"));
		info.setLoginPopoverPromptList(body.optString("LoginPopoverPromptList"));
		info.setRecommendPhone(body.optString("RecommendPhone"));
		info.setRecommendUserText(body.optString("RecommendUserText"));
		info.setRecommendUserRule(body.optString("RecommendUserRule"));
		info.setRecommendUserRuleInfo(body.optString("RecommendUserRuleInfo"));
		info.setRecommendUserUrl(body.optString("RecommendUserUrl"));
		info.setRecommendUserClickUrl(body.optString("RecommendUserClickUrl"));
		info.setRecommendDriverRule(body.optString("RecommendDriverRule"));
		info.setRecommendDriverRuleInfo(body.optString("RecommendDriverRuleInfo"));
		info.setRecommendDriverUrl(body.optString("RecommendDriverUrl"));
		info.setRecommendDriverClickUrl(body.optString("RecommendDriverClickUrl"));
		info.setUserRegisterRewardInfo(body.optString("UserRegisterRewardInfo"));
		info.setDriverRegisterRewardInfo(body.optString("DriverRegisterRewardInfo"));
		info.setLocationExceptionText(body.optString("LocationExceptionText"));
		info.setNetworkExceptionText(body.optString("NetworkExceptionText"));
		info.setServerExceptionText(body.optString("ServerExceptionText"));
		info.setOrderPushExceptionText(body.optString("OrderPushExceptionText"));
		mApplication.getBaseAppConfig().setUserSearchUrl(body.optString("UserSearchUrl"));
		// Work settings the main screen reads (start photo, school/quick halls, transports, hot box, jump-order set, recommend mode).
		info.setStartWorkPhoto(body.optInt("StartWorkPhoto", 0));
		info.setIsJumpTakeUpOrderSet(body.optInt("IsJumpTakeUpOrderSet", 0));
		info.setIsForceAssign(body.optInt("IsForceAssign", 0));
		mApplication.getBaseAppConfig().setIsSchoolDriver(body.optInt("IsSchoolDriver", 0));
		mApplication.getBaseAppConfig().setQuickServiceOrderSwitch(body.optInt("QuickServiceOrderSwitch", 0));
		mApplication.getBaseAppConfig().setCarryHotBox(body.optInt("CarryHotBox", 0));
		mApplication.getBaseAppConfig().setTransportList(body.optString("TransportList"));
		// The city's rules are read under the user's city name; fetched (on this worker thread) when their version changed.
		info.setCityName(body.optString("CityName"));
		// For example, a cached version of 5 with a login version of 6 starts a fetch, and an
		// absent CityConfigVer (-1) also differs from 5.
		if (mApplication.getBaseCityConfig().getUserPriceRuleItem().getConfigVer() != info.getCityConfigVer()) {
			new NetConnectionGetCityConfig(mContext, null).PostDataSyn(
					new CityConfigReq(0, info.getCityName(), "", info.getCityConfigVer()));
		}
		// The whole Body is also passed, together with the application, to
		// HomeActivityIndexBean.UpdateActivityBean.
		HomeActivityIndexBean.UpdateActivityBean(mApplication, body);
		// Base parsing runs only after every config write above.
		return super.ParseData(mCode);
	}

	@Override
	protected void onPostExecute(BaseNetConnection.ResponseCode result) {
		// 登录成功后上传一次设备信息（3016），登录前注册到的推送ID由此到达服务器
		if (IsResultSuccess(result))
			new NetConnectionUploadDeviceInfo(mContext, null).PostData();
		// The upload is started before super.onPostExecute runs.
		super.onPostExecute(result);
	}
}
