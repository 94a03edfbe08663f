/*
 * Uploads the app's install package to the upload URL as a multipart post, with an encrypted field
 * carrying the user id. PostData builds that field and an empty file list. doInBackground asks
 * Utility.SaveInstallPackage for the file, adds it only if it exists, and then lets the base class
 * send. If no file is produced, the post still goes out with no attachment.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;
import android.text.TextUtils;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.BaseNetConnection.NameValue;
import com.alvirel.netlib.BaseNetConnection.ResponseCode;
import com.milanix.beltanex.lib.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NetConnectionUploadPackage extends NetConnectionThread {

	public NetConnectionUploadPackage(Context mContext, FRequestCallBack mCallback) {
		super(mContext, false, false, "", mCallback);
	}

	@Override
	public void PostData() {
		String param = "";
		try {
			// Any exception here, including one from a missing user info config, leaves param
			// empty and reports an encrypt error through the callback.
			param = QQCrypterAll.encrypt("5008,APP_KEY_PLACEHOLDER," + mApplication.getBaseUserInfoConfig().getUserId(),
					"ENCRYPT_KEY_PLACEHOLDER");
		} catch (Exception e) {
			e.printStackTrace();
			param = "";
		}

		if (!TextUtils.isEmpty(param)) {
			List<NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
			params.add(new NameValue("Data", param));
			mFiles = new ArrayList<File>();
			super.PostData(mApplication.getBaseSystemConfig().getUploadUrl(), 0, params, 0, mFiles);
		} else {
			if (mCallback != null) {
				mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
			}
		}
	}

	@Override
	protected ResponseCode doInBackground(String... params) {
		File mFile = Utility.SaveInstallPackage(mApplication);
		if (mFile != null && mFile.exists()) {
			mFiles.add(mFile);
		}
		return super.doInBackground(params);
	}

	@Override
	protected ResponseCode ParseData(ResponseCode mCode) throws Exception {
		return super.ParseData(mCode);
	}

}
