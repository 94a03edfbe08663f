/*
 * Embeds a time picker for choosing how long to queue, with confirm and cancel buttons that
 * forward to a QueueTimeDialogCallback. The host must call setCallback before either button can be
 * tapped. It then uses show and dismiss to play the enter or exit animation while toggling
 * visibility.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;
import com.time.view.ZTimeView;

public class QueueTimeView extends LinearLayout implements View.OnClickListener {
	public View cancelView;
	public View sureView;
	public ZTimeView mTimeview;
	public TextView timezoneTitle;
	public TextView mTime;
	private QueueTimeDialogCallback mCallback;
	public QueueTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitView(context);
	}

	private void InitView(Context context) {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_z_timezone, null);
		addView(contentView);
		mTimeview = ((ZTimeView) findViewById(R.id.m_timeview));
		mTimeview.setDuration(10, 10 * 1007, 10, 0);
		timezoneTitle = ((TextView) findViewById(R.id.title));
		timezoneTitle.setText("选择排队时长");
		sureView = findViewById(R.id.sure);
		cancelView = findViewById(R.id.cancel);
		sureView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}
	public void show(){
		Animation mEnter= AnimationUtils.loadAnimation(getContext(), R.anim.dialog_enter);
		startAnimation(mEnter);
		setVisibility(View.VISIBLE);
	}
	public void dismiss(){
		Animation mEnter= AnimationUtils.loadAnimation(getContext(), R.anim.dialog_exit);
		startAnimation(mEnter);
		// INVISIBLE rather than GONE keeps the panel's layout space, so surrounding views do not
		// shift when it hides.
		setVisibility(View.INVISIBLE);
	}
	@Override
	public void onClick(View view) {
		if (view.equals(sureView)) {
			// No TextView is tied to this panel, so null is passed; the start time and length are
			// read from the picker at the moment of the tap.
			mCallback.onSure(null, mTimeview.getTime(),mTimeview.getTimeLength());
		} else if (view.equals(cancelView)) {
			mCallback.onCancel(null);
		}
	}
	public void setCallback(QueueTimeDialogCallback callback) {
		this.mCallback = callback;
		
	}
}
