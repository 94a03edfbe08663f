/*
 * Lets a worker give a reason against an order, chosen by an integer Type: 13 reports the order,
 * 14 cancels it, and 15 submits "didn't help" feedback. The title, the submit path and the success
 * handling all branch on Type. Reason options are fetched from the server and shown in
 * ReportReasonView. The submit button is enabled only when a listed reason is selected and free
 * text has been typed. Submitting joins the selected reason and the typed text into one string and
 * posts it through one of three request objects. Each request is stopped before a new one starts,
 * and all of them are stopped in onDestroy.
 */
package com.milanix.beltanex.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dramenia.activity.FeedbackBaseActivity;
import com.alvirel.activity.MainVoiceActivity;
import com.alvirel.feedback.net.NetConnectionSubmitFeedBack;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.uuchat.model.CommonProblemModel;
import com.milanix.beltanex.lib.util.InputMethodLayout;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.net.NetConDriverReport;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetCommonQuestion;
import com.milanix.beltanex.worker.asyn.net.NetconnecitonCancelOrder;
import com.milanix.beltanex.worker.req.IndentCancelReq;
import com.milanix.beltanex.worker.req.SubmitFeedBackReq;
import com.milanix.beltanex.worker.view.ReportReasonView;

import finals.AppBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单举报界面
 *
 */
