/*
 * Dialog for reporting a queue on an order: the user enters a head count and picks a duration from
 * an overlay picker. setData must supply the order before the submit or call buttons do anything.
 * Submit validates the input and posts a note built from the count and duration. On success the
 * dialog closes and sends an operate request whose result is routed to the hosting activity. The
 * owner calls onDestroy to stop both requests and any call dialog.
 */
package com.milanix.beltanex.worker.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.veltavia.worker.activity.FgbIndentInformationActivity;
import com.alvirel.dialog.ShowChoseCallDialog;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.WaitLineActivity;
import com.milanix.beltanex.worker.asyn.net.NetConnectionOperateOrder;
import com.milanix.beltanex.worker.asyn.net.NetConnectionSubmitWaitLineNote;
import com.milanix.beltanex.worker.model.OrderModel;
import com.milanix.beltanex.worker.req.OperateReq;

public class SubitWaitLineDialog extends Dialog implements View.OnClickListener,QueueTimeDialogCallback,View.OnTouchListener{
	Context mContext;
	
	OrderModel orderModel;
	private TextView waitline_time;
	NetConnectionSubmitWaitLineNote netConnectionSubmitWaitLineNote;
	private EditText waitline_number;
	View waitline_call;
	View waitline_submit;
	QueueTimeView waitline_time_view;
	View transparent_view;
	/**
	 * Queue length in minutes from the picker's onSure; it stays 0 until a value parses.
	 */
	int time = 0;
	public SubitWaitLineDialog(Context context) {
		super(context, R.style.DialogFinish);
		mContext = context;
		setContentView(R.layout.dialog_subit_wait_line);
			// setContentView must run first so that findViewById in InitView finds the layout's
			// views.
			InitView();
		InitWindow();
	}

	private void InitWindow() {
			Window window = getWindow();
			// Widens the window's attribute object to full width with height fitted to the
			// content.
			ViewGroup.LayoutParams params = window.getAttributes();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	}
	
	private void InitView(){
		waitline_number = (EditText) findViewById(R.id.waitline_number);
		//触摸时恢复可编辑
		waitline_number.setOnTouchListener(this);
		waitline_time = (TextView) findViewById(R.id.waitline_time);
		waitline_time.setOnClickListener(this);
		waitline_submit = findViewById(R.id.waitline_submit);
		waitline_submit.setOnClickListener(this);
		waitline_call = findViewById(R.id.waitline_call);
		waitline_call.setOnClickListener(this);
		waitline_time_view = (QueueTimeView) findViewById(R.id.waitline_time_view);
		transparent_view = findViewById(R.id.transparent_view);
		transparent_view.setOnClickListener(this);
	}
	
	public void setData(OrderModel mOrderModel){
		// A null model shows a toast and keeps any model set earlier.
		if(mOrderModel==null){
			Utility.toastGolbalMsg(mContext, "无效订单");
		}else{
			orderModel=mOrderModel;  
		}
	}
	
	/**
	 * Checks run in order and only the first failure is shown: order, then count, then a chosen
	 * time.
	 */
	private boolean check(){
		boolean IsSubmit = false;
		if(orderModel==null){
			Utility.toastGolbalMsg(mContext, "无效订单");
		}else if(TextUtils.isEmpty(waitline_number.getText().toString())){
			Utility.toastGolbalMsg(mContext, "请填写排队人数");
		}else{
			try {
				//十进制
				int number=Integer.valueOf(waitline_number.getText().toString());
				if(number<=0){
					Utility.toastGolbalMsg(mContext, "请填写正确的排队人数");
					return IsSubmit;
				}
			} catch (Exception e) {
				Utility.toastGolbalMsg(mContext, "请填写正确的排队人数");
				return IsSubmit;
			}
			
			// Only the displayed time text is checked. If onSure could not parse its length, time
			// keeps its earlier value.
			if(TextUtils.isEmpty(waitline_time.getText().toString())){ 
				Utility.toastGolbalMsg(mContext, "请选择排队时间");
			}else{
				IsSubmit = true;
			}
		}
		return IsSubmit;
	}
	
