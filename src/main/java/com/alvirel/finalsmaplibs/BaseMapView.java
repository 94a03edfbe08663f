/*
 * Keeps a camera (center and zoom), a marker list and a route polyline, projects them with Web
 * Mercator into view pixels, and paints a grid background, then the route, then the markers. Touch
 * events go to a scale detector and a gesture detector. Drags, double taps and pinches all go
 * through moveCamera, which clamps the zoom, redraws and reports a change. project and unproject
 * share the private world mapping and depend on the current center, zoom and view size, so they
 * are only meaningful after layout. The load callback fires once, after the first non-empty size.
 */
package com.alvirel.finalsmaplibs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 地图控件基类(不依赖地图 SDK 的替身):保存镜头中心/缩放级别和标注、路线,
 * 按墨卡托投影绘制,支持拖动和双指缩放,并回调地图状态变化
 */
public abstract class BaseMapView extends View {
	/**
	 * Callbacks arrive as start, then zero or more changes, then finish. A touch gesture sends
	 * start on down and finish on up or cancel. setCamera with animate sends all three back to
	 * back.
	 */
	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart();

		void onMapStatusChange();

		void onMapStatusChangeFinish();
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	/**
	 * setCamera and moveCamera clamp to these bounds. getFitZoom uses its own upper limit of 19.
	 */
	public static final float MIN_ZOOM = 3f;
	public static final float MAX_ZOOM = 21f;
	/** 默认中心(北京) */
	protected LatLng center = new LatLng(39.915, 116.404);
	/**
	 * Fractional values are normal here, because pinch zoom adds non-integer steps.
	 */
	protected float zoom = 17f;
	/**
	 * Markers are drawn in zIndex order, not list order. They leave the list through
	 * FinalsMarker.Remove or clear.
	 */
	protected List<FinalsMarker> markers = new ArrayList<FinalsMarker>();
	/** 路线折线(依次连接的点) */
	protected List<LatLng> routePoints = new ArrayList<LatLng>();
	OnMapStatusChangeListener statusChangeListener;
	OnMapLoadedCallback loadedCallback;
	/**
	 * Set on the first non-empty size and never reset.
	 */
	boolean isLoaded = false;
	/**
	 * True from down until up or cancel, so finish is sent once per gesture even if both events
	 * arrive.
	 */
	boolean isGesture = false;
	GestureDetector gestureDetector;
	ScaleGestureDetector scaleDetector;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BaseMapView(Context context) {
		this(context, null);
	}

