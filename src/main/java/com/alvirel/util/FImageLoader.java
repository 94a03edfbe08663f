/*
 * Loads images with Glide as bitmaps and keeps each view's pending target in mTargets. A new
 * request for the same view first clears the old one, and onDestroy can clear them all. Targets
 * remove themselves from the map on success or failure, so it holds only loads still in flight.
 */
package com.alvirel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片加载(经Glide):网络地址、本地路径与"assets/"开头的资源图。没有回调时ImageView设为图片,其他View设为背景;
 * 有回调时由回调自行显示。同一个View再次加载会取消上一次未完成的加载。
 */
public class FImageLoader {
	private Context mContext;
	/**
	 * RGB_565 uses half the memory per pixel of ARGB_8888 but has no alpha; setBitmapConfig
	 * switches later loads to ARGB_8888.
	 */
	private DecodeFormat mFormat = DecodeFormat.PREFER_RGB_565;
	/**
	 * Keys are strong references to views, removed when a load ends or by onDestroy.
	 */
	private Map<View, SimpleTarget<Bitmap>> mTargets = new HashMap<View, SimpleTarget<Bitmap>>();

	public FImageLoader(Context context) {
		// With the application context, Glide requests are not tied to an activity's lifecycle, so
		// loads are cancelled only through mTargets.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** 按ARGB_8888解码(二维码等需要清晰的图) */
	public void setBitmapConfig() {
		mFormat = DecodeFormat.PREFER_ARGB_8888;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		if (container == null) {
			return;
		}
		// Cancelled before any callback, so a late result from an earlier uri never overwrites
		// this request.
		CancelLoad(container);
		if (callBack != null) {
			callBack.onLoadStarted(container, uri);
		}
		// An empty uri still gets onLoadStarted, then onLoadFailed with a null drawable, and the
		// view is left as it was.
		if (TextUtils.isEmpty(uri)) {
			if (callBack != null) {
				callBack.onLoadFailed(container, uri, null);
			}
			return;
		}
		String path = uri;
		if (path.startsWith("assets/")) {
			path = "file:///android_asset/" + path.substring("assets/".length());
		}
		SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
				mTargets.remove(container);
				if (callBack != null) {
					callBack.onLoadCompleted(container, uri, bitmap);
				} else if (container instanceof ImageView) {
					((ImageView) container).setImageBitmap(bitmap);
				} else {
					container.setBackgroundDrawable(new BitmapDrawable(container.getResources(), bitmap));
				}
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				mTargets.remove(container);
				if (callBack != null) {
					callBack.onLoadFailed(container, uri, errorDrawable);
				}
			}
		};
		// Registered before into() because Glide can deliver a memory-cached result synchronously,
		// and that removes the entry again.
		mTargets.put(container, target);
		try {
			Glide.with(mContext).load(path).asBitmap().format(mFormat).into(target);
		} catch (Exception e) {
			e.printStackTrace();
			mTargets.remove(container);
			if (callBack != null) {
				callBack.onLoadFailed(container, uri, null);
			}
		}
	}

	private void CancelLoad(View container) {
		SimpleTarget<Bitmap> old = mTargets.remove(container);
		if (old != null) {
			Glide.clear(old);
		}
	}

	/** 取消所有未完成的加载 */
	public void onDestroy() {
		for (SimpleTarget<Bitmap> target : mTargets.values()) {
			try {
				Glide.clear(target);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mTargets.clear();
	}

	/** 加载过程回调 */
	public static abstract class BitmapLoadCallBack<T extends View> {
		/**
		 * Optional hook, empty by default; it runs after any earlier load on the view has been
		 * cancelled.
		 */
		public void onLoadStarted(T container, String uri) {
		}

		public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap);

		public abstract void onLoadFailed(T container, String uri, Drawable drawable);
	}
}
