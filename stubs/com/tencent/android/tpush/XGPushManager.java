// Stand-in for the XG (Tencent) push SDK, written from the app's calls: register gives the device a token (generated once, then kept) and answers it through the callback.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        String saved = XGPushConfig.prefs(context).getString("device_token", "");
        final String token = saved.length() > 0 ? saved : UUID.randomUUID().toString().replace("-", "");
        XGPushConfig.prefs(context).edit().putString("device_token", token).putBoolean("registered", true).commit();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onSuccess(token, 0);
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
}
