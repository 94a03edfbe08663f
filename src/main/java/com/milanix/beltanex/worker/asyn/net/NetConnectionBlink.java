/*
 * Runs the activation request on a background thread and stores the server's configuration from
 * the reply. doInBackground starts location, fills a BindLinkReq with device details, encrypts it
 * into a "Data" parameter, then tries each configured server in turn until one answers with state
 * 1 or the task is cancelled. ParseData then copies URLs, keys, server time, update settings and
 * config versions from the "Body" JSON into the application's config objects. It also deletes
 * cached config files whose version changed. StopThread stops location before the inherited stop.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.milanix.beltanex.lib.util.DeviceUtils;
import com.alvirel.common.FileUtils;
import com.alvirel.common.QQCrypterAll;
import com.alvirel.common.device.TelephonyInfo;
import com.alvirel.finalsmaplibs.util.FinalsMapUtils;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.lib.util.FBDLocationThread;
import com.milanix.beltanex.lib.util.FormatUtile;
import com.milanix.beltanex.worker.acom.BaseSystemConfig;
import com.milanix.beltanex.worker.global.ConstGloble;
import com.milanix.beltanex.worker.req.BindLinkReq;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 激活接口
 * 
 */
public class NetConnectionBlink extends NetConnectionThread{

	/**
	 * Starts with no URL; the URL is chosen per server inside doInBackground.
	 */
	public NetConnectionBlink(Context mContext,com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
		super(mContext, false, false, "", mCallback);
		// Field initializers run right after super(), before this line, so the "= null" on the
		// field below does not overwrite this assignment.
		mFbdLocation = new FBDLocationThread(this.mContext, mApplication);
	}
	
	FBDLocationThread mFbdLocation = null;
	
	@Override
	public void PostData() {
		super.PostData("", 1 , new ArrayList<BaseNetConnection.NameValue>());
	}
	
