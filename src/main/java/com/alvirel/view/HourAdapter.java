/*
 * Wheel adapter for a time column whose labels are values wrapped modulo 60, computed as in
 * ChooseOpeningTimeHourAdapter, but whose first item can instead show an immediate-order title for
 * the current send type. The day item, send type, queue flag, minMinute and blank flag are all set
 * from outside and are read only when the wheel asks for item text.
 */
package com.alvirel.view;

import android.content.Context;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class HourAdapter extends NumericWheelAdapter {

	private int duration = 1;
	private int mHourCurrentItem;
	/**
	 * 发货类型
	 */
	private int mSendType;
	private int mDayCurrentItem;
	boolean isEmpty = false;
	int minMinute;
	private int IsImmediatelylineUpOpen = 1;//是否开通立即排队;0不允许 1允许

	public HourAdapter(Context context, int minValue, int maxValue, String format) {
		super(context, minValue, maxValue, format);
	}

	public HourAdapter(Context context, int minValue, int maxValue, String format, int duration) {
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
			// The title replaces item 0 only when duration is 1, day item 0 is selected and the
			// flag is 1. This check runs before isEmpty, so that item keeps its title even when
			// the other items are blank.
			if (duration == 1 && index == 0 && mDayCurrentItem == 0 && IsImmediatelylineUpOpen == 1) {
				text = SendTypeBean.getImmediatelyTitle(mSendType);
			} else if (isEmpty) {
				text = "";
			} else {
				int i = (minMinute + (minValue + index) * duration) % 60;
				text = format != null ? String.format(format, i) : Integer.toString(i);
			}
		}
		return text;
	}

	/**
	 * 设置当前hour
	 * @param currentItem
	 */
	public void setHourCurrentItem(int currentItem) {
		mHourCurrentItem = currentItem;
	}

	public void setDayCurrentItem(int dayCurrentItem) {
		mDayCurrentItem = dayCurrentItem;
	}

	/**
	 * 设置发货类型
	 */
	public void setSendType(int sendType) {
		this.mSendType = sendType;
	}

	public void setItemEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}

	public void setIsImmediatelylineUpOpen(int IsImmediatelylineUpOpen) {
		this.IsImmediatelylineUpOpen = IsImmediatelylineUpOpen;
	}

	public void setMinMinute(int minMinute) {
		this.minMinute = minMinute;
	}
}
