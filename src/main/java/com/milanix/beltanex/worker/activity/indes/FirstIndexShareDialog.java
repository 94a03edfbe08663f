/*
 * A full-width dialog anchored at the bottom, with two share buttons and a cancel button. Each
 * share button calls shareImage(0) or shareImage(1) on the owning activity when it is a
 * FirstDriverIndexActivity or a HangZhouActivity, and every click dismisses the dialog.
 */
package com.milanix.beltanex.worker.activity.indes;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alvirel.activity.HangZhouActivity;
import com.milanix.beltanex.worker.R;

public class FirstIndexShareDialog extends Dialog implements View.OnClickListener{
	View shareView,sharePengyou,cancel;
	Activity activity;
	public FirstIndexShareDialog(Activity context) {
		super(context,R.style.FDialog);
		activity = context;
		setContentView(R.layout.first_index_fshare);
		// The content is set before InitView, because its findViewById calls need the inflated
		// layout.
		InitWindow();
		InitView();
	}
	private void InitView(){
		shareView=findViewById(R.id.share_webchat);
		sharePengyou=findViewById(R.id.share_pengyou);
		cancel=findViewById(R.id.cancel);
		shareView.setOnClickListener(this);
		sharePengyou.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		if(view.equals(shareView)){
			if(activity!=null&&activity instanceof FirstDriverIndexActivity)
			((FirstDriverIndexActivity)activity).shareImage(0);
			else if(activity!=null&&activity instanceof HangZhouActivity)
				((HangZhouActivity)activity).shareImage(0);
		}else if(view.equals(sharePengyou)){
			if(activity!=null&&activity instanceof FirstDriverIndexActivity)
			((FirstDriverIndexActivity)activity).shareImage(1);
			else if(activity!=null&&activity instanceof HangZhouActivity)
				((HangZhouActivity)activity).shareImage(1);
		}else if(view.equals(cancel)){
			
		}
		// All three buttons reach this line, so cancel only dismisses the dialog.
		dismiss();
	}
	private void InitWindow(){
		Window window = getWindow();
		WindowManager.LayoutParams mLayoutParams = window.getAttributes();  

		// Width fills the screen and height wraps the content, while the gravity below pins the
		// window to the bottom edge.
		mLayoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
		mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;  

		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle); 
	}
}
