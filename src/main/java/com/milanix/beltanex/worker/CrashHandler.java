/*
 * Records uncaught exceptions before passing them on. Init installs this handler as the
 * process-wide default and remembers the previous one. uncaughtException logs the error, appends
 * an entry to crash.log (timestamp, thread name, version name and stack trace), then hands the
 * exception to the remembered handler.
 */
package com.milanix.beltanex.worker;

import android.content.Context;
import android.util.Log;

import com.alvirel.common.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把异常写入应用目录下的 crash.log，再交给系统原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	Context mContext;
	Thread.UncaughtExceptionHandler mDefaultHandler;

	public CrashHandler(Context context) {
		// Keeps the application context because the handler lives for the whole process, not for
		// one screen.
		mContext = context.getApplicationContext();
	}

	public void Init() {
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 重复初始化时不叠加
		if (mDefaultHandler instanceof CrashHandler)
			mDefaultHandler = ((CrashHandler) mDefaultHandler).mDefaultHandler;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("Finals", "程序异常退出", ex);
		PrintWriter writer = null;
		// Any failure while writing the log is only printed, so the remembered handler below still
		// runs.
		try {
			File file = new File(FileUtils.getAppFile(mContext), "crash.log");
			writer = new PrintWriter(new FileWriter(file, true));
			writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())
					+ " " + thread.getName() + " " + BuildConfig.VERSION_NAME);
			ex.printStackTrace(writer);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writer != null)
				writer.close();
		}
		if (mDefaultHandler != null)
			mDefaultHandler.uncaughtException(thread, ex);
	}
}
