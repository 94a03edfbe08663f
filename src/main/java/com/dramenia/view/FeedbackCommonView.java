/*
 * Shows a list of common feedback problems as one clickable text row each, built inside an
 * inflated container. initData rebuilds every row from the given list and tags each row with its
 * index. A click reads that index back and reports it to an AdapterView.OnItemClickListener, and
 * getFeedBackCommonProModel maps a reported position back to its model. In the layout editor, two
 * sample entries are shown.
 */
package com.dramenia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvirel.feedback.FeedBackCommonProModel;
import com.milanix.beltanex.worker.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackCommonView extends LinearLayout implements
		View.OnClickListener {
	/**
	 * Container inside the inflated layout; initData removes and re-adds all rows here.
	 */
	LinearLayout topItemsView;
	Context mContext;
	AdapterView.OnItemClickListener itemClickListener = null;
	/**
	 * Holds the view's own list of models, in the order rows were built, so row tags index
	 * straight into it.
	 */
	List<FeedBackCommonProModel> mDatas;

	public FeedbackCommonView(Context context) {
		super(context);
		initView(context);
	}

	public FeedbackCommonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		mDatas = new ArrayList<FeedBackCommonProModel>();
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_feedback_top, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		this.addView(view);
		topItemsView = (LinearLayout) view.findViewById(R.id.feedback_top_ll);
		if (isInEditMode()) {
			FeedBackCommonProModel model1 = new FeedBackCommonProModel();
			model1.setProblem("测试1");
			FeedBackCommonProModel model2 = new FeedBackCommonProModel();
			model2.setProblem("测试2");
			List<FeedBackCommonProModel> tmp = new ArrayList<FeedBackCommonProModel>();
			tmp.add(model1);
			tmp.add(model2);
			initData(tmp);
		}
	}

	/**
	 * Repeated calls replace all rows rather than appending. A null list leaves no rows. Because
	 * items are copied into mDatas, later changes to the caller's list do not shift positions.
	 */
	public void initData(List<FeedBackCommonProModel> topList) {
		if (topItemsView != null) {
			topItemsView.removeAllViews();
		}
		if (mDatas == null) {
			mDatas = new ArrayList<FeedBackCommonProModel>();
		}
		mDatas.clear();
		if (topList != null) {
			mDatas.addAll(topList);
		}
		for (int i = 0; i < mDatas.size(); i++) {
			FeedBackCommonProModel iModel = mDatas.get(i);
			View itemTop = LayoutInflater.from(mContext).inflate(
					R.layout.item_feedback_top, null);
			TextView childTop = (TextView) itemTop
					.findViewById(R.id.feedback_top_text);
			childTop.setText(iModel.getProblem());
			itemTop.setOnClickListener(this);
			// The index tag is what onClick reports as the position.
			itemTop.setTag(i);
			topItemsView.addView(itemTop);
		}

	}

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public void onClick(View view) {
		// Stays -1 if the tag is not an Integer (the failed cast is caught), and then no listener
		// is called.
		int position = -1;
		try {
			position = (Integer) view.getTag();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (position >= 0 && itemClickListener != null) {
			// No AdapterView exists here, so the parent is null and the id is always 0.
			itemClickListener.onItemClick(null, view, position, 0);
		}
	}

	/**
	 * An empty list or an out-of-range position returns a new blank model instead of null; with 2
	 * items, position 5 gives a fresh empty model.
	 */
	public FeedBackCommonProModel getFeedBackCommonProModel(int positon) {
		FeedBackCommonProModel current = new FeedBackCommonProModel();
		if (mDatas != null && mDatas.size() > 0) {
			if (positon >= 0 && positon < mDatas.size()) {
				current = mDatas.get(positon);
			}
		}
		return current;
	}
}
