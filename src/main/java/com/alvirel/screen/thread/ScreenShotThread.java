/*
 * Captures one frame of the screen from a MediaProjection and saves it as a JPEG. run() optionally
 * sleeps, builds an ImageReader, mirrors the projection into the reader's surface through a
 * virtual display, and waits on a latch until the first frame arrives. It then crops that frame
 * into a Bitmap, frees the reader and display, writes the file, opens a viewer activity, and
 * registers the image in MediaStore. Start, finish and fail are posted to the main thread.
 * StopShotCast() can run from another thread: it sets isStop, which run() checks between steps to
 * abandon the capture.
 */
package com.alvirel.screen.thread;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Surface;

import com.alvirel.screen.OnScreenCastCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenShotThread extends Thread {
    /**
     * Bound to the main looper, so the image listener and every callback runnable run on the UI
     * thread, not on this worker thread.
     */
    Handler mHandler = null;

    ImageReader mImageReader = null;
    MediaProjection mediaProjection = null;
    VirtualDisplay mDisplay = null;
    Image image = null;

    Uri saveFileUri = null;
    File saveFile = null;

    /**
     * Written by StopShotCast() on the caller's thread and polled by run() between steps; run()
     * also sets it at the end to mark the capture as done.
     */
    boolean isStop = false;

    /**
     * Set only by SaveBitmap when the JPEG could not be written; it decides between the fail and
     * finish callbacks.
     */
    boolean isSaveFailed = false;

    /**
     * One-shot gate that the image listener opens on the first available frame, letting run() stop
     * waiting.
     */
    CountDownLatch mCountDownLatch = null;

    Context mContext = null;

    VideoRecordThread.VideoParams videoParams = null;

    Intent intent = null;

    /**
     * Delay in milliseconds before capture starts; zero or negative skips the sleep.
     */
    long SleepTime = 0;

    OnScreenCastCallback mCastCallback = null;

    public ScreenShotThread(Context mContext, MediaProjection mediaProjection, VideoRecordThread.VideoParams videoParams,
                               OnScreenCastCallback mCastCallback, Intent intent,
                            long sleepTime) {
        this.mContext = mContext;
        this.mediaProjection = mediaProjection;
        this.videoParams = videoParams;
        this.mCastCallback = mCastCallback;
        this.intent = intent;
        this.SleepTime = sleepTime;

        // The looper is taken here, so the thread that constructs the object does not need its own
        // looper.
        mHandler = new Handler(Looper.getMainLooper());

        isStop = false;
    }

    @Override
    public void run() {
        if(SleepTime > 0) {
            try {
                // Interrupted by StopShotCast() during this sleep, the exception is swallowed and
                // execution continues into the isStop checks.
                Thread.sleep(SleepTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        onShotCastStart();

        // RGBA_8888 matches the byte order that an ARGB_8888 Bitmap keeps in memory, so the plane
        // buffer can be copied raw later; two buffers let a new frame queue while one is held.
        mImageReader = ImageReader.newInstance(videoParams.getWidth(), videoParams.getHeight(), PixelFormat.RGBA_8888, 2);

        if(isStop) {
            ReleaseResource();
        } else {
            ImageReader.OnImageAvailableListener mOnImageAvailableListener = new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader imageReader) {
                    // Only the first frame opens the latch; nulling the field makes later frames
                    // do nothing here.
                    if(mCountDownLatch != null) {
                        mCountDownLatch.countDown();
                        mCountDownLatch = null;
                    }
                }
            };

            if(mImageReader != null) {
                mImageReader.setOnImageAvailableListener(mOnImageAvailableListener,mHandler);
            }

            if(isStop) {
                ReleaseResource();
            } else {
                // Opens any latch left from earlier before replacing it, so nothing stays blocked
                // on a stale one.
                if(mCountDownLatch != null) {
                    mCountDownLatch.countDown();
                    mCountDownLatch = null;
                }

                // The latch must exist before the virtual display is created, because a frame can
                // arrive as soon as the display starts mirroring.
                mCountDownLatch = new CountDownLatch(1);

                Surface surface = null;

                if(mImageReader != null) {
                    surface = mImageReader.getSurface();
                }

                if(surface != null) {
                    try {
                        mDisplay = mediaProjection.createVirtualDisplay("screen_mirror", videoParams.getWidth(),
                                videoParams.getHeight(), videoParams.getDensityDpi(),
                                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                                surface, null, null);

                        if(mCountDownLatch != null) {
                            // Waits at most 20 seconds; on timeout or interrupt it carries on, and
                            // a missing frame then shows up as a null image and a fail callback.
                            mCountDownLatch.await(20, TimeUnit.SECONDS);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if(isStop) {
                    ReleaseResource();
                } else {
                    try {
                        if (mImageReader != null && !isStop) {
                            // Returns the newest queued frame and drops older ones, or null if
                            // none has arrived.
                            image = mImageReader.acquireLatestImage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Bitmap mBitmap = null;

                    if (image != null && !isStop) {
                        try {
                            int width = image.getWidth();
                            int height = image.getHeight();
                            final Image.Plane[] planes = image.getPlanes();
                            final ByteBuffer buffer = planes[0].getBuffer();
                            //每个像素的间距
                            int pixelStride = planes[0].getPixelStride();
                            //总的间距
                            int rowStride = planes[0].getRowStride();
                            // Rows can be wider than the image. For example, width 1080,
                            // pixelStride 4 and rowStride 4352 give rowPadding 32 bytes, so the
                            // first bitmap is 1080 + 8 = 1088 pixels wide; the next line crops it
                            // back to 1080.
                            int rowPadding = rowStride - pixelStride * width;
                            mBitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                            mBitmap.copyPixelsFromBuffer(buffer);
                            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height);
                            image.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            mBitmap = null;
                        }
                        image = null;
                    }

                    // The reader and display are freed once the pixels are in the Bitmap, before
                    // the slower save and MediaStore work.
                    ReleaseResource();

                    Log.e("Finals", "创建图片完毕");

                    // Built from the destination path whether or not the save runs, because the
                    // finish callback reports this File.
                    saveFile = new File(videoParams.getDstPath());

                    if (mBitmap != null) {
                        // If a stop arrives here, saving is skipped, but isSaveFailed stays false,
                        // so finish is posted with a null URI string.
                        if (!isStop) {
                            saveFileUri = SaveBitmap(mBitmap, saveFile);
                        }

                        // Recycled only after SaveBitmap returns, because compress() needs the
                        // pixels.
                        mBitmap.recycle();

                        if (isSaveFailed) {
                            onShotCastFail();
                        } else {
                            onShotCastFinish();
                        }
                    } else {
                        onShotCastFail();
                    }

                    isStop = true;
                }
            }
        }
    }

    /**
     * Posts the failure to the main thread; the callback is read when the runnable runs, not when
     * it is posted.
     */
    private void onShotCastFail(){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if(mCastCallback != null){
                    mCastCallback.onScreenCastFail("截图失败");
                }
            }
        };

        mHandler.post(runnable);
    }

    private void onShotCastStart() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if(mCastCallback != null){
                    mCastCallback.onScreenCastStart();
                }
            }
        };

        mHandler.post(runnable);
    }

    /**
     * saveFileUri is read on the main thread when the runnable runs; a null URI is passed as a
     * null string, together with the file.
     */
    private void onShotCastFinish() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String tmpString = null;

                if(saveFileUri != null){
                    tmpString = saveFileUri.toString();
                }

                if(mCastCallback != null){
                    mCastCallback.onScreenCastFinish(tmpString,saveFile);
                }
            }
        };

        mHandler.post(runnable);
    }

    /**
     * The null checks and field resets let this run twice, once from run() and once from
     * StopShotCast(), without releasing anything a second time.
     */
    private void ReleaseResource(){
        if(mImageReader != null){
            try {
                mImageReader.close();
            }catch (Exception e){
                e.printStackTrace();
            }

            mImageReader = null;
        }

        if(mDisplay != null){
            try{
                mDisplay.release();
            }catch (Exception e){
                e.printStackTrace();
            }

            mDisplay = null;
        }
    }

    /**
     * The interrupt wakes run() from its sleep or its latch wait, so it reaches an isStop check
     * quickly instead of waiting up to 20 seconds.
     */
    public void StopShotCast(){
        isStop = true;

        try {
            this.interrupt();
        }catch (Exception e){
            e.printStackTrace();
        }

        ReleaseResource();
    }

    /**
     * Writes the JPEG at the quality in videoParams (0 to 100), opens a viewer activity with the
     * file path in the "Name" extra, and returns the MediaStore content URI. It returns null when
     * the write fails or the file is null.
     */
    private Uri SaveBitmap(Bitmap mBitmap,File mFile){
        Uri resultUri = null;

        if(mFile != null){
            FileOutputStream fos = null;
            boolean isSaved = false;

            try {
                fos = new FileOutputStream(mFile);
            }catch (Exception e){
                e.printStackTrace();
            }

            if(fos != null){
                try {
                    isSaved = mBitmap.compress(Bitmap.CompressFormat.JPEG, videoParams.getQuality(), fos);
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // A failed write returns before the activity launch and the MediaStore insert, and
            // flags the run as failed.
            if(!isSaved){
                isSaveFailed = true;
                return null;
            }

            if(mContext != null){
                if(intent != null){
                    try {
                        intent.putExtra("Name",mFile.getAbsolutePath());

                        // FLAG_ACTIVITY_NEW_TASK is required when mContext is not an Activity,
                        // such as a service or application context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        mContext.startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    Intent screenShotIntent = new Intent();
                    screenShotIntent.setAction("com.alvirel.camera.ShowPhoto");
                    screenShotIntent.putExtra("Name", mFile.getAbsolutePath());
                    screenShotIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        mContext.startActivity(screenShotIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Log.e("Finals","截图完毕");
            }

            // This is reached only when the JPEG was written. A null mContext makes
            // getFileUri throw inside its try and return null.
            resultUri = getFileUri(mFile);

        } else {
            Log.e("Finals","文件不存在");
        }

        return resultUri;
    }

    /**
     * Inserts a MediaStore row whose DATA column is the file's absolute path, then queries that
     * path back to read its _ID. It builds a URI such as EXTERNAL_CONTENT_URI/42, or returns null
     * when no row matches or any step throws.
     */
    private Uri getFileUri(File mFile){
        Uri mUri = null;

        Cursor mCursor = null;

        String fileString = mFile.getAbsolutePath();

        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        Log.e("Finals","开始插入图片");

        try {
            ContentValues mContentValues = new ContentValues();
            mContentValues.put(MediaStore.Images.Media.DATA, fileString);
            mContentValues.put(MediaStore.Images.Media.DISPLAY_NAME, mFile.getName());
            mContentValues.put(MediaStore.Images.Media.DESCRIPTION, "楠点截图");
            // The URI returned by insert() is not used; the row is found again by the query below.
            mContext.getContentResolver().insert(imageUri, mContentValues);
            Log.e("Finals","插入图片完毕");

            String[] projection = {
                    MediaStore.Images.Media._ID
            };

            mCursor = mContext.getContentResolver().query(imageUri, projection, MediaStore.Images.Media.DATA + "= ?", new String[]{fileString}, null);

            if(mCursor != null && mCursor.moveToFirst()) {
                int id = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media._ID));

                mUri = Uri.withAppendedPath(imageUri,""+id);
            } else {
                Log.e("Finals","没有找到结果");
            }

            try{
                mCursor.close();
                mCursor = null;

                Log.e("Finals","获取图片URI完毕");
            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Closes the cursor when an exception skipped the close inside the try.
            if(mCursor != null) {
                try {
                    mCursor.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        return mUri;
    }
    /**
     * Replaces the listener; runnables already posted use the new one because they read the field
     * when they run.
     */
    public void setScreenCastCallback(OnScreenCastCallback mCallback){
        mCastCallback = mCallback;
    }
}
