/*
 * Background loop that uploads the location once per sleepTime after an initial delay. Each pass
 * posts data through a NetConnectionUploadLocation and switches third-party push on or off from
 * the system config. It broadcasts any returned orders locally, then asks the main thread to start
 * Baidu location. Uploads are throttled through LastUpdateLocationTime, a timestamp stored in the
 * shared system config. StopUpload ends the loop and tears down the connection.
 */
package com.milanix.beltanex.worker.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.BaseApplicationFunction;
import com.milanix.beltanex.worker.acom.BaseSystemConfig;
import com.milanix.beltanex.worker.asyn.net.NetConnectionUploadLocation;
import com.milanix.beltanex.worker.bordcase.PushOrder;

import java.util.ArrayList;

public class LocationThread extends Thread {
	Context context;
	BaseApplication app;
	Handler handler;
	long deny;
	int sleepTime;
	boolean isStart = true;
	NetConnectionUploadLocation connectionUploadLocation;

	public LocationThread(Context context, long deny, int sleepTime) {
		this.context = context;
		this.deny = deny;
		this.sleepTime = sleepTime;
		// Bound to the main looper, so mRunnable and its location calls run on the UI thread.
		handler = new Handler(Looper.getMainLooper());
		app = Utility.getBaseApplication(context);
		connectionUploadLocation = new NetConnectionUploadLocation(this.context,
				null);
	}

	@Override
	public void run() {
		try {
			// An interrupt during this delay is only printed, and the loop condition then decides
			// whether to run.
			Thread.sleep(deny);
		} catch (Exception e) {
			e.printStackTrace();
		}
		while (isStart) {
			long time = System.currentTimeMillis();
			UploadLocation();
			// Removing before posting keeps at most one pending location request queued.
			handler.removeCallbacks(mRunnable);
			handler.post(mRunnable);
			time = System.currentTimeMillis() - time;
			// Subtracts the work time from the period. Example: sleepTime 60000 and an upload
			// taking 2500 ms give a 57500 ms sleep. Overruns are clamped to 1 ms.
			time = sleepTime - time;
			if (time < 0) {
				time = 1;
			}
			try {
				Thread.sleep(time);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void StopUpload() {
		isStart = false;
		// Interrupting wakes the thread from its sleep so it sees isStart false without waiting a
		// full period.
		interrupt();
		handler.removeCallbacksAndMessages(null);
		if (connectionUploadLocation != null) {
			connectionUploadLocation.StopThread();
			connectionUploadLocation = null;
		}
	}

	private void UploadLocation() {
		long currentTime = SystemClock.elapsedRealtime();
		ArrayList<PushOrder> orders = null;
		BaseSystemConfig baseSystemConfig = app.getBaseSystemConfig();
		// Throttles with 10 ms slack. Example: sleepTime 60000, last 100000, now 159995 gives
		// 59995 >= 59990, so it uploads. abs also treats a stored time ahead of now as elapsed.
		if (Math.abs(currentTime - baseSystemConfig.getLastUpdateLocationTime()) >= sleepTime - 10) {
			if (baseSystemConfig != null) {
				baseSystemConfig.setLastUpdateLocationTime(currentTime);
			}
			// Works on a local copy because StopUpload may null the field from another thread.
			NetConnectionUploadLocation connection = connectionUploadLocation;
			if (connection != null) {
				connection.PostDataSyn();
			}

			if (app.getBaseSystemConfig().getIsThirdPushOpen() == 1) {
				app.getThirdPushUtil().OpenThirdPush();
			} else {
				app.getThirdPushUtil().CloseThirdPush();
			}

			// Orders are read only if the connection was not stopped during the post.
			if (connection != null && connectionUploadLocation != null) {
				orders = connection.getOrders();
			}
			if (orders != null && orders.size() > 0) {
				Intent intent = new Intent("push_location_order_action");
				intent.putParcelableArrayListExtra("Orders", orders);
				Utility.sendLocalBroadcast(context, intent);
			}
		}
	}

	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// Does nothing once stopped. The location client is initialised on first use and
			// started on later passes.
			if (app != null && isStart) {
				BaseApplicationFunction func = app.getBaseApplicationFunction();
				if (!func.IsInitLocationClient()) {
					func.InitBaiduLocation();
				} else {
					func.StartBaiduLocation();
				}
			}
		}
	};
}
