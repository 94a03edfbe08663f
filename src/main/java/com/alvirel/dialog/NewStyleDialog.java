/*
 * Two-layout message dialog with a title, a content text and buttons, whose labels are set after
 * construction. setType shows one of the two button groups, and every button tap is passed on as 1
 * or 0 to an onNewClickListener. The dialog never closes itself here, so the listener must dismiss
 * it.
 */
package com.alvirel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;

public class NewStyleDialog extends BaseDialog implements View.OnClickListener{
	TextView titleTextView, contentTextView, sureView, cancelView, submiTextView;
	View style_0,style_1;
	onNewClickListener mCallClickListener;
	public NewStyleDialog(Context context) {
		super(context);
		// The content view must be set before InitView, because every findViewById depends on it.
		setContentView(R.layout.dialog_f5f5f5_common);
		InitView();
	}
	
	private void InitView(){
		style_0 = findViewById(R.id.style_0);
		style_1 = findViewById(R.id.style_1);
		titleTextView = (TextView)findViewById(R.id.title);
		contentTextView = (TextView)findViewById(com.alvirel.chat.R.id.content);
		sureView = (TextView)findViewById(R.id.sure);
		sureView.setOnClickListener(this);
		cancelView = (TextView)findViewById(R.id.cancel);
		cancelView.setOnClickListener(this);
		submiTextView = (TextView)findViewById(R.id.submit);
		submiTextView.setOnClickListener(this);
	}
	
	/**
	 * Type 0 shows style_0 and hides style_1. Any other value, negative included, shows style_1.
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
	
	public void setContentText(String contentString){
		contentTextView.setText(contentString);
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
		// sure and submit both report 1 and cancel reports 0, so the listener cannot tell sure
		// from submit. With no listener set, a tap does nothing.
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
	
	public void setOnNewClickListener(onNewClickListener listener){
		mCallClickListener = listener;
	}
	
	public interface onNewClickListener{
		void onClick(Dialog mDialog, int m);
	}
}
