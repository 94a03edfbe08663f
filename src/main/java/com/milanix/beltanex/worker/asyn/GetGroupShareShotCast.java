/*
 * Builds one bitmap by stacking a title view above two views of equal size, drawing each view's
 * drawing cache onto a canvas. startShotCast shows a progress dialog, runs doInBackground on the
 * calling thread, dismisses the dialog and returns the bitmap. The width comes from firstView
 * alone. The height is the title height plus twice the first view's height, so the second view is
 * assumed to match the first.
 */
package com.milanix.beltanex.worker.asyn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.alvirel.dialog.BaseProgressDialog;
import com.milanix.beltanex.lib.util.Utility;

public class GetGroupShareShotCast {
    private Context mContext;
    TextView titleTextView;
    View firstView = null, secondView = null;
    private BaseProgressDialog progressDialog;

    public GetGroupShareShotCast(Context context, TextView titleTextView, View firstView,
                                 View secondView) {
        this.mContext = context;
        this.titleTextView = titleTextView;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    public Bitmap startShotCast() {
        //初始化
        showWait();
        Bitmap resultBitmap = doInBackground();
        Utility.dismissDialog(progressDialog);
        return resultBitmap;
    }

    public void showWait() {
        progressDialog = new BaseProgressDialog(mContext, "正在获取，请稍候...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Runs on the calling thread despite its name. The views must already be laid out: a zero
     * width or height makes createBitmap throw, which is caught, and null is returned. Example:
     * title 100 high and views 800x600 give an 800x1300 bitmap, with the title at y 0, the first
     * view at 100 and the second at 700.
     */
    public Bitmap doInBackground() {
        Bitmap resultBitmap = null;
        try {
            int titleHeight = titleTextView.getHeight();
            int width = firstView.getWidth();
            int height = firstView.getHeight();
            resultBitmap = Bitmap.createBitmap(width, height * 2 + titleHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);

            //标题
            titleTextView.setDrawingCacheEnabled(true);
            titleTextView.buildDrawingCache();
            Bitmap mTitleBitmap = titleTextView.getDrawingCache();
            canvas.drawBitmap(mTitleBitmap, 0, 0, null);
            mTitleBitmap.recycle();
            titleTextView.setDrawingCacheEnabled(false);

            //第一个二维码
            firstView.setDrawingCacheEnabled(true);
            firstView.buildDrawingCache();
            Bitmap firstBitmap = firstView.getDrawingCache();
            canvas.drawBitmap(firstBitmap, 0, titleHeight, null);
            firstBitmap.recycle();
            firstView.setDrawingCacheEnabled(false);

            //第二个二维码
            secondView.setDrawingCacheEnabled(true);
            secondView.buildDrawingCache();
            Bitmap secondBitmap = secondView.getDrawingCache();
            canvas.drawBitmap(secondBitmap, 0, titleHeight + height, null);
            secondBitmap.recycle();
            secondView.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultBitmap;
    }
}
