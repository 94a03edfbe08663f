/*
 * Prompt dialog with a title, a settable logo and two button groups chosen by setType. Button taps
 * are passed on as 1 or 0 to an onNoCallClickListener. The dialog does not close itself on a tap.
 */
package com.alvirel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;

public class NoCallMeDialog extends BaseDialog implements View.OnClickListener{
	TextView titleTextView,sureView, cancelView, submiTextView;
	View logoView;
	View style_0,style_1;
	public NoCallMeDialog(Context context, int Type) {
		super(context);
		// The layout must be set before InitView looks up the logo, sections and buttons.
		setContentView(R.layout.dialog_no_call_me);
		InitView();
	}
	
	private void InitView(){
		logoView = findViewById(R.id.logo);
		style_0 = findViewById(R.id.style_0);
		style_1 = findViewById(R.id.style_1);
		titleTextView = (TextView)findViewById(R.id.title);
		sureView = (TextView)findViewById(R.id.sure);
		sureView.setOnClickListener(this);
		cancelView = (TextView)findViewById(R.id.cancel);
		cancelView.setOnClickListener(this);
		submiTextView = (TextView)findViewById(R.id.submit);
		submiTextView.setOnClickListener(this);
	}
	
	/**
	 * Type 0 shows style_0. Any other value shows style_1.
	 */
	public void setType(int type){
		if(type == 0){
			style_0.setVisibility(View.VISIBLE);
			style_1.setVisibility(View.GONE);
		}else{
			style_0.setVisibility(View.GONE);
			style_1.setVisibility(View.VISIBLE);
		}
	}

	public void setTitleText(String titleString){
		titleTextView.setText(titleString);
	}
	
	/**
	 * Returns this so that calls can be chained after construction. The icon is a drawable
	 * resource id used as the logo background.
	 */
	public NoCallMeDialog setIcon(int icon){
		logoView.setBackgroundResource(icon);
		return this;
	}
	
	public void setSureText(String textString){
		sureView.setText(textString);
	}
	
	public void setCancelText(String textString){
		cancelView.setText(textString);
	}
	
	public void setSubmitText(String textString){
		submiTextView.setText(textString);
	}
	
	@Override
	public void onClick(View v) {
		// sure and submit both report 1 and cancel reports 0. Without a listener a tap has no
		// effect.
		if(v.equals(sureView)){
			if(mCallClickListener!=null){
				mCallClickListener.onClick(this, 1);
			}
		}else if(v.equals(cancelView)){
			if(mCallClickListener!=null){
				mCallClickListener.onClick(this, 0);
			}
		}else if(v.equals(submiTextView)){
			if(mCallClickListener!=null){
				mCallClickListener.onClick(this, 1);
			}
		}
	}
	
	onNoCallClickListener mCallClickListener;
	
	public void setOnNoCallClickListener(onNoCallClickListener listener){
		mCallClickListener = listener;
	}
	
	public interface onNoCallClickListener{
		void onClick(Dialog mDialog, int m);
	}
}
