/*
 * Web view client that asks the user, on an SSL error, whether the page load should go on.
 * ShowSSLDialog keeps the error's handler in a field and shows one reused modal dialog. That
 * dialog's click listener either proceeds or cancels the handler. The failure page and destroy
 * hooks are overridden to do nothing, so this client shows no fail page of its own.
 */
package com.milanix.beltanex.worker.activity;

import android.app.Activity;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.alvirel.dialog.BaseDialog;
import com.alvirel.dialog.CommonDialog;

public class FWebViewClient extends com.alvirel.common.web.FWebViewClient {

    /**
     * Handler for the SSL error currently shown. It is set for each dialog and cleared once it has
     * been proceeded or cancelled, so a repeated click cannot act on it twice.
     */
    SslErrorHandler mSSLHandler;
    CommonDialog sslDialog;
    public FWebViewClient(Activity activity) {
        super(activity);
    }

    @Override
    public void ShowFailPage(String description, String failingUrl, int errorCode) {
    }

    @Override
    public void ShowSSLDialog(SslErrorHandler handler, SslError error) {
        mSSLHandler = handler;
        CommonDialog.onCommonDialogClickListener dialogClickListener =null;
        // The dialog is built once and reused, so its title is only set on first use; the content
        // text is updated for each error.
        if(sslDialog ==null){
            sslDialog = new CommonDialog(activity, 0);
            sslDialog.setSureButtonText("继续访问");
            sslDialog.setCancelButtonText("取消");
            sslDialog.setCommonTitle("此网页可能存在安全风险");
            // The user has to pick a button, since touching outside the dialog or pressing back
            // does not close it.
            sslDialog.setCanceledOnTouchOutside(false);
            sslDialog.setCancelable(false);
        }
        sslDialog.setCommonContent("错误码（" + error.getPrimaryError() + ")");
        dialogClickListener = new CommonDialog.onCommonDialogClickListener(){
            @Override
            public void onClick(BaseDialog mDialog, int which) {
                // Button index 1 lets the load proceed; any other index cancels the request and
                // dismisses the dialog.
                if(which == 1){
                    if(mSSLHandler != null){
                        mSSLHandler.proceed();
                        mSSLHandler = null;
                    }
                }else{
                    if(mSSLHandler != null){
                        mSSLHandler.cancel();
                        mSSLHandler = null;
                    }
                    mDialog.dismiss();
                }
            }
        };
        sslDialog.setOnCommonDialogClickListener(dialogClickListener);
        sslDialog.show();
    }

    @Override
    public void onDestroy() {
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }
}
