/*
 * Wraps third-party account authorization and sharing for one activity. The static Init stores the
 * application once. Each instance holds the activity and a callback: Autho picks a platform from
 * the type and reports the account's nickname and icon, or an error, through that callback. The
 * share methods build text or an image file, then send it via the platform chosen by getMedia, or
 * via an SMS intent for type 5. onDestroy clears the callback so a late authorization result is
 * dropped.
 */
package com.milanix.beltanex.worker;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.alvirel.common.FileUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 第三方授权与分享（友盟）。分享类型：0 微信好友，1 微信朋友圈，2 QQ，3 QQ空间，4 新浪微博，5 短信；
 * 授权类型：1 微信，2 QQ，3 新浪微博
 */
public class FAuthUtil {
	static BaseApplication mApplication;
	Activity mActivity;
	onAuthorCallback mAuthorCallback;

	/**
	 * 应用启动时调用，记录应用对象
	 */
	public static void Init(BaseApplication application) {
		mApplication = application;
	}

	public FAuthUtil(Activity activity, onAuthorCallback callback) {
		mActivity = activity;
		mAuthorCallback = callback;
	}

	/**
	 * 准备分享：确保分享图片目录存在
	 */
	public void InitData() {
		File dir = FileUtils.getDownloadFile(mActivity);
		if (dir != null && !dir.exists())
			dir.mkdirs();
	}

	public void setAuthorCallback(onAuthorCallback callback) {
		mAuthorCallback = callback;
	}

