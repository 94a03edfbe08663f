/*
 * Wakes and brightens the screen for at most a minute per call, and releases the lock on destroy.
 * The single wake lock is created lazily from the application context and reused. OpenScreen
 * acquires only when the lock is not already held, so repeated calls within that minute do not
 * extend it.
 */
package com.milanix.beltanex.worker.bordcase;

import android.content.Context;
import android.os.PowerManager;

/**
 * 来单时点亮屏幕，页面销毁时释放
 */
public class ScreenManager {
	Context mContext;
	PowerManager.WakeLock mWakeLock;

	public ScreenManager(Context context) {
		// The application context keeps this manager from holding on to an activity.
		mContext = context.getApplicationContext();
	}

	@SuppressWarnings("deprecation")
	public void OpenScreen() {
		try {
			if (mWakeLock == null) {
				PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
				mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "Finals:ScreenManager");
			}
			if (!mWakeLock.isHeld())
				mWakeLock.acquire(60 * 1000L);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDestroy() {
		try {
			if (mWakeLock != null && mWakeLock.isHeld())
				mWakeLock.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Clearing the reference makes a later OpenScreen create a fresh lock.
		mWakeLock = null;
	}
}
