/*
 * Draws a blinking vertical bar after the first line of text. showCursor starts a main-thread loop
 * that flips isShow every 500 ms and redraws. hideCursor stops the loop and hides the bar.
 * Detaching pauses the loop and attaching resumes it while isBlinking stays set.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alvirel.common.DensityUtil;
import com.milanix.beltanex.worker.R;

/**
 * 带有光标的textView
 */

public class CursorTextView extends TextView {
    Context mContext;

    public CursorTextView(Context context) {
        this(context, null);
    }

    public CursorTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        InitView();
    }

    private void InitView() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 2));
        mPaint.setColor(mContext.getResources().getColor(R.color.theme_bg));
    }

    Paint mPaint;

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawCursor(canvas);
    }

    boolean isShow = false;

    private void drawCursor(Canvas canvas) {
        Layout mlayout = getLayout();
        if (mlayout != null && isShow) {
            int endNumber = 0;
            float right = mlayout.getLineRight(endNumber);
            right += getPaddingLeft();
            // Replaces the theme colour set in InitView on every draw.
            mPaint.setColor(0xFFFF8B03);
            int startY = (int) (getHeight() * 0.25);
            int stopY = getHeight() - startY;
            canvas.drawLine(right, startY, right, stopY, mPaint);


        }
    }

    Handler mHandler = new Handler(Looper.getMainLooper());

    boolean isBlinking = false;

    /**
     * Clears pending toggles first, so repeated calls never run two loops at once.
     */
    public void showCursor() {
        isBlinking = true;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(updateCursor);
        }
    }

    Runnable updateCursor = new Runnable() {
        @Override
        public void run() {
            isShow = !isShow;
            CursorTextView.this.postInvalidate();
            // Reposts itself, so the toggling keeps going until the handler's callbacks are
            // removed.
            mHandler.postDelayed(this, 500);
        }
    };

    public void hideCursor() {
        isBlinking = false;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        isShow = false;
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isBlinking && mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(updateCursor);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }
}
