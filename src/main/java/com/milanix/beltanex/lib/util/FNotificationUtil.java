/*
 * Keeps the owning Service in the foreground with a notification that opens SplashActivity as a
 * launcher start. InitData must run first, because Notification does nothing while no notification
 * has been built. CancelNotification leaves foreground mode and removes the notification.
 */
package com.milanix.beltanex.lib.util;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.text.TextUtils;

import com.milanix.beltanex.worker.activity.SplashActivity;

public class FNotificationUtil {

	/*** 通知 **/
	NotificationUtil mNotification;
	/*** 通知栏消息 **/
	Notification notification;

	/*** 所在服务 **/
	Service mService;

	public FNotificationUtil(Service service) {
		this.mService = service;
		mNotification = new NotificationUtil(mService);
	}

	public void InitData(String title, String content) {
		title = TextUtils.isEmpty(title) ? "" : title;
		content = TextUtils.isEmpty(content) ? "" : content;
		Intent it = new Intent(mService, SplashActivity.class);
		it.setAction(Intent.ACTION_MAIN);
		it.addCategory(Intent.CATEGORY_LAUNCHER);
		// A null or empty title or content arrives here as an empty string; the same 66 is passed
		// here and to startForeground.
		notification = mNotification.getNotification(title, content, it, 66, 0,
				0);
	}

	public void Notification() {
		if (mService != null && notification != null) {
			mService.startForeground(66, notification);
		}
	}

	public void CancelNotification() {
		if (mService != null) {
			mService.stopForeground(true);
		}
	}
}
