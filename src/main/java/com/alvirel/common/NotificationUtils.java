/*
 * Builds and posts notifications from a Builder of settings. getNotification turns the Builder
 * into a Notification: on API 26 and above it creates a channel first, and it attaches a
 * PendingIntent when an intent is set. displayNotification posts a notification under an id,
 * showProgress combines both steps using the Builder's id, and CleanNotification removes a
 * notification. Reusing one id replaces the earlier notification, which is how progress updates
 * appear in place.
 */
package com.alvirel.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

/** 通知栏:按Builder生成通知(Type 0 打开界面,Type 1 启动服务;Style 1 响铃震动,Style 0 静默/进度) */
public class NotificationUtils {
	private Context mContext;
	private NotificationManager mManager;

	public NotificationUtils(Context context) {
		// Keeps the application context when one is available, so the helper does not hold on to
		// an activity.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@SuppressWarnings("deprecation")
	public Notification getNotification(Builder builder) {
		Notification.Builder nb;
		// On API 26 and above the channel decides importance. Below that, importance 1 maps to
		// high priority and any other value to low.
		if (Build.VERSION.SDK_INT >= 26) {
			// Must run before the platform builder is created, because it may fill in an empty
			// channelId that the next line then uses.
			CreateChannel(builder);
			nb = new Notification.Builder(mContext, builder.channelId);
		} else {
			nb = new Notification.Builder(mContext);
			nb.setPriority(builder.importance == 1 ? Notification.PRIORITY_HIGH : Notification.PRIORITY_LOW);
		}
		nb.setContentTitle(builder.title);
		nb.setContentText(builder.content);
		nb.setSmallIcon(builder.icon);
		nb.setWhen(System.currentTimeMillis());
		// flags drives auto-cancel here and is also ORed into the built notification below, so
		// FLAG_AUTO_CANCEL takes effect both ways.
		nb.setAutoCancel((builder.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// Style 1 turns on the default sound, vibration and lights. Any other style alerts only
		// once, so repeated progress posts under the same id stay quiet.
		if (builder.style == 1) {
			nb.setDefaults(Notification.DEFAULT_ALL);
		} else {
			nb.setOnlyAlertOnce(true);
		}
		// The default progress of -1 shows no bar. A value from 0 to 100 draws a determinate bar;
		// for example, 40 shows 40 percent.
		if (builder.progress >= 0) {
			nb.setProgress(100, builder.progress, false);
		}
		PendingIntent pendingIntent = getPendingIntent(builder);
		if (pendingIntent != null) {
			nb.setContentIntent(pendingIntent);
		}
		Notification notification = nb.build();
		notification.flags |= builder.flags;
		return notification;
	}

	private PendingIntent getPendingIntent(Builder builder) {
		if (builder.intent == null) {
			return null;
		}
		// The notification id doubles as the request code, so each id keeps its own PendingIntent
		// and FLAG_UPDATE_CURRENT refreshes its extras. On API 23 and above the intent is made
		// immutable.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= 23) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		try {
			// Type 1 starts a service, as a foreground service on API 26 and above; every other
			// type opens an activity.
			if (builder.type == 1) {
				if (Build.VERSION.SDK_INT >= 26) {
					return PendingIntent.getForegroundService(mContext, builder.id, builder.intent, flags);
				}
				return PendingIntent.getService(mContext, builder.id, builder.intent, flags);
			}
			return PendingIntent.getActivity(mContext, builder.id, builder.intent, flags);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void CreateChannel(Builder builder) {
		if (TextUtils.isEmpty(builder.channelId)) {
			builder.channelId = "default";
		}
		// A channel is created only when it is absent, so later Builders with the same channel id
		// but a different importance or name do not change it.
		if (mManager != null && mManager.getNotificationChannel(builder.channelId) == null) {
			int importance = builder.importance == 1 ? NotificationManager.IMPORTANCE_HIGH
					: NotificationManager.IMPORTANCE_LOW;
			CharSequence name = TextUtils.isEmpty(builder.channelName) ? builder.channelId : builder.channelName;
			mManager.createNotificationChannel(new NotificationChannel(builder.channelId, name, importance));
		}
	}

	/**
	 * Null notifications and posting errors are ignored.
	 */
	public void displayNotification(int id, Notification notification) {
		if (mManager != null && notification != null) {
			try {
				mManager.notify(id, notification);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 显示(或刷新)下载进度 */
	public void showProgress(Builder builder) {
		displayNotification(builder.id, getNotification(builder));
	}

	public void CleanNotification(int id) {
		if (mManager != null) {
			mManager.cancel(id);
		}
	}

	public static class Builder {
		String title = "";
		String content = "";
		Intent intent;
		int style;
		int icon;
		int id;
		int type;
		String channelId;
		String channelName;
		int importance;
		int flags;
		/**
		 * Any negative value means no progress bar.
		 */
		int progress = -1;

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContent(String content) {
			this.content = content;
			return this;
		}

		public Builder setIntent(Intent intent) {
			this.intent = intent;
			return this;
		}

		public Builder setStyle(int style) {
			this.style = style;
			return this;
		}

		public Builder setIcon(int icon) {
			this.icon = icon;
			return this;
		}

		public Builder setId(int id) {
			this.id = id;
			return this;
		}

		public Builder setType(int type) {
			this.type = type;
			return this;
		}

		public Builder setChannelId(String channelId) {
			this.channelId = channelId;
			return this;
		}

		public Builder setChannelName(String channelName) {
			this.channelName = channelName;
			return this;
		}

		public Builder setImportance(int importance) {
			this.importance = importance;
			return this;
		}

		public Builder setFlags(int flags) {
			this.flags = flags;
			return this;
		}

		public Builder setProgress(int progress) {
			this.progress = progress;
			return this;
		}
	}
}
