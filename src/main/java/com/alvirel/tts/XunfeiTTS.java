/*
 * Wraps the iFlytek speech synthesizer behind the BaseTTS interface and relays its playback
 * callbacks to the inherited listener. The synthesizer is created lazily. The first speakText call
 * caches the text and builds the engine. Once onInit reports success, it configures the voice
 * parameters and calls speakText again to actually start speaking. Pause, Resume and stopSpeaking
 * update the inherited isPause flag and then forward to the engine if one exists. onDestory stops,
 * releases and nulls the engine, so the next speakText rebuilds it, while the static InitXunfei
 * and UnInstallUtility register and tear down the app ID with SpeechUtility.
 */
package com.alvirel.tts;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

/**
 * Description : 科大讯飞语音播报插件初始化
 */
public class XunfeiTTS extends BaseTTS {
    /**
     * Null until speakText builds it, and reset to null by onDestory after init, configuration or
     * speaking errors.
     */
    private SpeechSynthesizer mTts;
    /**
     * Text of the latest speakText call, kept so that onInit can replay it once the engine is
     * ready.
     */
    String tmpString;
    public static void InitXunfei(Context context, String appID) {
//        appid 是开放平台注册需要的ID
        try {
            // Exceptions from the SDK are printed and swallowed, so a failed registration gives
            // the caller no signal.
            SpeechUtility.createUtility(context, "appid=" + appID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void UnInstallUtility() {
        // Destroys the utility only if one exists; errors during destroy are ignored.
        if (SpeechUtility.getUtility() != null) {
            try {
                SpeechUtility.getUtility().destroy();
            } catch (Exception e) {

            }
        }
    }

    public XunfeiTTS(Context context) {
        super(context);
    }

    @Override
    public boolean isSupportChinese() {
        return true;
    }

    @Override
    public boolean Init() {
        // Nothing is set up here because the engine is created on demand in speakText, so true
        // says nothing about engine readiness.
        return true;
    }

    @Override
    public void onDestory() {
        // Stop and destroy sit in separate try blocks so that a failing stop still lets destroy
        // run.
        if (mTts != null) {
            try {
                mTts.stopSpeaking();
            } catch (Exception w) {
            }
            try {
                mTts.destroy();
            } catch (Exception e) {

            }
        }
        // Nulling the field is what makes the next speakText take the creation branch again.
        mTts = null;
    }

    @Override
    public void speakText(String Text) {
        isPause = false;
        // The text is stored before branching because the creation path reads it later from
        // onInit.
        tmpString  = new String(Text);
        if (mTts != null) {
            // A new listener is built for each utterance, and every relay is skipped when listener
            // is null.
            mTts.startSpeaking(tmpString, new SynthesizerListener() {
                @Override
                public void onSpeakResumed() {
                    if (listener != null)
                        listener.onSpeakResume(XunfeiTTS.this);
                }

                @Override
                public void onSpeakPaused() {
                    if (listener != null)
                        listener.onSpeechPause(XunfeiTTS.this);
                }

                @Override
                public void onSpeakBegin() {
                    if (listener != null)
                        listener.onSpeechStart(XunfeiTTS.this);
                }

                @Override
                public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {

                }

                @Override
                public void onCompleted(SpeechError error) {
                    // Completion clears the pause flag whether the utterance ended normally or
                    // with an error.
                    isPause = false;
                    if (error != null) {
                        if (listener != null) {
                            // With a listener set, the SDK error code and description become an
                            // FSpeechError, which is reported before the engine is destroyed so
                            // the next speakText rebuilds it.
                            FSpeechError errorResult = new FSpeechError(error.getErrorCode(), error.getErrorDescription());
                            listener.onError(XunfeiTTS.this, errorResult);
                            onDestory();
                        }
                    } else {
                        if (listener != null)
                            listener.onSpeechFinish(XunfeiTTS.this);

                    }
                }

                @Override
                public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

                }

                @Override
                public void onSpeakProgress(int arg0, int arg1, int arg2) {
                    // Only the first progress argument is forwarded to the listener.
                    if (listener != null)
                        listener.onSpeechProgressChanged(XunfeiTTS.this, arg0);
                }
            });
        } else {
            try {
                // 合成器初始化完成后再播报缓存的文本
                mTts = SpeechSynthesizer.createSynthesizer(context, new InitListener() {

                    @Override
                    public void onInit(int code) {
                        Log.d("Xunfei", "InitListener init() code = " + code);
                        // A nonzero init code discards the engine, so nothing is spoken and the
                        // next speakText tries creation again.
                        if (code != 0) {
                            onDestory();
                        } else {
                            try {
                                mTts.setParameter("params", null);
                                mTts.setParameter("engine_type", "cloud");
                                // 设置发音人
                                mTts.setParameter("voice_name", "xiaoyan");

                                // 设置语速
                                mTts.setParameter("speed", "50");

                                // 设置音调
                                mTts.setParameter("pitch", "50");

                                // 设置音量
                                mTts.setParameter("volume", "100");

                                // 设置播放器音频流类型
                                mTts.setParameter("stream_type", "3");

                                // 设置播放合成音频打断音乐播放
                                mTts.setParameter("request_audio_focus", "true");
                                // Re-enters speakText with the cached text; with mTts now set, it
                                // takes the startSpeaking branch.
                                speakText(tmpString);
                            } catch (Exception e) {
                                Log.e("Finals", e.toString());
                                // Any failure while configuring releases the engine rather than
                                // keeping a half-configured one.
                                onDestory();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // If creation itself throws, the field is cleared so that a later call can retry.
                onDestory();
            }
        }
    }

    @Override
    public boolean isSpeaking() {
        // Reports false while no engine exists.
        return mTts != null ? mTts.isSpeaking(): false;
    }

    @Override
    public void stopSpeaking() {
        isPause = false;
        if (mTts != null)
            mTts.stopSpeaking();
    }

    @Override
    public void Pause() {
        // The flag is set before the engine call, so it reads as paused even when no engine exists
        // or the call throws.
        isPause = true;
        if (mTts != null) {
            try {
                mTts.pauseSpeaking();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void Resume() {
        isPause = false;
        if (mTts != null) {
            try {
                mTts.resumeSpeaking();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
