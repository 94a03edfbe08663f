/*
 * Builds a vertical layout in code: a padded address prompt row on top and a list below, both full
 * width. The two setters only route click listeners to those two children. No adapter is set on
 * the list here.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 签约地址选择:上方"选择地址"行,下方地址列表
 */
public class ContractAddrsView extends LinearLayout {
	TextView mAddrView;
	ListView mListView;

	public ContractAddrsView(Context context) {
		super(context);
		InitView(context);
	}

	public ContractAddrsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitView(context);
	}

	private void InitView(Context context) {
		setOrientation(VERTICAL);
		mAddrView = new TextView(context);
		mAddrView.setText("选择签约地址");
		mAddrView.setGravity(Gravity.CENTER_VERTICAL);
		// Converts 12 dp to pixels; at a density of 3.0 this gives 36 px of padding on each side.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		mAddrView.setPadding(pad, pad, pad, pad);
		addView(mAddrView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mListView = new ListView(context);
		// The list is sized to its content rather than filling the remaining height.
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnAddrClickListener(View.OnClickListener listener) {
		mAddrView.setOnClickListener(listener);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}
}
