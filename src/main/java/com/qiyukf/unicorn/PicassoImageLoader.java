/*
 * Implements the Unicorn image-loader interface by handing each request to Glide, bound to the
 * application context.
 */
package com.qiyukf.unicorn;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.qiyukf.unicorn.api.UnicornImageLoader;

/**
 * 七鱼客服界面的图片加载器（头像等），交给 Glide 加载
 */
public class PicassoImageLoader implements UnicornImageLoader {
    private final Context context;

    public PicassoImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void loadImage(String uri, int width, int height, ImageView target) {
        // The image is resized to the requested size only when both dimensions are positive;
        // otherwise Glide loads it at its default size.
        if (width > 0 && height > 0) {
            Glide.with(context).load(uri).override(width, height).into(target);
        } else {
            Glide.with(context).load(uri).into(target);
        }
    }
}
