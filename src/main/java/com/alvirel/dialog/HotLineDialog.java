/*
 * Asks the user to confirm calling a hotline number stored at construction, and dials it on
 * confirmation. All wiring is done in the constructor through CommonDialog's content, button
 * labels and click listener.
 */
package com.alvirel.dialog;

import android.content.Context;

import com.milanix.beltanex.lib.util.Utility;

public class HotLineDialog extends CommonDialog{
	String hotLineString;
	public HotLineDialog(Context context, String hotLineString) {
		super(context, 0);
		this.hotLineString = hotLineString;
		setCommonContent("客服电话");
		setSureButtonText("拨打");
		setCancelButtonText("取消");
		onCommonDialogClickListener mListener = new onCommonDialogClickListener(){
			@Override
			public void onClick(BaseDialog mDialog, int m) {
				// Only the value 1 dials. Any other value passed to the listener does nothing
				// here.
				if (m == 1){
					CallPhone();
				}
			}
		};
		setOnCommonDialogClickListener(mListener);
	}
	private void CallPhone(){
		Utility.CallPhone(mContext, hotLineString);
	}
}
