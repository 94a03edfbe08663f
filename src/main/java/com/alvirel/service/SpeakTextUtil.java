/*
 * Plays the app's spoken text and sound alerts in response to command intents. onCreate must run
 * before DoFunction. It picks a text-to-speech engine from the system config, loads three alert
 * sounds into one shared SoundPool, and registers a call-state listener. That listener pauses
 * speech during calls and resumes it when the line goes idle. DoFunction maps the intent's integer
 * Type extra to a play, stop, pause or resume action, and the notification tone goes through a
 * reused MediaPlayer. onDestroy frees the engines, sounds, player, pool and listener.
 */
package com.alvirel.service;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.alvirel.tts.BaiduTTS;
import com.alvirel.tts.BaseTTS;
import com.alvirel.tts.FSpeechError;
import com.alvirel.tts.SynthesizerListener;
import com.alvirel.tts.XunfeiTTS;
import com.milanix.beltanex.lib.util.TelePhoneListener;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.NewOrderMessage;
import com.milanix.beltanex.worker.R;

public class SpeakTextUtil {
	
    Context context;
    BaiduTTS mBaiduTTS=null;
    XunfeiTTS mXunfeiTTS=null;
    /**
     * Points at whichever of the two engines InitBaiduTTS chose last. Both engine fields are kept,
     * so switching back reuses an engine already built.
     */
    BaseTTS mTts=null;
    /**
     * Created by the first SpeakText and reused by every later call.
     */
    SynthesizerListener synthesizerListener=null;
    /**语音相关*/
    NewOrderMessage newOrderMessage = null;
    NewOrderMessage dingdongMessage = null;
    NewOrderMessage MoneyInBagAudio = null;
	/**电话来电接听处理*/
	TelePhoneListener telePhoneListener = null;
	SoundPool soundPool;
	MediaPlayer mediaPlayer;
	BaseApplication mApplication;
    public SpeakTextUtil(Context context){
    	this.context=context;
    	mApplication=Utility.getBaseApplication(this.context);
    }
    public void onCreate(){
    	InitBaiduTTS();
    	InitNewOrderMessage();
    	InitDingMessage();
    	InitMoneyMessage();
		InitTelphoneListener();
    }
    
    public void DoFunction(Intent intent){
    	// Types 17 to 20 drive speech, 21 to 24 and 29 to 30 the pooled sounds, and 25 the
    	// notification tone. Any other value does nothing, including the default 0 when the extra
    	// is missing.
    	int Type=intent.getIntExtra("Type", 0);
		switch (Type){
    	case 17:
    		SpeakText(intent);
    		break;
    	case 18:
    		StopSpeakText();
    		break;
    	case 19:
    		PauseSpeakText();
    		break;
    	case 20:
    		ResumeSpeakText();
    		break;
    	case 21:
    		PlayNewOrderMessage();
    		break;
    	case 22:
    		StopPlayNewOrderMessage();
    		break;
    	case 23:
    		PlayDingMessage();
    		break;
    	case 24:
    		StopPlayDingMessage();
    		break;
		case 25:
			PlayFinalsChatNotification();
			break;
		case 29:
			PlayMoneyMessage();
			break;
		case 30:
			StopPlayMoneyMessage();
			break;
    	}
    }
    
    //*************************语音**********************************//
    
    /**
     * 初始化语音，按配置选择科大讯飞或百度语音
     */
    private void InitBaiduTTS(){
    	    // 初始配置Tts
		if (mApplication.getBaseSystemConfig().getOutTTSMode()==1){
			////////////////////////////////////////////////科大讯飞////////////////////////////////////////////////
			if (mXunfeiTTS==null){
				// The Xunfei global setup runs only while no Xunfei instance exists, before the
				// instance is made.
				XunfeiTTS.InitXunfei(context.getApplicationContext(), "YOUR_XUNFEI_APP_ID");
				mXunfeiTTS=new XunfeiTTS(context);
				mXunfeiTTS.Init();
			}
			// mTts is re-pointed on every call, so a change in the config mode takes effect the
			// next time this runs.
			mTts=mXunfeiTTS;
		}else{
			////////////////////////////////////////////////百度语音////////////////////////////////
			if (mBaiduTTS==null){
				mBaiduTTS=new BaiduTTS(context);
			}
			mTts=mBaiduTTS;
		}
    }
    
