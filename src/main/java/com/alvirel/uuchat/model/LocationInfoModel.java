/*
 * Serializable holder for a location's latitude, longitude, scale and address, fixed at
 * construction because the class has no setters.
 */
package com.alvirel.uuchat.model;

import java.io.Serializable;

public class LocationInfoModel implements Serializable{
	private Double latitude;
	private Double longitude;
	private int scale;
	private String  address;
	/**
	 * The primitive coordinates are boxed into Double fields, so the getters never return null.
	 */
	public LocationInfoModel(double latitude, double longitude, int scale, String address){
		this.latitude = latitude;
		this.longitude = longitude;
		this.scale = scale;
		this.address = address;
	}
	
	public String getAddress(){
		return address;
	}
	
	public Double getLatitude() {
		return latitude;
	}
	public Double getLongitude() {
		return longitude;
	}
	public int getScale() {
		return scale;
	}
	
	
}
