/*
 * Shows a small floating countdown badge that the user can drag and tap. startCount corrects the
 * given number of seconds for time that has passed on the server clock. It then starts a Runnable
 * on a main-looper Handler, which redraws the minutes:seconds label once per second and hides the
 * view when the count runs out. The touch listener moves the badge inside its FrameLayout parent
 * by rewriting its margins, and it consumes the release after a real drag so that a drag does not
 * also count as a tap. A tap opens the countdown packet screen through Utility.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavia.beltanex.worker.fragment.IndentStateFragment;
import com.milanix.beltanex.lib.util.FormatUtile;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;

public class BagCountDownView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

    Context mContext;
    TextView tv_time;
    BaseApplication mApplication;
    MyThread mThread;
    Handler mHandler;
    int countTime;
    /**
     * Holds the value onTouch returns. When it is true the event is consumed, so a drag does not
     * also fire onClick.
     */
    private boolean isMove = true;
    private float mLastX = 0, mLastY = 0, mStartX = 0, mStartY = 0;
    boolean isCanMove = true;


    public BagCountDownView(Context context) {
        this(context, null);
    }

    public BagCountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
    }

    private void InitView(Context context) {
        View viewMain = LayoutInflater.from(context).inflate(R.layout.view_bag_count_down, null);
        // The badge has a fixed size taken from dimension resources.
        LayoutParams layoutParams = new LayoutParams(getResources().getDimensionPixelOffset(R.dimen.content_52dp), getResources().getDimensionPixelOffset(R.dimen.content_46dp));
        addView(viewMain, layoutParams);
        // In the layout preview, the application, handler and listeners are never set up. Counting
        // and dragging therefore only work at runtime.
        if(!isInEditMode()){
            mContext = context;
            mApplication = Utility.getBaseApplication(context);
            mHandler = new Handler(Looper.getMainLooper());
            tv_time = (TextView) viewMain.findViewById(R.id.tv_time);
            this.setOnTouchListener(this);
            this.setOnClickListener(this);
        }
    }

    public void UpdateTime(int currentTime) {
        tv_time.setText(formatTime(currentTime));
    }

    /**
     * Any pending ticks are removed first, so only one tick chain runs at a time. The single
     * Runnable is created once and reused.
     */
    public void startCount(int count) {
        onDestroy();
        this.countTime = count;
        getRealCountTime();
        if (null == mThread) {
            mThread = new MyThread();
        }
        mHandler.removeCallbacks(mThread);
        mHandler.post(mThread);
    }

    /**
     * The current server time is estimated as the stored server time plus the device time elapsed
     * since it was stored. The stored system time is then subtracted from it. For example, with a
     * count of 300 and a gap of 12500 ms, the count becomes 300 - 12 = 288.
     */
    private void getRealCountTime() {
        long elapsedRealtime = SystemClock.elapsedRealtime() - mApplication.getBaseSystemConfig().getElapsedRealtime();
        long remoteServerTime = mApplication.getBaseSystemConfig().getRemoteServerTime()
                + elapsedRealtime;
        long localSystemTime = FormatUtile.getTime(mApplication
                .getBaseUserInfoConfig().getSysTime());
        int disTime = (int) (remoteServerTime - localSystemTime);
        // A negative gap counts as zero.
        if (disTime < 0) {
            disTime = 0;
        }
        // A gap at least as long as the whole count is ignored, not applied. With a count of 300,
        // a gap of 400000 ms leaves the count at 300.
        if (disTime / 1000 >= countTime) {
            disTime = 0;
        }
        countTime -= disTime / 1000;
    }

    private void StopCount() {
        mHandler.removeCallbacksAndMessages(null);
        this.setVisibility(GONE);
    }

    /**
     * The seconds are split into minutes and seconds, and each part is formatted by
     * IndentStateFragment.format. For example, 125 gives the parts 2 and 5.
     */
    public static String formatTime(int time) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(IndentStateFragment.format(time / 60));
        buffer.append(":");
        buffer.append(IndentStateFragment.format(time % 60));
        return buffer.toString();
    }


    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View v) {
        Utility.openCountDownPacket(mContext, 1, "");
    }

    /**
     * Each run shows the current value, decrements it and re-posts itself one second later. A
     * count of 3 therefore shows 3, 2, 1 and 0. The next run sees -1, stops all callbacks and
     * hides the view.
     */
    public class MyThread implements Runnable {
        @Override
        public void run() {
            if (countTime >= 0) {
                tv_time.setText(formatTime(countTime));
                countTime--;
                mHandler.postDelayed(this, 1000);
            } else {
                StopCount();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(!isCanMove){
            return false;
        }
        switch (event.getAction()) {
            // A press returns false, so the view's own touch handling still sees the down event
            // that a later click needs.
            case MotionEvent.ACTION_DOWN:
                isMove = false;
                mStartX = event.getRawX();
                mStartY = event.getRawY();
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float pasX = 0, pasY = 0;
                pasX = event.getRawX() - mLastX;
                pasY = event.getRawY() - mLastY;
                // A move event with no change in position is not consumed and moves nothing.
                if (Math.abs(pasX) > 0 || Math.abs(pasY) > 0) {
                } else {
                    isMove = false;
                    break;
                }
                UpdateLocation(pasX, pasY);
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                isMove = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release or cancel, the total distance from the starting point is compared
                // with the system paging touch slop. Only a drag past that slop consumes the event
                // and so suppresses the click.
                boolean moveX = Math.abs(event.getRawX() - mStartX) > ViewConfigurationCompat
                        .getScaledPagingTouchSlop(ViewConfiguration
                                .get(this.getContext()));
                boolean moveY = Math.abs(event.getRawY() - mStartY) > ViewConfigurationCompat
                        .getScaledPagingTouchSlop(ViewConfiguration
                                .get(this.getContext()));
                if (moveX || moveY) {
                    isMove = true;
                } else {
                    isMove = false;
                }
                break;
            default:
                break;
        }
        return isMove;
    }
    /**
     * The new position is kept inside the parent. For example, in a parent 1080 px wide, a 150 px
     * wide badge moved to a left of 1000 is held at 930, and a negative left becomes 0. The parent
     * must be a ViewGroup and the layout parameters must be FrameLayout ones for the casts to
     * work.
     */
    private void UpdateLocation(float pasX, float pasY) {
        int parentHeight = ((ViewGroup) this.getParent()).getHeight();
        int parentWidth = ((ViewGroup) this.getParent()).getWidth();
        int newTop = (int) (this.getTop() + pasY);
        int newLeft = (int) (this.getLeft() + pasX);
        if (newTop <= 0) {
            newTop = 0;
        } else if (newTop + this.getHeight() >= parentHeight) {
            newTop = parentHeight - this.getHeight();
        }
        if (newLeft <= 0) {
            newLeft = 0;
        } else if (newLeft + this.getWidth() >= parentWidth) {
            newLeft = parentWidth - this.getWidth();
        }
        FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) this
                .getLayoutParams();
        // The opposite margins are set to the remaining space, so that all four margins together
        // pin the badge at the new position.
        llp.setMargins(newLeft, newTop, parentWidth - this.getWidth()
                        - newLeft,
                parentHeight - newTop - this.getHeight());
        this.setLayoutParams(llp);
    }
    /**
     * Turns dragging on or off. When it is off, every touch event falls through to the normal
     * click handling.
     */
    public void setCanMove(boolean canMove){
          isCanMove = canMove;
    }
}
