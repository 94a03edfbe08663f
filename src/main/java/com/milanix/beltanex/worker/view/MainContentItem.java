/*
 * Renders one main-screen tile with an icon, a title, a new badge, an unread dot and a message
 * count. UpdateData fills the tile from a MainVoiceContentView.ContentItem and records its tag for
 * getViewTag, and remote icons load only if an image loader was set beforehand. UpdatePushTip and
 * refreshUnReadCount then toggle the indicators independently of the content.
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

import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.worker.R;

public class MainContentItem extends LinearLayout {

	/** 图标 */
	View icon;
	/** 未读消息提示 */
	View msg_tip;
	/** 新标识 */
	View user_hall_new;
	/** 推送消息数 */
	TextView msg_num_tip;
	/** 标题 */
	TextView tv_title;

	FImageLoader fimageLoader;

	/** 标识 */
	private int ViewTag;

	public MainContentItem(Context context) {
		this(context, null);
	}

	public MainContentItem(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		removeAllViews();
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_main_content, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(view, params);
		icon = view.findViewById(R.id.icon);
		msg_tip = view.findViewById(R.id.msg_tip);
		user_hall_new = view.findViewById(R.id.user_hall_new);
		msg_num_tip = (TextView) view.findViewById(R.id.msg_num_tip);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
	}

	/**
	 * 更新数据
	 */
	public void UpdateData(MainVoiceContentView.ContentItem contentitem) {
		// A null item leaves the tile and its stored tag unchanged.
		if (contentitem != null) {
			ViewTag = contentitem.getViewTag();
			tv_title.setText(contentitem.getTitle());
			// The bundled resource is set first, so it remains when no loader is set or the URL is
			// empty; otherwise the remote image is requested after it.
			icon.setBackgroundResource(contentitem.getIconResource());
			if (contentitem.getIsNewAlways() == 1)
				user_hall_new.setVisibility(View.VISIBLE);
			else
				user_hall_new.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(contentitem.getIconUrl())
					&& fimageLoader != null)
				fimageLoader.display(icon, contentitem.getIconUrl());
			if (!TextUtils.isEmpty(contentitem.getNewIcon())
					&& fimageLoader != null)
				fimageLoader.display(user_hall_new, contentitem.getNewIcon());
		}
	}

	/**
	 * 更新推送提示，选中时显示推送消息数
	 */
	public void UpdatePushTip(boolean selected, int count) {
		icon.setSelected(selected);
		// Selecting hides the badge and dot in favour of the count. Deselecting hides only the
		// count and leaves the badge hidden until UpdateData runs and the dot hidden until
		// refreshUnReadCount runs.
		if (selected) {
			user_hall_new.setVisibility(View.GONE);
			msg_tip.setVisibility(View.GONE);
			msg_num_tip.setVisibility(View.VISIBLE);
			msg_num_tip.setText(formatOrderNum(count));
		} else {
			msg_num_tip.setVisibility(View.GONE);
		}
	}

	private String formatOrderNum(int orderNum) {
		// Counts above 9 are capped for display: 12 gives 9+ and 9 gives 9, while zero and
		// negatives are shown as they are.
		return orderNum > 9 ? "9+" : String.valueOf(orderNum);
	}

	/**
	 * 刷新未读消息数
	 */
	public void refreshUnReadCount(int count) {
		// Only whether unread messages exist is shown here; the number itself is not displayed.
		if (count > 0) {
			msg_tip.setVisibility(View.VISIBLE);
		} else {
			msg_tip.setVisibility(View.GONE);
		}
	}

	public void setFimageLoader(FImageLoader fimageLoader) {
		this.fimageLoader = fimageLoader;
	}

	public int getViewTag() {
		return ViewTag;
	}
}
