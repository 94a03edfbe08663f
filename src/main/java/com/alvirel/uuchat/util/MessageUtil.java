/*
 * Handles chat images: one method writes a Bitmap to a JPEG file, creating missing parent folders;
 * the other compresses an image before sending, using the shared upload compressor. Both report
 * failure without throwing: the first returns false, the second falls back to the original path.
 */
package com.alvirel.uuchat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.milanix.beltanex.lib.util.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 聊天图片工具:保存位图到文件,发送前压缩图片
 */
public class MessageUtil {
	/** 保存为 JPEG,成功返回 true */
	public static boolean saveBtpToFile(Context context, Bitmap bitmap, String path, int quality) {
		// A null bitmap or path fails at once; any I/O or compress exception is logged and also
		// yields false.
		if (bitmap == null || path == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			File file = new File(path);
			// Missing parent folders are created first so that FileOutputStream does not fail on a
			// new path.
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			// The result is what Bitmap.compress reports; quality is passed straight through and
			// is expected in the 0 to 100 range.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// The stream is closed in finally so the file handle is released on both success and
			// failure.
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 发送前压缩图片(同上传图片的压缩),返回压缩图路径;失败返回原路径 */
	public static String getThumbUploadPath(Context context, String path, int quality) {
		String thumb = new BitmapUtil().getThumbUploadPath(context, path, quality);
		// BitmapUtil returns null when it fails, so callers always get a usable path, though it
		// may point to the uncompressed original.
		return TextUtils.isEmpty(thumb) ? path : thumb;
	}
}
