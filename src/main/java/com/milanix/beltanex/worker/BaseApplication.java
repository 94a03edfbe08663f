/*
 * Serves as the application object, and only the main process runs its startup: crash handler, map
 * SDK, push, activity-lifecycle callbacks, chat, auth, base functions and system config, in that
 * order. Most collaborators (configs, push, location, audio, speech) are built lazily by getters
 * and kept in fields, so every caller holding this application shares one instance of each. The
 * QiYu customer-service helpers, chat callbacks and lifecycle forwarders turn SDK events into
 * notifications, local broadcasts or on-screen dialogs. ExitMyApp tears these down in a fixed
 * order and then ends the process.
 */
package com.milanix.beltanex.worker;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.alvirel.anno.FCallback;
import com.alvirel.code.FinalsCode;
import com.alvirel.common.FDefaultDownloader;
import com.alvirel.common.FileUtils;
import com.milanix.beltanex.lib.util.RomUtils;
import com.alvirel.feedback.FeedBackQiYuActivity;
import com.alvirel.push.PushBaseUtil;
import com.alvirel.push.ThirdPushUtil;
import com.alvirel.push.chat.GroupInfoModel;
import com.alvirel.push.impl.CommonPushBroadcastReceiver;
import com.alvirel.push.impl.JPushUtil;
import com.alvirel.service.DaemonService;
import com.alvirel.uuchat.model.FinalsChatMemberModel;
import com.alvirel.uuchat.util.ChatUtil;
import com.alvirel.view.CustomMapView;
import com.lidroid.xutils.bitmap.BitmapGlobalConfig;
import com.qiyukf.unicorn.FUnicorn;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.msg.UnicornMessage;
import com.milanix.beltanex.lib.util.AudioPlayer;
import com.milanix.beltanex.lib.util.NotificationUtil;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.acom.BaseSystemConfig;
import com.milanix.beltanex.worker.acom.BaseUserInfoConfig;
import com.milanix.beltanex.worker.acom.LocationBean;
import com.milanix.beltanex.worker.activity.SplashActivity;
import com.milanix.beltanex.worker.service.LocationService;

