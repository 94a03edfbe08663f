/*
 * Downloads a given URL to a given cache file, either through the asynchronous PostData or through
 * PostDataSyn, which returns the response code. The request type passed at construction is kept so
 * the callback can tell which download finished.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;

import java.io.File;

/**
 * 执行任务
 */
public class NetConnectionDownloadTask extends NetConnectionThread {

	int requestType;

	public NetConnectionDownloadTask(Context mContext, FRequestCallBack mCallback, int requestType) {
		super(mContext, false, false, "", mCallback);
		this.requestType = requestType;
	}

	public void PostData(String url, File cacheFile) {
		super.PostData(url, 0, null, 2, null, cacheFile.getAbsolutePath());
	}

	public BaseNetConnection.ResponseCode PostDataSyn(String url, File cacheFile) {
		return super.PostDataSyn(url, 0, null, 2, null, cacheFile.getAbsolutePath());
	}

	/**
	 * Returns the inherited cacheFile field as a path string.
	 */
	public String getDownloadFile() {
		return cacheFile;
	}

	public int getRequestType() {
		return requestType;
	}

}
