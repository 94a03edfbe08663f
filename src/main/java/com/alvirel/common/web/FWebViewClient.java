/*
 * A base WebView client that decides which links stay in the WebView and routes errors to
 * subclasses. Both forms of shouldOverrideUrlLoading funnel into OverrideUrl. Load errors go to
 * ShowFailPage and certificate errors to ShowSSLDialog, which subclasses implement along with
 * onDestroy.
 */
package com.alvirel.common.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页客户端基类:http(s)在本WebView内打开,其他协议(tel:、sms:、第三方应用)交给系统;
 * 主页面加载失败交给ShowFailPage,证书错误交给ShowSSLDialog由用户决定。
 */
public abstract class FWebViewClient extends WebViewClient {
	protected Activity activity;

	public FWebViewClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		return OverrideUrl(request.getUrl().toString());
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return OverrideUrl(url);
	}

	private boolean OverrideUrl(String url) {
		// Returning false lets the WebView load http, https and null URLs itself.
		if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
			return false;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns true even when no app opened the link, so the WebView does not load the non-http
		// URL itself.
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		ShowFailPage(description, failingUrl, errorCode);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// The page load waits until the subclass calls proceed or cancel on handler.
		ShowSSLDialog(handler, error);
	}

	/** 主页面加载失败 */
	public abstract void ShowFailPage(String description, String failingUrl, int errorCode);

	/** 证书错误:须调用handler.proceed()或handler.cancel() */
	public abstract void ShowSSLDialog(SslErrorHandler handler, SslError error);

	public abstract void onDestroy();
}
