/*
 * A dialog that runs two order flows, applying for a return trip and timing a wait, and shows or
 * hides its title, image, texts and buttons to suit the current step. Each clickable view carries
 * an Integer tag that onClick dispatches on. initData, refreshView and setMode retag the buttons,
 * so the same button triggers a different action at each step. Server operations go through
 * StartOperateOrder, which replaces any earlier request and routes its result to the hosting
 * activity. The dialog is also the Runnable that the main-thread handler reposts every second to
 * redraw the elapsed wait, until stopCount or onDestroy clears the handler.
 */
package com.veltavia.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavia.beltanex.worker.fragment.IndentStateFragment;
import com.veltavia.worker.activity.FgbIndentInformationActivity;
import com.milanix.beltanex.lib.util.DeviceUtils;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.FormatUtile;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.WaitLineActivity;
import com.milanix.beltanex.worker.asyn.net.NetConnectionOperateOrder;
import com.milanix.beltanex.worker.model.OrderModel;
import com.milanix.beltanex.worker.req.OperateReq;

/**
 * Implementing Runnable lets the handler post this same object as the tick, so
 * removeCallbacks(this) in startCount can find and drop an earlier tick chain.
 */
public class IndentCalculatorTimeAndBackDialog extends Dialog implements View.OnClickListener,
		Runnable {
	/** 弹出框标题 */
	private TextView indent_dialog_tv_title;
	/** 弹出框主图 */
	private ImageView indent_dialog_iv;
	/** 提示语 */
	public TextView indent_dialog_tv_summary_1;
	/** 提示文字可能会被用来做计时器显示 */
	public TextView indent_dialog_tv_summary_2;
	/** 可点击的提示文字 */
	public TextView indent_dialog_tv_summary_3;
	/** 大按钮 */
	private Button indent_dialog_btn_big;
	/** 两个小按钮之一 */
	private Button indent_dialog_btn_small_left;
	/** 两个小按钮之一 */
	private Button indent_dialog_btn_small_right;
	/**
	 * Also serves as the target for request results, which are delivered only when it is a
	 * FgbIndentInformationActivity or WaitLineActivity that is not finishing.
	 */
	private Context mContext;
	private OrderModel mOrderModel;
	private IndentStateFragment mIndentStateFragment;
	/**
	 * Holds the request currently in flight, or null. The callbacks read the field rather than a
	 * captured local, so they see whichever request is current.
	 */
	NetConnectionOperateOrder connectionOperateOrder;
	/**
	 * Stays 0 until setMode is called, and tag 7 taps are ignored while it is 0.
	 */
	private int mode;
	/**计时器*/
	int time = 0;
	/**计时器开始时间*/
	long mBaseTime = 0;
	/**计时器*/
	Handler mHandler;
	/**结束计时后 弹出的dialog*/
	private EndWaitDialog mEndWaitDialog;
	 
	public IndentCalculatorTimeAndBackDialog(Context context,OrderModel orderModel,IndentStateFragment indentStateFragment) {
		super(context, R.style.fgbDialogWait);
		this.mContext=context;
		this.mOrderModel = orderModel;
		this.mIndentStateFragment = indentStateFragment;
		// The handler is bound to the main looper, so run() updates views on the UI thread
		// whichever thread built the dialog.
		mHandler = new Handler(Looper.getMainLooper());
		// The layout must be set before initView, because findViewById only finds views in the
		// inflated content.
		setContentView(R.layout.fgb_indent_time_back_dialog);	
		InitWindows();
		initView();
	}
	private void InitWindows() {
		Window dialogWindow = getWindow();
		if (dialogWindow != null) {
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = WindowManager.LayoutParams.FILL_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		}
	}
	/**
	 * summary_3 gets a listener here but no tag until setMode, so earlier taps fall through the
	 * non-Integer check in onClick.
	 */
	private void initView() {
		indent_dialog_iv = (ImageView) findViewById(R.id.indent_dialog_iv);
		indent_dialog_tv_title = (TextView) findViewById(R.id.indent_dialog_tv_title);
		indent_dialog_tv_summary_1 = (TextView) findViewById(R.id.indent_dialog_tv_summary_1);
		indent_dialog_tv_summary_2 = (TextView) findViewById(R.id.indent_dialog_tv_summary_2);
		indent_dialog_tv_summary_3 = (TextView) findViewById(R.id.indent_dialog_tv_summary_3);
		indent_dialog_tv_summary_3.setOnClickListener(this);
		indent_dialog_btn_big = (Button) findViewById(R.id.indent_dialog_btn_big);
		indent_dialog_btn_small_left = (Button) findViewById(R.id.indent_dialog_btn_small_left);
		indent_dialog_btn_small_right = (Button) findViewById(R.id.indent_dialog_btn_small_right);
		indent_dialog_btn_big.setOnClickListener(this);
		indent_dialog_btn_small_left.setOnClickListener(this);
		indent_dialog_btn_small_right.setOnClickListener(this);
	}
	/**
	 * 重新设置dialog弹框中的信息
	 *
	 * @param type
	 *            0为申请返程 1为等待计时
	 */
	public void initData(int type) {
		// These are two separate ifs, so any type other than 0 or 1 leaves the views unchanged.
		// Tags 4 and 5 route the small buttons to contact and apply.
		if (type==0) {//申请返程
			indent_dialog_tv_title.setText("申请返程");
			indent_dialog_iv.setImageResource(R.drawable.indent_back);
			indent_dialog_tv_summary_2.setVisibility(View.INVISIBLE);
			indent_dialog_btn_big.setVisibility(View.GONE);
			indent_dialog_btn_small_left.setVisibility(View.VISIBLE);
			indent_dialog_btn_small_left.setText("联系下单人");
			indent_dialog_btn_small_right.setVisibility(View.VISIBLE);
			indent_dialog_btn_small_right.setText("申请返程");
			indent_dialog_btn_small_left.setTag(4);
			indent_dialog_btn_small_right.setTag(5);
		}if (type == 1) {//等待计时
			indent_dialog_tv_title.setText("等待计时");
			indent_dialog_iv.setImageResource(R.drawable.indent_calculator_time);
			indent_dialog_tv_summary_2.setVisibility(View.INVISIBLE);
			indent_dialog_btn_big.setVisibility(View.VISIBLE);
			indent_dialog_btn_big.setText("开始计时");
			// Tag 0 makes the big button start timing.
			indent_dialog_btn_big.setTag(0);

			indent_dialog_btn_small_left.setVisibility(View.GONE);
			indent_dialog_btn_small_right.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置申请返程后dialog弹框中的信息
	 * @param mode 1为已提交返程申请 2为对方已同意返程
	 */
	public void setMode(int mode){
		this.mode=mode;
		StringBuffer mStringBuffer = new StringBuffer();
		mStringBuffer.append("<font color='#ff8a02'>");
		mStringBuffer.append("本单返程费 ");
		// moneyString is read here, so setMoney must run first or the text shows the default "0".
		mStringBuffer.append(" " + moneyString + " ");
		mStringBuffer.append("元");
		mStringBuffer.append("</font>");
		indent_dialog_tv_summary_2.setText(Html.fromHtml(mStringBuffer.toString()));
		indent_dialog_tv_summary_2.setVisibility(View.VISIBLE);
		indent_dialog_tv_summary_3.setTag(7);//可点击显示价格


		indent_dialog_btn_small_right.setText("取消返程");
		// The right button is retagged from 5 to 6, so after applying it cancels instead of
		// applying again.
		indent_dialog_btn_small_right.setTag(6);
		
		// Any mode other than 1 or 2 leaves summary_1 unchanged.
		if (mode==1) {
			indent_dialog_tv_summary_1.setText("已提交返程申请,请等待下单人确认");
		}else if(mode==2){
			indent_dialog_tv_summary_1.setText("对方已同意返程,请将物品原路送回");
		}
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		// Views with no tag, or a tag that is not an Integer, are ignored.
		if (!(tag instanceof Integer)) {
			return;
		}
		switch ((Integer) tag) {
		case 0:// 开始计时
			// Order state 4 gives count type 41 and state 6 gives 61. Any other state keeps the
			// previous mCountType, which is then sent unchanged.
			if (mOrderModel.getState() == 4) {
				mIndentStateFragment.mCountType = 41;
			} else if(mOrderModel.getState() == 6){
				mIndentStateFragment.mCountType = 61;
			} 
			mIndentStateFragment.mDialogShowing = true;
			StartOrStopCount();
			break;
		case 1:// 结束计时
			mIndentStateFragment.mDialogShowing = true;
			mIndentStateFragment.mIsDirectShow=false;
			if (mOrderModel != null) {
				dismiss();
				// States 41 or 43 map to 42, and 61 or 63 map to 62. The end dialog is created
				// only once and registered in the fragment's list before it is shown.
				if (mOrderModel.getState() == 41|| mOrderModel.getState() == 43) {
					mIndentStateFragment.mCountType = 42;
				}else if (mOrderModel.getState() == 61|| mOrderModel.getState() == 63) {
					mIndentStateFragment.mCountType =  62;
				}
				if(mEndWaitDialog==null){
					mEndWaitDialog=new EndWaitDialog(mContext);
					mIndentStateFragment.mDialogLists.add(mEndWaitDialog);
				}
				mEndWaitDialog.setDialog(this);
				mEndWaitDialog.show();
			}
			break;
		case 2:// 重新计时
			mIndentStateFragment.mDialogShowing = true;
			mIndentStateFragment.mCanBack = true;//可退出
			if (mOrderModel != null) {
				// Restarting maps states 41 or 42 to 43, and 61 or 62 to 63, then sends that count
				// type. It also sets mCanBack, which is what enables the back key.
				if (mOrderModel.getState() == 41|| mOrderModel.getState() == 42) {
					mIndentStateFragment.mCountType = 43;
				}else if (mOrderModel.getState() == 61|| mOrderModel.getState() == 62) {
					mIndentStateFragment.mCountType = 63;
				}
				StartOrStopCount();
			}
			break;
		case 3:// 继续下一步
			mIndentStateFragment.mDialogShowing = false;
			dismiss();
			break;
		case 4:// 联系下单人
			if (mOrderModel != null) {
				// The phone type defaults to 2 and becomes 1 only for send types 1 and 5.
				int phonetype = 2;
				int type = mOrderModel.getSendType();
				if (1 == type || 5 == type) {
					phonetype = 1;
				}
				if (mIndentStateFragment != null) {
					mIndentStateFragment.ContactsUser(phonetype);
				}
			}
			break;
		case 5:// 申请返程的按钮
			indent_dialog_tv_summary_2.setVisibility(View.VISIBLE);
			changeOrder();
			mIndentStateFragment.mDialogShowing = true;
			break;
		case 6:// 取消返程
			dismiss();
			mIndentStateFragment.destroyDialog();
			break;
		case 7:
			// A mode of 0 means setMode was never called, so there is no price to show.
			if(mode!=0){
				mIndentStateFragment.showDialog();// 显示价格
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 提交开始或结束等待计时的操作
	 */
	public void StartOrStopCount() {
		mIndentStateFragment.mDialogShowing=true;
		// With no network only a toast is shown and no request is sent. Otherwise the request
		// carries the fragment's current mCountType and the order's current state.
		if (!DeviceUtils.isHasNetWork(mContext)) {
			Utility.toastGolbalMsg(mContext, mContext.getResources().getString(R.string.app_nonetwork));
		} else if (mOrderModel != null) {
			OperateReq req = new OperateReq(mOrderModel.getOrderID(),mIndentStateFragment.mCountType, "", mOrderModel.getState(), 1);
			StartOperateOrder(req, mOrderModel);
		}
	}
	/** 开始计时 
	 * @param currentStopTime 已等待的秒数 */
	public void startCount(int currentStopTime){
		
		// time is the number of seconds already waited. Ticks add the elapsed time since
		// mBaseTime, which comes from elapsedRealtime and so is not affected by wall-clock
		// changes.
		this.time=currentStopTime;
		//记录计时开始时间
		mBaseTime=SystemClock.elapsedRealtime();
		// Removing any pending tick first stops repeated calls from running two chains, which
		// would double the update rate.
		mHandler.removeCallbacks(this);
		mHandler.post(this);
	}
	@Override
	public void run() {
		// For example, with time 90 and 35000 ms since mBaseTime, mTime is 125, and 2 minutes and
		// 5 seconds are passed to format.
		int mTime=time+(int) ((SystemClock.elapsedRealtime() - mBaseTime) / 1000);
		StringBuffer mStringBuffer = new StringBuffer();
		// Minutes are taken modulo 60 and hours are dropped, so 3700 seconds gives minutes 1 and
		// seconds 40.
		mStringBuffer.append(IndentStateFragment.format(mTime/60%60));
		mStringBuffer.append(":"); 
		mStringBuffer.append(IndentStateFragment.format(mTime%60)); 
		String equation = "已等待 "+mStringBuffer.toString();
		// Index 4 skips the three-character prefix and its space, so only the time part is styled.
		int start = 4;
		int end = equation.length();
		int size = (int) mContext.getResources().getDimension(R.dimen.btn_txt_big);
		int color = mContext.getResources().getColor(R.color.theme_bg);
		Utility.setText(indent_dialog_tv_summary_2, equation, start, end, size, color);
		// The tick reschedules itself every second until the handler's callbacks are removed.
		mHandler.postDelayed(this, 1000);

	}

	/**
	 * 结束计时
	 */
	public void stopCount(){
		// If the end dialog is up, it is swapped back for this dialog before the result is shown.
		if (mEndWaitDialog != null && mEndWaitDialog.isShowing()) {
			mEndWaitDialog.dismiss();
			show();
		}
		mHandler.removeCallbacksAndMessages(null);

		setWaitMoney();
	}

	/**
	 * 设置等待费用和计时时间
	 */
	private void setWaitMoney() {
		// State 42 or a history view reads the state-5 fields, and any other case reads the
		// state-10 fields. payType is true only when the offline flag equals 2. A thrown exception
		// keeps the defaults true, "" and 0.
		boolean payType = true;
		String equation = "";
		int big_time= 0;
		try {
			if (mIndentStateFragment.mOrderModel.getState() == 42 || mIndentStateFragment.mIsHistory) {
				payType  = mIndentStateFragment.mOrderModel.getState5WaitMoneyOffline() ==2 ;
				equation = mIndentStateFragment.mOrderModel.getState5WaitMoney();
			}else {
				payType = mIndentStateFragment.mOrderModel.getState10WaitMoneyOffline() ==2 ;
				equation = mIndentStateFragment.mOrderModel.getState10WaitMoney();
			}
		}catch (Exception e) {}
		try {
			if (mIndentStateFragment.mOrderModel.getState() == 42 || mIndentStateFragment.mIsHistory) {
				// mIsDirectShow derives the minutes from the two timestamps, rounded up. Otherwise
				// the stored wait time is used. Case 1 of onClick clears this flag.
				if (mIndentStateFragment.mIsDirectShow) {
					int i = FormatUtile.timeDifference(mIndentStateFragment.mOrderModel.getState42Time(), mIndentStateFragment.mOrderModel.getState41Time());
					i = formatWaitTime(i);
					big_time = i;
				}else {
					big_time = mIndentStateFragment.mOrderModel.getState5WaitTimes();
				}
			}else {
				if (mIndentStateFragment.mIsDirectShow) {
					int i = FormatUtile.timeDifference(mIndentStateFragment.mOrderModel.getState62Time(), mIndentStateFragment.mOrderModel.getState61Time());
					i = formatWaitTime(i);
					big_time = i;
				}else {
					big_time = mIndentStateFragment.mOrderModel.getState10WaitTimes();
				}
			}
		}catch (Exception e) {}
		// For example, 12 minutes and money "5" give 等待12分钟，需收取等待费5元. That styles the minutes over
		// [2,4) and the money over [13,14).
		equation = "等待" + big_time + "分钟，需收取等待费" + equation + "元";
		int start1 = 2;
		int end1 = equation.indexOf("分");
		int start2 = equation.indexOf("费") + 1;
		int end2 = equation.indexOf("元");
		int size = (int) mContext.getResources().getDimension(R.dimen.btn_txt_big);
		Utility.setNewText(mContext, indent_dialog_tv_summary_2, equation, start1, end1,start2, end2, size);
		
		// When payType is false, the text shown is the one for no offline payment.
		if(!payType){//不需要线下收取
			indent_dialog_tv_summary_3.setText(getContext().getResources().getString(R.string.no_pay_money));
		}else {
			//需要线下收取
			indent_dialog_tv_summary_3.setText(getContext().getResources().getString(R.string.need_pay_money));
		}
	}

	/**
	 * 将等待的秒数向上取整为分钟
	 */
	private int formatWaitTime(int i) {
		// Seconds are rounded up to whole minutes: 125 gives 3, 120 gives 2, 0 gives 0.
		if (i%60>0) {
			return i/60+1;
		}else {
			return i/60;
		}
	}
	/** 申请返程 */
	public void changeOrder() {
		// Works like StartOrStopCount, but sends the fragment's mType as the operation code and
		// does not touch mDialogShowing.
		if (!DeviceUtils.isHasNetWork(mContext)) {
			Utility.toastGolbalMsg(mContext, mContext.getResources().getString(R.string.app_nonetwork));
		} else if (mOrderModel != null) {
			OperateReq req = new OperateReq(mOrderModel.getOrderID(), mIndentStateFragment.mType,"", mOrderModel.getState(), 1);
			StartOperateOrder(req, mOrderModel);
		}
	}
	
	/**
	 * 根据点击的内容来确定点击列表项的文字
	 * @param tag 0标识显示结束计时页面 1表示显示点击 显示等待费用后的页面
	 */
	public void refreshView(int tag) {
		// Tag 0 shows restart (tag 2) and end (tag 1). Tag 1 shows continue (tag 3). Any other
		// value changes nothing.
		switch (tag) {
		case 0:
			indent_dialog_btn_big.setVisibility(View.GONE);
			indent_dialog_btn_small_left.setVisibility(View.VISIBLE);
			indent_dialog_btn_small_right.setVisibility(View.VISIBLE);
			indent_dialog_btn_small_left.setText("重新计时");
			indent_dialog_btn_small_right.setText("结束计时");
			indent_dialog_btn_small_left.setTag(2);
			indent_dialog_btn_small_right.setTag(1);
			indent_dialog_tv_summary_2.setVisibility(View.VISIBLE);
			break;
		case 1:
			indent_dialog_btn_big.setVisibility(View.VISIBLE);
			indent_dialog_btn_big.setText("继续下一步");
			indent_dialog_btn_big.setTag(3);
			indent_dialog_btn_small_left.setVisibility(View.GONE);
			indent_dialog_btn_small_right.setVisibility(View.GONE);
			indent_dialog_tv_summary_2.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// Back only closes the dialog once mCanBack is set. Otherwise a toast tells the user to
		// end timing first.
		if(mIndentStateFragment.mCanBack){
		super.onBackPressed();
		}else{
			Utility.toastGolbalMsg(mContext,"请结束计时后,点击继续下一步退出");
		}
	}
	
	

	/**
	 * 自定义dialog时,不在activity中执行onDestroy这个方法，因此只能在取消dialog或者销毁对象时调用此方法移除消息
	 */
	public void onDestroy() {
		// Clearing every message stops the tick, which would otherwise keep reposting itself after
		// the dialog is gone.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);

		}
		if (mEndWaitDialog !=null) {
			mEndWaitDialog.dismiss();
		}

		this.dismiss();

	}

	/** 组织数据发送线程 */
	private void StartOperateOrder(OperateReq req , final OrderModel orderModel) {
		// Any earlier request is stopped first, so only one operation is in flight at a time.
		StopOperateOrder();
		NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {
			@Override
			public void onFailure(Object object, BaseNetConnection.ResponseCode error) {
				// Code -11 calls operate(), -3007 calls again() or falls back to a toast, and
				// -3007000 shows a distance error with the request's state. Any other code shows
				// the message as a toast.
				if (error.getCode()==-11) {
					if (mContext instanceof FgbIndentInformationActivity && !((Activity) mContext).isFinishing()) {
						((FgbIndentInformationActivity) mContext).operate();
					}
				}else if (error.getCode()==-3007) {
					if (mContext instanceof FgbIndentInformationActivity && !((Activity) mContext).isFinishing()) {
						((FgbIndentInformationActivity) mContext).again();
					}else {
						Utility.toastGolbalMsg(mContext, error.getMessage());
					}
				}else if (error.getCode()==-3007000) {
					if (connectionOperateOrder != null) {
						if (mContext instanceof FgbIndentInformationActivity
								&& !((Activity) mContext).isFinishing()) {
							 ((FgbIndentInformationActivity) mContext).ShowDistanceErrorDialog(error.getMessage(), connectionOperateOrder.getState());
						} else if (mContext instanceof WaitLineActivity
								&& !((Activity) mContext).isFinishing()) {
							((WaitLineActivity) mContext).ShowDistanceErrorDialog(error.getMessage(), connectionOperateOrder.getState());
						}
					}
				}else{
					Utility.toastGolbalMsg(mContext, error.getMessage());
				}
			}
			
			// A canceled request has no visible effect.
			@Override
			public void onCanceled(Object object) {}
			
			@Override
			public void onSuccess(Object object, BaseNetConnection.ResponseCode success) {
				// If the request field has been cleared in the meantime, the success result is
				// dropped.
				if (connectionOperateOrder != null) {
					if (mContext instanceof FgbIndentInformationActivity && !((Activity) mContext).isFinishing()) {
						((FgbIndentInformationActivity) mContext).operateSuccess(connectionOperateOrder.getRewards(),connectionOperateOrder.getState());
					}else if (mContext instanceof WaitLineActivity && !((Activity) mContext).isFinishing()) {
						((WaitLineActivity) mContext).showWaitLineDialog(connectionOperateOrder.getModel());
					}
				}
			}
		};
		connectionOperateOrder = new NetConnectionOperateOrder(mContext, mCallback);
		connectionOperateOrder.PostData(req, orderModel);
	}

	private void StopOperateOrder() {
		if (connectionOperateOrder != null) {
			// The field is cleared after stopping, so the callbacks' null checks see that no
			// request is current.
			connectionOperateOrder.StopThread();
			connectionOperateOrder = null;
		}
	}

	/** 返程费用 */
	public String moneyString = "0";
	/**
	 * Must be called before setMode, which is where the amount is written into the text.
	 */
	public void setMoney(String money) {
		this.moneyString = money;
	}
}
