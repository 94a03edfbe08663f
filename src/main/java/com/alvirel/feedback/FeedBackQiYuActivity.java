/*
 * Hosts a customer-service chat screen from the Unicorn SDK. onCreate reinitialises the SDK
 * through the application, sets up the AppBar, then puts the SDK's ServiceMessageFragment into
 * qiyu_container. Leaving by the head-view button or the back key first sends a local
 * "finish_feedback" broadcast, so any component listening for it can close as well.
 */
package com.alvirel.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;

import finals.AppBar;

public class FeedBackQiYuActivity extends FragmentActivity {
    private AppBar mAppBar;
    BaseApplication mApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback_qiyu);
        mApplication = Utility.getBaseApplication(this);
        // Reinitialisation runs before initChat, which asks Unicorn for a fragment.
        mApplication.ReInitQiYu();
        initView();
        initChat();
    }

    private void initView() {
        mAppBar = (AppBar) findViewById(R.id.app_bar);
        mAppBar.setTitle("客服");

        AppBar.onHeadViewClickListener listener = new AppBar.onHeadViewClickListener() {

            @Override
            public void onHeadViewClicked(int type, View view) {
                // Only head-view type 0 closes the screen; other types are ignored here.
                if (type == 0) {
                    sendBroadcastCloseFeedbackPage();
                    finish();
                }

            }
        };
        mAppBar.setOnHeadViewClickListener(listener);
    }

    /**
     * Titles set on the activity go to the AppBar instead; a call made before initView is dropped
     * because mAppBar is still null.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (mAppBar != null) {
            mAppBar.setTitle(title);
        }
    }

    /**
     * 会话窗口是通过Fragment的方式添加到布局中
     */
    private void initChat() {
        String driverFace = mApplication.getBaseAppConfig().getDriverFace();
        // The driver avatar from the app config is handed on before the fragment is created.
        mApplication.setQiyuRightAvatar(driverFace);
        ConsultSource source = new ConsultSource("", "UU跑腿Android飞人端", "");
        ServiceMessageFragment fragment = Unicorn.newServiceFragment("客服", source,
                mAppBar.getRightPanel());
        // A null fragment means the SDK could not build the chat, so the user sees a toast and the
        // activity closes.
        if (fragment == null) {
            Utility.toastGolbalMsg(this, "七鱼页面初始化失败");
            this.finish();
        } else {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.qiyu_container, fragment);
            // commitAllowingStateLoss lets the replace go through even after state was saved; any
            // exception is swallowed, which leaves the container empty.
            try {
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        sendBroadcastCloseFeedbackPage();
        super.onBackPressed();
    }

    private void sendBroadcastCloseFeedbackPage() {
        Intent intent = new Intent("finish_feedback");
        Utility.sendLocalBroadcast(FeedBackQiYuActivity.this, intent);
    }
}
