/*
 * Runs one blocking HTTP request per Request call through a shared OkHttp client and turns the
 * outcome into a ResponseCode. The request shape is chosen in this order: a multipart POST when
 * files are given, a GET with query parameters for type 0, otherwise a form POST. File results are
 * streamed by SaveFile into a .tmp file that is renamed when complete, with optional Range resume.
 * The call in flight is kept in mCall so Cancel from another thread can abort it. Exceptions do
 * not escape Request; they come back as ResponseCode values.
 */
package com.alvirel.netlib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

import org.json.JSONObject;

/**
 * HTTP引擎：共享OkHttpClient，表单POST、文件上传（multipart）、GET及断点续传下载，并把回复解析为ResponseCode。
 */
public class BaseNetConnection {

	/** 请求方式：GET */
	public static final int TYPE_GET = 0;
	/** 返回类型：0 JSON，1 原始文本，2 文件 */
	public static final int RESULT_TEXT = 1;
	/**
	 * There is no constant for JSON. Request treats any resultType other than 1 or 2 as JSON.
	 */
	public static final int RESULT_FILE = 2;
	/** 上传文件的表单字段名 */
	public static final String FILE_FIELD = "file";

	/**
	 * Built lazily on first use. The long client is derived from the short one with newBuilder, so
	 * it differs only in its 5-minute read timeout.
	 */
	private static OkHttpClient mClient;
	private static OkHttpClient mLongClient;

	protected Context mContext;
	protected OkHttpClient mHttpClient;
	/**
	 * volatile so that Cancel on another thread sees the call set by the thread running Request.
	 */
	private volatile Call mCall;

	/** 传输进度（百分比，0上传/1下载） */
	public interface ProgressListener {
		void onProgress(int percent, int kind);
	}

	public BaseNetConnection(Context mContext, OkHttpClient mHttpClient) {
		this.mContext = mContext;
		// A null client falls back to the shared short-timeout client.
		this.mHttpClient = mHttpClient != null ? mHttpClient : getInstance(mContext, false);
	}

	/**
	 * 共享的OkHttpClient
	 * @param isLongTime true 用于大文件下载（读超时更长）
	 */
	public static synchronized OkHttpClient getInstance(Context context, boolean isLongTime) {
		// Because the method is synchronized, concurrent first calls still build a single client
		// of each kind.
		if (mClient == null) {
			mClient = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();
		}
		if (!isLongTime) {
			return mClient;
		}
		if (mLongClient == null) {
			mLongClient = mClient.newBuilder().readTimeout(5, TimeUnit.MINUTES).build();
		}
		return mLongClient;
	}

	/** 每个请求的公共请求头，由应用覆盖 */
	public void InitHead(Request.Builder requestBuilder) {
	}

	protected void reportError(Context mContext, Exception e) {
		Log.e("BaseNetConnection", "request failed", e);
	}

	/** 是否正在使用系统代理 */
	protected boolean IsUseProxy(Context mContext) {
		// Only the http.proxyHost system property is checked.
		return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
	}

	public void Cancel() {
		// The field is copied to a local first because Request's finally block may null it at the
		// same moment. A cancelled call makes execute throw, and that ends in Request's catch.
		Call call = mCall;
		if (call != null) {
			call.cancel();
		}
	}

