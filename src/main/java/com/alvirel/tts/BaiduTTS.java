/*
 * Speaks text in Chinese through the platform TextToSpeech engine and hides its asynchronous
 * start-up. Text requested before onInit waits in pendingText and is spoken once init succeeds, or
 * is reported as an error if init fails. Engine callbacks arrive on other threads and pass through
 * post onto the main thread. There they clear the speaking flag and reach the shared listener.
 * Pause stops the engine, and Resume speaks currentText again from the start.
 */
package com.alvirel.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

/**
 * 默认语音播报引擎:由系统 TextToSpeech 朗读(中文);暂停即停止,恢复时从头重读当前句
 */
public class BaiduTTS extends BaseTTS implements TextToSpeech.OnInitListener {
	static final String UTTERANCE_ID = "finals_tts";
	TextToSpeech mTts;
	/** -1 初始化中, 0 可用, 其它为失败码 */
	int initState = -1;
	boolean isSupportChinese = false;
	String pendingText;
	String currentText;
	boolean speaking = false;
	Handler mHandler = new Handler(Looper.getMainLooper());

	public BaiduTTS(Context context) {
		super(context);
		Init();
	}

	@Override
	public boolean Init() {
		if (mTts == null) {
			initState = -1;
			// The application context is used when available so that the engine does not hold on
			// to an activity.
			mTts = new TextToSpeech(context.getApplicationContext() == null ? context : context.getApplicationContext(), this);
			mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
				@Override
				public void onStart(String utteranceId) {
					// Event codes for post: 0 start, 1 done, 2 error, 3 stopped.
					post(0, 0);
				}

				@Override
				public void onDone(String utteranceId) {
					post(1, 0);
				}

				@Override
				public void onError(String utteranceId) {
					post(2, TextToSpeech.ERROR);
				}

				@Override
				public void onError(String utteranceId, int errorCode) {
					post(2, errorCode);
				}

				@Override
				public void onStop(String utteranceId, boolean interrupted) {
					post(3, 0);
				}
			});
		}
		return true;
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS && mTts != null) {
			int result = mTts.setLanguage(Locale.CHINA);
			// Chinese support is recorded, but initState becomes 0 either way, so speaking
			// continues with whatever language the engine accepted.
			isSupportChinese = result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED;
			initState = 0;
			if (pendingText != null) {
				String text = pendingText;
				pendingText = null;
				speakText(text);
			}
		} else {
			// Status 0 or -1 is replaced with ERROR_SERVICE so that after a failure initState can
			// match neither 0 (ready) nor -1 (initialising).
			initState = (status == 0 || status == -1) ? TextToSpeech.ERROR_SERVICE : status;
			if (pendingText != null) {
				pendingText = null;
				post(2, initState);
			}
		}
	}

	/** 回调统一转到主线程 */
	private void post(final int event, final int code) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Every event other than start ends the utterance, so speaking is cleared even
				// when no listener is set.
				if (event != 0) {
					speaking = false;
				}
				if (listener == null) {
					return;
				}
				switch (event) {
				case 0:
					listener.onSpeechStart(BaiduTTS.this);
					break;
				case 1:
					listener.onSpeechProgressChanged(BaiduTTS.this, 100);
					listener.onSpeechFinish(BaiduTTS.this);
					break;
				case 2:
					listener.onError(BaiduTTS.this, new FSpeechError(code, "语音合成失败"));
					break;
				case 3:
					// A stop caused by Pause is not reported as a cancel, because Pause has
					// already sent onSpeechPause.
					if (!isPause) {
						listener.onCancel(BaiduTTS.this);
					}
					break;
				}
			}
		});
	}

	@Override
	public boolean isSupportChinese() {
		return isSupportChinese;
	}

	@Override
	public void speakText(String Text) {
		// isPause is cleared and currentText replaced before any early return, so Resume repeats
		// the most recent text even when it is still waiting for init.
		isPause = false;
		currentText = Text;
		Init();
		// While initialising, only the latest text is kept; e.g. two calls made before onInit
		// speak only the second.
		if (initState == -1) {
			pendingText = Text;
			return;
		}
		if (initState != 0) {
			post(2, initState);
			return;
		}
		speaking = true;
		// QUEUE_FLUSH drops anything still queued, and speaking is set first so isSpeaking stays
		// true until the engine's done or error event is posted.
		if (mTts.speak(Text, TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID) != TextToSpeech.SUCCESS) {
			post(2, TextToSpeech.ERROR);
		}
	}

	@Override
	public boolean isSpeaking() {
		// True while text waits for init, between speak and its done or error event, or while the
		// engine itself reports speaking.
		return pendingText != null || speaking || (mTts != null && initState == 0 && mTts.isSpeaking());
	}

	@Override
	public void stopSpeaking() {
		isPause = false;
		pendingText = null;
		speaking = false;
		if (mTts != null && initState == 0) {
			mTts.stop();
		}
	}

	@Override
	public void Pause() {
		if (!isSpeaking()) {
			return;
		}
		isPause = true;
		pendingText = null;
		speaking = false;
		if (mTts != null && initState == 0) {
			mTts.stop();
		}
		if (listener != null) {
			listener.onSpeechPause(this);
		}
	}

	@Override
	public void Resume() {
		if (isPause && currentText != null) {
			if (listener != null) {
				listener.onSpeakResume(this);
			}
			speakText(currentText);
		}
		isPause = false;
	}

	@Override
	public void onDestory() {
		stopSpeaking();
		// Posted callbacks not yet run are dropped, so the listener hears nothing after destroy.
		mHandler.removeCallbacksAndMessages(null);
		if (mTts != null) {
			mTts.shutdown();
			mTts = null;
		}
		// Resetting to -1 lets a later speakText rebuild the engine through Init.
		initState = -1;
	}
}
