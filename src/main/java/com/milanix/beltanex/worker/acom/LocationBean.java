/*
 * Stores a location as named values in a preferences file ("Local_Bean" unless another name is
 * given), so the last saved position survives restarts. Coordinates default to 0 and text fields
 * to an empty string when never saved.
 */
package com.milanix.beltanex.worker.acom;

import android.content.Context;

/**
 * 司机当前（或最后上传）的位置，保存在配置中，重启后仍可读取
 */
public class LocationBean extends SeriserBean {

	public LocationBean(Context context) {
		this(context, "Local_Bean");
	}

	public LocationBean(Context context, String name) {
		super(context, name);
	}

	public double getLatitude() {
		return getDouble("Latitude", 0);
	}

	public void setLatitude(double latitude) {
		putDouble("Latitude", latitude);
	}

	public double getLongitude() {
		return getDouble("Longitude", 0);
	}

	public void setLongitude(double longitude) {
		putDouble("Longitude", longitude);
	}

	public String getAddress() {
		return getString("Address", "");
	}

	public void setAddress(String address) {
		putString("Address", address);
	}

	public String getCity() {
		return getString("City", "");
	}

	public void setCity(String city) {
		putString("City", city);
	}

	/**
	 * 区县（定位结果中的district）
	 */
	public String getCounty() {
		return getString("County", "");
	}

	public void setCounty(String county) {
		putString("County", county);
	}

	/**
	 * Alias of getCounty, reading the same "County" key.
	 */
	public String getDistrict() {
		return getCounty();
	}
}