	public BaseMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true here keeps the detector delivering scroll and double-tap events
				// for this gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx and dy are the previous position minus the current one. Adding them to the
				// center's screen point moves the camera against the finger, so the content
				// follows it. For example, a 10 px drag to the left gives dx = +10, and the new
				// center is 10 px to the right.
				PointF c = project(center);
				moveCamera(unproject(c.x + dx, c.y + dy), zoom);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Zooms in one level around the current center, not the tapped point. Levels above
				// 21 are clamped.
				moveCamera(center, zoom + 1);
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Converts the scale factor to zoom levels with log2. A factor of 2 gives +1, 0.5
				// gives -1, and 1 leaves the zoom unchanged.
				moveCamera(center, zoom + (float) (Math.log(detector.getScaleFactor()) / Math.log(2)));
				return true;
			}
		});
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	/** 地图首次完成布局后回调;已加载时立即(在主线程)回调 */
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		loadedCallback = callback;
		// When already loaded, the callback is posted, so it runs later on the UI thread after
		// this call returns. The runnable reads the field at run time, so a callback replaced or
		// cleared in between is the one used or skipped.
		if (isLoaded && callback != null) {
			post(new Runnable() {
				@Override
				public void run() {
					if (loadedCallback != null) {
						loadedCallback.onMapLoaded();
					}
				}
			});
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only the first non-empty size counts. It re-sends the stored callback through
		// setOnMapLoadedCallback, so it fires at most once from here.
		if (!isLoaded && w > 0 && h > 0) {
			isLoaded = true;
			setOnMapLoadedCallback(loadedCallback);
		}
	}

	public LatLng getCenterLatLng() {
		return center;
	}

	public FinalsMarker addMarker(FinalsOverlay overlay) {
		// An overlay without a position is rejected with null, and nothing is added or redrawn.
		if (overlay == null || overlay.position == null) {
			return null;
		}
		FinalsMarker marker = new FinalsMarker(this, overlay);
		markers.add(marker);
		invalidate();
		return marker;
	}

	void removeMarker(FinalsMarker marker) {
		markers.remove(marker);
		invalidate();
	}

	/** 清除所有标注和路线 */
	public void clear() {
		markers.clear();
		routePoints.clear();
		invalidate();
	}

	/** 移动镜头;animate 为 true 时按一次地图状态变化回调 */
	public void setCamera(LatLng target, float zoomLevel, boolean animate) {
		if (animate) {
			dispatchStatus(0);
		}
		// A null target keeps the old center. The zoom is clamped, so 25 becomes 21 and 1 becomes
		// 3.
		center = target == null ? center : target;
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		invalidate();
		if (animate) {
			dispatchStatus(1);
			dispatchStatus(2);
		}
	}

	/**
	 * Gesture path: there is no null check on target, and every call sends exactly one change
	 * callback.
	 */
	private void moveCamera(LatLng target, float zoomLevel) {
		center = target;
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		invalidate();
		dispatchStatus(1);
	}

	private void dispatchStatus(int type) {
		if (statusChangeListener == null) {
			return;
		}
		if (type == 0) {
			statusChangeListener.onMapStatusChangeStart();
		} else if (type == 1) {
			statusChangeListener.onMapStatusChange();
		} else {
			statusChangeListener.onMapStatusChangeFinish();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			isGesture = true;
			dispatchStatus(0);
		}
		// The scale detector sees every event. The gesture detector is skipped while a pinch is in
		// progress, so the two fingers do not also pan.
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		int action = event.getActionMasked();
		if (isGesture && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			isGesture = false;
			dispatchStatus(2);
		}
		// Consuming every event makes the later move, up and cancel events arrive here.
		return true;
	}

	/** 世界像素大小 */
	private double worldSize(float zoomLevel) {
		// The world is 256 px at zoom 0 and doubles per level, so zoom 17 gives 33,554,432 px.
		return 256 * Math.pow(2, zoomLevel);
	}

	private double[] world(LatLng point, float zoomLevel) {
		double size = worldSize(zoomLevel);
		// Latitude is clamped to ±85 degrees so that the log term stays finite near the poles.
		double lat = Math.max(-85, Math.min(85, point.latitude));
		double sin = Math.sin(Math.toRadians(lat));
		// For example, (0, 0) at zoom 0 maps to (128, 128), and longitude -180 maps to x = 0.
		double x = (point.longitude + 180) / 360 * size;
		double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
		return new double[] { x, y };
	}

	/** 经纬度转屏幕坐标 */
	public PointF project(LatLng point) {
		double[] p = world(point, zoom);
		double[] c = world(center, zoom);
		// The camera center always lands at the middle of the view, and other points are offset
		// from it in world pixels.
		return new PointF((float) (p[0] - c[0] + getWidth() / 2.0), (float) (p[1] - c[1] + getHeight() / 2.0));
	}

	/** 屏幕坐标转经纬度 */
	public LatLng unproject(float sx, float sy) {
		double size = worldSize(zoom);
		double[] c = world(center, zoom);
		// Inverse of project. The screen offset from the view middle is added to the center's
		// world point.
		double x = c[0] + sx - getWidth() / 2.0;
		double y = c[1] + sy - getHeight() / 2.0;
		double lng = x / size * 360 - 180;
		// Inverse Mercator: latitude = atan(sinh(n)), where n runs from π at the top edge of the
		// world to -π at the bottom.
		double n = Math.PI - 2 * Math.PI * y / size;
		double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
		return new LatLng(lat, lng);
	}

	/** 能同时显示 points 的最大缩放级别(留 padding 像素边距) */
	protected float getFitZoom(LatLng southWest, LatLng northEast, int padding) {
		// The padding is taken from both sides, with at least 1 px left so that the division below
		// stays positive.
		double w = Math.max(1, getWidth() - 2 * padding);
		double h = Math.max(1, getHeight() - 2 * padding);
		double[] a = world(southWest, 0);
		double[] b = world(northEast, 0);
		// A box with zero span, such as a single point, is floored to 1e-9. That gives a huge z,
		// which is then clamped to 19.
		double dx = Math.max(1e-9, Math.abs(b[0] - a[0]));
		double dy = Math.max(1e-9, Math.abs(b[1] - a[1]));
		// Spans are measured at zoom 0, so the fitting zoom is log2 of the pixel-to-span ratio.
		// For example, 840 px over a span of 0.05 gives log2(16800) ≈ 14.04, which floors to 14.
		double z = Math.log(Math.min(w / dx, h / dy)) / Math.log(2);
		return (float) Math.max(MIN_ZOOM, Math.min(19, Math.floor(z)));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xfff5f3ef);
		// 网格表示地图底图
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(0xffe3e0da);
		// Grid spacing is 64 dp, converted to pixels.
		int step = (int) (64 * getResources().getDisplayMetrics().density);
		PointF origin = project(new LatLng(0, 0));
		// Java % keeps the sign, so the step is added back. For example, -100 with step 64 gives
		// -36, then 28.
		float ox = ((origin.x % step) + step) % step, oy = ((origin.y % step) + step) % step;
		for (float x = ox; x < getWidth(); x += step) {
			canvas.drawLine(x, 0, x, getHeight(), paint);
		}
		for (float y = oy; y < getHeight(); y += step) {
			canvas.drawLine(0, y, getWidth(), y, paint);
		}
		// The route needs at least two points to draw a line.
		if (routePoints.size() > 1) {
			Path path = new Path();
			for (int i = 0; i < routePoints.size(); i++) {
				PointF p = project(routePoints.get(i));
				if (i == 0) {
					path.moveTo(p.x, p.y);
				} else {
					path.lineTo(p.x, p.y);
				}
			}
			paint.setStrokeWidth(5 * getResources().getDisplayMetrics().density);
			paint.setColor(0xff3b8cf7);
			canvas.drawPath(path, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		// A copy is sorted ascending so that a higher zIndex is drawn later, on top.
		// Collections.sort is stable, so ties keep their insertion order.
		List<FinalsMarker> sorted = new ArrayList<FinalsMarker>(markers);
		Collections.sort(sorted, new Comparator<FinalsMarker>() {
			@Override
			public int compare(FinalsMarker a, FinalsMarker b) {
				return a.overlay.zIndex - b.overlay.zIndex;
			}
		});
		for (FinalsMarker marker : sorted) {
			PointF p = project(marker.overlay.position);
			// The bitmap is fetched on every draw. A missing icon or a null bitmap falls back to
			// an 8 dp filled dot.
			Bitmap icon = marker.overlay.icon == null ? null : marker.overlay.icon.getBitmap(getContext());
			if (icon != null) {
				// 图标底部中点对准位置
				canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), paint);
			} else {
				paint.setColor(0xffff5a4b);
				canvas.drawCircle(p.x, p.y, 8 * getResources().getDisplayMetrics().density, paint);
			}
		}
	}
}
