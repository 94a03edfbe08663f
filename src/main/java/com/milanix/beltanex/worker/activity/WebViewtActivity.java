/*
 * Shows a web page whose URL, title and back behaviour come from Intent extras, with an app bar
 * that page callbacks can show, hide or retitle. onCreate builds the views, then initData clears
 * an unread-message counter for certain URLs and attaches the WebView helpers, a chrome client, a
 * page client, an auth helper and a WebViewFunction before it loads the URL. Activity results and
 * the pause, resume and destroy callbacks are forwarded to these same helpers.
 */
package com.milanix.beltanex.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.milanix.beltanex.lib.util.FWebChromeClient;
import com.milanix.beltanex.worker.FAuthUtil;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.ScreenShotTools;

import finals.AppBar;

import java.io.File;

public class WebViewtActivity extends BaseActivity {

	private WebView webView;
	private ProgressBar progressBar;
	private AppBar mAppBar;
	WebViewInit mWebViewInit;
	FWebChromeClient mChromeClient;
	FWebViewClient mWebViewClient;
	WebViewFunction webViewFunction;
	FAuthUtil mFAuthUtil;
	
	int HeadStyle = 0;
	
	public static boolean isRechargeSucces = false;

	/**
	 * From the "Canback" extra, false if absent; when true the app bar's back button walks back
	 * through web history instead of closing the screen.
	 */
	boolean Canback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_senderlist);
		initView();
		initData();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mAppBar = (AppBar) findViewById(R.id.app_bar);
		mAppBar.setTitle("");
		
		AppBar.onHeadViewClickListener listener = new AppBar.onHeadViewClickListener() {	
			@Override
			public void onHeadViewClicked(int type, View obj) {
				// Only header clicks of type 0 are acted on; any other type is ignored.
				if(type==0){
					if (Canback) {
						onBackPressed();
					} else {
						finish();					
					}
				}
				
			}
		};
		mAppBar.setOnHeadViewClickListener(listener);
		progressBar = (ProgressBar) findViewById(R.id.sender_list_progress);
		webView = (WebView) findViewById(R.id.sender_list_webview);
	}

	private void initData() {
		String url = this.getIntent().getStringExtra("url");
		String title = this.getIntent().getStringExtra("title");	
		Canback = this.getIntent().getBooleanExtra("Canback", false);
		HeadStyle =  this.getIntent().getIntExtra("HeadStyle", 0);
		// A missing url extra becomes an empty string, so the contains() calls in InitTemaiUrl and
		// loadUrl never receive null.
		if(TextUtils.isEmpty(url)){
			url = "";
		}	
		InitTemaiUrl( url);
		
		if(TextUtils.isEmpty(title)){
			title = "";
		}
		mAppBar.setTitle(title);	
		
		/***
		 * WebView 设置
		 */
		mWebViewInit = new WebViewInit(this,webView);
		mWebViewInit.InitWebView();			
		// 34 and 36 are request codes the chrome client works with; onActivityResult sends results
		// with those codes back to it.
		mChromeClient = new FWebChromeClient(this, mAppBar, progressBar,34,36);
		webView.setWebChromeClient(mChromeClient);
		mWebViewClient = new FWebViewClient(this);
		webView.setWebViewClient(mWebViewClient);
		mFAuthUtil = new FAuthUtil(this, null);
		mFAuthUtil.InitData();
		
		
		// Page callbacks drive the app bar: ShowOrHideTitle with Type 1 shows it, and any other
		// value hides it.
		webViewFunction = new WebViewFunction(this, webView, mFAuthUtil){
			@Override
			public void ShowOrHideTitle(int Type) {
				if(mAppBar!=null){
					if(Type==1){
						mAppBar.setVisibility(View.VISIBLE);
					}else{
						mAppBar.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void UpdateTitle(String title) {
				if(mAppBar!=null){
					mAppBar.setTitle(title);
				}
			}	
		};
		webViewFunction.Init();
		
		
		// The URL is loaded last, so every client and helper is attached before the first page
		// starts.
		webView.loadUrl(url);
	}
	
	private void InitTemaiUrl(String url){
		// For example, a URL containing "action=4001" zeroes unread count 0 and one containing
		// "action=4021" zeroes count 1; if both appear, only the first branch runs.
		if(url.contains("action=4001")){
			mApplication.getBaseUserInfoConfig().setUnReadMessageNumber(0, 0);
		}else if (url.contains("action=4021")) {		
			mApplication.getBaseUserInfoConfig().setUnReadMessageNumber(1, 0);
		}
	}
	@Override
	public void onScreenShot(String path) {
		File tmpFile = new File(path);
		// Only a screenshot saved at webViewFunction's save path shows the tips here, and the
		// tools object is created on first use; any other path goes to the base handling.
		if(tmpFile!=null&&tmpFile.getAbsolutePath().equals(webViewFunction.getSavePath())){
			if(mScreenShotTools==null){
				mScreenShotTools = new ScreenShotTools(this);
			}
			mScreenShotTools.ShowScreenShotTips(path,false);
		}else{
			super.onScreenShot(path);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 34 and 36 go to the chrome client, and every result, whatever its code, is also
		// passed to the auth helper and the function object.
		if(requestCode ==34){
			if(mChromeClient!=null){
				mChromeClient.onActivityResult(requestCode, resultCode, data);
			}
		}else if(requestCode ==36){
			if(mChromeClient!=null){
				mChromeClient.onActivityResult(requestCode, resultCode, data);
			}
		}
		if(mFAuthUtil!=null){
			mFAuthUtil.onActivityResult(requestCode, resultCode, data);
		}
		if(webViewFunction!=null){
			webViewFunction.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		if(mWebViewInit!=null){
			mWebViewInit.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if(mWebViewInit!=null){
			mWebViewInit.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if(mWebViewInit!=null){
			mWebViewInit.onDestroy();
		}
		if(mChromeClient!=null){
			mChromeClient.onDestroy();
		}
		if(mWebViewClient!=null){
			mWebViewClient.onDestroy();
		}
		if(webViewFunction!=null){
			webViewFunction.onDestroy();
		}
		if(mFAuthUtil!=null){
			mFAuthUtil.onDestroy();
		}
		// Stops the application's screenshot watching when this screen is torn down.
		mApplication.getBaseApplicationFunction().StopShotCast();
		super.onDestroy();
	}

	@Override
	public void finish() {
		// Disables the window transition animation on every close.
		this.overridePendingTransition(0, 0);
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// Steps back through web history first, and leaves the activity only when there is none.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
