/*
 * Picks an opening period as start and end times from four wheels: start hour, start minute, end
 * hour and end minute, held in wheelViews in that order. Hours run 0 to 23, and minute items step
 * by UnitInterval, so item 3 means 30 minutes. Changes and finished scrolls rebuild the start pair
 * and the end pair separately, each only when both of its wheels are idle, keeping the current
 * positions. setTime moves the wheels from HH:mm strings, and getStartTime and getEndTime format
 * the selection back as HH:mm.
 */
package com.veltavia.time.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alvirel.view.ChooseOpeningTimeHourAdapter;

import kankan.wheel.R;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class ChooseOpeningTimeView extends LinearLayout implements
		OnWheelChangedListener, OnWheelScrollListener {

	/**
	 * startHour startMinute endHour endMinute
	 */
	private WheelView[] wheelViews;

	ChooseOpeningTimeHourAdapter startHouradapter, startMiniAdapter,
			endHouradapter, endMiniAdapter;

	// 最小单位
	int UnitInterval = 10;

	/**
	 * One flag per wheel, same indices as wheelViews, set while that wheel scrolls.
	 */
	boolean isScrollings[] = { false, false, false, false };

	private Context context;

	public ChooseOpeningTimeView(Context context) {
		super(context);
		InitView(context);
	}

	public ChooseOpeningTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		InitView(context);
	}

	private void InitView(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_choose_opening_timer, null);
		LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(view, layoutParams);

		wheelViews = new WheelView[4];
		wheelViews[0] = (WheelView) findViewById(R.id.start_hour);
		wheelViews[1] = (WheelView) findViewById(R.id.start_minute);
		wheelViews[2] = (WheelView) findViewById(R.id.end_hour);
		wheelViews[3] = (WheelView) findViewById(R.id.end_minute);

		wheelViews[0].addChangingListener(this);
		wheelViews[1].addChangingListener(this);
		wheelViews[2].addChangingListener(this);
		wheelViews[3].addChangingListener(this);

		wheelViews[0].addScrollingListener(this);
		wheelViews[1].addScrollingListener(this);
		wheelViews[2].addScrollingListener(this);
		wheelViews[3].addScrollingListener(this);

		UpdateStartAdapter();
		UpdateEndAdapter();

	}

	/** endHour endMinute */
	private void UpdateEndAdapter() {

		int minHour = 0;
		int maxHour = 23;
		int minValue = 0;
		if (endHouradapter != null) {
			minValue = endHouradapter.minValue;
		}

		// Reads the end hour shown now, using the previous adapter's minimum (0 before the first
		// build). It keeps that hour when it is within 0 to 23 and otherwise falls back to item 0.
		int pos = wheelViews[2].getCurrentItem() + minValue;
		if (pos >= minHour && pos <= maxHour) {
			pos = pos - minHour;
		} else {
			pos = 0;
		}
		setEndHourAdapter(minHour, maxHour, pos);

		// The minute wheel keeps its item when it is between 0 and 50, otherwise returns to item
		// 0; its adapter is built after the hour wheel so it sees the updated hour item.
		pos = wheelViews[3].getCurrentItem() + minValue;
		if (pos >= 0 && pos <= 50) {
			pos = pos - minHour;
		} else {
			pos = 0;
		}
		setEndMiniAdapter(0, 50, pos);
	}

	/** startHour startMinute */
	private void UpdateStartAdapter() {

		int minHour = 0;
		int maxHour = 23;
		int minValue = 0;
		if (startHouradapter != null) {
			minValue = startHouradapter.minValue;
		}

		// Same steps as UpdateEndAdapter for the start pair: the hour wheel is rebuilt first,
		// keeping its position, then the minute wheel.
		int pos = wheelViews[0].getCurrentItem() + minValue;
		if (pos >= minHour && pos <= maxHour) {
			pos = pos - minHour;
		} else {
			pos = 0;
		}
		setStartHourAdapter(minHour, maxHour, pos);

		pos = wheelViews[1].getCurrentItem() + minValue;

		if (pos >= 0 && pos <= 50) {
			pos = pos - minHour;
		} else {
			pos = 0;
		}
		setStartMiniAdapter(0, 50, pos);

	}

	/**
	 * 设置startHour
	 */
	private void setStartHourAdapter(int min, int max, int current) {
		startHouradapter = new ChooseOpeningTimeHourAdapter(context, min, max,
				"%2d点");
		startHouradapter.setType(0);
		startHouradapter.setTextSize(14);
		wheelViews[0].setViewAdapter(startHouradapter);
		wheelViews[0].setCurrentItem(current);

	}

	/**
	 * 设置EndHour
	 */
	private void setEndHourAdapter(int min, int max, int current) {
		endHouradapter = new ChooseOpeningTimeHourAdapter(context, min, max,
				"%2d点");
		endHouradapter.setType(0);
		endHouradapter.setTextSize(14);
		wheelViews[2].setViewAdapter(endHouradapter);
		wheelViews[2].setCurrentItem(current);
	}

	/**
	 * 设置startMinute
	 */
	private void setStartMiniAdapter(int min, int max, int current) {
		// Minute adapter takes UnitInterval as its step and the start hour wheel's current item,
		// which is why the hour adapter must be set first.
		startMiniAdapter = new ChooseOpeningTimeHourAdapter(context, min, max,
				"%2d分", UnitInterval);
		startMiniAdapter.setType(1);
		startMiniAdapter.setTextSize(14);
		startMiniAdapter.setHourCurrentItem(wheelViews[0].getCurrentItem());
		startMiniAdapter.setMinMinute(0);
		wheelViews[1].setViewAdapter(startMiniAdapter);
		wheelViews[1].setCurrentItem(current);
	}

	/**
	 * 设置endMinite
	 */
	private void setEndMiniAdapter(int min, int max, int current) {
		endMiniAdapter = new ChooseOpeningTimeHourAdapter(context, min, max,
				"%2d分", UnitInterval);
		endMiniAdapter.setType(1);
		endMiniAdapter.setTextSize(14);
		// Reads the end hour wheel's item, so setEndHourAdapter has to run before this.
		endMiniAdapter.setHourCurrentItem(wheelViews[2].getCurrentItem());
		endMiniAdapter.setMinMinute(0);
		wheelViews[3].setViewAdapter(endMiniAdapter);
		wheelViews[3].setCurrentItem(current);
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		if (wheel.equals(wheelViews[0])) {
			isScrollings[0] = true;
		} else if (wheel.equals(wheelViews[1])) {
			isScrollings[1] = true;
		} else if (wheel.equals(wheelViews[2])) {
			isScrollings[2] = true;
		} else if (wheel.equals(wheelViews[3])) {
			isScrollings[3] = true;
		}
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {

		if (wheel.equals(wheelViews[0])) {
			isScrollings[0] = false;
		} else if (wheel.equals(wheelViews[1])) {
			isScrollings[1] = false;
		}

		// Start and end pairs are checked on their own, so finishing a start wheel can also
		// rebuild the end pair when neither end wheel is scrolling.
		if (isScrollings[0] == false && isScrollings[1] == false) {
			UpdateStartAdapter();
		}

		if (wheel.equals(wheelViews[2])) {
			isScrollings[2] = false;
		} else if (wheel.equals(wheelViews[3])) {
			isScrollings[3] = false;
		}

		if (isScrollings[2] == false && isScrollings[3] == false) {
			UpdateEndAdapter();
		}

	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A change made while a wheel of the same pair scrolls is skipped; onScrollingFinished
		// rebuilds that pair when it stops.
		if (isScrollings[0] == false && isScrollings[1] == false) {
			UpdateStartAdapter();
		}
		if (isScrollings[2] == false && isScrollings[3] == false) {
			UpdateEndAdapter();
		}
	}

	/**
	 * 获取startTime
	 */
	public String getStartTime() {
		StringBuffer sb = new StringBuffer();
		// Hour value is the item plus the adapter minimum, zero-padded, e.g. hour 8 with minute
		// item 3 gives 08:30.
		int hour = wheelViews[0].getCurrentItem() + startHouradapter.minValue;
		String hourString = "";
		if (hour >= 10) {
			hourString = hour + "";
		} else {
			hourString = "0" + hour;
		}
		sb.append(hourString).append(":");

		int minute = this.getStartMinute();
		String minuteStr = "";
		if (minute >= 10) {
			minuteStr = minute + "";
		} else {
			minuteStr = "0" + minute;
		}

		sb.append(minuteStr);
		return sb.toString();
	}

	public String getEndTime() {
		StringBuffer sb = new StringBuffer();

		int hour = wheelViews[2].getCurrentItem() + startHouradapter.minValue;
		String hourString = "";
		if (hour >= 10) {
			hourString = hour + "";
		} else {
			hourString = "0" + hour;
		}
		sb.append(hourString).append(":");

		int minute = this.getEndMinute();
		String minuteStr = "";
		if (minute >= 10) {
			minuteStr = minute + "";
		} else {
			minuteStr = "0" + minute;
		}

		sb.append(minuteStr);
		return sb.toString();
	}

	private int getStartMinute() {
		int minMinute = 0;
		int pos = this.wheelViews[1].getCurrentItem();
		// Turns the item into minutes by the step, e.g. item 5 gives 50; the modulo keeps the
		// result below 60.
		return (minMinute + pos * UnitInterval) % 60;
	}

	private int getEndMinute() {
		int minMinute = 0;
		int pos = this.wheelViews[3].getCurrentItem();
		return (minMinute + pos * UnitInterval) % 60;
	}

	public void setTime(String starttime, String endtime) {

		// Both strings must be non-empty; otherwise no wheel moves.
		if (TextUtils.isEmpty(starttime) || TextUtils.isEmpty(endtime)) {
			return;
		}

		try {
			String[] startTimeArray = starttime.split(":");
			if (startTimeArray != null && startTimeArray.length > 1) {
				String startHour = startTimeArray[0];
				String startMinte = startTimeArray[1];
				int startTimeHour = Integer.parseInt(startHour);
				int startTimeMinute = Integer.parseInt(startMinte);

				// Hours map straight to items since the hour wheels start at 0. Minutes are
				// divided by the step and truncated, so 08:35 selects items 8 and 3, which reads
				// back as 08:30.
				wheelViews[0].setCurrentItem(startTimeHour);
				wheelViews[1].setCurrentItem(startTimeMinute / UnitInterval);
			}

			String[] endTimeArray = endtime.split(":");
			if (endTimeArray != null && endTimeArray.length > 1) {
				String endHour = endTimeArray[0];
				String endMinute = endTimeArray[1];

				int endTimeHour = Integer.parseInt(endHour);
				int endTimeMinute = Integer.parseInt(endMinute);

				// Start wheels are set before the end string is parsed, so a bad end time is
				// caught after the start time has already been applied.
				wheelViews[2].setCurrentItem(endTimeHour);
				wheelViews[3].setCurrentItem(endTimeMinute / UnitInterval);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
