/*
 * Offers a bottom, full-width dialog that lists four leave reasons in a ChooseLeaveTypeView and
 * reports the chosen one through a callback. The constructor sets the layout, sizes the window and
 * binds the controls before InitData, since InitData needs choose_view to be found first.
 */
package com.alvirel.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.veltavia.time.view.ChooseLeaveTypeView;
import com.milanix.beltanex.worker.R;

public class SelectLeaveTypeDialog extends BaseDialog implements View.OnClickListener {
	
	ChooseLeaveTypeView choose_view;
	SelectLeaveTypeCallBack mCallBack;

	public SelectLeaveTypeDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_select_leave_type);
		InitWindow();
		InitView();
		InitData();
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
	private void InitView() {
		close_view = findViewById(R.id.close_view);
		close_view.setOnClickListener(this);
		choose_view = (ChooseLeaveTypeView)findViewById(R.id.choose_view);
		sure = findViewById(R.id.sure);
		sure.setOnClickListener(this);
	}
	
	private void InitData(){
		// The reasons are going back to one's hometown, illness, being too busy at work, and other
		// personal reasons, handed to the picker in this array order.
		String data[] = {"回老家","生病","上班太忙","其他个人原因"};
		choose_view.setData(data);
	}

	@Override
	public void onClick(View view) {
		if(view.equals(close_view)){
			dismiss();
		}else if(view.equals(sure)){
			// With no callback registered the choice is dropped, but the dialog is still
			// dismissed.
			if(mCallBack!=null){
				mCallBack.onSure(choose_view.getSelectType());
			}
			dismiss();
		}
	}
	
	public void setCallBack(SelectLeaveTypeCallBack callBack){
		this.mCallBack = callBack;
	}

	public interface SelectLeaveTypeCallBack{
		void onSure(String type);
	}
}
