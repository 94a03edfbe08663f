/*
 * Shows a bottom, full-width dialog for picking a leave time in a ChooseLeaveView. Callers preset
 * the picker with setDuration, choose the title with setType and register a callback. All of these
 * rely on views that InitView has already bound by the time the constructor returns. The confirm
 * control passes three strings read from the picker (show, submit and cache forms) to the
 * callback.
 */
package com.alvirel.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.veltavia.time.view.ChooseLeaveView;
import com.milanix.beltanex.worker.R;

public class SelectLeaveTimeDialog extends BaseDialog implements View.OnClickListener {
	
	ChooseLeaveView choose_view;
	SelectLeaveTimeCallBack mCallBack;
	TextView tv_title;

	public SelectLeaveTimeDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_select_leave_time);
		InitWindow();
		InitView();
	}

	private void InitWindow() {
		Window mWindow = getWindow();
		ViewGroup.LayoutParams mLayoutParams = mWindow.getAttributes();
		mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		mWindow.setGravity(Gravity.BOTTOM);
	}
	
	View close_view;
	View sure;
	int type = 1;
	
	private void InitView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		close_view = findViewById(R.id.close_view);
		close_view.setOnClickListener(this);
		choose_view = (ChooseLeaveView)findViewById(R.id.choose_view);
		sure = findViewById(R.id.sure);
		sure.setOnClickListener(this);
	}
	
	/**
	 * A null or empty time leaves the picker unchanged; otherwise the string and flag are handed
	 * to ChooseLeaveView.setTime.
	 */
	public void setDuration(String time,boolean isPushOne){
		if(!TextUtils.isEmpty(time)){
			choose_view.setTime(time, isPushOne);
		}
	}

	@Override
	public void onClick(View view) {
		if(view.equals(close_view)){
			dismiss();
		}else if(view.equals(sure)){
			// Confirm reports the picker's values but does not dismiss; only the close control
			// closes this dialog.
			if(mCallBack!=null){
				mCallBack.onSure(choose_view.getShowTime(),choose_view.getSubmitTime(),choose_view.getCacheTime());
			}
		}
	}
	/**
	 * 1 shows the start-time title ("select start time") and 2 the end-time title. Any other value
	 * is still stored for getType but leaves the title as it was.
	 */
	public void setType(int type){
		this.type = type;
		if(type == 1){
			tv_title.setText("选择开始时间");
		}else if(type ==2){
			tv_title.setText("选择结束时间");
		}
	}
	
	public int getType(){
		return type;
	}
	
	public void setCallBack(SelectLeaveTimeCallBack callBack){
		this.mCallBack = callBack;
	}

	public interface SelectLeaveTimeCallBack{
		void onSure(String showTiem,String submitTime,String cacheTime);
	}
}
