/*
 * Shows a countdown in a TextView that ticks once per second. StartCount sets the seconds and
 * posts the view itself as a Runnable on a Handler. Each run decrements the count, renders either
 * the time left or, from zero on, the time overrun, then reposts itself after 1000 ms. The loop
 * ends only through StopCount, which detaching from the window also calls.
 */
package com.alvirel.activity.newres;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class OrderTimeTextView extends TextView implements Runnable {
    /**
     * Seconds left; it goes negative after the deadline, and run's overrun branch shows its
     * absolute value.
     */
    private long YuYueTime = 0;
    /**
     * Created on the constructing thread, so each tick and its setText run on that thread's
     * looper.
     */
    Handler myHandler;

    public OrderTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitData();
    }

    private void InitData() {
        myHandler = new Handler();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        StopCount();
    }

    public void StartCount(int YuYueTime) {
        this.YuYueTime = YuYueTime;
        // Dropping any pending tick first keeps a restart from running two loops that would both
        // decrement the same counter.
        myHandler.removeCallbacks(this);
        myHandler.post(this);
    }

    @Override
    public void run() {
        // The decrement comes before display: StartCount(90) first shows 89 seconds as 01分29秒, and
        // StartCount(1) goes straight to the overrun text with 00分00秒.
        YuYueTime--;
        if (YuYueTime > 0) {
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append("倒计时");
            sBuffer.append("<font color='#ff8a02'>");
            sBuffer.append("(");
            // Minutes are taken mod 60 and no hours are shown here, so 3725 seconds left displays
            // as 02分05秒.
            sBuffer.append(format(YuYueTime / 60 % 60));
            sBuffer.append("分");
            sBuffer.append(format(YuYueTime % 60));
            sBuffer.append("秒");
            sBuffer.append(")");
            sBuffer.append("</font>");
            setText(Html.fromHtml(sBuffer.toString()));
        } else if (YuYueTime <= 0) {
            long addTime = Math.abs(YuYueTime);
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append("已超时");
            sBuffer.append("<font color='#ff8a02'>");
            sBuffer.append("(");
            // Hours appear only from 3600 seconds over; for example YuYueTime -3725 gives addTime
            // 3725, shown as 01时02分05秒.
            if (addTime / 60 / 60 >= 1) {
                sBuffer.append(format(addTime / 60 / 60));
                sBuffer.append("时");
            }
            sBuffer.append(format(addTime / 60 % 60));
            sBuffer.append("分");
            sBuffer.append(format(addTime % 60));
            sBuffer.append("秒");
            sBuffer.append(")");
            sBuffer.append("</font>");
            setText(Html.fromHtml(sBuffer.toString()));
        }
        // Reposted on both branches, so the view keeps ticking past the deadline until StopCount.
        myHandler.postDelayed(this, 1000);
    }

    private String format(long time) {
        // Pads to two digits: 7 becomes "07", 12 stays "12", and values of 100 or more are kept
        // whole.
        return time < 10 ? 0 + "" + time : time + "";
    }

    public void StopCount() {
        // The null token removes every pending callback and message on this handler, not just this
        // Runnable.
        myHandler.removeCallbacksAndMessages(null);
    }
}
