/*
 * Builds a horizontal row of share entries from a list, each a cell with the icon above the name,
 * all of equal width. Each cell carries its item as a tag and uses this view as its click
 * listener. onClick reads the tag and passes the item's index to the registered listener.
 */
package com.alvirel.comdialog.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvirel.common.DensityUtil;

import java.util.List;

/** 一行平分宽度的分享入口(图标+名称),点击回报该项的index */
public class ShareThreeDialogItemView extends LinearLayout implements View.OnClickListener {
	private OnShareItemClickListener mListener;

	public ShareThreeDialogItemView(Context context) {
		this(context, null);
	}

	public ShareThreeDialogItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Clears the existing cells first, so each call replaces the row; a null list leaves it empty.
	 */
	public void UpdateData(List<ShareThreeItem> list) {
		removeAllViews();
		if (list == null) {
			return;
		}
		int padding = DensityUtil.dip2px(getContext(), 16);
		int iconSize = DensityUtil.dip2px(getContext(), 48);
		for (ShareThreeItem item : list) {
			// Null entries are skipped, so getShareThreeItem results for unknown indexes simply do
			// not appear.
			if (item == null) {
				continue;
			}
			LinearLayout itemView = new LinearLayout(getContext());
			itemView.setOrientation(VERTICAL);
			itemView.setGravity(Gravity.CENTER);
			itemView.setPadding(0, padding, 0, padding);
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(item.icon);
			itemView.addView(icon, new LayoutParams(iconSize, iconSize));
			TextView name = new TextView(getContext());
			name.setText(item.name);
			name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			name.setGravity(Gravity.CENTER);
			itemView.addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			itemView.setTag(item);
			itemView.setOnClickListener(this);
			// Zero width with weight 1 splits the row evenly: three cells in a 1080 px row get 360
			// px each.
			addView(itemView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void setOnShareItemClickListener(OnShareItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Taps on a view not tagged with an item are ignored, and so are all taps when no listener
		// is set.
		if (mListener != null && v.getTag() instanceof ShareThreeItem) {
			mListener.onItemClick(((ShareThreeItem) v.getTag()).index);
		}
	}

	public interface OnShareItemClickListener {
		void onItemClick(int index);
	}

	/** 一个分享入口:index为分享类型编号,icon为图标资源 */
	public static class ShareThreeItem {
		/**
		 * The index is what the listener receives on a click; icon is a drawable resource id and
		 * name is the label text.
		 */
		public int index;
		public int icon;
		public String name;

		public ShareThreeItem(int index, int icon, String name) {
			this.index = index;
			this.icon = icon;
			this.name = name;
		}
	}
}
