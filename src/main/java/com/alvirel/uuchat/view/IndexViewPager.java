/*
 * Draws page-indicator dots over the bottom of a ViewPager after its children are drawn, with the
 * current page darker. The dots appear only when the adapter has more than one page, and they are
 * laid out from screen density.
 */
package com.alvirel.uuchat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 底部画页码圆点的 ViewPager(多于一页时显示)
 */
public class IndexViewPager extends ViewPager {
	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public IndexViewPager(Context context) {
		super(context);
	}

	public IndexViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// No adapter counts as zero pages, so no dots are drawn.
		int count = getAdapter() == null ? 0 : getAdapter().getCount();
		if (count <= 1) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		float radius = 3 * density;
		float space = 12 * density;
		// Dots are centered on the view. With 3 pages, density 2 and width 720: space 24, start
		// (720-48)/2 = 336, dots at 336, 360, 384. getScrollX is added because the pager scrolls
		// its canvas, and this keeps the dots fixed on screen.
		float startX = getScrollX() + (getWidth() - (count - 1) * space) / 2f;
		// Dots sit 8 dp above the bottom edge with a 3 dp radius.
		float y = getHeight() - 8 * density;
		for (int i = 0; i < count; i++) {
			mPaint.setColor(i == getCurrentItem() ? 0xff888888 : 0xffd5d5d5);
			canvas.drawCircle(startX + i * space, y, radius, mPaint);
		}
	}
}
