/*
 * Draws a vertical index of A to Z plus "#" and reports which letter the finger is on. The view
 * height is split into 27 equal slots. onTouchEvent maps the touch y to a slot; when the slot
 * changes, it notifies the listener and shows the letter in an optional centre TextView. On
 * release or cancel it clears the highlight and hides that TextView. choose holds the highlighted
 * slot, -1 for none, and onDraw reads it to pick the colour.
 */
package com.normevia.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯录右侧字母索引栏,触摸时回调字母并在中间 TextView 显示
 */
public class SideBar extends View {
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	OnTouchingLetterChangedListener mListener;
	TextView mTextDialog;
	int choose = -1;
	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float itemHeight = getHeight() / (float) LETTERS.length;
		// Text is 80% of a slot's height, capped at 12 dp, so on a short bar the letters shrink to
		// fit.
		mPaint.setTextSize(Math.min(itemHeight * 0.8f, 12 * getResources().getDisplayMetrics().density));
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == choose ? 0xffff8b03 : 0xff666666);
			float x = (getWidth() - mPaint.measureText(LETTERS[i])) / 2;
			// The baseline sits 80% of the way down each slot. With 27 slots on a 540 px bar, each
			// slot is 20 px, so the first letter is drawn at y 16.
			canvas.drawText(LETTERS[i], x, itemHeight * (i + 0.8f), mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A y of 270 on a 540 px bar gives 13.5, truncated to slot 13, "N". Truncation toward zero
		// maps a touch just above the top to slot 0, and the range check below ignores slots past
		// the end.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else if (index != choose && index >= 0 && index < LETTERS.length) {
			choose = index;
			if (mListener != null) {
				mListener.onTouchingLetterChanged(LETTERS[index]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(LETTERS[index]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		// Always consumes the event, so the bar keeps receiving the move and up events of the
		// gesture.
		return true;
	}
}
