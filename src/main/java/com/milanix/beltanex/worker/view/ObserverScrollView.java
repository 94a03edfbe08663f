/*
 * Passes every scroll change, with the new and previous horizontal and vertical offsets, to one
 * optional listener after the base ScrollView has handled it. A new listener replaces the old one,
 * and null stops the calls.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可以监听滚动位置变化的 ScrollView
 */
public class ObserverScrollView extends ScrollView {
	public interface OnScrollChangedListener {
		void setonScrollChanged(int l, int t, int oldl, int oldt);
	}

	OnScrollChangedListener mListener;

	public ObserverScrollView(Context context) {
		super(context);
	}

	public ObserverScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener != null) {
			mListener.setonScrollChanged(l, t, oldl, oldt);
		}
	}
}
