/*
 * Adapts the AMap location SDK to the app's FLocationClient interface. The constructor hooks an
 * AMap listener that sends every fix through onLocationChange, which turns it into an FBDLocation
 * with getFbdLocation and passes it to each registered FBDLocationListener. getFbdLocation
 * supplies converted coordinates, cleaned address parts and a readable error text.
 * InitLocationConfig builds the AMap option that OpenGPS and CloseGPS later edit, so it must run
 * first for them to have any effect. The listener set is shared between registration calls and the
 * SDK callback and is guarded by its own monitor, and onDestroy clears it and releases the SDK
 * client.
 */
package com.alvirel.nav.impl;

import android.app.Notification;
import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.alvirel.nav.FBDLocation;
import com.alvirel.nav.FLocationClient;
import com.alvirel.nav.FLocationOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GaoDeLocationClient extends FLocationClient{

	/**
	 * Null after onDestroy, which makes start, stop and requestLocation do nothing and isStarted
	 * return false.
	 */
	protected AMapLocationClient mLocationClient;
	/**
	 * Stays null until InitLocationConfig runs, and OpenGPS and CloseGPS do nothing while it is
	 * null.
	 */
	protected AMapLocationClientOption mLocationOption = null;
	protected AMapLocationListener aMapLocationListener = null;
	/**
	 * Synchronized set, so a listener is held only once; it may also hold null, which
	 * onLocationChange skips.
	 */
	protected Set<FBDLocationListener> listeners = null;
	protected CoordinateConverter converter = null;

	public GaoDeLocationClient(Context context) {
		super(context);
		mLocationClient = new AMapLocationClient(context);
		aMapLocationListener = new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation bdLocation) {
				onLocationChange(bdLocation);
			}
		};
		mLocationClient.setLocationListener(aMapLocationListener);
		listeners = Collections.synchronizedSet(new HashSet<FBDLocationListener>());
		converter = new CoordinateConverter();
		// Set up once to read COMMON-type input, and every AMap fix passes through it before
		// reaching listeners.
		converter.from(CoordinateConverter.CoordType.COMMON);
	}
	
	private void onLocationChange(AMapLocation bdLocation){
		FBDLocation fbdLocation = getFbdLocation(bdLocation);
		// Copy the listeners under the set's lock, then call them outside it, so a listener can
		// register or unregister during its own callback without disturbing the iteration.
		List<FBDLocationListener> listeners = new ArrayList<FBDLocationListener>();
		synchronized (this.listeners) {
			Iterator<FBDLocationListener> iterable = this.listeners
					.iterator();
			synchronized (iterable) {
				while (iterable.hasNext()) {
					FBDLocationListener item = iterable
							.next();
					if (item != null) {
						listeners.add(item);
					}
				}
			}
		}

		for (int i = 0; i < listeners
				.size(); i++) {
			FBDLocationListener item = listeners
					.get(i);
			if (item != null) {
				// fbdLocation is null here only when the SDK passed a null location.
				item.onReceiveLocation(fbdLocation);
			}
		}
	}

	/**
	 * Returns null for a null input. Otherwise it cleans each address field with
	 * ReplaceNullAddress and maps the SDK error code to a fixed text. A code with no case, for
	 * example 17, gets the default 未知错误.
	 */
	private FBDLocation getFbdLocation(AMapLocation bdLocation){
		FBDLocation fbdLocation = null;
		if (null != bdLocation) {
			LatLng lat = new LatLng(
					bdLocation.getLatitude(), bdLocation.getLongitude());
			// Listeners receive the converted latitude and longitude, not the values AMap
			// reported.
			LatLng tempLat = converter.coord(lat).convert();

			String city = bdLocation.getCity();
			city = ReplaceNullAddress(city);

			String street = bdLocation.getAddress();
			street = ReplaceNullAddress(street);

			String district = bdLocation.getDistrict();
			district = ReplaceNullAddress(district);

			String province = bdLocation.getProvince();
			province = ReplaceNullAddress(province);
			
			fbdLocation  = new FBDLocation(tempLat.latitude,
					tempLat.longitude, city,
					street, district, province,
					bdLocation.getLocationType());

			// The numeric code is kept alongside the text, including 0 on success, so callers can
			// branch on it.
			int errcode = bdLocation.getErrorCode();
			fbdLocation.setErrorCode(errcode);
			switch (errcode) {
				case 0:
					fbdLocation.setErrorInfo("定位成功。");
					break;
				case 1:
					fbdLocation.setErrorInfo("一些重要参数为空，如context；");
					break;
				case 2:
					fbdLocation.setErrorInfo("定位失败，由于仅扫描到单个wifi，且没有基站信息。");
					break;
				case 4:
					fbdLocation.setErrorInfo("请求服务器过程中的异常，多为网络情况差，链路不通导致");
					break;
				case 5:
					fbdLocation.setErrorInfo("请求被恶意劫持，定位结果解析失败。");
					break;
				case 6:
					fbdLocation.setErrorInfo("定位服务返回定位失败。");
					break;
				case 7:
					fbdLocation.setErrorInfo("KEY鉴权失败。");
					break;
				case 8:
					fbdLocation.setErrorInfo("Android exception常规错误");
					break;
				case 9:
					fbdLocation.setErrorInfo("定位初始化时出现异常。");
					break;
				case 10:
					fbdLocation.setErrorInfo("定位客户端启动失败。");
					break;
				case 11:
					fbdLocation.setErrorInfo("定位时的基站信息错误。");
					break;
				case 12:
					fbdLocation.setErrorInfo("缺少定位权限。");
					break;
				case 13:
					fbdLocation.setErrorInfo("定位失败，由于未获得WIFI列表和基站信息，且GPS当前不可用。");
					break;
				case 14:
					fbdLocation.setErrorInfo("GPS 定位失败，由于设备当前 GPS 状态差。");
					break;
				case 15:
					fbdLocation.setErrorInfo("定位结果被模拟导致定位失败");
					break;
				case 16:
					fbdLocation.setErrorInfo("当前POI检索条件、行政区划检索条件下，无可用地理围栏");
					break;
				case 18:
					fbdLocation.setErrorInfo("定位失败，由于手机WIFI功能被关闭同时设置为飞行模式");
					break;
				case 19:
					fbdLocation.setErrorInfo("定位失败，由于手机没插sim卡且WIFI功能被关闭");
					break;
				// Case order does not matter to a switch, so 3 is matched here even though it is
				// placed after 19.
				case 3:
					fbdLocation.setErrorInfo("获取到的请求参数为空，可能获取过程中出现异常。");
					break;
				default:
					fbdLocation.setErrorInfo("未知错误");
					break;
			}
		}
		return fbdLocation;
	}


	/**
	 * Builds a fresh option on every call and applies it. A mode outside the three handled cases
	 * sets no mode at all. scanSpan becomes the interval and timeOut the HTTP timeout, both passed
	 * through unchanged, while address lookup and the location cache are always on.
	 */
	@Override
	public void InitLocationConfig(FLocationOption locationOption) {

		mLocationOption = new AMapLocationClientOption();
		switch (locationOption.getLocationMode()){
			case Hight_Accuracy:
				mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
				break;
			case Battery_Saving:
				mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
				break;
			case Device_Sensors:
				mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
				break;
		}

		// GPS-first simply mirrors isOpenGps, and OpenGPS and CloseGPS can flip it later.
		if (locationOption.isOpenGps()) {
			mLocationOption.setGpsFirst(true);
		} else {
			mLocationOption.setGpsFirst(false);
		}

		mLocationOption.setLocationCacheEnable(true);
		mLocationOption.setHttpTimeOut(locationOption.getTimeOut());
		mLocationOption.setNeedAddress(true);
		mLocationOption.setInterval(locationOption.getScanSpan());
		mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
		mLocationClient.setLocationOption(mLocationOption);
	}

	@Override
	public void enableLocInForeground(final int id, Notification notification) {
	}

	@Override
	public boolean isStarted() {
		if (mLocationClient != null){
			return mLocationClient.isStarted();
		}
		return false;
	}

	@Override
	public void start() {
		if (mLocationClient != null) {
			mLocationClient.startLocation();
		}
	}

	@Override
	public void stop() {
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
		}
	}

	/**
	 * Restarting begins a new locating round, and the result arrives through onLocationChange
	 * rather than as a return value.
	 */
	@Override
	public void requestLocation() {
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.startLocation();
		}
	}

	@Override
	public void registerLocationListener(FBDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Matches by identity (==) rather than equals and removes at most one entry, which is enough
	 * because the set holds no duplicates.
	 */
	@Override
	public void unRegisterLocationListener(FBDLocationListener listener) {
		synchronized (listeners) {
			Iterator<FBDLocationListener> iterable = listeners
					.iterator();
			while (iterable.hasNext()) {
				FBDLocationListener item = iterable
						.next();
				if (item == listener) {
					iterable.remove();
					break;
				}
			}
		}

	}

	/**
	 * Returns null when the client has been destroyed or the SDK returns no location, because
	 * getFbdLocation maps a null input to null.
	 */
	@Override
	public FBDLocation getLastKnownLocation() {
		AMapLocation gaodeLocation = null;
		if (mLocationClient != null){
			gaodeLocation = mLocationClient.getLastKnownLocation();
		}
		FBDLocation fbdLocation = getFbdLocation(gaodeLocation);
		return fbdLocation;
	}

	/**
	 * Edits the stored option in place and applies it again, so the other settings from
	 * InitLocationConfig are kept.
	 */
	@Override
	public void CloseGPS() {
		if (mLocationOption != null){
			if (mLocationOption.isGpsFirst()){
				mLocationOption.setGpsFirst(false);
			}
			mLocationClient.setLocationOption(mLocationOption);
		}
	}

	@Override
	public void OpenGPS() {
		if (mLocationOption != null){
			if (!mLocationOption.isGpsFirst()){
				mLocationOption.setGpsFirst(true);
			}
			mLocationClient.setLocationOption(mLocationOption);
		}
	}

	/**
	 * Listeners are cleared first so no fix is delivered during teardown. The SDK client is then
	 * unhooked, stopped if running, destroyed and set to null.
	 */
	@Override
	public void onDestroy() {
		listeners.clear();
		if (mLocationClient != null) {
			if (aMapLocationListener != null) {
				mLocationClient.unRegisterLocationListener(aMapLocationListener);
			}
			if (mLocationClient.isStarted()) {
				mLocationClient.stopLocation();
			}
			mLocationClient.onDestroy();
			mLocationClient = null;
		}
	}


}
