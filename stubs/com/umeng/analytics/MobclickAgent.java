// Stand-in for the Umeng SDK, written from the app's calls: analytics records (page resume/pause, reported errors) are logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static void onResume(Context context) {
        record("resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("pause " + context.getClass().getName());
    }

    public static void reportError(Context context, Throwable error) {
        record("error " + Log.getStackTraceString(error));
    }

    private static void record(String text) {
        Log.d("MobclickStandIn", text);
    }
}
