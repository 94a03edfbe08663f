/*
 * Draws a loading spinner: a stroked 160-degree arc and two dots on the same circle, each rotated
 * about the view centre by its own angle. StartAnim sets the indeterminate flag and runs an
 * AnimatorSet in which ObjectAnimator calls setBigDegrees from 0 to 720 and setSmallDegrees from 0
 * to 360 every 2 seconds, forever, so the arc turns twice as fast as the dots. Each setter posts
 * an invalidate, so draw runs again with the new angle. While the flag is set, attaching restarts
 * the animation and detaching stops it; StopAnim clears the flag.
 */
package com.milanix.beltanex.worker.view;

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

import com.alvirel.common.DensityUtil;
import com.milanix.beltanex.worker.R;

/**
 * 球体转
 */
public class AnimView extends View {

    Paint mPaint;

    AnimatorSet animSet;

    boolean mIndeterminate = false;

    int CircleWidth = 12;

    int padding = 35;

    int bigDegrees = 0;

    int smallDegrees = 0;

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitView(context, attrs);
    }

    private void InitView(Context context, AttributeSet attrs) {
        int defaultColor = 0xffff8b03;
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
            // Reads by position in the CircleImageView array: index 1 as the color, index 0 as the
            // stroke width.
            defaultColor = array.getColor(1, 0xffff8b03);
            CircleWidth = array.getDimensionPixelSize(0, 4);
            // The stroke is centred on the padding inset, so adding half its width keeps its outer
            // edge at the dip2px value inside the view.
            padding = DensityUtil.dip2px(context, 22) + CircleWidth / 2;
            array.recycle();
        }
        mPaint = new Paint();
        mPaint.setColor(defaultColor);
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

    private void startInnerAnim() {
        // Cancels any earlier set so two sets never drive the same angles at once.
        stopInnerAnim();
        // The property name must match setBigDegrees, since ObjectAnimator finds the setter by
        // name.
        ObjectAnimator mAnimator0 = ObjectAnimator.ofInt(this, "bigDegrees", 0, 720);
        mAnimator0.setDuration(2000);
        mAnimator0.setInterpolator(new AccelerateInterpolator());
        mAnimator0.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator0.setRepeatMode(ValueAnimator.RESTART);

        ObjectAnimator mAnimator1 = ObjectAnimator.ofInt(this, "smallDegrees", 0, 360);
        mAnimator1.setDuration(2000);
        mAnimator1.setInterpolator(new AccelerateInterpolator());
        mAnimator1.setRepeatCount(ValueAnimator.INFINITE);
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
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(CircleWidth);
        canvas.save();
        if (bigDegrees != 0)
            canvas.rotate(bigDegrees, getWidth() / 2, getHeight() / 2);
        canvas.drawArc(new RectF(padding, padding, getWidth() - padding, getHeight() - padding), 10, 160, false, mPaint);
        canvas.restore();

        canvas.save();
        mPaint.setStyle(Paint.Style.FILL);
        // Dots sit 42.5 degrees either side of straight up on the arc's radius. Half the width
        // serves as centre for both axes, so the dots meet the arc only in a square view: width
        // 100 and padding 35 give radius 15, x about 39.9 and y about 38.9.
        float x = getWidth() / 2 - (float) ((getWidth() / 2 - padding) * Math.sin(42.5 * Math.PI / 180));
        float y = getWidth() / 2 - (float) ((getWidth() / 2 - padding) * Math.cos(42.5 * Math.PI / 180));
        if (smallDegrees != 0)
            canvas.rotate(smallDegrees, getWidth() / 2, getHeight() / 2);
        // Idle dots have a radius of 0.6 of the stroke, running ones half of it: stroke 12 gives
        // 7.2 against 6.
        if (!isAnimRunning()) {
            canvas.drawCircle(x, y, (float) (CircleWidth * 0.6), mPaint);
            canvas.drawCircle(getWidth() - x, y, (float) (CircleWidth * 0.6), mPaint);
        } else {
            canvas.drawCircle(x, y, CircleWidth / 2, mPaint);
            canvas.drawCircle(getWidth() - x, y, CircleWidth / 2, mPaint);
        }
        canvas.restore();

    }

    public void setBigDegrees(int bigDegrees) {
        this.bigDegrees = bigDegrees;
        postInvalidate();
    }

    public void setSmallDegrees(int smallDegrees) {
        this.smallDegrees = smallDegrees;
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIndeterminate)
            startInnerAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mIndeterminate)
            stopInnerAnim();
    }

    public boolean isAnimRunning() {
        return animSet != null ? animSet.isRunning() : false;
    }

}
