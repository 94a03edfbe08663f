/*
 * Chained builder holding a marker's position, icon and zIndex, read directly by BaseMapView and
 * FinalsMarker.
 */
package com.alvirel.finalsmaplibs;

import com.baidu.mapapi.model.LatLng;

/**
 * 标注参数:位置、图标、层级
 */
public class FinalsOverlay {
	LatLng position;
	BaseBitmapDescriptor icon;
	/**
	 * Markers are drawn in ascending zIndex, so larger values end up on top.
	 */
	int zIndex = 0;

	public FinalsOverlay position(LatLng position) {
		this.position = position;
		return this;
	}

	public FinalsOverlay icon(BaseBitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public FinalsOverlay zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}
}
