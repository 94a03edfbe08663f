/*
 * Shows a dialog with four code cells, collects one entry per cell, and submits the joined code as
 * an order operation once the last cell is filled. Text added through addText or removed through
 * DelText lands in mList, and UpdateText redraws the cells from that list. The KeyBoardDialog
 * opened by tapping the code row is built with a reference to this dialog. setOrderModel must be
 * called before clicks or submission, because clicks do nothing without it and PostCode reads it
 * directly. Each network request stops the previous one of its kind before it starts. A successful
 * submit hands the result to the hosting activity, chosen by its type.
 */
package finals.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.veltavia.beltanex.worker.fragment.IndentStateFragment;
import com.veltavia.worker.activity.FgbIndentInformationActivity;
import com.veltavia.worker.activity.QuickIndentInformationActivity;
import com.milanix.beltanex.lib.util.DeviceUtils;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.WaitLineActivity;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetMessage;
import com.milanix.beltanex.worker.asyn.net.NetConnectionOperateOrder;
import com.milanix.beltanex.worker.model.OrderModel;
import com.milanix.beltanex.worker.req.OperateReq;
import com.milanix.beltanex.worker.view.CursorTextView;

import java.util.ArrayList;
import java.util.List;

/**
 *  验证码Dialog
 */
public class OldValidateCodeDialog extends BaseValidateCodeDialog implements View.OnClickListener{
		/**
		 * Row holding the code cells; tapping it opens the keyboard dialog.
		 */
		View linear_code;
		/**
		 * The four cells, filled in order from mList.
		 */
		public CursorTextView mTextArray[];
		/**
		 * Entered characters in code order; addText keeps the size at or below mTextArray.length.
		 */
		List<String> mList;
		KeyBoardDialog mKeyBoardDialog;
		/**
		 * The current resend request, kept so that a new request or onDestroy can stop it.
		 */
		NetConnectionGetMessage netConnectionGetMessage=null;
		View repatSendView,voiceMsgView;
		View ll_repeat_msg;
		Context context;
		BaseApplication mApp;
		OrderModel orderModel;
		TextView tv_code_tip;
		/**
		 * When this is an IndentStateFragment, its mIsSaved flag is set as soon as a code is
		 * posted.
		 */
		Fragment mFragment;
		
	public OldValidateCodeDialog(Context context) {
		super(context, R.style.FDialog);
		// The layout must be set before InitView, because findViewById looks up views in it.
		setContentView(R.layout.dialog_validatecode_old);
		this.context=context;
		mApp=Utility.getBaseApplication(context);
		InitWindow();
		InitView();
	}

	private void InitWindow(){
		WindowManager.LayoutParams mLayoutParams=getWindow().getAttributes();
		// MATCH_PARENT width makes the dialog span the screen instead of wrapping its content.
		mLayoutParams.width=WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(mLayoutParams);
	}
	
	
	private void InitView(){
		repatSendView= findViewById(R.id.repeat_send);
		voiceMsgView=findViewById(R.id.voice_msg);
		repatSendView.setOnClickListener(this);
		voiceMsgView.setOnClickListener(this);
		linear_code=findViewById(R.id.linear_code);
		linear_code.setOnClickListener(this);
		mTextArray=new CursorTextView[4];
		for (int i = 0; i < mTextArray.length; i++) {
			// Cells are found by the id names item0 to item3, so the layout must define exactly
			// those ids.
			mTextArray[i] = (CursorTextView) findViewById(context.getResources()
					.getIdentifier("item" + i, "id", context.getPackageName()));
			// At start only the first cell shows the cursor.
			if(i==0){
				changeEditTextStyle(mTextArray[i],true);
				mTextArray[i].setSelected(true);
			}
		}
		mList=new ArrayList<String>();
		tv_code_tip=(TextView) findViewById(R.id.tv_code_tip);
		ll_repeat_msg=findViewById(R.id.ll_repeat_msg);	
		
		}
	
	
	@Override
	public void setOrderModel(OrderModel model){
		orderModel=model;
	}
	
	/**
	 * When the order has a delivery note, this shows a tip on where to find the code, with the
	 * brace-marked part coloured, and hides the resend row. Otherwise it asks whether the user got
	 * no message and shows the resend row. serviceType 2 picks the task-status wording. It does
	 * nothing while orderModel is null.
	 */
	@Override
	public void UpdateTipText(int serviceType){
		if(orderModel!=null){
			if(!TextUtils.isEmpty(orderModel.getDriverDeliveryNote())){
				String tip="";
				if(serviceType==2){
					tip=("请在任务状态页或订单详情查看\"{UU确认码}\"");
				}else{
					tip=("请在订单备注下方查看\"{UU确认码}\"");
				}
				int start=Utility.getCount(tip,"{","}");
				int size=context.getResources().getDimensionPixelSize(R.dimen.content_13sp);
				Utility.setFgbNewText(context, tv_code_tip, tip, start,size, com.alvirel.chat.R.color.color_ff8b03, 0);
				ll_repeat_msg.setVisibility(View.GONE);
			}else{
				tv_code_tip.setText("用户没有收到短信提取码？");
				ll_repeat_msg.setVisibility(View.VISIBLE);
			}
		}
	}

