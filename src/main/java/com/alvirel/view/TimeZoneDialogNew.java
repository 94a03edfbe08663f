/*
 * Shows a TimeView from the dialog_timezone_new layout in a full-width dialog anchored to the
 * bottom of the window, and copies the chosen time into a given TextView. The constructor sets the
 * content layout before InitView looks up the views, then passes the minute range, send type,
 * immediate-send flag and interval straight to TimeView.setDuration. Either button dismisses the
 * dialog; only the sure button writes getTime's text into mTime.
 */
package com.alvirel.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import kankan.wheel.R;

public class TimeZoneDialogNew extends Dialog implements View.OnClickListener{
	
	public TextView timezoneTitle;
	
	public View sureView;
	public View cancelView;
	
	public TimeView mTimeview;
	public TextView mTime;
	
	public TimeZoneDialogNew(Context context,TextView mTime,int mintime,int maxTime,int sendtype,int IsImmediatelylineUpOpen,int INTER){
		super(context, R.style.TimezoneDialog);
		setContentView(R.layout.dialog_timezone_new);
		this.mTime = mTime;
		
		Window window = getWindow();
		// The window attributes are changed in place, to full width and content height.
		ViewGroup.LayoutParams params = window.getAttributes();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		
		InitView(mintime,maxTime,sendtype,IsImmediatelylineUpOpen,INTER);
	}
	
	
	private void InitView(int mintime,int maxTime,int sendtype,int IsImmediatelylineUpOpen,int INTER){
		
		mTimeview = (TimeView) findViewById(R.id.m_timeview);
		mTimeview.setDuration(mintime, maxTime,sendtype,IsImmediatelylineUpOpen,INTER);
		
		timezoneTitle = (TextView) findViewById(R.id.title);
		sureView = findViewById(R.id.sure);
		cancelView = findViewById(R.id.cancel);
		
		sureView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		
	}
	
	/**
	* 设置标题
	*/
	public void setTitle(String text){
		// Works only after the constructor, since InitView sets timezoneTitle.
		timezoneTitle.setText(text);
	}


	@Override
	public void onClick(View view) {
		// The cancel branch does nothing beyond the dismiss below.
		if(view.equals(sureView)){
			String time  = mTimeview.getTime();
			mTime.setText(time);
		}else if(view.equals(cancelView)){

		}
		dismiss();
	}
	
}
