/*
 * Shows address beans in a list with an initial-letter header on the first row of each letter
 * group, and reports the bean of a tapped row to an OnItemSelectListener. UpdateData copies the
 * caller's list into mBeanList, which the inner adapter reads for counts, rows and header
 * positions. In the layout editor no adapter is set and mBeanList stays null.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.milanix.beltanex.lib.util.DeviceUtils;
import com.milanix.beltanex.worker.AddressDBUtils;
import com.milanix.beltanex.worker.R;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressListView extends ListView implements
		AdapterView.OnItemClickListener {

	Context mContext;
	List<AddressDBUtils.AddressBean> mBeanList;
	SelectAddrListAdapter mAdapter;
	OnItemSelectListener mOnItemSelectListener;

	public SelectAddressListView(Context context) {
		this(context, null);
	}

	public SelectAddressListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitAdapter(context);
	}

	private void InitAdapter(Context context) {
		if (isInEditMode()) {
			return;
		}
		mContext = context;
		mBeanList = new ArrayList<AddressDBUtils.AddressBean>();
		mAdapter = new SelectAddrListAdapter();
		setAdapter(mAdapter);
		setOnItemClickListener(this);
	}

	/**
	 * Copies rather than keeps the given list, so later changes to the caller's list are not seen
	 * until the next call; it needs mBeanList, which is null in edit mode.
	 */
	public void UpdateData(List<AddressDBUtils.AddressBean> beanList) {
		mBeanList.clear();
		mBeanList.addAll(beanList);
		mAdapter.notifyDataSetChanged();
	}

	class SelectAddrListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mBeanList.size();
		}

		@Override
		public Object getItem(int position) {
			return mBeanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused only when it carries a tag; otherwise a fresh row is
			// inflated.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_select_address, null);
			}
			AddressDBUtils.AddressBean bean = mBeanList.get(position);

			TextView tv_first_py = (TextView) DeviceUtils.getHolderView(convertView,
					R.id.tv_first_py);
			// The header shows only on the first row with this uppercase initial. Example:
			// initials A, B, B give rows 0 and 1 a visible header and row 2 none; INVISIBLE keeps
			// the header's space so names stay aligned. Each bean's first pinyin must be
			// non-empty, or charAt(0) throws.
			int selection = bean.getFirstPinYin().toUpperCase().charAt(0);
			int positionForSelection = getPositionForSelection(selection);
			if (position == positionForSelection) {
				tv_first_py.setText(bean.getFirstPinYin());
				tv_first_py.setVisibility(TextView.VISIBLE);
			} else {
				tv_first_py.setVisibility(TextView.INVISIBLE);
			}

			TextView tv_address_name = (TextView) DeviceUtils.getHolderView(convertView,
					R.id.tv_address_name);
			tv_address_name.setText(bean.getName());
			return convertView;
		}

		/**
		 * Linear scan returning the first index whose uppercase initial equals selection, or -1
		 * when none does.
		 */
		public int getPositionForSelection(int selection) {
			for (int i = 0; i < mBeanList.size(); i++) {
				String Fpinyin = mBeanList.get(i).getFirstPinYin();
				char first = Fpinyin.toUpperCase().charAt(0);
				if (first == selection) {
					return i;
				}
			}
			return -1;
		}
	}

	public interface OnItemSelectListener {
		public void onItemSelect(AddressDBUtils.AddressBean bean);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions outside the list are ignored rather than passed to mBeanList.get.
		if (mOnItemSelectListener != null && position >= 0
				&& position < mBeanList.size()) {
			mOnItemSelectListener.onItemSelect(mBeanList.get(position));
		}
	}

	public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
		mOnItemSelectListener = onItemSelectListener;
	}

}
