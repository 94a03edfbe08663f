/*
 * Asks whether a web page's origin may use location, and reports the answer through a WebView
 * geolocation callback. Init must supply the origin and callback before the dialog is shown. The
 * callback is answered once, then cleared.
 */
package com.alvirel.dialog;

import android.content.Context;
import android.webkit.GeolocationPermissions;

public class LocationRequestDialog extends CommonDialog{
	String origin;
	GeolocationPermissions.Callback callback;
	public LocationRequestDialog(Context context) {
		super(context, 0);
		setCommonContent("请求位置权限");
		setSureButtonText("确定");
		setCancelButtonText("取消");
		onCommonDialogClickListener mListener = new onCommonDialogClickListener(){
			@Override
			public void onClick(BaseDialog mDialog, int m) {
				if (m == 1){
					onSure();
				}else{
					// Any value other than 1 is treated as a refusal.
					onCancel();
				}
			}
		};
		setOnCommonDialogClickListener(mListener);
	}

	public void Init(String origin, GeolocationPermissions.Callback callback){
		this.origin = origin;
		this.callback = callback;
	}
	
	private void onCancel(){
		if(callback!=null){
			// The last argument, false, tells the WebView not to remember this decision for later
			// requests.
			callback.invoke(origin, false, false);
		}
		// Clearing the callback stops dismiss() from sending a second answer.
		callback = null;
	}
	
	private void onSure(){
		if(callback!=null){
			callback.invoke(origin, true, false);
		}
		callback = null;
	}
	@Override
	public void dismiss() {
		// If the dialog is closed without either button being answered, the page is told that
		// access is denied.
		if(callback!=null){
			callback.invoke(origin, false, false);
		}
		super.dismiss();
	}
}
