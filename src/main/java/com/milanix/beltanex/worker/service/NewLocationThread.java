/*
 * Alarm-driven location uploader. An exact RTC_WAKEUP alarm broadcasts action to a receiver
 * registered in the constructor. On each alarm the receiver takes a 10 s partial wake lock,
 * schedules the next alarm sleepTime later, refreshes Baidu location and starts an
 * UploadLocationThread. That thread's callback releases the lock on the main thread. Separately,
 * ThreadWake sends a Type 1 broadcast every 45 s, which refreshes and uploads without rescheduling
 * or locking. Call order: construct (which registers), start(), then StopUpload/onDestroy.
 */
package com.milanix.beltanex.worker.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;

import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.BaseApplicationFunction;
import com.milanix.beltanex.worker.acom.BaseSystemConfig;
import com.milanix.beltanex.worker.asyn.net.NetConnectionUploadLocation;
import com.milanix.beltanex.worker.bordcase.PushOrder;

import java.util.ArrayList;

public class NewLocationThread {
	Context context;
	long deny;
	int sleepTime;
	BaseApplication app;

	private interface OnRequestCallback {
		public void onCallback();
	}

	UploadLocationThread locationThread;
	Intent intent;
	PendingIntent pendingIntent;
	/**
	 * One action string is shared by the alarm intent, the wake broadcasts and the receiver
	 * filter.
	 */
	String action = "com.alvirel.wakeup";
	AlarmManager manager;
	PowerManager.WakeLock keeplive;

	ThreadWake threadWake;

	/**
	 * 广播接收器，用于接收alarm发送的广播
	 */
	BroadcastReceiver registerReceiver;

	public NewLocationThread(Context context, long deny, int aSleepTime) {
		this.context = context;
		this.deny = deny;
		this.sleepTime = aSleepTime;
		app = Utility.getBaseApplication(context);
		intent = new Intent(action);

		manager = (AlarmManager) this.context
				.getSystemService(Context.ALARM_SERVICE);
		// With request code 0 and FLAG_UPDATE_CURRENT, one PendingIntent is reused, so cancel() in
		// NextTask removes any earlier alarm.
		pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// The receiver is registered here, not in start(), so onDestroy must be called even if
		// start() never ran.
		InitRegisterReceiver();
		RegisterReceiver();
	}

	public void start() {

		// The first alarm fires deny ms from now (100 ms when created by LocationService).
		long nextTime = System.currentTimeMillis() + deny;
		NextTask(nextTime);

		StopWakelock();
		// ThreadWake fires first after 45000 + deny ms, then every 45000 ms.
		threadWake = new ThreadWake(this, deny, 45 * 1000);
		threadWake.start();
	}

	/**
	 * 停止唤醒线程
	 */
	private void StopWakelock() {
		if (threadWake != null) {
			threadWake.onDestroy();
			threadWake = null;
		}
	}

