/*
 * Collects a six-digit payment password twice on an on-screen keypad and submits it. Each digit
 * tap adds to the PasswordView; when it is full the first entry is kept, the view cleared and the
 * confirm button shown. A second full entry must match the first, or it is cleared for another
 * try. Confirm sends secondPassword inside the PayPasswordReq passed in the intent, and success
 * marks the user as having a pay password and finishes with RESULT_OK.
 */
package com.wt.beltanex.worker.redpackage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.BaseActivity;
import com.milanix.beltanex.worker.asyn.net.NetConnectionSetPayPassword;
import com.milanix.beltanex.worker.req.PayPasswordReq;

import finals.AppBar;
import finals.view.PasswordView;

public class SettingPayPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	AppBar mAppBar;
	TextView password_pay_desc;
	Context mContext;
	PasswordView passview;
	View delView, numbersView[];
	boolean isSecond = false;
	String firstPassword = "", secondPassword = "";
	TextView txt_sure;
	PayPasswordReq req;
	NetConnectionSetPayPassword connectionSetPayPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pay_password);
		mContext = this;
		initView();
		initData();
	}

	private void initView() {
		mAppBar = (AppBar) findViewById(R.id.app_bar);
		mAppBar.setTitle("设置支付密码");
		AppBar.onHeadViewClickListener mListener = new AppBar.onHeadViewClickListener() {

			@Override
			public void onHeadViewClicked(int id, View view) {
				if (id == 0) {
					finish();
				}
			}
		};
		mAppBar.setOnHeadViewClickListener(mListener);
		password_pay_desc = (TextView) findViewById(R.id.password_pay_desc);
		passview = (PasswordView) findViewById(R.id.passview);
		// Six digits; onClick compares the entered count with passview.count to detect a full
		// entry.
		passview.setNumberCount(6);
		delView = findViewById(R.id.del);
		delView.setOnClickListener(this);
		numbersView = new View[10];
		for (int i = 0; i < numbersView.length; i++) {
			// Keys are looked up by the ids num0 to num9, so the layout must define all ten for
			// setOnClickListener to find a view.
			numbersView[i] = findViewById(getResources().getIdentifier(
					"num" + i, "id", mContext.getPackageName()));
			numbersView[i].setOnClickListener(SettingPayPasswordActivity.this);
		}
		txt_sure = (TextView) findViewById(R.id.txt_sure);
		txt_sure.setOnClickListener(this);

	}

	private void initData() {
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			req = mBundle.getParcelable("PayPasswordReq");
			// Type 1 means changing a password; otherwise the title depends on whether a pay
			// password is already set (1 means reset).
			int Type = mBundle.getInt("Type", 0);
			if (Type == 1) {
				mAppBar.setTitle("修改支付密码");
			} else {
				if (mApplication.getBaseUserInfoConfig().getIsSetPayPwd() == 1) {
					mAppBar.setTitle("重置支付密码");
				} else {
					mAppBar.setTitle("设置支付密码");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		int temp = getNumberClicked(v);
		if (temp != -1) {
			passview.addText(temp + "");
			// True on the sixth digit, e.g. after taps 1,2,3,4,5,6 the first entry becomes
			// "123456".
			if (passview.getCount() >= passview.count) {
				if (!isSecond) {
					isSecond = true;
					firstPassword = passview.toString();
					password_pay_desc.setText("请再次输入以确认");
					txt_sure.setVisibility(View.VISIBLE);
					passview.Clean();
				} else {
					secondPassword = passview.toString();
					// On a mismatch only the second entry is cleared; firstPassword stays, so the
					// user retries just the confirmation.
					if (!secondPassword.equals(firstPassword)) {
						Utility.toastGolbalMsg(mContext, "两次输入密码不一致");
						secondPassword = "";
						passview.Clean();
					}
				}
			}
			// Digit taps stop here so they never reach the id switch below.
			return;
		} else {
			int id = v.getId();
			switch (id) {
			case R.id.txt_sure:
				PostPassWord();
				break;
			case R.id.del:
				passview.DelText();
				break;
			}
		}
	}

	public int getNumberClicked(View v) {
		// Returns the digit 0 to 9 of the tapped key, or -1 when the view is not a digit key.
		int tag = -1;
		for (int i = 0; i < numbersView.length; i++) {
			if (v.equals(numbersView[i])) {
				tag = i;
				break;
			}
		}
		return tag;
	}

	public void success() {
		setResult(RESULT_OK);
		finish();
	}

	public void PostPassWord() {
		// secondPassword is non-empty only after a full second entry matched the first, so this
		// check blocks sending unconfirmed input.
		if ((!TextUtils.isEmpty(passview.toString()))
				&& (!TextUtils.isEmpty(secondPassword))) {
			// Without a request object from the intent, nothing is sent and no message is shown.
			if (req == null) {
				return;
			}
			StopPostPassWord();
			connectionSetPayPassword = new NetConnectionSetPayPassword(this,
					new NetConnectionThread.FRequestCallBack() {

						@Override
						public void onSuccess(Object connection,
								BaseNetConnection.ResponseCode mCode) {
							mApplication.getBaseUserInfoConfig()
									.setIsSetPayPwd(1);
							Utility.toastGolbalMsg(mContext, "密码重置成功");
							success();
							connectionSetPayPassword = null;
						}

						@Override
						public void onFailure(Object connection,
								BaseNetConnection.ResponseCode mCode) {
							Utility.toastGolbalMsg(mContext,
									mCode.getMessage());
							connectionSetPayPassword = null;
						}

						@Override
						public void onCanceled(Object connection) {

						}
					});
			// The confirmed password is written into the request just before it is posted.
			req.setPayPassword(secondPassword);
			connectionSetPayPassword.PostData(req);
		} else {
			Utility.toastGolbalMsg(mContext, "请输入确认密码");
		}
	}

	private void StopPostPassWord() {
		if (connectionSetPayPassword != null) {
			connectionSetPayPassword.StopThread();
			connectionSetPayPassword = null;
		}
	}

	@Override
	protected void onDestroy() {
		StopPostPassWord();
		super.onDestroy();
	}

}
