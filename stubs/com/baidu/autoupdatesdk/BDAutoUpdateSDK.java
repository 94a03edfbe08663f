// Stand-in for the Baidu auto-update SDK, written from this app's calls: there is no update server here, so a check
// answers "no update" (null info) on the main thread, and a download or install has nothing to fetch.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BDAutoUpdateSDK {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void cpUpdateCheck(Context context, final CPCheckUpdateCallback callback) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCheckUpdateCallback(null, null);
            }
        });
    }

    public static void cpUpdateDownload(Context context, AppUpdateInfo info, final CPUpdateDownloadCallback callback) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(new IllegalStateException("没有可下载的更新"), null);
            }
        });
    }

    public static void cpUpdateInstall(Context context, String path) {
        throw new UnsupportedOperationException("没有可安装的更新: " + path);
    }
}
