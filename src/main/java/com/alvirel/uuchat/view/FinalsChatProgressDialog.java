/*
 * Modal wait dialog that shows a title and an animated loading view from its layout. The
 * constructor sets the layout, finds both views and attaches the animation, so setTtitle and show
 * work right after construction. show starts the animation and dismiss cancels it, each before
 * passing on to Dialog.
 */
package com.alvirel.uuchat.view;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.alvirel.chat.R;

/**
 * 调用之前务必设定setTtitle，再调用show，之后调用 dismiss即可；
 *
 */
public class FinalsChatProgressDialog extends Dialog {
    TextView titleTextView;
    View loadingView;
    Animation mAnimation;

    public FinalsChatProgressDialog(Context context) {
        super(context, R.style.FinalsChatProgressDialog);
        setContentView(R.layout.finalschat_dialog_progress_wait);
        InitView();
        InitData(context);
    }

    private void InitData(Context context) {
        mAnimation = AnimationUtils.loadAnimation(context, R.anim.finalschat_progress_dialog);
        loadingView.setAnimation(mAnimation);
    }

    private void InitView() {
        titleTextView = (TextView) findViewById(R.id.title);
        loadingView = findViewById(R.id.loading);
    }

    /**
     * If the layout has no title view, the text is dropped and only an error is logged.
     */
    public void setTtitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        } else {
            Log.e("Finals", "标题为空");
        }
    }

    @Override
    public void show() {
        if (mAnimation != null) {
            mAnimation.start();
        } else {
            Log.e("Finals", "动画为空");
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // Android's Dialog.cancel also ends in dismiss, so the animation is stopped on cancel as
        // well.
        if (mAnimation != null) {
            mAnimation.cancel();
        } else {
            Log.e("Finals", "动画为空");
        }
        super.dismiss();
    }

    @Override
    public void cancel() {
        super.cancel();
    }


}
