/*
 * Gathers app-wide helpers owned by a BaseApplication: re-login and profile refresh, config and
 * order requests, chat unread counts and notifications, speech and tone playback, vibration,
 * location and screen capture. Most resources are created lazily on first use (speech engine
 * start, audio player, location client, screen-shot manager) and tracked by flags, so onDestroy
 * only releases what was actually started. Login and self-info requests each keep at most one
 * request in flight by stopping the previous thread, and every callback clears the field. Init
 * must run first: it creates the speech helper and registers the media-store observer that reports
 * new system screenshots. Location fixes flow from the client through mLocationListener into the
 * application's LocationBean.
 */
package com.milanix.beltanex.worker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.alvirel.activity.MainVoiceActivity;
import com.alvirel.common.FileUtils;
import com.alvirel.nav.FBDLocation;
import com.alvirel.nav.FLocationClient;
import com.alvirel.nav.FLocationOption;
import com.alvirel.nav.impl.BaiduLocationClient;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.screen.OnScreenCastCallback;
import com.alvirel.screen.ScreenShotManager;
import com.alvirel.service.DaemonService;
import com.alvirel.service.SpeakTextUtil;
import com.alvirel.util.AudioPlayerUtils;
import com.milanix.beltanex.lib.util.NotificationUtil;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.acom.BaseUserInfoConfig;
import com.milanix.beltanex.worker.acom.LocationBean;
import com.milanix.beltanex.worker.activity.RedPacketActivity;
import com.milanix.beltanex.worker.activity.ScreenShotActivity;
import com.milanix.beltanex.worker.asyn.net.NetConnectionConfirmAssignedOrder;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetBaseConfig;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetCityConfig;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetGroupInfo;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetMySelfInfo;
import com.milanix.beltanex.worker.asyn.net.NetConnectionLogin;
import com.milanix.beltanex.worker.asyn.net.NetConnectionRecommendStatics;
import com.milanix.beltanex.worker.asyn.net.NetConnectionUploadLocation;
import com.milanix.beltanex.worker.bean.PriceRuleItem;
import com.milanix.beltanex.worker.req.CityConfigReq;
import com.milanix.beltanex.worker.service.LocationService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 应用级功能：登录与退出、定位服务、语音与提示音、推送后的刷新请求、截屏等
 */
public class BaseApplicationFunction {
	// 红包通知的编号
	private static final int RED_BAG_NOTIFY_ID = 0x30;

	/**
	 * Owning application through which every config object, the context, the lifecycle callbacks
	 * and the services are reached.
	 */
	BaseApplication mApplication;
	SpeakTextUtil mSpeakTextUtil;
	/**
	 * True once mSpeakTextUtil.onCreate has run; UseSpeakUtil and onDestroy both depend on it.
	 */
	boolean isSpeakInit = false;
	AudioPlayerUtils mAudioPlayerUtils;
	FLocationClient mLocationClient;
	/**
	 * Set by InitBaiduLocation and cleared in onDestroy; IsInitLocationClient requires it together
	 * with a live client.
	 */
	boolean isLocationInit = false;
	ScreenShotManager mScreenShotManager;
	/**
	 * Request currently in flight, or null when none is pending.
	 */
	NetConnectionLogin mLoginConnection;
	NetConnectionGetMySelfInfo mSelfInfoConnection;

	public BaseApplicationFunction(BaseApplication application) {
		mApplication = application;
	}

	/**
	 * 应用启动时调用；语音引擎和播放器在第一次使用时才初始化
	 */
	public void Init() {
		mSpeakTextUtil = new SpeakTextUtil(mApplication);
		// The new speech helper is not started here, so the flag is reset and the first
		// UseSpeakUtil call runs onCreate.
		isSpeakInit = false;
		WatchScreenShot();
	}

	/** 系统截屏:媒体库里新增的截图交给FActivityLifecycleCallbacks.onScreenShot */
	ContentObserver mScreenShotObserver;
	/**
	 * Path last reported, so repeated change notifications that still find the same newest image
	 * report it only once.
	 */
	String mLastScreenShot;

