/*
 * Foreground service that runs short background jobs chosen by the Type extra and stops itself
 * once no job remains. Each start command first enters the foreground, then handles its type, then
 * calls StopIfIdle. The job fields mDownloadApp and mUnicornInfo are the only busy markers
 * StopIfIdle checks, and each completion callback clears its field before calling StopIfIdle
 * again. Download progress arrives as local broadcasts and is copied to a notification only while
 * a download that asked for it is running.
 */
package com.alvirel.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alvirel.common.FileUtils;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.util.FUnicornInfo;
import com.milanix.beltanex.lib.util.NotificationUtil;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.activity.SplashActivity;
import com.milanix.beltanex.worker.asyn.net.NetConnectionDownloadApp;

import java.io.File;

/**
 * 后台任务服务,按Intent的Type处理:
 * 4 下载新版本安装包(IsShowNotification为true时在通知栏显示进度),完成后打开安装界面;
 * 5 弹出更新提示时,清掉上次下载的旧安装包(正在下载时不动);
 * 28 打开七鱼客服(OrderId),来自客服消息通知。
 * 运行期间为前台服务,没有任务时自行停止。
 */
public class DaemonService extends BaseService {
	/** 与NetConnectionDownloadApp的进度广播一致 */
	private static final String ACTION_UPDATE = "com.alvirel.app.update";

	NotificationUtil mNotificationUtil;
	NetConnectionDownloadApp mDownloadApp;
	FUnicornInfo mUnicornInfo;
	/**
	 * Set only by a Type 4 request that asks for it and reset when the download ends, so a later
	 * download started without the flag shows no progress.
	 */
	boolean isShowNotification = false;

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationUtil = new NotificationUtil(this);
		// Registered once per service instance and removed in onDestroy, so progress is followed
		// only while the service lives.
		LocalBroadcastManager.getInstance(this).registerReceiver(mProgressReceiver,
				new IntentFilter(ACTION_UPDATE));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Called on every start before any work, so the service is in the foreground even when the
		// request needs nothing and stops right after.
		StartForeground();
		// A null intent is treated as type 0, which does nothing and goes straight to the idle
		// check.
		int Type = intent == null ? 0 : intent.getIntExtra("Type", 0);
		switch (Type) {
		case 4:
			if (intent.getBooleanExtra("IsShowNotification", false)) {
				isShowNotification = true;
			}
			StartDownloadApp();
			break;
		case 5:
			// The old package is deleted only while no download runs, because a finished download
			// installs this same file.
			if (mDownloadApp == null) {
				File apk = getApkFile();
				if (apk.exists()) {
					apk.delete();
				}
			}
			break;
		case 28:
			OpenQiYu(intent.getStringExtra("OrderId"));
			break;
		default:
			break;
		}
		// Runs after every request; a request that started no job leaves both fields null and ends
		// the service here.
		StopIfIdle();
		return START_NOT_STICKY;
	}

	private void StartForeground() {
		Intent intent = new Intent(this, SplashActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// The app's own label is used as the notification title.
		String title = String.valueOf(getApplicationInfo().loadLabel(getPackageManager()));
		// If entering the foreground fails, the error is logged and the request is still handled.
		try {
			startForeground(NotificationUtil.FOREGROUND_DAEMON, mNotificationUtil.getNotification(title,
					"正在处理后台任务", intent, NotificationUtil.FOREGROUND_DAEMON, 0, 0));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void StopIfIdle() {
		if (mDownloadApp == null && mUnicornInfo == null) {
			stopForeground(true);
			stopSelf();
		}
	}

	private File getApkFile() {
		return new File(FileUtils.getDownloadFile(this), "apk.apk");
	}

	/** 已在下载时不重复下载 */
	private void StartDownloadApp() {
		if (mDownloadApp != null) {
			return;
		}
		// An empty update address toasts and returns without setting mDownloadApp, so the idle
		// check that follows stops the service.
		if (TextUtils.isEmpty(mApplication.getBaseSystemConfig().getUpdateUrl())) {
			Utility.toastGolbalMsg(this, "下载地址不存在");
			return;
		}
		mDownloadApp = new NetConnectionDownloadApp(this, new NetConnectionThread.FRequestCallBack() {
			@Override
			public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
				// The field is cleared before the final 100 broadcast, so the receiver ignores it
				// and the progress notification, already removed, does not come back.
				FinishDownload();
				Intent intent = new Intent(ACTION_UPDATE);
				intent.putExtra("Progress", 100);
				LocalBroadcastManager.getInstance(DaemonService.this).sendBroadcast(intent);
				InstallApk(getApkFile());
				StopIfIdle();
			}

			@Override
			public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
				FinishDownload();
				Utility.toastGolbalMsg(DaemonService.this, "下载失败:" + mCode.getMessage());
				StopIfIdle();
			}

			@Override
			public void onCanceled(Object connection) {
				FinishDownload();
				StopIfIdle();
			}
		});
		mDownloadApp.PostData();
	}

	private void FinishDownload() {
		mDownloadApp = null;
		isShowNotification = false;
		mNotificationUtil.CleanNotification(NotificationUtil.UPDATE_DOWNLOAD_PROGRESS);
	}

	private void InstallApk(File apk) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri uri;
			// From API 24 a file URI may not be handed to another app, so a FileProvider content
			// URI with a read grant is used; the authority must match the provider's declared
			// authority.
			if (Build.VERSION.SDK_INT >= 24) {
				uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} else {
				uri = Uri.fromFile(apk);
			}
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Utility.toastGolbalMsg(this, "无法打开安装包,请从应用商店下载更新");
		}
	}

	private void OpenQiYu(String OrderId) {
		// A new request replaces any pending customer-service lookup, so only the latest order
		// opens.
		if (mUnicornInfo != null) {
			mUnicornInfo.onDestroy();
		}
		mApplication.ReInitQiYu();
		mUnicornInfo = new FUnicornInfo(this, new NetConnectionThread.FRequestCallBack() {
			@Override
			public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
				mUnicornInfo = null;
				Intent intent = Utility.getQiYuIntent(DaemonService.this);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				StopIfIdle();
			}

			@Override
			public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
				mUnicornInfo = null;
				Utility.toastGolbalMsg(DaemonService.this, mCode.getMessage());
				StopIfIdle();
			}

			@Override
			public void onCanceled(Object connection) {
				mUnicornInfo = null;
				StopIfIdle();
			}
		});
		// An empty order id is sent as "0".
		mUnicornInfo.OpenFeedback(null, TextUtils.isEmpty(OrderId) ? "0" : OrderId);
	}

	BroadcastReceiver mProgressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int progress = intent.getIntExtra("Progress", 0);
			// Shown only while the notification was requested and a download runs; 100 is skipped
			// because completion clears the notification.
			if (isShowNotification && mDownloadApp != null && progress < 100) {
				mNotificationUtil.showProgress(progress, NotificationUtil.UPDATE_DOWNLOAD_PROGRESS);
			}
		}
	};

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mProgressReceiver);
		// Any running job is stopped and its field cleared so that nothing stays attached to the
		// destroyed service.
		if (mDownloadApp != null) {
			mDownloadApp.StopThread();
			mDownloadApp = null;
		}
		if (mUnicornInfo != null) {
			mUnicornInfo.onDestroy();
			mUnicornInfo = null;
		}
		mNotificationUtil.CleanNotification(NotificationUtil.UPDATE_DOWNLOAD_PROGRESS);
		super.onDestroy();
	}
}
