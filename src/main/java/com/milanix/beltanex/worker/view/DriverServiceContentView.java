/*
 * Shows a titled section of service problems, each top-level entry drawn as a
 * ServiceContentItemView with its child problems, plus a "more" entry. addViews rebuilds the
 * entries from a parent list and a SparseArray of children keyed by parent id, and it can cap the
 * count at three while showing the "more" entry. The listener from setListener is handed to each
 * entry when it is built, so it must be set before addViews for the entries to receive it. The
 * "more" click reads the listener at click time.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvirel.feedback.FeedBackMoreProModel;
import com.milanix.beltanex.worker.R;

import java.util.ArrayList;
import java.util.List;

public class DriverServiceContentView extends LinearLayout implements
		View.OnClickListener {
	onServiceItemClickListener mListener;
	Context mContext;
	TextView tv_title;
	LinearLayout content;
	/**
	 * Entry that asks for the full problem list; it is shown only when addViews is called with
	 * isShowMore true.
	 */
	View more_common_problem;

	public DriverServiceContentView(Context context) {
		this(context, null);
	}

	public DriverServiceContentView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		InitView(context);
		InitData();
	}

	/***
	 * 加载View
	 */
	private void InitView(Context context) {
		mContext = context;
		// Clearing first lets InitView be called again without stacking a second copy of the
		// layout.
		removeAllViews();
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.view_driver_service_content, null);
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// If inflation yields nothing, tv_title, content and more_common_problem stay null.
		if (rootView != null) {
			addView(rootView, params);
			tv_title = (TextView) rootView.findViewById(R.id.tv_title);
			content = (LinearLayout) rootView.findViewById(R.id.content);
			more_common_problem = rootView
					.findViewById(R.id.more_common_problem);
			more_common_problem.setOnClickListener(this);
		}
	}

	/***
	 * 加载测试数据
	 */
	private void InitData() {
		// Edit mode shows two sample entries with no children and the "more" entry visible.
		if (isInEditMode()) {
			List<FeedBackMoreProModel> moreList = new ArrayList<>();
			FeedBackMoreProModel model1 = new FeedBackMoreProModel();
			model1.setProblem("测试测试测试1");
			FeedBackMoreProModel model2 = new FeedBackMoreProModel();
			model2.setProblem("测试测试测试2");
			moreList.add(model1);
			moreList.add(model2);
			SparseArray<ArrayList<FeedBackMoreProModel>> moreItemList = new SparseArray<>();
			addViews(moreList, moreItemList, true);
		}
	}

	/***
	 * 加载内容
	 */
	public void addViews(List<FeedBackMoreProModel> moreList,
			SparseArray<ArrayList<FeedBackMoreProModel>> moreItemList,
			boolean isShowMore) {
		// A null list keeps the entries already shown; any other list replaces them all.
		if (moreList != null) {
			content.removeAllViews();
			int total = getTotal(moreList, isShowMore);
			for (int i = 0; i < total; i++) {
				FeedBackMoreProModel parantModel = moreList.get(i);
				List<FeedBackMoreProModel> childMoels = moreItemList
						.get(parantModel.getId());
				if (parantModel != null) {
					ServiceContentItemView itemView = new ServiceContentItemView(
							mContext);
					LayoutParams params = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					if (content != null) {
						content.addView(itemView, params);
						// The last entry gets no split line, so the split lines only separate
						// entries.
						InitItem(itemView, parantModel, childMoels,
								i != total - 1);
					}
				}
			}
		}
	}

	/***
	 * 获得默认加载个数
	 */
	private int getTotal(List<FeedBackMoreProModel> moreList, boolean isShowMore) {
		int total = 0;
		if (isShowMore) {
			// With isShowMore, five problems show three entries; two problems show both, and the
			// "more" entry stays visible in either case.
			if (moreList.size() > 3) {
				total = 3;
			} else {
				total = moreList.size();
			}
			more_common_problem.setVisibility(View.VISIBLE);
		} else {
			total = moreList.size();
			more_common_problem.setVisibility(View.GONE);
		}
		return total;
	}

	/**
	 * 初始化每一条数据
	 */
	private void InitItem(ServiceContentItemView itemView,
			FeedBackMoreProModel parantModel,
			List<FeedBackMoreProModel> childMoels, boolean showSplit) {
		itemView.setListener(mListener);
		itemView.UpdateData(parantModel);
		if (showSplit) {
			itemView.showSplitLine();
		}
		// Child rows are added only for parents that have a non-empty entry in the map.
		if (childMoels != null && childMoels.size() > 0) {
			itemView.addChildViews(childMoels);
		}
	}

	/***
	 * 更新问题一级标题
	 */
	public void UpdateTitle(String title) {
		// A null or empty title keeps the previous text.
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		}
	}

	/***
	 * 是否显示一级标题
	 */
	public void hideTitle(boolean isShow) {
		// Despite the name, true shows the title and false hides it.
		if (isShow) {
			tv_title.setVisibility(View.VISIBLE);
		} else {
			tv_title.setVisibility(View.GONE);
		}
	}

	/***
	 * 监听事件
	 */
	public void setListener(onServiceItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * onClick reports a chosen problem, and onMoreClick reports a tap on the "more" entry.
	 */
	public interface onServiceItemClickListener {
		void onClick(FeedBackMoreProModel detail);

		void onMoreClick();
	}

	@Override
	public void onClick(View v) {
		// Only the "more" entry is wired to this handler; a click is ignored while no listener is
		// set.
		if (v.equals(more_common_problem) && mListener != null) {
			mListener.onMoreClick();
		}
	}
}
