/*
 * Screen shown once an audit has passed: it inflates its layout and wires the start-exam text so
 * that tapping it closes the host activity, and refreshInfo does nothing.
 */
package com.milanix.beltanex.worker.activity.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;

/**
 * 审核通过页面
 */
public class FragmentAuditPassed extends BaseFragment implements View.OnClickListener{
	TextView tv_start_exam;
	
	@Override
	public View getRootView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.frament_audit_passed, container, false);
	}
	@Override
	protected void InitView() {
		tv_start_exam = (TextView) rootView.findViewById(R.id.tv_start_exam);
		tv_start_exam.setOnClickListener(this);
	}
	
	@Override
	public void refreshInfo() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the start-exam view is handled; clicks from any other view are ignored.
		case R.id.tv_start_exam:
			mActivity.finish();
			break;
		}
	}
}
