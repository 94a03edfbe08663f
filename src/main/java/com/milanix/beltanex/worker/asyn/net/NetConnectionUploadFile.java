/*
 * Uploads local files as multipart to a caller-given URL. PostData turns each path into a File and
 * hands the files to the base multipart post with no name-value fields. doInBackground then checks
 * every file before any network work and stops with an error naming the first file that fails the
 * check.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 网页发起的文件上传：把本地文件以multipart提交到网页给出的地址
 */
public class NetConnectionUploadFile extends NetConnectionThread {

	public NetConnectionUploadFile(Context mContext,
			com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
		super(mContext, true, true, "正在上传，请稍候...", mCallback);
	}

	public void PostData(String url, String[] paths) {
		super.PostData();
		List<File> files = new ArrayList<File>();
		// A null paths array throws here; an empty one posts with no files.
		for (String path : paths) {
			files.add(new File(path));
		}
		super.PostData(url, 1, new ArrayList<BaseNetConnection.NameValue>(), 0, files);
	}

	@Override
	protected BaseNetConnection.ResponseCode doInBackground(String... args) {
		for (File file : mFiles) {
			// isFile is false both for a missing path and for a directory, so either one ends the
			// upload with the not-found message.
			if (!file.isFile()) {
				BaseNetConnection.ResponseCode mCode = BaseNetConnection.ResponseCode.UnKnownError();
				mCode.setMessage("文件不存在：" + file.getName());
				return mCode;
			}
		}
		// Reached only when every file exists as a regular file.
		return super.doInBackground(args);
	}
}
