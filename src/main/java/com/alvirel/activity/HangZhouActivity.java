/*
 * Shows a full-width promotional image taken from the startup-page settings in the user config,
 * with close, share and tap-through actions. onCreate finds the views, measures the screen width
 * and sets the share button's visibility from a config flag. It then loads the image into the
 * content view and resizes that view to keep the image's aspect ratio. Tapping the image opens its
 * configured web page, and the activity finishes when that page returns. Sharing sends the bitmap
 * already loaded, or loads it again if it is not there yet, and passes it to FAuthUtil.
 */
package com.alvirel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ScrollView;

import com.alvirel.comdialog.v2.BaseDialog;
import com.alvirel.comdialog.v2.CommonDialog;
import com.alvirel.comdialog.v2.CommonShareDialog;
import com.alvirel.comdialog.v2.ShareThreeDialogItemView;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.FAuthUtil;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class HangZhouActivity extends BaseActivity implements View.OnClickListener {
	// 图片加载
	FImageLoader fImageLoader = null;
	FAuthUtil mAuthUtil = null;
	/**
	 * Default used when reading the display metrics fails. It sets the scaled height of the
	 * content view.
	 */
	private int ScreenWidth = 1920;
	View closeView;
	View shareView;
	View content;
	ScrollView scrollView;
	CommonShareDialog shareDialog;
	Bitmap resultBitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_hangzhou);

		// InitView must run before InitData and GetBitmap, which use shareView and content.
		InitView();

		InitWindow();

		InitData();

		GetBitmap();
	}

	private void InitView() {
		closeView = findViewById(R.id.close);
		closeView.setOnClickListener(this);
		shareView = findViewById(R.id.share);
		shareView.setOnClickListener(this);

		scrollView = (ScrollView) findViewById(com.alvirel.chat.R.id.scrollview);
		content = findViewById(com.alvirel.chat.R.id.content);
		content.setOnClickListener(this);
	}

	private void InitWindow() {
		try {
			DisplayMetrics outMetrics = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			int width = outMetrics.widthPixels;
			ScreenWidth = width;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void InitData() {
		fImageLoader = new FImageLoader(this);
		mAuthUtil = new FAuthUtil(this, null);
		mAuthUtil.InitData();

		// The share button is shown only when StartupPageShowShare is exactly 1, and any other
		// value hides it.
		if (mApplication.getBaseUserInfoConfig().getActivityIndexBean().getStartupPageShowShare() == 1) {
			if (shareView != null) {
				shareView.setVisibility(View.VISIBLE);
			}
		} else {
			if (shareView != null) {
				shareView.setVisibility(View.GONE);
			}
		}
	}

	private void GetBitmap() {
		FImageLoader.BitmapLoadCallBack<View> loadCallBack = new FImageLoader.BitmapLoadCallBack<View>() {

			@Override
			public void onLoadStarted(View container, String uri) {

			}

			@Override
			public void onLoadFailed(View arg0, String arg1, Drawable arg2) {

			}

			@Override
			public void onLoadCompleted(View view, String arg1, Bitmap mBitmap) {
				extracted(mBitmap);
				// Kept so that shareImage can send this bitmap without loading it again.
				resultBitmap = mBitmap;
				view.setBackgroundDrawable(new BitmapDrawable(mBitmap));
			}

			// 按屏幕宽度等比缩放内容高度
			private void extracted(Bitmap mBitmap) {
				if (mBitmap != null) {
					try {
						float width = mBitmap.getWidth();
						float height = mBitmap.getHeight();
						// Scales the height by screen width over bitmap width. For example, a
						// 750x1334 image on a 1080-pixel screen gives 1080/750*1334 = 1920.96,
						// stored as 1920.
						float newHeight = ScreenWidth / width * height;
						content.getLayoutParams().height = (int) newHeight;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		};
		if (fImageLoader != null) {
			fImageLoader.display(content,
					mApplication.getBaseUserInfoConfig().getActivityIndexBean().getStartupPageImg(), loadCallBack);
		}
	}

	@Override
	protected void onDestroy() {
		if (fImageLoader != null) {
			fImageLoader.onDestroy();
			fImageLoader = null;
		}
		if (mAuthUtil != null) {
			mAuthUtil.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		if (view.equals(content)) {
			String uString = mApplication.getBaseUserInfoConfig().getActivityIndexBean().getStartupPageUrl();
			Intent mIntent = FWebUtils.getWebIntent(this, mApplication, "", uString, null);
			// Whatever result comes back, onActivityResult closes this activity.
			startActivityForResult(mIntent, 1);
		} else if (view.equals(closeView)) {
			finish();
		} else if (view.equals(shareView)) {
			shareDialog();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}

	private void shareDialog() {
		// The dialog and its item list are built once and reused, and only the click listener is
		// replaced on each show.
		if (shareDialog == null) {
			shareDialog = new CommonShareDialog(this);
			List<ShareThreeDialogItemView.ShareThreeItem> list = new ArrayList<ShareThreeDialogItemView.ShareThreeItem>();
			list.add(CommonShareDialog.getShareThreeItem(2));
			list.add(CommonShareDialog.getShareThreeItem(1));
			shareDialog.UpdateData(list);
		}
		CommonDialog.onCommonDialogClickListener mListener = new CommonDialog.onCommonDialogClickListener() {
			@Override
			public void onClick(BaseDialog mDialog, int which) {
				// Dialog choice 1 maps to share type 0 and choice 2 to type 1, while other values
				// do nothing.
				if (which == 1) {
					shareImage(0);
				} else if (which == 2) {
					shareImage(1);
				}
			}
		};
		shareDialog.setOnCommonDialogClickListener(mListener);
		shareDialog.show();
	}

	public void shareImage(final int type) {
		if (resultBitmap != null) {
			mAuthUtil.shareImage(resultBitmap, "", type, null);
		} else {
			// The image may still be loading or may have failed to load. This branch loads it
			// again into content and shares it on completion, or shows a toast on failure.
			FImageLoader.BitmapLoadCallBack<View> loadCallBack = new FImageLoader.BitmapLoadCallBack<View>() {

				@Override
				public void onLoadStarted(View container, String uri) {

				}

				@Override
				public void onLoadFailed(View arg0, String arg1, Drawable arg2) {
					Utility.toastGolbalMsg(HangZhouActivity.this, "获取分享图片失败");
				}

				@Override
				public void onLoadCompleted(View arg0, String arg1, Bitmap arg2) {
					resultBitmap = arg2;
					mAuthUtil.shareImage(resultBitmap, "", type, null);
				}

			};
			// fImageLoader is null after onDestroy, so a late share request only shows the failure
			// toast.
			if (fImageLoader != null) {
				fImageLoader.display(content,
						mApplication.getBaseUserInfoConfig().getActivityIndexBean().getStartupPageImg(), loadCallBack);
			} else {
				Utility.toastGolbalMsg(this, "获取分享图片失败");
			}
		}
	}

}
