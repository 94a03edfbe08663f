/*
 * Detects the soft keyboard opening or closing by listening to global layout changes on the
 * activity's decor view and comparing the visible window frame with the root height. The listener
 * hears only about state changes, together with the keyboard height and the visible bottom edge.
 * Registration happens in the constructor, so onDestroy must be called to detach it.
 */
package com.milanix.beltanex.lib.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的打开和关闭：状态 -3 打开，-2 关闭
 */
public class InputMethodLayout implements ViewTreeObserver.OnGlobalLayoutListener {
	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;

	View mRootView;
	onKeyboardsChangeListener mListener;
	/**
	 * The last reported state; it starts as hidden, so nothing is reported until the keyboard
	 * first appears.
	 */
	boolean isShow = false;

	public InputMethodLayout(Activity activity) {
		mRootView = activity.getWindow().getDecorView();
		mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public void setOnkeyboarddStateListener(onKeyboardsChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onGlobalLayout() {
		Rect rect = new Rect();
		mRootView.getWindowVisibleDisplayFrame(rect);
		int screenHeight = mRootView.getRootView().getHeight();
		// The part of the screen below the visible frame is taken as the keyboard height.
		int keyboardHeight = screenHeight - rect.bottom;
		// 可见区域被遮挡超过屏幕的四分之一视为软键盘打开
		boolean show = keyboardHeight > screenHeight / 4;
		// Reports fire only on transitions, not on every layout pass while the keyboard stays up.
		if (show != isShow) {
			isShow = show;
			if (mListener != null)
				mListener.onKeyBoardStateChange(show ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE,
						show ? keyboardHeight : 0, rect.bottom);
		}
	}

	public void onDestroy() {
		mListener = null;
		ViewTreeObserver observer = mRootView.getViewTreeObserver();
		// A dead observer cannot remove listeners, so removal is attempted only while it is alive.
		if (observer.isAlive())
			observer.removeOnGlobalLayoutListener(this);
	}

	public interface onKeyboardsChangeListener {
		void onKeyBoardStateChange(int state, int keyboardHeight, int displayHeight);
	}
}
