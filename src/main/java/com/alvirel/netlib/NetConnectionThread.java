/*
 * Wraps BaseNetConnection in an AsyncTask. PostData stores the request fields and runs the task on
 * the thread pool. doInBackground performs the request, pads it to miniWaitTime, and for JSON
 * results runs FilterParse then ParseData and caches successful replies. onPostExecute then calls
 * onSuccess or onFailure on the main thread. An optional progress dialog is shown before the
 * request and dismissed on completion or cancel, and cancelling it calls StopThread. PostDataSyn
 * follows the same request path on the caller's thread, without dialog or callback.
 */
package com.alvirel.netlib;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.alvirel.common.dialog.BaseProgressDialog;

import java.io.File;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * 网络请求线程：后台执行请求，ParseJson → FilterParse → 成功时ParseData，结果回调FRequestCallBack；可显示等待框。
 */
public class NetConnectionThread extends AsyncTask<String, Integer, BaseNetConnection.ResponseCode> {

	/** 请求回调（主线程） */
	public interface FRequestCallBack {
		void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode);

		void onFailure(Object connection, BaseNetConnection.ResponseCode mCode);

		void onCanceled(Object connection);
	}

	protected Context mContext;
	protected boolean isShowProgress;
	protected boolean isCancelable;
	protected String waitText;
	protected FRequestCallBack mCallback;
	protected BaseNetConnection mBaseNetConnection;
	protected BaseProgressDialog mBaseProgressDialog;

	/** 请求地址 */
	protected String url = "";
	/** 0 GET，1 POST */
	protected int mMethod = 1;
	protected List<BaseNetConnection.NameValue> params;
	/** 0 JSON，1 原始文本，2 文件 */
	protected int resultType = 0;
	protected List<File> mFiles;
	/** JSON请求时为缓存文件路径，下载时为保存路径 */
	protected String cacheFile = "";
	protected boolean needSeek = false;
	protected long seekSize = 0;
	/** 最短等待时间（毫秒），回复过快时补足，便于刷新动画显示完整 */
	long miniWaitTime = 0;

	public NetConnectionThread(Context mContext, boolean isShowProgress, boolean isCancelable,
			String waitText, FRequestCallBack mCallback, OkHttpClient client) {
		this.mContext = mContext;
		this.isShowProgress = isShowProgress;
		this.isCancelable = isCancelable;
		this.waitText = waitText;
		this.mCallback = mCallback;
		// Init is called from the constructor, so an override runs before the subclass's own field
		// initializers.
		Init(mContext, client);
	}

	protected void Init(Context mContext, OkHttpClient client) {
		mBaseNetConnection = new BaseNetConnection(mContext, client);
	}

	/** 由子类覆盖，组织参数后调用带参数的PostData */
	public void PostData() {
	}

	public void PostData(String url, int type, List<BaseNetConnection.NameValue> params) {
		// Defaults are JSON results, no files and no cache path.
		PostData(url, type, params, 0, null, "");
	}

	public void PostData(String url, int type, List<BaseNetConnection.NameValue> params, int resultType,
			List<File> files) {
		PostData(url, type, params, resultType, files, "");
	}

	public void PostData(String url, int type, List<BaseNetConnection.NameValue> params, int resultType,
			List<File> files, String cachePath) {
		SetRequest(url, type, params, resultType, files, cachePath);
		// The thread pool executor lets tasks run side by side. As an AsyncTask, each instance can
		// be executed only once.
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public BaseNetConnection.ResponseCode PostDataSyn(String url, int type, List<BaseNetConnection.NameValue> params) {
		return PostDataSyn(url, type, params, 0, null, "");
	}

	public BaseNetConnection.ResponseCode PostDataSyn(String url, int type, List<BaseNetConnection.NameValue> params,
			int resultType) {
		return PostDataSyn(url, type, params, resultType, null, "");
	}

	/** 在调用线程上执行请求并返回结果，不走回调 */
	public BaseNetConnection.ResponseCode PostDataSyn(String url, int type, List<BaseNetConnection.NameValue> params,
			int resultType, List<File> files, String cachePath) {
		SetRequest(url, type, params, resultType, files, cachePath);
		// doInBackground is called directly, so there is no dialog, no callback, and the minimum
		// wait still applies. The call blocks, so it belongs off the main thread.
		return doInBackground(url);
	}

	private void SetRequest(String url, int type, List<BaseNetConnection.NameValue> params, int resultType,
			List<File> files, String cachePath) {
		this.url = url;
		this.mMethod = type;
		this.params = params;
		this.resultType = resultType;
		this.mFiles = files;
		// A null path becomes empty, which makes SaveCache skip writing.
		this.cacheFile = cachePath == null ? "" : cachePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setMiniWaitTime(long miniWaitTime) {
		this.miniWaitTime = miniWaitTime;
	}

	public void setNeedSeek(boolean needSeek) {
		this.needSeek = needSeek;
	}

	public void setSeekSize(long seekSize) {
		this.seekSize = seekSize;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is shown only for a live Activity context. Failures while showing it are
		// printed and the request still runs.
		if (isShowProgress && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
			try {
				mBaseProgressDialog = new BaseProgressDialog(mContext, waitText, 0);
				mBaseProgressDialog.setCancelable(isCancelable);
				mBaseProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the dialog stops both the task and the HTTP call.
						StopThread();
					}
				});
				mBaseProgressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected BaseNetConnection.ResponseCode doInBackground(String... args) {
		long start = SystemClock.elapsedRealtime();
		BaseNetConnection.ResponseCode mCode = Request();
		// The elapsed time uses a monotonic clock. For example, a miniWaitTime of 800 with a 300
		// ms request sleeps 500 ms. A cancelled task skips the sleep.
		long rest = miniWaitTime - (SystemClock.elapsedRealtime() - start);
		if (rest > 0 && !isCancelled()) {
			SystemClock.sleep(rest);
		}
		return mCode;
	}

	private BaseNetConnection.ResponseCode Request() {
		BaseNetConnection.ResponseCode mCode = mBaseNetConnection.Request(url, mMethod, params, resultType, mFiles,
				cacheFile, needSeek, seekSize, new BaseNetConnection.ProgressListener() {
					@Override
					public void onProgress(int percent, int kind) {
						// Values arrive in onProgressUpdate as percent, then kind (0 upload, 1
						// download).
						publishProgress(percent, kind);
					}
				});
		// Only JSON replies that were received (state 1) are parsed. Text, file results and
		// failures are returned unchanged.
		if (resultType != 0 || mCode.getState() != 1) {
			return mCode;
		}
		mCode = ParseJson(mCode);
		if (IsResultSuccess(mCode)) {
			// The cache is written only on full success, and it holds whatever result text mCode
			// carries after ParseData.
			BaseNetConnection.SaveCache(cacheFile, mCode.getResult());
		}
		return mCode;
	}

	/** 收到JSON回复后的处理：先FilterParse，成功时ParseData */
	protected BaseNetConnection.ResponseCode ParseJson(BaseNetConnection.ResponseCode mCode) {
		mCode = FilterParse(mCode);
		if (IsResultSuccess(mCode)) {
			try {
				mCode = ParseData(mCode);
			} catch (Exception e) {
				mBaseNetConnection.reportError(mContext, e);
				// An exception thrown by ParseData becomes state -2, code -2.
				mCode = BaseNetConnection.ResponseCode.getJsonError();
			}
		}
		return mCode;
	}

	/** 通用返回码处理，由应用覆盖 */
	protected BaseNetConnection.ResponseCode FilterParse(BaseNetConnection.ResponseCode mCode) {
		return mCode;
	}

	/** 解析Body，由子类覆盖 */
	protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
		return mCode;
	}

	@Override
	protected void onPostExecute(BaseNetConnection.ResponseCode result) {
		super.onPostExecute(result);
		DismissDialog();
		if (mCallback != null) {
			// Success needs both state 1 and code 1. Everything else goes to onFailure. After a
			// cancel, AsyncTask calls onCancelled instead of this method.
			if (IsResultSuccess(result)) {
				mCallback.onSuccess(this, result);
			} else {
				mCallback.onFailure(this, result);
			}
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		DismissDialog();
		if (mCallback != null) {
			mCallback.onCanceled(this);
		}
	}

	private void DismissDialog() {
		if (mBaseProgressDialog != null) {
			try {
				mBaseProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Nulled so that a second dismiss from StopThread and onCancelled does nothing.
			mBaseProgressDialog = null;
		}
	}

	/** 停止请求 */
	public void StopThread() {
		// cancel(true) marks the task and interrupts its thread. The HTTP call is aborted
		// separately through BaseNetConnection.Cancel.
		cancel(true);
		if (mBaseNetConnection != null) {
			mBaseNetConnection.Cancel();
		}
		DismissDialog();
	}

	/** 收到了回复（state 1） */
	public static boolean IsResultNetSuccess(BaseNetConnection.ResponseCode mCode) {
		return mCode != null && mCode.getState() == 1;
	}

	/** 服务器返回成功（code 1） */
	public static boolean IsResultServerSuccess(BaseNetConnection.ResponseCode mCode) {
		return mCode != null && mCode.getCode() == 1;
	}

	public static boolean IsResultSuccess(BaseNetConnection.ResponseCode mCode) {
		// True only for a non-null result that was both received and accepted by the server.
		return IsResultNetSuccess(mCode) && IsResultServerSuccess(mCode);
	}
}
