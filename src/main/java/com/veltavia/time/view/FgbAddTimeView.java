/*
 * Lets the user pick a duration between a minimum and a maximum number of minutes, using three
 * linked wheels for days, hours and minute steps. setDuration stores the range and the step, then
 * UpdateAdapter rebuilds all three adapters so that each wheel offers only values that keep the
 * total in range and a whole number of steps past the minimum. Changes on the day and hour wheels
 * rerun UpdateAdapter. setDuration must run before getTime or getTimeLength, because the adapters
 * are first created there.
 */
package com.veltavia.time.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import kankan.wheel.R;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class FgbAddTimeView extends LinearLayout implements
		OnWheelChangedListener, OnWheelScrollListener {
	Context context;
	WheelView wheelViews[];
	FgbAddHourAdapter dayAdapter;
	FgbAddHourAdapter hourAdapter;
	FgbAddHourAdapter minuteAdapter;

	int miniInteger = 60; // 最小时间间隔分钟数
	int maxInteger = 800; // 最大时间间隔分钟数

	int UnitInterval = 10; // 时间单位分钟数

	/**
	 * Scrolling flags for the day and hour wheels only. The minute wheel has no listeners, so
	 * moving it never rebuilds the adapters.
	 */
	boolean isScrollings[] = { false, false };

	public FgbAddTimeView(Context context) {
		super(context);
		InitView(context);
	}

	public FgbAddTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitView(context);
	}

	private void InitView(Context context) {
		this.context = context;
		// The layout is inflated without a parent and then added with MATCH_PARENT params, so it
		// fills this LinearLayout. The wheels are then found through this view.
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.view_timer, null);
		ViewGroup.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(rootView, params);

		wheelViews = new WheelView[3];
		wheelViews[0] = (WheelView) findViewById(R.id.noon);
		wheelViews[1] = (WheelView) findViewById(R.id.hour);
		wheelViews[2] = (WheelView) findViewById(R.id.minute);

		wheelViews[0].addChangingListener(this);
		wheelViews[1].addChangingListener(this);

		wheelViews[0].addScrollingListener(this);
		wheelViews[1].addScrollingListener(this);
	}

	/**
	 * 更新三个选择器
	 * 
	 * @param timeLength
	 *            当前选中时长，小于等于0时保持当前选中项
	 */
	private void UpdateAdapter(int timeLength) {

		// Integer division: with the defaults 60 and 800, both give day 0, so the day wheel has a
		// single item that is both first and last.
		int miniDay = miniInteger / 1440; // 最小天数
		int maxDay = maxInteger / 1440; // 最大天数
		setDayAdapter(miniDay, maxDay);

		if (timeLength > 0)
			wheelViews[0].setCurrentItem(timeLength / 1440 - dayAdapter.minValue);

		int miniInterval = 0;
		int timeLong = 23;
		// Hours are clipped only on the first and last day. With the defaults, the single day
		// gives hours 60/60=1 to 800/60=13.
		if (wheelViews[0].getCurrentItem() == 0) {
			miniInterval = (miniInteger - miniDay * 60 * 24) / 60;
		}

		if (wheelViews[0].getCurrentItem() == dayAdapter.getItemsCount() - 1) {
			timeLong = (maxInteger - maxDay * 60 * 24) / 60;
		}

		setHourAdapter(miniInterval, timeLong);

		if (timeLength > 0)
			wheelViews[1].setCurrentItem((timeLength % 1440) / 60
					- hourAdapter.minValue);
		else {
			// A timeLength of zero or less keeps the old position, moved to the last item when the
			// new adapter is shorter.
			if (wheelViews[1].getCurrentItem() >= hourAdapter.getItemsCount())
				wheelViews[1].setCurrentItem(hourAdapter.getItemsCount() - 1);
		}

		if (wheelViews[0].getCurrentItem() == 0
				&& wheelViews[1].getCurrentItem() == 0) {
			miniInterval = miniInteger % 60;
		} else {
			// Minutes from the minimum to the start of the selected hour. The first minute offered
			// is the smallest that lands on a whole step, e.g. minimum 65, step 10, hour 2:
			// 120-65=55, remainder 5, so the wheel starts at 5, and 125 is 65+60.
			int interval = (wheelViews[0].getCurrentItem() + dayAdapter.minValue)
					* 24 * 60
					+ (wheelViews[1].getCurrentItem() + hourAdapter.minValue)
					* 60 - miniInteger;
			if (interval % this.UnitInterval == 0)
				miniInterval = interval % this.UnitInterval;
			else
				miniInterval = this.UnitInterval - interval % this.UnitInterval;

		}

		if (wheelViews[0].getCurrentItem() == dayAdapter.getItemsCount() - 1
				&& wheelViews[1].getCurrentItem() == hourAdapter.getItemsCount() - 1) {
			timeLong = (maxInteger % 60 - miniInterval) / this.UnitInterval;
		} else {
			// Counts the further steps that stay below 60: start 0 with step 10 gives 5 more (0 to
			// 50), and start 5 gives 55/10=5 (5 to 55).
			if ((60 - miniInterval) % this.UnitInterval == 0)
				timeLong = (60 - miniInterval) / this.UnitInterval - 1;
			else
				timeLong = (60 - miniInterval) / this.UnitInterval;
		}

		// The second argument is the start plus a step count, not a minute value; the step is
		// passed separately.
		setMinuteAdapter(miniInterval, miniInterval + timeLong);

		if (timeLength > 0)
			wheelViews[2].setCurrentItem(((timeLength % 60) - minuteAdapter.minValue)
					/ UnitInterval);
		else {
			if (wheelViews[2].getCurrentItem() >= minuteAdapter.getItemsCount())
				wheelViews[2].setCurrentItem(minuteAdapter.getItemsCount() - 1);
		}

	}

	/**
	 * 设置天数 选择器
	 * 
	 * @param min
	 *            最小天数
	 * @param max
	 *            最大天数
	 */
	private void setDayAdapter(int min, int max) {
		dayAdapter = new FgbAddHourAdapter(context, min, max, "%2d天");
		dayAdapter.setTextSize(14);
		wheelViews[0].setViewAdapter(dayAdapter);
	}

	/**
	 * 设置小时 选择器
	 * 
	 * @param min
	 *            最小小时
	 * @param max
	 *            最大小时
	 */
	private void setHourAdapter(int min, int max) {
		hourAdapter = new FgbAddHourAdapter(context, min, max, "%2d小时");
		hourAdapter.setTextSize(14);
		wheelViews[1].setViewAdapter(hourAdapter);
	}

	/**
	 * 设置分钟 选择器
	 * 
	 * @param min
	 *            最小分钟
	 * @param max
	 *            最大分钟
	 */
	private void setMinuteAdapter(int min, int max) {
		minuteAdapter = new FgbAddHourAdapter(context, min, max, "%2d分钟",
				UnitInterval);
		minuteAdapter.setTextSize(14);
		wheelViews[2].setViewAdapter(minuteAdapter);
	}

	/**
	 * 设置范围时长
	 * 
	 * @param miniInteger
	 *            最小时长
	 * @param maxInteger
	 *            最大时长
	 * @param UnitInterval
	 *            最小时间单位
	 * @param timeLength
	 *            当前选中时间
	 */
	public void setDuration(int miniInteger, int maxInteger,
			int UnitInterval, int timeLength) {
		this.miniInteger = miniInteger;
		// Trims the maximum so that max minus min is a whole number of steps, e.g. 65 to 800 with
		// step 10 becomes 795. A step of 0 makes the modulo throw ArithmeticException.
		this.maxInteger = maxInteger
				- ((maxInteger - miniInteger) % UnitInterval);
		this.UnitInterval = UnitInterval;

		UpdateAdapter(timeLength);
	}

	/**
	 * 返回选择的时间
	 */
	public String getTime() {
		StringBuffer time = new StringBuffer();
		// Parts whose value is zero are left out of the text.
		if (wheelViews[0].getCurrentItem() + dayAdapter.minValue != 0)
			time.append(dayAdapter.getItemText(wheelViews[0].getCurrentItem()));

		if (wheelViews[1].getCurrentItem() + hourAdapter.minValue != 0)
			time.append(hourAdapter.getItemText(wheelViews[1].getCurrentItem()));

		if (wheelViews[2].getCurrentItem() + minuteAdapter.minValue != 0)
			time
					.append(minuteAdapter.getItemText(wheelViews[2]
							.getCurrentItem()));
		return time.toString();
	}

	/**
	 * 返回选择的时长
	 */
	public String getTimeLength() {
		int day = wheelViews[0].getCurrentItem() + dayAdapter.minValue;
		int hour = wheelViews[1].getCurrentItem() + hourAdapter.minValue;
		// The minute value is the index times the step plus the start, e.g. index 1, start 5, step
		// 10 gives 15. Two hours and 15 minutes then return "135".
		int minute = wheelViews[2].getCurrentItem() * minuteAdapter.duration
				+ minuteAdapter.minValue;
		return "" + (day * 24 * 60 + hour * 60 + minute);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Skipped while the day or hour wheel is mid-scroll, so the adapters are not rebuilt for
		// every passing item. onScrollingFinished rebuilds once both have stopped.
		if (!isScrollings[0] && !isScrollings[1])
			UpdateAdapter(-1);
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		if (wheel.equals(wheelViews[0]))
			isScrollings[0] = true;
		else if (wheel.equals(wheelViews[1]))
			isScrollings[1] = true;
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		if (wheel.equals(wheelViews[0]))
			isScrollings[0] = false;
		else if (wheel.equals(wheelViews[1]))
			isScrollings[1] = false;

		if (!isScrollings[0] && !isScrollings[1])
			UpdateAdapter(-1);
	}
}
