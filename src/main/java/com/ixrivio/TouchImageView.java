/*
 * Shows an image fitted and centered in the view, lets the user pinch-zoom it up to 4x and drag it
 * while zoomed, and resets on double tap. All changes go through one Matrix applied with
 * setImageMatrix. fixTranslation runs after every scale or drag so the image never leaves a gap at
 * an edge and stays centered along any axis where it is smaller than the view. Setting a new image
 * or resizing the view resets the zoom.
 */
package com.ixrivio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动的 ImageView;图片居中适配显示,resetZoom 恢复初始大小
 */
public class TouchImageView extends ImageView {
	/**
	 * The upper zoom limit, relative to the fitted size, not to the image's pixel size.
	 */
	static final float MAX_SCALE = 4f;
	Matrix mMatrix = new Matrix();
	/**
	 * The current zoom relative to the fitted image; 1 means fitted, and the scale gesture never
	 * goes below it.
	 */
	float mScale = 1f;
	ScaleGestureDetector mScaleDetector;
	GestureDetector mGestureDetector;
	RectF mRect = new RectF();

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// The factor is clamped through the total scale. With mScale 3.5 and gesture
				// factor 1.5, the target 5.25 is clamped to 4, so the factor applied is 4/3.5,
				// about 1.14.
				float target = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
				factor = target / mScale;
				mScale = target;
				// Scaling about the pinch focus keeps the point under the fingers in place.
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fixTranslation();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// At the fitted size dragging is ignored, because there is nothing outside the
				// view to reveal.
				if (mScale > 1f) {
					mMatrix.postTranslate(-dx, -dy);
					fixTranslation();
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				resetZoom();
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// Scroll and tap detection are skipped during a pinch so that two-finger movement does not
		// also pan the image.
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		// Always consuming the event keeps the down and follow-up events coming, which both
		// detectors need.
		return true;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		resetZoom();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetZoom();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetZoom();
	}

	/** 恢复到居中适配的初始显示 */
	public void resetZoom() {
		if (mMatrix == null) {
			return; // 父类构造中设置图片时尚未初始化
		}
		mScale = 1f;
		mMatrix.reset();
		Drawable d = getDrawable();
		int vw = getWidth(), vh = getHeight();
		// With no drawable, no size yet, or no intrinsic size, the matrix stays identity;
		// onSizeChanged calls this again once the view has a size.
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, vw, vh);
			// CENTER scales the whole image to fit inside the view with its aspect ratio kept and
			// centers it.
			mMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		setImageMatrix(mMatrix);
	}

	/** 缩放/拖动后不让图片边缘离开控件(比控件小时居中) */
	private void fixTranslation() {
		Drawable d = getDrawable();
		if (d != null) {
			// Maps the drawable's bounds through the current matrix to find where the image is on
			// screen.
			mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mMatrix.mapRect(mRect);
			mMatrix.postTranslate(fix(mRect.left, mRect.right, getWidth()), fix(mRect.top, mRect.bottom, getHeight()));
		}
		setImageMatrix(mMatrix);
	}

	/**
	 * Returns the shift for one axis. Size 100, image 10..70: (100-60)/2-10 = 10, so it moves to
	 * 20..80. Image 20..300: -20 pulls the left edge to 0. Image -50..80: +20 aligns the right
	 * edge to 100.
	 */
	private float fix(float start, float end, float size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}
}
