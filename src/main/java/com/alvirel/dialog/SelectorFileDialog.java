/*
 * Presents a bottom sheet with take-photo, choose-photo and cancel options and reports the choice
 * to an onItemSelectFileClicked listener as 0, 1 or 2. Each button and the back key report a code
 * before the dialog closes. Outside touches are turned off, so a tap outside cannot close the
 * dialog without a code.
 */
package com.alvirel.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.milanix.beltanex.worker.R;

public class SelectorFileDialog extends BaseDialog implements View.OnClickListener {

	
	private Activity mContext;
	onItemSelectFileClicked selecterClicked;

	public SelectorFileDialog(Activity context, int theme) {
		super(context);
		mContext = context;
		setContentView(R.layout.dialog_select_file);
		InitWindow(theme);
		InitView();
	}
	
	/**
	 * 初始化窗口
	 */
	private void InitWindow(int theme) {
		// The theme argument is used as the window animation style. The window dims what lies
		// behind it by half and is drawn at 95% opacity, with the changed attributes written back
		// through setAttributes.
		Window mWindow = getWindow();
		mWindow.setGravity(Gravity.BOTTOM);
		mWindow.setWindowAnimations(theme);
		mWindow.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams p = mWindow.getAttributes();
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.alpha = 0.95f;
		p.dimAmount = 0.5f;
		mWindow.setAttributes(p);
	}

	private void InitView() {
		View take_photo = findViewById(R.id.take_photo);
		take_photo.setOnClickListener(this);
		
		View select_photo = findViewById(R.id.select_photo);
		select_photo.setOnClickListener(this);
		
		View cancel = findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Cancel maps to 2, take photo to 0 and select photo to 1. Each case dismisses even when
		// no listener is set.
		switch (view.getId()) {
		case R.id.cancel:
			if(selecterClicked!=null){
				selecterClicked.onItemFileSelected(2);
			}
			dismiss();
			break;
		case R.id.take_photo:
			if(selecterClicked!=null){
				selecterClicked.onItemFileSelected(0);
			}
			dismiss();
			break;
		case R.id.select_photo:
			if(selecterClicked!=null){
				selecterClicked.onItemFileSelected(1);
			}
			dismiss();
			break;
		default:
			break;
		}

	}
	
	public void setItemFileClickListener(onItemSelectFileClicked listener){
		selecterClicked=listener;
	}
	

	/**
	 * 判断返回事件
	 */
	@Override
	public void onBackPressed() {
		// Back counts as cancel: code 2 reaches the listener before the default back handling
		// closes the dialog.
		if(selecterClicked!=null){
			selecterClicked.onItemFileSelected(2);
		}
		super.onBackPressed();
	}
	
	public interface onItemSelectFileClicked{
		/**
		 * 
		 * @param position(拍照返回0，照片返回1，取消返回2)
		 */
		void onItemFileSelected(int position);
	}
}
