/*
 * Launches a route between two points in an external map app, or in the app's own offline
 * navigation screen. OpenNav picks the app from the map type: 0 goes to Baidu Maps through a
 * RouteParaOption and BaiduMapRoutePlan. Any other value builds an amapuri route URI for the Amap
 * app, after turning the Baidu-system points into GCJ coordinates with bd_decrypt. Travel modes 0
 * to 3 (walk, ride, transit, drive) are turned into each app's own mode code. The activity given
 * to the constructor launches every screen and shows the failure toasts, and onDestroy finishes
 * the Baidu route plan against that same activity.
 */
package com.milanix.beltanex.lib.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.activity.OfflineNavActivity;

/**
 * 地图导航操作
 */
public class NavLocationUtils {
	/**
	 * Launch context for every intent and toast here, and the activity handed to
	 * BaiduMapRoutePlan.finish in onDestroy.
	 */
	Activity mActivity = null;
	BaseApplication mApplication = null;

	public NavLocationUtils(Activity activity) {
		super();
		this.mActivity = activity;
		this.mApplication = Utility.getBaseApplication(this.mActivity);
	}

	/**
	 * 打开导航
	 * 
	 * @param navMapType
	 * @param startLatLng
	 * @param startAddString
	 * @param endLatLng
	 * @param endAddString
	 * @param navType
	 */
	public void OpenNav(int navMapType, LatLng startLatLng,
			String startAddString, LatLng endLatLng, String endAddString,
			int navType) {
		// Only 0 selects Baidu; any other value, negative ones included, takes the Amap path.
		if (0 == navMapType) {
			openBaiduNav(startLatLng, startAddString, endLatLng, endAddString,
					navType);
		} else {
			openAmap(startLatLng, startAddString, endLatLng, endAddString,
					navType);
		}
	}

	/**
	 * 打开百度导航
	 * 
	 * @param startLatLng
	 * @param startAddString
	 * @param endLatLng
	 * @param endAddString
	 * @param navType
	 */
	private void openBaiduNav(LatLng startLatLng, String startAddString,
			LatLng endLatLng, String endAddString, int navType) {
		RouteParaOption routeParaOption = getRouteParaOption(startLatLng,
				startAddString, endLatLng, endAddString);
		openBaiduNavByApplication(routeParaOption, navType);
	}

	/**
	 * 获取百度导航参数
	 * 
	 * @param startLatLng
	 * @param startAddString
	 * @param endLatLng
	 * @param endAddString
	 * @return
	 */
	private RouteParaOption getRouteParaOption(LatLng startLatLng,
			String startAddString, LatLng endLatLng, String endAddString) {
		RouteParaOption paraOption = new RouteParaOption();
		paraOption.startName(startAddString);
		paraOption.startPoint(startLatLng);
		paraOption.endName(endAddString);
		paraOption.endPoint(endLatLng);
		return paraOption;
	}

	/**
	 * 通过应用内方式打开百度导航
	 * 
	 * @param routeParaOption
	 * @param navType
	 */
	private void openBaiduNavByApplication(RouteParaOption routeParaOption,
			int navType) {
		// Only 1, 2 and 5 have their own branch below. Any other value reaches the last branch,
		// which opens the walking route: 3 for riding, for example, and the default 1 kept for a
		// navType outside 0 to 3.
		int baiduNavType = 1;
		if (navType == 0) {
			// 步行
			baiduNavType = 1;
		} else if (navType == 1) {
			// 骑车
			baiduNavType = 3;
		} else if (navType == 2) {
			// 公交
			baiduNavType = 5;
		} else if (navType == 3) {
			// 驾车
			baiduNavType = 2;
		}
		if (baiduNavType == 1) {
			// Each launch is wrapped, so any exception from BaiduMapRoutePlan becomes a toast
			// instead of reaching the caller.
			try {
				BaiduMapRoutePlan.openBaiduMapWalkingRoute(routeParaOption,
						mActivity);
			} catch (Exception e) {
				e.printStackTrace();
				Utility.toastGolbalMsg(mActivity, "您必须安装百度地图才能启动语音导航");
			}
		} else if (baiduNavType == 2) {
			try {
				BaiduMapRoutePlan.openBaiduMapDrivingRoute(routeParaOption,
						mActivity);
			} catch (Exception e) {
				e.printStackTrace();
				Utility.toastGolbalMsg(mActivity, "您必须安装百度地图才能启动语音导航");
			}
		} else if (baiduNavType == 5) {
			try {
				BaiduMapRoutePlan.openBaiduMapTransitRoute(routeParaOption,
						mActivity);
			} catch (Exception e) {
				e.printStackTrace();
				Utility.toastGolbalMsg(mActivity, "您必须安装百度地图才能启动语音导航");
			}
		} else {
			try {
				BaiduMapRoutePlan.openBaiduMapWalkingRoute(routeParaOption,
						mActivity);
			} catch (Exception e) {
				Utility.toastGolbalMsg(mActivity, "您必须安装百度地图才能启动语音导航");
			}
		}
	}

