/*
 * Launches camera capture, gallery picking and uCrop cropping through startActivityForResult with
 * fixed request codes. The target file path is shared through the static photoPath. takePhoto sets
 * photoPath before launching, and startCropImage reads it, so cropping relies on an earlier
 * takePhoto in the same process. The caller's onActivityResult must match the codes used: 201/202
 * for the camera, 101/102 for the gallery and 3 for the crop.
 */
package com.milanix.beltanex.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 照相、相册、裁切
 */
public class TakePhotoUtil {
    /**
     * Overwritten by every takePhoto call, so only the latest target is remembered.
     */
    public static String photoPath;

    // 拍摄照片
    public static void takePhoto(Activity mContext, boolean iscrop, int type) {
        takePhoto(mContext, iscrop, type, null);
    }


    // 拍摄照片
    public static void takePhoto(Activity mContext, boolean iscrop, int type, Fragment mFragment) {
        File path = getPhotoPath(mContext);
        String filename = getPhotoName();
        // A timestamped file name under the directory chosen by getPhotoPath.
        photoPath = new File(path, filename).getAbsolutePath();
        try {
            // Creates or truncates an empty file of the same name in the app's internal files
            // directory and closes it. On IOException a toast is shown and the launch still goes
            // ahead.
            FileOutputStream fos = mContext.openFileOutput(filename, Context.MODE_WORLD_READABLE
                    | Context.MODE_WORLD_WRITEABLE);
            fos.close();
        } catch (IOException e) {
            Utility.toastGolbalMsg(mContext, "照片读写权限开放失败");
        }
        // Type 1 opens the gallery and any other value opens the camera. The gallery branch
        // ignores the fragment, so results go to the activity.
        if (type == 1) {
            openGallery(mContext, iscrop);

        } else {
            takePicture(mContext, mFragment, iscrop);
        }
    }

    // 拍摄照片
    public static void takePhoto(Activity mContext, String filename, boolean iscrop, int type) {
        File path = getPhotoPath(mContext);
        File file = new File(path, filename);
        // An existing file with this name is deleted so the capture writes a fresh image. This
        // overload never passes a fragment.
        if (file != null && file.exists()) {
            try {
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        photoPath = file.getAbsolutePath();
        try {
            FileOutputStream fos = mContext.openFileOutput(filename, Context.MODE_WORLD_READABLE
                    | Context.MODE_WORLD_WRITEABLE);
            fos.close();
        } catch (IOException e) {
            Utility.toastGolbalMsg(mContext, "照片读写权限开放失败");
        }
        if (type == 1) {
            openGallery(mContext, iscrop);

        } else {
            takePicture(mContext, null, iscrop);
        }
    }

    /**
     * 获得订单照片路径
     */
    public static File getOrderPhoto(Context mContext, String orderString) {
        File path = getPhotoPath(mContext);
        // Only builds the path "<orderString>.jpg" in the photo directory; no file is created.
        File orderPhotoPath = new File(path, orderString + ".jpg");
        return orderPhotoPath;
    }

    /**
     * 获得照片保存位置
     */

    public static File getPhotoPath(Context mContext) {
        File rootPath = null;
        String state = Environment.getExternalStorageState();
        // The order of preference is the app's external DCIM directory, if storage is mounted and
        // the directory exists and is writable, then the internal files directory, and finally the
        // system data directory.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            try {
                rootPath = mContext.getExternalFilesDir(Environment.DIRECTORY_DCIM);
                if (rootPath != null && !rootPath.exists()) {
                    rootPath.mkdir();
                }
                if (!rootPath.exists())
                    rootPath = null;
                if (!rootPath.canWrite())
                    rootPath = null;
            } catch (Exception ex) {
                rootPath = null;
            }
        }
        if (rootPath == null) {
            try {
                rootPath = mContext.getFilesDir();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (rootPath == null || !rootPath.exists())
            rootPath = Environment.getDataDirectory();
        return rootPath;

    }

    /**
     * 获得存储照片名字
     */
    private static String getPhotoName() {
        // The name is 14 digits from year down to second, plus ".jpg", so two calls within the
        // same second give the same name. Locale.US keeps the digits ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        String filename = format.format(new Date()) + ".jpg";
        return filename;
    }

    /**
     * 打开相机
     */

    private static void takePicture(Activity mContext, Fragment mFragment, boolean isCrop) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT asks the camera app to write the full image to photoPath.
        Uri mImageCaptureUri = Uri.fromFile(new File(photoPath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        intent.putExtra("return-data", true);
        try {
            // Request code 202 marks a capture that will be cropped and 201 one that will not.
            // When a fragment is given, it receives the result.
            if (mFragment != null) {
                if (isCrop) {
                    mFragment.startActivityForResult(intent, 202);

                } else {
                    mFragment.startActivityForResult(intent, 201);
                }
            } else {
                if (isCrop) {
                    mContext.startActivityForResult(intent, 202);

                } else {
                    mContext.startActivityForResult(intent, 201);
                }
            }


        } catch (Exception e) {
            Utility.toastGolbalMsg(mContext, "打开相机失败");
        }
    }

    private static void openGallery(Activity mContext, boolean isCrop) {
        // Crop mode uses ACTION_PICK with code 102, and non-crop mode uses ACTION_GET_CONTENT with
        // code 101. Neither writes to photoPath.
        if (isCrop) {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            try {
                mContext.startActivityForResult(photoPickerIntent, 102);
            } catch (Exception e) {
                Toast.makeText(mContext, "无法打开相册", Toast.LENGTH_SHORT).show();
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setType("image/*");
            intent.putExtra("return-data", true);
            intent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());
            try {
                mContext.startActivityForResult(intent, 101);
            } catch (Exception e) {
                Toast.makeText(mContext, "无法打开相册", Toast.LENGTH_SHORT).show();
            }

        }
    }


    // 打开裁剪界面
    public static void startCropImage(Activity mContext, int scaleTypeX, int scaleTypeY) {
        // Crops the file at photoPath to an aspect ratio of scaleTypeX:scaleTypeY, caps the output
        // at 800x800 and uses request code 3.
        Uri sourceUri = Uri.fromFile(new File(photoPath));
        UCrop uCrop = UCrop.of(sourceUri);
        uCrop.withAspectRatio(scaleTypeX, scaleTypeY).withMaxResultSize(800, 800).start(mContext, 3);


    }

    /**
     * Same crop as above, but the result is delivered to the given fragment.
     */
    public static void startCropImage(Activity mContext, Fragment fragment, int scaleTypeX, int scaleTypeY) {
        Uri sourceUri = Uri.fromFile(new File(photoPath));
        UCrop uCrop = UCrop.of(sourceUri);
        uCrop.withAspectRatio(scaleTypeX, scaleTypeY).withMaxResultSize(800, 800).start(mContext, fragment, 3);


    }
}
