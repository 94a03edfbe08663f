/*
 * Shows the duration picker as a full-width dialog anchored to the bottom of the window, and
 * passes the constructor's range, step and initial length straight to FgbAddTimeView.setDuration.
 * onClick handles only the cancel view, which dismisses the dialog. The public fields let callers
 * reach the picker, the buttons and the queue time text.
 */
package com.veltavia.time.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import kankan.wheel.R;

public class FgbAddTimeZoneDialog extends Dialog implements
		android.view.View.OnClickListener {
	public View sureView, cancelView;
	public TextView queue_time;
	public FgbAddTimeView mTimeview;

	public FgbAddTimeZoneDialog(Context context, int minTime, int maxTime,
			int UnitInterval, int timeLength) {
		super(context, R.style.TimezoneDialog);
		setContentView(R.layout.dialog_add_timezone);
		Window window = getWindow();
		ViewGroup.LayoutParams wl = window.getAttributes();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.BOTTOM);// 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.mystyle);
		InitView(minTime, maxTime, UnitInterval, timeLength);
	}

	private void InitView(int minTime, int maxTime, int UnitInterval,
			int timeLength) {
		// setContentView in the constructor must run first, or these lookups find no views.
		mTimeview = (FgbAddTimeView) findViewById(R.id.m_timeview);
		mTimeview.setDuration(minTime, maxTime, UnitInterval, timeLength);
		queue_time = (TextView) findViewById(R.id.queue_time);

		sureView = findViewById(R.id.sure);
		cancelView = findViewById(R.id.cancel);
		sureView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}

	public void setQueueTime(String Time) {
		queue_time.setText(Time);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(cancelView)) {
			dismiss();
		}
	}

}
