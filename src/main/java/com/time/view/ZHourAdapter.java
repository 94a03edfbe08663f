/*
 * Adds nothing to NumericWheelAdapter; it passes context, range and format straight to the parent
 * constructor.
 */
package com.time.view;

import android.content.Context;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * 数字滚轮适配器(年/月/日/时),按 format 显示 minValue 到 maxValue
 */
public class ZHourAdapter extends NumericWheelAdapter {
	public ZHourAdapter(Context context, int minValue, int maxValue, String format) {
		super(context, minValue, maxValue, format);
	}
}
