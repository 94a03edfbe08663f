/*
 * Records the screen into a video through a ScreenRecorder chosen by whether audio is wanted.
 * run() posts a start callback on the main thread, initializes the recorder, and mirrors the
 * MediaProjection into the recorder's surface with a virtual display. It starts recording only
 * when that display exists. StopRecord() releases the recorder and the display, then can post a
 * finish callback with the destination file. VideoParams carries the size, bit rate, frame value,
 * path, density and JPEG quality, and ScreenShotThread uses it as well.
 */
package com.alvirel.screen.thread;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.alvirel.screen.onRecordScreenCallback;
import com.alvirel.screen.thread.util.ScreenMediaRecorder;
import com.alvirel.screen.thread.util.ScreenRecorder;
import com.alvirel.screen.thread.util.ScreenVideoRecorder;

import java.io.File;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class VideoRecordThread extends Thread {
    MediaProjection mediaProjection = null;
    ScreenRecorder screenRecorder = null;
    VideoParams videoParams = null;
    VirtualDisplay mDisplay = null;

    Context mContext;

    onRecordScreenCallback mRecordScreenCallback;

    Handler mHandler;

    /**
     * With isRecordAudio the recorder is a ScreenMediaRecorder, otherwise a ScreenVideoRecorder;
     * both are built from the same params.
     */
    public VideoRecordThread(Context context, MediaProjection mediaProjection, VideoParams videoParams, boolean isRecordAudio,onRecordScreenCallback mRecordScreenCallback){
        this.mContext = context;
        this.mediaProjection = mediaProjection;
        this.videoParams = videoParams;
        
        if(isRecordAudio){
            screenRecorder = new ScreenMediaRecorder(videoParams);
        } else {
            screenRecorder = new ScreenVideoRecorder(videoParams);
        }

        this.mRecordScreenCallback = mRecordScreenCallback;
        mHandler = new Handler(Looper.getMainLooper());
    }

    private void initRecorder(){
        if(screenRecorder != null){
            screenRecorder.Init();
        }
    }

    @Override
    public synchronized void run() {
        onRecordStart();

        this.initRecorder();

        try {
            Surface surface = null;

            if(screenRecorder != null){
                surface = screenRecorder.getSureface();
            }

            if(surface != null) {
                mDisplay = mediaProjection.createVirtualDisplay("MainScreen", videoParams.getWidth(),
                        videoParams.getHeight(), videoParams.getDensityDpi(),
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                        surface, null, null);
            }
        }catch (Exception e){
            // If display creation throws, only the display is released here; the recorder stays
            // until StopRecord().
            releaseDisplay();
            e.printStackTrace();
        }

        // Recording starts only with both a recorder and a display, so a failed setup never starts
        // recording.
        if(screenRecorder != null && mDisplay != null) {
            screenRecorder.StartRecord();
        }
    }

    /**
     * Resources are released before the finish callback is posted; pass false to stop without
     * notifying.
     */
    public void StopRecord(boolean callBack){
        ReleaseResource();

        if(callBack){
            onRecordStop();
        }
    }

    private void onRecordStop() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if(mRecordScreenCallback != null){
                    mRecordScreenCallback.onScreenRecordFinish(new File(videoParams.getDstPath()));
                }
            }
        };

        mHandler.post(runnable);
    }

    private void onRecordStart() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if(mRecordScreenCallback != null){
                    mRecordScreenCallback.onScreenRecordStart();
                }
            }
        };

        mHandler.post(runnable);
    }

    /**
     * Nulling screenRecorder makes a second stop skip its release.
     */
    private synchronized void ReleaseResource(){
        if(screenRecorder != null) {
            screenRecorder.release();
            screenRecorder = null;
        }

        releaseDisplay();
    }

    private void releaseDisplay(){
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
     * Immutable settings passed through the constructor with no setters; the fields start at zero,
     * an empty path and quality 100, but the constructor overwrites all of them. Width, height and
     * densityDpi size the virtual display, mDstPath is the output file, and quality is the JPEG
     * quality that ScreenShotThread uses.
     */
    public static class VideoParams {
        //录屏宽度
        private int mWidth = 0;
        //录屏高度
        private int mHeight = 0;
        //录屏比特率
        private int mBitRate = 0;
        //录屏帧数
        private int mFrame = 0;

        private String mDstPath = "";

        private int densityDpi = 0;

        private int quality = 100;

        public VideoParams(int mWidth, int mHeight, int mBitRate, int mFrame, String mDstPath, int densityDpi, int quality) {
            this.mWidth = mWidth;
            this.mHeight = mHeight;
            this.mBitRate = mBitRate;
            this.mFrame = mFrame;
            this.mDstPath = mDstPath;
            this.densityDpi = densityDpi;
            this.quality = quality;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }

        public int getBitRate() {
            return mBitRate;
        }

        public int getFrame() {
            return mFrame;
        }

        public String getDstPath() {
            return mDstPath;
        }

        public int getDensityDpi() {
            return densityDpi;
        }

        public int getQuality() {
            return quality;
        }
    }
}
