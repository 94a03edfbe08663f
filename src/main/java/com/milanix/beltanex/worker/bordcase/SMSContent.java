/*
 * Watches the SMS store and, on each change notification, reads the body of the newest inbox
 * message. If the body contains the keyword, or no keyword was given, the first run of 4 to 6
 * digits is sent to the handler as a what-0 message. mLastCode suppresses repeats, so repeated
 * callbacks for the same message deliver its code once.
 */
package com.milanix.beltanex.worker.bordcase;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信监听：收到含有关键字的短信时取出验证码，以 what=0、obj=验证码 发给 handler
 */
public class SMSContent extends ContentObserver {
	/**
	 * The lookarounds stop a match inside a longer number. In "order 1234567 code 8842", every
	 * window of the seven digits fails, and 8842 matches.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");
	Handler mHandler;
	Activity mActivity;
	String mKeyWord;
	String mLastCode;

	public SMSContent(Handler handler, Activity activity, String keyWord) {
		super(handler);
		mHandler = handler;
		mActivity = activity;
		mKeyWord = keyWord;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = null;
		try {
			// Only the body column is requested and rows are sorted newest first, so the first row
			// is the latest message.
			cursor = mActivity.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] { "body" }, null, null, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				String body = cursor.getString(0);
				// A null body, or a body lacking a non-empty keyword, ends the callback without
				// sending a message; the finally block still closes the cursor.
				if (body == null || (!TextUtils.isEmpty(mKeyWord) && !body.contains(mKeyWord)))
					return;
				Matcher matcher = CODE.matcher(body);
				if (matcher.find()) {
					String code = matcher.group();
					// Only a code that differs from the last one delivered is sent.
					if (!code.equals(mLastCode)) {
						mLastCode = code;
						Message msg = mHandler.obtainMessage(0, code);
						mHandler.sendMessage(msg);
					}
				}
			}
		} catch (Exception e) {
			// Query errors, such as a denied SMS read permission, are only printed.
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
}
