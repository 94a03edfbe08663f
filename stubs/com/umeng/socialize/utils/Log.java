// Stand-in for the Umeng SDK, written from the app's calls: the SDK's log helper, handing on to android.util.Log.
package com.umeng.socialize.utils;

public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
