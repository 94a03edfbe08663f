/*
 * Records microphone audio to a given file and reports through one callback: start, then periodic
 * volume, then one of stop, error or cancel. A main-thread runnable polls every UPDATE_INTERVAL ms
 * for the volume and ends the recording itself once limitTime seconds pass. A non-null mRecorder
 * is the only recording state, and release() clears both it and the polling, so every ending path
 * goes through release().
 */
package com.alvirel.record.v2;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

/**
 * 语音消息录音(android.media.MediaRecorder,AMR 格式),定时回调音量,到达时长上限自动结束
 */
public class FMediaRecorder {
	public interface OnCompleteRecord {
		void onStartRecord();

		void onError(String error);

		void onCancel();

		/** TimeLong 录音秒数,isLimitTime 是否因到达上限而结束,Path 录音文件 */
		void OnStopRecord(float TimeLong, boolean isLimitTime, String Path);

		/** volume 0~1,startTime 开始时间,remainTime 剩余毫秒 */
		void onUpdateVolume(float volume, long startTime, long remainTime);
	}

	static final int UPDATE_INTERVAL = 100;
	/**
	 * Recordings shorter than this many milliseconds are deleted and reported as too short.
	 */
	static final long MIN_TIME = 1000;
	Context mContext;
	MediaRecorder mRecorder;
	OnCompleteRecord mCallback;
	String mPath;
	long startTime;
	int limitTime = 60;
	Handler mHandler = new Handler(Looper.getMainLooper());

	Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			if (mRecorder == null) {
				return;
			}
			// Milliseconds left before the limit; e.g. limitTime 60 with 59,950 ms elapsed leaves
			// 50, so the next tick 100 ms later sees a negative value and finishes with
			// isLimitTime true.
			long remain = limitTime * 1000L - (SystemClock.elapsedRealtime() - startTime);
			if (remain <= 0) {
				finish(true);
				return;
			}
			float volume = 0;
			try {
				// getMaxAmplitude returns the peak since the previous call, at most 32767, so
				// dividing gives a 0 to 1 level for each interval.
				volume = Math.min(1f, mRecorder.getMaxAmplitude() / 32767f);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mCallback != null) {
				mCallback.onUpdateVolume(volume, startTime, remain);
			}
			mHandler.postDelayed(this, UPDATE_INTERVAL);
		}
	};

	public FMediaRecorder(Context context) {
		mContext = context;
	}

	/** 录音时长上限(秒) */
	public void setLimitTime(int limitTime) {
		this.limitTime = limitTime;
	}

	public boolean isRecording() {
		return mRecorder != null;
	}

	public void StartRecord(String path, OnCompleteRecord callback) {
		// Any earlier recording is stopped and dropped first, and its callback gets no result.
		release();
		mPath = path;
		mCallback = callback;
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(path);
			mRecorder.prepare();
			mRecorder.start();
			// The clock starts only after start() returns, so preparation time counts neither
			// towards the duration nor towards the limit.
			startTime = SystemClock.elapsedRealtime();
			if (mCallback != null) {
				mCallback.onStartRecord();
			}
			mHandler.postDelayed(updateRunnable, UPDATE_INTERVAL);
		} catch (Exception e) {
			e.printStackTrace();
			// Returning to idle here makes isRecording false after a failed start.
			release();
			if (mCallback != null) {
				mCallback.onError("录音失败,请检查录音权限");
			}
		}
	}

	/** 结束录音并回调结果 */
	public void StopRecord() {
		finish(false);
	}

	/** 取消录音并删除文件 */
	public void CancelRecord() {
		if (mRecorder == null) {
			return;
		}
		release();
		new File(mPath).delete();
		if (mCallback != null) {
			mCallback.onCancel();
		}
	}

	private void finish(boolean isLimitTime) {
		if (mRecorder == null) {
			return;
		}
		long duration = SystemClock.elapsedRealtime() - startTime;
		boolean ok = release();
		if (mCallback == null) {
			return;
		}
		// Either a failed stop or a duration under MIN_TIME deletes the file; e.g. a clean 800 ms
		// recording reports too short, while 1,500 ms reports 1.5 seconds.
		if (!ok || duration < MIN_TIME) {
			new File(mPath).delete();
			mCallback.onError(ok ? "录音时间太短" : "录音失败");
		} else {
			// Clamped to the limit so that a late timer tick never reports more than limitTime
			// seconds.
			mCallback.OnStopRecord(Math.min(duration, limitTime * 1000L) / 1000f, isLimitTime, mPath);
		}
	}

	private boolean release() {
		mHandler.removeCallbacks(updateRunnable);
		boolean ok = true;
		if (mRecorder != null) {
			try {
				// stop() can throw, for example when it is called too soon after start; release()
				// still runs afterwards so the recorder's resources are freed.
				mRecorder.stop();
			} catch (Exception e) {
				ok = false;
			}
			mRecorder.release();
			mRecorder = null;
		}
		return ok;
	}

	public void onDestroy() {
		CancelRecord();
		release();
		mCallback = null;
	}
}
