/*
 * Opens the settings screen that matches one check item from NewOrderTestActivity. OpenSetting
 * looks at the bean's type: type 0 stores the function code in clickFunction and opens the screen
 * for that code, and any other type opens PermissionCheckErrorActivity with the code and error
 * text. The location permission screen depends on the ROM that RomUtils reports (MIUI, Flyme or
 * EMUI), with this app's system details page as the fallback. The system-screen launches catch and
 * log their exceptions; OpenModeSetting and the error page do not.
 */
package com.milanix.beltanex.lib.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.milanix.beltanex.lib.util.RomUtils;
import com.milanix.beltanex.worker.activity.ModeSettingActivity;
import com.milanix.beltanex.worker.activity.NewOrderTestActivity;
import com.milanix.beltanex.worker.activity.PermissionCheckErrorActivity;

/**
 * 跳转到权限设置
 */
public class PermissionSetUtil {
	Context mContext = null;
	// 存储的是点击的哪一个Fuction
	int clickFunction = -1;

	/**
	 * Stays -1 until OpenSetting handles a type 0 bean; after that it holds that bean's function
	 * code.
	 */
	public int getClickFunction() {
		return clickFunction;
	}

	public void setClickFunction(int clickFunction) {
		this.clickFunction = clickFunction;
	}

	public PermissionSetUtil(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public void OpenSetting(NewOrderTestActivity.NewOrderTestBean bean) {

		if (bean != null) {
			// Handled codes: 0 GPS, 1 location permission, 3 battery, 4 overlay, 5 notifications,
			// 6 network, and 10 and 11 both for mode settings. A code such as 2 or 7 is recorded
			// but opens nothing.
			if (bean.getType() == 0) {
				// 跳转
				clickFunction = bean.getFunction();
				if (bean.getFunction() == 0) {
					OpenGpsSetting();
				} else if (bean.getFunction() == 1) {
					OpenLocationSet();
				} else if (bean.getFunction() == 3) {
					gotoSettingIgnoringBatteryOptimizations();
				} else if (bean.getFunction() == 4) {
					OpenDefaultOverlaySetting();
				} else if (bean.getFunction() == 5) {
					OpenNotifiCationSetting();
				} else if (bean.getFunction() == 6) {
					OpenNetWork(bean);
				} else if (bean.getFunction() == 10) {
					OpenModeSetting();
				} else if (bean.getFunction() == 11) {
					OpenModeSetting();
				}
			} else {
				// The error page gets the function code under "type" and the bean's text under
				// "errorInfo".
				Intent intent = new Intent(mContext,
						PermissionCheckErrorActivity.class);
				intent.putExtra("type", bean.getFunction());
				intent.putExtra("errorInfo", bean.getErrorInfo());
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * 打开Gps设置页面
	 */
	public void OpenGpsSetting() {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		try {
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开Location设置页面
	 */
	public void OpenLocationSet() {
		Intent settingIntent = getLocationIntent();
		try {
			mContext.startActivity(settingIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Intent getLocationIntent() {
		Intent intent;
		// A version above 0 means that ROM was detected. The order of the checks decides which
		// screen wins if more than one reports a version.
		if (RomUtils.MIUIVersion > 0) {
			intent = getMiuiPermission();
		} else if (RomUtils.FlyMeVersion > 0) {
			intent = getMeizuPermission();
		} else if (RomUtils.EMUIVersion > 0) {
			intent = getHuaweiPermission();
		} else {
			intent = OpenDefaultSettings();
		}
		return intent;
	}

	private Intent getMiuiPermission() {
		Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
		localIntent.setClassName("com.miui.securitycenter",
				"com.miui.permcenter.permissions.PermissionsEditorActivity");
		localIntent.putExtra("extra_pkgname", mContext.getPackageName());
		return localIntent;
	}

	/**
	 * Unlike the other builders, this one starts the Huawei permission manager itself before
	 * returning the intent. If that start throws, the app details intent is returned instead.
	 */
	private Intent getHuaweiPermission() {
		Intent intent;
		try {
			intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ComponentName comp = new ComponentName("com.huawei.systemmanager",
					"com.huawei.permissionmanager.ui.MainActivity");
			intent.setComponent(comp);
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			intent = OpenDefaultSettings();
		}
		return intent;
	}


	private Intent getMeizuPermission() {
		Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("packageName", mContext.getPackageName());
		return intent;
	}

	/**
	 * The app details page for this package, used as the general fallback.
	 */
	private Intent OpenDefaultSettings() {
		Uri packageURI = Uri.parse("package:" + mContext.getPackageName());
		Intent intent = new Intent(
				android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				packageURI);
		return intent;
	}

	/**
	 * 电池检查
	 */
	private void gotoSettingIgnoringBatteryOptimizations() {
		// Battery optimization exemptions exist from API 23; on older versions nothing is opened.
		if (Build.VERSION.SDK_INT >= 23) {
			try {
				Intent intent = new Intent();
				String packageName = mContext.getPackageName();

				// This action asks the system to show its prompt that exempts the given package
				// from battery optimization.
				intent.setAction(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
				intent.setData(Uri.parse("package:" + packageName));
				mContext.startActivity(intent);
			} catch (Exception e) {
				Utility.toastGolbalMsg(mContext, "打开失败");
				e.printStackTrace();
			}
		}
	}

	/**
	 * 打开默认弹窗管理界面
	 */
	private void OpenDefaultOverlaySetting() {
		// The package URI opens the overlay permission page for this app directly, instead of the
		// list of all apps.
		Uri packageURI = Uri.parse("package:" + mContext.getPackageName());
		// 可以直接打开允许弹窗页面
		Intent intent = new Intent(
				android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
				packageURI);
		try {
			mContext.startActivity(intent);
		} catch (Exception e) {
			Utility.toastGolbalMsg(mContext, "无法打开设置页面");
			e.printStackTrace();
		}
	}

	/**
	 * 通知
	 */
	private void OpenNotifiCationSetting() {
		Intent intent = null;
		ApplicationInfo appInfo = mContext.getApplicationInfo();
		String pkg = mContext.getApplicationContext().getPackageName();
		int uid = appInfo.uid;
		try {
			// The request carries the package under both the platform extra and the
			// "app_package"/"app_uid" pair, because different Android releases read different
			// extras for this screen.
			if (Build.VERSION.SDK_INT >= 21) {// android 5.0
				intent = new Intent();
				intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
				intent.putExtra(
						android.provider.Settings.EXTRA_APP_PACKAGE,
						pkg);
				intent.putExtra(android.provider.Settings.EXTRA_CHANNEL_ID,
						uid);
				intent.putExtra("app_package", pkg);
				intent.putExtra("app_uid", uid);
			} else if (Build.VERSION.SDK_INT == 19) {
				intent = new Intent();
				intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setData(Uri.parse("package:" + mContext.getPackageName()));
			} else {
				intent = new Intent(Settings.ACTION_SETTINGS);
			}
		} catch (Exception e) {
			// If building the intent fails, the general settings page is opened instead.
			intent = new Intent(Settings.ACTION_SETTINGS);
			e.printStackTrace();
		}
		try {
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开Network设置页面
	 */
	private void OpenNetWork(NewOrderTestActivity.NewOrderTestBean bean) {
		Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
		try {
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void OpenModeSetting() {
		// Not wrapped in try/catch, unlike the launches of system screens.
		Intent intent = new Intent(mContext, ModeSettingActivity.class);
		mContext.startActivity(intent);
	}
}
