/*
 * Reports the push registration ID, the third-party push ID and the device model to the server
 * under request code 3016. PostData overrides the base no-argument entry point: it builds the
 * comma-separated text, encrypts it with the configured key and posts it as the Data field to the
 * user URL. The constructor passes false flags and an empty message, unlike the payment and upload
 * requests, which pass a wait message.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.lib.util.DeviceUtils;
import com.milanix.beltanex.lib.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传推送注册ID等设备信息（3016），推送通道注册成功且已登录时调用
 */
public class NetConnectionUploadDeviceInfo extends NetConnectionThread {

	public NetConnectionUploadDeviceInfo(Context mContext,
			com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
		super(mContext, false, false, "", mCallback);
	}

	/**
	 * 3016,URLEncode(极光注册ID),URLEncode(第三方推送ID),URLEncode(机型)
	 */
	@Override
	public void PostData() {
		String param = null;
		try {
			// Each value is URL-encoded so that a comma inside an ID or a model name cannot shift
			// the fields that the text is split on. Unencoded, a model name containing one comma
			// would turn three values into four.
			param = QQCrypterAll.encrypt("3016,"
					+ Utility.URLEncoder(mApplication.getBaseSystemConfig().getRegistrationId()) + ","
					+ Utility.URLEncoder(mApplication.getThirdPushUtil().getThirdRegistrationId()) + ","
					+ Utility.URLEncoder(DeviceUtils.getModel()),
					mApplication.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If any getter or the encryption throws, param stays null and only the callback, when
		// present, is told.
		if (param != null) {
			List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
			params.add(new BaseNetConnection.NameValue("Data", param));
			super.PostData(mApplication.getBaseSystemConfig().getUserUrl(), 1, params);
		} else if (mCallback != null) {
			mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
		}
	}
}
