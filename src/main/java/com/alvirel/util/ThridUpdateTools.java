/*
 * Checks for, downloads and installs an app update through BDAutoUpdateSDK. CheckUpdate is
 * asynchronous: its callback stores the update info, and CanUpdate turns true only once non-null
 * info has arrived. StartDownload passes that stored info on, so it belongs after a true
 * CanUpdate. Progress goes out as a local broadcast; completion installs the file and exits the
 * app, while failure shows a toast and exits two seconds later.
 */
package com.alvirel.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;

public class ThridUpdateTools {

	AppUpdateInfo mAppUpdateInfo;
	AppUpdateInfoForInstall mAppUpdateInfoForInstall = null;
	Context mContext;
	BaseApplication mApp;
	Handler mHandler = null;

	public ThridUpdateTools(Context mContext) {
		this.mContext = mContext;
		mApp = Utility.getBaseApplication(this.mContext);
		// A main-looper handler runs the delayed exit on the UI thread, whatever thread the SDK
		// calls back on.
		mHandler = new Handler(Looper.getMainLooper());
	}

	public void CheckUpdate() {
		CPCheckUpdateCallback mCPCheckUpdateCallback = new CPCheckUpdateCallback() {

			@Override
			public void onCheckUpdateCallback(AppUpdateInfo info,
					AppUpdateInfoForInstall infoForInstall) {
				// Each check overwrites both fields, so a check that finds nothing makes CanUpdate
				// false again.
				mAppUpdateInfo = info;
				mAppUpdateInfoForInstall = infoForInstall;
			}
		};
		BDAutoUpdateSDK.cpUpdateCheck(mContext, mCPCheckUpdateCallback);
	}

	public boolean CanUpdate() {
		return mAppUpdateInfo != null;
	}

	public void StartDownload() {
		BDAutoUpdateSDK.cpUpdateDownload(mContext, mAppUpdateInfo,
				new CPUpdateDownloadCallback() {

					@Override
					public void onStart() {
					}

					@Override
					public void onStop() {
					}

					@Override
					public void onPercent(int percent, long rcvLen, long fileSize) {
						// Sent on every progress tick; only the percent is forwarded, not the byte
						// counts.
						Intent intent = new Intent("com.alvirel.app.update");
						intent.putExtra("Progress", percent);
						Utility.sendLocalBroadcast(mContext, intent);
					}

					@Override
					public void onDownloadComplete(String downloadPath) {
						if (TextUtils.isEmpty(downloadPath)) {
						}
						try {
							BDAutoUpdateSDK.cpUpdateInstall(mContext,
									downloadPath);
						} catch (Exception e) {
							Intent mIntent = new Intent(Intent.ACTION_VIEW);
							mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							Uri mUri = Uri.parse("file://" + downloadPath);
							mIntent.setDataAndType(mUri,
									"application/vnd.android.package-archive");
							try {
								mContext.startActivity(mIntent);
							} catch (Exception mException) {
								mException.printStackTrace();
								Utility.toastGolbalMsg(mContext, "从第三方SDK更新失败，请从应用商店下载更新");
							}
							e.printStackTrace();
						}
						// The app exits after either install attempt, whether it succeeded or not.
						if (mApp != null)
							mApp.Exit();
					}

					@Override
					public void onFail(Throwable error, String content) {
						String message = "";
						if (error != null)
							message = error.getMessage();
						if (TextUtils.isEmpty(message))
							message = "未知错误";
						// A null error or an empty error message falls back to a fixed text.
						Utility.toastGolbalMsg(mContext, message);
						// exit the app shortly after showing the error
						mHandler.removeCallbacks(mClose);
						// The removeCallbacks just before this leaves one pending exit, 2000 ms
						// after the latest failure.
						mHandler.postDelayed(mClose, 2 * 1000);
					}

					Runnable mClose = new Runnable() {

						@Override
						public void run() {
							if (mApp != null)
								mApp.Exit();
						}
					};
				});
	}

	public void onDestroy() {
	}
}
