/*
 * Common base for the app's activities. It caches the BaseApplication for subclasses and offers
 * helpers that hide the soft keyboard and open in-app web links. It also acts as the screenshot
 * callback, creating ScreenShotTools on first use and forwarding activity results to it.
 */
package com.milanix.beltanex.worker.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.ScreenShotTools;

/**
 * 页面基类：持有应用对象，处理截屏分享和软键盘
 */
public class BaseActivity extends FragmentActivity implements ScreenShotTools.onScreenSotCallback {
	public BaseApplication mApplication;
	ScreenShotTools mScreenShotTools;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so it is already set for anything the superclass runs,
		// such as fragments restored from saved state.
		mApplication = Utility.getBaseApplication(this);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 隐藏软键盘
	 */
	protected void HideKeyboard() {
		View view = getCurrentFocus();
		// Without a focused view, the decor view's token still identifies this window.
		if (view == null)
			view = getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 打开应用内链接，如 uuclient://web?url=..&title=..（打开网页）；isForResult 时以 requestCode 等待返回
	 */
	public void ParseHost(Uri uri, boolean isForResult, int requestCode) {
		// Any host other than "web" is ignored. Missing url or title parameters are passed on as
		// null extras, and a failure to start the activity is only printed.
		if (uri == null || !"web".equals(uri.getHost()))
			return;
		Intent intent = new Intent(this, WebViewtActivity.class);
		intent.putExtra("url", uri.getQueryParameter("url"));
		intent.putExtra("title", uri.getQueryParameter("title"));
		try {
			if (isForResult)
				startActivityForResult(intent, requestCode);
			else
				startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onScreenShot(String path) {
		if (mScreenShotTools == null)
			mScreenShotTools = new ScreenShotTools(this);
		mScreenShotTools.ShowScreenShotTips(path, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to the screenshot tools first, but only once a screenshot has created them.
		if (mScreenShotTools != null)
			mScreenShotTools.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
