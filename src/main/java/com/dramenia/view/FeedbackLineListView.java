/*
 * Shows feedback entries (time and opinion) in a pull-to-refresh list that can be pulled at both
 * ends. The entries live in feedList, which the view owns and the inner adapter reads directly.
 * updateFeedbackLineData replaces its contents and creates or refreshes the adapter. While drawing
 * each row, the adapter asks GetPidUnReadMsgCountCallback whether that entry's ID has unread
 * messages and marks the row as selected if so. The last row gets a distinct bottom background.
 */
package com.dramenia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milanix.beltanex.lib.util.DeviceUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.model.FeedbackListItem;

import java.util.ArrayList;
import java.util.List;

public class FeedbackLineListView extends PullToRefreshListView {
	/**
	 * Only data the adapter reads; it is created only outside the layout editor, so it is null in
	 * edit mode.
	 */
	List<FeedbackListItem> feedList;
	FeedbackLineAdapter mLineAdapter;
	Context mContext;
	GetPidUnReadMsgCountCallback mGetUnReadMagCountCallback;

	public FeedbackLineListView(Context context) {
		super(context);
		initView(context);
	}

	public FeedbackLineListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		setVerticalScrollBarEnabled(false);
		getRefreshableView().setDivider(null);
		setShowIndicator(false);
		setMode(PullToRefreshBase.Mode.BOTH);
		if(!isInEditMode()){
			feedList = new ArrayList<FeedbackListItem>();
		}
	}

	public void setGetUnReadMagCountCallback(
			GetPidUnReadMsgCountCallback mGetUnReadMagCountCallback) {
		this.mGetUnReadMagCountCallback = mGetUnReadMagCountCallback;
	}

	/**
	 * lineList must be non-null for addAll. The contents are replaced in place rather than
	 * swapping the list, so the adapter and anyone holding getFeedList see the new items. The
	 * first call attaches the adapter, and later calls only notify it.
	 */
	public void updateFeedbackLineData(List<FeedbackListItem> lineList){
		if(feedList.size() > 0){
			feedList.clear();
		}
		feedList.addAll(lineList);
		if(mLineAdapter == null){
			mLineAdapter = new FeedbackLineAdapter();
			setAdapter(mLineAdapter);
		}else{
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Does nothing before the first updateFeedbackLineData, since no adapter exists yet.
	 */
	public void notifyDataSetChanged(){
		if(mLineAdapter != null){
			mLineAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns the live list itself; after changing it, call notifyDataSetChanged so the rows
	 * follow.
	 */
	public List<FeedbackListItem> getFeedList() {
		return feedList;
	}



	private class FeedbackLineAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return feedList.size();
		}

		@Override
		public Object getItem(int position) {
			return feedList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids are not stable once items change.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so every part below is reset on each call; otherwise a reused row
			// would keep the old background or selected state.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.feedback_order_list_item, null);
			}
			TextView feedback_order_time = (TextView) DeviceUtils
					.getHolderView(convertView, R.id.feedback_order_time);
			TextView feedback_order_name = (TextView) DeviceUtils
					.getHolderView(convertView, R.id.feedback_order_name);
			View feedback_order_icon = DeviceUtils.getHolderView(convertView,
					R.id.feedback_order_icon);
			View detailView = DeviceUtils.getHolderView(convertView,
					R.id.feedback_order_ll);
			// Only the final row gets the bottom background, and others get the item background
			// with a transparent inner area; with 3 entries, position 2 is the bottom one.
			if (position == (feedList.size() - 1)) {
				detailView.setBackgroundDrawable(null);
				// 设置下端背景
				convertView
						.setBackgroundResource(R.drawable.bg_feedback_online_bottom);
			} else {
				detailView.setBackgroundResource(com.alvirel.chat.R.color.transparent);
				convertView
						.setBackgroundResource(R.drawable.bg_feedback_online_item);
			}
			FeedbackListItem model = feedList.get(position);
			feedback_order_time.setText(model.AddTime);
			feedback_order_name.setText(model.Opinion);
			// Without a callback, every row shows as read.
			boolean isHasUnRead = false;
			if (mGetUnReadMagCountCallback != null) {
				isHasUnRead = mGetUnReadMagCountCallback.isHasUnReadMsg(model.ID);
			}
			updateViewByMsg(feedback_order_time, feedback_order_name,
					feedback_order_icon, isHasUnRead);
			return convertView;
		}
		
		/**
		 * The icon and both texts are selected or cleared together, so they always agree.
		 */
		private void updateViewByMsg(
				TextView feedback_order_time,
				TextView feedback_order_name,
				View feedback_order_icon,
				boolean isHasUnReadMag) {
			if (isHasUnReadMag) {
				feedback_order_icon.setSelected(true);
				feedback_order_time.setSelected(true);
				feedback_order_name.setSelected(true);
			} else {
				feedback_order_icon.setSelected(false);
				feedback_order_time.setSelected(false);
				feedback_order_name.setSelected(false);
			}
		}
	}

	/**
	 * Queried once per row binding with that entry's ID; true marks the row as unread.
	 */
	public interface GetPidUnReadMsgCountCallback {
		boolean isHasUnReadMsg(Long pid);
	}
}