    /**
     * Keeps the current engine while it is speaking, so a running utterance is not switched away.
     * Otherwise it runs InitBaiduTTS again so the engine follows the current config mode.
     */
    private BaseTTS getBaiduTTS(){
    	BaseTTS mTts;
		if (this.mTts != null && this.mTts.isSpeaking()) {
			mTts = this.mTts;
		} else {
			InitBaiduTTS();
			mTts = this.mTts;
		}
    	return mTts;
    }
	/**
	 * 暂停播放
	 */
    private void PauseSpeakText(){
		// A null mTts means onCreate never ran or onDestroy already released the engines. The
		// check stops getBaiduTTS from building a new engine just to pause it.
		if (mTts != null && getBaiduTTS().isSpeaking()) {
			getBaiduTTS().Pause();
		}
    }
	/**
	 * 恢复播放
	 */
    private void ResumeSpeakText(){
		if (mTts != null && getBaiduTTS().isPause()) {
			getBaiduTTS().Resume();
		}
    }
	/**
	 * 播放语音
	 * @param intent
	 */
    private void SpeakText(Intent intent){
    	String textString=intent.getStringExtra("Text");
    	if (synthesizerListener == null) {
			synthesizerListener = new SynthesizerListener() {

				@Override
				public void onSpeechStart(BaseTTS mTts) {

				}

				@Override
				public void onSpeechPause(BaseTTS mTts) {
				}

				@Override
				public void onSpeakResume(BaseTTS mTts) {
				}

				@Override
				public void onSpeechProgressChanged(BaseTTS mTts, int process) {

				}

				@Override
				public void onCancel(BaseTTS mTts) {
				}

				@Override
				public void onError(BaseTTS mTts, FSpeechError error) {
					// The toast shows code 0 when the engine passes no error object.
					int Code = 0;
					if (error != null) {
						Code = error.getErrorCode();
					}
					Utility.toastGolbalMsg(context, "语音播放出错了，错误码(" + Code + ")");
				}

				@Override
				public void onSpeechFinish(BaseTTS mTts) {
					if (mApplication!=null){
						mApplication.onSpeechFinish();
					}
				}
			};
    	}
    	// Speech starts on the engine that getBaiduTTS picks, with the shared listener whose
    	// finish callback notifies the application.
    	getBaiduTTS().startSpeaking(textString, synthesizerListener);
    }
	/**
	 * 停止播放
	 */
    private void StopSpeakText(){
    	if(mTts!=null){
			getBaiduTTS().stopSpeaking();
    	}
    }
	/**
	 * 销毁方法
	 */
    private void ReleaseBaiduTTS(){
    	try{
    		if(mBaiduTTS!=null){
    			mBaiduTTS.onDestory();
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	mBaiduTTS=null;
    	
    	try{
    		if(mXunfeiTTS!=null){
    			mXunfeiTTS.onDestory();
    		}
    	}catch(Exception e){
    	}
		// The Xunfei global teardown runs even when no Xunfei engine was built.
		XunfeiTTS.UnInstallUtility();
    	mXunfeiTTS=null;
    	mTts=null;
    }
	/**
	 * 初始化新订单声音
	 */
    private void InitNewOrderMessage(){
        // All three alerts use the one pool from getSoundPool, and its load callback passes each
        // finished sample id to them.
        newOrderMessage = new NewOrderMessage(R.raw.new_order,getSoundPool());
    }
	/**
	 * 播放音频
	 */
    public void PlayNewOrderMessage(){
		if (newOrderMessage != null) {
			newOrderMessage.PlayPool(context,true);
		}
    }
	/**
	 * 结束播放
	 */
    public void StopPlayNewOrderMessage(){
    	if (newOrderMessage != null){
    		newOrderMessage.StopPlayPool();
    	}
    }
	/**
	 * 是否正在播放
	 * @return
	 */
    public boolean isPlayNewOrderMessage(){
    	return newOrderMessage==null?false:newOrderMessage.isPlay();
    }
	/**
	 * 释放
	 */
    public void ReleaseNewOrderMessage(){
    	if (newOrderMessage != null){
    		newOrderMessage.ReleasePool();
    		newOrderMessage = null;
    	}
    }
	/**
	 * 初始化
	 */
    private void InitDingMessage(){
        dingdongMessage = new NewOrderMessage(R.raw.ding,getSoundPool());

    }
	/**
	 * 播放
	 */
    public void PlayDingMessage(){
		if (dingdongMessage != null){
			dingdongMessage.PlayPool(context,false);
		}
    }
	/**
	 * 停止播放
	 */
    public void StopPlayDingMessage(){
    	if (dingdongMessage != null){
    		dingdongMessage.StopPlayPool();
    	}
    }
	/**
	 * 释放
	 */
    public void ReleaseDingMessage(){
    	if (dingdongMessage != null){
    		dingdongMessage.ReleasePool();
    		dingdongMessage = null;
    	}
    }
	/**
	 * 初始化
	 */
	private void InitMoneyMessage(){
		MoneyInBagAudio = new NewOrderMessage(R.raw.money_in_bag,getSoundPool());
	}
	/**
	 * 播放音频
	 */
	public void PlayMoneyMessage(){
		// The money sound is skipped while the order dialog is showing.
		if (!mApplication.getSpeakOrderUtils().isShowOrderDialog()) {
			if (MoneyInBagAudio != null) {
				MoneyInBagAudio.PlayPool(context, false);
			}
		}
	}

	private void StopPlayMoneyMessage(){
		if (MoneyInBagAudio != null){
			MoneyInBagAudio.StopPlayPool();
		}
	}

	private void ReleaseMoneyMessage(){
		if (MoneyInBagAudio != null){
			MoneyInBagAudio.ReleasePool();
			MoneyInBagAudio = null;
		}
	}

	/**
	 * 播放消息提示音
	 */
	private void PlayFinalsChatNotification(){
		Uri notification = null;
		try{
		   // A failed lookup leaves notification null, so nothing plays.
		   notification = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
   		}catch (Exception e){
   			e.printStackTrace();
   		}
    	if (notification != null){
	          if (mediaPlayer == null)
	          {
	              mediaPlayer = new MediaPlayer();
	          }else{
	        	  // A tone that is still playing is left alone and this request is dropped.
	        	  // Otherwise reset returns the player to its idle state so a new data source can
	        	  // be set.
	        	  if (mediaPlayer.isPlaying()){
	        		  return;
	        	  }
	        	  mediaPlayer.reset();
	        	  
	          }
	          try{
		          mediaPlayer.setDataSource(context, notification);
		          mediaPlayer.prepare();
		          mediaPlayer.start();
	          }catch (Exception e){
	        	  e.printStackTrace();
	          }
    	}
	}
	
	private void ReleaseFinalsChatNotification(){
		if (mediaPlayer!=null){
			try{
				// stop is called only while playing, and release follows either way.
				if (mediaPlayer.isPlaying()){
					mediaPlayer.stop();
				}
				mediaPlayer.release();
     		 	
			}catch(Exception e){
				e.printStackTrace();
			}
			mediaPlayer=null;
		}
	}
	/**
	 * 初始化来电监听，当有来电的时候，暂停语音的播放
	 */
	private void InitTelphoneListener(){
		telePhoneListener=new TelePhoneListener(context);
		telePhoneListener.Init();
		  
		TelePhoneListener.CallStateChageListener stateListener=new TelePhoneListener.CallStateChageListener(){

			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				// Idle resumes speech, while ringing, off-hook and state 3 pause it.
				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					ResumeSpeakText();
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					PauseSpeakText();
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					PauseSpeakText();
					break;
				case 3:
					// 呼通
					PauseSpeakText();
					break;
				}
			}
		};
		telePhoneListener.setStateListener(stateListener);
		
	}
	/**
	 * 释放来电监听
	 */
	private void ReleaseTelphoneListener(){
		if (telePhoneListener!=null){
			telePhoneListener.onDestroy();
			telePhoneListener=null;
		}
	}