	/**
	 * 发送请求
	 * @param type 0 GET（参数拼到URL），1 POST表单；files不为null时一律multipart POST
	 * @param resultType 0 JSON，1 原始文本，2 写入localPath（needSeek时从seekSize续传）
	 */
	public ResponseCode Request(String url, int type, List<NameValue> params, int resultType,
			List<File> files, String localPath, boolean needSeek, long seekSize,
			ProgressListener listener) {
		// Checked before anything is built, so no request is sent. It returns state 0 and code 0
		// with a warning message.
		if (IsUseProxy(mContext)) {
			ResponseCode code = new ResponseCode(0, "检测到您正在使用代理上网，可能影响到您的账号安全性，请关闭代理上网以保证您的账号安全");
			code.setCode(0);
			return code;
		}
		Response response = null;
		try {
			Request.Builder builder = new Request.Builder();
			try {
				InitHead(builder);
			} catch (Exception e) {
				// 个别请求头取值失败时仍发送请求，由服务器判断
				reportError(mContext, e);
			}
			// Files take precedence over type, so type is only used when files is null. Any type
			// other than 0 becomes a form POST.
			if (files != null) {
				builder.url(url).post(getMultipartBody(params, files, listener));
			} else if (type == TYPE_GET) {
				HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
				if (params != null) {
					for (NameValue nv : params) {
						urlBuilder.addQueryParameter(nv.getName(), nv.getValue());
					}
				}
				builder.url(urlBuilder.build()).get();
			} else {
				FormBody.Builder form = new FormBody.Builder();
				if (params != null) {
					for (NameValue nv : params) {
						// Null values are sent as empty strings in both form and multipart bodies.
						form.add(nv.getName(), nv.getValue() == null ? "" : nv.getValue());
					}
				}
				builder.url(url).post(form.build());
			}
			// Range is added only for file results with needSeek and a positive offset. For
			// example, seekSize 4000 sends "bytes=4000-".
			if (resultType == RESULT_FILE && needSeek && seekSize > 0) {
				builder.header("Range", "bytes=" + seekSize + "-");
			}
			// Stored so that Cancel can reach the call. It is cleared again in finally.
			mCall = mHttpClient.newCall(builder.build());
			response = mCall.execute();
			if (resultType == RESULT_FILE) {
				// SaveFile checks the status itself. The offset is passed only when needSeek is
				// set.
				return SaveFile(response, localPath, needSeek ? seekSize : 0, listener);
			}
			// The body is read before the status check. A non-2xx reply becomes state -1, code -1
			// with the HTTP code in the message.
			String text = response.body() == null ? "" : response.body().string();
			if (!response.isSuccessful()) {
				ResponseCode code = new ResponseCode(-1, "服务器错误(" + response.code() + ")");
				code.setCode(-1);
				return code;
			}
			ResponseCode code = new ResponseCode(1, "");
			// Text mode returns state 1, code 1 and the raw text without parsing.
			if (resultType == RESULT_TEXT) {
				code.setCode(1);
				code.setResult(text);
				return code;
			}
			JSONObject json;
			try {
				json = new JSONObject(text);
			} catch (Exception e) {
				reportError(mContext, e);
				// Text that is not valid JSON gives state -2 and code -2.
				return ResponseCode.getJsonError();
			}
			code.setJsonObject(json);
			// After a successful parse, state is 1 and code comes from the reply's State field, or
			// 0 when it is missing. A JSON reply without State therefore fails
			// IsResultServerSuccess.
			code.setCode(json.optInt("State", 0));
			code.setMessage(json.optString("Msg", ""));
			code.setResult(text);
			return code;
		} catch (Exception e) {
			reportError(mContext, e);
			ResponseCode code = new ResponseCode(-1, "网络连接失败，请检查网络");
			code.setCode(-1);
			return code;
		} finally {
			// This also runs after the early returns, so the response is closed and mCall cleared
			// on every path that executed a call.
			mCall = null;
			if (response != null) {
				response.close();
			}
		}
	}

