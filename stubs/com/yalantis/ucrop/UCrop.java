// Stand-in for uCrop (com.yalantis.ucrop), written from this app's calls: starts UCropActivity on a picture, which crops
// it to the aspect ratio, shrinks it to the maximum size and, once confirmed, writes it back over the source file
// (where the app reads it after onActivityResult) and answers RESULT_OK.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

public class UCrop {
    static final String EXTRA_INPUT_URI = "ucrop.input";
    static final String EXTRA_OUTPUT_URI = "ucrop.output";
    static final String EXTRA_ASPECT_X = "ucrop.aspect_x";
    static final String EXTRA_ASPECT_Y = "ucrop.aspect_y";
    static final String EXTRA_MAX_WIDTH = "ucrop.max_width";
    static final String EXTRA_MAX_HEIGHT = "ucrop.max_height";

    private final Intent mOptions = new Intent();

    private UCrop(Uri source) {
        mOptions.putExtra(EXTRA_INPUT_URI, source);
    }

    public static UCrop of(Uri source) {
        return new UCrop(source);
    }

    public UCrop withAspectRatio(float x, float y) {
        mOptions.putExtra(EXTRA_ASPECT_X, x);
        mOptions.putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        mOptions.putExtra(EXTRA_MAX_WIDTH, width);
        mOptions.putExtra(EXTRA_MAX_HEIGHT, height);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(getIntent(activity), requestCode);
    }

    public void start(Context context, Fragment fragment, int requestCode) {
        fragment.startActivityForResult(getIntent(context), requestCode);
    }

    private Intent getIntent(Context context) {
        return new Intent(mOptions).setClass(context, UCropActivity.class);
    }
}
