// Stand-in for the Umeng SDK, written from the app's calls: analytics records (page resume/pause, reported errors) are kept in memory and logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    private static final List<String> records = new ArrayList<String>();

    public static void onResume(Context context) {
        record("resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("pause " + context.getClass().getName());
    }

    public static void reportError(Context context, Throwable error) {
        record("error " + Log.getStackTraceString(error));
    }

    /** 已记下的统计（测试用） */
    public static synchronized List<String> getRecords() {
        return new ArrayList<String>(records);
    }

    private static synchronized void record(String text) {
        records.add(text);
        Log.d("MobclickStandIn", text);
    }
}
