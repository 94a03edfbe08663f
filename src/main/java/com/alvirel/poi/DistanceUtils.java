/*
 * Wraps the map library's straight-line distance so callers get whole metres, rounded to nearest,
 * with -1 as the one result for missing points, a destroyed instance or a library exception.
 */
package com.alvirel.poi;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * 两点间导航距离(米)。没有路线规划服务可用,按两点直线距离计;坐标缺失或已销毁时返回-1。
 * navType(步行/骑行/驾车)只影响路线,直线距离与之无关。
 */
public class DistanceUtils {
	private boolean isDestroy = false;

	public DistanceUtils(Context context) {
	}

	public int CalcDistance(LatLng start, LatLng end, int navType) {
		if (isDestroy || start == null || end == null) {
			return -1;
		}
		try {
			return (int) Math.round(DistanceUtil.getDistance(start, end));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public void onDestroy() {
		isDestroy = true;
	}
}
