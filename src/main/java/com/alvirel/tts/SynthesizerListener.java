/*
 * Callbacks that every engine reports through; BaiduTTS posts its engine events to the main thread
 * and reports progress only as 100, just before finish.
 */
package com.alvirel.tts;

/**
 * 语音播报过程回调(各引擎统一)
 */
public interface SynthesizerListener {
	void onSpeechStart(BaseTTS mTts);

	void onSpeechPause(BaseTTS mTts);

	void onSpeakResume(BaseTTS mTts);

	void onSpeechProgressChanged(BaseTTS mTts, int process);

	void onCancel(BaseTTS mTts);

	void onError(BaseTTS mTts, FSpeechError error);

	void onSpeechFinish(BaseTTS mTts);
}
