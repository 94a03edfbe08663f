/*
 * A two-mode dialog whose left button either walks a cancellation request through three steps or
 * checks a completion reason, while the right button hides the keyboard and closes it. In mode 0,
 * `step` moves from a password check against the locally stored password (0), to a reason (1), to
 * a confirmation (2). After the confirmation, the dialog posts both values through
 * NetConnectionCancelAgreement and shows the server's message in a CommonTipDialog. In mode 1, a
 * reason of at least 20 characters triggers the CompleteOrderCallBack. `setStep` and `setType`
 * decide which inputs are visible, and `onDestroy` stops any request still running.
 */
package com.milanix.beltanex.worker.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.milanix.beltanex.lib.util.DeviceUtils;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.net.NetConnectionCancelAgreement;

public class CancelAgreementDialog extends Dialog implements View.OnClickListener {
	public TextView content_title;
	EditText reasonEditText;
	EditText editText;
	TextView notification_txt;
	Button left_btn;
	Button right_btn;
	int Type=0;
	TextView complete_reason;
	String passwordString;
	String reasonString;
	BaseApplication mApp;
	/**
	 * Current step of the mode-0 flow, changed only through setStep: 0 asks for the password, 1
	 * asks for the reason, and any other value shows the confirmation text.
	 */
	int step;
	Context context;
	/**
	 * The request in flight, kept so that a new submit or onDestroy can stop it before it calls
	 * back.
	 */
	NetConnectionCancelAgreement cancelAgreement=null;
	CompleteOrderCallBack mCompleteCallBack;
	public CancelAgreementDialog(Context context) {
		super(context, R.style.FDialog);
		this.setContentView(R.layout.dialog_cancel_agreement);
		this.context=context;
		mApp= Utility.getBaseApplication(this.context);
		InitView();
		openKeyboard();
	}