	/**
	 * 获取第三方账号信息：经友盟向平台授权，回调账号的昵称和头像
	 */
	public void Autho(final int type) {
		// Type 2 selects QQ, 3 Sina Weibo and any other value WeChat; name follows the same
		// mapping for the error text, e.g. a type-3 failure reports "微博授权失败(<message>)".
		SHARE_MEDIA media = type == 2 ? SHARE_MEDIA.QQ : type == 3 ? SHARE_MEDIA.SINA : SHARE_MEDIA.WEIXIN;
		final String name = type == 2 ? "QQ" : type == 3 ? "微博" : "微信";
		media.getPlatformInfo(mActivity, new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, String nickname, String iconUrl) {
				// The callback is read when the result arrives. If onDestroy cleared it meanwhile,
				// nothing is delivered; if setAuthorCallback replaced it, the new one receives the
				// result.
				if (mAuthorCallback != null)
					mAuthorCallback.onAuthInfoCallback(new AuthInfo(nickname, iconUrl), type);
			}

			@Override
			public void onError(SHARE_MEDIA platform, Throwable throwable) {
				if (mAuthorCallback != null)
					mAuthorCallback.onAuthInfoError(name + "授权失败(" + throwable.getMessage() + ")");
			}
		});
	}

	/**
	 * Maps a share type to a platform: 1 moments, 2 and 3 both QQ, 4 Sina Weibo, and 0 or any
	 * unknown value WeChat friends; ShareContent handles type 5 itself and never calls this for
	 * it.
	 */
	private static SHARE_MEDIA getMedia(int type) {
		switch (type) {
		case 1:
			return SHARE_MEDIA.WEIXIN_CIRCLE;
		case 2:
		case 3:
			return SHARE_MEDIA.QQ;
		case 4:
			return SHARE_MEDIA.SINA;
		default:
			return SHARE_MEDIA.WEIXIN;
		}
	}

	public void ShareContent(Activity activity, String url, String title, String content, int type) {
		ShareContent(activity, url, title, content, type, "", null);
	}

	public void ShareContent(Activity activity, String url, String title, String content, int type, String iconUrl) {
		ShareContent(activity, url, title, content, type, iconUrl, null);
	}

	/**
	 * 分享链接（标题、内容、链接拼成文字）
	 */
	public void ShareContent(Activity activity, String url, String title, String content, int type, String iconUrl,
			UMShareListener listener) {
		// Joins the non-empty parts with newlines; e.g. title "A", empty content and url "u" give
		// "A", a newline, then "u".
		StringBuilder text = new StringBuilder();
		if (!TextUtils.isEmpty(title))
			text.append(title).append('\n');
		if (!TextUtils.isEmpty(content))
			text.append(content).append('\n');
		if (!TextUtils.isEmpty(url))
			text.append(url);
		if (type == 5) {
			// The smsto: URI carries no number, so the user picks the recipient; if no app can
			// handle it, the exception becomes a toast.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", text.toString());
			try {
				activity.startActivity(intent);
			} catch (Exception e) {
				Utility.toastGolbalMsg(activity, "无法打开短信");
			}
			return;
		}
		getMedia(type).share(activity, text.toString(), null, getListener(listener));
	}

	/**
	 * 分享图片：本地路径直接分享，网络地址以链接形式分享
	 */
	public void shareImage(String path, String title, int type, UMShareListener listener) {
		if (TextUtils.isEmpty(path)) {
			Utility.toastGolbalMsg(mActivity, "分享图片为空");
			return;
		}
		File file = new File(path);
		// A readable local file is shared as an image; anything else, such as a web address, is
		// shared as text with the title on its own line before it.
		if (file.isFile()) {
			getMedia(type).share(mActivity, title, file, getListener(listener));
		} else {
			String text = TextUtils.isEmpty(title) ? path : title + "\n" + path;
			getMedia(type).share(mActivity, text, null, getListener(listener));
		}
	}

	public void shareImage(Bitmap bitmap, String title, int type, UMShareListener listener) {
		// Always writes the same file name, so each call overwrites the previous share image in
		// the download directory.
		File file = new File(FileUtils.getDownloadFile(mActivity), "share_image.png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
			Utility.toastGolbalMsg(mActivity, "保存分享图片失败");
			// On a write failure the method returns here without sharing; the finally block still
			// closes the stream and ignores errors from close.
			return;
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
		shareImage(file.getAbsolutePath(), title, type, listener);
	}

	/**
	 * 没有传入回调时，分享失败提示错误信息
	 */
	private UMShareListener getListener(UMShareListener listener) {
		// The default listener reacts only to errors, showing the SDK's message in a toast.
		if (listener != null)
			return listener;
		return new UMShareListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onResult(SHARE_MEDIA platform) {
			}

			@Override
			public void onError(SHARE_MEDIA platform, Throwable throwable) {
				Utility.toastGolbalMsg(mActivity, "分享失败:" + throwable.getMessage());
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
			}
		};
	}

	/**
	 * 分享结果在发起分享时已回调，这里不再处理
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onDestroy() {
		mAuthorCallback = null;
	}

	/**
	 * Delegates to onDestroy, so either name clears the callback.
	 */
	public void onDestory() {
		onDestroy();
	}

	/**
	 * 复制文字到剪贴板并提示
	 */
	public static void CopyWeixinNum(Context context, String text, String tips) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// With no clipboard service nothing is copied and no tip is shown.
		if (cm != null) {
			cm.setPrimaryClip(ClipData.newPlainText("text", text));
			Utility.toastGolbalMsg(context, tips);
		}
	}

	public interface onAuthorCallback {
		void onAuthInfoCallback(AuthInfo mAuthInfo, int type);

		void onAuthInfoCancel();

		void onAuthInfoError(String message);
	}

	/**
	 * 授权得到的第三方用户信息
	 */
	public static class AuthInfo {
		String nickname;
		String headimgurl;

		public AuthInfo(String nickname, String headimgurl) {
			this.nickname = nickname;
			this.headimgurl = headimgurl;
		}

		public String getNickname() {
			return nickname;
		}

		public String getHeadimgurl() {
			return headimgurl;
		}
	}

	/**
	 * 网页要求分享的图片
	 */
	public static class ShareImageBean {
		int shareType;
		String title;
		String imagePath;

		public ShareImageBean(int shareType, String title, String imagePath) {
			this.shareType = shareType;
			this.title = title;
			this.imagePath = imagePath;
		}

		public int getShareType() {
			return shareType;
		}

		public String getTitle() {
			return title;
		}

		public String getImagePath() {
			return imagePath;
		}
	}
}