public class ReportOrderActivity extends FeedbackBaseActivity implements
		View.OnClickListener,InputMethodLayout.onKeyboardsChangeListener {
	ReportReasonView reason_view;
	EditText reason_edit;
	View submit;
	ScrollView scroll_view;
	/**
	 * 理由类型
	 */
	String[] reasonStrings;
	/**
	 * Mode selector read by UpdateView, onClick and ReportSuccess; it stays 0 until InitData
	 * assigns it, and any value other than 13, 14 or 15 leaves the title unset and makes submit do
	 * nothing.
	 */
	int Type = 0;

	/**
	 * Last scroll distance computed in onKeyBoardStateChange, never negative.
	 */
	int duration = 0;
	
	/**
	 * Both come from intent extras and stay null when the extra is absent, in which case null is
	 * passed on to the requests.
	 */
	String OrderId,problemId;
	
	NetConDriverReport mConDriverReport;

	NetconnecitonCancelOrder mCancelOrder; 
	
	AppBar mAppBar;
	
	NetConnectionSubmitFeedBack mConnectionSubmitFeedBack;
	
	TextView tv_tip;
	
	NetConnectionGetCommonQuestion netconnectionGetCommonQuestion;
	
	InputMethodLayout methodLayout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_report);

		// InitView must run before UpdateView, which uses mAppBar and tv_tip.
		InitView();
		UpdateView();
		//动态从接口去获取订单举报理由
		GetCommonQuestion(Type);
	}

	private void InitView() {
		mAppBar=(AppBar) findViewById(R.id.app_bar);
		AppBar.onHeadViewClickListener listener = new AppBar.onHeadViewClickListener() {
			@Override
			public void onHeadViewClicked(int type, View view) {
				// Header type 0 closes the screen; other header types are ignored.
				if (type == 0) {
					finish();
				}
			}
		};
		mAppBar.setOnHeadViewClickListener(listener);
		
		scroll_view=(ScrollView) findViewById(R.id.scroll_view);
		ReportReasonView.OnCheckListener onCheckListener = new ReportReasonView.OnCheckListener() {

			@Override
			public void onCheck() {
				UpdateBtn();
			}
		};
		
		reason_view = (ReportReasonView) findViewById(R.id.reason_view);
		reason_view.setOnCheckListener(onCheckListener);


		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				UpdateBtn();
			}
		};
		reason_edit = (EditText) findViewById(R.id.reason_edit);
		reason_edit.addTextChangedListener(textWatcher);

		submit = findViewById(R.id.submit);
		// Starts disabled; only UpdateBtn, driven by reason selection and text edits, turns it on.
		submit.setEnabled(false);
		submit.setOnClickListener(this);
		tv_tip=(TextView)findViewById(R.id.tv_tip);
	}

	@Override
	public void InitData() {
		Intent intent=getIntent();
		if(intent.hasExtra("OrderId")){
			OrderId=intent.getStringExtra("OrderId");
		}
		if(intent.hasExtra("ProblemId")){
			problemId=intent.getStringExtra("ProblemId");
		}
		// Falls back to 13 (report) when the caller sends no Type.
		Type = getIntent().getIntExtra("Type",13);
	}
	
	private void UpdateView(){
		if(Type==13){
			mAppBar.setTitle("订单举报");
		}else if(Type== 15){
			mAppBar.setTitle("未帮到您的原因");
		}else if(Type == 14){
			mAppBar.setTitle("取消订单");
			// The braced part is what gets highlighted: the text and the count Utility.getCount
			// returns for the braces go to Utility.setFgbNewText with color_ff8b03 and the small
			// content text size.
			String tip="取消订单{将扣除您2个信用分}";
			int index=Utility.getCount(tip, "{", "}");
			int px=getResources().getDimensionPixelSize(R.dimen.content_text_small);
			Utility.setFgbNewText(this, tv_tip, tip, index,px,R.color.color_ff8b03,0);
			tv_tip.setVisibility(View.VISIBLE);
		}
		//监听输入法打开和关闭
		methodLayout=new InputMethodLayout(this);
		methodLayout.setOnkeyboarddStateListener(this);
	}

	/**
	 * 更新信息完整度
	 */
	private void UpdateBtn() {
		// Only plain spaces are stripped, so "   " counts as empty, while a tab or newline counts
		// as text.
		if (!TextUtils.isEmpty(reason_edit.getText().toString()
				.replaceAll(" ", ""))
				&& !TextUtils.isEmpty(reason_view.getCurrentString())) {
			submit.setEnabled(true);
		} else {
			submit.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		// Branches on Type; each submit method repeats the emptiness checks before sending.
		if (v.equals(submit)) {
			if(Type==13){
				//举报订单提交
				submitReport();
			}else if(Type==14){
				//取消订单提交
				submitCancel();
			}else if(Type== 15){
				//反馈提交
				submitFeedback();
			}
		}
	}
	
	/**
	 * 举报订单
	 */
	private void submitReport(){
		if (TextUtils.isEmpty(reason_edit.getText().toString().replaceAll(" ",""))) {
			Utility.toastGolbalMsg(this, "请输入举报原因");
		} else if (TextUtils.isEmpty(reason_view.getCurrentString())) {
			Utility.toastGolbalMsg(this, "请选择举报原因");
		} else {
			// The two parts are joined with no separator, so a selected "Late" plus typed "again"
			// sends "Lateagain".
			String reasonText = reason_view.getCurrentString()
					+ reason_edit.getText().toString();
			ReportOrder(OrderId, reasonText);
		}
	}

	/**
	 * 举报订单请求
	 */
	private void ReportOrder(String orderID, String ReportType) {
		if (TextUtils.isEmpty(ReportType)) {
			Utility.toastGolbalMsg(this, "请填写举报订单的原因，我们需要您的建议");
			return;
		}
		// Stops any earlier report still running, so only the latest request's callback reaches
		// this screen.
		StopReport();
		NetConnectionThread.FRequestCallBack mCallBack = new NetConnectionThread.FRequestCallBack() {

			@Override
			public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
				if (connection instanceof NetConDriverReport) {
					Utility.toastGolbalMsg(ReportOrderActivity.this,
							mCode.getMessage());
				}
			}

			@Override
			public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
				if (connection instanceof NetConDriverReport) {
					NetConDriverReport conDriverReport = (NetConDriverReport) connection;
					// 添加到黑名单
                    mApplication.getSpeakOrderUtils().AddBlackList(conDriverReport.getOrderId(), 1);
                    mApplication.getSpeakOrderUtils().dismiss();
                    ReportSuccess();
				}
			}

			@Override
			public void onCanceled(Object connection) {

			}
		};
		mConDriverReport = new NetConDriverReport(this, mCallBack);
		mConDriverReport.PostData(orderID, ReportType);
	}
	
	private void StopReport(){
		if (mConDriverReport != null) {
			mConDriverReport.StopThread();
			mConDriverReport = null;
		}
	}
	
	private void ReportSuccess(){
		// Type 14 never reaches here, since cancel success goes to CancelSuccess, so only report
		// and feedback get a toast.
		if(Type==13){
			Utility.toastGolbalMsg(ReportOrderActivity.this, "举报成功");
		}else if(Type== 15){
			Utility.toastGolbalMsg(ReportOrderActivity.this, "反馈成功");
		}
		Intent intent=new Intent(this, SubmitSuccessActivity.class);
		// Type is forwarded so the success screen can match the flow; this screen then finishes so
		// Back does not return to the submitted form.
		intent.putExtra("Type", Type);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 取消订单
	 */
	private void submitCancel(){
		if (TextUtils.isEmpty(reason_edit.getText().toString().replaceAll(" ",""))) {
			Utility.toastGolbalMsg(this, "请输入取消原因");
		} else if (TextUtils.isEmpty(reason_view.getCurrentString())) {
			Utility.toastGolbalMsg(this, "请选择取消原因");
		} else {
			String reasonText = reason_view.getCurrentString()
					+ reason_edit.getText().toString();
			// Same reason concatenation as a report, wrapped in IndentCancelReq with the order id.
			IndentCancelReq req=new IndentCancelReq(OrderId, reasonText);
			CancelOrder(req);
		}
	}
	
	private void CancelOrder(IndentCancelReq indentCancelReq){
		// Drops a previous cancel request so duplicate taps do not leave two requests running.
		StopCancleOrder();
		NetConnectionThread.FRequestCallBack mCallback=new NetConnectionThread.FRequestCallBack() {
			
			@Override
			public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
				CancelSuccess();
			}
			
			@Override
			public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
				Utility.toastGolbalMsg(ReportOrderActivity.this, mCode.getMessage());
			}
			
			@Override
			public void onCanceled(Object connection) {
				
			}
		};
		mCancelOrder=new NetconnecitonCancelOrder(this, mCallback);
		mCancelOrder.PostData(indentCancelReq);
	}
	
	private void StopCancleOrder(){
		if (mCancelOrder != null) {
			mCancelOrder.StopThread();
			mCancelOrder = null;
		}
	}
	
	/**
	 * Opens the main screen on page 0, but unlike ReportSuccess it does not finish this activity.
	 */
	private void CancelSuccess(){
		Intent intent = new Intent(this, MainVoiceActivity.class);
		intent.putExtra("Page", 0);
		startActivity(intent);
	}
	
	/**
	 * 反馈
	 */
	private void submitFeedback(){
		if (TextUtils.isEmpty(reason_edit.getText().toString().replaceAll(" ",""))) {
			Utility.toastGolbalMsg(this, "请输入没用的原因");
		} else if (TextUtils.isEmpty(reason_view.getCurrentString())) {
			Utility.toastGolbalMsg(this, "请选择没用的原因");
		} else {
			String reasonText = reason_view.getCurrentString()
					+ reason_edit.getText().toString();
			// The two "0" arguments are passed as fixed values alongside the reason, order id and
			// problem id.
			SubmitFeedBackReq req=new SubmitFeedBackReq(reasonText, OrderId,"0","0",problemId);
			feedback(req);
		}
	}
	
	private void feedback(SubmitFeedBackReq req){
		StopSubmitFeedback();
		NetConnectionThread.FRequestCallBack mCallBack=new NetConnectionThread.FRequestCallBack() {
			
			@Override
			public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
				if (connection instanceof NetConnectionSubmitFeedBack) {
					// Broadcasts before ReportSuccess finishes this screen, so listeners learn
					// which problem got the feedback.
					sendFeedbackResult();
					ReportSuccess();
				}
			}
			
			@Override
			public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
				if (connection instanceof NetConnectionSubmitFeedBack) {
					Utility.toastGolbalMsg(ReportOrderActivity.this, mCode.getMessage());
				}
			}
			
			@Override
			public void onCanceled(Object connection) {
				
			}
		};
		mConnectionSubmitFeedBack=new NetConnectionSubmitFeedBack(this, mCallBack);
		mConnectionSubmitFeedBack.PostData(req);
	}
	
	private void StopSubmitFeedback(){
		if(mConnectionSubmitFeedBack!=null){
			mConnectionSubmitFeedBack.StopThread();
			mConnectionSubmitFeedBack=null;
		}
	}
	
	//发送反馈结果
	private void sendFeedbackResult(){
		// A local broadcast with action "submit_feedback" carrying problemId under the key
		// "problemID".
		Intent intent = new Intent("submit_feedback");
		intent.putExtra("problemID", problemId);
		Utility.sendLocalBroadcast(this, intent);
	}
	
	/**
	 * 获取用户常用反馈问题
	 * @param Type 问题类型
	 */
	private void GetCommonQuestion(int Type){
		StopGetCommonQuestion();
		netconnectionGetCommonQuestion=new NetConnectionGetCommonQuestion(this, new NetConnectionThread.FRequestCallBack() {
			
			@Override
			public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
				// Compares identities against the current field, so a reply from a request that
				// has since been replaced is ignored; onFailure makes no such check.
				if(connection==netconnectionGetCommonQuestion){
					UpdateReasons(netconnectionGetCommonQuestion.getProblemList());
				}
			}
			
			@Override
			public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
				Utility.toastGolbalMsg(ReportOrderActivity.this, mCode.getMessage());
			}
			
			@Override
			public void onCanceled(Object connection) {
				
			}
		});
		// Asks for the reasons matching the current Type and the logged-in user's id.
		netconnectionGetCommonQuestion.PostData(Type, mApplication.getBaseUserInfoConfig().getUserId());
	}
	
	private void StopGetCommonQuestion(){
		if(netconnectionGetCommonQuestion!=null){
			netconnectionGetCommonQuestion.StopThread();
			netconnectionGetCommonQuestion=null;
		}
	}
	
	/**
	 * 展示理由列表
	 */
	private void UpdateReasons(List<CommonProblemModel> moList){
		// The array is sized to the list, so toArray fills it in place; an empty list yields an
		// empty reason view.
		reasonStrings=new String[moList.size()];
		List<String> stringList=new ArrayList<>();
		for(int i=0;i<moList.size();i++){
			CommonProblemModel mo=moList.get(i);
			String string=mo.getProblem();
			stringList.add(string);
		}
		stringList.toArray(reasonStrings);
		reason_view.setReason(reasonStrings);
	}

	@Override
	protected void onDestroy() {
		// Stops every request that may still be running, so no callback touches views after
		// destruction.
		StopGetCommonQuestion();
		StopReport();
		StopCancleOrder();
		StopSubmitFeedback();
		if(methodLayout!=null) {
			methodLayout.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onKeyBoardStateChange(int state, int keyboardHeight, int displayHeight) {
		if (scroll_view != null) {
			int[] locations = new int[2];
			submit.getLocationInWindow(locations);
			// -3 is the keyboard-shown state, which scrolls just enough to reveal the submit
			// button; -2 is the hidden state, which scrolls back to the top.
			if (state == -3) {
				//获取完全展示提交按钮所需的滚动距离
				duration=locations[1]+submit.getHeight()-displayHeight;
				if(duration<=0){
					duration=0;
				}
				// 输入法弹出
				if(duration>0){
					scroll_view.smoothScrollBy(0, duration);
				}
			} else if (state == -2) {
				scroll_view.scrollTo(0, 0);
			}
		}
	}
}
