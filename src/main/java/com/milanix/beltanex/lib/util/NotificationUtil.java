/*
 * Builds and shows the app's notifications through the shared NotificationUtils helper, which the
 * constructor creates. Plain messages and download progress each fill a NotificationUtils.Builder
 * with the app icon, a fixed channel, an importance and the auto-cancel flag, then pass it to the
 * helper. The integer constants are ids that callers pass as id, and CleanNotification removes a
 * notification by that same id.
 */
package com.milanix.beltanex.lib.util;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.alvirel.common.NotificationUtils;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.SplashActivity;

public class NotificationUtil {
	private Context context;
	Notification.Builder progressBuilder = null;

	public NotificationUtil(Context context) {
		this.context = context;
		notificationUtils = new NotificationUtils(context);
	}

	// 前台定位服务
	public static final int FOREGROUND_LOCATION = 0X42;
	public static final int FOREGROUND_BAIDU = 0X43;
	// 保活服务
	public static final int FOREGROUND_DAEMON = 0X44;
	// 客服消息
	public static final int QIYU_MSG = 0X0A;
	public static final int OLD_SERVICE_MSG = 0X0B;
	// 更新下载进度
	public static final int UPDATE_DOWNLOAD_PROGRESS = 0X3E7;

	public void displayNotification(String title, String msg, Intent intent,
			int id) {
		// The short form always uses Type 0.
		displayNotification(title, msg, intent, id, 0);
	}

	/**
	 * Although declared below the constructor, this initializer runs before the constructor body,
	 * so the helper assigned there is not reset to null.
	 */
	NotificationUtils notificationUtils = null;

	public void displayNotification(String title, String msg, Intent intent,
			int id, int Type) {
		if (notificationUtils != null) {
			// Ordinary notifications use Style 1, while the progress notification uses Style 0.
			Notification notification = getNotification(title, msg, intent, id,
					Type, 1);
			notificationUtils.displayNotification(id, notification);
		}
	}

	/**
	 * Unlike the other methods, this one uses notificationUtils without a null check.
	 */
	public Notification getNotification(String title, String msg,
			Intent intent, int id, int Type, int Style) {
		NotificationUtils.Builder builder = new NotificationUtils.Builder();
		builder.setTitle(title);
		builder.setContent(msg);
		builder.setIntent(intent);
		builder.setStyle(Style);
		builder.setIcon(R.drawable.icon);
		builder.setId(id);
		builder.setType(Type);
		// Ordinary messages use this channel at importance 1; download progress has its own
		// channel at importance 0.
		builder.setChannelId("channel_UUWork");
		builder.setChannelName("UU通知");
		builder.setImportance(1);
		builder.setFlags(Notification.FLAG_AUTO_CANCEL);
		return notificationUtils.getNotification(builder);
	}

	public void showProgress(int progress, int id) {
		if (notificationUtils != null) {
			NotificationUtils.Builder builder = new NotificationUtils.Builder();
			builder.setTitle("正在下载");
			builder.setProgress(progress);
			// A progress of 42, for example, shows "已经下载42%".
			builder.setContent("已经下载" + progress + "%");
			// Tapping the progress notification starts SplashActivity with the launcher's MAIN
			// action and LAUNCHER category, the same as the home-screen icon.
			Intent intent = new Intent(context, SplashActivity.class);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			builder.setIntent(intent);
			builder.setStyle(0);
			builder.setIcon(R.drawable.icon);
			builder.setId(id);
			builder.setType(0);
			builder.setChannelId("download_UUWork");
			builder.setChannelName("下载通知");
			builder.setImportance(0);
			builder.setFlags(Notification.FLAG_AUTO_CANCEL);
			notificationUtils.showProgress(builder);
		}
	}

	public void CleanNotification(int id) {
		if (notificationUtils != null) {
			notificationUtils.CleanNotification(id);
		}
	}
}
