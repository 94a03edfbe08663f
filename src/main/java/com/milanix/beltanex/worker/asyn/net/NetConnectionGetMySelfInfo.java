/*
 * Fetches the signed-in worker's own profile and status from the user endpoint and spreads the
 * response over the app-wide config objects held by mApplication. A caller uses PostData for a
 * background request reported through the callback, or PostDataSyn to get the ResponseCode back
 * directly. Both send only an encrypted fixed request code; SubType, VoiceUrl and id are kept on
 * the instance for the caller to read later. ParseData hands the Body object to parseList, which
 * writes many fields to BaseAppConfig and BaseUserInfoConfig and rebuilds the stored red packet
 * list. On success, onPostExecute asks the application to show its care dialog before the base
 * class finishes.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.worker.BaseAppConfig;
import com.milanix.beltanex.worker.acom.BaseUserInfoConfig;
import com.milanix.beltanex.worker.model.AppRedPacketMode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取个人信息
 */
public class NetConnectionGetMySelfInfo extends NetConnectionThread {
	/**
	 * These three fields echo the arguments of the last PostData or PostDataSyn call; the getters
	 * return them unchanged.
	 */
	String NotifyID;
	String VoiceUrl;
	int SubType;
	int CountdownRedPacketState = 0;
	int RedPacketCountdownTime;

	public NetConnectionGetMySelfInfo(Context mContext,
			com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
		super(mContext, false, false, "", mCallback);
	}

