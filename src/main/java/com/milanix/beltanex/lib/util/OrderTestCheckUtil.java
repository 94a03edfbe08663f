/*
 * Runs yes/no checks on the device settings a worker needs, each by asking Utility, DeviceUtils or
 * NotificationManagerCompat about the stored context.
 */
package com.milanix.beltanex.lib.util;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import com.milanix.beltanex.lib.util.DeviceUtils;

/**
 * 检查各项权限与设置
 */
public class OrderTestCheckUtil {
	Context mContext = null;

	public OrderTestCheckUtil(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * gps检查
	 */
	public boolean CheckGps() {
		return Utility.isGpsEnable(mContext);
	}

	/**
	 * location检查
	 */
	public boolean ReadLocation() {
		// Only a result of 1 from Utility fails this check; any other value counts as passing.
		return Utility.CheckLocationPermission(mContext) == 1 ? false : true;
	}

	/**
	 * 电池检查
	 *
	 * @return
	 */
	public boolean CheckBattery() {
		return Utility.isIgnoringBatteryOptimizations(mContext);
	}

	/**
	 * 判断是否允许系统 弹窗
	 */
	public boolean CheckSystemDialog() {
		// As with location, 1 is the only failing result.
		return Utility.CheckSystemDialogPermission(mContext) == 1 ? false : true;
	}

	/**
	 * 判断 通知权限是否开启
	 *
	 */
	public boolean CheckNotification() {
		// If the query throws, the check reports notifications as disabled.
		boolean isShowNotification = false;
		try {
			isShowNotification = NotificationManagerCompat.from(mContext)
					.areNotificationsEnabled();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isShowNotification;
	}

	/**
	 * 判断网络连接是否可用
	 */
	public boolean CheckWifi() {
		boolean hasNetWork = DeviceUtils.isHasNetWork(mContext);
		return hasNetWork;
	}
}
