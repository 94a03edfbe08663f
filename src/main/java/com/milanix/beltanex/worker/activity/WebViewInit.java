/*
 * Wraps the shared base WebView initializer for a given activity and WebView, with InitWebView
 * running the base setup.
 */
package com.milanix.beltanex.worker.activity;

import android.app.Activity;
import android.os.Build;
import android.webkit.WebView;

public class WebViewInit extends com.alvirel.common.web.WebViewInit {

    public WebViewInit(Activity mActivity, WebView mWebView) {
        super(mActivity, mWebView);
    }

    public void InitWebView() {
        super.InitWebView();
        if (Build.VERSION.SDK_INT >= 19) { //兼容4.4以上版本
        }
    }
}
