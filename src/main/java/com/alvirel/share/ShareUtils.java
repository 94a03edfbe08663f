/*
 * Shares one image file by sending an ACTION_SEND intent straight to a chosen client and passes
 * the outcome to a share listener. A missing file, a client that is not installed, or an error
 * while starting reports onError at once. Otherwise onStart fires and the listener is kept. The
 * activity's onActivityResult must then be forwarded so the listener receives onResult.
 */
package com.alvirel.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.umeng.socialize.UMShareListener;

import java.io.File;

/**
 * 图片分享:0 QQ,1 QQ空间,2 微信好友,3 微信朋友圈;通过系统分享 Intent 交给对应客户端,未安装时回调失败
 */
public class ShareUtils {
	public static final int REQUEST_SHARE = 0x5A;
	static final String QQ = "com.tencent.mobileqq";
	static final String WEIXIN = "com.tencent.mm";
	Activity mActivity;
	UMShareListener mListener;

	public ShareUtils(Activity activity) {
		mActivity = activity;
	}

	public void ShareImage(int type, File file, UMShareListener listener) {
		// Drops any listener from an earlier share first, so it never receives a result meant for
		// this one.
		mListener = null;
		// Types up to 1 use the QQ package and all other values use WEIXIN; only type 3 targets
		// one specific screen instead of the whole package.
		String pkg = type <= 1 ? QQ : WEIXIN;
		String appName = type <= 1 ? "QQ" : "微信";
		if (file == null || !file.exists()) {
			if (listener != null) {
				listener.onError(null, new Throwable("分享图片不存在"));
			}
			return;
		}
		// A missing launch intent is taken to mean the client is not installed.
		if (mActivity.getPackageManager().getLaunchIntentForPackage(pkg) == null) {
			if (listener != null) {
				listener.onError(null, new Throwable("请先安装" + appName));
			}
			return;
		}
		try {
			Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			if (type == 3) {
				intent.setComponent(new ComponentName(WEIXIN, "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
			} else {
				intent.setPackage(pkg);
			}
			if (listener != null) {
				listener.onStart(null);
			}
			// Set just before launch; the catch clears it again if starting the activity throws,
			// so a failed share leaves no listener waiting.
			mListener = listener;
			mActivity.startActivityForResult(intent, REQUEST_SHARE);
		} catch (Exception e) {
			mListener = null;
			if (listener != null) {
				listener.onError(null, e);
			}
		}
	}

	/** 从分享客户端返回时回调 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SHARE && mListener != null) {
			UMShareListener listener = mListener;
			mListener = null;
			// 客户端不回传分享结果(微信取消也按成功回来),返回即视为完成
			listener.onResult(null);
		}
	}

	public void onDestroy() {
		mListener = null;
	}
}
