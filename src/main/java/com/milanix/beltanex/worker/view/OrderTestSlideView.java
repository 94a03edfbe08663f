/*
 * Animates a test panel from a large starting state into a compact running state, keeps two rings
 * spinning while the test runs, and swaps colours and text as errors are reported. StartAnim
 * shrinks this view's height from max to min dp, and each height step also resizes the start_test
 * button. At the same time the ring, circle and shield slide up-left and scale to 40%, start_test
 * slides by offsets measured in InitData, and result_layout fades in. When the height animation
 * ends, the endless counter-rotation begins. restartCheck, UpdateError and testEnd update the
 * visuals from the shared errorNum, and onDestroy cancels every running animator before each new
 * animation.
 */
package com.milanix.beltanex.worker.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvirel.common.DensityUtil;
import com.milanix.beltanex.worker.R;

public class OrderTestSlideView extends LinearLayout {
    View anim_ring;
    View anim_circle;
    View shield_view;
    TextView start_test;
    AnimatorSet rotationSet;
    View result_layout;
    View round_line;

    /**
     * Height in dp that maps to a ratio of 1 in ScrollUpdate; it only scales the animated value
     * and does not clamp it.
     */
    private int maxHeight = 256;
    /**
     * Starts true and is cleared only when StartAnim's height animation ends normally; a cancel
     * does not clear it, because onDestroy detaches valueAnimator first.
     */
    public boolean isInitial = true;
    /**
     * Milliseconds for the height animation and for the ring, circle and shield moves; the
     * start_test moves and the fade use a fixed 600 ms instead.
     */
    public int duration = 800;
    Context mContext;

    public OrderTestSlideView(Context context) {
        this(context, null);
    }