	/**
	 * 提交数据
	 */
	private void submitData(){
		if(check()){
			int day=0;
			int hour=0;
			int minute=0;
			String number = waitline_number.getText().toString();
			// time is split into days, hours and minutes; for example 1500 gives 1 day, 25 % 24 =
			// 1 hour and 0 minutes.
			day=time/60/24;
			hour=(time/60)%24;
			minute=time%60;
			// With 5 people and 1500 minutes the note is "5|1|1|0".
			String note = number+"|"+day+"|"+hour+"|"+minute;
			SubmitWaitlineNote(orderModel.getOrderID(), note);
		}
	}

	/**
	 * 提交排队信息
	 * @param orderid
	 * @param note
	 */
	private void SubmitWaitlineNote(String orderid,String note) {
		// Any earlier submit is stopped first, so only one request is in flight.
		StopSubmitWaitlineNote();
		NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

			@Override
			public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
				Utility.toastGolbalMsg(mContext, "提交成功");
				// The dialog closes before the follow-up request, which still runs and reports
				// through mContext.
				dismiss();
				//成功后操作排队
				if(orderModel!=null){
					// The follow-up request reuses the current order's ID and state.
					OperateReq req= new OperateReq(orderModel.getOrderID(), 3,
							"", orderModel.getState(), 1);
					StartOperateOrder(req,orderModel);
				}
			}

