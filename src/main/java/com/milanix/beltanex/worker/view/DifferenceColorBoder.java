/*
 * Paints a filled rounded rectangle in a settable color behind the layout's own drawing. The
 * rectangle is inset by half a stroke width, and its corners use a radius of 2 dp converted to
 * pixels.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alvirel.common.DensityUtil;

public class DifferenceColorBoder extends LinearLayout {

	private static final float STROKE_WIDTH = 1;

	private int borderCol;

	private Paint borderPaint = new Paint();

	/**
	 * The constructor replaces this with 2 dp in pixels before any draw, so 15 is never used for
	 * drawing.
	 */
	private int boundRectSize = 15;

	public DifferenceColorBoder(Context context, AttributeSet attrs) {
		super(context, attrs);

		borderPaint.setStyle(Paint.Style.FILL);
		borderPaint.setStrokeWidth(STROKE_WIDTH);
		borderPaint.setAntiAlias(true);

		boundRectSize = DensityUtil.dip2px(context, 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = this.getWidth();
		float height = this.getHeight();

		// Half of the 1 px stroke gives a 0.5 px inset on each side.
		float mStrokeInset = this.getOffset(STROKE_WIDTH);

		// The color is read at draw time, so setBorderColor takes effect on the next draw; before
		// any call it is 0.
		this.borderPaint.setColor(borderCol);

		RectF rectF = new RectF(mStrokeInset, mStrokeInset, width
				- mStrokeInset, height - mStrokeInset);

		canvas.drawRoundRect(rectF, boundRectSize, boundRectSize, borderPaint);

		super.onDraw(canvas);
	}

	private float getOffset(float strokeWidth) {
		float mStrokeInset = strokeWidth / 2;
		if (mStrokeInset <= 0)
			mStrokeInset = 1;

		return mStrokeInset;
	}

	/**
	 * get border line color
	 */
	public int getBordderColor() {
		return borderCol;
	}

	/**
	 * set border line color
	 */
	public void setBorderColor(int newColor) {
		this.borderCol = newColor;
	}

}