    public OrderTestSlideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        InitData();
    }

    ValueAnimator valueAnimator;
    int current;
    /**
     * Pixel offsets measured once in InitData; until the posted runnable has run they are 0, and
     * circleAnim's translations then go from 0 to 0.
     */
    int scrollX = 0;
    int scrollY = 0;
    int scrollX1 = 0;
    int scrollY1 = 0;

    private void InitData() {
        // Posted so it runs later on the UI thread, after onFinishInflate has filled the child
        // fields and their positions can be read; each block skips a child that was not found.
        post(new Runnable() {
            @Override
            public void run() {
                if (anim_ring != null) {
                    scrollX = anim_ring.getLeft()+ DensityUtil.dip2px(mContext,40);

                    scrollY = anim_ring.getTop()+DensityUtil.dip2px(mContext,16);
                }
                if (start_test != null) {
                    scrollX1 = start_test.getLeft()+DensityUtil.dip2px(mContext,12);
                    // start_test is later translated by -scrollY1, so its top ends about 40 dp
                    // below its parent's top, relative to the position read here.
                    scrollY1 = start_test.getTop()-DensityUtil.dip2px(mContext,40);
                }
            }
        });

    }

    public void StartAnim(int max, int min) {
        // Cancels anything still running so that repeated calls do not stack animations on the
        // same views.
        onDestroy();
        valueAnimator = new ValueAnimator();
        valueAnimator = ValueAnimator.ofInt(max, min);
        valueAnimator.setDuration(duration);
        ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame resizes this view to the animated dp value and passes the same value,
                // as a fraction of maxHeight, to the button width.
                current = (int) valueAnimator.getAnimatedValue();
                UpdataHeight(current);
                ScrollUpdate((float) current / (float) maxHeight);
            }
        };

        // One listener is shared by valueAnimator and alphaAnim and tells them apart by identity;
        // it must be assigned before circleAnim, which attaches it to alphaAnim.
        listener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animator) {
                if (animator == valueAnimator) {
                    if (round_line != null) {
                        round_line.setVisibility(GONE);
                    }
                } else if (animator == alphaAnim) {
                    result_layout.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(final Animator animator) {
                // Matches only a normal finish: onDestroy nulls valueAnimator before cancelling
                // it, so the end callback raised by a cancel fails this comparison and animEnd is
                // not reported.
                if (animator == valueAnimator) {
                    isInitial = false;
                    if (mAnimListener != null) {
                        mAnimListener.animEnd();
                    }
                    if (shield_view != null) {
                        shield_view.setBackgroundResource(R.drawable.blue_shield_testing_small);
                    }
                }
            }

            @Override
            public void onAnimationCancel(final Animator animator) {
            }

            @Override
            public void onAnimationRepeat(final Animator animator) {
            }
        };
        valueAnimator.addUpdateListener(updateListener);
        valueAnimator.addListener(listener);
        circleAnim();

    }

    /**
     * Skips the intro and starts only the endless rotation, after cancelling whatever was running.
     */
    public void restartAnim() {
        onDestroy();
        rotationSet = rotationAnim();
        rotationSet.start();
    }


    /**
     * The height arrives in dp and is converted to pixels; the cast requires this view's parent to
     * supply LinearLayout.LayoutParams.
     */
    private void UpdataHeight(int max) {
        LinearLayout.LayoutParams params = (LayoutParams) getLayoutParams();
        params.height = DensityUtil.dip2px(mContext, max);
        setLayoutParams(params);
    }


    /**
     * Width in dp is 105 + 86 × (per − 0.421). With maxHeight 256, a height of 256 gives per 1 and
     * about 154.8 dp, and a height of 108 gives about 0.422 and about 105 dp. start_test must sit
     * in a FrameLayout for the cast to hold.
     */
    private void ScrollUpdate(float per) {
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) start_test.getLayoutParams();
        params1.width = DensityUtil.dip2px(mContext, (float) (105 + 86 * (per - 0.421)));
        start_test.setLayoutParams(params1);
    }

    Animator.AnimatorListener listener;
    AnimatorSet animatorSet;
    ObjectAnimator alphaAnim;

    private void circleAnim() {
        // Ring, circle and shield move by the same negative offsets and scale to 0.4 over
        // duration, so they shrink together toward the top left; the shield moves a further 5 dp
        // up.
        ObjectAnimator trans_anim = ObjectAnimator.ofFloat(anim_ring, "translationX", 0, -scrollX);
        trans_anim.setDuration(duration);
        ObjectAnimator trans_anim2 = ObjectAnimator.ofFloat(anim_ring, "translationY", 0, -scrollY);
        trans_anim2.setDuration(duration);
        ObjectAnimator scale_anim = ObjectAnimator.ofFloat(anim_ring, "scaleX", 1.f, 0.4f);
        scale_anim.setDuration(duration);
        ObjectAnimator scale_anim2 = ObjectAnimator.ofFloat(anim_ring, "scaleY", 1.f, 0.4f);
        scale_anim2.setDuration(duration);

        ObjectAnimator trans_anim3 = ObjectAnimator.ofFloat(anim_circle, "translationX", 0, -scrollX);
        trans_anim3.setDuration(duration);
        ObjectAnimator trans_anim4 = ObjectAnimator.ofFloat(anim_circle, "translationY", 0, -scrollY);
        trans_anim4.setDuration(duration);
        ObjectAnimator scale_anim3 = ObjectAnimator.ofFloat(anim_circle, "scaleX", 1.f, 0.4f);
        scale_anim3.setDuration(duration);
        ObjectAnimator scale_anim4 = ObjectAnimator.ofFloat(anim_circle, "scaleY", 1.f, 0.4f);
        scale_anim4.setDuration(duration);

        ObjectAnimator trans_anim5 = ObjectAnimator.ofFloat(shield_view, "translationX", 0, -scrollX);
        trans_anim5.setDuration(duration);
        ObjectAnimator trans_anim6 = ObjectAnimator.ofFloat(shield_view, "translationY", 0, -(scrollY + DensityUtil.dip2px(mContext, 5)));
        trans_anim6.setDuration(duration);
        ObjectAnimator scale_anim5 = ObjectAnimator.ofFloat(shield_view, "scaleX",1.f, 0.4f);
        scale_anim5.setDuration(duration);
        ObjectAnimator scale_anim6 = ObjectAnimator.ofFloat(shield_view, "scaleY",1.f, 0.4f);
        scale_anim6.setDuration(duration);

        rotationSet = rotationAnim();

        ObjectAnimator trans_anim_start = ObjectAnimator.ofFloat(start_test, "translationX", 0, scrollX1);
        trans_anim_start.setDuration(600);
        ObjectAnimator trans_anim_start_y = ObjectAnimator.ofFloat(start_test, "translationY", 0, -scrollY1);
        trans_anim_start_y.setDuration(600);
        // The 600 ms delay holds the fade until the start_test moves have finished; the shared
        // listener makes result_layout visible when the fade starts.
        alphaAnim = ObjectAnimator.ofFloat(result_layout, "alpha", 0, 1.f);
        alphaAnim.addListener(listener);
        alphaAnim.setStartDelay(600);
        alphaAnim.setDuration(600);

         animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        // with() runs everything alongside the height animation, and before() starts rotationSet
        // when valueAnimator, the animator given to play(), ends.
        animatorSet.play(valueAnimator)
                .with(trans_anim).with(trans_anim2).with(scale_anim).with(scale_anim2)
                .with(trans_anim3).with(trans_anim4).with(scale_anim3).with(scale_anim4)
                .with(trans_anim5).with(trans_anim6).with(scale_anim5).with(scale_anim6)
                .with(trans_anim_start).with(trans_anim_start_y).with(alphaAnim)
                .before(rotationSet);
        animatorSet.start();
    }


    private AnimatorSet rotationAnim() {
        if (anim_ring != null) {
            anim_ring.clearAnimation();
        }
        if (anim_circle != null) {
            anim_circle.clearAnimation();
        }
        // The ring turns from 360 down to 1 degrees and the circle from -1 up to 360, so they spin
        // in opposite directions at one turn per 2 seconds until cancelled.
        ObjectAnimator rotation_anim = ObjectAnimator.ofFloat(anim_ring, "rotation", 360f, 1f);
        rotation_anim.setDuration(2000);
        rotation_anim.setRepeatCount(ValueAnimator.INFINITE);//设置无限次循环  
        ObjectAnimator rotation_anim2 = ObjectAnimator.ofFloat(anim_circle, "rotation", -1f, 360f);
        rotation_anim2.setDuration(2000);
        rotation_anim2.setRepeatCount(ValueAnimator.INFINITE);//设置无限次循环  
        AnimatorSet rotationSet = new AnimatorSet();
        rotationSet.setInterpolator(new LinearInterpolator());
        rotationSet.play(rotation_anim).with(rotation_anim2);
        return rotationSet;
    }

    TextView tv_test_title, tv_errer_num;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        anim_ring = findViewById(R.id.anim_ring);
        anim_circle = findViewById(R.id.anim_circle);
        shield_view = findViewById(R.id.shield_view);
        start_test = (TextView) findViewById(R.id.start_test);
        result_layout = findViewById(R.id.result_layout);
        round_line = findViewById(R.id.round_line);
        tv_test_title = (TextView) findViewById(R.id.tv_test_title);
        tv_errer_num = (TextView) findViewById(R.id.tv_errer_num);
    }

    int errorNum = 0;

    /**
     * Returns the panel to the blue, error-free look and zeroes the count that UpdateError and
     * testEnd read; it starts no animation.
     */
    public void restartCheck() {
        errorNum = 0;
        setBackgroundResource(R.drawable.grab_test_blue_bg);
        shield_view.setBackgroundResource(R.drawable.blue_shield_testing_small);
        anim_ring.setBackgroundResource(R.drawable.test_blue_ring);
        anim_circle.setBackgroundResource(R.drawable.test_blue_circle);
        tv_test_title.setText("正在检测中...");
        tv_errer_num.setText("暂无异常，请继续等待");
    }

    /**
     * Each call raises errorNum by one; the switch to orange and the new count in the message are
     * applied only when tv_errer_num was found.
     */
    public void UpdateError() {
        errorNum++;
        if (tv_errer_num != null) {
            setBackgroundResource(R.drawable.test_orange_bg);
            shield_view.setBackgroundResource(R.drawable.icon_orange_shield_testing);
            anim_ring.setBackgroundResource(R.drawable.test_orange_ring);
            anim_circle.setBackgroundResource(R.drawable.test_orange_circle);
            tv_errer_num.setText(errorNum + "个异常项，请继续等待");
        }
    }

    /**
     * Stops all animation, then picks the end icon and messages by whether any error was counted
     * since the last restartCheck; start_test's label changes in both cases.
     */
    public void testEnd() {
        onDestroy();
        if (errorNum > 0) {
            shield_view.setBackgroundResource(R.drawable.icon_orange_test_end);
            tv_test_title.setText("检测" + errorNum + "项异常");
            tv_errer_num.setText("按要求设置，或重新检测");
        } else {
            tv_test_title.setText("检测全部正常");
            tv_errer_num.setText("无异常，放心接单吧");
            shield_view.setBackgroundResource(R.drawable.icon_blue_test_end);
        }
        start_test.setText("重新检测");
    }

    /**
     * Expects the five child views to have been found in onFinishInflate. Each animator field is
     * nulled after its cancel, so a second call skips them and the next StartAnim or restartAnim
     * builds fresh animators.
     */
    public void onDestroy() {
        anim_ring.clearAnimation();
        anim_circle.clearAnimation();
        shield_view.clearAnimation();
        start_test.clearAnimation();
        result_layout.clearAnimation();
        if (valueAnimator != null) {
            ValueAnimator cancelled = valueAnimator;
            valueAnimator = null;
            try {
                cancelled.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (alphaAnim != null) {
            try {
                alphaAnim.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            alphaAnim = null;
        }
        if (rotationSet != null) {
            try {
                rotationSet.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            rotationSet = null;
        }
        if (animatorSet != null) {
            try {
                animatorSet.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            animatorSet = null;
        }
    }

    public void setAnimListener(AnimListener animListener) {
        mAnimListener = animListener;
    }

    AnimListener mAnimListener;

    public interface AnimListener {
        void animEnd();
    }
}
