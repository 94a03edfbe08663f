/*
 * Downloads the update package from the configured update URL to "apk.apk" in the download
 * directory. Each progress update is sent as a local broadcast so other screens in the app can
 * show it.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alvirel.common.FileUtils;
import com.alvirel.net.NetConnectionThread;

import java.io.File;

public class NetConnectionDownloadApp extends NetConnectionThread {
	LocalBroadcastManager mLocalBroadcastManager;

	public NetConnectionDownloadApp(Context mContext, FRequestCallBack mCallback) {
		super(mContext, false, false, "请稍后。。。", mCallback);
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
	}

	@Override
	public void PostData() {
		// The file name is fixed, so each download writes to the same "apk.apk" path.
		File mFile = new File(FileUtils.getDownloadFile(mContext), "apk.apk");
		super.PostData(mApplication.getBaseSystemConfig().getUpdateUrl(), 0, null, 2, null,
				mFile.getAbsolutePath());
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// The first progress value is sent as the "Progress" extra on a local broadcast before the
		// base class handles the update.
		Intent intent = new Intent("com.alvirel.app.update");
		intent.putExtra("Progress", values[0]);
		if (mLocalBroadcastManager != null) {
			mLocalBroadcastManager.sendBroadcast(intent);
		}
		super.onProgressUpdate(values);
	}

}