	private RequestBody getMultipartBody(List<NameValue> params, List<File> files, final ProgressListener listener) {
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if (params != null) {
			for (NameValue nv : params) {
				builder.addFormDataPart(nv.getName(), nv.getValue() == null ? "" : nv.getValue());
			}
		}
		// Each file becomes its own part under the same field name, with its file name and a
		// generic binary type.
		for (File file : files) {
			builder.addFormDataPart(FILE_FIELD, file.getName(),
					RequestBody.create(MediaType.parse("application/octet-stream"), file));
		}
		final MultipartBody body = builder.build();
		// With no listener, the plain multipart body is sent unwrapped.
		if (listener == null) {
			return body;
		}
		// 包一层以统计已写出的字节，回报上传百分比
		return new RequestBody() {
			@Override
			public MediaType contentType() {
				return body.contentType();
			}

			@Override
			public long contentLength() throws IOException {
				return body.contentLength();
			}

			@Override
			public void writeTo(BufferedSink sink) throws IOException {
				final long total = contentLength();
				// The counters belong to the sink created in each writeTo, so a repeated write
				// starts again from 0.
				BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
					long written = 0;
					int last = -1;

					@Override
					public void write(Buffer source, long byteCount) throws IOException {
						super.write(source, byteCount);
						written += byteCount;
						// Progress is reported only when the integer percent changes. For example,
						// 8192 of 200000 bytes gives 4%. If the total length is unknown, the
						// percent stays 0.
						int percent = total > 0 ? (int) (written * 100 / total) : 0;
						if (percent != last) {
							last = percent;
							listener.onProgress(percent, 0);
						}
					}
				});
				body.writeTo(counting);
				// counting is a buffer over the forwarding sink. Without this flush, the last
				// bytes would not reach the real sink or the count.
				counting.flush();
			}
		};
	}

	/** 下载到localPath+".tmp"，完成后改名为localPath */
	private ResponseCode SaveFile(Response response, String localPath, long seekSize,
			ProgressListener listener) throws IOException {
		// 206 counts as successful. Any other failing status, or a missing body, returns state -1,
		// code -1.
		if (!response.isSuccessful() || response.body() == null) {
			ResponseCode code = new ResponseCode(-1, "下载失败(" + response.code() + ")");
			code.setCode(-1);
			return code;
		}
		File target = new File(localPath);
		File tmp = new File(localPath + ".tmp");
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		// 服务器不支持Range（返回200）时从头下载
		if (response.code() != 206) {
			// A full 200 reply means the body starts at byte 0, so the offset is dropped and the
			// temporary file is rewritten from the start.
			seekSize = 0;
		}
		ResponseBody body = response.body();
		// total = bytes still to come + bytes already held. For example, an offset of 4000 with
		// contentLength 6000 gives 10000, and after another 1000 bytes the progress is 50%. An
		// unknown length gives -1, and no progress is reported.
		long total = body.contentLength() > 0 ? body.contentLength() + seekSize : -1;
		InputStream in = body.byteStream();
		RandomAccessFile out = new RandomAccessFile(tmp, "rw");
		try {
			// The temporary file is cut to the resume point, so writing continues exactly after
			// seekSize, and a zero offset empties it.
			out.setLength(seekSize);
			out.seek(seekSize);
			byte[] buf = new byte[8192];
			long done = seekSize;
			int last = -1;
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				done += len;
				if (listener != null && total > 0) {
					int percent = (int) (done * 100 / total);
					if (percent != last) {
						last = percent;
						listener.onProgress(percent, 1);
					}
				}
			}
		} finally {
			// Both streams are closed even if a read fails. The exception then reaches Request's
			// catch, and the .tmp file is left in place.
			out.close();
			in.close();
		}
		if (target.exists()) {
			// The old target is removed first so that the rename can take its place.
			target.delete();
		}
		if (!tmp.renameTo(target)) {
			// A failed rename returns state -1, code -1, and the downloaded data stays in the .tmp
			// file.
			ResponseCode code = new ResponseCode(-1, "保存文件失败");
			code.setCode(-1);
			return code;
		}
		ResponseCode code = new ResponseCode(1, "下载成功");
		code.setCode(1);
		return code;
	}

	/** 把回复原文写入缓存文件 */
	public static void SaveCache(String cachePath, String text) {
		// An empty path or null text writes nothing. Otherwise the file is overwritten with the
		// UTF-8 text, and errors are only printed.
		if (TextUtils.isEmpty(cachePath) || text == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(cachePath);
			out.write(text.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 表单参数 */
	public static class NameValue {
		String name;
		String value;

		public NameValue(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * 请求结果：state 传输/解析结果（1 收到JSON回复），code 服务器结果（回复的State），message 回复的Msg
	 */
	public static class ResponseCode {
		/**
		 * state and code both start at 0. The factory helpers below give them the same value: 1
		 * for success, and -2 or -3 for the errors. UnKnownError leaves code at 0.
		 */
		int state = 0;
		int code = 0;
		String message = "";
		JSONObject jsonObject;
		/**
		 * Raw reply text. Empty unless text or JSON mode stored it.
		 */
		String result = "";

		public ResponseCode(int state, String message) {
			this.state = state;
			this.message = message;
		}

		public static ResponseCode getSuccessResponse() {
			ResponseCode code = new ResponseCode(1, "");
			code.setCode(1);
			return code;
		}

		public static ResponseCode UnKnownError() {
			return new ResponseCode(0, "未知错误");
		}

		public static ResponseCode getJsonError() {
			ResponseCode code = new ResponseCode(-2, "数据解析失败");
			code.setCode(-2);
			return code;
		}

		public static ResponseCode getEncryptError() {
			ResponseCode code = new ResponseCode(-3, "数据加密失败");
			code.setCode(-3);
			return code;
		}

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public JSONObject getJsonObject() {
			return jsonObject;
		}

		public void setJsonObject(JSONObject jsonObject) {
			this.jsonObject = jsonObject;
		}

		/** 回复原文 */
		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}
	}
}
