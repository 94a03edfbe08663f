/*
 * Shows a time in day, hour, minute and second fields, counting down or up from a given number of
 * seconds. startDownTime and startUpTime record a base from SystemClock.elapsedRealtime(), draw
 * the start value at once and post a runnable on the main-thread Handler one second later. Each
 * tick recomputes the value from that base instead of adding one, so late ticks do not build up
 * drift. setTime formats the value and reports it to the optional Callback, and stopChronometer or
 * onDestroy removes the posted runnables.
 */
package finals.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;

public class WaitLineChronometer extends LinearLayout {

    LinearLayout time_day_ll;
    TextView time_day_01;

    LinearLayout time_hour_ll;
    TextView time_hour_01;

    LinearLayout time_minute_ll;
    TextView time_minute_01;

    LinearLayout time_second_ll;
    TextView time_second_01;

    /**
     * Bound to the main looper, so tick runnables update the views on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    private UpTimeThread upThread;
    private DownTimeThread downThread;
    long mBaseTime = 0;
    int TotalTimeCount = 0;

    public WaitLineChronometer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);

        initData(context);
    }

    /**
     * 初始化视图
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_wait_line_chronometer, this);

        time_day_ll = (LinearLayout) findViewById(R.id.time_day_ll);
        time_day_01 = (TextView) findViewById(R.id.time_day_01);

        time_hour_ll = (LinearLayout) findViewById(R.id.time_hour_ll);
        time_hour_01 = (TextView) findViewById(R.id.time_hour_01);

        time_minute_ll = (LinearLayout) findViewById(R.id.time_minute_ll);
        time_minute_01 = (TextView) findViewById(R.id.time_minute_01);

        time_second_ll = (LinearLayout) findViewById(R.id.time_second_ll);
        time_second_01 = (TextView) findViewById(R.id.time_second_01);
    }

    private void initData(Context context) {

    }

    public void startDownTime(int TotalTimeCount) {

        setSelected(true);

        this.TotalTimeCount = TotalTimeCount;
        mBaseTime = SystemClock.elapsedRealtime();

        // hasHour true keeps the hour field visible for the whole countdown.
        setTime(TotalTimeCount, true);
        if (downThread == null) {
            downThread = new DownTimeThread();
        }

        // Both runnables are removed before posting, so only one direction ticks; calling either
        // start method again restarts from the new total with a fresh base.
        mHandler.removeCallbacks(downThread);
        mHandler.removeCallbacks(upThread);
        mHandler.postDelayed(downThread, 1000);
    }

    public void startUpTime(int TotalTimeCount) {

        setSelected(true);

        this.TotalTimeCount = TotalTimeCount;
        mBaseTime = SystemClock.elapsedRealtime();

        setTime(TotalTimeCount, false);
        if (upThread == null) {
            upThread = new UpTimeThread();
        }
        mHandler.removeCallbacks(downThread);
        mHandler.removeCallbacks(upThread);
        mHandler.postDelayed(upThread, 1000);
    }

    /**
     * 设置时间显示
     *
     * @param time    秒数
     * @param hasHour 是否始终显示小时
     */
    public void setTime(int time, boolean hasHour) {
        // time is in seconds; e.g. 90061 gives day 90061/60/1440 = 1, hour (1501 % 1440)/60 = 1,
        // minute 61 % 60 = 1 and second 1. The day field is shown only when day > 0, while minute
        // and second fields are always shown.
        int day = time / 60 / 1440;
        if (day > 0) {
            time_day_ll.setVisibility(VISIBLE);
            time_day_01.setText(day + "");
        } else {
            time_day_ll.setVisibility(GONE);
        }

        // With hasHour false the hour field is hidden at zero hours, though its text is still set.
        int hour = time / 60 % 1440 / 60;
        if (hasHour) {
            time_hour_ll.setVisibility(VISIBLE);
        } else {
            if (hour > 0) {
                time_hour_ll.setVisibility(VISIBLE);
            } else {
                time_hour_ll.setVisibility(GONE);
            }
        }
        time_hour_01.setText(hour + "");

        int minute = time / 60 % 1440 % 60;
        time_minute_01.setText(minute + "");

        int second = time % 60;
        time_second_01.setText(second + "");

        // onTextChange runs on every redraw, including the immediate one from the start methods.
        if (callback != null) {
            callback.onTextChange(time);
        }
    }

    /**
     * 结束计时恢复初始状态
     */
    public void stopChronometer() {
        // Zeroes the text and hides the day field but leaves the hour field's visibility
        // unchanged.
        mHandler.removeCallbacks(downThread);
        mHandler.removeCallbacks(upThread);

        setSelected(false);
        time_day_ll.setVisibility(GONE);
        time_hour_01.setText("0");
        time_minute_01.setText("0");
        time_second_01.setText("0");
    }

    public void onDestroy() {
        // Passing null clears every pending callback and message on this handler, not only the two
        // tick runnables.
        mHandler.removeCallbacksAndMessages(null);
    }

    public class UpTimeThread implements Runnable {

        @Override
        public void run() {
            // Whole seconds since the base; e.g. base 10000 ms and now 12500 ms give 2, so a start
            // of 30 shows 32. Counting up never stops by itself, and onCallback receives type 0
            // with the new total.
            int currentTime = (int) ((SystemClock.elapsedRealtime() - mBaseTime) / 1000);
            int time = TotalTimeCount + currentTime;
            setTime(time, false);
            mHandler.postDelayed(this, 1000);

            if (callback != null) {
                callback.onCallback(0, time);
            }
        }
    }

    public class DownTimeThread implements Runnable {

        @Override
        public void run() {
            int currentTime = (int) ((SystemClock.elapsedRealtime() - mBaseTime) / 1000);
            int time = TotalTimeCount - currentTime;

            // At 0 or below the timer stops instead of reposting, but onCallback still runs with
            // type 1 and that value, which can be negative after a late tick; e.g. total 5 with 6
            // s elapsed gives -1.
            if (time > 0) {
                setTime(time, true);
                mHandler.postDelayed(this, 1000);
            } else {
                stopChronometer();
            }

            if (callback != null) {
                callback.onCallback(1, time);
            }

        }
    }

    /**
     * Optional listener; each use is null-checked, so it can be set at any time or left unset.
     */
    Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onCallback(int type, int time);

        void onTextChange(int time);
    }

}
