/*
 * Shows a dismissible banner with the number of tasks in progress. UpdateNum shows it with the
 * count when the number is positive and hides it otherwise. Once the close control is tapped,
 * firstShow stays false for the life of this view, so later updates keep it hidden whatever the
 * count.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;

public class MainGroupNumView extends LinearLayout implements View.OnClickListener {

	Context mContext;
	BaseApplication mApp;

	TextView tv_task_num;
	View close;

	/**
	 * Cleared only by tapping close; nothing sets it back to true.
	 */
	boolean firstShow = true;

	public MainGroupNumView(Context context) {
		this(context, null);
	}

	public MainGroupNumView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		InitView(context);
	}

	private void InitView(Context context) {
		removeAllViews();
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_main_group_num, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(view, params);
		// In the layout editor the children are not bound, so tv_task_num and close stay null.
		if (!isInEditMode()) {
			mApp = Utility.getBaseApplication(mContext);
			tv_task_num = (TextView) view.findViewById(R.id.tv_task_num);
			close = view.findViewById(R.id.close);
			close.setOnClickListener(this);
		}
	}

	/**
	 * 更新进行中的任务数量
	 */
	public void UpdateNum(int num) {
		if (firstShow) {
			// For example, 3 shows the banner with 3 in its text, while 0 or a negative hides it.
			if (num > 0) {
				tv_task_num.setText("当前有" + num + "项进行中的任务,快去查看吧~");
				this.setVisibility(View.VISIBLE);
			} else
				this.setVisibility(View.GONE);
		} else
			this.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(close)) {
			this.setVisibility(View.GONE);
			firstShow = false;
		}
	}
}
