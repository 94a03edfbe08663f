// Stand-in for the XG (Tencent) push SDK, written from the app's calls: base of the receivers declared for XG's
// broadcasts; the registration result and text messages the stand-in sends reach the callbacks below.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_FEEDBACK.equals(intent.getAction()))
            onRegisterResult(context, intent.getIntExtra("errorCode", 0), new XGPushRegisterResult(intent.getStringExtra("token")));
        else if (ACTION_PUSH_MESSAGE.equals(intent.getAction()))
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("title"), intent.getStringExtra("content")));
    }
}
