// Stand-in for the Umeng share SDK, written from the app's calls: the share platforms, and a share that
// hands an ACTION_SEND intent to the platform's app and answers the UMShareListener.
package com.umeng.socialize.bean;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.UMShareListener;

import java.io.File;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"), WEIXIN_CIRCLE("com.tencent.mm"), QQ("com.tencent.mobileqq"), SINA("com.sina.weibo");

    private final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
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