			@Override
			public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
				Utility.toastGolbalMsg(mContext, mCode.getMessage());
			}

			@Override
			public void onCanceled(Object connection) {
				
			}
		};
		netConnectionSubmitWaitLineNote = new NetConnectionSubmitWaitLineNote(mContext, mCallback);
		netConnectionSubmitWaitLineNote.PostData(orderid,note);
	}

	/**
	 * 停止数据
	 */
	private void StopSubmitWaitlineNote() {
		if (netConnectionSubmitWaitLineNote != null) {
			netConnectionSubmitWaitLineNote.StopThread();
			netConnectionSubmitWaitLineNote=null;
		}
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields bound in InitView.
		if(v.equals(waitline_submit)){
			submitData();
		}else if(v.equals(waitline_call)){
			if(orderModel==null){
				Utility.toastGolbalMsg(mContext, "无效订单");
			}else{
				ShowNetCall(1, orderModel,mContext);
			}
		}else if(v.equals(waitline_time)){
			hideInputMethod();
			// 键盘隐藏时不可编辑
			waitline_number.setFocusable(false);
			waitline_time_view.show();
			waitline_time_view.setCallback(this);
			transparent_view.setVisibility(View.VISIBLE);
		}else if(v.equals(transparent_view)){
			waitline_time_view.dismiss();
			transparent_view.setVisibility(View.GONE);
		}
	}
	
	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(waitline_number.getWindowToken(), 0);
	}
	
	//时间选择
	@Override
	public void onSure(TextView mTime, String timeStr,String timeLength) {
		waitline_time.setText(timeStr);
		try {
			// A bad length string is only logged, and the text is still shown.
			time=Integer.parseInt(timeLength);
		} catch (Exception e) {
			e.printStackTrace();
		}
		waitline_time_view.dismiss();
		transparent_view.setVisibility(View.GONE);
	}

	@Override
	public void onCancel(TextView mTime) {
		waitline_time_view.dismiss();
		transparent_view.setVisibility(View.GONE);
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open picker and its overlay; only otherwise does it close the
		// dialog.
		if(waitline_time_view.getVisibility() ==View.VISIBLE){
			waitline_time_view.dismiss();
			transparent_view.setVisibility(View.GONE);
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
			// Returning false lets the EditText still handle the touch as usual after focus is
			// restored.
			waitline_number.setFocusable(true);
		    waitline_number.setFocusableInTouchMode(true);
		    waitline_number.requestFocus();
		return false;
	}


	private void ShowNetCall(int Type, OrderModel mOrderModel,Context mActivity) {
		// When the flag is 1, a choice dialog is shown and replaces any earlier one; otherwise
		// OpenCall is invoked directly.
		if (mOrderModel.getIsOpenNetPhone() == 1) {
			HideShowNetCall();
			mChoseCallDialog = new ShowChoseCallDialog(mActivity, Type,
					mOrderModel);
			mChoseCallDialog.show();
		} else {
			ShowChoseCallDialog.OpenCall(mActivity, Type, mOrderModel,0);
		}
	}

	ShowChoseCallDialog mChoseCallDialog;

	private void HideShowNetCall() {
		if (mChoseCallDialog != null) {
			mChoseCallDialog.dismiss();
			mChoseCallDialog.onDestroy();
			mChoseCallDialog = null;
		}
	}

	public void onDestroy(){
		// Stops both requests and closes the call dialog; the dialog's own dismiss does not do
		// this.
		StopSubmitWaitlineNote();
		StopOperateOrder();
		HideShowNetCall();
	}

	NetConnectionOperateOrder connectionOperateOrder;
	private void StartOperateOrder(OperateReq req,OrderModel orderModel) {
		StopOperateOrder();
		NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

			@Override
			public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
				// The null check means a success arriving after StopOperateOrder cleared the field
				// does nothing. Each host call is skipped if the activity is finishing.
				if (connectionOperateOrder != null) {
					if (mContext instanceof FgbIndentInformationActivity&&!((Activity)mContext).isFinishing()) {
						((FgbIndentInformationActivity) mContext).operateSuccess(connectionOperateOrder.getRewards(),connectionOperateOrder.getState());
					}else if (mContext instanceof WaitLineActivity&&!((Activity)mContext).isFinishing()) {
						((WaitLineActivity)mContext).showWaitLineDialog(connectionOperateOrder.getModel());
					}
				}
			}

			@Override
			public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
				// Known codes go to host-specific handlers. -11 with any other host shows nothing,
				// while -3007 falls back to a toast.
				if (mCode.getCode() == -11) {
					if (mContext instanceof FgbIndentInformationActivity&&!((Activity)mContext).isFinishing()) {
						((FgbIndentInformationActivity) mContext).operate();
					}
				} else if (mCode.getCode() == -3007) {
					if (mContext instanceof FgbIndentInformationActivity&&!((Activity)mContext).isFinishing()) {
						((FgbIndentInformationActivity) mContext).again();
					}else{
						Utility.toastGolbalMsg(mContext, mCode.getMessage());
					}
				}else if(mCode.getCode() == -3007000){
					if(connectionOperateOrder!=null){
						if (mContext instanceof FgbIndentInformationActivity&&!((Activity)mContext).isFinishing()) {
							((FgbIndentInformationActivity) mContext).ShowDistanceErrorDialog(mCode.getMessage(), connectionOperateOrder.getState());
						}else if(mContext instanceof WaitLineActivity&&!((Activity)mContext).isFinishing()){
							((WaitLineActivity)mContext).ShowDistanceErrorDialog(mCode.getMessage(), connectionOperateOrder.getState());
						}
					}
				} else {
					Utility.toastGolbalMsg(mContext, mCode.getMessage());
				}
			}

			@Override
			public void onCanceled(Object connection) {

			}
		};
		// The field is set before PostData so the callbacks can read rewards, state and model from
		// it.
		connectionOperateOrder = new NetConnectionOperateOrder(mContext, mCallback);
		connectionOperateOrder.PostData(req,orderModel);
	}

	private void StopOperateOrder() {
		if (connectionOperateOrder != null) {
			connectionOperateOrder.StopThread();
			connectionOperateOrder=null;
		}
	}
}
