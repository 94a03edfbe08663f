/*
 * Only exposes FgbAddTimeView's two constructors, so all behaviour of this view comes from that
 * class.
 */
package com.time.view;

import android.content.Context;
import android.util.AttributeSet;

import com.veltavia.time.view.FgbAddTimeView;

/**
 * 排队时长选择(天/小时/分钟),与加时选择器同一套滚轮逻辑
 */
public class ZTimeView extends FgbAddTimeView {
	public ZTimeView(Context context) {
		super(context);
	}

	public ZTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
