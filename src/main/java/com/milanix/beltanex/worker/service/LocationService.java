/*
 * Started service that keeps one location-upload worker running and shows a persistent
 * notification. onCreate picks a worker from the user config, and onStartCommand can restart it.
 * Restarting always stops the current worker first, so only one runs at a time. onDestroy stops
 * the worker and removes the notification.
 */
package com.milanix.beltanex.worker.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.milanix.beltanex.lib.util.FNotificationUtil;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;

/**
 * 定位上传服务
 */
public class LocationService extends Service {
	LocationThread mLocationThread;
	BaseApplication mApp;
	FNotificationUtil mFNotificationUtil;
	NewLocationThread mNewLocationThread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mApp = Utility.getBaseApplication(this);
		// mApp must be set before StartLocationThread, because that method reads the upload type
		// from it.
		StartLocationThread();
		InitNotification();
	}

	private void InitNotification() {
		mFNotificationUtil = new FNotificationUtil(this);
		mFNotificationUtil.InitData("UU飞人", "为家人赚更多");
		mFNotificationUtil.Notification();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int Command = 0;
		if (intent != null) {
			// A null intent leaves Command at 0 and a missing extra gives -2. Only a value of 2
			// restarts the worker.
			Command = intent.getIntExtra("Command", -2);
		}
		if (Command == 2) {
			StartLocationThread();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		StopUploadLocationThread();
		if (mFNotificationUtil != null) {
			mFNotificationUtil.CancelNotification();
		}
		super.onDestroy();
	}

	private synchronized void StartLocationThread() {
		StopUploadLocationThread();

		// Type 1 selects the alarm-driven NewLocationThread. Any other value selects the
		// sleeping-loop LocationThread.
		if (mApp.getBaseUserInfoConfig().getUploadLocattionType() == 1) {
			// Both workers get a 100 ms initial delay and a 60000 ms upload period.
			mNewLocationThread = new NewLocationThread(this, 100, 1000 * 60);
			mNewLocationThread.start();
		} else {
			mLocationThread = new LocationThread(this, 100, 1000 * 60);
			mLocationThread.start();
		}
	}

	/**
	 * Stops both kinds of worker, because a config change may have switched which one is active.
	 */
	private void StopUploadLocationThread() {
		if (mLocationThread != null) {
			mLocationThread.StopUpload();
		}

		if (mNewLocationThread != null) {
			mNewLocationThread.StopUpload();
			mNewLocationThread = null;
		}
	}
}
