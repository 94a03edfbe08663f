/*
 * Wraps MediaScannerConnection so that one file path is scanned as a JPEG and the caller is told
 * when the scan ends. StartScan stores the path and either connects, which triggers the scan from
 * onMediaScannerConnected, or scans at once if already connected. On completion the connection is
 * dropped before the registered callback runs. onDestroy nulls the connection, so the next
 * StartScan builds a new one.
 */
package com.milanix.beltanex.lib.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * 重新扫描SD卡工具类
 *
 */
public class MediaScannerClient {

    Context context;
    String path = null;
    MediaScannerConnection conn;
    MediaScannerConnection.MediaScannerConnectionClient client;
    onMediaScannerCallback mediaScannerCallback;

    public MediaScannerClient(Context context) {
        this.context = context;
        // The scan target is read from the shared path field, so it is the path given to the most
        // recent StartScan.
        client = new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {
                ScanImage();
            }

            @Override
            public void onScanCompleted(String s, Uri uri) {
                // The callback receives the scanned path and the content Uri that the scanner
                // assigned.
                onDestroy();
                if (mediaScannerCallback != null) {
                    mediaScannerCallback.onMediaScannerCompleted(s, uri);
                }
            }
        };
        conn = new MediaScannerConnection(context, client);
    }

    public void StartScan(String path) {
        this.path = path;
        // A null or empty path returns with no callback, while a path naming no existing file
        // reports ("", null) at once.
        if (!TextUtils.isEmpty(path)) {
            File mFile = new File(path);
            if (mFile != null && mFile.exists()) {
                // conn is null after onDestroy, so a new connection is built around the same
                // client.
                if (conn == null) {
                    conn = new MediaScannerConnection(context, client);
                }
                // A fresh connection scans later, from onMediaScannerConnected, and an already
                // connected one scans immediately.
                if (!conn.isConnected()) {
                    try {
                        conn.connect();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    ScanImage();
                }
            } else {
                if (mediaScannerCallback != null) {
                    mediaScannerCallback.onMediaScannerCompleted("", null);
                }
            }
        }
    }

    private void ScanImage() {
        if (conn != null && !TextUtils.isEmpty(path)) {
            try {
                conn.scanFile(path, "image/jpeg");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void setMediaScannerCallback(onMediaScannerCallback mediaScannerCallback) {
        this.mediaScannerCallback = mediaScannerCallback;
    }

    public void onDestroy() {
        if (conn != null && conn.isConnected()) {
            try {
                conn.disconnect();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The field is cleared only when it was connected, so an idle connection is kept for
            // reuse.
            conn = null;
        }
    }

    public interface onMediaScannerCallback {
        void onMediaScannerCompleted(String s, Uri uri);
    }
}
