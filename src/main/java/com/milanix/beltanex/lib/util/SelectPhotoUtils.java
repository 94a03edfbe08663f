/*
 * Adds photo cropping and per-order file paths on top of the common SelectPhotoUtils base.
 * StartCropImage hands the file at the inherited photoPath to UCrop and starts it from the
 * fragment when one was given, otherwise from the activity. getOrderPath places an order's photo
 * inside the base class's photo directory.
 */
package com.milanix.beltanex.lib.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * 拍照、相关截图
 */
public class SelectPhotoUtils extends com.alvirel.common.SelectPhotoUtils {

	/**
	 * 构造器
	 *
	 * @param activity
	 */
	public SelectPhotoUtils(Activity activity) {
		super(activity);
	}

	/**
	 * 构造器
	 *
	 * @param activity
	 * @param fragment
	 */
	public SelectPhotoUtils(Activity activity, Fragment fragment) {
		super(activity, fragment);
	}

	/**
	 * 对相机截图
	 */
	@Override
	public void StartCropImage(int scaleTypeX, int scaleTypeY, int RequestCode) {
		try {
			// Crops the file at photoPath from the base class, so a photo must have been stored
			// there first.
			Uri inPutUri = Uri.fromFile(new File(photoPath));
			UCrop uCrop = UCrop.of(inPutUri);
			// For example, 1 and 1 give a square crop. The result is capped at 800 by 800 pixels.
			uCrop = uCrop.withAspectRatio(scaleTypeX, scaleTypeY).withMaxResultSize(800, 800);
			// Starting through the fragment sends the result to the fragment with RequestCode;
			// otherwise it goes to the activity.
			if (fragment != null) {
				uCrop.start(activity, fragment, RequestCode);
			} else {
				uCrop.start(activity, RequestCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 文件目录(转存在具体某单的目录里)
	 * 
	 * @param mContext
	 * @return
	 */
	public static File getOrderPath(Context mContext, String orderString) {
		File path = getPhotoPath(mContext);
		// For order "A12", the file is A12.jpg inside the directory from getPhotoPath.
		File orderPhotoPath = new File(path, orderString + ".jpg");
		return orderPhotoPath;
	}
}
