// Stand-in for the Baidu map SDK, written from this app's calls: keeps the application context for the other map stand-ins.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** 替身内部使用：initialize 之前为 null */
    public static Context getContext() {
        return sContext;
    }
}
