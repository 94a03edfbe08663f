/*
 * Reads every phone entry from the contacts provider on this background thread and turns each into
 * a PersonBean with a name, a normalized number and a pinyin letter. It then sorts the result and
 * hands it once to the callback on the main thread. StopThread sets a volatile flag that ends the
 * read loop and blocks delivery, and it also clears any delivery already posted.
 */
package com.normevia.contact.thread;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.normevia.contact.PersonBean;
import com.normevia.contact.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 后台读取手机通讯录(ContentResolver),按拼音排序后在主线程回调
 */
public class ContactsThread extends Thread {
	public interface ContactsCallBack {
		void CallBack(List<PersonBean> resultList);
	}

	Context mContext;
	ContactsCallBack mCallBack;
	volatile boolean isStop = false;
	Handler mHandler = new Handler(Looper.getMainLooper());

	public ContactsThread(Context context, ContactsCallBack callBack) {
		// Keeps the application context when one exists, so the running thread does not hold the
		// caller's context.
		mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
		mCallBack = callBack;
	}

	public void StopThread() {
		isStop = true;
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void run() {
		final List<PersonBean> list = new ArrayList<PersonBean>();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			Set<String> numbers = new HashSet<String>();
			while (cursor != null && cursor.moveToNext() && !isStop) {
				String name = cursor.getString(0);
				String num = cursor.getString(1);
				if (TextUtils.isEmpty(num)) {
					continue;
				}
				// Spaces and dashes are removed and a leading +86 is dropped, so "+86 138-0000"
				// becomes "1380000"; the first cursor row with a given normalized number wins and
				// later ones are skipped.
				num = num.replace(" ", "").replace("-", "");
				if (num.startsWith("+86")) {
					num = num.substring(3);
				}
				if (!numbers.add(num)) {
					continue;
				}
				PersonBean bean = new PersonBean();
				bean.setName(TextUtils.isEmpty(name) ? num : name);
				bean.setNum(num);
				bean.setPinYin(PinyinUtils.getPingYin(bean.getName()));
				// Letters outside A-Z, and names with no pinyin, go into the # group.
				String first = TextUtils.isEmpty(bean.getPinYin()) ? "#" : bean.getPinYin().substring(0, 1).toUpperCase();
				bean.setFirstPinYin(first.charAt(0) >= 'A' && first.charAt(0) <= 'Z' ? first : "#");
				list.add(bean);
			}
		} catch (Exception e) {
			// A failing query is only logged; whatever was read before it is still sorted and
			// delivered.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// "#" 排在最后,其余按拼音
		Collections.sort(list, new Comparator<PersonBean>() {
			@Override
			public int compare(PersonBean a, PersonBean b) {
				// Entries in # sort after all lettered ones, and pinyin strings order the rest;
				// the sort is stable, so entries with equal pinyin keep cursor order.
				boolean sa = "#".equals(a.getFirstPinYin()), sb = "#".equals(b.getFirstPinYin());
				if (sa != sb) {
					return sa ? 1 : -1;
				}
				return a.getPinYin().compareTo(b.getPinYin());
			}
		});
		if (!isStop) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Checked again here because StopThread may run after the post but before this
					// runs.
					if (!isStop && mCallBack != null) {
						mCallBack.CallBack(list);
					}
				}
			});
		}
	}
}
