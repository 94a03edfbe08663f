/*
 * Common base for speech engines. startSpeaking stores the listener that subclasses call back,
 * then hands the text to the subclass's speakText. isPause is shared so subclasses can tell a
 * pause from a cancel.
 */
package com.alvirel.tts;

import android.content.Context;

/**
 * 语音播报引擎基类:startSpeaking 记下回调后交给具体引擎播报
 */
public abstract class BaseTTS {
	protected Context context;
	protected SynthesizerListener listener;
	protected boolean isPause = false;

	public BaseTTS(Context context) {
		this.context = context;
	}

	/**
	 * The listener is replaced on every call, so callbacks still pending from an earlier utterance
	 * reach the new listener.
	 */
	public void startSpeaking(String text, SynthesizerListener listener) {
		this.listener = listener;
		speakText(text);
	}

	public boolean isPause() {
		return isPause;
	}

	public abstract boolean isSupportChinese();

	public abstract boolean Init();

	public abstract void onDestory();

	public abstract void speakText(String Text);

	public abstract boolean isSpeaking();

	public abstract void stopSpeaking();

	public abstract void Pause();

	public abstract void Resume();
}
