/*
 * Composes an invite poster in the background: a background image, a QR code built from codeUrl, a
 * centred logo and two centred text lines. The poster is saved as a JPEG, and a media scan is
 * requested. PostData stores the inputs and starts the task. doInBackground draws and saves, and
 * onPostExecute routes the resulting code to the callback.
 */
package com.milanix.beltanex.worker.asyn;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.alvirel.common.FileUtils;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.uuchat.util.MessageUtil;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;

import java.io.File;

public class NetConSavePictureAsyn extends AsyncTask<String, Integer, BaseNetConnection.ResponseCode> {
    Activity mContext;
    NetConnectionThread.FRequestCallBack mCallback;
    int Type;
    String codeUrl;
    String ShareTitle;
    String ShareContent;
    Bitmap saveBitmap;
    public NetConSavePictureAsyn(Activity context, NetConnectionThread.FRequestCallBack callBack) {
        this.mContext = context;
        this.mCallback = callBack;
    }

    public void PostData(int Type,String codeUrl,String ShareTitle,String ShareContent) {
        this.Type = Type;
        this.codeUrl = codeUrl;
        this.ShareTitle = ShareTitle;
        this.ShareContent = ShareContent;
        execute();
    }

    @Override
    protected BaseNetConnection.ResponseCode doInBackground(String... params) {
        BaseNetConnection.ResponseCode mCode = BaseNetConnection.ResponseCode.UnKnownError();
        // Without a link there is nothing to encode, so the task ends with an error message.
        if (!TextUtils.isEmpty(codeUrl)) {
            // Type 1 selects one background and any other value the second; Type also names the
            // saved file.
            if (Type == 1) {
                saveBitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.save_invite_qr_bg);
            } else {
                saveBitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.save_invite_driver_qr_bg);
            }
            if (saveBitmap != null) {
                // The decoded resource is copied to a mutable RGB_565 bitmap so a Canvas can draw
                // on it. It is then scaled to 720x1280 so the fixed pixel offsets below line up.
                saveBitmap = saveBitmap.copy(Bitmap.Config.RGB_565,true);
                saveBitmap = Bitmap.createScaledBitmap(saveBitmap,720,1280,false);
            }
            Bitmap QRBitmap = Utility.createQRImage(mContext,codeUrl,10);
            if (saveBitmap != null && QRBitmap != null) {
                Canvas canvas = new Canvas(saveBitmap);
                // A 470-pixel QR square at x 125 spans 125 to 595, centred on the 720 width
                // because (720 − 470) / 2 = 125.
                int left = 125;
                int top = 380;
                int qrWidth = 470;
                Paint mPaint = new Paint();
                Bitmap newQRBitmap = Bitmap.createScaledBitmap(QRBitmap,qrWidth,qrWidth,false);
                if (newQRBitmap != null) {
                    canvas.drawBitmap(newQRBitmap, left, top, mPaint);
                }
                Bitmap logoBitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.icon_new_qr_logo);
                if (logoBitmap != null) {
                    logoBitmap = Bitmap.createScaledBitmap(logoBitmap,60,60,false);
                    // Centres the 60-pixel logo on the QR square: x = 125 + (470 − 60) / 2 = 330,
                    // y = 380 + 205 = 585.
                    canvas.drawBitmap(logoBitmap,left + (qrWidth - logoBitmap.getWidth()) /2,top + (qrWidth - logoBitmap.getHeight()) /2,mPaint);
                }

                // Empty texts fall back to defaults, so both text blocks below are always drawn.
                if (TextUtils.isEmpty(ShareTitle)) {
                    ShareTitle = "扫码领免单卡";
                }
                if (TextUtils.isEmpty(ShareContent)) {
                    ShareContent = "新用户专享";
                }
                if (!TextUtils.isEmpty(ShareTitle)) {
                    mPaint.setColor(Color.parseColor("#f6d689"));
                    mPaint.setTextSize(mContext.getResources().getDimension(R.dimen.content_80px));
                    float tip1Length = 0;
                    try {
                        tip1Length = mPaint.measureText(ShareTitle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Centres horizontally: a 400-pixel-wide title starts at x (720 − 400) / 2 =
                    // 160, with its baseline at y 120; the second line's baseline is at 186.
                    canvas.drawText(ShareTitle,(saveBitmap.getWidth() - tip1Length) / 2,120,mPaint);
                }
                if (!TextUtils.isEmpty(ShareContent)) {
                    mPaint.setColor(Color.parseColor("#ffffff"));
                    mPaint.setTextSize(mContext.getResources().getDimension(R.dimen.content_36px));
                    float tip2Length = 0;
                    try {
                        tip2Length = mPaint.measureText(ShareContent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    canvas.drawText(ShareContent,(saveBitmap.getWidth() - tip2Length) / 2,186,mPaint);
                }

                boolean result = SavePicture(saveBitmap);
                if (result) {
                    mCode.setState(1);
                    mCode.setCode(1);
                } else {
                    mCode.setMessage("图片保存失败,请检查存储权限后重试");
                }
            } else {
                mCode.setMessage("图片保存失败,请重新保存");
            }
        } else {
            mCode.setMessage("图片保存错误,邀请链接不存在");
        }
        return mCode;
    }

    /**
     * Saves to the public DCIM folder, or to the library's download folder if that lookup fails.
     * The name qr<Type>.jpg means each save of the same Type replaces the file. The scan broadcast
     * makes the file visible to gallery apps, and a broadcast error does not change the result.
     */
    private boolean SavePicture(Bitmap bitmap) {
        File rootFile = null;
        try {
            rootFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rootFile == null) {
            rootFile = FileUtils.getDownloadFile(mContext);
        }
        File mFile = new File(rootFile,"qr" + Type + ".jpg");
        boolean result = MessageUtil.saveBtpToFile(mContext,bitmap,mFile.getAbsolutePath(),100);
        if (result) {
            try {
                mContext.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                        Uri.parse("file://" + mFile.getAbsolutePath())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(BaseNetConnection.ResponseCode aLong) {
        if (mCallback != null) {
            // Success is judged by the shared result check, not by the state field alone.
            if (com.alvirel.net.NetConnectionThread.IsResultSuccess(aLong)) {
                mCallback.onSuccess(this, aLong);
            } else {
                mCallback.onFailure(this, aLong);
            }
        }
        super.onPostExecute(aLong);
    }

    /**
     * cancel(true) may interrupt drawing or saving; a cancelled task skips onPostExecute, so the
     * callback is not called.
     */
    public void StopThread() {
        cancel(true);
    }
}
