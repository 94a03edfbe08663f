/*
 * Holds a custom map style path in a static field. The setter stores a null path as an empty
 * string.
 */
package com.alvirel.finalsmaplibs.impl;

import android.content.Context;

/**
 * 高德地图配置:自定义地图样式文件路径(空为默认样式)
 */
public class FAMap {
	private static String customMapStylePath = "";

	public static void setCustomMapStylePath(Context context, String path) {
		customMapStylePath = path == null ? "" : path;
	}
}
