/*
 * Turns ViewPager's horizontal paging into vertical paging. A page transformer cancels each page's
 * sideways offset and moves the page up or down instead. Touch events have X and Y swapped, scaled
 * to the view's size, so the horizontal gesture logic responds to vertical swipes.
 */
package com.milanix.beltanex.worker.activity.indes;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 上下滑动翻页的 ViewPager:页面变换把横向移动换成纵向,触摸坐标互换
 */
public class VerticalViewPager extends ViewPager {
	public VerticalViewPager(Context context) {
		this(context, null);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPageTransformer(true, new ViewPager.PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				// At position 1 (the next page), the page moves left by one width and down by one
				// height, so it sits directly below the current page.
				page.setTranslationX(page.getWidth() * -position);
				page.setTranslationY(position * page.getHeight());
			}
		});
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	private MotionEvent swapXY(MotionEvent ev) {
		float w = getWidth(), h = getHeight();
		if (w > 0 && h > 0) {
			// Scales between the two axes: on a 1080x1920 view, a touch at (0, 1920) becomes
			// (1080, 0). A zero-sized view leaves the event unchanged.
			ev.setLocation(ev.getY() / h * w, ev.getX() / w * h);
		}
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// Swapping a second time restores the original coordinates after the interception check.
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}
}
