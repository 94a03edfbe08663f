/*
 * Locates the download directory and the private app directory, and reads or copies whole files.
 * readFileContent loads a file fully into memory as UTF-8. copy streams an input into a file and
 * removes the file if the copy fails.
 */
package com.alvirel.common;

import android.content.Context;

import com.milanix.beltanex.lib.util.DeviceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.InputStream;
import java.io.FileOutputStream;

/** 下载目录、应用缓存目录与文件读取 */
public class FileUtils {

	/** 下载文件(图片、apk、视频)的保存目录 */
	public static File getDownloadFile(Context context) {
		return DeviceUtils.getRootFile(context);
	}

	/** 应用私有目录,存放接口缓存 */
	public static File getAppFile(Context context) {
		File file = context.getFilesDir();
		// Creates the files directory when it is missing; the result of mkdirs is not checked.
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
			// result is set only after the loop ends, so a read error partway through returns ""
			// rather than partial text.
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

	/** 把输入流全部写到target(写完关闭输入流);失败时删除写了一半的target */
	public static boolean copy(InputStream in, File target) {
		OutputStream out = null;
		try {
			// An existing target is overwritten from the start.
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Removes the partial file so that a failed copy leaves no truncated target.
			target.delete();
			return false;
		} finally {
			try {
				// The input stream is closed on success and on failure alike, so callers must not
				// reuse it.
				in.close();
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
