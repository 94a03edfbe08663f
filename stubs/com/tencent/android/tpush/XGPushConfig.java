// Stand-in for the XG (Tencent) push SDK, written from the app's calls: settings of the local push channel and the device token.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The setters only record values in a static map and ignore the context. getToken reads the
 * registration flag and the token from private shared preferences.
 */
public class XGPushConfig {
    static final Map<String, Object> settings = new HashMap<String, Object>();

    public static void setMiPushAppId(Context context, String appId) {
        settings.put("MiPushAppId", appId);
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        settings.put("MiPushAppKey", appKey);
    }

    public static void setMzPushAppId(Context context, String appId) {
        settings.put("MzPushAppId", appId);
    }

    public static void setMzPushAppKey(Context context, String appKey) {
        settings.put("MzPushAppKey", appKey);
    }

    public static void enableOtherPush(Context context, boolean enable) {
        settings.put("OtherPush", enable);
    }

    public static void enableDebug(Context context, boolean debug) {
        settings.put("Debug", debug);
    }

    public static void setHuaweiDebug(boolean debug) {
        settings.put("HuaweiDebug", debug);
    }

    /** 已注册时返回设备 token，否则返回空串 */
    public static String getToken(Context context) {
        SharedPreferences sp = prefs(context);
        return sp.getBoolean("registered", false) ? sp.getString("device_token", "") : "";
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("xgpush_standin", Context.MODE_PRIVATE);
    }
}