	/**
	 * 获取soundpool
	 *
	 * @return
	 */
	private SoundPool getSoundPool(){

		// The pool is built once and shared by all three alert sounds. On an exception the error
		// is printed and whatever was assigned is returned, possibly null.
		if (soundPool == null) {
			try {
				// API 21 and later use the builder, and older versions use the constructor. Both
				// allow 3 streams at once on the music stream.
				if (android.os.Build.VERSION.SDK_INT >= 21) {
					SoundPool.Builder builder = new SoundPool.Builder();
					builder.setMaxStreams(3);

					AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
					attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
					builder.setAudioAttributes(attrBuilder.build());
					soundPool = builder.build();
				} else {
					/**
					 * SoundPool(int maxStreams, int streamType,int srcQuality)
					 * 第一个参数：int maxStreams：能容纳多少个声音流 第二个参数：int streamType：声音类型：
					 * 第三个参数：int srcQuality：采样率转换器的质量。
					 */
					soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 5);// 获取一个SoundPool，它包含3个并发流
				}
				// The pool reports a finished load only by sample id, so the id is passed to every
				// holder that still exists.
				SoundPool.OnLoadCompleteListener onLoadCompleteListener = new SoundPool.OnLoadCompleteListener() {
					@Override
					public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
						if (newOrderMessage!=null){
							newOrderMessage.onLoadCompleted(sampleId);
						}
						if (dingdongMessage!=null){
							dingdongMessage.onLoadCompleted(sampleId);
						}
						if (MoneyInBagAudio!=null){
							MoneyInBagAudio.onLoadCompleted(sampleId);
						}
					}
				};
				soundPool.setOnLoadCompleteListener(onLoadCompleteListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return soundPool;
	}
	/**
	 * 释放soundpool
	 */
	private void ReleaseSoundPool(){
		if (soundPool!=null){
			try{
				soundPool.release(); //  释放，在播放完成之后调用
			}catch(Exception e){
				e.printStackTrace();
			}
			soundPool=null;
		}
	}
	/**
	 * 销毁所有
	 */
    public void onDestroy(){
    	// The engines are freed first, then the pooled sounds before the pool that backs them,
    	// then the notification player, and last the call listener.
    	ReleaseBaiduTTS();
    	ReleaseDingMessage();
    	ReleaseNewOrderMessage();
    	ReleaseMoneyMessage();
    	ReleaseFinalsChatNotification();
    	ReleaseSoundPool();
    	ReleaseTelphoneListener();
    	
    }
}
