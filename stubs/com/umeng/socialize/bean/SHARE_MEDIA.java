// Stand-in for the Umeng share SDK, written from the app's calls: the share platforms, a share that hands an
// ACTION_SEND intent to the platform's app and answers the UMShareListener, and a sign-in that answers the account of
// the platform's app on this device. That account (name, head image URL) is kept in the stand-in's settings,
// shared preferences "umeng_standin", keys "<app package>.name" and "<app package>.iconurl".
package com.umeng.socialize.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareListener;

import java.io.File;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm", "微信"), WEIXIN_CIRCLE("com.tencent.mm", "微信"), QQ("com.tencent.mobileqq", "QQ"),
    SINA("com.sina.weibo", "微博");

    private final String appPackage;
    private final String appName;

    SHARE_MEDIA(String appPackage, String appName) {
        this.appPackage = appPackage;
        this.appName = appName;
    }

    /** 授权：该平台的应用装在设备上时回调它登录的账号（默认名字"<平台>用户"、无头像），否则回调 onError */
    public void getPlatformInfo(Activity activity, UMAuthListener listener) {
        try {
            activity.getPackageManager().getPackageInfo(appPackage, 0);
        } catch (Exception e) {
            listener.onError(this, new IllegalStateException(appName + "没有安装"));
            return;
        }
        SharedPreferences settings = activity.getSharedPreferences("umeng_standin", Context.MODE_PRIVATE);
        listener.onComplete(this, settings.getString(appPackage + ".name", appName + "用户"),
                settings.getString(appPackage + ".iconurl", ""));
    }

    /** 分享文字和（可空的）图片：交给该平台的应用后回调 onResult，没有可接收的应用或出错时回调 onError */
    public void share(Activity activity, String text, File image, UMShareListener listener) {
        if (listener != null)
            listener.onStart(this);
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(appPackage);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            if (image != null && image.isFile()) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
            } else {
                intent.setType("text/plain");
            }
            if (intent.resolveActivity(activity.getPackageManager()) == null)
                throw new IllegalStateException(name() + " 没有安装或不能分享");
            activity.startActivity(intent);
        } catch (Exception e) {
            if (listener != null)
                listener.onError(this, e);
            return;
        }
        if (listener != null)
            listener.onResult(this);
    }
}
