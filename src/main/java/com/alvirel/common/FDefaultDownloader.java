package com.alvirel.common;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 图片加载库使用的下载器:把图片地址的内容写入输出流,返回写入的字节数,失败返回-1 */
public class FDefaultDownloader {
	private static final int TIMEOUT = 15 * 1000;

	public long downloadToStream(String uri, OutputStream outputStream) {
		HttpURLConnection connection = null;
		InputStream in = null;
		long total = -1;
		try {
			connection = (HttpURLConnection) new URL(uri).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			in = connection.getInputStream();
			byte[] buffer = new byte[4096];
			int len;
			total = 0;
			while ((len = in.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
				total += len;
			}
			outputStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
			total = -1;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return total;
	}
}
