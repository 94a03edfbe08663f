// Stand-in for xUtils' BitmapUtils (com.lidroid.xutils), written from this app's calls: loads a picture (file path or
// URL) into a view through Glide 3.7, as the image of an ImageView or the background of any other view. A new
// display() on the same view cancels the load still running for it.
package com.lidroid.xutils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {
    private final Context mContext;
    // Glide 的 ViewTarget 会占用 View 的 tag，而应用自己在这些 View 上 setTag，所以用不占 tag 的 SimpleTarget
    private final Map<View, Target<GlideDrawable>> mTargets = new WeakHashMap<View, Target<GlideDrawable>>();

    public BitmapUtils(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void display(View view, String uri) {
        Target<GlideDrawable> old = mTargets.remove(view);
        if (old != null) Glide.clear(old);
        if (uri == null || uri.length() == 0) return;
        int width = view.getWidth() > 0 ? view.getWidth() : Target.SIZE_ORIGINAL;
        int height = view.getHeight() > 0 ? view.getHeight() : Target.SIZE_ORIGINAL;
        final WeakReference<View> ref = new WeakReference<View>(view);
        Target<GlideDrawable> target = new SimpleTarget<GlideDrawable>(width, height) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                View target = ref.get();
                if (target instanceof ImageView) ((ImageView) target).setImageDrawable(resource);
                else if (target != null) target.setBackground(resource);
            }
        };
        mTargets.put(view, target);
        Glide.with(mContext).load(uri).into(target);
    }
}
