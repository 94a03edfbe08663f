/*
 * Scrolls a bottom-aligned background bitmap horizontally in an endless loop and runs a frame
 * animation on a child image. startInnerAnim launches an accelerating Scroller. computeScroll,
 * called as the view redraws, copies the Scroller's x position into startOffset. When that first
 * Scroller ends, it hands over to a slow linear Scroller that restarts itself each time it
 * completes. onDraw tiles the bitmap from startOffset, and stopInnerAnim force-finishes both
 * scrollers and stops the frame animation. The loop is started from the constructor, before
 * onFinishInflate looks up the child image.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 水平循环滚动的背景View
 */
public class RecycleBackgroundVeiw extends LinearLayout {

    boolean mIndeterminate = false;//ProgressBar属性
    Bitmap mBitmap;//背景图
    Rect mRect;
    AnimationDrawable mRunningAnim;
    ImageView mRunningImage;
    /**
     * Scroll distances as multiples of the display width: 0.28 for the opening accelerating leg,
     * 7.4 for each linear leg.
     */
    private final float mBaseNum1 = 0.28f;
    private final float mBaseNum2 = 7.4f;
    Scroller startScroller;
    Scroller linearScroller;
    /**
     * Scroll position in pixels. Both legs move left, so it stays zero or negative, and it is
     * reduced modulo the bitmap width at the end of each leg.
     */
    int startOffset = 0;
    private int mWidth;

    public RecycleBackgroundVeiw(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitData(context);
    }

    private void InitData(Context context) {
        startScroller = new Scroller(context, new AccelerateInterpolator());
        linearScroller = new Scroller(context, new LinearInterpolator());
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.process_myscroll_bg);
        mRect = new Rect();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Uses the display width rather than the view width, so the scroll distances do not depend
        // on the view's own size.
        mWidth = wm.getDefaultDisplay().getWidth();
        StartAnim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            // Aligns the bitmap's bottom with the view's bottom; a bitmap taller than the view
            // gets a negative top.
            int top = getHeight() - mBitmap.getHeight();
            // Java's remainder keeps the sign, so for a non-positive offset left lies in
            // (−bitmapWidth, 0].
            int left = startOffset % mBitmap.getWidth();
            // Counts the tiles needed from left to the right edge, rounding up. Example: bitmap
            // 100, view 250, startOffset −130 gives left −30 and 280/100 = 2 with remainder 80, so
            // 3 tiles at −30, 70 and 170.
            int num = (getWidth() - left) / mBitmap.getWidth();
            if ((getWidth() - left) % mBitmap.getWidth() > 0) {
                num++;
            }
            for (int i = 0; i < num; i++) {
                canvas.save();
                int left_temp = left + i * mBitmap.getWidth();
                int right_temp = left_temp + mBitmap.getWidth();
                if (right_temp >= 0) {
                    if (mRect != null) {
                        // Clips each tile to the view, clamped to [0, width], so in the example
                        // the last tile, spanning 170 to 270, stops at 250.
                        mRect.left = left_temp < 0 ? 0 : left_temp;
                        mRect.top = 0;
                        mRect.right = right_temp > getWidth() ? getWidth() : right_temp;
                        mRect.bottom = getHeight();
                        canvas.clipRect(mRect);
                    }
                    canvas.drawBitmap(mBitmap, left_temp, top, null);
                    canvas.restore();
                }
            }
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // startScroller takes priority; the linear scroller advances only once the opening leg is
        // over.
        if (startScroller != null && startScroller.computeScrollOffset()) {
            startOffset = startScroller.getCurrX();
            // At the end of a leg, wrapping by the bitmap width moves no visible pixel, because
            // the tiling repeats every bitmap width. A new linear leg then starts from the wrapped
            // offset.
            if (startOffset == startScroller.getFinalX()) {
                if (mBitmap != null) {
                    startOffset = startOffset % mBitmap.getWidth();
                }
                StartMyAnim(1);
            }
        } else if (linearScroller != null && linearScroller.computeScrollOffset()) {
            startOffset = linearScroller.getCurrX();
            if (startOffset == linearScroller.getFinalX()) {
                if (mBitmap != null) {
                    startOffset = startOffset % mBitmap.getWidth();
                }
                StartMyAnim(1);
            }
        }
        // Posting a redraw on every call keeps draw, and so computeScroll, running while a
        // scroller is active.
        postInvalidate();
    }

    /**
     * Type 0 runs the 2000 ms accelerating leg; any other value runs the 28000 ms linear leg. Both
     * move left, and only x is read back. On a 1080 px display the legs cover about 302 and 7992
     * px.
     */
    private void StartMyAnim(int type) {
        if (mRunningAnim != null) {
            // Restarts the child's frame animation at the start of every leg.
            mRunningAnim.start();
        }
        switch (type) {
            case 0:
                if (startScroller != null) {
                    startScroller.startScroll(startOffset, 0, -(int) (mWidth * mBaseNum1), -(int) (mWidth * mBaseNum1), 2000);
                }
                break;
            default:
                if (linearScroller != null) {
                    linearScroller.startScroll(startOffset, 0, -(int) (mWidth * mBaseNum2), -(int) (mWidth * mBaseNum2), 28000);
                }
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the child lookup is skipped, leaving mRunningAnim null, which every
        // use checks.
        if (!isInEditMode()) {
            mRunningImage = (ImageView) findViewById(R.id.running_anim_iv);
            // The child's drawable must be an AnimationDrawable, or this cast throws.
            mRunningAnim = (AnimationDrawable) mRunningImage.getDrawable();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIndeterminate) {
            startInnerAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mIndeterminate) {
            stopInnerAnim();
        }
    }


    public void StartAnim() {
        mIndeterminate = true;
        startInnerAnim();
    }

    public void CancelAnim() {
        mIndeterminate = false;
        stopInnerAnim();
    }

    private void startInnerAnim() {
        // Stops any running leg first, so each start begins with the accelerating leg from the
        // current offset.
        stopInnerAnim();
        StartMyAnim(0);
        postInvalidate();
    }

    public void stopInnerAnim() {
        if (startScroller != null && !startScroller.isFinished()) {
            startScroller.forceFinished(true);
        }
        if (linearScroller != null && !linearScroller.isFinished()) {
            linearScroller.forceFinished(true);
        }
        if (mRunningAnim != null) {
            mRunningAnim.stop();
        }
    }
}
