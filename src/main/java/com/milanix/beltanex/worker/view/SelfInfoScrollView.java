/*
 * Lays out a horizontal strip of icon buttons inside a scroll view, showing COL icons per screen
 * width and scrolling when there are more. UpdateBottomFunction rebuilds the single LinearLayout
 * child with one weighted ImageView per item, and onMeasure then widens that child so each icon
 * gets one COL-th of the view's width. Clicks report the item's index to an
 * AdapterView.OnItemClickListener.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.worker.R;

import java.util.ArrayList;
import java.util.List;

public class SelfInfoScrollView extends HorizontalScrollView implements
		View.OnClickListener {

	/**
	 * Number of icons that fit across the visible width at once.
	 */
	int COL = 5;

	public static class SelfInfoItem {
		public SelfInfoItem(String icon, String action) {
			this.icon = icon;
			this.action = action;

		}

		public String icon;
		public String action;
	}

	FImageLoader fImageLoader;
	List<SelfInfoItem> items;

	public SelfInfoScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	private void initData(Context context) {
		items = new ArrayList<SelfInfoItem>();
		// Six placeholder items give the layout editor something to draw.
		if (isInEditMode()) {
			items.add(new SelfInfoItem("", "测试数据"));
			items.add(new SelfInfoItem("", "测试数据"));
			items.add(new SelfInfoItem("", "测试数据"));
			items.add(new SelfInfoItem("", "测试数据"));
			items.add(new SelfInfoItem("", "测试数据"));
			items.add(new SelfInfoItem("", "测试数据"));
			UpdateBottomFunction(items, null);
		}
	}

	public void UpdateBottomFunction(List<SelfInfoItem> items,
			FImageLoader fImageLoader) {
		this.items = items;
		this.fImageLoader = fImageLoader;
		// HorizontalScrollView accepts only one direct child, so the old row is removed before the
		// new one is added.
		removeAllViews();
		LinearLayout linear = new LinearLayout(getContext());
		linear.setOrientation(LinearLayout.HORIZONTAL);
		// Width 0 with weight 1 splits the row's width evenly among the icons.
		LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
				0, LayoutParams.MATCH_PARENT, 1.0f);
		for (int i = 0; i < items.size(); i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// With a null loader the icons stay empty outside the editor.
			if (fImageLoader != null) {
				fImageLoader.display(imageView, items.get(i).icon);
			}
			if (isInEditMode()) {

				imageView.setImageResource(R.drawable.self_info_gift);
			}
			imageView.setOnClickListener(this);
			imageView.setTag(i);
			linear.addView(imageView, viewParams);
		}
		LayoutParams linearParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		this.addView(linear, linearParams);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 子布局宽度按每屏显示COL项计算，不足COL项时等于本控件宽度
		if (getChildCount() > 0) {
			View child = getChildAt(0);
			int count = 0;
			if (child instanceof ViewGroup) {

				ViewGroup group = (ViewGroup) child;
				count = group.getChildCount();
			}
			int width = 0;
			// Example: measured width 1080 and 7 icons give 1080 / 5 * 7 = 1512, so five show and
			// the rest scroll; with 3 icons the row is 1080 wide and each icon takes a third.
			// Division runs first, so any remainder is dropped before multiplying.
			if (count >= COL) {
				width = getMeasuredWidth() / COL * count;
			} else {
				width = getMeasuredWidth();
			}
			int childwidthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
					MeasureSpec.EXACTLY);

			// Measuring again with EXACTLY forces the child to this width, overriding its
			// WRAP_CONTENT params.
			child.measure(childwidthMeasureSpec, heightMeasureSpec);
		}

		else {
			Log.e("Finals", "没有内容");
		}

	}

	AdapterView.OnItemClickListener mClickListener;

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener mClickListener) {
		this.mClickListener = mClickListener;
	}

	@Override
	public void onClick(View v) {
		int position = 0;
		try {
			// Falls back to 0 if the tag is missing or not an Integer; the parent argument passed
			// on is always null.
			position = (Integer) v.getTag();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mClickListener != null) {
			mClickListener.onItemClick(null, v, position, position);
		}

	}

}
