// Stand-in for the XG (Tencent) push SDK, written from the app's calls: register gives the device a token (generated once,
// then kept) and answers it through the callback and to the app's declared XGPushBaseReceiver; the push server's side
// (a test) hands text messages to that receiver with deliverTextMessage.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void registerPush(final Context context, final XGIOperateCallback callback) {
        String saved = XGPushConfig.prefs(context).getString("device_token", "");
        final String token = saved.length() > 0 ? saved : UUID.randomUUID().toString().replace("-", "");
        XGPushConfig.prefs(context).edit().putString("device_token", token).putBoolean("registered", true).commit();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onSuccess(token, 0);
                context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(context.getPackageName())
                        .putExtra("errorCode", 0).putExtra("token", token));
            }
        });
    }

    public static void unregisterPush(Context context, final XGIOperateCallback callback) {
        XGPushConfig.prefs(context).edit().putBoolean("registered", false).commit();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onSuccess(null, 0);
            }
        });
    }

    /** 推送服务端下发透传消息：已注册时以广播交给应用的 XGPushBaseReceiver，返回是否送达 */
    public static boolean deliverTextMessage(Context context, String title, String content) {
        if (XGPushConfig.getToken(context).length() == 0)
            return false;
        context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(context.getPackageName())
                .putExtra("title", title).putExtra("content", content));
        return true;
    }
}
