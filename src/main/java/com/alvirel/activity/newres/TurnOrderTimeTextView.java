/*
 * Shows a per-second countdown for a transferred order and keeps the item's start and hand-off
 * buttons disabled while it runs. StartCount works out the remaining seconds from the model, finds
 * the two buttons under this view's parent, and posts itself on a Handler. run then ticks once a
 * second until the time is used up, hides the view and re-enables the buttons. While counting, the
 * item root is made unclickable. StopCount, which also runs on detach, restores clickability and
 * removes all pending ticks.
 */
package com.alvirel.activity.newres;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milanix.beltanex.lib.util.DeviceUtils;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.model.DoneModel;

public class TurnOrderTimeTextView extends TextView implements Runnable {
    private long times = 0;
    Handler myHandler;
    TextView startRunning;
    TextView give_other;
    View itemRoot;

    public TurnOrderTimeTextView(Context context, AttributeSet attrs) {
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

    public void StartCount(DoneModel model, View itemRoot) {
        this.itemRoot = itemRoot;
        // getLastUpdateTime is treated as an elapsedRealtime stamp in milliseconds. Example: 125 s
        // remaining and 5000 ms elapsed give times = 120. A negative gap is clamped to 0, so the
        // remaining time never grows.
        long timeDuration = SystemClock.elapsedRealtime() - model.getLastUpdateTime();
        timeDuration = timeDuration / 1000;
        if (timeDuration < 0) {
            timeDuration = 0;
        }
        times = model.getTransferOrderRemainingTime() - timeDuration;
        startRunning = (TextView) DeviceUtils.getHolderView(((ViewGroup) getParent()), R.id.start_running);
        give_other = (TextView) DeviceUtils.getHolderView(((ViewGroup) getParent()), R.id.give_other);
        if (times > 0) {
            setCanSeeOrderDetial(false);
            setVisibility(VISIBLE);
            // Removing first keeps a rebound view from running two tick chains at double speed.
            myHandler.removeCallbacks(this);
            myHandler.post(this);
        } else {
            setVisibility(GONE);
            startRunning.setEnabled(true);
            give_other.setEnabled(true);
            StopCount();
        }
    }

    @Override
    public void run() {
        if (times > 0) {
            long minutes;
            times--;
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("转单中...(");
            // Minutes are rounded up after the decrement. For example, 119 s shows 2, 60 s shows
            // 1, and 0 s still shows 0 once before the next tick hides the view.
            if (times % 60 > 0) {
                minutes = times / 60 + 1;
            } else {
                minutes = times / 60;
            }
            stringBuffer.append("" + minutes);
            stringBuffer.append("分钟后无人接单可再次转单)");
            setText(stringBuffer);
            startRunning.setEnabled(false);
            give_other.setEnabled(false);
            myHandler.postDelayed(this, 1000);
        } else {
            setVisibility(GONE);
            startRunning.setEnabled(true);
            give_other.setEnabled(true);
            StopCount();
        }
    }

    public void StopCount() {
        setCanSeeOrderDetial(true);
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    private void setCanSeeOrderDetial(boolean b) {
        if (itemRoot != null) {
            itemRoot.setClickable(b);
        }
    }
}
