package com.alvirel.finalsmaplibs.util;

import android.content.Context;

import com.alvirel.common.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 地图工具:把 assets 里的自定义地图样式拷到下载目录
 */
public class FinalsMapUtils {
	/** 拷贝 assetName 到下载目录下的 targetName;目标已存在且不覆盖时跳过 */
	public static boolean CopyCustomerStyle(Context context, String assetName, String targetName, boolean overwrite) {
		File target = new File(FileUtils.getDownloadFile(context), targetName);
		if (target.exists() && !overwrite) {
			return true;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(assetName);
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			out = new FileOutputStream(target);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			target.delete();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
