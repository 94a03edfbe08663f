/*
 * Runs an android.hardware.Camera preview on a given SurfaceView, captures a JPEG into a Bitmap
 * and writes it to storage when asked. onCreate must be called first. It registers surface
 * callbacks that open and configure the camera when the surface appears, resize it when the
 * surface changes, and release it when the surface goes away. It also creates the accelerometer
 * watcher whose focus requests call AutoFocus. TakePhoto decodes the captured bytes into the
 * shared bitmap field and reports it through PictureCallback. SavePicture later writes that same
 * bitmap and reports the path, so it only saves something after a photo has been taken.
 */
package com.alvirel.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Environment;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.milanix.beltanex.worker.activity.BaseActivity;

import finals.util.FLog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FCameraUtils {
    /**
     * Supplies the window metrics used for picture sizing and the Context used for sensors and the
     * fallback storage directory.
     */
    BaseActivity activity;
    Camera camera;
    SurfaceView mCameraSurface;
    ToneGenerator tone;
    /**
     * Holds the most recently decoded photo; each capture overwrites it and SavePicture reads it.
     */
    Bitmap bitmap = null;

    public FCameraUtils(BaseActivity activity) {
        this.activity = activity;
    }

    public void onCreate(SurfaceView surfaceView) {
        mCameraSurface = surfaceView;
        surfaceHolder = mCameraSurface.getHolder();
        // The push-buffer type lets the camera feed the surface directly on older Android
        // releases; newer releases set it automatically.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.setKeepScreenOn(true);
        SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                InitCamera(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                ChangeCameraSize(width, height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                ReleaseCamera();
                // Stopping the sensor here keeps focus requests from arriving while no camera is
                // open.
                sensorControler.onDestroy();
            }
        };
        surfaceHolder.addCallback(callback);
        // InitCamera calls Init on this controller, so the field has to be set before the surface
        // is created.
        sensorControler = new SensorControler(activity);
        CameraFocusListener mCameraFocusListener = new CameraFocusListener() {
            @Override
            public void onFocus() {
                FCameraUtils.this.AutoFocus();
            }
        };
        sensorControler.setCameraFocusListener(mCameraFocusListener);
    }

    /**
     * Asks the camera to focus once and, on success, clears any one-shot preview callback. It does
     * nothing while the camera is closed. The check uses the outer field, while the call uses the
     * camera passed to the callback.
     */
    private void AutoFocus() {
        Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                if (success && FCameraUtils.this.camera != null) {
                    camera.setOneShotPreviewCallback(null);
                }
            }
        };
        if (camera != null) {
            camera.autoFocus(autoFocusCallback);
        }
    }

    /**
     * Each step checks for null, and ReleaseCamera clears its field, so this also works after
     * surfaceDestroyed has already released the camera and stopped the sensor.
     */
    public void onDestroy() {
        ReleaseCamera();
        if (sensorControler != null) {
            sensorControler.onDestroy();
        }
        if (tone != null) {
            tone.release();
            tone = null;
        }
    }

    /**
     * Opens the default camera and binds it to the holder. It rotates preview and output 90
     * degrees for portrait, picks a picture size, starts preview and starts the motion sensor. An
     * exception, such as the camera being in use, is only logged, and the remaining steps,
     * including sensor start, are skipped.
     */
    private void InitCamera(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> supportSize = parameters.getSupportedPictureSizes();
            WindowManager mWindowManager = activity.getWindowManager();
            DisplayMetrics metrics = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(metrics);
            Camera.Size bestSize = null;
            if (supportSize != null) {
                Camera.Size currentSize;
                for (int i = 0; i < supportSize.size(); i++) {
                    currentSize = supportSize.get(i);
                    // Integer division, so the first size whose height is at least the screen
                    // height and below twice it is chosen. With a screen 1920 high, 1080 gives 0
                    // and is skipped, 2448 gives 1 and is taken, and 4000 gives 2 and is skipped.
                    if ((currentSize.height / metrics.heightPixels) == 1) {
                        bestSize = currentSize;
                        break;
                    }
                }
            }
            // With no match the camera keeps its default picture size.
            if (bestSize != null) {
                parameters.setPictureSize(bestSize.width, bestSize.height);
            }
            parameters.setRotation(90);
            camera.setParameters(parameters);
            camera.startPreview();
            camera.cancelAutoFocus();
            // Motion watching starts only once preview is running, so focus requests meet an
            // active camera.
            sensorControler.Init();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the new surface size as both preview and picture size, with a 5 fps preview and JPEG
     * quality 80, replacing the size InitCamera chose. If the device rejects these values,
     * setParameters throws, the error is only logged, and the earlier parameters stay in force.
     */
    private void ChangeCameraSize(int width, int height) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPictureFormat(PixelFormat.JPEG);
        parameters.setPreviewSize(width, height);
        parameters.setPreviewFrameRate(5);
        parameters.setPictureSize(width, height);
        parameters.setJpegQuality(80);
        try {
            camera.setParameters(parameters);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Synchronized, and the field is cleared after release, so a second call from surfaceDestroyed
     * or onDestroy finds null and does nothing.
     */
    private synchronized void ReleaseCamera() {
        if (camera != null) {
            try {
                // Removing the preview callback first stops frames from being delivered during
                // teardown.
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            camera = null;
        }
    }

    /**
     * Captures asynchronously and does nothing when the camera is closed. The shutter beeps
     * through a ToneGenerator created on first use and kept until onDestroy. The raw callback is
     * null; only the JPEG callback, the third argument, reaches ProcessPicture. The Camera API
     * stops preview after a capture, and StartPreview resumes it.
     */
    public void TakePhoto() {
        if (camera != null) {
            Camera.PictureCallback callback = new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    ProcessPicture(data);
                }
            };
            camera.takePicture(new Camera.ShutterCallback() {
                @Override
                public void onShutter() {
                    if (tone == null) {
                        tone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
                    }
                    tone.startTone(ToneGenerator.TONE_PROP_BEEP2);
                }
            }, null, callback);
        }
    }

    public void setPictureCallback(PictureCallback pictureCallback) {
        this.pictureCallback = pictureCallback;
    }

    /**
     * Decodes the JPEG bytes into the shared bitmap field and then reports success to the
     * listener; exceptions are only logged.
     */
    private void ProcessPicture(byte[] data) {
        try {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (pictureCallback != null) {
                pictureCallback.onPictureTaken(true, bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set only by a successful save and then handed to onPictureSave.
     */
    private String savePath;

    /**
     * Reports onPictureSave(true, path) only when a bitmap exists and writing it succeeded. A
     * missing bitmap and a failed write both report (false, null). The listener runs on the
     * caller's thread.
     */
    public void SavePicture() {
        if (bitmap != null) {
            boolean isSave = saveToSDCard(bitmap, activity);
            if (isSave) {
                if (pictureCallback != null) {
                    pictureCallback.onPictureSave(true, savePath);
                }
            } else {
                if (pictureCallback != null) {
                    pictureCallback.onPictureSave(false, null);
                }
            }
        } else {
            if (pictureCallback != null) {
                pictureCallback.onPictureSave(false, null);
            }
        }
    }

    /**
     * The file name is the current time as year, month, day, hour, minute and second digits plus
     * .jpg. Two saves within the same second therefore share a name, and the later write replaces
     * the earlier file. Compression uses JPEG quality 100.
     */
    private boolean saveToSDCard(Bitmap bitmap, Context context) {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String filename = format.format(date) + ".jpg";
        File jpgFile = new File(getRootFile(context), filename);
        FileOutputStream fos = null;
        boolean result = false;
        try {
            fos = new FileOutputStream(jpgFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // Nulling the stream after a successful close stops finally from closing it twice;
            // after an exception the stream stays set and finally closes it.
            fos = null;
            result = true;
            savePath = jpgFile.getAbsolutePath();
        } catch (Exception error) {
            error.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Uses the public Pictures directory when external storage is mounted. It falls back to the
     * app's private files directory when storage is not mounted or the lookup throws. The
     * directory is not created here.
     */
    private File getRootFile(Context context) {
        File RootFile = null;
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            try {
                RootFile = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
            } catch (Exception ex) {

            }
        }
        if (RootFile == null) {
            RootFile = context.getFilesDir();
        }
        return RootFile;
    }

    /**
     * Resumes preview, which a capture stops, and requests a focus; AutoFocus checks for a closed
     * camera itself.
     */
    public void StartPreview() {
        if (camera != null) {
            camera.startPreview();
        }
        AutoFocus();
    }

    public void StopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    // Watches the accelerometer and requests a focus once the device has rested after moving.
    private static class SensorControler {
        /**
         * Milliseconds the device must stay still after moving before a focus is requested.
         */
        public static final int DELEY_DURATION = 500;
        public static final int STATUS_NONE = 0;
        public static final int STATUS_STATIC = 1;
        public static final int STATUS_MOVE = 2;
        /**
         * Armed when a movement ends and cleared when the focus fires, so each movement gives at
         * most one focus.
         */
        boolean canFocusIn = false;
        /**
         * STATUS_NONE until the first reading after Init, then STATUS_STATIC or STATUS_MOVE.
         */
        private int STATUE = STATUS_NONE;
        SensorManager mSensorManager;
        Sensor mSensor;
        /**
         * elapsedRealtime value of the moment the device last went from moving to still.
         */
        long lastStaticStamp;
        /**
         * Previous accelerometer reading, truncated to whole units, compared against the next one.
         */
        private int mX;
        private int mY;
        private int mZ;
        private CameraFocusListener mCameraFocusListener;

        public SensorControler(Context context) {
            mSensorManager = (SensorManager) context.getSystemService(context.SENSOR_SERVICE);
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        public void Init() {
            restParams();
            // The listener is created only once and registered on each call. surfaceDestroyed
            // unregisters it, so repeated surface creation does not add listeners.
            if (sensorEventListener == null) {
                sensorEventListener = new SensorEventListener() {

                    @Override
                    public void onSensorChanged(SensorEvent event) {
                        Sensor sensor = event.sensor;
                        if (sensor == null) {
                            FLog.e("Finals", "不存在传感器数值");
                        } else {
                            if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                                // Truncating to int hides most jitter smaller than one unit on an
                                // axis.
                                int x = (int) event.values[0];
                                int y = (int) event.values[1];
                                int z = (int) event.values[2];
                                if (STATUE != STATUS_NONE) {
                                    long stamp = SystemClock.elapsedRealtime();
                                    int px = Math.abs(mX - x);
                                    int py = Math.abs(mY - y);
                                    int pz = Math.abs(mZ - z);
                                    // The change is the Euclidean distance between truncated
                                    // readings. A change of 1 on one axis gives 1.0 and counts as
                                    // still, while 1 on two axes gives about 1.41 and counts as
                                    // movement.
                                    if (Math.sqrt(px * px + py * py + pz * pz) > 1.4) {
                                        STATUE = STATUS_MOVE;
                                    } else {
                                        // Example: readings move until 1000 ms, then a still
                                        // reading at 1200 arms the focus with stamp 1200, and a
                                        // still reading at 1750 is 550 ms later, over 500, so
                                        // onFocus fires once.
                                        if (STATUE == STATUS_MOVE) {
                                            lastStaticStamp = stamp;
                                            canFocusIn = true;
                                        }
                                        if (canFocusIn) {
                                            if (Math.abs(stamp - lastStaticStamp) > DELEY_DURATION) {
                                                canFocusIn = false;
                                                if (mCameraFocusListener != null) {
                                                    mCameraFocusListener.onFocus();
                                                }
                                            }
                                        }
                                        STATUE = STATUS_STATIC;
                                    }
                                } else {
                                    // The first reading only sets the baseline; no focus can fire
                                    // because canFocusIn is false.
                                    lastStaticStamp = SystemClock.elapsedRealtime();
                                    STATUE = STATUS_STATIC;
                                }
                                mX = x;
                                mY = y;
                                mZ = z;
                            }

                        }
                    }

                    @Override
                    public void onAccuracyChanged(Sensor sensor, int accuracy) {

                    }
                };
            }
            // Registration happens on every Init call, with readings at the normal sensor rate; a
            // focus fires on the first still reading more than 500 ms after movement stopped.
            mSensorManager.registerListener(sensorEventListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

        /**
         * Returns to the first-reading state so a restarted sensor sets a fresh baseline and keeps
         * no armed focus from before.
         */
        private void restParams() {
            STATUE = STATUS_NONE;
            canFocusIn = false;
            mX = 0;
            mY = 0;
            mZ = 0;
        }

        SensorEventListener sensorEventListener;

        public void onDestroy() {
            if (mSensorManager != null) {
                mSensorManager.unregisterListener(sensorEventListener, mSensor);
            }
        }

        public void setCameraFocusListener(CameraFocusListener cameraFocusListener) {
            mCameraFocusListener = cameraFocusListener;
        }
    }

    SurfaceHolder surfaceHolder;
    SensorControler sensorControler;

    private interface CameraFocusListener {
        void onFocus();
    }

    /**
     * onPictureTaken is called after TakePhoto decodes a capture; onPictureSave is called after
     * each SavePicture.
     */
    public interface PictureCallback {
        void onPictureTaken(boolean success, Bitmap bitmap);

        void onPictureSave(boolean success, String path);
    }

    PictureCallback pictureCallback;
}
