/*
 * Connects a WebView to the host activity: it shows load progress on a progress bar, uses page
 * titles when the app bar has none, and handles page file inputs by starting either a camera
 * capture or a content picker. The pending ValueCallback is kept until the host activity forwards
 * its result to onActivityResult with the matching request code, or until onDestroy answers it
 * with null.
 */
package com.milanix.beltanex.lib.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvirel.common.FileUtils;

import java.io.File;

import finals.AppBar;

/**
 * 网页的进度条、标题和选择文件（拍照或从相册选择）
 */
public class FWebChromeClient extends WebChromeClient {
	Activity mActivity;
	AppBar mAppBar;
	ProgressBar mProgressBar;
	int mCameraCode;
	int mFileCode;
	/**
	 * The page's pending file request. Each one is answered exactly once, with the chosen Uri or
	 * with null, then cleared.
	 */
	ValueCallback<Uri[]> mFilePathCallback;
	/**
	 * The output file for the current camera capture, checked for existence when the result comes
	 * back.
	 */
	File mCameraFile;

	public FWebChromeClient(Activity activity, AppBar appBar, ProgressBar progressBar, int cameraCode, int fileCode) {
		mActivity = activity;
		mAppBar = appBar;
		mProgressBar = progressBar;
		mCameraCode = cameraCode;
		mFileCode = fileCode;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (mProgressBar != null) {
			mProgressBar.setProgress(newProgress);
			// The bar hides once loading reaches 100 and shows again on the next progress below
			// that.
			mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
		}
		super.onProgressChanged(view, newProgress);
	}

	/**
	 * 页面没有指定标题时使用网页标题
	 */
	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// Titles beginning with "http" are skipped, so a bare URL does not replace the app bar
		// title.
		if (mAppBar != null && !TextUtils.isEmpty(title) && !title.startsWith("http")) {
			TextView titleView = mAppBar.getTitleView();
			// A title already set by the page opener wins; only an empty title view is filled.
			if (titleView == null || TextUtils.isEmpty(titleView.getText()))
				mAppBar.setTitle(title);
		}
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		// A request still pending is answered with null before being replaced, so the earlier file
		// input is not left waiting.
		if (mFilePathCallback != null)
			mFilePathCallback.onReceiveValue(null);
		mFilePathCallback = filePathCallback;
		try {
			// Capture mode goes to the camera; otherwise the content picker is used.
			if (fileChooserParams != null && fileChooserParams.isCaptureEnabled()) {
				mCameraFile = new File(FileUtils.getDownloadFile(mActivity), "web_" + System.currentTimeMillis() + ".jpg");
				Uri uri = Build.VERSION.SDK_INT >= 24
						? FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", mCameraFile)
						: Uri.fromFile(mCameraFile);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				mActivity.startActivityForResult(intent, mCameraCode);
			} else {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				String[] types = fileChooserParams == null ? null : fileChooserParams.getAcceptTypes();
				// Only the first accepted MIME type is used; a missing or empty list falls back to
				// any type.
				intent.setType(types != null && types.length > 0 && !TextUtils.isEmpty(types[0]) ? types[0] : "*/*");
				mActivity.startActivityForResult(intent, mFileCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Returning false tells the WebView the chooser did not open, so the callback is
			// cleared here and not answered later.
			mFilePathCallback = null;
			Utility.toastGolbalMsg(mActivity, "无法选择文件");
			return false;
		}
		return true;
	}

	/**
	 * The host activity must call this from its own onActivityResult; results with other request
	 * codes or no pending callback are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mFilePathCallback == null)
			return;
		Uri[] result = null;
		if (resultCode == Activity.RESULT_OK) {
			// A camera result counts only if the capture file was actually written.
			if (requestCode == mCameraCode && mCameraFile != null && mCameraFile.exists()) {
				result = new Uri[] { Uri.fromFile(mCameraFile) };
			} else if (requestCode == mFileCode && data != null && data.getData() != null) {
				result = new Uri[] { data.getData() };
			}
		}
		// Cancelled or empty results pass null, which ends the page's file request with no
		// selection.
		mFilePathCallback.onReceiveValue(result);
		mFilePathCallback = null;
	}

	public void onDestroy() {
		if (mFilePathCallback != null)
			mFilePathCallback.onReceiveValue(null);
		mFilePathCallback = null;
	}
}
