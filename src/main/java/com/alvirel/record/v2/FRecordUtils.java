/*
 * Turns a TextView into a hold-to-talk button. A press starts FMediaRecorder on the configured
 * file, dragging above the button switches to cancel mode, and lifting either stops or cancels.
 * The permission check on a press may trigger a system request. The host activity must forward
 * that request's result to onRequestPermissionsResult for the denial toast to appear.
 */
package com.alvirel.record.v2;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * "按住说话":按下开始录音,松开发送,上滑取消;首次使用先申请录音权限
 */
public class FRecordUtils implements View.OnTouchListener {
	public static final int REQUEST_RECORD_AUDIO = 0x52;
	Activity mActivity;
	FMediaRecorder mRecorder;
	FMediaRecorder.OnCompleteRecord mOnCompleteRecord;
	String mRecordFile;
	TextView mView;
	boolean willCancel = false;

	public FRecordUtils(Activity activity, FMediaRecorder recorder) {
		mActivity = activity;
		mRecorder = recorder;
	}

	public void setOnCompleteRecord(FMediaRecorder.OnCompleteRecord onCompleteRecord) {
		mOnCompleteRecord = onCompleteRecord;
	}

	public void setRecordFile(String path) {
		mRecordFile = path;
	}

	public void AttachToView(TextView view) {
		mView = view;
		if (mView != null) {
			mView.setOnTouchListener(this);
		}
	}

	private boolean checkPermission() {
		if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		ActivityCompat.requestPermissions(mActivity, new String[] { Manifest.permission.RECORD_AUDIO }, REQUEST_RECORD_AUDIO);
		return false;
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_RECORD_AUDIO
				&& (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
			Toast.makeText(mActivity, "请在设置中允许录音权限", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// With no file or no permission the touch is still consumed but nothing records, and
			// the press is not repeated after a grant, so the user must press again.
			if (mRecordFile == null || !checkPermission()) {
				return true;
			}
			willCancel = false;
			v.setSelected(true);
			mView.setText("松开 发送");
			mRecorder.StartRecord(mRecordFile, mOnCompleteRecord);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mRecorder.isRecording()) {
				// Touch y is relative to the view's top, so cancel mode starts once the finger is
				// more than one button height above it; e.g. with height 120 px, y -130 cancels
				// and y -100 sends.
				willCancel = event.getY() < -v.getHeight();
				mView.setText(willCancel ? "松开手指,取消发送" : "松开 发送");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			v.setSelected(false);
			mView.setText("按住 说话");
			// ACTION_CANCEL, as when a parent takes over the gesture, always discards;
			// CancelRecord and StopRecord both return at once if recording never started.
			if (willCancel || event.getAction() == MotionEvent.ACTION_CANCEL) {
				mRecorder.CancelRecord();
			} else {
				mRecorder.StopRecord();
			}
			break;
		}
		return true;
	}
}
