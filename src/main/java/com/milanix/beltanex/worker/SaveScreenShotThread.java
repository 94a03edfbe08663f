/*
 * Builds a share image off the main thread. run calls SaveImage, which decodes the screenshot at
 * mPath, draws a QR code for mQrUrl beneath it on a white band and writes the result as a JPEG;
 * run then posts the outcome to the main looper. StopThread marks the thread stopped and drops the
 * callback, so a result that arrives afterwards is discarded on the main thread.
 */
package com.milanix.beltanex.worker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alvirel.common.FileUtils;
import com.milanix.beltanex.lib.util.Utility;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 在截屏图片下方拼接推荐二维码，另存为新图片后回调（回调在主线程）
 */
public class SaveScreenShotThread extends Thread {
	Activity mActivity;
	String mPath;
	String mQrUrl;
	volatile boolean isStop = false;
	onSaveScreenShotThreadCallback mCallback;
	Handler mHandler = new Handler(Looper.getMainLooper());

	public SaveScreenShotThread(Activity activity, String path, String qrUrl) {
		mActivity = activity;
		mPath = path;
		mQrUrl = qrUrl;
	}

	public void setOnSaveScreenShotThreadCallback(onSaveScreenShotThreadCallback callback) {
		mCallback = callback;
	}

	public void StopThread() {
		isStop = true;
		mCallback = null;
	}

	@Override
	public void run() {
		final String result = SaveImage();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isStop || mCallback == null)
					return;
				if (result == null)
					mCallback.onScreenShotFail();
				else
					mCallback.onScreenShotSuccess(result);
			}
		});
	}

	/**
	 * Returns null when the screenshot cannot be decoded or any Throwable (out-of-memory included)
	 * occurs; the original path when there is no QR URL or no QR bitmap; otherwise the new file's
	 * path.
	 */
	private String SaveImage() {
		Bitmap shot = null;
		Bitmap result = null;
		try {
			shot = BitmapFactory.decodeFile(mPath);
			if (shot == null)
				return null;
			if (TextUtils.isEmpty(mQrUrl))
				return mPath;
			Bitmap qr = Utility.createQRImage(mActivity, mQrUrl, 10);
			if (qr == null)
				return mPath;
			int width = shot.getWidth();
			// The QR is capped at a third of the width. E.g. a 1080x1920 shot with a 500-pixel QR
			// gives qrSize 360 and bottom 432, so the canvas is 1080x2352 and the code is drawn at
			// x 360, y 1956, with 36 pixels of margin above and below.
			int qrSize = Math.min(qr.getWidth(), width / 3);
			int bottom = qrSize + qrSize / 5;
			result = Bitmap.createBitmap(width, shot.getHeight() + bottom, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			canvas.drawColor(Color.WHITE);
			canvas.drawBitmap(shot, 0, 0, null);
			Bitmap scaled = Bitmap.createScaledBitmap(qr, qrSize, qrSize, true);
			canvas.drawBitmap(scaled, (width - qrSize) / 2f, shot.getHeight() + qrSize / 10f, null);
			File out = new File(FileUtils.getDownloadFile(mActivity), "share_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream fos = new FileOutputStream(out);
			try {
				result.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			} finally {
				fos.close();
			}
			return out.getAbsolutePath();
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		} finally {
			// Both full-size bitmaps are recycled whether the method returns normally or through
			// the catch; the saved file no longer needs them.
			if (shot != null)
				shot.recycle();
			if (result != null)
				result.recycle();
		}
	}

	public interface onSaveScreenShotThreadCallback {
		void onScreenShotSuccess(String nSharePath);

		void onScreenShotFail();
	}
}
