/*
 * Shows a full-width dialog pinned to the bottom of the screen, with a close control and a confirm
 * control. The constructor sets the layout, then sizes the window, then looks up the views, so the
 * views exist before their click listeners are attached. Either control dismisses the dialog.
 */
package com.alvirel.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.milanix.beltanex.worker.R;

import java.util.ArrayList;

public class SelectClothesSizeDialog extends BaseDialog implements
		View.OnClickListener {
	
	SelectClothesSizeCallBack mCallBack;
	
	/**
	 * Filled in initView with fifteen labels, "item 0" through "item 14".
	 */
	ArrayList<String> list;

	public SelectClothesSizeDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_select_size);
		InitWindow();
		initView(context);
	}
	
	/**
	 * Sets MATCH_PARENT width and WRAP_CONTENT height on the window's attribute object. With
	 * BOTTOM gravity, this makes the dialog a strip along the bottom edge that spans the screen
	 * width.
	 */
	private void InitWindow() {
		Window mWindow = getWindow();
		ViewGroup.LayoutParams mLayoutParams = mWindow.getAttributes();
		mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		mWindow.setGravity(Gravity.BOTTOM);
	}
	
	View close_view,sure;
	private void initView(Context context) {
	     String[] rDatas=new String[15];
	        list=new ArrayList<String>();
	        for(int i=0;i<15;i++){
	        	list.add("item "+i);
	            rDatas[i]="item"+i;
	        }
	        
	    close_view = findViewById(R.id.close_view);
	    close_view.setOnClickListener(this);
	    sure = findViewById(R.id.sure);
	    sure.setOnClickListener(this);
	    
	}

	@Override
	public void onClick(View view) {
		if(view.equals(close_view)){
			dismiss();
		}else if(view.equals(sure)){
			if(mCallBack!=null){
				
			}
			dismiss();
		}
	}
	
	public void setCallBack(SelectClothesSizeCallBack callBack){
		this.mCallBack = callBack;
	}

	public interface SelectClothesSizeCallBack{
		void onSizeSelect(String size);
	}
}
