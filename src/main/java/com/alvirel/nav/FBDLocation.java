/*
 * Immutable location result with mutable error fields. Position, address parts and locType are
 * fixed at construction, while errorCode and errorInfo can be changed afterwards.
 */
package com.alvirel.nav;

/**
 * 统一的定位结果(百度/高德定位转换而来,坐标为 bd09ll)
 */
public class FBDLocation {
	private double latitude;
	private double longitude;
	private String city;
	private String address;
	private String district;
	private String province;
	/** 定位类型/错误码(百度定位的 LocType) */
	private int locType;
	private int errorCode;
	/**
	 * errorInfo is an empty string until setErrorInfo replaces it.
	 */
	private String errorInfo = "";

	public FBDLocation(double latitude, double longitude, String city, String address, String district,
			String province, int locType) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.address = address;
		this.district = district;
		this.province = province;
		this.locType = locType;
		// errorCode starts equal to locType. setErrorCode later changes only errorCode, and
		// locType stays at its constructor value.
		this.errorCode = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	public String getDistrict() {
		return district;
	}

	public String getProvince() {
		return province;
	}

	public int getLocType() {
		return locType;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}
}
