/*
 * A full-width dialog that asks the user to photograph the goods before uploading. The constructor
 * sets the layout, widens the window and then wires the buttons. Confirming starts photo capture
 * through TakePhotoUtil with the owning activity, and either button closes the dialog.
 */
package com.milanix.beltanex.worker.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.milanix.beltanex.lib.util.TakePhotoUtil;
import com.milanix.beltanex.worker.R;

public class UploadTipDialog extends Dialog implements View.OnClickListener{
	TextView titleTextView;
	View sure,cancel;
	boolean hasBox=false;
	Activity context;
	public UploadTipDialog(Activity context,boolean hasBox) {
		super(context, R.style.FDialog);
		this.context=context;
		this.hasBox=hasBox;
		setContentView(R.layout.dialog_upload_tips);
		InitWindow();
		InitView();
	}

	/**
	 * Only the width is forced to fill the screen; the height stays as the FDialog style and the
	 * layout give it.
	 */
	private void InitWindow() {
		WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
	}
	private void InitView() {
		titleTextView=(TextView) findViewById(R.id.title_text);
		// When hasBox is true, the longer prompt is shown, which also asks for the insulated box
		// to be in the photo.
		if (hasBox) {
			titleTextView.setText("请拍摄带有保温箱和物品的合照上传,系统将定时检查,一旦发现将予以处罚！");
		}else {
			titleTextView.setText("请拍摄带有物品的照片上传!");
		}
		sure=  findViewById(R.id.sure);
		sure.setOnClickListener(this);
		cancel=  findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		this.setCancelable(true);
	}
	
	@Override
	public void onClick(View v) {
		// Cancel, or any other view, only falls through to dismiss.
		if (v.equals(sure)) {
			TakePhotoUtil.takePhoto(context,false,0);
		}
		dismiss();
	}

	

}
