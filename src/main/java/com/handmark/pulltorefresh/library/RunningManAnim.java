/*
 * Animates a running scene built from an inflated layout. Two wheel views spin with one shared
 * view animation, and a road view plus four wind views have their showpercent property swept from
 * 0 to 1 by repeating ObjectAnimators. Nothing moves until StartAnim is called. StopAnim clears
 * the wheel animations, cancels the wind animators and ends the road animator. That same teardown
 * runs before every start, so animators are never doubled. Attaching to or detaching from the
 * window restarts or stops the scene while mIndeterminate is true.
 */
package com.handmark.pulltorefresh.library;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

/**
 * 跑男动画
 */

public class RunningManAnim extends LinearLayout {

    /**
     * Road view, animated through a showpercent setter; it stays null in edit mode.
     */
    View linesViews;
    View[] wheels;
    View[] windViews;
    /**
     * Filled by StartWind. Entries are nulled after cancelling, while the array itself is kept.
     */
    ObjectAnimator[] windAnimators;
    ObjectAnimator lineAnimator;
    boolean mIndeterminate = false;//ProgressBar属性


    public RunningManAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
    }

    private void InitView(Context context) {
        // Inflated without a parent and then added as the only child, so the findViewById calls
        // below search that subtree.
        View view = LayoutInflater.from(context).inflate(R.layout.running_man_anim, null);
        addView(view);
        if (!isInEditMode()) {
            linesViews = findViewById(R.id.road0);

            wheels = new View[2];
            for (int i = 0; i < wheels.length; i++) {
                // Ids are resolved by name at run time, wheel0 and wheel1, so the layout must
                // declare those names.
                int resID = getResources().getIdentifier("wheel" + i, "id", context.getPackageName());
                wheels[i] = findViewById(resID);
            }

            windViews = new View[4];
            for (int i = 0; i < windViews.length; i++) {
                // The layout must likewise declare wind0 to wind3.
                int resID = getResources().getIdentifier("wind" + i, "id", context.getPackageName());
                windViews[i] = findViewById(resID);
            }
        }
    }


    public void StartAnim() {
        mIndeterminate = true;
        startInnerAnim();
    }

    private void StartRoad() {
        // One RotateAnimation, a full turn about the view's centre every 500 ms and repeating
        // forever, is shared by both wheels.
        Animation carAni = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        carAni.setFillAfter(true);
        carAni.setDuration(500);
        carAni.setInterpolator(new LinearInterpolator());
        carAni.setRepeatCount(Animation.INFINITE);
        carAni.setRepeatMode(Animation.RESTART);
        carAni.setInterpolator(new LinearInterpolator());
        if (wheels != null) {
            for (int i = 0; i < wheels.length; i++) {
                wheels[i].startAnimation(carAni);
            }
        }
    }

    private void StartLine() {
        // ObjectAnimator calls setShowpercent(float) on the road view by reflection, so that view
        // needs such a setter, as WinCycleAnimView has. One sweep from 0 to 1 takes 800 ms.
        lineAnimator = ObjectAnimator.ofFloat(linesViews, "showpercent", 0.0f, 1.0f).setDuration(800);
        lineAnimator.setRepeatCount(ValueAnimator.INFINITE);
        lineAnimator.setRepeatMode(ValueAnimator.RESTART);
        lineAnimator.setInterpolator(new LinearInterpolator());
        lineAnimator.start();
    }

    private void StartWind() {
        // Each wind view sweeps at its own rate, 1000, 500, 2000 and 500 ms, so the streaks do not
        // move in step.
        windAnimators = new ObjectAnimator[4];
        windAnimators[0] = ObjectAnimator.ofFloat(windViews[0], "showpercent", 0.0f, 1.0f).setDuration(1000);
        windAnimators[0].setRepeatCount(ValueAnimator.INFINITE);
        windAnimators[0].setRepeatMode(ValueAnimator.RESTART);
        windAnimators[0].setInterpolator(new LinearInterpolator());
        windAnimators[0].start();

        windAnimators[1] = ObjectAnimator.ofFloat(windViews[1], "showpercent", 0.0f, 1.0f).setDuration(500);
        windAnimators[1].setRepeatCount(ValueAnimator.INFINITE);
        windAnimators[1].setRepeatMode(ValueAnimator.RESTART);
        windAnimators[1].setInterpolator(new LinearInterpolator());
        windAnimators[1].start();

        windAnimators[2] = ObjectAnimator.ofFloat(windViews[2], "showpercent", 0.0f, 1.0f).setDuration(2000);
        windAnimators[2].setRepeatCount(ValueAnimator.INFINITE);
        windAnimators[2].setRepeatMode(ValueAnimator.RESTART);
        windAnimators[2].setInterpolator(new LinearInterpolator());
        windAnimators[2].start();

        windAnimators[3] = ObjectAnimator.ofFloat(windViews[3], "showpercent", 0.0f, 1.0f).setDuration(500);
        windAnimators[3].setRepeatCount(ValueAnimator.INFINITE);
        windAnimators[3].setRepeatMode(ValueAnimator.RESTART);
        windAnimators[3].setInterpolator(new LinearInterpolator());
        windAnimators[3].start();
    }

    public void StopAnim() {
        mIndeterminate = false;
        stopInnerAnim();
    }

    private void startInnerAnim() {
        stopInnerAnim();
        StartRoad();
        StartLine();
        StartWind();
    }

    /**
     * Each step catches and prints its own exception, so one failure does not stop the rest of the
     * teardown.
     */
    private void stopInnerAnim() {
        if (wheels != null) {
            for (int i = 0; i < wheels.length; i++) {
                try {
                    wheels[i].clearAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (windAnimators != null) {
            for (int i = 0; i < windAnimators.length; i++) {
                try {
                    if (windAnimators[i] != null) {
                        // cancel leaves each wind animator where it is, while the road animator
                        // below is ended, which jumps it to its final value of 1.
                        windAnimators[i].cancel();
                        windAnimators[i] = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (lineAnimator != null) {
            try {
                lineAnimator.end();
            } catch (Exception e) {
                e.printStackTrace();
            }
            lineAnimator = null;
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

}
