/*
 * Thin wrappers that route toast messages and the download directory to the shared helpers.
 */
package com.alvirel.common;

import android.content.Context;

import com.milanix.beltanex.lib.util.Utility;

import java.io.File;

/** 公共库里的小工具:提示与下载目录 */
public class FUtils {

	public static void Toast(Context context, String msg) {
		Utility.toastGolbalMsg(context, msg);
	}

	public static File getDownloadFile(Context context) {
		return FileUtils.getDownloadFile(context);
	}
}