	public void PostData(int SubType, String VoiceUrl, String id) {
		super.PostData();
		this.SubType = SubType;
		this.VoiceUrl = VoiceUrl;
		this.NotifyID = id;
		String param = null;
		try {
			param = QQCrypterAll.encrypt("3028", mApplication
					.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If encryption throws or yields an empty string, no request is made, and the callback,
		// when present, receives the encrypt-error code instead.
		if (!TextUtils.isEmpty(param)) {
			List<BaseNetConnection.NameValue> params = new ArrayList<>();
			params.add(new BaseNetConnection.NameValue("Data", param));
			super.PostData(mApplication.getBaseSystemConfig().getUserUrl(), 1,
					params);
		} else if (mCallback != null)
			mCallback
					.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
	}

	/**
	 * Sends the same request as PostData but returns the result to the caller, so an encryption
	 * failure comes back as the encrypt-error code rather than through the callback.
	 */
	public BaseNetConnection.ResponseCode PostDataSyn(int SubType, String VoiceUrl, String id) {
		super.PostData();
		this.SubType = SubType;
		this.VoiceUrl = VoiceUrl;
		this.NotifyID = id;
		String param = null;
		try {
			param = QQCrypterAll.encrypt("3028", mApplication
					.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (param != null) {
			List<BaseNetConnection.NameValue> params = new ArrayList<>();
			params.add(new BaseNetConnection.NameValue("Data", param));
			return super.PostDataSyn(mApplication.getBaseSystemConfig()
					.getUserUrl(), 1, params);
		} else
			return BaseNetConnection.ResponseCode.getEncryptError();
	}

	@Override
	protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode)
			throws Exception {
		JSONObject jo = mCode.getJsonObject();
		// Config is touched only when the response has a non-null Body; otherwise stored values
		// stay as they were, and the base class still judges the result.
		if (jo != null && !jo.isNull("Body")) {
			JSONObject bodyJsonObject = jo.optJSONObject("Body");
			parseList(bodyJsonObject);
		}
		return super.ParseData(mCode);
	}

	/**
	 * 个人信息
	 */
	public void parseList(JSONObject jo) throws JSONException {
		// The opt reads never fail on a missing key: optInt and optDouble fall back to 0 or the
		// given default, and optString falls back to an empty string. Every unguarded key below
		// therefore overwrites the stored value even when the server leaves it out.
		BaseAppConfig baseAppConfig = mApplication.getBaseAppConfig();
		BaseUserInfoConfig baseUserInfoConfig = mApplication
				.getBaseUserInfoConfig();

		int AccountStateInt = jo.optInt("AccountState");
		baseUserInfoConfig.setAccountState(AccountStateInt);

		int GoingOrderNum = jo.optInt("GoingOrderNum", 0);
		baseUserInfoConfig.setGoingOrderNum(GoingOrderNum);
		String onlineTime = jo.optString("OnlineTime");
		baseAppConfig.setOnlineTime(onlineTime);

		int TodayFinishNum = jo.optInt("TodayFinishNum", 0);
		baseAppConfig.setTodayFinishNum(TodayFinishNum);
		double TotalFinishMoney = jo.optDouble("TodayFinishMoney", 0);
		baseAppConfig.setTotalFinishMoney(TotalFinishMoney);
		String ActivityText = jo.optString("ActivityText");
		baseUserInfoConfig.setActivityText(ActivityText);

		int YesterdayFinishNum = jo.optInt("YesterdayFinishNum");
		baseAppConfig.setYesterdayFinishNum(YesterdayFinishNum);

		double YesterdayFinishMoney = jo.optDouble("YesterdayFinishMoney", 0);
		baseAppConfig.setYesterdayFinishMoney(YesterdayFinishMoney);

		String DriverFace = jo.optString("DriverFace");
		baseAppConfig.setDriverFace(DriverFace);

		double StarLevel = jo.optDouble("StarLevel", 0);
		baseAppConfig.setStarLevel(StarLevel);

		int DriverType = jo.optInt("DriverType");
		baseAppConfig.setDriverType(DriverType);

		String ServiceScore = jo.optString("ServiceScore");
		baseAppConfig.setServiceScore(ServiceScore);

		String DriverTypeName = jo.optString("DriverTypeName");
		baseAppConfig.setDriverTypeName(DriverTypeName);

		String NotificationBar = jo.optString("NotificationBar", "");
		baseAppConfig.setNotificationBar(NotificationBar);

		int isAllowSpeak = jo.optInt("IsAllowSpeak", 0);// 是否允许在群中发言
		baseUserInfoConfig.setIsAllowSpeak(isAllowSpeak);

		int isNotSpeakPermissions = jo.optInt("IsNotSpeakPermissions", 0);
		baseUserInfoConfig.setIsNotSpeakPermissions(isNotSpeakPermissions);

		String groupTaskName = jo.optString("GroupTaskName");// 组任务名称
		baseUserInfoConfig.setGroupTaskName(groupTaskName);

		String groupTaskStartTime = jo.optString("GroupTaskStartTime");// 组任务开始时间
		baseUserInfoConfig.setGroupTaskStartTime(groupTaskStartTime);

		String groupTaskEndTime = jo.optString("GroupTaskEndTime");// 组任务结束时间
		baseUserInfoConfig.setGroupTaskEndTime(groupTaskEndTime);

		String groupTaskUrl = jo.optString("GroupTaskUrl");// 组任务链接
		baseUserInfoConfig.setGroupTaskUrl(groupTaskUrl);

		String groupUrl = jo.optString("GroupUrl");// 组链接
		baseUserInfoConfig.setGroupUrl(groupUrl);

		int groupGoingTaskNum = jo.optInt("GroupGoingTaskNum", 0);
		baseUserInfoConfig.setGroupGoingTaskNum(groupGoingTaskNum);

		String sysTime = jo.optString("SysTime");
		baseUserInfoConfig.setSysTime(sysTime);
		// The elapsedRealtime stamp counts from boot and ignores wall-clock changes; it is taken
		// right after SysTime is stored, so the two describe the same moment.
		baseUserInfoConfig.setSelfInforRequestTime(SystemClock
				.elapsedRealtime());

		String PhotoReview = jo.optString("PhotoReview");
		baseUserInfoConfig.setPhotoReview(PhotoReview);

		int isInterceptPushOrder = jo.optInt("IsInterceptPushOrder", 0);
		baseUserInfoConfig.setIsInterceptPushOrder(isInterceptPushOrder);

		int broadcastOrderState = jo.optInt("BroadcastOrderState", 0);
		baseUserInfoConfig.setBroadcastOrderState(broadcastOrderState);

		// Keys checked with has() keep their previously stored value when absent, unlike the
		// unguarded keys above, which reset to their defaults.
		if (jo.has("StateContent")) {
			String StateContent = jo.optString("StateContent");
			baseAppConfig.setStateContent(StateContent);
		}

		if (jo.has("StateActionTitle")) {
			String StateActionTitle = jo.optString("StateActionTitle");
			baseAppConfig.setStateActionTitle(StateActionTitle);
		}

		if (jo.has("StateActionLink")) {
			String StateActionLink = jo.optString("StateActionLink");
			baseAppConfig.setStateActionLink(StateActionLink);
		}
		if (jo.has("ExamState")) {
			int ExamState = jo.optInt("ExamState");
			baseUserInfoConfig.setExamState(ExamState);
		}
		// MileStoneSwitch defaults to 1 when missing, while the stop-working switch below defaults
		// to 0.
		int MileStoneSwitch = jo.optInt("MileStoneSwitch", 1);
		baseUserInfoConfig.setMileStoneSwitch(MileStoneSwitch);

		String MileStoneNote = jo.optString("MileStoneNote");
		baseUserInfoConfig.setMileStoneNote(MileStoneNote);

		String MileStoneOrder = jo.optString("MileStoneOrder");
		baseUserInfoConfig.setMileStoneOrder(MileStoneOrder);

		String MileStoneWorkingTips = jo.optString("MileStoneWorkingTips");
		baseUserInfoConfig.setMileStoneWorkingTips(MileStoneWorkingTips);

		String MileStoneNodeInfos = jo.optString("MileStoneNodeInfos", "");
		baseUserInfoConfig.setMileStoneNodeInfos(MileStoneNodeInfos);

		int MileStoneStopWorkingSwitch = jo.optInt(
				"MileStoneStopWorkingSwitch", 0);
		baseUserInfoConfig.setMileStoneStopWorkingSwitch(MileStoneStopWorkingSwitch);
		
		String DriverHeadAreaBackGroudImgUrl = jo.optString("DriverHeadAreaBackGroudImgUrl");
		baseUserInfoConfig.setDriverHeadAreaBackGroudImgUrl(DriverHeadAreaBackGroudImgUrl);
		
		String DriverHeadAreaBackGroudHint = jo.optString("DriverHeadAreaBackGroudHint");
		baseUserInfoConfig.setDriverHeadAreaBackGroudHint(DriverHeadAreaBackGroudHint);
		
		baseUserInfoConfig.setOnlineTimeInt(jo.optLong("OnlineTimeInt", 0));

		// isNull is true both for a missing key and for an explicit JSON null, and either case
		// empties the stored red packet list.
		if (!jo.isNull("RedPacketList")) {
			setRedPackedList(jo.optJSONArray("RedPacketList"));
		} else {
			mApplication.getBaseUserInfoConfig().clearRedPackedList();
		}

		baseUserInfoConfig.setPriorityForceAssignPrivilege(jo.optInt("PriorityForceAssignPrivilege", 0));
		
		if (jo.has("JIMGid")){
			int newJIMGid = jo.optInt("JIMGid",0);
			// The stored id changes only when it differs. Example: stored 0 and received 12 sets
			// 12 and turns the IM login flag on; stored 12 and received 0 sets 0 but leaves the
			// login flag untouched.
			if (baseAppConfig.getJIMGid() != newJIMGid){
				baseAppConfig.setJIMGid(newJIMGid);
				if (newJIMGid != 0){
					baseAppConfig.setLoginIM(true);
				}
			}
		}
		
		if (jo.has("GroupId")) {
			int GroupId = jo.optInt("GroupId", 0);
			baseAppConfig.setGroupid(GroupId);
		}

		if (jo.has("JIMUPwd")) {
			baseAppConfig.setJIMUPwd(jo.optString("JIMUPwd", ""));
		}

		if (jo.has("JIMUName")) {
			baseAppConfig.setJIMUName(jo.optString("JIMUName", ""));
		}

		if (jo.has("GroupName")) {
			baseUserInfoConfig.setGroupName(jo.optString("GroupName"));
		}

		if (jo.has("ThawTime")) {
			baseUserInfoConfig.setThawTime(jo.optString("ThawTime"));
		}
		
		// A missing CloseForceAssignTimes becomes 3, and a missing IMRedPacketPayType becomes the
		// string "1,2".
		baseUserInfoConfig.setCloseForceAssignTimes(jo.optInt("CloseForceAssignTimes", 3));
		
		baseUserInfoConfig.setIMRedPacketPayType(jo.optString("IMRedPacketPayType", "1,2"));
		
		baseUserInfoConfig.setAccountBalance(jo.optDouble("AccountBalance", 0));
		
		baseUserInfoConfig.setAppointState(jo.optInt("AppointState", 0));
		
		baseUserInfoConfig.setAppointTime(jo.optString("AppointTime"));
		
		baseUserInfoConfig.setAppointAddress(jo.optString("AppointAddress"));
		
		// These two values stay on this request object rather than in config, so callers read them
		// through the getters once the request is done.
		CountdownRedPacketState = jo.optInt("CountdownRedPacketState", 0);
		RedPacketCountdownTime = jo.optInt("RedPacketCountdownTime", 0);
		
	}


	/**
	 * Refills the list owned by BaseUserInfoConfig in place rather than replacing it. A non-object
	 * element makes optJSONObject return null, and the next call throws; the catch then ends the
	 * loop, and the items read so far are still saved by the call after the try.
	 */
	private void setRedPackedList(JSONArray jsonArray) {
		List<AppRedPacketMode> redPackedList = mApplication.getBaseUserInfoConfig().getRedPackedList();
		String Id, Type;
		try {
			if (redPackedList.size() > 0) {
				redPackedList.clear();
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject itemObject = jsonArray.optJSONObject(i);
				Id = itemObject.optString("Id");
				Type = itemObject.optString("Type");
				AppRedPacketMode redPacketMode = new AppRedPacketMode(Id, Type);
				redPackedList.add(redPacketMode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mApplication.getBaseUserInfoConfig().saveRedPackedList();
	}


	@Override
	protected void onPostExecute(BaseNetConnection.ResponseCode responseCode) {
		// The care dialog appears only when the base class reports success, and it runs before the
		// base handling.
		if (NetConnectionThread.IsResultSuccess(responseCode)) {
			mApplication.getBaseApplicationFunction().ShowCareDriverDialog();
		}
		super.onPostExecute(responseCode);
	}

	public int getSubType() {
		return SubType;
	}

	public String getVoiceUrl() {
		return VoiceUrl;
	}

	public String getNotifyID() {
		return NotifyID;
	}

	public int getCountdownRedPacketState() {
		return CountdownRedPacketState;
	}

	public int getRedPacketCountdownTime() {
		return RedPacketCountdownTime;
	}
}
