/*
 * Counts down from a given number of seconds on top of Chronometer and renders each tick as HTML
 * text. Before the limit it shows the limit-time string and then the remaining time in orange;
 * after the limit it shows an overtime message and how far past the limit the count is. startCount
 * sets the limit and marks the base as now, and each tick recomputes from that base instead of
 * decrementing. setType and setStr_limit_time belong before counting, since every tick reads both.
 * The limit, base and running flag are saved with the view state and restored into a running
 * count.
 */
package com.veltavia.beltanex.worker.fragment;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;

/**
 * 继承秒表，实现超时
 *
 */
public class IndentStateFragmentChronometer extends Chronometer implements
		Chronometer.OnChronometerTickListener {
	// 时间
	private int times;
	// 下单时间
	private String mStr_limit_time;
	// 是否启动
	private boolean isStart;
	// 是商家订单还是收件人订单
	private int mType;

	public IndentStateFragmentChronometer(Context context) {
		super(context);
		InitData();
	}

	public IndentStateFragmentChronometer(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitData();
	}

	private void InitData() {
		// The view listens to its own ticks, so its HTML text replaces the default elapsed-time
		// text on every tick.
		setOnChronometerTickListener(this);

	}

	/**
	 * max_time is in seconds, and the base resets to now, so calling this again restarts the
	 * count.
	 */
	public void startCount(int max_time) {
		this.times = max_time;
		setBase(SystemClock.elapsedRealtime());
		start();
		isStart = true;
	}

	@Override
	public void stop() {
		super.stop();

		isStart = false;
	}

	public boolean isStart() {
		return isStart;
	}

	public void setType(int mType) {
		this.mType = mType;
	}

	public void setStr_limit_time(String mStr_limit_time) {
		this.mStr_limit_time = mStr_limit_time;
	}

	@Override
	public void onChronometerTick(Chronometer chronometer) {
		int hour = 0, minute = 0, second = 0;
		// Remaining seconds are the limit minus whole seconds since the base; for example, a limit
		// of 3700 after 100 s gives 3600, shown as 01:00:00.
		int time = this.times
				- (int) ((SystemClock.elapsedRealtime() - getBase()) / 1000);
		// 时间未到显示倒计时
		StringBuffer sBuffer = new StringBuffer();
		if (time >= 0) {
			sBuffer.append(mStr_limit_time);
			sBuffer.append("<br>");
			sBuffer.append("<b><font color='#ff8a02'>");
			sBuffer.append(" (剩余时间");

			hour = time / 60 / 60;
			minute = time / 60 % 60;
			second = time % 60;
			sBuffer.append(format(hour));
			sBuffer.append(":");
			sBuffer.append(format(minute));
			sBuffer.append(":");
			sBuffer.append(format(second));
			sBuffer.append(")</font></b>");
		}
		// 时间到了之后，计算超时
		else {
			// Overtime is shown as a positive value: a limit of 600 after 725 s gives -125, shown
			// as 00:02:05. For types 3 and 7, or 1 and 2, the message is overwritten in the field
			// itself, so it stays replaced for later ticks; other types keep the given text.
			time = -time;
			if (mType == 3 || mType == 7) {
				mStr_limit_time = "请尽快将物品送到收货人手中";
			}
			if (mType == 1 || mType == 2) {
				mStr_limit_time = "路上有状况，请主动联系客户说明情况";
			}
			sBuffer.append(mStr_limit_time);
			sBuffer.append("<br>");
			sBuffer.append("<b><font color='#ff8a02'>");
			sBuffer.append(" (已超时");
			sBuffer.append("</font>");
			sBuffer.append("<font color='#ff8a02'>");
			hour = time / 60 / 60;
			minute = time / 60 % 60;
			second = time % 60;
			sBuffer.append(format(hour));
			sBuffer.append(":");
			sBuffer.append(format(minute));
			sBuffer.append(":");
			sBuffer.append(format(second));
			sBuffer.append(")</font></b>");
		}
		setText(Html.fromHtml(sBuffer.toString()));

	}

	private String format(int time) {
		// Pads single digits to two places; values of 100 or more print in full.
		return time >= 10 ? "" + time : "0" + time;
	}

	@Override
	public Parcelable onSaveInstanceState() {
		// begin boilerplate code so parent classes can save state
		Parcelable superState = super.onSaveInstanceState();
		// The starting limit, the base and whether the count is running are saved.
		SavedState ss = new SavedState(superState);
		// end
		ss.timeCount = times;
		// The base is on the elapsedRealtime clock, so it stays comparable after the view is
		// recreated within the same boot.
		ss.base = getBase();
		ss.started = isStart;

		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {

		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		times = ss.timeCount;
		// Restoring resumes a running count from the saved limit and base. Zero or less, or a
		// stopped count, leaves it stopped.
		if (times > 0 && ss.started) {
			// startCount resets the base to now, so the saved base is applied afterwards to keep
			// counting from the original start.
			startCount(times);
			setBase(ss.base);
		}
	}

	/**
	 * @ClassName: SavedState
	 * @Description: 保存并恢复倒计时的数据
	 */
	public static class SavedState extends BaseSavedState {
		// 时间
		int timeCount = 0;
		long base = 0;
		boolean started = false;

		/**
		 * Constructor called from onSaveInstanceState()
		 */
		private SavedState(Parcelable superState) {
			super(superState);
		}

		/**
		 * Constructor called from {@link #CREATOR}
		 */
		private SavedState(Parcel in) {
			super(in);
			// Fields must be read in the order writeToParcel writes them: limit, base, then the
			// flag as an int.
			timeCount = in.readInt();
			base = in.readLong();
			started = in.readInt() != 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(timeCount);
			out.writeLong(base);
			out.writeInt(started ? 1 : 0);
		}

		public static final Creator<SavedState> CREATOR = new Creator<IndentStateFragmentChronometer.SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};

	}
}
