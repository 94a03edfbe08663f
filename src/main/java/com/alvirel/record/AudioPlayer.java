/*
 * Extends the base audio player so that one chat voice bubble follows playback. The bubble is
 * marked selected and any frame animations inside it run while audio plays. They are stopped and
 * reset on stop, close or destroy, or when another bubble takes over.
 */
package com.alvirel.record;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 聊天语音播放:沿用应用的 AudioPlayer,播放时把语音气泡置为选中并播放其中的帧动画
 */
public class AudioPlayer extends com.milanix.beltanex.lib.util.AudioPlayer {
	View mVoiceView;

	public AudioPlayer(Context mContext) {
		super(mContext);
	}

	/** 设置当前播放的语音气泡 */
	public void setVoiceView(View voiceView) {
		// The previous bubble is reset before it is replaced, so switching bubbles never leaves
		// the old one animating.
		showPlaying(false);
		mVoiceView = voiceView;
	}

	@Override
	public void PlayAudio(String url) {
		showPlaying(true);
		super.PlayAudio(url);
	}

	@Override
	public void StopSpeaking() {
		super.StopSpeaking();
		showPlaying(false);
	}

	@Override
	public void onClose() {
		super.onClose();
		showPlaying(false);
	}

	public void onDestory() {
		showPlaying(false);
		mVoiceView = null;
		Destory();
	}

	private void showPlaying(boolean playing) {
		if (mVoiceView != null) {
			mVoiceView.setSelected(playing);
			animate(mVoiceView, playing);
		}
	}

	private static void animate(View view, boolean playing) {
		// An ImageView holds its animation as the image drawable and other views as the
		// background; stopping rewinds to frame 0 so the bubble shows its first frame.
		Drawable d = view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground();
		if (d instanceof AnimationDrawable) {
			AnimationDrawable anim = (AnimationDrawable) d;
			if (playing) {
				anim.start();
			} else {
				anim.stop();
				anim.selectDrawable(0);
			}
		}
		// Recurses into children, so an animated icon nested anywhere in the bubble layout is
		// found.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				animate(group.getChildAt(i), playing);
			}
		}
	}
}
