/*
 * Shows a group task label only while the current time lies between the task's start and end. The
 * current time is estimated from the server time saved in the user info config. UpdateGroupTask,
 * also run from onResume, makes that check. Inside the window it starts a main-thread countdown
 * that hides the label once the remaining seconds drop below zero. onDestroy removes every pending
 * callback on the handler.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.milanix.beltanex.lib.util.FormatUtile;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;

/**
 * 抢单界面的团队任务
 */
public class GroupTaskView extends TextView {

    BaseApplication mApplication;
    Handler mHandler;
    /**
     * These are the seconds left in the task window; UpdateGroupTask sets the value and each run
     * of updateGroupTask reduces it by 20.
     */
    long timeLeft = 0;
    Runnable updateGroupTask = new Runnable() {
        @Override
        public void run() {
            //每20秒检查一次，剩余时间以秒计
            timeLeft -= 20;
            // The first run happens at once, so 20 is subtracted immediately. With 90 seconds left
            // the values are 70, 50, 30, 10 and then -10 on the fifth run, 80 seconds in, which
            // hides the view.
            if (timeLeft < 0) {
                //当剩余时间不足则隐藏该view
                GroupTaskView.this.setVisibility(GONE);
            }
            // The runnable reposts itself whether or not the view is visible; only removeCallbacks
            // in UpdateGroupTask or onDestroy stops it.
            mHandler.postDelayed(updateGroupTask, 20 * 1000);
        }
    };

    public GroupTaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        InitApplication();
    }

    private void InitApplication() {
        if (!isInEditMode()) {
            mApplication = Utility.getBaseApplication(getContext());
            // The handler is not created in the layout editor, which is why each handler use is
            // checked for null.
            mHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * This sets only the visibility and text from the task name; it neither checks the time window
     * nor starts the countdown.
     */
    public void InitGroupTaskName() {
        if (TextUtils.isEmpty(mApplication.getBaseUserInfoConfig().getGroupTaskName())) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            setText(mApplication.getBaseUserInfoConfig().getGroupTaskName());
        }
    }

    public void UpdateGroupTask() {
        String GroupTaskName = mApplication.getBaseUserInfoConfig().getGroupTaskName();
        // With no task name the countdown is stopped, but the current visibility is left as it is.
        if (TextUtils.isEmpty(GroupTaskName)) {
            if (mHandler != null)
                mHandler.removeCallbacks(updateGroupTask);
            return;
        }
        String startTimeString = mApplication.getBaseUserInfoConfig().getGroupTaskStartTime();
        String endTimeString = mApplication.getBaseUserInfoConfig().getGroupTaskEndTime();
        String SysTimeString = mApplication.getBaseUserInfoConfig().getSysTime();
        long startTimeLong = FormatUtile.getStringToDate(startTimeString);
        long endTimeLong = FormatUtile.getStringToDate(endTimeString);
        // The time passed since the user info was fetched, measured on the elapsedRealtime clock,
        // is added to the server time from that fetch to estimate the server's current time.
        long lastTimeLong = SystemClock.elapsedRealtime() - mApplication.getBaseUserInfoConfig().getSelfInforRequestTime();
        long SysTimeLong = FormatUtile.getStringToDate(SysTimeString) + lastTimeLong;
        //判断
        if (SysTimeLong - startTimeLong >= 0 && SysTimeLong - endTimeLong <= 0) {
            //表示在该任务时间内
            timeLeft = (endTimeLong - SysTimeLong) / 1000;
            // The window includes both ends. timeLeft truncates milliseconds to whole seconds, so
            // 90,500 ms left gives 90.
            setVisibility(View.VISIBLE);
            if (mHandler != null) {
                //开始单次
                mHandler.removeCallbacks(updateGroupTask);
                // Removing pending callbacks before posting keeps a single countdown chain running
                // when UpdateGroupTask is called repeatedly, for example on every onResume.
                mHandler.post(updateGroupTask);
            }
        } else {
            setVisibility(View.GONE);
            if (mHandler != null)
                mHandler.removeCallbacks(updateGroupTask);
        }
    }

    public void onResume() {
        UpdateGroupTask();
    }

    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
