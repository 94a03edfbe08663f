/*
 * Base for settings objects backed by SharedPreferences. Each instance opens the private
 * preferences file named in its constructor and offers typed getters and setters over it, plus an
 * encrypted string pair built on EncryptionUtils. Every write is committed synchronously.
 * Subclasses add named properties on top of these helpers and can preload values in InitData.
 */
package com.milanix.beltanex.worker.acom;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alvirel.common.EncryptionUtils;
import com.milanix.beltanex.worker.BaseApplication;

/**
 * 配置存储基类：每个子类对应一个SharedPreferences文件，重启后仍保留
 */
public class SeriserBean {
	// 加密保存时使用的密钥
	private static final String ENCRY_KEY = "SeriserBean";

	public Context context;
	public BaseApplication mApplication;
	SharedPreferences mPreferences;

	public SeriserBean(Context context, String name) {
		this.context = context;
		// mApplication comes from the application context, or from the context itself if that is a
		// BaseApplication, and stays null otherwise.
		Context app = context.getApplicationContext();
		if (app instanceof BaseApplication) {
			mApplication = (BaseApplication) app;
		} else if (context instanceof BaseApplication) {
			mApplication = (BaseApplication) context;
		}
		mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		// InitData runs inside this constructor, so a subclass override executes before the
		// subclass's own field initializers and constructor body.
		InitData();
	}

	/**
	 * 构造完成时调用，子类在此预读需要缓存的配置
	 */
	public void InitData() {
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		// A key stored with a different type makes the read throw ClassCastException; getInt,
		// getLong and getBoolean return the default instead.
		try {
			return mPreferences.getInt(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}

	public void putInt(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		try {
			return mPreferences.getLong(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}

	public void putLong(String key, long value) {
		mPreferences.edit().putLong(key, value).commit();
	}

	// double 以原始位保存在 long 中，不丢精度
	public double getDouble(String key, double defValue) {
		// A missing key returns the default directly. A stored long is read back bit for bit, e.g.
		// 1.5 is kept as the long 0x3FF8000000000000.
		if (!mPreferences.contains(key))
			return defValue;
		return Double.longBitsToDouble(getLong(key, Double.doubleToRawLongBits(defValue)));
	}

	public void putDouble(String key, double value) {
		putLong(key, Double.doubleToRawLongBits(value));
	}

	public boolean getBoolean(String key, boolean defValue) {
		try {
			return mPreferences.getBoolean(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}

	public void putBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	/**
	 * 读取加密保存的字符串，未保存或解密失败时返回默认值
	 */
	public String getStringEncry(String key, String defValue) {
		String value = getString(key, "");
		// An empty stored value counts as never saved, matching how putStringEncry stores empty
		// input.
		if (TextUtils.isEmpty(value))
			return defValue;
		try {
			String result = EncryptionUtils.getInstance(context).decrypt(ENCRY_KEY, value);
			return result == null ? defValue : result;
		} catch (Exception e) {
			e.printStackTrace();
			return defValue;
		}
	}

	/**
	 * 加密后保存字符串，空值直接保存为空
	 */
	public void putStringEncry(String key, String value) {
		if (TextUtils.isEmpty(value)) {
			putString(key, "");
			return;
		}
		// If encryption throws, nothing is written and the previous value stays.
		try {
			putString(key, EncryptionUtils.getInstance(context).encrypt(ENCRY_KEY, value));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
