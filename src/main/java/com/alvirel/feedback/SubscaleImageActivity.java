/*
 * Full-screen image viewer: loads the URL passed as the "ImageUrl" extra into a scalable image
 * view and closes when the image is tapped. A progress dialog shows while the image loads and
 * closes on success or failure. onDestroy dismisses the dialog and releases the loader.
 */
package com.alvirel.feedback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.alvirel.chat.R;
import com.alvirel.dialog.BaseProgressDialog;
import com.alvirel.util.FImageLoader;
import com.ixrivio.FScaleImageView;
import com.milanix.beltanex.worker.activity.BaseActivity;

public class SubscaleImageActivity extends BaseActivity implements View.OnClickListener {
    private FScaleImageView imageView;
    String ImageUrl;
    FImageLoader fImageLoader;
    BaseProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scaleview);
        InitView();
        InitData();
    }

    private void InitView() {
        imageView = (FScaleImageView) findViewById(R.id.imageView);
        imageView.setOnClickListener(this);
    }

    /**
     * The dialog is created before display is called because the loader's start callback shows it.
     */
    private void InitData() {
        mProgressDialog = new BaseProgressDialog(this, "正在加载。。。");
        // A missing extra gives a null URL, which is passed straight to the loader.
        ImageUrl = getIntent().getStringExtra("ImageUrl");
        fImageLoader = new FImageLoader(this);
        FImageLoader.BitmapLoadCallBack loadCallBack = new FImageLoader.BitmapLoadCallBack() {

            @Override
            public void onLoadStarted(View container, String uri) {
                if (mProgressDialog != null) {
                    mProgressDialog.show();
                }
            }

            @Override
            public void onLoadCompleted(View v, String arg1,
                                        Bitmap loadedImage) {
                SubscaleImageActivity.this.imageView.setImageBitmap(loadedImage);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }

            // A failed load only closes the dialog and leaves the view empty; the user can still
            // tap to leave.
            @Override
            public void onLoadFailed(View arg0, String arg1, Drawable arg2) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        };
        fImageLoader.display(imageView, ImageUrl,
                loadCallBack);
    }

    @Override
    public void onClick(View v) {
        // Tapping anywhere on the image closes the viewer.
        if (v.equals(imageView)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed and nulled so that a late load callback, guarded by the null checks above,
        // cannot reach the dialog of a destroyed window.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if (fImageLoader != null) {
            fImageLoader.onDestroy();
            fImageLoader = null;
        }
        super.onDestroy();
    }
}
