/*
 * Shows a single wheel of text labels and reports which label is selected. The constructor
 * inflates the layout, finds the wheel and registers this view as its change and scroll listener.
 * Each change or finished scroll then rebuilds the adapter from the current types array and wraps
 * the selected index into range. setData swaps in a new label array, and getSelectType reads the
 * text at the wheel's current index.
 */
package com.veltavia.time.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import kankan.wheel.R;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class ChooseLeaveTypeView extends LinearLayout implements
		OnWheelChangedListener, OnWheelScrollListener {

	WheelView mWheelView;
	ArrayWheelAdapter<String> typeAdapter;
	boolean isScrolling = false;

	/**
	 * Default labels shown until setData replaces them; UpdateAdapter and setData both build the
	 * adapter from this field.
	 */
	String[] types = { "回老家", "生病", "上班太忙", "其他个人原因" };

	private Context context;

	public ChooseLeaveTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitView(context);
	}

	public ChooseLeaveTypeView(Context context) {
		this(context, null);
	}

	private void InitView(Context context) {

		View view = LayoutInflater.from(context).inflate(
				R.layout.view_choose_leave_type, null);
		LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(view, layoutParams);

		// In the layout editor the view stops after inflating, so mWheelView and context stay null
		// and the change and scroll-finished callbacks return early.
		if (isInEditMode()) {
			return;
		}

		this.context = context;
		mWheelView = (WheelView) view.findViewById(R.id.select_type);

		mWheelView.addChangingListener(this);
		mWheelView.addScrollingListener(this);

		UpdateAdapter();

	}

	private void UpdateAdapter() {

		typeAdapter = new ArrayWheelAdapter<String>(context, types);
		typeAdapter.setTextSize(14);

		mWheelView.setViewAdapter(typeAdapter);

		int currentItem = mWheelView.getCurrentItem();
		// Wraps the kept index into the new list's range, e.g. item 5 with four labels becomes
		// item 1.
		mWheelView.setCurrentItem(currentItem % typeAdapter.getItemsCount());
	}

	public void setData(String[] types) {

		if (types != null) {
			this.types = types;

			typeAdapter = new ArrayWheelAdapter<String>(context, this.types);
			typeAdapter.setTextSize(14);
			mWheelView.setViewAdapter(typeAdapter);

		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		isScrolling = true;
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		isScrolling = false;
		if (isInEditMode()) {
			return;
		}
		UpdateAdapter();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (isInEditMode()) {
			return;
		}

		UpdateAdapter();
	}

	public String getSelectType() {
		return (String) typeAdapter.getItemText(mWheelView.getCurrentItem());
	}

}
