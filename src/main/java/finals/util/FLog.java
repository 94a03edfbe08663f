/*
 * Thin wrappers over android.util.Log; String.valueOf turns a null message into the text "null".
 */
package finals.util;

import android.util.Log;

/** 日志输出,默认标签"Finals" */
public class FLog {
	private static final String TAG = "Finals";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
