package com.alvirel.common;

import android.content.Context;

import com.milanix.beltanex.lib.util.DeviceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/** 下载目录、应用缓存目录与文件读取 */
public class FileUtils {

	/** 下载文件(图片、apk、视频)的保存目录 */
	public static File getDownloadFile(Context context) {
		return DeviceUtils.getRootFile(context);
	}

	/** 应用私有目录,存放接口缓存 */
	public static File getAppFile(Context context) {
		File file = context.getFilesDir();
		if (file != null && !file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	/** 按UTF-8读出整个文件,读取失败返回"" */
	public static String readFileContent(File file) {
		String result = "";
		if (file == null || !file.exists()) {
			return result;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			result = out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
