/*
 * Application map view on top of BaseMapView. It sets the initial camera, recenters on a location,
 * fits the camera around a set of points, and draws a route with start and end icon markers.
 * Fitting needs a width, so a multi-point ZoomMap made before layout is kept in pendingZoomPoints
 * and replayed from onSizeChanged. Of the lifecycle methods, only onDestroy does anything: it
 * detaches the listeners and clears the map content.
 */
package com.alvirel.finalsmaplibs;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.baidu.mapapi.model.LatLng;

/**
 * 应用使用的地图控件:初始化镜头、定位、缩放到包含多个点、画起终点和路线,转发生命周期
 */
public class FinalsMapView extends BaseMapView {
	/** 城市配置的地图类型(0 百度,其它 高德自定义样式) */
	public static int MapType = 0;
	/**
	 * Markers placed by the last NavLocation call, removed before the next one places new ones.
	 */
	FinalsMarker startMarker, endMarker;
	/** 布局前要求缩放显示的点,布局后再执行 */
	LatLng[] pendingZoomPoints;

	public FinalsMapView(Context context) {
		super(context);
	}

	public FinalsMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 初始镜头位置和缩放级别;location 为空时保持默认中心 */
	public void Init(LatLng location, float zoomLevel) {
		// animate is false, so the initial camera sends no status callbacks.
		setCamera(location, zoomLevel, false);
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		setOnMapStatusChangeListener(null);
		setOnMapLoadedCallback(null);
		clear();
	}

	/** 把镜头移到 location */
	public void setLocation(LatLng location, boolean isNeedAnim) {
		if (location != null) {
			// Only the center moves. The current zoom is kept.
			setCamera(location, zoom, isNeedAnim);
		}
	}

	/** 调整镜头,完整显示所有(非空)点 */
	public void ZoomMap(LatLng[] points) {
		// The bounds start inverted, so the first non-null point sets all four. points itself must
		// not be null.
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		int count = 0;
		for (LatLng p : points) {
			if (p == null) {
				continue;
			}
			count++;
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLng = Math.max(maxLng, p.longitude);
		}
		if (count == 0) {
			return;
		}
		// Before layout (width 0) with several points, the array is kept for replay. Otherwise the
		// field is cleared, so a fit that succeeds drops any pending one.
		pendingZoomPoints = getWidth() == 0 && count > 1 ? points : null;
		LatLng southWest = new LatLng(minLat, minLng), northEast = new LatLng(maxLat, maxLng);
		LatLng target = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
		// One point, or a deferred fit, keeps the current zoom and only centers on the box middle.
		// Otherwise the box is fitted with 40 dp of padding.
		float fitZoom = count == 1 || pendingZoomPoints != null ? zoom
				: getFitZoom(southWest, northEast, (int) (40 * getResources().getDisplayMetrics().density));
		setCamera(target, fitZoom, true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// super runs first, so the view is already marked loaded. ZoomMap then sees a non-zero
		// width and clears the pending points, so the replay happens once.
		if (pendingZoomPoints != null && w > 0) {
			ZoomMap(pendingZoomPoints);
		}
	}

	/**
	 * 规划路线:在起点、终点放图标,依次连接 我的位置→起点→终点,并缩放到完整显示
	 *
	 * @param navType  导航方式(0 步行,1 骑行,2 公交,3 驾车)
	 * @param sendType 订单类型,决定起点图标
	 */
	public void NavLocation(LatLng myLocation, LatLng start, LatLng end, int navType, int sendType) {
		if (startMarker != null) {
			startMarker.Remove();
		}
		if (endMarker != null) {
			endMarker.Remove();
		}
		routePoints.clear();
		// The route runs my location → start → end. Null points are skipped, and with fewer than
		// two left no line is drawn.
		for (LatLng p : new LatLng[] { myLocation, start, end }) {
			if (p != null) {
				routePoints.add(p);
			}
		}
		startMarker = start == null ? null
				: addMarker(new FinalsOverlay().position(start).icon(getStartBitmapDescriptor(sendType)).zIndex(10));
		endMarker = end == null ? null
				: addMarker(new FinalsOverlay().position(end).icon(getEndBitmapDescriptor(sendType)).zIndex(10));
		ZoomMap(new LatLng[] { myLocation, start, end });
	}

	/**
	 * Both descriptor methods return a fixed asset regardless of sendType.
	 */
	public BaseBitmapDescriptor getStartBitmapDescriptor(int sendType) {
		return new BaseBitmapDescriptor().asset("finals_Icon_start.png");
	}

	public BaseBitmapDescriptor getEndBitmapDescriptor(int sendType) {
		return new BaseBitmapDescriptor().asset("finals_Icon_end.png");
	}
}
