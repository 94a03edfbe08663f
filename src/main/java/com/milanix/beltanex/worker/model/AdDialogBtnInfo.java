/*
 * Describes one button placed on a promotional dialog: its position and size as floats, the
 * picture to draw and the activity URL it links to. The accessors do no checks or conversion, so
 * the coordinates keep whatever unit the caller set.
 */
package com.milanix.beltanex.worker.model;

/**
 * 活动弹窗上的按钮：位置、大小、图片和跳转地址
 */
public class AdDialogBtnInfo {
	private float X;
	private float Y;
	private float Width;
	private float Height;
	private String ActivityUrl;
	private String ButtonPic;

	public float getX() {
		return X;
	}

	public void setX(float x) {
		X = x;
	}

	public float getY() {
		return Y;
	}

	public void setY(float y) {
		Y = y;
	}

	public float getWidth() {
		return Width;
	}

	public void setWidth(float width) {
		Width = width;
	}

	public float getHeight() {
		return Height;
	}

	public void setHeight(float height) {
		Height = height;
	}

	public String getActivityUrl() {
		return ActivityUrl;
	}

	public void setActivityUrl(String activityUrl) {
		ActivityUrl = activityUrl;
	}

	public String getButtonPic() {
		return ButtonPic;
	}

	public void setButtonPic(String buttonPic) {
		ButtonPic = buttonPic;
	}
}
