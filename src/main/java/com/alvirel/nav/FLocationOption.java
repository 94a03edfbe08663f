/*
 * Plain holder of location request settings. Each getter returns the stored value, and the setters
 * store their argument as given, with no range checks.
 */
package com.alvirel.nav;

/**
 * 定位参数:定位模式、是否用 GPS、超时、间隔、产品名、是否允许模拟定位
 */
public class FLocationOption {
	public enum LocationMode {
		/** 高精度 */
		Hight_Accuracy,
		/** 低功耗 */
		Battery_Saving,
		/** 仅设备(GPS) */
		Device_Sensors
	}

	/**
	 * Defaults: high accuracy, GPS on, 10000 ms timeout, single fix (scanSpan 0), empty product
	 * name and simulated GPS off.
	 */
	private LocationMode locationMode = LocationMode.Hight_Accuracy;
	private boolean openGps = true;
	/** 超时(毫秒) */
	private int timeOut = 10000;
	/** 连续定位间隔(毫秒),0 为单次定位 */
	private long scanSpan = 0;
	private String prodName = "";
	private boolean enableSimulateGps = false;

	public LocationMode getLocationMode() {
		return locationMode;
	}

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}

	public boolean isOpenGps() {
		return openGps;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public int getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public long getScanSpan() {
		return scanSpan;
	}

	public void setScanSpan(long scanSpan) {
		this.scanSpan = scanSpan;
	}

	public String getProdName() {
		return prodName;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public boolean isEnableSimulateGps() {
		return enableSimulateGps;
	}

	public void setEnableSimulateGps(boolean enableSimulateGps) {
		this.enableSimulateGps = enableSimulateGps;
	}
}
