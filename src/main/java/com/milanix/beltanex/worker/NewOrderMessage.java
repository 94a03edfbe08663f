/*
 * Plays one raw sound through a SoundPool, loading it lazily. PlayPool plays at once when the
 * sample is loaded; otherwise it starts the load and marks a pending play, which onLoadCompleted
 * fulfils when its sample ID matches. This class registers no load listener, so the pool's
 * completion events must be passed to onLoadCompleted. StopPlayPool cancels both a pending and a
 * running play; ReleasePool also unloads the sample so the next PlayPool loads it again.
 */
package com.milanix.beltanex.worker;

import android.content.Context;
import android.media.SoundPool;

/**
 * 用 SoundPool 播放的一段提示音，首次播放时加载，加载完成后立即播放
 */
public class NewOrderMessage {
	int mRawId;
	SoundPool mSoundPool;
	int mSoundId = 0;
	int mStreamId = 0;
	boolean isLoaded = false;
	boolean isPendingPlay = false;
	boolean isLoop = false;
	boolean isPlay = false;

	public NewOrderMessage(int rawId, SoundPool soundPool) {
		mRawId = rawId;
		mSoundPool = soundPool;
	}

	/**
	 * @param isLoop 是否循环播放
	 */
	public void PlayPool(Context context, boolean isLoop) {
		if (mSoundPool == null)
			return;
		this.isLoop = isLoop;
		isPlay = true;
		if (isLoaded) {
			Play();
		} else {
			isPendingPlay = true;
			// Loads only once; a repeat call while loading just keeps the pending flag set.
			if (mSoundId == 0) {
				try {
					mSoundId = mSoundPool.load(context, mRawId, 1);
				} catch (Exception e) {
					e.printStackTrace();
					isPlay = false;
				}
			}
		}
	}

	private void Play() {
		isPendingPlay = false;
		// A loop count of -1 repeats until stopped; 0 plays once.
		mStreamId = mSoundPool.play(mSoundId, 1, 1, 1, isLoop ? -1 : 0, 1);
	}

	public void onLoadCompleted(int sampleId) {
		if (sampleId == mSoundId && mSoundId != 0) {
			isLoaded = true;
			if (isPendingPlay)
				Play();
		}
	}

	public void StopPlayPool() {
		isPendingPlay = false;
		isPlay = false;
		if (mSoundPool != null && mStreamId != 0) {
			mSoundPool.stop(mStreamId);
			mStreamId = 0;
		}
	}

	/**
	 * 循环播放时表示是否仍在响，单次播放时表示最近是否发起过播放
	 */
	public boolean isPlay() {
		return isPlay;
	}

	public void ReleasePool() {
		StopPlayPool();
		if (mSoundPool != null && mSoundId != 0) {
			mSoundPool.unload(mSoundId);
		}
		mSoundId = 0;
		isLoaded = false;
	}
}