	private void WatchScreenShot() {
		// The handler is bound to the main looper, so onChange and the lifecycle callback it calls
		// run on the main thread.
		mScreenShotObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
			@Override
			public void onChange(boolean selfChange) {
				String path = LatestScreenShot();
				if (path == null || path.equals(mLastScreenShot) || mApplication.getFActivityLifecycleCallbacks() == null)
					return;
				mLastScreenShot = path;
				mApplication.getFActivityLifecycleCallbacks().onScreenShot(path);
			}
		};
		// With notifyForDescendants true, changes to individual image URIs under the collection
		// also trigger onChange.
		mApplication.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
				mScreenShotObserver);
	}

	/** 最新一张图片是10秒内加入、路径含screenshot的截图时返回它的路径 */
	private String LatestScreenShot() {
		Cursor cursor = null;
		try {
			// Sorting by DATE_ADDED descending puts the newest image in the first row, which is
			// the only row read.
			cursor = mApplication.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED}, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor == null || !cursor.moveToFirst())
				return null;
			String path = cursor.getString(0);
			// DATE_ADDED is in seconds, so the clock is divided by 1000 first; an image added at
			// second 1000 and checked at 1008 differs by 8 and counts as recent.
			boolean recent = Math.abs(System.currentTimeMillis() / 1000 - cursor.getLong(1)) <= 10;
			return recent && path != null && path.toLowerCase().contains("screenshot") ? path : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The cursor is closed on every return path, including the early null returns and
			// exceptions.
			if (cursor != null)
				cursor.close();
		}
	}

	public void onDestroy() {
		if (mScreenShotObserver != null)
			mApplication.getContentResolver().unregisterContentObserver(mScreenShotObserver);
		if (mLoginConnection != null) {
			mLoginConnection.StopThread();
			mLoginConnection = null;
		}
		if (mSelfInfoConnection != null) {
			mSelfInfoConnection.StopThread();
			mSelfInfoConnection = null;
		}
		// The speech helper is only destroyed when onCreate actually ran on it.
		if (mSpeakTextUtil != null && isSpeakInit)
			mSpeakTextUtil.onDestroy();
		isSpeakInit = false;
		if (mAudioPlayerUtils != null)
			mAudioPlayerUtils.onDestroy();
		if (mLocationClient != null) {
			// The listener is removed before the client is destroyed, and the client is dropped so
			// a later getLocationClient builds a new one.
			mLocationClient.unRegisterLocationListener(mLocationListener);
			mLocationClient.onDestroy();
			mLocationClient = null;
		}
		isLocationInit = false;
		if (mScreenShotManager != null) {
			mScreenShotManager.onDestroy();
			mScreenShotManager = null;
		}
	}

	/************************** 登录与用户信息 **************************/

	/**
	 * 用保存的手机号和密码重新登录，成功后启动定位服务
	 */
	public void StartLogin(int loginType) {
		final BaseUserInfoConfig userInfo = mApplication.getBaseUserInfoConfig();
		// Without a saved phone and password there is nothing to log in with, so the call does
		// nothing.
		if (!userInfo.isSaveUserPhoneAndPass())
			return;
		if (mLoginConnection != null)
			mLoginConnection.StopThread();
		mLoginConnection = new NetConnectionLogin(mApplication, false, false, new NetConnectionThread.FRequestCallBack() {
			@Override
			public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
				// Each callback clears the field so onDestroy or the next StartLogin does not stop
				// a request that has already ended.
				mLoginConnection = null;
				StartLocationService();
			}

			@Override
			public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
				mLoginConnection = null;
				Utility.toastGolbalMsg(mApplication, mCode.getMessage());
			}

			@Override
			public void onCanceled(Object connection) {
				mLoginConnection = null;
			}
		}, loginType);
		mLoginConnection.PostData(userInfo.getUserPhone(), userInfo.getPassword());
	}

	/**
	 * 清除登录信息（保留手机号，方便再次登录）
	 */
	public void clearUsreInfo() {
		BaseUserInfoConfig userInfo = mApplication.getBaseUserInfoConfig();
		// The phone number is kept while token, password and user id are blanked; the start-work
		// state is also reset to 0.
		userInfo.setToken("");
		userInfo.setPassword("");
		userInfo.setUserId("");
		mApplication.getBaseAppConfig().setStartWorkState(0);
	}

	/**
	 * 刷新个人信息。SubType 为1时是推荐订单推送，刷新后弹出推荐订单提示
	 */
	public void StartUpdateSelInfo(final int SubType, String VoiceUrl, String NotifyID) {
		// A newer refresh replaces any pending one; SubType, VoiceUrl and NotifyID go into the
		// request and are read back from the connection on success.
		if (mSelfInfoConnection != null)
			mSelfInfoConnection.StopThread();
		mSelfInfoConnection = new NetConnectionGetMySelfInfo(mApplication, new NetConnectionThread.FRequestCallBack() {
			@Override
			public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
				mSelfInfoConnection = null;
				NetConnectionGetMySelfInfo info = (NetConnectionGetMySelfInfo) connection;
				Utility.sendLocalBroadcast(mApplication, new Intent("push_update_user_data"));
				// 群聊禁言状态随资料刷新（推送 21 类型 3）
				mApplication.UpdateChatPanel();
				// The recommendation tip uses the values echoed by the connection, not the method
				// arguments.
				if (info.getSubType() == 1 && mApplication.getFActivityLifecycleCallbacks() != null) {
					mApplication.getFActivityLifecycleCallbacks().ShowRecommendTips(info.getVoiceUrl(),
							info.getNotifyID());
				}
			}

			@Override
			public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
				mSelfInfoConnection = null;
			}

			@Override
			public void onCanceled(Object connection) {
				mSelfInfoConnection = null;
			}
		});
		mSelfInfoConnection.PostData(SubType, VoiceUrl, NotifyID);
	}

	/**
	 * 在线时长和完成单量都达到城市设置时，每天提醒一次注意休息
	 */
	public void ShowCareDriverDialog() {
		PriceRuleItem rule = mApplication.getBaseCityConfig().getUserPriceRuleItem();
		long careMinutes = rule.getDriverOnlineTimeCare();
		// A care time of 0 or less in the city rule disables the reminder.
		if (careMinutes <= 0)
			return;
		long onlineMinutes = mApplication.getBaseUserInfoConfig().getOnlineTimeInt();
		int finishNum = mApplication.getBaseAppConfig().getTodayFinishNum();
		// Both thresholds must be reached; e.g. care 600 minutes and 15 orders with 650 minutes
		// online and 20 orders passes.
		if (onlineMinutes < careMinutes || finishNum < rule.getDriverCareOrderCount())
			return;
		// The key holds the current day, so the reminder can show at most once per calendar day;
		// the flag is stored before the dialog is shown.
		String key = "CareDriver_" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
		if ("1".equals(mApplication.getBaseAppConfig().getAlreadyClick(key)))
			return;
		mApplication.getBaseAppConfig().setAlreadyClick(key, "1");
		// Minutes are split into hours and remainder, so 650 online minutes reads as 10 hours 50
		// minutes.
		mApplication.showTipsDialog("温馨提示",
				"您今天已在线" + (onlineMinutes / 60) + "小时" + (onlineMinutes % 60) + "分钟，完成" + finishNum + "单，辛苦了，请注意休息",
				"", true);
	}

	/************************** 网络请求 **************************/

	/**
	 * 确认接受推荐（指派）订单
	 */
	public void ConfirmAssignOrder(String orderID) {
		NetConnectionConfirmAssignedOrder connection = new NetConnectionConfirmAssignedOrder(mApplication,
				new NetConnectionThread.FRequestCallBack() {
					@Override
					public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
						// A successful confirmation broadcasts "update_my_order" so order screens
						// reload.
						Utility.sendLocalBroadcast(mApplication, new Intent("update_my_order"));
					}

					@Override
					public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
						Utility.toastGolbalMsg(mApplication, mCode.getMessage());
					}

					@Override
					public void onCanceled(Object connection) {
					}
				});
		connection.PostData(orderID);
	}

	/**
	 * 重新获取基础配置（删除缓存后请求）
	 */
	public void UpdateBaseConfig() {
		NetConnectionGetBaseConfig connection = new NetConnectionGetBaseConfig(mApplication, null);
		connection.DelConfigFile();
		connection.PostData();
	}

	public void UpdateCityConfig(CityConfigReq cityConfigReq) {
		new NetConnectionGetCityConfig(mApplication, null).PostData(cityConfigReq);
	}

	/**
	 * 获取车队群组信息，成功后刷新群公告
	 */
	public void GetChatGroup() {
		NetConnectionGetGroupInfo connection = new NetConnectionGetGroupInfo(mApplication,
				new NetConnectionThread.FRequestCallBack() {
					@Override
					public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
						mApplication.UpdateGroupMessage();
						mApplication.UpdateChatPanel();
					}

					@Override
					public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
					}

					@Override
					public void onCanceled(Object connection) {
					}
				});
		// The stored group id is sent as a string.
		connection.PostData("" + mApplication.getBaseAppConfig().getGroupid());
	}

	public void StartRecommendStatic(String url, int type) {
		new NetConnectionRecommendStatics(mApplication, null).PostData(url, type);
	}

	/************************** 聊天与通知 **************************/

	/**
	 * 收到新的聊天消息：TalkType 0 群聊，1 单聊（按对方用户名记未读数）
	 */
	public void onReceiveNewMessageCount(int TalkType, long groupId, String userName, String appKey, int count) {
		FActivityLifecycleCallbacks callbacks = mApplication.getFActivityLifecycleCallbacks();
		// Group unread counts are stored as one total, single-chat counts per userName.
		if (TalkType == 0) {
			mApplication.getBaseAppConfig().setUnReadChatMessageCount(count);
			Activity activity = callbacks == null ? null : callbacks.getCurrentActivity();
			// Only a MainVoiceActivity in front gets its unread badge refreshed directly.
			if (activity instanceof MainVoiceActivity)
				((MainVoiceActivity) activity).refreshUnReadCount();
			mApplication.UpdateChatPanel();
		} else if (TalkType == 1) {
			mApplication.getBaseAppConfig().setUnReadSingleChatMessageCount(userName, count);
			if (callbacks != null)
				callbacks.refreshUnReadCount(userName, count);
		}
		// The message tone (type 25) plays for either chat kind, only when the count is positive
		// and the ring setting is on.
		if (count > 0 && mApplication.getBaseSystemConfig().isPlayRingNewMessage())
			UseSpeakUtil(25);
	}

	/**
	 * 红包通知，点击打开红包页
	 */
	public void pushRedBagNotification(String redPacketId, String redPacketType, String content) {
		Intent intent = new Intent(mApplication, RedPacketActivity.class);
		intent.putExtra("FromFlag", "Notification");
		intent.putExtra("RedPacketId", redPacketId);
		intent.putExtra("RedPacketType", redPacketType);
		// NEW_TASK is needed because the activity is launched from the application context rather
		// than an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Every red-packet notification uses the same id; an empty content falls back to a default
		// text.
		new NotificationUtil(mApplication).displayNotification("红包提醒",
				TextUtils.isEmpty(content) ? "您收到一个红包" : content, intent, RED_BAG_NOTIFY_ID);
	}

	/************************** 语音、提示音、震动 **************************/

	/**
	 * 语音与提示音：17 播报文字，18 停止播报，19 暂停，20 继续，21/22 新订单提示音，23/24 叮咚，25 消息提示音，29/30 到账
	 */
	public void UseSpeakUtil(int type) {
		UseSpeakUtil(type, "");
	}

	public void UseSpeakUtil(int type, String text) {
		// Creates the helper here as well, for calls made without an Init or after it.
		if (mSpeakTextUtil == null)
			mSpeakTextUtil = new SpeakTextUtil(mApplication);
		// 还没有播放过时，停止、暂停、继续都无事可做
		if (!isSpeakInit && (type == 18 || type == 19 || type == 20 || type == 22 || type == 24 || type == 30))
			return;
		// onCreate runs once, just before the first command that actually plays something.
		if (!isSpeakInit) {
			isSpeakInit = true;
			mSpeakTextUtil.onCreate();
		}
		// Commands reach the speech helper as an Intent with "Type" and "Text" extras; the
		// single-argument overload sends empty text.
		Intent intent = new Intent();
		intent.putExtra("Type", type);
		intent.putExtra("Text", text);
		mSpeakTextUtil.DoFunction(intent);
	}

	private AudioPlayerUtils getAudioPlayerUtils() {
		if (mAudioPlayerUtils == null)
			mAudioPlayerUtils = new AudioPlayerUtils(mApplication);
		return mAudioPlayerUtils;
	}

	/**
	 * 按订单类型、发单方式、订单状态、子类型播放配置的语音
	 */
	public void PlayAudio(String orderType, String sendType, String orderState, String subType) {
		getAudioPlayerUtils().PlayAudio(orderType, sendType, orderState, subType);
	}

	public void PlayAudio(String url) {
		getAudioPlayerUtils().PlayAudio(url);
	}

	public void StopPlayAudio() {
		if (mAudioPlayerUtils != null)
			mAudioPlayerUtils.StopPlayAudio();
	}

	/**
	 * 震动 count 次（设置中关闭震动时不震）
	 */
	public void StartVibrator(int count) {
		// Nothing happens for a count of 0 or less, or unless the vibrate setting is exactly 1.
		if (count <= 0 || mApplication.getBaseAppConfig().getVibratorOn() != 1)
			return;
		Vibrator vibrator = (Vibrator) mApplication.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator == null)
			return;
		// The pattern alternates wait and vibrate durations of 500 ms each, so count 2 gives four
		// entries and two buzzes; repeat index -1 plays it once.
		long[] pattern = new long[count * 2];
		for (int i = 0; i < pattern.length; i++)
			pattern[i] = 500;
		try {
			// Failures from the system vibrator are printed and ignored.
			vibrator.vibrate(pattern, -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 放弃（action 1）或超时未处理（action 2）推送的订单：停止播报、提示音和震动
	 */
	public void NoAnswer(int action, int isAssignment, String orderID) {
		// action, isAssignment and orderID are only logged; the same stop steps run for every
		// value.
		Log.i("Finals", "NoAnswer " + action + " " + isAssignment + " " + orderID);
		// Sends types 18 and 22; both return early in UseSpeakUtil if speech was never started.
		UseSpeakUtil(18);
		UseSpeakUtil(22);
		StopPlayAudio();
		Vibrator vibrator = (Vibrator) mApplication.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null)
			vibrator.cancel();
	}

	/**
	 * 通知系统相册扫描新图片
	 */
	public void ScannImage(String path) {
		if (!TextUtils.isEmpty(path))
			MediaScannerConnection.scanFile(mApplication, new String[] { path }, null, null);
	}

	/************************** 定位 **************************/

	public void StartLocationService() {
		mApplication.StartFinalsOService(new Intent(mApplication, LocationService.class));
	}

	public void StopLocationService() {
		mApplication.stopService(new Intent(mApplication, LocationService.class));
		// The client held here is also stopped when it reports being started.
		if (mLocationClient != null && mLocationClient.isStarted())
			mLocationClient.stop();
	}

	public void StopDaemonService() {
		mApplication.stopService(new Intent(mApplication, DaemonService.class));
	}

	public FLocationClient getLocationClient() {
		if (mLocationClient == null)
			mLocationClient = new BaiduLocationClient(mApplication);
		return mLocationClient;
	}

	public boolean IsInitLocationClient() {
		// Needs both the flag and a client, since onDestroy clears the client.
		return isLocationInit && mLocationClient != null;
	}

	/**
	 * 按城市设置的定位方式初始化定位并开始定位，结果保存到 LocationBean
	 */
	public void InitBaiduLocation() {
		FLocationClient client = getLocationClient();
		FLocationOption option = new FLocationOption();
		int providerType = mApplication.getBaseCityConfig().getUserPriceRuleItem().getGpsProviderType();
		// Provider type 0 selects device sensors, 2 battery saving, and every other value high
		// accuracy.
		if (providerType == 0) {
			option.setLocationMode(FLocationOption.LocationMode.Device_Sensors);
		} else if (providerType == 2) {
			option.setLocationMode(FLocationOption.LocationMode.Battery_Saving);
		} else {
			option.setLocationMode(FLocationOption.LocationMode.Hight_Accuracy);
		}
		// GPS is enabled only when the system setting equals 1.
		option.setOpenGps(mApplication.getBaseSystemConfig().getOpenGPS() == 1);
		option.setProdName(mApplication.getPackageName());
		client.InitLocationConfig(option);
		// Removing the listener first keeps repeated initialisation from registering it twice.
		client.unRegisterLocationListener(mLocationListener);
		client.registerLocationListener(mLocationListener);
		isLocationInit = true;
		// 客户端可能已由 FBDLocationThread 启动，此时 start 不再定位，改为请求一次
		StartBaiduLocation();
	}

	public void StartBaiduLocation() {
		FLocationClient client = getLocationClient();
		// A started client is asked for one more fix; otherwise it is started.
		if (client.isStarted()) {
			client.requestLocation();
		} else {
			client.start();
		}
	}

	/**
	 * 请求一次定位
	 */
	public void RequestLocation() {
		// The first request runs the full setup; later ones only trigger a location.
		if (!IsInitLocationClient()) {
			InitBaiduLocation();
		} else {
			StartBaiduLocation();
		}
	}

	public void RequestPostion() {
		RequestLocation();
	}

	/**
	 * 上传当前位置
	 */
	public void UploadLocation() {
		new NetConnectionUploadLocation(mApplication, null).PostData(1);
	}

	FLocationClient.FBDLocationListener mLocationListener = new FLocationClient.FBDLocationListener() {
		@Override
		public void onReceiveLocation(FBDLocation location) {
			// Fixes that are missing, zero or Double.MIN_VALUE in either coordinate are dropped,
			// leaving the previous values in LocationBean.
			if (location == null || location.getLatitude() == 0 || location.getLongitude() == 0
					|| location.getLatitude() == Double.MIN_VALUE || location.getLongitude() == Double.MIN_VALUE)
				return;
			LocationBean bean = mApplication.getLocationBean();
			bean.setLatitude(location.getLatitude());
			bean.setLongitude(location.getLongitude());
			// City and district are updated together and only when the fix carries a city; the
			// address likewise needs to be non-empty.
			if (!TextUtils.isEmpty(location.getCity())) {
				bean.setCity(location.getCity());
				bean.setCounty(location.getDistrict());
			}
			if (!TextUtils.isEmpty(location.getAddress()))
				bean.setAddress(location.getAddress());
		}
	};

	/************************** 截屏 **************************/

	public ScreenShotManager getScreenShotManager() {
		// The manager is only created on API 21 or later; below that it stays null and the
		// screen-shot methods treat null as unavailable.
		if (mScreenShotManager == null && Build.VERSION.SDK_INT >= 21)
			mScreenShotManager = new ScreenShotManager(mApplication);
		return mScreenShotManager;
	}

	/**
	 * 已获得截屏权限时返回 true；否则打开授权页面（结果以 requestCode 返回）并返回 false
	 */
	public boolean isCanOpenScreenShot(Activity activity, int requestCode, int type, int subType) {
		ScreenShotManager manager = getScreenShotManager();
		if (manager == null)
			return false;
		if (manager.isInit())
			return true;
		// Type and SubType are forwarded to the permission activity, whose result comes back to
		// the caller under requestCode.
		Intent intent = new Intent(activity, ScreenShotActivity.class);
		intent.putExtra("Type", type);
		intent.putExtra("SubType", subType);
		activity.startActivityForResult(intent, requestCode);
		return false;
	}

	public void startScreenShot(Activity activity, int requestCode) {
		ScreenShotManager manager = getScreenShotManager();
		if (manager != null)
			manager.startScreenShot(activity, requestCode);
	}

	public void InitMediaProjection(Intent intent) {
		ScreenShotManager manager = getScreenShotManager();
		if (manager != null)
			manager.InitMediaProjection(intent);
	}

	/**
	 * 截取当前屏幕，结果通过 callback 返回
	 */
	public void StartShotCast(OnScreenCastCallback callback) {
		ScreenShotManager manager = getScreenShotManager();
		// Without a manager or granted permission the callback gets a failure message and no
		// capture starts.
		if (manager == null || !manager.isInit()) {
			if (callback != null)
				callback.onScreenCastFail("没有截屏权限");
			return;
		}
		manager.setScreenCastCallback(callback);
		// Captures are written under the download directory from FileUtils.
		File root = FileUtils.getDownloadFile(mApplication);
		manager.StartShotCast(0, null, root, 500);
	}

	public void StopShotCast() {
		// Only an existing manager has its capture thread destroyed; none is created here.
		if (mScreenShotManager != null)
			mScreenShotManager.DestroyThread();
	}
}
