/*
 * Downloads a video to "<name>.mp4" in the download directory and reports its state through local
 * broadcasts. The DownloadObject passed to PostData gets its state set at start (1), on cancel
 * (2), on success (3) and on failure (4), and its percent set during progress. Each change is
 * followed by a DOWNLOAD_TASK broadcast so listeners can refresh. The object is dropped after
 * completion, so each download needs a new PostData call.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.alvirel.common.FileUtils;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;

import finals.download.DownloadObject;

import java.io.File;

/**
 * 下载视频
 */
public class NetConnectionDownloadVideo extends NetConnectionThread {
	LocalBroadcastManager mLocalBroadcastManager;

	/**
	 * Carries no extras; receivers read the DownloadObject state themselves after receiving it.
	 */
	public static final String DOWNLOAD_TASK = "com.alvirel.app.downloadvideo";
	/**
	 * Time of the last progress broadcast, used to throttle progress broadcasts.
	 */
	long refreshTime = 0;
	DownloadObject downloadObject;

	public NetConnectionDownloadVideo(Context mContext, FRequestCallBack mCallback) {
		super(mContext, false, false, "", mCallback);
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
	}

	public void PostData(DownloadObject downloadObject) {
		this.downloadObject = downloadObject;
		File mFile = new File(FileUtils.getDownloadFile(mContext), downloadObject.getResourceName() + ".mp4");
		super.PostData(downloadObject.getResourceUrl(), 0, null, 2, null, mFile.getAbsolutePath());
	}

	@Override
	protected BaseNetConnection.ResponseCode doInBackground(String... params) {
		if (downloadObject != null) {
			downloadObject.setState(1);
		}
		Intent intent = new Intent(DOWNLOAD_TASK);
		if (mLocalBroadcastManager != null) {
			mLocalBroadcastManager.sendBroadcast(intent);
		}
		// 已有临时文件时从断点继续下载
		File cacheFile = new File(FileUtils.getDownloadFile(mContext), downloadObject.getResourceName() + ".mp4" + ".tmp");
		// If a partial ".mp4.tmp" file exists, its length is passed to setSeekSize and seeking is
		// turned on, so a 3,000,000-byte partial file continues from that offset.
		if (cacheFile != null && cacheFile.exists()) {
			setSeekSize(cacheFile.length());
			setNeedSeek(true);
		}
		return super.doInBackground(params);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// Only updates whose second value is 1 are treated as download progress. The percent is
		// stored on every such update, but a broadcast is sent only when more than 150 ms have
		// passed since the last one. With updates at t, t+100 and t+200 ms, only t and t+200 are
		// broadcast.
		if (values.length > 1 && values[1] == 1) {
			if (downloadObject != null) {
				downloadObject.setPercent(values[0]);
			}
			long current = SystemClock.elapsedRealtime();
			if (Math.abs(current - refreshTime) > 150) {
				refreshTime = current;
				Intent intent = new Intent(DOWNLOAD_TASK);
				if (mLocalBroadcastManager != null) {
					mLocalBroadcastManager.sendBroadcast(intent);
				}
			}
		}
	}

	/**
	 * Cancellation sets the state and broadcasts before the base handling runs.
	 */
	@Override
	protected void onCancelled() {
		if (downloadObject != null) {
			downloadObject.setState(2);
		}
		Intent intent = new Intent(DOWNLOAD_TASK);
		if (mLocalBroadcastManager != null) {
			mLocalBroadcastManager.sendBroadcast(intent);
		}
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(BaseNetConnection.ResponseCode result) {
		if (IsResultSuccess(result)) {
			if (downloadObject != null) {
				downloadObject.setState(3);
			}
		} else {
			if (downloadObject != null) {
				downloadObject.setState(4);
			}
		}
		Intent intent = new Intent(DOWNLOAD_TASK);
		if (mLocalBroadcastManager != null) {
			mLocalBroadcastManager.sendBroadcast(intent);
		}
		// Cleared after the final broadcast so a finished object is no longer updated by this
		// instance.
		downloadObject = null;
		super.onPostExecute(result);
	}

}
