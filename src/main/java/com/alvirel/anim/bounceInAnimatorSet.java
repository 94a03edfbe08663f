/*
 * Builds a 500 ms animator set that fades a view in while it scales up past full size and settles
 * back. The caller gets the set with getAnimatorSet and starts it.
 */
package com.alvirel.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/** 弹入动画:透明渐显的同时放大回弹(0.3→1.05→0.9→1) */
public class bounceInAnimatorSet {
	private AnimatorSet mAnimatorSet;

	public bounceInAnimatorSet(View view) {
		mAnimatorSet = new AnimatorSet();
		// Four keyframes over 500 ms give three steps of about 167 ms each: alpha reaches 1 after
		// the first step and holds, while scale goes 0.3, 1.05, 0.9, 1.
		mAnimatorSet.playTogether(
				ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1, 1),
				ObjectAnimator.ofFloat(view, "scaleX", 0.3f, 1.05f, 0.9f, 1),
				ObjectAnimator.ofFloat(view, "scaleY", 0.3f, 1.05f, 0.9f, 1));
		mAnimatorSet.setDuration(500);
	}

	public AnimatorSet getAnimatorSet() {
		return mAnimatorSet;
	}
}