import finals.util.FLog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends MultiDexApplication {

	LocationBean mLocationBean = null;
	/**
	 * Built with the distinct name argument Last_Local_Bean, so it is a separate instance from the
	 * one getLocationBean returns.
	 */
	LocationBean mLastUploadLocation = null;
	SpeakOrderUtils speakOrderUtils;
	PushBaseUtil mBaseUtil;
	ThirdPushUtil thirdPushUtil;
	BaseApplicationFunction mApplicationFunction;
	private BaseCityConfig mBaseCityConfig;
	FActivityLifecycleCallbacks mActivityLifecycleCallbacks;
	BaseSystemConfig mBaseSystemConfig = null;
	BaseUserInfoConfig mBaseUserInfoConfig = null;
	BaseAppConfig mBaseAppConfig = null;
	AudioPlayer mAudioPlayer = null;
	FinalsCode mFinalsCode;
	VoiceAddressList voiceAddressList;
	UICustomization uiCustomization;
	UnreadCountChangeListener unreadCountChangeListener;
	/**
	 * Filled by UpdateGroupPersionMessage, which stops adding once the list holds 10 entries;
	 * nothing in this class removes entries.
	 */
	public List<String> GroupPersionMessages = new ArrayList<>();
	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs once in every process the app starts, so this guard keeps SDK
		// setup, push registration and services from being repeated in secondary processes.
		if(FUnicorn.inMainProcess(this)){
			FLog.e("----初始化App----");
			CrashHandler cuCrashHandler = new CrashHandler(this);
			cuCrashHandler.Init();
			SDKInitializer.initialize(this);
			getPushUtil().Init();
			// Must run before any call to UpdateChatPanel, showTipsDialog or the other forwarders
			// below, which do nothing while this field is null.
			InitActivityLifeCallback();
			InitJMessage();
			FAuthUtil.Init(this);
			// getBaseApplicationFunction would also create and Init this lazily; calling it here
			// makes that happen at startup rather than on first use.
			InitBaseFunction();
			getBaseSystemConfig().Init();
			RomUtils.InitROMLeval();
			BitmapGlobalConfig.getInstance(this, "")
					.setDownloader(new FDefaultDownloader());
			CustomMapView.MapType = 0;
		}
	}

	/**
	 * Relaunches SplashActivity as the root of a fresh task, with the static isExit flag and the
	 * Close extra set, so whatever shutdown follows is handled there. NEW_TASK is required because
	 * this is an application context, not an activity.
	 */
	public void Exit() {
		SplashActivity.isExit=true;
		Intent intent = new Intent(this, SplashActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("Close",true);
		// A failed launch is only logged; the app keeps running.
		try {
			startActivity(intent);
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Order matters: lifecycle callbacks and services are released first, then push, app
	 * functions, QiYu, speech, audio and chat, and System.exit runs last. An exception in any
	 * earlier step propagates and leaves the process alive.
	 */
	public void ExitMyApp() {
		FLog.e("----退出App----");
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancelAll();
		ReleaseActivityLifeCallback();
		Intent intent = new Intent(this, LocationService.class);
		this.stopService(intent);
		getPushUtil().StopRegistPush();
		getPushUtil().onKillProcess(this);
		DestroyAppFunction();
		UnRegisterQiyuMessageChangeListener();
		DestroySpeakUtils();
		DestroyAudioPlayer();
		ChatUtil.logout();
		ClearCacheFile();
		// Ends the whole process, so the fields nulled by the steps above are never reused.
		System.exit(0);
	}

	/**
	 * Deletes only the file get_my_order_cache in the app file directory; the boolean result of
	 * delete is ignored, so a failed deletion passes silently.
	 */
	private void ClearCacheFile(){
		File get_my_order_cache = new File(FileUtils.getAppFile(this),"get_my_order_cache");
		if(get_my_order_cache!=null&&get_my_order_cache.exists()){
			try {
				get_my_order_cache.delete();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the refresh broadcast first, then forwards to speakOrderUtils only if it was already
	 * created; this method never creates it.
	 */
	public void onSpeechFinish() {
		// 通知实时订单弹框刷新
		Intent it = new Intent("update_real_time_dialog");
		it.putExtra("SubType", 1);
		Utility.sendLocalBroadcast(this, it);
		if (speakOrderUtils != null)
			speakOrderUtils.onSpeechFinish();
	}

	@Override
	public void onLowMemory() {
		// Goes through the getter, which creates and Inits BaseApplicationFunction again if
		// ExitMyApp already destroyed it.
		getBaseApplicationFunction().StopDaemonService();
		super.onLowMemory();
	}

	/**
	 * The listener is built once and reused across calls. The SDK is initialised only when a user
	 * id exists, so calling this before login prepares the listener and does nothing else.
	 */
	public void InitQiYu() {
		if(unreadCountChangeListener==null) {
			unreadCountChangeListener = new UnreadCountChangeListener() {
				@Override
				public void onUnreadCountChange(int count) {
					// Only a positive count raises a notification; a drop to zero, for example
					// after the user reads the chat, is ignored.
					if (count > 0) {
						String title = "客服回复新消息";
						UnicornMessage message = FUnicorn.queryLastMessage();
						String content = message.getContent();
						NotificationUtil notifyUtil = new NotificationUtil(BaseApplication.this);
						displayQiYuNotification(notifyUtil, title, content);
					}
				}
			};
		}
		String userId = getBaseUserInfoConfig().getUserId();
		if (!TextUtils.isEmpty(userId)) {
			YSFOptions options = FUnicorn.options(getMyUICustomization(), "" + userId);
			FUnicorn.init(this, "YOUR_QIYU_APP_KEY", options);
			FUnicorn.addUnreadCountChangeListener(unreadCountChangeListener);
		}

	}

	/**
	 * 注销消息通知
	 */
	public void UnRegisterQiyuMessageChangeListener(){
		// Clearing the field makes a later InitQiYu build a fresh listener.
		if(unreadCountChangeListener!=null){
			FUnicorn.removeUnreadCountChangeListener(unreadCountChangeListener);
			unreadCountChangeListener=null;
		}
	}

	/**
	 * InitQiYu runs only when the reflective check reports false, which also happens when that
	 * check itself fails.
	 */
	public void ReInitQiYu(){
		if(!IsInitQiyu()){
			InitQiYu();
		}
	}

	/**
	 * 是否完成初始化
	 */
	private static boolean IsInitQiyu(){
		Boolean isInit=false;
		try {
			// invoke with a null receiver requires isInit to be static; any lookup, access or cast
			// failure is caught, leaving the false default.
			Method method=Unicorn.class.getDeclaredMethod("isInit");
			method.setAccessible(true);
			Object result= method.invoke(null);
			isInit=(Boolean)result;
		}catch (Exception e){
			e.printStackTrace();
		}
		return isInit;
	}

	/**
	 * Built once and cached, so the driver face is read only on the first call; later avatar
	 * changes must go through setQiyuRightAvatar.
	 */
	private UICustomization getMyUICustomization(){
		if(uiCustomization==null) {
			uiCustomization = new UICustomization();
			String driverFace = getBaseAppConfig().getDriverFace();
			if (!TextUtils.isEmpty(driverFace)) {
				uiCustomization.rightAvatar = driverFace;
			}
			uiCustomization.titleCenter = true;
			uiCustomization.topTipBarTextColor = Color.rgb(0x0b6, 0x0b6, 0x0b6);
			uiCustomization.topTipBarTextSize = 16;
		}
		return uiCustomization;
	}

	/**
	 * Mutates the same cached object that InitQiYu passes to FUnicorn.options.
	 */
	public void setQiyuRightAvatar(String rightAvatar){
		getMyUICustomization().rightAvatar=rightAvatar;
	}

	/**
	 * Null notifyUtil and an empty title are replaced with defaults. Nothing is shown while
	 * FeedBackQiYuActivity is on top. Otherwise the notification's intent targets DaemonService
	 * with Type and OrderId extras, and a push_qiyu_msg local broadcast follows.
	 */
	public void displayQiYuNotification(NotificationUtil notifyUtil,String title,String content){
		if(notifyUtil==null){
			notifyUtil = new NotificationUtil(BaseApplication.this);
		}
		if(TextUtils.isEmpty(title)){
			title="客服回复新消息";
		}
		if(!Utility.isTop(this, FeedBackQiYuActivity.class)) {
			Intent qiYuIntent = new Intent(this,DaemonService.class);
			qiYuIntent.putExtra("Type",28);
			qiYuIntent.putExtra("OrderId","0");
			notifyUtil.displayNotification(title,content,
					qiYuIntent, 10, 1);
			Intent intent0 = new Intent("push_qiyu_msg");
			Utility.sendLocalBroadcast(BaseApplication.this, intent0);
		}
	}

	/**
	 * Registers two chat hooks: member lookups are answered from the user info config, and
	 * new-message counts go to BaseApplicationFunction. The content argument is not passed on, and
	 * login-state changes are only logged.
	 */
	private void InitJMessage(){
		ChatUtil.init(this);
		ChatUtil.onCallReceiverMember onCallReceiverMember=new ChatUtil.onCallReceiverMember() {
			@Override
			public FinalsChatMemberModel getFinalsChatMemberModel(String userName) {
				return getBaseUserInfoConfig().getFinalsChatMemberModel(userName);
			}
		};
		ChatUtil.setOnCallReceiverMember(onCallReceiverMember);
		ChatUtil.onReceiveNewMessage message=new ChatUtil.onReceiveNewMessage() {
			@Override
			public void onReceiveNewMessageCount(int TalkType, long groupId, String GroupUserName, String GroupAppKey, int ReceiveMessageCount, String content) {
				getBaseApplicationFunction().onReceiveNewMessageCount(TalkType,groupId,GroupUserName,GroupAppKey,ReceiveMessageCount);
			}

			@Override
			public void onLoginStateChange(int state) {
				FLog.e("Finals","登录状态变化"+state);
			}
		};
		ChatUtil.setonReceiveNewMessage(message);
	}

	public BaseCityConfig getBaseCityConfig() {
		if (mBaseCityConfig == null)
			mBaseCityConfig = new BaseCityConfig(this);
		return mBaseCityConfig;
	}

	public FinalsCode getFinalsCode(){
		if(mFinalsCode==null)
			mFinalsCode=new FinalsCode();
		return mFinalsCode;
	}

	/**
	 * Idempotent: Init runs only when the instance is first created.
	 */
	private void InitBaseFunction() {
		if (mApplicationFunction == null) {
			mApplicationFunction = new BaseApplicationFunction(this);
			mApplicationFunction.Init();
		}
	}

	public BaseApplicationFunction getBaseApplicationFunction() {
		InitBaseFunction();
		return mApplicationFunction;
	}

	/**
	 * Nulling the field lets getBaseApplicationFunction build and Init a new instance if anything
	 * asks for it after teardown.
	 */
	private void DestroyAppFunction() {
		if (mApplicationFunction != null) {
			mApplicationFunction.onDestroy();
			mApplicationFunction = null;
		} else
			Log.i("Finals", "mApplicationFunction== NULL");
	}

	/**
	 * Always a JPushUtil; getThirdPushUtil keeps a separate, independently created helper.
	 */
	public PushBaseUtil getPushUtil() {
		if (mBaseUtil == null)
			mBaseUtil = new JPushUtil(this);
		return mBaseUtil;
	}

	public ThirdPushUtil getThirdPushUtil(){
		if(thirdPushUtil==null)
			thirdPushUtil=new ThirdPushUtil(this);
		return thirdPushUtil;
	}

	public LocationBean getLocationBean() {
		if (mLocationBean == null)
			mLocationBean = new LocationBean(this);
		return mLocationBean;
	}

	public LocationBean getLastUploadLocation(){
		if(mLastUploadLocation==null)
			mLastUploadLocation=new LocationBean(this,"Last_Local_Bean");
		return mLastUploadLocation;
	}

	public BaseSystemConfig getBaseSystemConfig() {
		if (mBaseSystemConfig == null)
			mBaseSystemConfig = new BaseSystemConfig(this);
		return mBaseSystemConfig;
	}

	public BaseUserInfoConfig getBaseUserInfoConfig() {
		if (mBaseUserInfoConfig == null)
			mBaseUserInfoConfig = new BaseUserInfoConfig(this);
		return mBaseUserInfoConfig;
	}

	public BaseAppConfig getBaseAppConfig() {
		if (mBaseAppConfig == null)
			mBaseAppConfig = new BaseAppConfig(this);
		return mBaseAppConfig;
	}

	public VoiceAddressList getVoiceAddressList(){
		if(voiceAddressList==null)
			voiceAddressList=new VoiceAddressList(this);
		return voiceAddressList;
	}

	/**
	 * Shares the single AudioPlayer from getAudioPlayer, so speech and other playback use one
	 * player.
	 */
	public SpeakOrderUtils getSpeakOrderUtils() {
		if (speakOrderUtils == null)
			speakOrderUtils = new SpeakOrderUtils(this,getAudioPlayer());
		return speakOrderUtils;
	}

	private void DestroySpeakUtils() {
		if (speakOrderUtils != null)
			speakOrderUtils.onDestroy();
	}

	public AudioPlayer getAudioPlayer() {
		if (mAudioPlayer == null)
			mAudioPlayer = new AudioPlayer(this);
		return mAudioPlayer;
	}

	/**
	 * Nulls the field so getAudioPlayer creates a new player if called after teardown.
	 */
	private void DestroyAudioPlayer() {
		if (mAudioPlayer != null) {
			mAudioPlayer.Destory();
			mAudioPlayer = null;
		}
	}

	private void InitActivityLifeCallback(){
		mActivityLifecycleCallbacks=new FActivityLifecycleCallbacks(this);
	}

	/**
	 * Returns null until onCreate runs InitActivityLifeCallback, and stays null in processes other
	 * than the main one.
	 */
	public FActivityLifecycleCallbacks getFActivityLifecycleCallbacks() {
		return mActivityLifecycleCallbacks;
	}

	/**
	 * 更新聊天窗口
	 */
	public void UpdateChatPanel(){
		if(mActivityLifecycleCallbacks!=null){
			mActivityLifecycleCallbacks.UpdateChatPanel();
		}
	}

	/**
	 * 展示通知窗口
	 */
	public void showTipsDialog(String textString, String contentString, String urlString, boolean isShow){
		if(mActivityLifecycleCallbacks!=null){
			mActivityLifecycleCallbacks.showTipsDialog(textString,contentString,urlString,isShow);
		}
	}

	/**
	 * 关闭通知窗口
	 */
	public void HideTipsDialog(){
		if(mActivityLifecycleCallbacks!=null){
			mActivityLifecycleCallbacks.HideTipsDialog();
		}
	}

	/**
	 * 显示群公告
	 */
	public void UpdateGroupMessage(){
		// The notice is shown only when the callbacks exist and the user config returns group
		// info.
		if(mActivityLifecycleCallbacks!=null){
			GroupInfoModel model=getBaseUserInfoConfig().getGroupInfoModel();
			if(model!=null)
				mActivityLifecycleCallbacks.UpdateGroupMessage(model.getGroupNotice());
		}
	}

	/**
	 * 显示广播消息
	 */
	public void UpdateGroupPersionMessage(String textString){
		// With 10 messages already queued, further text is dropped rather than queued, and the
		// callbacks are notified only when a message is accepted.
		if(GroupPersionMessages!=null&&GroupPersionMessages.size()<10) {
			GroupPersionMessages.add(textString);
			if(mActivityLifecycleCallbacks!=null){
				mActivityLifecycleCallbacks.UpdateGroupPersionMessage();
			}
		}
	}

	/**
	 * 显示红包弹框
 	 */
	@FCallback(name = CommonPushBroadcastReceiver.class)
	public void ShowSmallRedPackage() {
		if (mActivityLifecycleCallbacks != null)
			mActivityLifecycleCallbacks.ShowSmallRedPackage();
	}
	/**
	 * Calls onDestroy but keeps the reference, so the forwarders above still reach the released
	 * object until the process exits.
	 */
	private void ReleaseActivityLifeCallback(){
		if(mActivityLifecycleCallbacks!=null){
			mActivityLifecycleCallbacks.onDestroy();
		}
	}

	/**
	 * 启动Service
	 */
	public void StartFinalsOService(Intent service){
			try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				startForegroundService(service);
			}else{
				startService(service);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