	/**
	 * 设置下一次触发网络请求的时间
	 */
	private void NextTask(long nextTime) {
		// From KitKat, set() may be delivered inexactly, so setExact is used there. Both paths
		// cancel before scheduling so only one alarm is pending.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (pendingIntent != null) {
				manager.cancel(pendingIntent);
				manager.setExact(AlarmManager.RTC_WAKEUP, nextTime,
						pendingIntent);
			}
		} else {
			if (pendingIntent != null) {
				manager.cancel(pendingIntent);
				manager.set(AlarmManager.RTC_WAKEUP, nextTime, pendingIntent);
			}
		}
	}

	/**
	 * 发送广播。唤醒CPU。
	 */
	public void SendWake() {
		try {
			Intent intent = new Intent(action);
			// Type 1 marks a self-sent wake, so the receiver skips the wake lock and alarm
			// rescheduling.
			intent.putExtra("Type", 1);
			context.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDestroy() {
		// Cancels the alarm first so no new delivery starts while the receiver, lock and threads
		// are torn down.
		if (pendingIntent != null) {
			manager.cancel(pendingIntent);
		}
		UnRegisterReceiver();
		ReleaseLock();
		StopWakelock();
		StopUplocation();
	}

	/**
	 * 注册广播
	 */
	private void RegisterReceiver() {
		if (registerReceiver != null) {
			IntentFilter filter = new IntentFilter(action);
			context.registerReceiver(registerReceiver, filter);
		}
	}

	/**
	 * 关闭广播
	 */
	private void UnRegisterReceiver() {
		if (registerReceiver != null) {
			// Unregistering twice throws, so the field is nulled to make repeated onDestroy calls
			// harmless.
			context.unregisterReceiver(registerReceiver);
			registerReceiver = null;
		}
	}

	/**
	 * 初始化广播
	 */
	private BroadcastReceiver InitRegisterReceiver() {
		registerReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (context != null && intent != null) {
					// The alarm intent carries no Type and so reads 0; SendWake broadcasts carry
					// 1.
					int Type = intent.getIntExtra("Type", 0);
					if (Type == 0) {
						RequirePowerLock();

						// setExact alarms fire once, so each alarm schedules the next. Example:
						// sleepTime 60000 gives now + 60000.
						long nextTime = System.currentTimeMillis()
								+ sleepTime;
						NextTask(nextTime);
					}
					// The filter admits only action, so ReleaseLock is reached only for an intent
					// with another action.
					if (action.equals(intent.getAction())) {
						UpdateBaiduLocation();
						UploadLocation();
					} else {
						ReleaseLock();
					}
				}
			}
		};
		return registerReceiver;
	}

	/**
	 * 上传用户位置
	 */
	private boolean UploadLocation() {
		boolean canDo = false;
		long currentTime = SystemClock.elapsedRealtime();
		BaseSystemConfig baseSystemConfig = app.getBaseSystemConfig();
		// Unlike LocationThread, there is no 10 ms slack here. Example: a wake 45000 ms after an
		// upload with sleepTime 60000 is skipped and returns false. Any lock taken then is left to
		// its 10 s timeout.
		if (Math.abs(currentTime - baseSystemConfig
				.getLastUpdateLocationTime()) >= sleepTime) {
			if (baseSystemConfig != null) {
				baseSystemConfig.setLastUpdateLocationTime(currentTime);
			}
			canDo = true;
			// Any earlier upload thread is stopped so only one runs at a time.
			StopUplocation();
			OnRequestCallback requestCallback = new OnRequestCallback() {

				@Override
				public void onCallback() {
					// Releases the wake lock once the upload finishes and the handler delivers
					// message 1.
					ReleaseLock();
				}
			};
			locationThread = new UploadLocationThread(context, app,
					requestCallback);
			locationThread.start();
		}
		return canDo;
	}

	/**
	 * 停止上传线程
	 */
	private void StopUplocation() {
		if (locationThread != null) {
			locationThread.onDestroy();
			locationThread = null;
		}
	}

	/**
	 * 启动百度定位
	 */
	private void UpdateBaiduLocation() {
		BaseApplicationFunction func = app.getBaseApplicationFunction();
		if (!func.IsInitLocationClient()) {
			func.InitBaiduLocation();
		} else {
			func.StartBaiduLocation();
		}
	}

	public void StopUpload() {
		onDestroy();
	}

	/**
	 * Static nested class, so it holds no reference to the outer object and reports back only
	 * through the callback.
	 */
	private static class UploadLocationThread extends Thread {
		Context context;
		BaseApplication app;
		NetConnectionUploadLocation connectionUploadLocation;
		Handler handler;
		boolean isDestroy = false;
		OnRequestCallback callback;

		public UploadLocationThread(Context context, BaseApplication app,
				OnRequestCallback callback) {
			this.context = context;
			this.app = app;
			this.callback = callback;
			isDestroy = false;
			connectionUploadLocation = new NetConnectionUploadLocation(
					this.context, null);

			// The no-argument Handler binds to the creating thread's looper. This thread is
			// created in the receiver's onReceive, which runs on the main thread, so the callback
			// runs there.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						if (callback != null) {
							callback.onCallback();
						}
						break;

					default:
						break;
					}
					super.handleMessage(msg);
				}
			};
		}

		@Override
		public void run() {
			UploadLocation();
			super.run();
		}

		private void UploadLocation() {
			ArrayList<PushOrder> orders = null;
			if (connectionUploadLocation != null) {
				// Posts the location and then reads orders from the same connection, both on this
				// worker thread.
				connectionUploadLocation.PostDataSyn();
				// Checked again because onDestroy on another thread may null the field during the
				// post.
				if (connectionUploadLocation != null) {
					orders = connectionUploadLocation.getOrders();
				}
				if (app.getBaseSystemConfig().getIsThirdPushOpen() == 1) {
					app.getThirdPushUtil().OpenThirdPush();
				} else {
					app.getThirdPushUtil().CloseThirdPush();
				}
			}
			// Once destroyed, neither the orders broadcast nor the callback is sent. The lock then
			// depends on the owner's ReleaseLock or its timeout.
			if (!isDestroy) {
				if (orders != null && orders.size() > 0) {
					Intent intent = new Intent("push_location_order_action");
					intent.putParcelableArrayListExtra("Orders", orders);
					Utility.sendLocalBroadcast(context, intent);
				}
				if (!isDestroy && handler != null) {
					handler.sendEmptyMessage(1);
				}
			}
		}

		public void onDestroy() {
			// The flag is set before stopping the connection so that a finishing run skips its
			// broadcast and callback.
			isDestroy = true;
			if (connectionUploadLocation != null) {
				connectionUploadLocation.StopThread();
				connectionUploadLocation = null;
			}
		}
	}

	private static class ThreadWake extends Thread {
		NewLocationThread newlocationthread;
		long deny;
		int sleepTime;
		boolean isRun;

		public ThreadWake(NewLocationThread aNewlocationthread, long aDeny,
				int aSleepTime) {
			newlocationthread = aNewlocationthread;
			deny = aDeny;
			sleepTime = aSleepTime;
			isRun = true;
		}

		@Override
		public void run() {
			super.run();
			boolean isFirst = true;
			while (isRun) {
				if (isFirst) {
					isFirst = false;
					try {
						// The first cycle waits sleepTime + deny; later cycles wait sleepTime.
						Thread.sleep(sleepTime + deny);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						Thread.sleep(sleepTime);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (newlocationthread != null) {
					// Each cycle, including one whose sleep was interrupted, sends a wake
					// broadcast before the loop re-checks isRun.
					newlocationthread.SendWake();
				}
			}
		}

		public void onDestroy() {
			isRun = false;
			// Interrupting cuts the sleep short; after the catch and the wake broadcast, the loop
			// sees isRun false and exits.
			interrupt();
		}
	}

	/**
	 * 请求休眠锁
	 */
	private void RequirePowerLock() {
		// Any previous lock is released first so at most one is held.
		ReleaseLock();
		PowerManager powerManager = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		keeplive = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"keep_lock");
		try {
			// The 10000 ms timeout frees the lock even if the upload callback never arrives.
			keeplive.acquire(10000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 释放休眠锁
	 */
	private void ReleaseLock() {
		if (keeplive != null) {
			try {
				if (keeplive.isHeld()) {
					keeplive.release();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Nulling the field makes later ReleaseLock calls no-ops.
			keeplive = null;
		}
	}
}
