/*
 * Wheel adapter that labels each item as minMinute plus (minValue + index) times duration, wrapped
 * modulo 60 and formatted with the optional format string. setType chooses the item count, and
 * that count also limits which indexes get text.
 */
package com.alvirel.view;

import android.content.Context;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class ChooseOpeningTimeHourAdapter extends NumericWheelAdapter {

	private int duration = 1;
	private int mHourCurrentItem;
	private int mType;
	private int minMinute;

	public ChooseOpeningTimeHourAdapter(Context context, int minValue, int maxValue, String format) {
		super(context, minValue, maxValue, format);
	}

	public ChooseOpeningTimeHourAdapter(Context context, int minValue, int maxValue, String format, int duration) {
		super(context, minValue, maxValue, format);
		this.duration = duration;
	}

	/**
	 * 文本处理
	 */
	@Override
	public CharSequence getItemText(int index) {
		String text = null;
		if (index >= 0 && index < getItemsCount()) {
			if (format != null) {
				// Example: minMinute 10, minValue 0, duration 5 and index 11 give (10 + 55) % 60 =
				// 5, shown as 05 with format %02d.
				text = String.format(format, (minMinute + (minValue + index) * duration) % 60);
			} else {
				int i = (minMinute + (minValue + index) * duration) % 60;
				text = Integer.toString(i);
			}
		}
		return text;
	}

	/**
	 * 设置当前hour
	 * @param currentItem
	 */
	public void setHourCurrentItem(int currentItem) {
		this.mHourCurrentItem = currentItem;
	}

	public void setMinMinute(int minMinute) {
		this.minMinute = minMinute;
	}

	public void setType(int type) {
		this.mType = type;
	}

	@Override
	public int getItemsCount() {
		if (mType == 0)
			return super.getItemsCount();
		// Any nonzero type counts steps from minMinute up to maxValue: maxValue 55, minMinute 10
		// and duration 5 give 45 / 5 + 1 = 10 items.
		return (maxValue - minMinute)/duration + 1;
	}
}
