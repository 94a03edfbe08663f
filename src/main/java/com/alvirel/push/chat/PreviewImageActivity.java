/*
 * Image preview screen built on the scaled-image viewer. While it is in front the new-message ring
 * flag is off; the flag is turned back on at pause, and both events are reported to Umeng
 * analytics.
 */
package com.alvirel.push.chat;

import android.os.Bundle;

import com.alvirel.feedback.SubscaleImageActivity;
import com.umeng.analytics.MobclickAgent;

public class PreviewImageActivity extends SubscaleImageActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mApplication.getBaseSystemConfig().setPlayRingNewMessage(true);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mApplication.getBaseSystemConfig().setPlayRingNewMessage(false);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
