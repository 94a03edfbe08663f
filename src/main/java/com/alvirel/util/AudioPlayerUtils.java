/*
 * Plays a voice clip identified by a URL, taken either directly or from the application's voice
 * address list, using a local cache keyed by the URL's MD5 hash. A cached file is played at once.
 * Otherwise a download is started, and its result is played only if it finished within five
 * seconds. Playback is posted to the main looper with a one-second delay, and each new post
 * cancels any still-pending one. StopPlayAudio cancels pending playback and downloads but keeps
 * the player, while onDestroy also releases the player.
 */
package com.alvirel.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alvirel.common.FileUtils;
import com.alvirel.common.MD5Utils;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.record.AudioPlayer;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.asyn.net.NetConnectionDownloadTask;

import finals.util.FLog;

import java.io.File;

public class AudioPlayerUtils {
	Context context;
	BaseApplication mApp;
	private AudioPlayer mAudioPlayer;
	Handler mHandler;
	public AudioPlayerUtils(Context context){
		this.context = context;
		mApp = Utility.getBaseApplication(this.context);
		mAudioPlayer = new AudioPlayer(this.context);
		mHandler = new Handler(Looper.getMainLooper());
	}
	/**
	 * At most one download is in flight, and each callback clears this field so that the next
	 * request can start another.
	 */
	NetConnectionDownloadTask netConnectionDownloadTask;
	/**
	 * Elapsed-realtime stamp of the current download's start, compared against in onSuccess.
	 */
	long startTime = 0;
	public void PlayAudio(String Entry, String EntryFlag, String OrderID, String Code) {
		// An empty or null lookup result is only logged, and nothing is played.
		String resUrl = mApp.getVoiceAddressList().getVoiceAddressItem(Entry, EntryFlag, OrderID, Code);
		if (!TextUtils.isEmpty(resUrl)) {
			File targetFile = getTargetResource(resUrl);
			if (targetFile != null && targetFile.exists()) {
				final String absolutePath = targetFile.getAbsolutePath();
				PlayMusic(absolutePath);
			} else {
				DownloadFile(resUrl, targetFile);
			}
		} else {
			FLog.i("URL 不存在");
		}
	}


	public void PlayAudio(String resUrl) {
		if (!TextUtils.isEmpty(resUrl)) {
			File targetFile = getTargetResource(resUrl);
			if (targetFile != null && targetFile.exists()) {
				final String absolutePath = targetFile.getAbsolutePath();
				PlayMusic(absolutePath);
			} else {
				DownloadFile(resUrl, targetFile);
			}
		} else {
			FLog.i("URL 不存在");
		}
	}

	private void PlayMusic(final String absolutePath) {
		if (mHandler != null) {
			// Clearing all pending callbacks first means only the latest request plays; for
			// example, two calls 300 ms apart yield one playback, of the second file.
			mHandler.removeCallbacksAndMessages(null);
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					if (mAudioPlayer != null) {
						mAudioPlayer.PlayAudio(absolutePath);
					}
				}
			};
			mHandler.postDelayed(runnable, 1000);
		}
	}

	private File getTargetResource(String resUrl) {
		// The cache name is the MD5 of the full URL plus .mp3, so the same URL always maps to the
		// same file in the download directory.
		String resName = MD5Utils.string2MD5(resUrl);
		File root = FileUtils.getDownloadFile(context);
		File cacheFile = new File(root, resName + ".mp3");
		return cacheFile;
	}

	private void DownloadFile(String resUrl, final File targetFile) {
		// A request arriving while a download is running is dropped, not queued.
		if (netConnectionDownloadTask == null) {
			NetConnectionThread.FRequestCallBack requestCallBack = new NetConnectionThread.FRequestCallBack() {

				@Override
				public void onFailure(Object owner,
						BaseNetConnection.ResponseCode mCode) {
					netConnectionDownloadTask = null;
				}

				@Override
				public void onSuccess(Object owner,
						BaseNetConnection.ResponseCode mCode) {
					// The identity check ignores callbacks from a task that was stopped and
					// replaced.
					if (owner == netConnectionDownloadTask) {
						String downloadFile = netConnectionDownloadTask.getDownloadFile();
						long endTime = SystemClock.elapsedRealtime();
						// 下载耗时过长则不再播放
						if (Math.abs(endTime - startTime) < 5000) {
							// For example, a download finishing 3200 ms after its start is played,
							// while one taking 6000 ms is not.
							PlayMusic(downloadFile);
						}
					}
					netConnectionDownloadTask = null;
				}
				@Override
				public void onCanceled(Object owner) {
					netConnectionDownloadTask = null;
				}
			};
			netConnectionDownloadTask = new NetConnectionDownloadTask(context, requestCallBack, 0);
			netConnectionDownloadTask.PostData(resUrl, targetFile);
			// elapsedRealtime is monotonic, so the measured duration is unaffected by wall-clock
			// changes.
			startTime = SystemClock.elapsedRealtime();
		}
	}

	private void StopDownloadFile() {
		if (netConnectionDownloadTask != null) {
			netConnectionDownloadTask.StopThread();
			netConnectionDownloadTask = null;
		}
	}

	public void onDestroy(){
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (mAudioPlayer != null) {
			// Once the player is nulled, any posted runnable finds it null and does nothing.
			mAudioPlayer.StopSpeaking();
			mAudioPlayer.onDestory();
			mAudioPlayer = null;
		}
		StopDownloadFile();
	}

	public void StopPlayAudio() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		StopDownloadFile();
		if (mAudioPlayer != null) {
			mAudioPlayer.StopSpeaking();
		}
	}
}
