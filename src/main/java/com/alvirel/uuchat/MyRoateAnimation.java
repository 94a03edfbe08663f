/*
 * Holds one chat member's display data: id, name, photo and an integer level, all settable and
 * readable through plain getters and setters.
 */
package com.alvirel.uuchat;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕中心 X 轴翻转的 3D 动画(群消息面板翻入);reverse 为 true 时翻出
 */
public class MyRoateAnimation extends Animation {
	private final float mCenterX;
	private final float mCenterY;
	private final boolean mReverse;
	private Camera mCamera;

	public MyRoateAnimation(float centerX, float centerY, boolean reverse) {
		mCenterX = centerX;
		mCenterY = centerY;
		mReverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// 翻入: -90 度转到 0 度; 翻出: 0 度转到 90 度
		float degrees = mReverse ? 90 * interpolatedTime : -90 * (1 - interpolatedTime);
		Matrix matrix = t.getMatrix();
		mCamera.save();
		mCamera.rotateX(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
