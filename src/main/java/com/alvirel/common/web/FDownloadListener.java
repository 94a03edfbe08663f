/*
 * Hands WebView downloads to whichever app can view the URL. Only the URL is used; when no app can
 * open it, a toast tells the user instead of the exception propagating.
 */
package com.alvirel.common.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.milanix.beltanex.lib.util.Utility;

/** 网页里的下载链接交给系统(浏览器/下载器)打开 */
public class FDownloadListener implements DownloadListener {
	private Activity activity;

	public FDownloadListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(intent);
		} catch (Exception e) {
			Utility.toastGolbalMsg(activity, "无法打开下载地址");
		}
	}
}
