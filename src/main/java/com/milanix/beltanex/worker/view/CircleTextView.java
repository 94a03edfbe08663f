/*
 * Adds nothing to CircleImageView. Each constructor forwards to the matching one, so attribute
 * reading, clipping and border drawing are inherited unchanged.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像控件(布局里的 user_head/driver_head),显示同 CircleImageView
 */
public class CircleTextView extends CircleImageView {
	public CircleTextView(Context context) {
		super(context);
	}

	public CircleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
