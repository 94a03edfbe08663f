/*
 * Compresses an image before upload: it reads the image size first, decodes with a power-of-two
 * sample size so the long side ends up at most 1280 px, then writes a JPEG at the given quality
 * into the download folder and returns that path, or null on any failure.
 */
package com.milanix.beltanex.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alvirel.common.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 上传前压缩图片
 */
public class BitmapUtil {
	// 压缩后长边不超过的像素
	private static final int MAX_SIDE = 1280;

	/**
	 * 按质量 percent 压缩为 jpg（长边过大时先缩小），返回压缩后文件路径，失败返回 null
	 */
	public String getThumbUploadPath(Context context, String imagePath, int percent) {
		Bitmap bitmap = null;
		FileOutputStream out = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth/outHeight without allocating pixels; a missing
			// or undecodable file gives a size of 0 or less and returns null.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options);
			int side = Math.max(options.outWidth, options.outHeight);
			if (side <= 0)
				return null;
			int sample = 1;
			// A ceiling division finds the smallest doubling that fits. For a 4000 px side: 1
			// gives 4000, 2 gives 2000, 4 gives 1000 <= 1280, so sample is 4.
			while ((side + sample - 1) / sample > MAX_SIDE)
				sample *= 2;
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			bitmap = BitmapFactory.decodeFile(imagePath, options);
			if (bitmap == null)
				return null;
			// The name comes from the source file name, so compressing the same file again
			// overwrites the earlier output.
			File file = new File(FileUtils.getDownloadFile(context), "upload_" + new File(imagePath).getName() + ".jpg");
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, percent, out);
			return file.getAbsolutePath();
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
			// The decoded bitmap is recycled after writing, since only the file is returned.
			if (bitmap != null)
				bitmap.recycle();
		}
	}
}
