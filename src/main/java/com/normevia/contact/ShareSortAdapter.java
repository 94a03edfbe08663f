/*
 * Backs the invite-friends list with two source lists and a selection. type picks what is shown: 0
 * shows every contact and marks the invited ones, and 1 shows only uninvited contacts with a
 * selection marker. selectList holds chosen PersonBean objects matched by equals, so each position
 * is resolved against the current list before an add, remove or check. Switching to any type other
 * than 1 clears the selection.
 */
package com.normevia.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normevia.contact.thread.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友列表:type 0 浏览全部(标出已邀请),type 1 只列未邀请的并可多选
 */
public class ShareSortAdapter extends BaseAdapter {
	Context mContext;
	List<PersonBean> allList;
	List<PersonBean> unInviteList;
	List<PersonBean> selectList = new ArrayList<PersonBean>();
	int type = 0;

	public ShareSortAdapter(Context context, List<PersonBean> allList, List<PersonBean> unInviteList) {
		mContext = context;
		this.allList = allList;
		this.unInviteList = unInviteList;
	}

	/**
	 * Every count, item and selection lookup goes through this method, so all of them follow the
	 * current type.
	 */
	private List<PersonBean> getList() {
		return type == 1 ? unInviteList : allList;
	}

	public void setType(int type) {
		this.type = type;
		if (type != 1) {
			// Leaving type 1 drops the selection, so stale picks never appear in the browse view.
			selectList.clear();
		}
		notifyDataSetChanged();
	}

	public int getType() {
		return type;
	}

	@Override
	public int getCount() {
		return getList().size();
	}

	@Override
	public Object getItem(int position) {
		return getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getSelectNumber() {
		return selectList.size();
	}

	public boolean isSelectAll() {
		// Compares sizes only, so it relies on the selection holding distinct rows of the current
		// list; an empty list never counts as all selected.
		return getCount() > 0 && selectList.size() == getCount();
	}

	public void setSelectAll(boolean selectAll) {
		selectList.clear();
		if (selectAll) {
			selectList.addAll(getList());
		}
		notifyDataSetChanged();
	}

	public boolean isSelected(int position) {
		return selectList.contains(getList().get(position));
	}

	/**
	 * The position refers to a row of the current list; adding the same person twice is ignored.
	 */
	public void inviteAdd(int position) {
		if (!isSelected(position)) {
			selectList.add(getList().get(position));
		}
	}

	public void inviteRemove(int position) {
		selectList.remove(getList().get(position));
	}

	/**
	 * Returns a copy, so later selection changes do not alter the list handed out.
	 */
	public ArrayList<PersonBean> toArrayList() {
		return new ArrayList<PersonBean>(selectList);
	}

	public int getPositionForSelection(int selection) {
		// Delegates to SortAdapter with the shown list, so the answer follows the current type.
		return SortAdapter.getPositionForSelection(getList(), selection);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, and each bound view is set again on every call, so no state
		// carries over from the previous row.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sharelist_item, null);
		}
		PersonBean person = getList().get(position);
		TextView tvTag = (TextView) Util.getHolderView(convertView, R.id.tv_lv_item_tag);
		// Requires a non-empty FirstPinYin, because charAt(0) throws on an empty string.
		SortAdapter.bindTag(tvTag, position, person, getPositionForSelection(person.getFirstPinYin().charAt(0)));
		((TextView) Util.getHolderView(convertView, R.id.tv_lv_item_name)).setText(person.getName());
		((TextView) Util.getHolderView(convertView, R.id.tv_lv_item_num)).setText(person.getNum());
		View select = Util.getHolderView(convertView, R.id.selectContact);
		// The marker views are optional. When present, the selection marker shows only in type 1,
		// and the invited marker only in type 0 for invited contacts.
		if (select != null) {
			select.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
			select.setSelected(isSelected(position));
		}
		View invited = Util.getHolderView(convertView, R.id.view_invited);
		if (invited != null) {
			invited.setVisibility(type == 0 && person.getInvited() ? View.VISIBLE : View.GONE);
		}
		return convertView;
	}
}
