/*
 * Base activity for chat screens. It registers itself with JMessageClient in onCreate and
 * unregisters in onDestroy, and in between it passes each message event to the onNewMessage hook
 * that subclasses override. It also has helpers to open and close the soft keyboard, and a
 * main-looper handler whose pending messages are cleared on destroy.
 */
package com.alvirel.uuchat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.MessageEvent;

public class FinalsChatBaseChatActivity extends Activity{

    Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the main looper so anything a subclass posts runs on the UI thread; onDestroy
        // drops whatever is still queued.
        mHandler = new Handler(Looper.getMainLooper());
        // The unRegisterEventReceiver call in onDestroy balances this, so events stop reaching the
        // activity once it is torn down.
        JMessageClient.registerEventReceiver(this);
    }

    @Override
    protected void onDestroy() {
        JMessageClient.unRegisterEventReceiver(this);
        if(mHandler!=null)
            mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * JMessageClient finds this handler by its onEventMainThread name and calls it on the main
     * thread, so onNewMessage may touch views directly.
     */
    public void onEventMainThread(MessageEvent event) {
        event.getMessage().getId();
        onNewMessage();
    }

    /**
     * 接收到新消息了
     */
    protected void onNewMessage()
    {

    }

    // 打开键盘
    protected void openKeyboard()
    {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state, so calling this while the keyboard is already
        // showing hides it instead.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // 关闭键盘
    protected void hideKeyboard()
    {
        // 隐藏键盘
        View view = getWindow().peekDecorView();
        // peekDecorView returns null until the window's decor exists, and in that case there is no
        // token to hide the keyboard with.
        if (view != null) {
            InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm2.hideSoftInputFromWindow(view.getWindowToken(),0);
        }
    }
}
