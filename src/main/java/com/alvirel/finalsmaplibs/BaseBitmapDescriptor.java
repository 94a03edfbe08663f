/*
 * Describes a map marker image from either a resource id or an assets file, loads the bitmap on
 * first request and caches it. icon and asset each clear the other source and the cached bitmap,
 * so the one called last wins.
 */
package com.alvirel.finalsmaplibs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * 地图标注图标:来自资源 id 或 assets 文件
 */
public class BaseBitmapDescriptor {
	int resId = 0;
	String assetName;
	Bitmap bitmap;

	public BaseBitmapDescriptor icon(int resId) {
		this.resId = resId;
		this.assetName = null;
		bitmap = null;
		return this;
	}

	public BaseBitmapDescriptor asset(String assetName) {
		this.assetName = assetName;
		this.resId = 0;
		bitmap = null;
		return this;
	}

	/** 读取图标位图,读不到返回 null */
	public Bitmap getBitmap(Context context) {
		if (bitmap == null) {
			try {
				// An asset name takes precedence over the resource id; with neither set, the
				// result is null.
				if (assetName != null) {
					InputStream in = context.getAssets().open(assetName);
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} else if (resId != 0) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
}
