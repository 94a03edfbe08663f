/*
 * Base for the screen encoders: it holds the video parameters given at construction and declares
 * the init, surface, start and release steps that subclasses implement.
 */
package com.alvirel.screen.thread.util;

import android.view.Surface;

import com.alvirel.screen.thread.VideoRecordThread;

public abstract class ScreenRecorder
{
	VideoRecordThread.VideoParams videoParams;
	
	public ScreenRecorder(VideoRecordThread.VideoParams params)
	{
		videoParams = params;
	}
	
	public abstract void Init();
	public abstract Surface getSureface();
	public abstract void release();
	public abstract void StartRecord();
}
