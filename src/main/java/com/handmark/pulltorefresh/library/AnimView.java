/*
 * Draws a circular loading indicator made of a stroked arc across the lower part of a circle and
 * two filled dots on its upper part, both rotated about the view's centre by bigDegrees. StartAnim
 * and StopAnim set mIndeterminate, then build or tear down an AnimatorSet. The set's
 * ObjectAnimators call setBigDegrees and setSmallDegrees by reflection, and each setter posts a
 * redraw. Detaching from the window stops the animation but leaves mIndeterminate true, so
 * re-attaching the view resumes the spin.
 */
package com.handmark.pulltorefresh.library;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

/**
 * 普通的正在加载进度动画
 */
public class AnimView extends View {

    Paint mPaint;
    boolean mIndeterminate = false;//ProgressBar属性
    /**
     * Stroke width in pixels. It is 12 only when no XML attributes are given; otherwise it comes
     * from border_width, which defaults to 4.
     */
    int CircleWidth = 12;
    /**
     * Inset in pixels of the arc's bounds from every edge, also used to put the dots on the same
     * radius as the arc.
     */
    int padding = 28;

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitView(context, attrs);
    }

    private void InitView(Context context, AttributeSet attrs) {
        int color = 0xffffdcb3;
        if (attrs != null) {
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.PullToAnimView);
            color = mTypedArray.getColor(R.styleable.PullToAnimView_border_color, 0xffffdcb3);
            CircleWidth = mTypedArray.getDimensionPixelSize(R.styleable.PullToAnimView_border_width, 4);
            // Recycled once both values are read, so the TypedArray must not be touched after
            // this.
            mTypedArray.recycle();
        }
        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setDither(true);
    }


    public void StartAnim() {
        mIndeterminate = true;
        startInnerAnim();
    }

    public void StopAnim() {
        mIndeterminate = false;
        stopInnerAnim();
    }

    /**
     * Null whenever no animation has been started or after it is stopped; isAnimRunning and
     * stopInnerAnim rely on that.
     */
    AnimatorSet animSet;

    private void startInnerAnim() {
        // Cancels any earlier set first, so repeated starts never leave two sets driving the same
        // properties.
        stopInnerAnim();
        // Two full turns per 2000 ms cycle. With the accelerate interpolator the spin starts slow
        // and speeds up, then restarts at 0, which looks the same as 720.
        ObjectAnimator mAnimator0 = ObjectAnimator.ofInt(this, "bigDegrees", 0, 720);
        mAnimator0.setDuration(2000);
        mAnimator0.setInterpolator(new AccelerateInterpolator());
        mAnimator0.setRepeatCount(-1);
        mAnimator0.setRepeatMode(ValueAnimator.RESTART);

        ObjectAnimator mAnimator1 = ObjectAnimator.ofInt(this, "smallDegrees", 0, 360);
        mAnimator1.setDuration(2000);
        mAnimator1.setInterpolator(new AccelerateInterpolator());
        mAnimator1.setRepeatCount(-1);
        mAnimator1.setRepeatMode(ValueAnimator.RESTART);
        animSet = new AnimatorSet();
        animSet.play(mAnimator0).with(mAnimator1);
        animSet.start();
    }

    private void stopInnerAnim() {
        Log.d("Finals", "AnimView StopAnim 销毁");
        if (animSet != null) {
            animSet.cancel();
            animSet.removeAllListeners();
            animSet = null;
        }
        // Resetting both angles makes the next frame show the resting, unrotated pose.
        bigDegrees = 0;
        smallDegrees = 0;
        postInvalidate();
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(CircleWidth);
        canvas.save();
        if (bigDegrees != 0) {
            canvas.rotate(bigDegrees, getWidth() / 2, getHeight() / 2);
        }
        // Canvas arc angles run clockwise from three o'clock, so a start of 10 with a sweep of 160
        // covers the lower part of the circle.
        canvas.drawArc(new RectF(padding, padding, getWidth() - padding, getHeight() - padding), 10, 160, false, mPaint);
        canvas.restore();
        canvas.save();
        mPaint.setStyle(Paint.Style.FILL);
        // Dots sit 42.5 degrees either side of twelve o'clock on the arc's radius. For width 200
        // and padding 28 the radius is 72, so startX ≈ 100 − 72·0.676 ≈ 51.4, startY ≈ 100 −
        // 72·0.737 ≈ 46.9, and the mirrored dot is at x ≈ 148.6. Both coordinates are taken from
        // the width.
        double Angle = 42.5 * Math.PI / 180;
        float startX = (float) (getWidth() / 2) - (float) ((getWidth() / 2 - padding) * Math.sin(Angle));
        float startY = (float) (getWidth() / 2) - (float) ((getWidth() / 2 - padding) * Math.cos(Angle));
        if (bigDegrees != 0) {
            canvas.rotate(bigDegrees, getWidth() / 2, getHeight() / 2);
        }
        // Idle dots use 0.6 of the stroke width as radius. While spinning they use the integer
        // half of the stroke width instead.
        if (!isAnimRunning()) {
            canvas.drawCircle(startX, startY, (float) (CircleWidth * 0.6), mPaint);
            canvas.drawCircle(getWidth() - startX, startY, (float) (CircleWidth * 0.6), mPaint);
        } else {
            canvas.drawCircle(startX, startY, CircleWidth / 2, mPaint);
            canvas.drawCircle(getWidth() - startX, startY, CircleWidth / 2, mPaint);
        }
        canvas.restore();
    }

    int bigDegrees = 0;

    public void setBigDegrees(int degrees) {
        this.bigDegrees = degrees;
        postInvalidate();
    }

    int smallDegrees = 0;

    public void setSmallDegrees(int degrees) {
        this.smallDegrees = degrees;
        postInvalidate();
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

    /**
     * Returns false when no set exists, so draw works before StartAnim is ever called.
     */
    public boolean isAnimRunning() {
        return animSet != null ? animSet.isRunning() : false;
    }
}
