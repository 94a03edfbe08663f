/*
 * Shows the accept and refuse buttons for a real-time order, plus the assign note from the system
 * config. Accept forwards to the dialog passed to setmDialog; without a dialog the tap does
 * nothing. Refuse asks the application's speak-order helper to refuse the grab with code 1.
 */
package com.milanix.beltanex.worker.activity.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;

public class RealTimeOrderButtonView extends LinearLayout implements View.OnClickListener{
	
	RealTimeOrderDialog mDialog;
	
	private View agree;
	private View disagree;
	
	BaseApplication mApp;
	
	public RealTimeOrderButtonView(Context context) {
		super(context);
		InitView(context);
	}
	
	public RealTimeOrderButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitView(context);
	}
	
	/**
	 * In the layout editor it returns before wiring the listeners, so mApp stays null there.
	 */
	private void InitView(Context context){
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.view_realtime_button, null);
		this.addView(rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		if (isInEditMode()) {
			return;
		}
		
		mApp = Utility.getBaseApplication(context);
		
		TextView mAssignTextView = (TextView) rootView.findViewById(R.id.assing_order_note);
		// The note view may be absent from the layout, so it is only filled when found.
		if (mAssignTextView != null) {
			mAssignTextView.setText(mApp.getBaseSystemConfig().getAssignOrderNote());
		}
		
		agree = rootView.findViewById(R.id.agree);
		disagree = rootView.findViewById(R.id.disagree);
		
		agree.setOnClickListener(this);
		disagree.setOnClickListener(this);
	}
	
	public void setmDialog(RealTimeOrderDialog mDialog) {
		this.mDialog = mDialog;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.agree:
				if (mDialog != null) {
					mDialog.grab();
				}
				break;
			case R.id.disagree:
				if (mApp != null) {
					mApp.getSpeakOrderUtils().refuseGrab(1);
				}
				break;
			default:
				break;
		}
	}

}
