/*
 * Hosts a WebView in a dialog and wires it to the app's web helpers: WebViewInit configures the
 * view and pauses or resumes it, FWebChromeClient and FWebViewClient handle page callbacks, and
 * WebViewFunction with FAuthUtil supplies page functions. The owning activity must forward
 * onActivityResult so camera, file-chooser and auth results reach these helpers, and must call
 * onDestroy itself, since dismissing does not release them.
 */
package com.milanix.beltanex.worker.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.milanix.beltanex.lib.util.FWebChromeClient;
import com.milanix.beltanex.worker.FAuthUtil;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.FWebViewClient;
import com.milanix.beltanex.worker.activity.WebViewFunction;
import com.milanix.beltanex.worker.activity.WebViewInit;

public class SelfInfoWebDialog extends Dialog {

    /**
     * Request codes the chrome client is built with; onActivityResult routes results carrying
     * these codes back to it.
     */
    private static final int REQUEST_CAMERA = 34;
    private static final int CHOOSE_FILE = 36;

    WebView webView;
    ImageView dismissIV;
    WebViewInit mWebViewInit;
    Activity mContext;
    FWebChromeClient mChromeClient;
    FWebViewClient mWebViewClient;
    FAuthUtil mFAuthUtil;
    WebViewFunction webViewFunction;



    public SelfInfoWebDialog(Activity context) {
        // Order matters: the content view comes first so findViewById works, then the views are
        // found before initData, which hands webView to every helper.
        super(context, R.style.alpha_dialog);
        setContentView(R.layout.dialog_selfinfo_web);
        mContext = context;
        InitWindows();
        initView();
        initData();
    }

    private void InitWindows() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        android.view.WindowManager.LayoutParams params = window
                .getAttributes();
        params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.wv_self_info);
        dismissIV = (ImageView) findViewById(R.id.iv_dismiss);
        dismissIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * The clients are already installed by the constructor, so pages load with all helpers active.
     */
    public void setUrl(String url) {
        webView.loadUrl(url);
    }

    private void initData() {
        mWebViewInit = new WebViewInit(mContext, webView);
        mWebViewInit.InitWebView();
        mChromeClient = new FWebChromeClient(mContext, null, null,
                REQUEST_CAMERA, CHOOSE_FILE);
        webView.setWebChromeClient(mChromeClient);
        mWebViewClient = new FWebViewClient(mContext);
        webView.setWebViewClient(mWebViewClient);
        mFAuthUtil = new FAuthUtil(mContext, null);
        mFAuthUtil.InitData();

        // Title callbacks are left empty, so page requests to show, hide or change a title have no
        // effect in this dialog.
        webViewFunction=new WebViewFunction(mContext, webView, mFAuthUtil) {
            @Override
            public void ShowOrHideTitle(int Type) {
            }

            @Override
            public void UpdateTitle(String title) {

            }
        };
        webViewFunction.Init();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes go to the chrome client; the auth helper and the web functions then receive
        // every result, matching or not.
        if (requestCode == REQUEST_CAMERA) {
            if (mChromeClient != null) {
                mChromeClient.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == CHOOSE_FILE) {
            if (mChromeClient != null) {
                mChromeClient.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (mFAuthUtil != null) {
            mFAuthUtil.onActivityResult(requestCode, resultCode, data);
        }
        if (webViewFunction != null) {
            webViewFunction.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void show() {
        super.show();
        // Resume after the dialog is on screen and pause before it closes, keeping the WebView
        // active only while it is visible.
        mWebViewInit.onResume();
    }


    @Override
    public void dismiss() {
        mWebViewInit.onPause();
        super.dismiss();
    }


    @Override
    public void onBackPressed() {
        // Back steps through the page history first and closes the dialog only when there is none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Not called by dismiss, so the dialog can be shown again after closing; the owner calls this
     * once it is done with it.
     */
    public void onDestroy() {
        if (mWebViewInit != null) {
            mWebViewInit.onDestroy();
        }
        if (mChromeClient != null) {
            mChromeClient.onDestroy();
        }
        if (mWebViewClient != null) {
            mWebViewClient.onDestroy();
        }
        if (webViewFunction != null) {
            webViewFunction.onDestroy();
        }
        if (mFAuthUtil != null) {
            mFAuthUtil.onDestroy();
        }
    }
}
