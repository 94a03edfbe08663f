/*
 * Configures a WebView for an Activity and forwards the Activity's lifecycle events to it. The
 * constructor stores both objects, and InitWebView then applies the settings, view flags and a
 * download listener. onPause and onResume pass straight through to the WebView. onDestroy tears
 * the view down and clears the field, so any lifecycle call after it does nothing.
 */
package com.alvirel.common.web;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;

/**
 *  webView的初始化工具类方法
 */
public class WebViewInit {

    protected Activity      activity;
    protected WebView       webView;

    public WebViewInit(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Settings are applied only when a WebView is set and getSettings returns an object. Focus,
     * hidden scrollbars and the download listener are then set on the view itself.
     */
    public void InitWebView() {
        WebSettings webSet = null;
        if (webView != null) {
            webSet = webView.getSettings();
        }
        if (null != webSet) {
            InitWebSettings(webSet);
        }
        webView.requestFocus();
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setDownloadListener(new FDownloadListener(activity));
    }

    /**
     * Besides JavaScript, this enables media autoplay without a user gesture on API 17 and up,
     * geolocation, DOM storage and mixed-content compatibility from API 21.
     */
    private void InitWebSettings(WebSettings webSet) {
        webSet.setJavaScriptEnabled(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSet.setMediaPlaybackRequiresUserGesture(false);
        }
        // If the directory lookup failed and returned null or empty, the geolocation database path
        // is left at the WebView default.
        String dir = getDBDir();
        if (!TextUtils.isEmpty(dir)) {
            webSet.setGeolocationDatabasePath(dir);
        }
        webSet.setGeolocationEnabled(true);
        webSet.setDomStorageEnabled(true);//开启localstorage
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // A fixed 100 percent text zoom keeps page text from scaling with the system font
            // size.
            webSet.setTextZoom(100);
        }
        if (Build.VERSION.SDK_INT >= 21) {//安卓5.0版本开始，修正兼容问题
            webSet.setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Returns the path of the app-private "database" directory, creating it if it does not exist.
     * Any exception is printed and yields null.
     */
    @Nullable
    private String getDBDir() {
        String dir = null;
        try {
            File databasePath = activity.getApplicationContext().getDir("database", Context.MODE_PRIVATE);
            if (!databasePath.exists()) {
                databasePath.mkdir();
            }
            dir = databasePath.getPath();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dir;
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * Teardown order is detach from the parent, stop loading, remove child views, then destroy.
     * Each later step is wrapped separately, so one failing step does not skip the rest.
     */
    public void onDestroy() {
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(webView);
            }
            try {
                webView.stopLoading();
            } catch (Exception ignored) {
            }
            try {
                webView.removeAllViews();
            } catch (Exception ignored) {
            }
            try {
                webView.destroy();
            } catch (Exception ignored) {
            }
        }
        // Clearing the field turns later onPause, onResume and onDestroy calls into no-ops.
        webView = null;
    }
}