	public void onClick(View v) {
		if(orderModel!=null){
			// Both resend buttons request a new message for the order, with type "1" for repeat
			// send and "2" for voice.
			if (v.equals(repatSendView)) {
				GetNewMessage(orderModel.getOrderID(),"1");
			}else if(v.equals(voiceMsgView)){
				GetNewMessage(orderModel.getOrderID(),"2");
			}else if (v.equals(linear_code)) {
				// Created once on first tap and reused afterwards.
				if(mKeyBoardDialog==null){
					mKeyBoardDialog=new KeyBoardDialog(this,context);
				}
				mKeyBoardDialog.show();
			}
		}
	}
	
	
	/**
	 * Input beyond the cell count is only logged. The entry that fills the last cell submits at
	 * once: with three entries, a fourth makes the size 4 and calls PostCode.
	 */
	public void addText(String mIint) {
		if(mList.size()==mTextArray.length){
			Log.e("Finals", "已经最大了");
		}else{
			mList.add(mIint);
			UpdateText();
			if(mList.size()==mTextArray.length){
				PostCode();
			}
		}
	}
	
	/**
	 * With nothing entered, this only redraws.
	 */
	public void DelText(){
		int size=mList.size();
		if(size>0)
			mList.remove(size-1);
		UpdateText();
	}
	
	/**
	 * Filled cells show their text without a cursor, the cell at index mList.size() gets the
	 * cursor, and the cells after it are cleared. For example, two entries put text in cells 0 and
	 * 1 and the cursor in cell 2, and cell 3 stays blank. When all four are filled, no cell has
	 * the cursor.
	 */
	public void UpdateText(){
		if(mTextArray==null){
			Log.e("Finals", "mEditText为空");
			
			return;
		}
		for(int i=0;i<mList.size();i++){
			if(i<mTextArray.length){
				mTextArray[i].setText(mList.get(i)+"");
				changeEditTextStyle(mTextArray[i],false);
				mTextArray[i].setSelected(true);
			}
			else{
				Log.e("Finals", "越界了");
			}
		}
		for(int i=mList.size();i<mTextArray.length;i++){
			mTextArray[i].setText("");
			if(i==mList.size()){
				changeEditTextStyle(mTextArray[i],true);
				mTextArray[i].setSelected(true);
			}else{
				changeEditTextStyle(mTextArray[i],false);
				mTextArray[i].setSelected(false);
			}
		}
		
	}
	/**
	 * 修改文本 聚焦样式
	 * @param mView
	 * @param isFocus
	 */
	private void changeEditTextStyle(CursorTextView mView,boolean isFocus){
		if(mView == null){
			return;
		}
		if(isFocus){
			mView.setSelected(true);
			mView.showCursor();
		} else{
			mView.setSelected(false);
			mView.hideCursor();
		}
	}
	
	/**
	 * Concatenates the entries in the order they were typed.
	 */
	private String GetCode(){
		StringBuffer sBuffer=new StringBuffer();
		for(int i=0;i<mList.size();i++){
			sBuffer.append(mList.get(i));
		}
		return sBuffer.toString();
	}
	
	
	/**
	 * 获取新消息
	 * @param orderID
	 */
	private void GetNewMessage(String orderID,String type){
		// Stopping first leaves at most one resend request referenced.
		StopGetNewMessage();
		NetConnectionThread.FRequestCallBack mCallback=new NetConnectionThread.FRequestCallBack() {
			
			@Override
			public void onSuccess(Object connection, BaseNetConnection.ResponseCode responseCode) {
				// Success and failure both just toast the server's message.
				Utility.toastGolbalMsg(context, responseCode.getMessage());
			}
			
			@Override
			public void onFailure(Object connection, BaseNetConnection.ResponseCode responseCode) {
				Utility.toastGolbalMsg(context, responseCode.getMessage());
			}
			
			@Override
			public void onCanceled(Object connection) {
				
			}
		};
		netConnectionGetMessage=new NetConnectionGetMessage(context, mCallback);
		netConnectionGetMessage.PostData(orderID,type);
	}
	/**
	 * 停止获取
	 */
	private void StopGetNewMessage(){
		if(netConnectionGetMessage!=null){
			netConnectionGetMessage.StopThread();
			netConnectionGetMessage=null;
		}
	}
	/**
	 * 提交验证码
	 */
	public void PostCode(){
		// Without a network the entered code stays in the cells, so the user can retry.
		if(!DeviceUtils.isHasNetWork(context)){
			Utility.toastGolbalMsg(context, context.getResources().getString(R.string.app_nonetwork));
		}else{
			if(mFragment!=null&&mFragment instanceof IndentStateFragment){
				((IndentStateFragment)mFragment).mIsSaved=true;
			}
			// Sends the joined code together with the order's id and current state.
			OperateReq req=new OperateReq(orderModel.getOrderID(), 4, GetCode(), orderModel.getState(),1);
			StartOperateOrder(req);
			
		}
	}

	
	NetConnectionOperateOrder connectionOperateOrder;
	
