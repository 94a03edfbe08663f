/*
 * First step of changing the phone number: it shows the current number, asks for the login
 * password and requires the terms box to be ticked. The Next button is enabled only while the
 * trimmed password is non-empty and the box is selected, and this is checked again on every text
 * change and every tap on the box. On Next, the password is compared with the one stored in the
 * user config; a match moves ModifyPhoneActivity to step 1, and a mismatch shows a toast.
 */
package com.milanix.beltanex.worker.activity.fragment;

import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.ModifyPhoneActivity;

public class ModifyPhoneStepOneFragment extends BaseFragment implements View.OnClickListener {
	private EditText password;
	private Button buttonNext;
	private View lincense;
	private TextView phoneNumber;
	private View agreeView;
	@Override
	public void refreshInfo() {

	}

	@Override
	public View getRootView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_step_one_mp, container, false);
	}

	@Override
	protected void InitView() {
	    phoneNumber=(TextView) rootView.findViewById(R.id.tv_phonenum);
        String phoneString = this.mApp.getBaseUserInfoConfig().getUserPhone();

        phoneString = Utility.parcePhoneNumber(phoneString);
        phoneNumber.setText(phoneString);

		password=(EditText) rootView.findViewById(R.id.et_pwd);
		TextWatcher textWatcher=new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				UpdateViewState();
			}
		};
		password.addTextChangedListener(textWatcher);
		// The hint carries an AbsoluteSizeSpan in pixels (dip flag false) taken from content_14sp,
		// so it keeps that size whatever text size the field uses.
		SpannableString  ss=new SpannableString("请输入登录密码");
		AbsoluteSizeSpan ass=new AbsoluteSizeSpan(mActivity.getResources().getDimensionPixelSize(R.dimen.content_14sp), false);
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		password.setHint(new SpannableString(ss));
		agreeView=rootView.findViewById(R.id.iv_agree);
		agreeView.setOnClickListener(this);
		// The box starts ticked, so only the password decides the Next state until the user
		// unticks it.
		agreeView.setSelected(true);
		
		buttonNext=(Button) rootView.findViewById(R.id.btn_next);
		buttonNext.setOnClickListener(this);
		
		lincense = rootView.findViewById(R.id.tv_lincense);
		lincense.setOnClickListener(this);
		super.InitView();
	}
	@Override
	public void onClick(View v) {
		if (v.equals(buttonNext)) {
			// Both checkData and the stored-password comparison use the trimmed text, so leading
			// and trailing spaces are ignored.
			String passwordString=password.getText().toString().trim();
			if(checkData(passwordString)){
			    String savePsw=this.mApp.getBaseUserInfoConfig().getPassword();
			    if(passwordString.equals(savePsw)){
			        if (mActivity instanceof ModifyPhoneActivity) {
                        ((ModifyPhoneActivity) mActivity).setStep(1);
                    }
			    }else{
			        Utility.toastGolbalMsg(mActivity, "密码错误");
			    }
			}
		}else if(v.equals(lincense)){
		    Intent actionIntent = FWebUtils.getActionIntent(this.mActivity, mApp, "服务条款", "4006", null);
	          startActivity(actionIntent);
		}else if(v.equals(agreeView)){
			if(agreeView.isSelected()){
				agreeView.setSelected(false);
			}
			else {
				agreeView.setSelected(true);
			}
			UpdateViewState();
		}
	}

	/**
	 * Checks the same conditions as the button state but with messages, and returns false at the
	 * first failure: an empty password, which also focuses the field, then an unticked terms box.
	 */
	private boolean checkData(String passwordString) {

		if(TextUtils.isEmpty(passwordString)){
			Utility.toastGolbalMsg(mActivity, "请输入密码");
			password.requestFocus();
			return false;
		}
		if(!agreeView.isSelected()){
			Utility.toastGolbalMsg(mActivity, "请同意服务条款");
			return false;
		}
		return true;
	}

	/**
	 * The null checks allow calls before InitView has found the views; an empty password or an
	 * unticked box disables Next, and otherwise it is enabled.
	 */
	private void UpdateViewState() {
		String passwordString=null;
		if(password!=null){
			passwordString=password.getText().toString().trim();
		}
		
		boolean isAgree=false;
		if (agreeView != null) {
			isAgree=agreeView.isSelected();
		}
		
		if (TextUtils.isEmpty(passwordString) || !isAgree) {
			if (buttonNext != null) {
				buttonNext.setEnabled(false);
			}
		}else{
			if (buttonNext != null) {
				buttonNext.setEnabled(true);
			}
		}
	}
}