	/**
	 * 打开高德导航
	 * 
	 * @param startLatLng
	 * @param sname
	 * @param endLatLng
	 * @param dname
	 * @param navType
	 */
	private void openAmap(LatLng startLatLng, String sname, LatLng endLatLng,
			String dname, int navType) {
		// Amap is given GCJ coordinates, so the inputs are taken to be Baidu-system points and
		// converted first. A null start or end point throws here, before anything is launched.
		LatLng lng = bd_decrypt(startLatLng.latitude, startLatLng.longitude);
		LatLng lng1 = bd_decrypt(endLatLng.latitude, endLatLng.longitude);
		// A navType outside 0 to 3 keeps 4 and sends t=4.
		int gaodeNavType = 4;
		if (navType == 0) {
			// 步行
			gaodeNavType = 2;
		} else if (navType == 1) {
			// 骑车
			gaodeNavType = 3;
		} else if (navType == 2) {
			// 公交
			gaodeNavType = 1;
		} else if (navType == 3) {
			// 驾车
			gaodeNavType = 0;
		}
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("amapuri://route/plan/?sourceApplication=name");
		sBuffer.append("&slat=" + lng.latitude);
		sBuffer.append("&slon=" + lng.longitude);
		// The names are URI-encoded so that spaces or '&' in an address cannot split the query.
		sBuffer.append("&sname=" + Uri.encode(sname));
		sBuffer.append("&dlat=" + lng1.latitude);
		sBuffer.append("&dlon=" + lng1.longitude);
		sBuffer.append("&dname=" + Uri.encode(dname));
		sBuffer.append("&dev=0&m=0&t=" + gaodeNavType);
		Intent intent = new Intent("android.intent.action.VIEW",
				Uri.parse(sBuffer.toString()));
		// Binding the intent to the Amap package means it can resolve nowhere else. When that
		// package is absent, startActivity throws and the catch below shows the install toast.
		intent.setPackage("com.autonavi.minimap");
		try {
			mActivity.startActivity(intent);
		} catch (Exception e) {
			Utility.toastGolbalMsg(mActivity, "请安装高德地图，安装后才可以使用哦!~");
		}
	}

	/**
	 * 打开本地离线导航
	 * 
	 * @param startLatLng
	 * @param endLatLng
	 * @param CityName
	 */
	public void startLocalNav(LatLng startLatLng, LatLng endLatLng,
			String CityName) {
		// The points go as strings, latitude under sY/eY and longitude under sX/eX, so
		// OfflineNavActivity must read these keys as strings.
		Intent intent = new Intent(mActivity, OfflineNavActivity.class);
		intent.putExtra("CityName", CityName);
		intent.putExtra("sY", String.valueOf(startLatLng.latitude));
		intent.putExtra("sX", String.valueOf(startLatLng.longitude));
		intent.putExtra("eY", String.valueOf(endLatLng.latitude));
		intent.putExtra("eX", String.valueOf(endLatLng.longitude));
		mActivity.startActivity(intent);
	}

	/**
	 * onDestroy
	 */
	public void onDestroy() {
		try {
			// Failures are only logged, so teardown of the caller always continues.
			BaiduMapRoutePlan.finish(mActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Equals pi times 3000 divided by 180: the scale inside the small sine and cosine corrections
	 * of both conversions below.
	 */
	static double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

	/**
	 * GCJ到BD坐标系转换
	 * 
	 * @param gg_lat
	 * @param gg_lon
	 * @return
	 */
	public static LatLng bd_encrypt(double gg_lat, double gg_lon) {
		// Treats the GCJ point as polar radius z and angle theta and nudges both slightly by
		// amounts that depend on the point, then shifts by 0.0065 in longitude and 0.006 in
		// latitude.
		double x = gg_lon, y = gg_lat;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
		double bd_lon = z * Math.cos(theta) + 0.0065;
		double bd_lat = z * Math.sin(theta) + 0.006;
		LatLng result = new LatLng(bd_lat, bd_lon);
		return result;
	}

	/**
	 * BD到GCJ坐标系转换
	 * 
	 * @param bd_lat
	 * @param bd_lon
	 * @return
	 */
	public static LatLng bd_decrypt(double bd_lat, double bd_lon) {
		// Undoes bd_encrypt in reverse order: it removes the fixed shift first, then subtracts the
		// corrections. The corrections are evaluated at the shifted point rather than at the
		// original one, so a round trip lands very close to the start point but not exactly on it.
		double x = bd_lon - 0.0065;
		double y = bd_lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
		double gg_lon = z * Math.cos(theta);
		double gg_lat = z * Math.sin(theta);
		LatLng result = new LatLng(gg_lat, gg_lon);
		return result;
	}
}
