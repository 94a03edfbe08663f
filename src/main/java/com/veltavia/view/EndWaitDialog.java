/*
 * Confirmation dialog for ending a wait timer, linked to another dialog through setDialog. The
 * confirm view calls StartOrStopCount on a linked IndentCalculatorTimeAndBackDialog without
 * dismissing itself. Any other click dismisses this dialog and shows the linked one again. Without
 * a linked dialog, confirm does nothing and cancel only dismisses.
 */
package com.veltavia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;

public class EndWaitDialog extends Dialog implements android.view.View.OnClickListener {

	Context mContext;
	View sure, cancel;
	TextView offline;
	Dialog mDialog;

	public EndWaitDialog(Context context) {
		super(context, R.style.fgbDialogTip);
		// Together with the onBackPressed override, this leaves the two buttons as the only way to
		// act on the dialog.
		setCanceledOnTouchOutside(false);
		mContext = context;
		
		setContentView(R.layout.fgb_dialog_cancel_wait);
		InitView(context);
	}

	public void setDialog(Dialog dialog) {
		mDialog = dialog;
	}

	private void InitView(Context contex) {
		sure = findViewById(R.id.sure);
		cancel = findViewById(R.id.cancel);
		offline = (TextView) findViewById(R.id.offline);
		offline.setText("结束计时后，将不可重新开启等待计时。");
		sure.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(sure)) {
			if (mDialog != null) {
				if (mDialog instanceof IndentCalculatorTimeAndBackDialog) {
					((IndentCalculatorTimeAndBackDialog) mDialog)
							.StartOrStopCount();
				}
			}
			
		} else {
			dismiss();
			if (mDialog != null) {
				if (mDialog instanceof IndentCalculatorTimeAndBackDialog) {
					((IndentCalculatorTimeAndBackDialog) mDialog).show();
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back shows a toast instead of closing, so the dialog stays open.
		Utility.toastGolbalMsg(mContext, "请结束计时后,点击继续下一步退出");
	}

}
