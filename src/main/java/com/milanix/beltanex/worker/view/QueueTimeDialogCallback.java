/*
 * Receives cancel and confirm events from a queue-length picker; QueueTimeView passes null for the
 * TextView.
 */
package com.milanix.beltanex.worker.view;

import android.widget.TextView;

public interface QueueTimeDialogCallback {
	public void onCancel(TextView mTextView);
	//确定(BeginTime：排队开始时间 timeLength：排队时长)
	public void onSure(TextView mTextView,String BeginTime,String timeLength);
}