	private void StartOperateOrder(OperateReq operateReq){
		// Any earlier submit request is stopped so that only the newest callback's connection is
		// kept.
		StopOperateOrder();
		NetConnectionThread.FRequestCallBack mCallback=new NetConnectionThread.FRequestCallBack() {
			
			@Override
			public void onSuccess(Object connection, BaseNetConnection.ResponseCode response) {
				// Cells are cleared before the result is dispatched. Only an activity of a known
				// type that is not finishing is notified; the dialog is dismissed in every case.
				Clean();
				if(connectionOperateOrder!=null){
					if(context instanceof FgbIndentInformationActivity&&!((Activity) context).isFinishing()){
						((FgbIndentInformationActivity)context).operateSuccess(connectionOperateOrder.getRewards(),connectionOperateOrder.getState());
					}else if(context instanceof WaitLineActivity&&!((Activity) context).isFinishing()){
						((WaitLineActivity)context).showWaitLineDialog(connectionOperateOrder.getModel());

					}else if(context instanceof QuickIndentInformationActivity&&!((Activity) context).isFinishing()){
						((QuickIndentInformationActivity)context).operateSuccess();
					}
				}
				dismiss();
			}
			
			@Override
			public void onFailure(Object connection, BaseNetConnection.ResponseCode response) {
				// On failure the cells are cleared for re-entry and the dialog stays open. Code
				// -11 and code -3007 are sent to FgbIndentInformationActivity hooks. Code -3007000
				// shows a distance error dialog with the connection's state. Any other code is
				// toasted.
				Clean();
				if(response.getCode()==-11){
					if(context instanceof FgbIndentInformationActivity&&!((Activity) context).isFinishing()){
						((FgbIndentInformationActivity)context).operate();
					}
				}else if(response.getCode()==-3007){
					if(context instanceof FgbIndentInformationActivity&&!((Activity) context).isFinishing()){
						((FgbIndentInformationActivity)context).again();
					}else{
						// Contexts other than FgbIndentInformationActivity only get a toast for
						// -3007.
						Utility.toastGolbalMsg(context, response.getMessage());
					}
				}else if(response.getCode()==-3007000){
					if(connectionOperateOrder!=null){
						if(context instanceof FgbIndentInformationActivity&&!((Activity) context).isFinishing()){
							((FgbIndentInformationActivity)context).ShowDistanceErrorDialog(response.getMessage(),connectionOperateOrder.getState());
						}else if(context instanceof WaitLineActivity&&!((Activity) context).isFinishing()){
							((WaitLineActivity)context).ShowDistanceErrorDialog(response.getMessage(),connectionOperateOrder.getState());
						}
					}
				}else{
					Utility.toastGolbalMsg(context, response.getMessage());
				}
			}
			
			@Override
			public void onCanceled(Object connection) {
				
				
			}
		};
		connectionOperateOrder=new NetConnectionOperateOrder(context, mCallback);
		connectionOperateOrder.PostData(operateReq,orderModel);
	}
	/**
	 * 停止操作订单
	 */
	private void StopOperateOrder(){
		if(connectionOperateOrder!=null){
			connectionOperateOrder.StopThread();
			connectionOperateOrder=null;
		}
	}
	
	@Override
	public void Clean(){
		mList.clear();
		UpdateText();
	}
	@Override
	public void dismiss(){
		if(mKeyBoardDialog!=null&&mKeyBoardDialog.isShowing())
			mKeyBoardDialog.dismiss();
		super.dismiss();
	}
	
	public void setFragment(Fragment fragment){
		mFragment=fragment;
	}
	
	/**
	 * 释放资源
	 */
	public void onDestroy(){
		StopGetNewMessage();
		StopOperateOrder();
		for(int i = 0; i < mTextArray.length; i++){
			if(mTextArray[i] != null){
				mTextArray[i].hideCursor();
			}
		}
	}


}
