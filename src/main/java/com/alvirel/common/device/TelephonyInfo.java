/*
 * Reads the IMEI of both SIM slots once and caches them as strings. Init must run before the
 * getters. Until then, or when the telephony service or permission is missing, both values stay
 * "".
 */
package com.alvirel.common.device;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/** 读取双卡设备两个卡槽的IMEI,读不到时为"" */
public class TelephonyInfo {
	private Context mContext;
	private String imeiSIM1 = "";
	private String imeiSIM2 = "";

	public TelephonyInfo(Context context) {
		mContext = context;
	}

	public void Init() {
		TelephonyManager manager = null;
		try {
			manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (manager == null) {
			return;
		}
		imeiSIM1 = getImei(manager, 0);
		imeiSIM2 = getImei(manager, 1);
	}

	@SuppressWarnings("deprecation")
	private String getImei(TelephonyManager manager, int slot) {
		String imei = null;
		try {
			// On API 26 and above each slot is read with getImei, and on API 23 to 25 with
			// getDeviceId(slot). Below 23 only slot 0 is read, so slot 1 stays "".
			if (Build.VERSION.SDK_INT >= 26) {
				imei = manager.getImei(slot);
			} else if (Build.VERSION.SDK_INT >= 23) {
				imei = manager.getDeviceId(slot);
			} else if (slot == 0) {
				imei = manager.getDeviceId();
			}
		} catch (Exception e) {
			// 没有电话权限
		}
		// Any failure or null result becomes "", so the getters return no null.
		return imei == null ? "" : imei;
	}

	public String getImeiSIM1() {
		return imeiSIM1;
	}

	public String getImeiSIM2() {
		return imeiSIM2;
	}
}
