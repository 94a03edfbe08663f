/*
 * Turns a Chronometer into a resend countdown for a verification code button. startCount disables
 * the view, resets the base to now and starts ticking. Each onChronometerTick works out the
 * remaining time from DOWN_TIME_INTERVAL. While time remains it shows "label(seconds)" and keeps
 * the view disabled; once time runs out it stops, shows the resend text and re-enables the view.
 * The times field is saved through SavedState, and a positive value restarts the countdown when
 * the view is restored.
 */
package finals.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;

import com.milanix.beltanex.worker.R;

/**
 * 验证码定时器控件
 * 
 */
public class VerifyChronometer extends Chronometer implements
		Chronometer.OnChronometerTickListener {

	private boolean isNeedBackground = true;// 是否需要设置按钮背景图片
	private int textColor = -1;// 字体颜色
	private String againTextString;
	/**
	 * Countdown length in seconds, multiplied by 1000 on each tick; the default 120 gives 120000
	 * ms.
	 */
	private int DOWN_TIME_INTERVAL = 120;

	public VerifyChronometer(Context context) {
		super(context);
		InitData();
	}

	public VerifyChronometer(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitData();
	}

	private void InitData() {
		setOnChronometerTickListener(this);
	}

	public void startCount(int times) {
		this.times = times;
		setEnabled(false);
		// The base is reset to now, so elapsed time counts from this call. A restore also goes
		// through here, so the countdown starts again from the full interval rather than resuming.
		setBase(SystemClock.elapsedRealtime());
		start();
	}

	public void StopCount() {
		stop();
		times = 0;
		setEnabled(true);
		setText("重新发送");
	}

	@Override
	public void onChronometerTick(Chronometer cArg) {
		// Remaining milliseconds, for example with 120 seconds and 30500 ms elapsed: 120000 -
		// 30500 = 89500, shown as 89 by the integer division below.
		long interval = 1000 * DOWN_TIME_INTERVAL
				- (SystemClock.elapsedRealtime() - cArg.getBase());

		// This branch is also reached on the first tick if the interval has been set to zero or
		// less.
		if (interval <= 0) {
			stop();
			times = 0;
			setText("重新发送");
			if (isNeedBackground) {
				setBackgroundResource(R.drawable.chronometer_bg_normal);
			}
			setEnabled(true);
		} else {
			if (!TextUtils.isEmpty(againTextString)) {
				setText(againTextString + "(" + (interval / 1000) + ")");
			} else {
				setText("重发(" + (interval / 1000) + ")");
			}
			if (isNeedBackground) {
				setBackgroundResource(R.drawable.chronometer_bg_pressed);
			}

			setEnabled(false);
		}
	}

	/**
	 * Holds the value passed to startCount and is cleared to 0 when counting stops;
	 * onRestoreInstanceState only tests whether it is positive.
	 */
	int times;

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);

		ss.timeCount = times;// 保存计时参数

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
		// Restarting calls setBase again, so the full interval runs from the start.
		if (times > 0) {
			startCount(times);
		}
	}

	/**
	 * Parcel layout is the superclass state followed by one int, and the Parcel constructor must
	 * read in the same order that writeToParcel writes.
	 */
	static public class SavedState extends View.BaseSavedState {
		int timeCount = 0;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		public SavedState(Parcel in) {
			super(in);

			timeCount = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(timeCount);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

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

	/**
	 * 设置是否设置背景色
	 * */
	public void setIsNeedBackGround(boolean isNeedBackground) {
		this.isNeedBackground = isNeedBackground;
	}

	/**
	 * 设置字體颜色
	 * */
	public void setChromerTextColor(int textColor) {
		this.textColor = textColor;
	}

	/**
	 * 设置重复发送按钮的文本
	 * */
	public void setAgainTextString(String againTextString) {
		this.againTextString = againTextString;
	}

	/**
	 * 设置重试间隔
	 * */
	public void setDOWN_TIME_INTERVAL(int downTimeInterval) {
		// The new value applies from the next tick, because onChronometerTick reads the field
		// every time.
		this.DOWN_TIME_INTERVAL = downTimeInterval;
	}
}
