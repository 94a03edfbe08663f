// Stand-in for the iFlytek speech SDK, written from this app's calls: speaks through android.speech.tts.TextToSpeech
// and calls the listeners on the main thread as the engine initialises and as speech starts and completes.
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

public class SpeechSynthesizer {
    /** TextToSpeech 初始化或播放失败时的错误码 */
    private static final int ERROR_ENGINE = 20999;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TextToSpeech mTts;
    private final Bundle mParams = new Bundle();
    private volatile int mUtterance;
    private SynthesizerListener mListener;
    private String mText;
    private boolean mSpeaking, mPaused;

    /** 未调用 SpeechUtility.createUtility 时返回 null */
    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return SpeechUtility.getUtility() != null ? new SpeechSynthesizer(context, listener) : null;
    }

    private SpeechSynthesizer(Context context, final InitListener listener) {
        mTts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(final int status) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (status == TextToSpeech.SUCCESS) mTts.setLanguage(Locale.CHINA);
                        if (listener != null) listener.onInit(status == TextToSpeech.SUCCESS ? 0 : ERROR_ENGINE);
                    }
                });
            }
        });
        mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String id) {
                post(id, 0);
            }

            @Override
            public void onDone(String id) {
                post(id, 1);
            }

            @Override
            public void onError(String id) {
                post(id, 2);
            }
        });
        resetParameters();
    }

    /** speed/pitch（0-100，50为正常）、volume（0-100）、stream_type 生效；"params" 为 null 时恢复默认；其余键（引擎、发音人等）没有对应项 */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            resetParameters();
            return true;
        }
        int number;
        try {
            number = Integer.parseInt(value);
        } catch (Exception e) {
            return true;
        }
        if ("speed".equals(key)) mTts.setSpeechRate(number / 50f);
        else if ("pitch".equals(key)) mTts.setPitch(number / 50f);
        else if ("volume".equals(key)) mParams.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, number / 100f);
        else if ("stream_type".equals(key)) mParams.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, number);
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        mText = text;
        mListener = listener;
        mPaused = false;
        return speak();
    }

    public void stopSpeaking() {
        mUtterance++;
        mSpeaking = false;
        mPaused = false;
        mTts.stop();
    }

    public void pauseSpeaking() {
        if (!mSpeaking) return;
        stopSpeaking();
        mPaused = true;
        if (mListener != null) mListener.onSpeakPaused();
    }

    /** TextToSpeech 不能从中途继续，恢复时从头重读 */
    public void resumeSpeaking() {
        if (!mPaused) return;
        mPaused = false;
        if (mListener != null) mListener.onSpeakResumed();
        speak();
    }

    public boolean isSpeaking() {
        return mSpeaking;
    }

    public boolean destroy() {
        stopSpeaking();
        mListener = null;
        mTts.shutdown();
        return true;
    }

    private void resetParameters() {
        mTts.setSpeechRate(1f);
        mTts.setPitch(1f);
        mParams.clear();
        mParams.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_MUSIC);
    }

    private int speak() {
        String id = String.valueOf(++mUtterance);
        mSpeaking = true;
        if (mTts.speak(mText, TextToSpeech.QUEUE_FLUSH, mParams, id) == TextToSpeech.ERROR) {
            post(id, 2);
            return ERROR_ENGINE;
        }
        return 0;
    }

    // event: 0 开始，1 完成，2 出错；只转交当前这一句的事件
    private void post(final String id, final int event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!id.equals(String.valueOf(mUtterance)) || mListener == null) return;
                SynthesizerListener listener = mListener;
                if (event == 0) {
                    listener.onSpeakBegin();
                    return;
                }
                mSpeaking = false;
                if (event == 1) {
                    // Progress is reported only once, as 100 at completion, whereas the iFlytek
                    // SDK calls onSpeakProgress repeatedly during playback; this stub never calls
                    // onBufferProgress or onEvent.
                    listener.onSpeakProgress(100, 0, mText != null ? mText.length() : 0);
                    listener.onCompleted(null);
                } else {
                    listener.onCompleted(new SpeechError(ERROR_ENGINE, "语音合成失败"));
                }
            }
        });
    }
}
