/*
 * Records the screen to an MP4 file with the platform MediaRecorder, using the size, bit rate,
 * frame rate and output path from the video parameters. Init must run first to configure and
 * prepare the recorder. getSureface then returns the recorder's input surface for the screen to be
 * drawn into, and StartRecord begins encoding. release stops and frees the recorder and then the
 * surface, and is synchronized so only one caller tears down at a time.
 */
package com.alvirel.screen.thread.util;

import android.annotation.TargetApi;
import android.media.MediaRecorder;
import android.os.Build;
import android.view.Surface;

import com.alvirel.screen.thread.VideoRecordThread;

/**
 * MediaRecord的编码器
 */

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenMediaRecorder extends ScreenRecorder
{
	MediaRecorder mediaRecorder;
	Surface mSurface;

	public ScreenMediaRecorder(VideoRecordThread.VideoParams params)
	{
		super(params);
		
	}

	@Override
	public void Init()
	{
		mediaRecorder = new MediaRecorder();
		// MediaRecorder needs its setters in this order: sources, then output format, then size
		// and encoders, and prepare last. On any failure the half-built recorder is released, so
		// later calls find it null.
		try{
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setOutputFile(videoParams.getDstPath());
			// 设置分辨率
			mediaRecorder.setVideoSize(videoParams.getWidth(),videoParams.getHeight());
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mediaRecorder.setVideoEncodingBitRate(videoParams.getBitRate());
			mediaRecorder.setVideoFrameRate(videoParams.getFrame());
			mediaRecorder.prepare();
		}catch (Exception e){
			release();
			e.printStackTrace();
		}
	}

	@Override
	public void StartRecord() {
		try
		{
			if (mediaRecorder != null)
			{
				mediaRecorder.start();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public synchronized void release() {
		// The recorder is stopped before the surface taken from it is released.
		onMediaRecorderDestory();
		onSurfaceDestory();
	}

	private void onMediaRecorderDestory(){
		if (mediaRecorder != null) {
			// stop throws when the recorder never started, so it gets its own catch and release
			// still runs.
			try {
				mediaRecorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				mediaRecorder.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mediaRecorder = null;
		}
	}

	private void onSurfaceDestory(){
		if (mSurface != null) {
			try {
				mSurface.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mSurface = null;
		}
	}

	@Override
	public Surface getSureface() {
		if (mediaRecorder != null)
		{
			// The surface is read again from the recorder on each call. After release both fields
			// are null, so null is returned.
			mSurface = mediaRecorder.getSurface();
		}
		return mSurface;
	}
}
