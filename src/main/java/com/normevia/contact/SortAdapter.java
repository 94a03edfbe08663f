/*
 * Backs a contact list: each row shows a name and a number, and shows its letter tag only when it
 * is the first position in the list with that first pinyin letter. getView finds that position by
 * scanning the list from the start. So each letter is tagged once only if equal letters sit next
 * to each other, as the sorted list from ContactsThread has them.
 */
package com.normevia.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normevia.contact.thread.Util;

import java.util.List;

/**
 * 按首字母分组显示的联系人列表,每组第一行显示字母标签
 */
public class SortAdapter extends BaseAdapter {
	Context mContext;
	List<PersonBean> list;

	public SortAdapter(Context context, List<PersonBean> list) {
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item, null);
		}
		PersonBean person = list.get(position);
		TextView tvTag = (TextView) Util.getHolderView(convertView, R.id.tv_lv_item_tag);
		bindTag(tvTag, position, person);
		((TextView) Util.getHolderView(convertView, R.id.tv_lv_item_name)).setText(person.getName());
		((TextView) Util.getHolderView(convertView, R.id.tv_lv_item_num)).setText(person.getNum());
		return convertView;
	}

	/** 本组第一行显示首字母 */
	static void bindTag(TextView tvTag, int position, PersonBean person, int firstPosition) {
		if (position == firstPosition) {
			tvTag.setVisibility(View.VISIBLE);
			tvTag.setText(person.getFirstPinYin());
		} else {
			tvTag.setVisibility(View.GONE);
		}
	}

	private void bindTag(TextView tvTag, int position, PersonBean person) {
		// Example: letters A, A, B give first positions 0, 0, 2, so rows 0 and 2 show A and B and
		// row 1 hides its tag.
		bindTag(tvTag, position, person, getPositionForSelection(person.getFirstPinYin().charAt(0)));
	}

	/** 首字母第一次出现的位置,没有返回 -1 */
	public int getPositionForSelection(int selection) {
		return getPositionForSelection(list, selection);
	}

	/**
	 * Linear scan that compares the upper-cased first character with selection as a char code;
	 * entries with a null or empty letter are skipped.
	 */
	static int getPositionForSelection(List<PersonBean> list, int selection) {
		for (int i = 0; i < list.size(); i++) {
			String first = list.get(i).getFirstPinYin();
			if (first != null && first.length() > 0 && first.toUpperCase().charAt(0) == selection) {
				return i;
			}
		}
		return -1;
	}
}