	private void InitView() 
	{
		content_title=(TextView) this.findViewById(R.id.content_title);
		reasonEditText=(EditText) this.findViewById(R.id.reason);
		editText=(EditText) this.findViewById(R.id.edit);
		notification_txt=(TextView) this.findViewById(R.id.notification_txt);
		complete_reason = (TextView) this.findViewById(R.id.complete_reason);
		left_btn=(Button)this.findViewById(R.id.left_button);
		left_btn.setOnClickListener(this);
		right_btn=(Button) this.findViewById(R.id.right_button);
		right_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.left_button:
			// Type chooses the flow. Any value other than 0 or 1 makes the left button do nothing.
			if(Type==0)
				GoCancelAgreement();
			else if(Type==1)
				GoCanCompleteOrder();
			break;
		case R.id.right_button:
			hideKeyboard();
			dismiss();
			break;
		}
	}
	private void GoCancelAgreement() 
	{
		switch (step) 
		{
		case 0:
			// Input is trimmed, so surrounding spaces are ignored when it is compared with the
			// stored password.
			passwordString=editText.getText().toString().trim();
			
			if(TextUtils.isEmpty(passwordString))
			{
				Utility.toastGolbalMsg(context, "密码不能为空");
				
			}else
			{
				// The password is checked only against the copy held in the application's user
				// config. No request is made until step 2.
				String localPass=mApp.getBaseUserInfoConfig().getPassword();
				if(passwordString.equals(localPass))
				{
					this.setStep(1);
					hideKeyboard();
				}else
				{
					Utility.toastGolbalMsg(context, "密码不正确");
				}
			}
			break;
		case 1:
			reasonString=reasonEditText.getText().toString().trim();
			
			if(TextUtils.isEmpty(reasonString))
			{
				Utility.toastGolbalMsg(context, "原因不能为空");
				
			}
			else
			{
				this.setStep(2);
				hideKeyboard();
			}
			break;
		case 2:
			// With no network the dialog stays open at step 2, so the user can press the button
			// again once connected.
			if(!DeviceUtils.isHasNetWork(context))
			{
				Utility.toastGolbalMsg(context,context.getResources().getString(R.string.app_nonetwork));
			}else
			{
				// The dialog is dismissed before sending, which is why the result is shown in a
				// separate tip dialog rather than in this one.
				this.dismiss();
				SubmitCancelAgreement();
			}
			break;
		}
		
	}
	private void SubmitCancelAgreement() 
	{
		// Any earlier request is stopped first, so at most one cancellation post is running from
		// this dialog.
		StopSubmitCancelAgreement();
		NetConnectionThread.FRequestCallBack mCallback= new NetConnectionThread.FRequestCallBack() {
			
			@Override
			public void onSuccess(Object pConnection, BaseNetConnection.ResponseCode pResponseCode) {
				// Success and failure both just show the response message. A cancelled request
				// shows nothing.
				ShowCancelAgreementTips(pResponseCode.getMessage());
			}
			
			@Override
			public void onFailure(Object pConnection, BaseNetConnection.ResponseCode pResponseCode) {
				ShowCancelAgreementTips(pResponseCode.getMessage());
			}
			
			@Override
			public void onCanceled(Object pConnection) {
				
			}
		};
		cancelAgreement = new NetConnectionCancelAgreement(context, mCallback);
		// Posts the trimmed password and reason captured at steps 0 and 1.
		cancelAgreement.PostData(passwordString,reasonString);
	}
	private void StopSubmitCancelAgreement() {
		if(cancelAgreement!=null)
		{
			cancelAgreement.StopThread();
			cancelAgreement=null;
		}
	}

	private void ShowCancelAgreementTips(String ResultString)
	{
		new CommonTipDialog(context).setTitle("", false).setContent(ResultString).show();
	}
	private void GoCanCompleteOrder() {
		reasonString=reasonEditText.getText().toString().trim();
		// Length is counted in characters after trimming: 19 shows the toast, 20 proceeds. If no
		// callback is set, a long enough reason does nothing and the dialog stays open.
		if(reasonString.length()<20)
		{
			Utility.toastGolbalMsg(context, "完成订单原因不得少于20字");
		}
		else if(mCompleteCallBack!=null) {
			mCompleteCallBack.completeOrder();
		    hideKeyboard();
			this.dismiss();
		}
	}
	public void setStep(int s)
	{
		step=s;
		// Each step resets the input it shows to empty text and reopens the keyboard. Step 2 hides
		// both inputs and shows notification_txt, whose text comes from setNotification.
		switch (step) {
		case 0:
			content_title.setText("申请解约");
			reasonEditText.setVisibility(View.GONE);
			notification_txt.setVisibility(View.GONE);
			editText.setVisibility(View.VISIBLE);
			editText.setText("");
			openKeyboard();
			break;
		case 1:
			content_title.setText("您确定申请解约吗？\n通过审核后将永久无法\n使用UU跑腿接单");
			reasonEditText.setVisibility(View.VISIBLE);
			reasonEditText.setText("");
			editText.setVisibility(View.GONE);
			notification_txt.setVisibility(View.GONE);
			openKeyboard();
			break;
		default:
			content_title.setText("您确定申请解约?");
			reasonEditText.setVisibility(View.GONE);
			editText.setVisibility(View.GONE);
			notification_txt.setVisibility(View.VISIBLE);
			break;
		}
	}
	private void openKeyboard()
	{
		InputMethodManager imm =(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_NOT_ALWAYS);
	}
	private void hideKeyboard()
	{
		 // peekDecorView returns null before the window's decor exists, in which case there is
		 // nothing to hide and the call is skipped.
		 View view = getWindow().peekDecorView();
		 if (view != null) {
		         InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		         inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		     } 
	}
	public void setNotification(String s)
	{
		if(notification_txt!=null)
			notification_txt.setText(s);
	}
	public void setCompleteReason(String message) {
		// A null or empty message leaves complete_reason as it was, including its visibility.
		if(!TextUtils.isEmpty(message))
		{
			complete_reason.setText(message);
			complete_reason.setVisibility(View.VISIBLE);
		}
	}
	public String getCompleteReason()
	{
		// Returns the trimmed reason read on the last left-button press. It is null if the reason
		// field was never read.
		return reasonString;
	}
	public  void setType(int type) 
	{
		Type=type;
		// Views already exist from the constructor, so this can be called right after
		// construction. Mode 1 hides the title and password field and clears complete_reason.
		if(Type==0)
		{
			content_title.setText("申请解约");
			reasonEditText.setHint("请填写解约原因...");
			editText.setVisibility(View.VISIBLE);
		}
		else if (Type==1)
		{
			content_title.setVisibility(View.GONE);
			reasonEditText.setHint("输入完成原因,不少于20个字");
			editText.setVisibility(View.GONE);
			complete_reason.setText("");
		}
		
	}
	public void onDestroy() 
	{
		// Dialog has no lifecycle method of this name, so the owner must call it to stop a pending
		// request.
		StopSubmitCancelAgreement();
	}
	public void setCompleteCallBack(CompleteOrderCallBack mCallBack) {
		this.mCompleteCallBack = mCallBack;
	}

	public interface CompleteOrderCallBack {
		void completeOrder();
	}
}
