/*
 * Copies an asset file into the directory given by FileUtils.getDownloadFile, under a chosen name.
 */
package com.alvirel.finalsmaplibs.util;

import android.content.Context;

import com.alvirel.common.FileUtils;

import java.io.File;

/**
 * 地图工具:把 assets 里的自定义地图样式拷到下载目录
 */
public class FinalsMapUtils {
	/** 拷贝 assetName 到下载目录下的 targetName;目标已存在且不覆盖时跳过 */
	public static boolean CopyCustomerStyle(Context context, String assetName, String targetName, boolean overwrite) {
		File target = new File(FileUtils.getDownloadFile(context), targetName);
		// An existing file counts as success when overwrite is false, and nothing is copied.
		if (target.exists() && !overwrite) {
			return true;
		}
		if (target.getParentFile() != null) {
			// Creates the missing parent folders before the copy opens the target.
			target.getParentFile().mkdirs();
		}
		try {
			// The copy's own result is returned. A missing asset or any other exception is printed
			// and reported as false.
			return FileUtils.copy(context.getAssets().open(assetName), target);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
