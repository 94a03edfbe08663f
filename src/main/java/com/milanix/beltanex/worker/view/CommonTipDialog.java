/*
 * A single-button tip dialog built on BaseDialog and configured through chained setters. By
 * default its button only dismisses, unless setSureOnClickListener swaps in another listener. A
 * title set with vibration on makes show start a looping vibration, and dismiss or cancel stops
 * it. urlString is only stored, for callers to read back.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.alvirel.dialog.BaseDialog;
import com.milanix.beltanex.worker.R;

public class CommonTipDialog extends BaseDialog implements android.view.View.OnClickListener {
	TextView titleTextView;
	TextView contentTextView;
	
	private TextView tv_yes;
	
	public String titleString;
	public boolean isVibrator;
	public String contentString;
	public String urlString;
	
	public CommonTipDialog(Context context) {
		super(context, R.style.FDialog);
		setContentView(R.layout.dialog_common_tips);
		InitView();
	}
	
	private void InitView() {
		titleTextView = (TextView) findViewById(R.id.title);
		contentTextView = (TextView) findViewById(R.id.content);
		tv_yes = (TextView) findViewById(R.id.sure);
		tv_yes.setOnClickListener(this);
		}
	
	public CommonTipDialog setTitle(String title,boolean isVibrator){
		this.titleString = title;
		this.isVibrator = isVibrator;
		titleTextView.setText(title);
		return this;
	}
	
	public CommonTipDialog setContent(String content){
		this.contentString = content;
		contentTextView.setText(content);
		return this;
	}
	
	public CommonTipDialog setUrlString(String url){
		this.urlString = url;
		return this;
	}
	
	public CommonTipDialog setSureDialog(String string){
		tv_yes.setText(string);
		return this;
	}
	
	public CommonTipDialog setSureOnClickListener(android.view.View.OnClickListener listener){
		// The new listener replaces this dialog, so the button no longer dismisses by itself.
		tv_yes.setOnClickListener(listener);
		return this;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(tv_yes)) {
			dismiss();
		}
	}

	
	@Override
	public void show() {
		StartVibrator(getContext());
		super.show();
	}
	
	@Override
	public void dismiss() {
		StopVibrate(getContext());
		// The superclass dismiss is not wrapped in a try here, so its exceptions reach the caller.
		super.dismiss();
	}
	
	@Override
	public void cancel() {
		StopVibrate(getContext());
		super.cancel();
	}

	public Context getActivity() {
		// Returns the mContext field inherited from BaseDialog.
		return mContext;
	}

	public void StartVibrator(Context mContext) {
		if (mContext==null) {
			return;
		}
		if (isVibrator) {
			Vibrator vib = null;
			if (mContext != null) {
				vib = (Vibrator) mContext
						.getSystemService(Context.VIBRATOR_SERVICE);
			}
			if (vib != null) {
				// Off 1000 ms, on 10, off 100, on 1000, repeated from index 0 until StopVibrate
				// cancels it.
				long[] pattern = new long[] { 1000, 10, 100, 1000 };// 静止：启动：停止：启动......
				try {
					vib.vibrate(pattern, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void StopVibrate(Context context) {
		if (context==null) {
			return;
		}
		Vibrator vib = null;
		if (context != null) {
			vib = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
		}
		if (vib != null) {
			try {
				vib.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
