/*
 * Handle for a marker added to a BaseMapView, used only to take it off the map again.
 */
package com.alvirel.finalsmaplibs;

/**
 * 地图上已添加的标注,Remove 从地图移除
 */
public class FinalsMarker {
	BaseMapView mapView;
	FinalsOverlay overlay;

	FinalsMarker(BaseMapView mapView, FinalsOverlay overlay) {
		this.mapView = mapView;
		this.overlay = overlay;
	}

	/**
	 * mapView is nulled after the first removal, so repeated calls do nothing.
	 */
	public void Remove() {
		if (mapView != null) {
			mapView.removeMarker(this);
			mapView = null;
		}
	}
}
