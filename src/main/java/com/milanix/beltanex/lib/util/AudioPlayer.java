/*
 * Plays one audio file or URL at a time through a single MediaPlayer, and uses the same player to
 * measure a file's length. Start and end of playback reach onSpeakListener as messages 1 and 2 on
 * a main-looper Handler, so the listener runs on the main thread whatever thread calls in.
 * Completion, playback errors and failed starts all end in onClose, which also tells the attached
 * SpeakOrderUtils. While getAudioLength runs, isGetLength stops completion and error from being
 * reported as the end of playback.
 */
package com.milanix.beltanex.lib.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.milanix.beltanex.worker.SpeakOrderUtils;

public class AudioPlayer {

	Context context;
	Handler handler;
	MediaPlayer mediaPlayer;

	/**
	 * 是否是获取时长
	 */
	boolean isGetLength = false;

	SpeakOrderUtils speakOrderUtils;

	public AudioPlayer(Context mContext) {
		context = mContext;
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (onSpeakListener != null) {
						try {
							onSpeakListener.onStart();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				case 2:
					try {
						if (onSpeakListener != null) {
							onSpeakListener.onFinish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if (!isGetLength) {
					onClose();
				}
			}
		});

		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e("Finals", "播放失败");
				if (!isGetLength) {
					onClose();
				}
				return true;
			}
		});

	}

	/**
	 * Prepares the file synchronously and returns whole seconds, truncated: 1500 ms gives 1, and
	 * 400 ms gives 0, which is raised to 1, so a file that was measured never reports 0. Any
	 * failure returns 0, and the player is left loaded with this file.
	 */
	public int getAudioLength(String path) {
		isGetLength = true;
		int time = 0;
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			time = mediaPlayer.getDuration() / 1000;
			if (time == 0) {
				time = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		isGetLength = false;
		return time;
	}

	/**
	 * 开始播放语音
	 * */
	public void PlayAudio(String url) {
		// Sent before preparing, so a listener sees onStart even when the source fails, followed
		// by onFinish from onClose.
		handler.sendEmptyMessage(1);
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			onClose();
		}
	}

	/**
	 * 是否正在播报
	 * */
	public boolean isPlaying() {
		boolean result = false;
		try {
			result = mediaPlayer.isPlaying();
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * 销毁
	 * */
	public void Destory() {
		try {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.reset();
				mediaPlayer.release();
			}
			mediaPlayer = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mediaPlayer != null) {
				try {
					mediaPlayer.release();
				} catch (Exception e2) {
				}
			}
		}
		// Drops queued start and finish messages so no listener callback runs after destruction.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 停止播放
	 * */
	public void StopSpeaking() {
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 内部结束播放
	 * */
	public void onClose() {
		if (speakOrderUtils != null) {
			speakOrderUtils.VoiceNoteFinash();
		}
		handler.sendEmptyMessage(2);
	}

	public void Release() {
		onSpeakListener = null;
	}

	public void setSpeakOrderUtils(SpeakOrderUtils speakOrderUtils) {
		this.speakOrderUtils = speakOrderUtils;
	}

	public interface onSpeakListener {
		public void onStart();

		public void onFinish();
	}

	onSpeakListener onSpeakListener;

	public void setOnSpeakListener(onSpeakListener onSpeakListener) {
		this.onSpeakListener = onSpeakListener;
	}

}
