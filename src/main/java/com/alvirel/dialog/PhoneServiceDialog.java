/*
 * Full-width service dialog that offers to call a support number. The number is set with
 * setServicePhone, and the background image is loaded with UpdateBackGround. Cancel closes the
 * dialog, and sure dials first if a number is set.
 */
package com.alvirel.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;

public class PhoneServiceDialog extends BaseDialog implements View.OnClickListener{
	View back_ground, cancel,sure;
	String servicePhone;
	public PhoneServiceDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_phone_service);
		InitWindow();
		InitView();
	}
	private void InitWindow(){
		Window window = getWindow();
		if(window!=null){
			WindowManager.LayoutParams params = window.getAttributes();
			// MATCH_PARENT width is written back with setAttributes, and a tap outside the dialog
			// also cancels it.
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(params);
		}
		setCanceledOnTouchOutside(true);
	}
	private void InitView(){
		back_ground = findViewById(R.id.back_ground);
		cancel = findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		sure = findViewById(R.id.sure);
		sure.setOnClickListener(this);
	}
	
	public void UpdateBackGround(FImageLoader fImageLoader){
		if(fImageLoader!=null){
			// The image path is a fixed assets path handed to the loader. Nothing is loaded when
			// no loader is given.
			fImageLoader.display(back_ground, "assets/phone_service_girl_bg.png");
		}
	}
	
	public void setServicePhone(String servicePhone) {
		this.servicePhone = servicePhone;
	}
	@Override
	public void onClick(View v) {
		if(v.equals(cancel)){
			dismiss();
		}else if(v.equals(sure)){
			// With an empty or unset number, sure only closes the dialog.
			if(!TextUtils.isEmpty(servicePhone)){
				Utility.CallPhone(mContext, servicePhone);
			}
			dismiss();
		}
	}
}
