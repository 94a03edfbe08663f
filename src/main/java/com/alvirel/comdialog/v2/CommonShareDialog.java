/*
 * Shows a bottom sheet with a row of share entries above a cancel button. The constructor builds
 * the views and then sizes the window. Callers fill the row with UpdateData, usually from
 * getShareThreeItem. A tap on an entry travels from the item view through ProcessClick to
 * onItemClick, so the listener receives the entry's index while the sheet stays open; only cancel
 * dismisses it.
 */
package com.alvirel.comdialog.v2;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvirel.common.DensityUtil;
import com.milanix.beltanex.worker.R;

import java.util.List;

/**
 * 底部分享框:一行分享入口加"取消"。点击入口时ProcessClick(index)回调监听(which为入口index),分享框保持打开。
 * index:0 QQ,1 微信,2 朋友圈,7 战队聊天。
 */
public class CommonShareDialog extends CommonDialog {
	private ShareThreeDialogItemView itemView;

	public CommonShareDialog(Context context) {
		super(context);
		InitView();
		InitWindow();
	}

	/**
	 * Builds the content in code: a white vertical layout holding the share row and a cancel text
	 * fixed at 48 dp high.
	 */
	private void InitView() {
		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		itemView = new ShareThreeDialogItemView(getContext());
		itemView.setOnShareItemClickListener(new ShareThreeDialogItemView.OnShareItemClickListener() {
			@Override
			public void onItemClick(int index) {
				ProcessClick(index);
			}
		});
		root.addView(itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView cancel = new TextView(getContext());
		cancel.setText("取消");
		cancel.setGravity(Gravity.CENTER);
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// Cancel only dismisses the sheet; it does not reach the click listener.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(getContext(), 48)));
		setContentView(root);
	}

	/**
	 * Runs after setContentView. Bottom gravity and match-parent width make the sheet span the
	 * foot of the screen, with its height following the content. A null window leaves the default
	 * placement.
	 */
	private void InitWindow() {
		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * Replaces the whole row. itemView is created in InitView, so this can be called right after
	 * construction.
	 */
	public void UpdateData(List<ShareThreeDialogItemView.ShareThreeItem> list) {
		itemView.UpdateData(list);
	}

	/** 点击了某个分享入口 */
	protected void ProcessClick(int index) {
		// Subclasses may override this to handle an index themselves before, or instead of,
		// notifying the listener.
		onItemClick(index);
	}

	/**
	 * Only indexes 0, 1, 2 and 7 produce an entry; any other index returns null, which UpdateData
	 * skips. For example, a list built from indexes 1, 5 and 7 shows two entries.
	 */
	public static ShareThreeDialogItemView.ShareThreeItem getShareThreeItem(int index) {
		switch (index) {
		case 0:
			return new ShareThreeDialogItemView.ShareThreeItem(index, R.drawable.i_share_qq, "QQ");
		case 1:
			return new ShareThreeDialogItemView.ShareThreeItem(index, R.drawable.i_share_weixin, "微信");
		case 2:
			return new ShareThreeDialogItemView.ShareThreeItem(index, R.drawable.i_share_circle, "朋友圈");
		case 7:
			return new ShareThreeDialogItemView.ShareThreeItem(index, R.drawable.icon_group_chat, "战队聊天");
		default:
			return null;
		}
	}
}
