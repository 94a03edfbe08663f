/*
 * Draws the image clipped to a circle, or to a rounded rectangle when a corner radius is set, and
 * then strokes the same shape as a border. Border width, colour and corner come from XML
 * attributes, defaulting to 0, opaque white and 0. setConer changes the corner later and redraws.
 * onDraw rebuilds the path from the current size on every draw, so no layout hook is needed.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形(或圆角)头像:按 border_coner 决定圆角,0 时裁成圆形,并画 border_width/border_color 描边
 */
public class CircleImageView extends ImageView {
	int mBorderWidth = 0;
	int mBorderColor = 0xffffffff;
	int mConer = 0;
	/**
	 * The path, rect and paint are allocated once and reset on every draw.
	 */
	Path mPath = new Path();
	RectF mRect = new RectF();
	Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					com.beltanex.screenshotlibrary.R.styleable.CircleImageView);
			mBorderWidth = a.getDimensionPixelSize(com.beltanex.screenshotlibrary.R.styleable.CircleImageView_border_width, 0);
			mBorderColor = a.getColor(com.beltanex.screenshotlibrary.R.styleable.CircleImageView_border_color, mBorderColor);
			mConer = a.getDimensionPixelSize(com.beltanex.screenshotlibrary.R.styleable.CircleImageView_border_coner, 0);
			a.recycle();
		}
	}

	/** 设置圆角(像素),0 为圆形 */
	public void setConer(int coner) {
		mConer = coner;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// A view that has not been laid out draws nothing.
		if (w == 0 || h == 0) {
			return;
		}
		// The stroke is centred on the path, so insetting by half the border keeps it inside the
		// view. A 4 px border on a 100 px view gives a rect from 2 to 98.
		float half = mBorderWidth / 2f;
		mRect.set(half, half, w - half, h - half);
		mPath.reset();
		if (mConer > 0) {
			mPath.addRoundRect(mRect, mConer, mConer, Path.Direction.CW);
		} else {
			// The circle uses the shorter side. A 100 by 60 view gets a circle centred at 50, 30
			// with a radius of 30 minus half the border.
			mPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f - half, Path.Direction.CW);
		}
		// Saving and restoring confines the clip to the image, so the border drawn afterwards is
		// not clipped.
		int save = canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
		if (mBorderWidth > 0) {
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			mBorderPaint.setColor(mBorderColor);
			canvas.drawPath(mPath, mBorderPaint);
		}
	}
}