	@Override
	protected BaseNetConnection.ResponseCode doInBackground(String... urls) {
		
		// A location start failure is only printed; activation continues without it.
		if (mFbdLocation != null) {

			try {
				mFbdLocation.StartLocation();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		
		BindLinkReq req = new BindLinkReq();
		// Tablets report device type "3", everything else "4".
		if (DeviceUtils.isTablet(mContext)) {
			req.setDeviceType("3");
		} else {
			req.setDeviceType("4");
		}
		req.setModel(DeviceUtils.getMobileModel());
		req.setIMEI(DeviceUtils.getIMEI(mContext));
		req.setWLan(DeviceUtils.getMAC(mApplication));
		// Index 0 of the resolution array is used as width and index 1 as height.
		Integer[] intList = DeviceUtils.getResolution(mContext);
		req.setScreenHeight(String.valueOf(intList[1]));
		req.setScreenWidth(String.valueOf(intList[0]));
		if (DeviceUtils.isRoot()) {
			req.setRooted("1");
		} else {
			req.setRooted("0");
		}
		req.setNetWork(DeviceUtils.getNetType(mContext));
		TelephonyInfo tp = new TelephonyInfo(mContext);
		tp.Init();
		req.setSim1Sn(tp.getImeiSIM1());
		req.setSim2Sn(tp.getImeiSIM2());
		req.setBluetooth(DeviceUtils.getBlueTooth(mContext));
		req.setOSVer(DeviceUtils.getOSVesion());
		req.setOSCore(System.getProperty("os.version"));
		req.setAndroidId(DeviceUtils.getAndroidID(mContext));
		req.setManufacturer(DeviceUtils.getManufacturer());
		req.setSerial(DeviceUtils.getAndroidSerial());
		String param = null;
		
		// The request is serialised with toString and encrypted with a fixed key, since no server
		// key exists yet at activation time.
		try {
			param = QQCrypterAll.encrypt(req.toString(), "ENCRYPT_KEY_PLACEHOLDER");
		} catch (Exception e) {
			e.printStackTrace();
			// Returns before any network call, so no server is tried when encryption fails.
			return BaseNetConnection.ResponseCode.getEncryptError();// 加密失败
		}
		
		// Added to the inherited parameter list that each super.doInBackground call below sends.
		params.add(new BaseNetConnection.NameValue("Data", param));
		
		String[] host = null;
		if (0 == 0) {
			host = ConstGloble.SERVER_URL;
		}
		
		// Returned unchanged if the host list is empty.
		BaseNetConnection.ResponseCode mCode = BaseNetConnection.ResponseCode.UnKnownError();
		
		// 循环服务器路由，直到找到符合的路由
		for (int i = 0; i < host.length; i++) {
			// The route path is appended to each host, so every SERVER_URL entry must end with a
			// separator.
			url = host[i] + "AshxHandler/RouteHandler.ashx";
			mCode = super.doInBackground(urls);
			
			if (isCancelled() || mCode.getState() == 1) {
				break;
			}
		}
		
		return mCode;
	}
	
	@Override
	protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode)
			throws Exception {
		// An empty or missing Body yields state 0 without touching any stored config.
		String bodyString = mCode.getJsonObject()
				.optString("Body");
		if (TextUtils.isEmpty(bodyString)) {
			return new BaseNetConnection.ResponseCode(0, "服务器返回Body为NULL");
		} else {
			JSONObject mBody = new JSONObject(bodyString);

			BaseSystemConfig baseSystemConfig = mApplication
					.getBaseSystemConfig();
			// getString throws if BaseUrl, PagesUrl, DriverUrl, Did or NewKey is missing, and the
			// exception leaves ParseData with only part of the config written; the other keys fall
			// back to defaults.
			baseSystemConfig.setBaseUrl(mBody.getString("BaseUrl"));
			baseSystemConfig.setPageUrl(mBody.getString("PagesUrl"));
			baseSystemConfig.setUserUrl(mBody.getString("DriverUrl"));
			baseSystemConfig.setUploadUrl(mBody.optString("UploadUrl", ""));

			baseSystemConfig.setDriverPushOrderUrl(mBody
					.optString("DriverPushOrderUrl"));
			baseSystemConfig.setUploadOrderUrl(mBody
					.optString("UploadOrderUrl", ""));
			baseSystemConfig.setFeedBackUrl(mBody
					.optString("FeedBackUrl", ""));
			baseSystemConfig.setDriverTeamBaseUrl(mBody.optString("DriverTeamBaseUrl"));
			baseSystemConfig.setIMUrl(mBody.optString("IMUrl", ""));
			
			baseSystemConfig.setDid(mBody.getString("Did"));
			// NewKey is the key later requests use to encrypt their Data parameter.
			baseSystemConfig.setNewKey(mBody.getString("NewKey"));

			baseSystemConfig.setSysTime(mBody.optString("SysTime"));
			// The parsed server time is stored together with the elapsed-realtime reading taken at
			// the same moment.
			long remoteTime = FormatUtile.getTime(baseSystemConfig.getSysTime());
			baseSystemConfig.setRemoteServerTime(remoteTime);
			baseSystemConfig.setElapsedRealtime(SystemClock.elapsedRealtime());

			baseSystemConfig.setAndroidMultCheck(mBody.optInt("AndroidMultCheck", 1)); // 多端登录验证
			
			String UpdateForced = mBody.optString("UpdateForced", "");
			baseSystemConfig.setUpdateForced(UpdateForced);
			String UpdateUrl = mBody.optString("UpdateUrl", "");
			baseSystemConfig.setUpdateUrl(UpdateUrl);
			String UpdateNote = mBody.optString("UpdateNote", "");
			baseSystemConfig.setUpdateNote(UpdateNote);
			int isUpdateFromThird = mBody.optInt("IsUpdateFromThird", 0);
			baseSystemConfig.setIsUpdateFromThird(isUpdateFromThird);

			// Example: stored version 3, server 4 deletes config.cfg and stores 4; server 3 leaves
			// both alone.
			if (mBody.has("ConfigurationVersion")) {// 配置文件版本号
				int serverConfigurationVersion = mBody
						.optInt("ConfigurationVersion", 0);
				int defaultConfigurationVersion = mApplication
						.getBaseAppConfig().getConfigurationVersion();
				if (serverConfigurationVersion != defaultConfigurationVersion) {
					deleteFile("config.cfg");
					mApplication.getBaseAppConfig()
							.setConfigurationVersion(
									serverConfigurationVersion);
				}
			} else {
				// With no version in the reply the file is deleted on every activation and the
				// version reset to -1.
				deleteFile("config.cfg");
				mApplication.getBaseAppConfig()
						.setConfigurationVersion(-1);
			}

			
			baseSystemConfig.setPicCompressPercent(mBody.optInt("PicCompressPercent", 70));

			
			// Same rule as the configuration version, applied to the city list file.
			if (mBody.has("OpenedCitiesConfigVersion")) {// 开通城市文件版本号
				int serverOpenedCitiesConfigVersion = mBody
						.optInt("OpenedCitiesConfigVersion", -1);
				int defaultOpenedCitiesConfigVersion = mApplication
						.getBaseAppConfig().getOpenedCitiesConfigVersion();
				if (serverOpenedCitiesConfigVersion != defaultOpenedCitiesConfigVersion) {
					deleteFile("city_list.cfg");
					mApplication.getBaseAppConfig()
							.setOpenedCitiesConfigVersion(
									serverOpenedCitiesConfigVersion);
				}
			} else {
				deleteFile("city_list.cfg");
				mApplication.getBaseAppConfig()
						.setOpenedCitiesConfigVersion(-1);
			}

			
			// Runs after all config values are stored, just before the inherited parsing.
			FinalsMapUtils.CopyCustomerStyle(mContext, "gaode_baidu.data", "amap_custome_style.txt", false);

			
			return super.ParseData(mCode);
		}
	}
	
	/**
	 * Deletes a file under the app's file directory only if it exists; a false return from delete
	 * is ignored and exceptions are only printed.
	 */
	private void deleteFile(String fileName) {
		File mConfig = new File(FileUtils.getAppFile(mContext),fileName);
		if (mConfig != null && mConfig.exists()) {
			try {
				mConfig.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void StopThread() {
		// Nulling the field makes a second StopThread call skip the location stop.
		if (mFbdLocation != null ) {
			mFbdLocation.StopLocation();
			mFbdLocation = null;
		}
		super.StopThread();
	}
}
