/*
 * Combines four wheels for year, month, day and hour into one date-and-hour picker. InitView
 * stores the wheels in wheelViews in that order, registers this view on each, and calls
 * UpdateAdapter, which rebuilds every adapter so the day wheel matches the chosen month and year.
 * isScrollings records which wheels are moving, and rebuilding waits until all four are idle.
 * setTime loads a dash-separated value into the wheels, and the getters turn the selection into a
 * display label, a submit timestamp, or the dash format that setTime reads.
 */
package com.veltavia.time.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.time.view.ZHourAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kankan.wheel.R;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

/**
 * 4个滚动选择控件 组合
 * 
 */
public class ChooseLeaveView extends LinearLayout implements
		OnWheelChangedListener, OnWheelScrollListener {

	private Context context;

	ZHourAdapter mYearAdapter;
	ZHourAdapter mMonthAdapter;
	ZHourAdapter mDayAdapter;
	ZHourAdapter mHourAdapter;

	/**
	 * Indexed 0 to 3 as year, month, day, hour; isScrollings uses the same indices.
	 */
	private WheelView[] wheelViews;

	boolean isScrollings[] = { false, false, false, false };

	public ChooseLeaveView(Context context, AttributeSet attrs) {
		super(context, attrs);

		InitView(context);
	}

	public ChooseLeaveView(Context context) {
		this(context, null);
	}

	private void InitView(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_choose_leave, null);

		LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(view, layoutParams);

		// In the layout editor the wheels are never looked up, so wheelViews stays null.
		if (isInEditMode()) {
			return;
		}
		this.context = context;
		wheelViews = new WheelView[4];

		wheelViews[0] = (WheelView) this.findViewById(R.id.select_year);

		wheelViews[1] = (WheelView) this.findViewById(R.id.select_month);

		wheelViews[2] = (WheelView) this.findViewById(R.id.select_day);

		wheelViews[3] = (WheelView) this.findViewById(R.id.select_hour);

		wheelViews[0].addChangingListener(this);
		wheelViews[1].addChangingListener(this);
		wheelViews[2].addChangingListener(this);
		wheelViews[3].addChangingListener(this);

		wheelViews[0].addScrollingListener(this);
		wheelViews[1].addScrollingListener(this);
		wheelViews[2].addScrollingListener(this);
		wheelViews[3].addScrollingListener(this);

		UpdateAdapter(-1);
	}

	// 根据当前数据更新adapter
	public void UpdateAdapter(int type) {

		int year = getCurrentYear();
		if (year != 0) {
			// Year wheel offers only the current year and the next; skipped when the year could
			// not be read, leaving mYearAdapter as it was.
			mYearAdapter = new ZHourAdapter(context, year, year + 1, "%4d年");
			mYearAdapter.setTextSize(14);
			wheelViews[0].setViewAdapter(mYearAdapter);
		}

		mMonthAdapter = new ZHourAdapter(context, 1, 12, "%2d月");
		mMonthAdapter.setTextSize(14);
		wheelViews[1].setViewAdapter(mMonthAdapter);

		// 更新天数
		int pos = wheelViews[1].getCurrentItem() + mMonthAdapter.minValue;
		// The month was read above as item index plus minimum (item 1 is month 2). The year is
		// read the same way, falling back to the current year when no year adapter exists, and
		// both feed the day count.
		int selectedYear = mYearAdapter != null
				? wheelViews[0].getCurrentItem() + mYearAdapter.minValue : year;
		int dayOfMonth = getDayOfMonth(selectedYear, pos);
		mDayAdapter = new ZHourAdapter(context, 1, dayOfMonth, "%2d日");
		mDayAdapter.setTextSize(14);
		wheelViews[2].setViewAdapter(mDayAdapter);

		// Clamps the day when the new month is shorter, e.g. day item 30 (the 31st) moves to item
		// 29 when the month has 30 days.
		if (wheelViews[2].getCurrentItem() + 1 > dayOfMonth) {
			wheelViews[2].setCurrentItem(dayOfMonth - 1);
		}

		mHourAdapter = new ZHourAdapter(context, 0, 23, "%2d时");
		mHourAdapter.setTextSize(14);
		wheelViews[3].setViewAdapter(mHourAdapter);

	}

	// 获取当前年的年份
	public int getCurrentYear() {
		// Reads the year from the current date; returns 0 if parsing fails, which makes
		// UpdateAdapter skip the year wheel.
		SimpleDateFormat y = new SimpleDateFormat("yyyy");
		Date date = new Date();
		String yyyy = y.format(date);
		int currentYear = 0;
		try {
			currentYear = Integer.valueOf(yyyy);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return currentYear;
	}

	// 获取天数
	public int getDayOfMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		// month is 1-based while Calendar months are 0-based, so this sets day 0 of the following
		// month, which the lenient Calendar rolls back to the last day of the requested month; for
		// February of a leap year it yields 29.
		c.set(year, month, 0);
		return c.get(Calendar.DAY_OF_MONTH);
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
		} else if (wheel.equals(wheelViews[2])) {

			isScrollings[2] = false;

		} else if (wheel.equals(wheelViews[3])) {

			isScrollings[3] = false;
		}

		// Rebuilds only once every wheel has stopped, so the day range follows the final year and
		// month.
		if (isScrollings[0] == false && isScrollings[1] == false
				&& isScrollings[2] == false && isScrollings[3] == false) {
			UpdateAdapter(-1);
		}

	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

		// Changes fired while any wheel is still scrolling are ignored here; onScrollingFinished
		// rebuilds afterwards.
		if (isScrollings[0] == false && isScrollings[1] == false
				&& isScrollings[2] == false && isScrollings[3] == false) {
			UpdateAdapter(-1);

		}

	}

	// 设置滚动时间
	public void setTime(String time, boolean isPushOne) {
		try {

			// Expects year-month-day-hour separated by dashes, the form getCacheTime returns;
			// fewer than four parts leave the wheels untouched.
			String[] split = time.split("-");
			if (split != null && split.length > 3) {
				// Each value minus its adapter minimum is the wheel index, e.g. month 3 becomes
				// item 2 and hour 9 stays item 9. All four are parsed before any wheel moves, so a
				// non-numeric part is caught and changes nothing.
				int year = Integer.parseInt(split[0]) - mYearAdapter.minValue;

				int month = Integer.parseInt(split[1]) - mMonthAdapter.minValue;

				int day = Integer.parseInt(split[2]) - mDayAdapter.minValue;

				int hour = Integer.parseInt(split[3]) - mHourAdapter.minValue;

				wheelViews[0].setCurrentItem(year);
				wheelViews[1].setCurrentItem(month);
				wheelViews[2].setCurrentItem(day);

				// With isPushOne the hour advances one step unless it is already the last item
				// (23), e.g. 9 becomes 10.
				if (isPushOne && hour < mHourAdapter.maxValue - mHourAdapter.minValue) {
					hour++;
				}
				wheelViews[3].setCurrentItem(hour);

			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public String getShowTime() {
		StringBuffer sb = new StringBuffer();
		// Appends each wheel's formatted label; year, month and day are left out when their value
		// is 0, and the hour when it is negative.
		if (wheelViews[0].getCurrentItem() + mYearAdapter.minValue != 0) {
			sb.append(mYearAdapter.getItemText(wheelViews[0].getCurrentItem()));
		}

		if (wheelViews[1].getCurrentItem() + mMonthAdapter.minValue != 0) {
			sb.append(mMonthAdapter.getItemText(wheelViews[1].getCurrentItem()));
		}

		if (wheelViews[2].getCurrentItem() + mDayAdapter.minValue != 0) {
			sb.append(mDayAdapter.getItemText(wheelViews[2].getCurrentItem()));
		}

		if (wheelViews[3].getCurrentItem() + mHourAdapter.minValue >= 0) {
			sb.append(mHourAdapter.getItemText(wheelViews[3].getCurrentItem()));
		}
		return sb.toString();
	}

	/**
	 * 获取提交的时间
	 */
	public String getSubmitTime() {
		// Builds yyyy-MM-dd HH:00:00 with month, day and hour zero-padded to two digits, e.g.
		// month 3, day 5 and hour 9 give -03-05 09:00:00 after the year.
		StringBuffer sb = new StringBuffer();

		// 年
		int year = wheelViews[0].getCurrentItem() + mYearAdapter.minValue;
		sb.append(year).append("-");

		// 月
		int mon = wheelViews[1].getCurrentItem() + mMonthAdapter.minValue;
		String monStr = "";
		if (mon >= 10) {
			monStr = mon + "";
		} else {
			monStr = "0" + mon;
		}
		sb.append(monStr).append("-");

		// 日
		int day = wheelViews[2].getCurrentItem() + mDayAdapter.minValue;
		String dayStr = "";
		if (day >= 10) {
			dayStr = day + "";
		} else {
			dayStr = "0" + day;
		}
		sb.append(dayStr).append(" ");

		// 小时
		int hour = wheelViews[3].getCurrentItem() + mHourAdapter.minValue;
		String hourStr = "";
		if (hour >= 10) {
			hourStr = hour + "";
		} else {
			hourStr = "0" + hour;
		}
		sb.append(hourStr).append(":00:00");

		return sb.toString();
	}

	/**
	 * 获取缓存数据使用的时间
	 */
	public String getCacheTime() {
		// Same fields as getSubmitTime but joined only by dashes, yyyy-MM-dd-HH, which setTime can
		// split back into four parts.
		StringBuffer sb = new StringBuffer();

		// 年
		int year = wheelViews[0].getCurrentItem() + mYearAdapter.minValue;
		sb.append(year).append("-");

		// 月
		int mon = wheelViews[1].getCurrentItem() + mMonthAdapter.minValue;
		String monStr = "";
		if (mon >= 10) {
			monStr = mon + "";
		} else {
			monStr = "0" + mon;
		}
		sb.append(monStr).append("-");

		// 日
		int day = wheelViews[2].getCurrentItem() + mDayAdapter.minValue;
		String dayStr = "";
		if (day >= 10) {
			dayStr = day + "";
		} else {
			dayStr = "0" + day;
		}
		sb.append(dayStr).append("-");

		// 小时
		int hour = wheelViews[3].getCurrentItem() + mHourAdapter.minValue;
		String hourStr = "";
		if (hour >= 10) {
			hourStr = hour + "";
		} else {
			hourStr = "0" + hour;
		}
		sb.append(hourStr);

		return sb.toString();
	}

}
