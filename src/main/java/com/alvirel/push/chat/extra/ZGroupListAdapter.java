/*
 * A ListView adapter for the no-speak screen. Each row shows a member's avatar, name, optional job
 * number and a switch that is selected when getIsAllowSpeak is 1. The first row of each letter
 * group also gets a header with the count from the shared mNameNum map. That header logic depends
 * on the activity having sorted the list by first pinyin, so the first matching index marks where
 * a group starts. Tapping a switch reads the row position from its tag and calls the activity's
 * ChangeSwitch.
 */
package com.alvirel.push.chat.extra;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milanix.beltanex.lib.util.DeviceUtils;
import com.alvirel.push.chat.GroupMemberModel;
import com.alvirel.push.chat.UUGroupNotAllowTalkActivity;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.worker.R;

import finals.view.SwitchView;

import java.util.List;
import java.util.Map;

public class ZGroupListAdapter extends BaseAdapter implements View.OnClickListener {
	UUGroupNotAllowTalkActivity activity;
	List<GroupMemberModel> lists;
	Map<String, Integer> mNameNum;
	FImageLoader mFImageLoader;

	public ZGroupListAdapter(UUGroupNotAllowTalkActivity activity,
			List<GroupMemberModel> lists, Map<String, Integer> NameNum,
			FImageLoader mFImageLoader) {
		this.activity = activity;
		this.lists = lists;
		this.mNameNum = NameNum;
		this.mFImageLoader = mFImageLoader;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	/**
	 * Returns the position itself rather than the member model.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows without a tag are inflated fresh instead of reused.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_noallow_speak, null);
		}
		GroupMemberModel item = lists.get(position);

		TextView tv_tag = (TextView) DeviceUtils.getHolderView(convertView,
				R.id.tv_lv_item_tag);
		View user_head = DeviceUtils.getHolderView(convertView,
				R.id.user_head);
		TextView user_name = (TextView) DeviceUtils.getHolderView(convertView,
				R.id.user_name);
		TextView user_no = (TextView) DeviceUtils.getHolderView(convertView,
				R.id.user_no);
		SwitchView mSwitchView = (SwitchView) DeviceUtils.getHolderView(convertView,
				R.id.switch_button);
		mSwitchView.setOnClickListener(this);

		// Emptiness is checked on getPinYin, but the character is taken from getFirstPinYin. With
		// an empty pinyin, selection stays 0 and no header matches it.
		String pinyinString = item.getPinYin();
		int selection = 0;
		if (!TextUtils.isEmpty(pinyinString)) {
			selection = item.getFirstPinYin().charAt(0);
		}
		// Example: first pinyin "L" gives selection 76. The header "L(2)" shows only on the first
		// row whose first letter upper-cases to 'L'.
		int positionForSelection = getPositionForSelection(selection);

		if (position == positionForSelection) {
			tv_tag.setVisibility(View.VISIBLE);
			tv_tag.setText(item.getFirstPinYin());
			if (mNameNum != null) {
				if (mNameNum.containsKey(item.getFirstPinYin())) {
					tv_tag.append("("
							+ String.valueOf(mNameNum.get(item.getFirstPinYin()))
							+ ")");
				} else {
					tv_tag.append("(0)");
				}
			}
		} else {
			tv_tag.setVisibility(View.GONE);
		}
		if (mFImageLoader != null) {
			mFImageLoader.display(user_head, item.getDriverPhoto());
		}
		if(user_name != null)
		{
			user_name.setText(item.getDriverName());
		}
		if(user_no != null)
		{
			if(!TextUtils.isEmpty(item.getJobNumber()))
			{
				user_no.setVisibility(View.VISIBLE);
				user_no.setText(item.getJobNumber());
			}else{
				user_no.setVisibility(View.GONE);
			}
		}
		if (item.getIsAllowSpeak() == 1) {
			mSwitchView.setSelected(true);
		} else {
			mSwitchView.setSelected(false);
		}
		// The row position is stored as the switch's tag so onClick can find the member.
		mSwitchView.setTag(position);
		mSwitchView.setOnClickListener(this);
		return convertView;
	}

	/**
	 * Linear scan that upper-cases each list entry's first letter but not the requested value;
	 * returns -1 when no row matches.
	 */
	public int getPositionForSelection(int selection) {
		for (int i = 0; i < lists.size(); i++) {
			String Fpinyin = lists.get(i).getFirstPinYin();
			if (TextUtils.isEmpty(Fpinyin)) {
				continue;
			}
			char first = Fpinyin.toUpperCase().charAt(0);
			if (first == selection) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onClick(View v) {
		if(v != null && v.getTag() !=null)
		{
			int position = 0;
			try {
				// If the tag is not an Integer, the exception is printed and position stays 0.
				position = (Integer) v.getTag();
			} catch (Exception e) {
				e.printStackTrace();
			}
			GroupMemberModel item = lists.get(position);
			int action = 0;
			// A selected (allowed) switch sends action 0, and an unselected one sends 1.
			if (v.isSelected()) {
				action = 0;
			} else {
				action = 1;
			}
			activity.ChangeSwitch(item, action);
		}
		
	}
}
