/*
 * Handles screenshots and screen recording through MediaProjection. The call order is fixed:
 * startScreenShot opens the system consent screen; the result intent then goes to
 * InitMediaProjection; after that, StartShotCast or StartRecord build VideoParams and start a
 * ScreenShotThread or VideoRecordThread on the shared projection. Each start picks RootFile again
 * and names its file from the current time. onDestroy stops both threads and then the projection.
 */
package com.alvirel.screen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alvirel.screen.thread.ScreenShotThread;
import com.alvirel.screen.thread.VideoRecordThread;
import com.alvirel.screen.thread.VideoRecordThread.VideoParams;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenShotManager {
	Application context = null;
	public MediaProjectionManager mediaProjectionManager = null;
	public MediaProjection mediaProjection = null;
	SimpleDateFormat mDateFormat;
	/**
	 * Pixel size and density of the default display, read once when the object is built.
	 */
	public int WindowWidth, WindowHeight;
	public int densityDpi;
	Handler mHandler;
	OnScreenCastCallback mCastCallback;
	File RootFile;
	ScreenShotThread mScreenShotThread;
	VideoRecordThread mRecordThread;

	public ScreenShotManager(Application context) {
		this.context = context;
		mHandler = new Handler(Looper.getMainLooper());
		mDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss",
				Locale.CHINA);
		WindowManager WM = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		// Width and height are read once, in the orientation at construction time. StartShotCast
		// swaps them when the current orientation differs from the stored one.
		WM.getDefaultDisplay().getMetrics(metrics);
		WindowWidth = metrics.widthPixels;
		WindowHeight = metrics.heightPixels;
		densityDpi = metrics.densityDpi;
		// If the lookup fails, mediaProjectionManager stays null; startScreenShot and
		// InitMediaProjection then do nothing, and isInit stays false.
		try {
			mediaProjectionManager = (MediaProjectionManager) context
					.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求截屏权限
	 * 
	 * @param activity
	 * @param REQUEST_MEDIA_PROJECTION
	 */
	public void startScreenShot(Activity activity, int REQUEST_MEDIA_PROJECTION) {
		Intent captureIntent = null;
		if (mediaProjectionManager != null) {
			captureIntent = mediaProjectionManager.createScreenCaptureIntent();
		}

		// With no manager, no activity is started, so no result comes back for
		// InitMediaProjection.
		if (captureIntent != null)
			activity.startActivityForResult(captureIntent,
					REQUEST_MEDIA_PROJECTION);
	}

	/**
	 * 初始化MediaProjection
	 * 
	 * @param intent
	 */
	public void InitMediaProjection(Intent intent) {
		if (mediaProjectionManager != null) {
			if (intent != null) {
				// RESULT_OK is passed whatever the activity returned, so call this only with an
				// intent from a granted request.
				mediaProjection = mediaProjectionManager.getMediaProjection(
						Activity.RESULT_OK, intent);
			}
		}
	}

	/**
	 * 开始截图
	 * 
	 * @param mBitrate
	 * @param intent
	 * @param RootPath
	 * @param timeOut
	 */
	public void StartShotCast(int mBitrate,
			Intent intent, File RootPath, long timeOut) {
		// Type 0 sends the default folder to Pictures/Screenshots.
		InitRoorFile(RootPath, 0);
		File savefile = getSavePictureFile();
		if (mScreenShotThread != null) {
			mScreenShotThread.StopShotCast();
		}
		VideoParams mVideoParams;
		boolean land = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		// The saved size is swapped when it does not match the current orientation. For example,
		// built in portrait at 1080x1920, width < height is true; now in landscape land is true,
		// the two match, and the params get 1920,1080. Back in portrait land is false, they
		// differ, and the params get 1080,1920.
		if (land == (WindowWidth < WindowHeight)) {
			mVideoParams = new VideoParams(WindowHeight, WindowWidth,
					0, 0, savefile.getAbsolutePath(), densityDpi,
					mBitrate);
		} else {
			mVideoParams = new VideoParams(WindowWidth,
					WindowHeight, 0, 0, savefile.getAbsolutePath(),
					densityDpi, mBitrate);
		}
		// The callback passed here is whatever is set now; after DestroyThread it stays null until
		// setScreenCastCallback is called again.
		mScreenShotThread = new ScreenShotThread(context, mediaProjection,
				mVideoParams, mCastCallback, intent, timeOut);
		mScreenShotThread.start();
	}

	/**
	 * 开始录屏
	 */
	public void StartRecord(File RootPath, int WIDTH, int HEIGHT,
			int frameRate, int mBitrate, boolean isRecordAudio,
			onRecordScreenCallback mCallback) {
		InitRoorFile(RootPath, 1);
		File savefile = getSaveVideoFile();
		// Any earlier recording is stopped without reset before mRecordThread is replaced.
		StopRecord(false);
		VideoParams mVideoParams = new VideoParams(WIDTH, HEIGHT,
				mBitrate, frameRate, savefile.getAbsolutePath(), densityDpi,
				100);
		mRecordThread = new VideoRecordThread(context, mediaProjection,
				mVideoParams, isRecordAudio, mCallback);
		mRecordThread.start();
	}

	/**
	 * 停止录屏
	 */
	public void StopRecord() {
		// The no-argument form stops with reset set to true.
		StopRecord(true);
	}

	/**
	 * 停止录屏
	 */
	public void StopRecord(boolean isReset) {
		if (mRecordThread != null) {
			mRecordThread.StopRecord(isReset);
		}
	}

	public void setScreenCastCallback(OnScreenCastCallback mCallback) {
		mCastCallback = mCallback;
		// Passing the callback on means a capture already running reports to the new callback.
		if (mScreenShotThread != null) {
			mScreenShotThread.setScreenCastCallback(mCastCallback);
		}
	}

	public void DestroyThread() {
		if (mScreenShotThread != null) {
			mScreenShotThread.StopShotCast();
			mScreenShotThread = null;
		}
		if (mRecordThread != null) {
			mRecordThread.StopRecord(false);
		}
		mCastCallback = null;
	}

	public void onDestroy() {
		DestroyThread();
		// The threads are stopped before the projection they capture through.
		if (mediaProjection != null) {
			mediaProjection.stop();
			mediaProjection = null;
		}
	}

	public boolean isInit() {
		return mediaProjection != null && mediaProjectionManager != null;
	}

	public File getSavePictureFile() {
		String savePath = mDateFormat.format(new Date());
		File savefile = new File(RootFile, savePath + ".png");
		return savefile;
	}

	public File getSaveVideoFile() {
		String savePath = mDateFormat.format(new Date());
		File savefile = new File(RootFile, savePath + ".mp4");
		return savefile;
	}

	private void InitRoorFile(File getRootPath, int type) {
		// A path given by the caller is used as it is; only the fallback folders are created
		// below.
		if (getRootPath != null) {
			RootFile = getRootPath;
		} else {
			String state = Environment.getExternalStorageState();
			// When storage is not mounted, RootFile keeps its earlier value, and it falls back to
			// the app's files folder only if that value is null.
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				try {
					File appFile = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
					if (type == 0) {
						RootFile = new File(appFile, "Screenshots");
					} else {
						RootFile = new File(appFile, "ScreenRecord");
					}
				} catch (Exception e) {
					RootFile = null;
				}
			}
			if (RootFile == null) {
				RootFile = context.getFilesDir();
			}
			if (!RootFile.exists()) {
				// mkdir creates only the last folder level, so its parent must already exist.
				RootFile.mkdir();
			}
		}
	}
}
