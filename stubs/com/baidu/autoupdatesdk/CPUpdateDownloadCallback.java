// Stand-in for the Baidu auto-update SDK, written from this app's calls: progress of an update download.
package com.baidu.autoupdatesdk;

public interface CPUpdateDownloadCallback {
    void onStart();

    void onPercent(int percent, long rcvLen, long fileSize);

    void onDownloadComplete(String downloadPath);

    void onFail(Throwable error, String content);

    void onStop();
}
