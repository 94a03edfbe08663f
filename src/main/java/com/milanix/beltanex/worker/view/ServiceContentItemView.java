/*
 * Shows one feedback category: a header with icon and bold name, and below it a clickable row per
 * child problem. UpdateData fills the header, addChildViews builds the child rows, and a child
 * click hands that child's FeedBackMoreProModel to a
 * DriverServiceContentView.onServiceItemClickListener. The image loader is created on first need
 * and freed by onDestroy.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvirel.feedback.FeedBackMoreProModel;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.worker.R;

import java.util.List;

public class ServiceContentItemView extends LinearLayout implements View.OnClickListener {

	Context mContext;
	View feedback_item_icon, next_icon;
	TextView feedback_item_name;
	LinearLayout feedback_items_ll;
	FImageLoader fImageLoader;
	DriverServiceContentView.onServiceItemClickListener mListener;

	public ServiceContentItemView(Context context) {
		this(context, null);
	}

	public ServiceContentItemView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		InitView(context);
	}

	private void InitView(Context context) {
		mContext = context;
		// Clearing first keeps the inflated item as the only child.
		removeAllViews();
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.feedback_more_item, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(rootView, params);
		feedback_item_icon = rootView.findViewById(R.id.feedback_item_icon);
		next_icon = rootView.findViewById(R.id.next_icon);
		// The forward arrow stays hidden for every item.
		next_icon.setVisibility(View.GONE);
		feedback_item_name = (TextView) rootView
				.findViewById(R.id.feedback_item_name);
		feedback_item_name.getPaint().setFakeBoldText(true);
		feedback_items_ll = (LinearLayout) rootView
				.findViewById(R.id.feedback_items_ll);
	}

	public void UpdateData(FeedBackMoreProModel parentModel) {
		// An empty icon URL uses a bundled drawable as background; otherwise the icon is loaded
		// through the lazily created loader.
		if (TextUtils.isEmpty(parentModel.getIcon())) {
			feedback_item_icon
					.setBackgroundResource(R.drawable.icon_feedback_runman);
		} else {
			getImageLoader().display(feedback_item_icon,
					parentModel.getIcon());
		}
		// An empty problem leaves whatever name was shown before.
		if (!TextUtils.isEmpty(parentModel.getProblem())) {
			feedback_item_name.setText(parentModel.getProblem());
		}
	}

	public void addChildViews(List<FeedBackMoreProModel> childMoels) {
		// Null leaves existing rows untouched; any list, even an empty one, replaces them.
		if (childMoels != null) {

			feedback_items_ll.removeAllViews();
			for (int j = 0; j < childMoels.size(); j++) {
				FeedBackMoreProModel model = childMoels.get(j);
				View childView = LayoutInflater.from(mContext).inflate(R.layout.feedback_child_item_new, null);
				TextView child_textview = (TextView) childView.findViewById(R.id.child_textview);
				child_textview.setText(model.getProblem());
				// The model rides on the row as its tag, so onClick can return it without an index
				// lookup.
				childView.setTag(model);
				childView.setOnClickListener(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				feedback_items_ll.addView(childView, params);
			}

		}
	}

	public void showSplitLine() {
		feedback_items_ll.setBackgroundResource(R.color.transparent);
	}

	/**
	 * Creates the loader on first use, including after onDestroy cleared it; returns null only
	 * when no context is held.
	 */
	private FImageLoader getImageLoader() {
		if (fImageLoader == null) {
			if (mContext != null)
				fImageLoader = new FImageLoader(mContext);
		}
		return fImageLoader;
	}

	public void onDestroy() {
		if (fImageLoader != null) {
			fImageLoader.onDestroy();
			fImageLoader = null;
		}
	}

	public void setListener(DriverServiceContentView.onServiceItemClickListener listener) {
		this.mListener = listener;
	}
	@Override
	public void onClick(View view) {
		FeedBackMoreProModel model = null;
		try {
			// A tag that is not a model lands in the catch, leaving model null, so the click is
			// dropped.
			model = (FeedBackMoreProModel) view.getTag();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(model != null){
			if(mListener!= null){
				mListener.onClick(model);
			}
		}
	}
}
