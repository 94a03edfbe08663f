// Stand-in for uCrop (com.yalantis.ucrop), written from this app's calls: the crop screen, built in code. It cuts the
// largest centred part of the picture with the requested aspect ratio, shrinks it to fit the maximum size, shows it,
// and on "确定" writes it as JPEG over the source file (or into the cache for a non-file source) and answers RESULT_OK
// with the output Uri; "取消" or an unreadable picture answers RESULT_CANCELED.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class UCropActivity extends Activity {
    private Bitmap mResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        final Uri source = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        // The crop is chosen here at once as the largest centred cut with the requested ratio, and
        // the user cannot move or zoom it. In uCrop the user adjusts the crop frame before
        // confirming.
        mResult = crop(source, intent.getFloatExtra(UCrop.EXTRA_ASPECT_X, 0), intent.getFloatExtra(UCrop.EXTRA_ASPECT_Y, 0),
                intent.getIntExtra(UCrop.EXTRA_MAX_WIDTH, 0), intent.getIntExtra(UCrop.EXTRA_MAX_HEIGHT, 0));
        if (mResult == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setImageBitmap(mResult);
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(source);
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar);
        setContentView(root);
    }

    private Bitmap crop(Uri source, float aspectX, float aspectY, int maxWidth, int maxHeight) {
        if (source == null) return null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(source, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) return null;
            // 先按2的幂缩小到不超过最大尺寸的两倍，再精确缩放
            int limit = Math.max(maxWidth, maxHeight) > 0 ? 2 * Math.max(maxWidth, maxHeight) : 4096;
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= limit) options.inSampleSize *= 2;
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(source, options);
            if (bitmap == null) return null;
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            if (aspectX > 0 && aspectY > 0) {
                if (width * aspectY > height * aspectX) width = Math.round(height * aspectX / aspectY);
                else height = Math.round(width * aspectY / aspectX);
            }
            float scale = 1f;
            if (maxWidth > 0) scale = Math.min(scale, (float) maxWidth / width);
            if (maxHeight > 0) scale = Math.min(scale, (float) maxHeight / height);
            Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
            return scale < 1f ? Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true) : cropped;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decode(Uri source, BitmapFactory.Options options) throws Exception {
        InputStream in = getContentResolver().openInputStream(source);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) in.close();
        }
    }

    private void save(Uri source) {
        // The output is written over a file source, or into the cache for any other source. uCrop
        // instead writes to the destination Uri passed to UCrop.of.
        File out = "file".equals(source.getScheme()) && source.getPath() != null ? new File(source.getPath())
                : new File(getCacheDir(), "ucrop_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream stream = new FileOutputStream(out);
            try {
                mResult.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            } finally {
                stream.close();
            }
            Uri output = Uri.fromFile(out);
            setResult(RESULT_OK, new Intent().setData(output).putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            e.printStackTrace();
            // A failed save answers RESULT_CANCELED in this stub. uCrop answers UCrop.RESULT_ERROR
            // and puts the error in the result Intent.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
