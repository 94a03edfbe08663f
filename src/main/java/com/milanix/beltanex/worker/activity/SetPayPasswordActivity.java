/*
 * Verifies the user before pay-password setup by checking a phone number, an SMS code and the
 * login password, then opens SettingPayPasswordActivity with a PayPasswordReq. Tapping the
 * chronometer sends a code request through NetConnectionGetCode. On success startTime begins a
 * 120-second countdown and, once RECEIVE_SMS is handled on API 23 and later, registers an SMS
 * observer that posts the code to the handler, which fills the code field. isWorking is shared
 * between the countdown tick and the phone-number watcher, so the send button stays disabled while
 * a countdown runs. A RESULT_OK from the next screen is passed up and this activity finishes.
 */
package com.milanix.beltanex.worker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.EditText;

import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.util.PermissionUtils;
import com.milanix.beltanex.lib.util.FormatUtile;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetCode;
import com.milanix.beltanex.worker.bordcase.SMSContent;
import com.milanix.beltanex.worker.req.GetCodeReq;
import com.milanix.beltanex.worker.req.PayPasswordReq;
import com.wt.beltanex.worker.redpackage.SettingPayPasswordActivity;

import finals.AppBar;

public class SetPayPasswordActivity extends BaseActivity implements View.OnClickListener {

	private View btn_next_step;
	private Context mContext;
	private AppBar mAppBar;
	private Chronometer chronometer_message;
	private EditText verificode;
	private EditText login_password;
	private EditText phone_number;
	/**
	 * Both fields are replaced in initData by the stored user values. checkPassword compares the
	 * typed password against mLoginPsw.
	 */
	String mUserphone, mLoginPsw = "";
	SMSContent smsContent;
	/**
	 * Content returned with the last code request, handed to SMSContent when the observer is
	 * registered.
	 */
	String content;
	int messageTimes;
	/**
	 * True while the countdown is running. The tick listener sets it and the text watcher reads
	 * it.
	 */
	private boolean isWorking = false;
	/**
	 * The code request in flight. It is null after StopGetMessageCode, and the callbacks check for
	 * that null.
	 */
	NetConnectionGetCode connectionGetCode;
	/**
	 * 1 selects modify mode, which sets the title and is forwarded to the next screen. Any other
	 * value means set or reset.
	 */
	private int Type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vertify_user);
		mContext = this;
		initWindow();
		InitView();
		initData();
	}

	private void initWindow() {
		Window window = this.getWindow();
		// Stretches the window layout to fill the screen in both directions and applies the fade
		// animation.
		ViewGroup.LayoutParams params = window.getAttributes();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setWindowAnimations(R.anim.activity_alpha_action_in);
	}

	private void InitView() {
		mAppBar = (AppBar) this.findViewById(R.id.app_bar);
		AppBar.onHeadViewClickListener onHeadViewClickListener = new AppBar.onHeadViewClickListener() {
			@Override
			public void onHeadViewClicked(int p1, View v) {
				switch (p1) {
					case 0: // 返回
						finish();
						break;
				}
			}
		};
		mAppBar.setOnHeadViewClickListener(onHeadViewClickListener);

		phone_number = (EditText) this.findViewById(R.id.phone_number);
		verificode = (EditText) this.findViewById(R.id.verificode);
		chronometer_message = (Chronometer) this.findViewById(R.id.chronometer_message);
		login_password = (EditText) this.findViewById(R.id.login_password);

		btn_next_step = this.findViewById(R.id.btn_next_step);
		// Stays disabled until a code request succeeds, because startTime(true, ...) is what
		// enables it.
		btn_next_step.setEnabled(false);
		mAppBar.setTitle("设置支付密码");
		chronometer_message.setText("点击发送验证码");
		chronometer_message.setOnClickListener(this);
		btn_next_step.setOnClickListener(this);

		// The tick listener is installed here, before any start() call.
		InitChronometer();

		phone_number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Sending is possible only with exactly 11 characters and no running countdown.
				// For example, 10 characters disables the button, and 11 characters during a
				// countdown keeps it disabled.
				if (s.length() == 11) {

					if (!isWorking) {
						chronometer_message.setEnabled(true);
					} else {
						chronometer_message.setEnabled(false);
					}

				} else {
					chronometer_message.setEnabled(false);
				}

			}
		});
	}

	private void initData() {
		// Defaults to 0. Apart from Type 1, the title depends on getIsSetPayPwd: 1 gives the reset
		// title, anything else the set title.
		Type = getIntent().getIntExtra("Type", 0);
		if (Type == 1) {
			mAppBar.setTitle("修改支付密码");
		} else {
			if (mApplication.getBaseUserInfoConfig().getIsSetPayPwd() == 1) {
				mAppBar.setTitle("重置支付密码");
			} else {
				mAppBar.setTitle("设置支付密码");
			}
		}

		mUserphone = mApplication.getBaseUserInfoConfig().getUserPhone();
		mLoginPsw = mApplication.getBaseUserInfoConfig().getPassword();
		// setText fires afterTextChanged, so an 11-character stored number enables the send button
		// right away. Code requests still use mUserphone, not the edited field.
		phone_number.setText(mUserphone);

	}

	private void InitChronometer() {
		chronometer_message.stop();
		chronometer_message.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

			@Override
			public void onChronometerTick(Chronometer chronometer) {

				// Remaining time is 120000 ms minus the time since the base. For example, 45000 ms
				// elapsed leaves 75000, shown as 75s. At zero or below the countdown stops, the
				// button is re-enabled and isWorking is cleared.
				long time = SystemClock.elapsedRealtime() - chronometer.getBase();
				time = 120 * 1000 - time;
				if (time <= 0) {
					chronometer_message.stop();
					chronometer_message.setEnabled(true);
					chronometer_message.setText("重新发送验证码");
					isWorking = false;

				} else {
					chronometer_message.setEnabled(false);
					chronometer_message.setText(time / 1000 + "s后重新发送");
					isWorking = true;
				}

			}
		});
	}

	/**
	 * Success resets the base to now so that the countdown starts at 120 s, starts SMS listening
	 * and enables the next step. Failure re-enables sending and disables the next step.
	 */
	public void startTime(boolean isSuc, String content) {
		this.content = content;
		if (isSuc) {
			messageTimes = 120;
			chronometer_message.setEnabled(false);
			chronometer_message.setBase(SystemClock.elapsedRealtime());
			chronometer_message.start();
			checkPermissison();
			btn_next_step.setEnabled(true);

		} else {
			chronometer_message.setEnabled(true);
			btn_next_step.setEnabled(false);
		}

	}

	/**
	 * Halts the countdown and clears isWorking, leaving the button text and enabled state as they
	 * were.
	 */
	public void submitSuc(String ValidateCode) {
		chronometer_message.stop();
		isWorking = false;

	}

	/**
	 * Bound to the main looper, so messages posted from the SMS observer update the view on the UI
	 * thread. For what 0, obj is cast to String and placed in the code field.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					String codeStr = (String) msg.obj;
					verificode.setText(codeStr);
					break;
				default:
					break;

			}
		}
	};

	PermissionUtils permissionUtils;

	/**
	 * The helper is created once and its callback registers the SMS observer. Below API 23 the
	 * observer is registered directly.
	 */
	private void checkPermissison() {
		if (Build.VERSION.SDK_INT >= 23) {
			if (permissionUtils == null) {
				permissionUtils = new PermissionUtils(this);
				com.alvirel.common.PermissionUtils.onPermissionCallback onPermissionCallback = new com.alvirel.common.PermissionUtils.onPermissionCallback() {
					@Override
					public void onCallback(boolean isAllow) {
						RegisterSMS();
					}
				};
				permissionUtils.setOnPermissionCallback(onPermissionCallback);
			}
			permissionUtils.CheckPermission(1, new String[]{
					Manifest.permission.RECEIVE_SMS
			});
		} else {
			RegisterSMS();
		}
	}

	public void RegisterSMS() {
		// Drops any earlier observer first, so repeated code requests do not stack observers.
		UnRegisterSMS();
		smsContent = new SMSContent(handler, (Activity) mContext, content);
		try {
			getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContent);
		} catch (Exception e) {

		}
	}

	public void UnRegisterSMS() {
		if (smsContent != null) {
			try {
				getContentResolver().unregisterContentObserver(smsContent);
			} catch (Exception e) {

			}
		}

	}

	private boolean checkPhone() {
		boolean result = false;
		if (phone_number != null && !TextUtils.isEmpty(phone_number.getText().toString())) {
			// Spaces are stripped before format validation, so a number entered with spaces can
			// still pass.
			if (FormatUtile.checkMobile(phone_number.getText().toString().replaceAll(" ", ""))) {
				result = true;
			} else {
				Utility.toastGolbalMsg(mContext, "请输入正确的手机号");
			}
		} else {
			Utility.toastGolbalMsg(mContext, "手机号不能为空");
		}
		return result;
	}

	private boolean checkCode() {
		boolean result = true;
		// A code made only of spaces counts as empty.
		if (verificode.getText() == null || "".equals(verificode.getText().toString().replaceAll(" ", ""))) {
			result = false;
			Utility.toastGolbalMsg(mContext, "验证码不能为空");
		}
		return result;
	}

	private boolean checkPassword() {
		boolean result = false;
		if (phone_number != null && !TextUtils.isEmpty(phone_number.getText().toString())) {
			// Requires an exact match with the stored login password, after the phone field is
			// checked as non-empty again.
			if (mLoginPsw.equals(login_password.getText().toString())) {
				result = true;
			} else {
				Utility.toastGolbalMsg(mContext, "请输入正确的登陆密码");
			}
		} else {
			Utility.toastGolbalMsg(mContext, "手机号不能为空");
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(chronometer_message)) {
			// Requests the code for the stored phone number, not for the text in the field.
			GetCodeReq codeReq = new GetCodeReq(15, mUserphone);
			StartGetMessageCode(codeReq);
		} else if (v.equals(btn_next_step)) {

			// Short-circuit order means only the first failing check shows its toast.
			if (checkPhone() && checkCode() && checkPassword()) {
				Intent intent = new Intent(SetPayPasswordActivity.this, SettingPayPasswordActivity.class);
				PayPasswordReq req = new PayPasswordReq("2", "", verificode.getText().toString(), login_password.getText().toString(), "");
				intent.putExtra("PayPasswordReq", req);
				if (Type == 1) {
					intent.putExtra("Type", Type);
				}
				// Request code 2 is the one onActivityResult waits for.
				startActivityForResult(intent, 2);
			}

		}
	}

	@Override
	protected void onDestroy() {
		// Removes the observer and stops the request thread, so neither calls back into this
		// destroyed activity.
		UnRegisterSMS();
		StopGetMessageCode();
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (permissionUtils != null) {
			permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the success up to this screen's caller. Any other result leaves the user on this
		// screen.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			SetPayPasswordActivity.this.finish();
		}
	}

	private void StartGetMessageCode(GetCodeReq mGetCodeReq) {
		// Cancels and clears any earlier request, so only one code request is active at a time.
		StopGetMessageCode();
		NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

			@Override
			public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
				if (connectionGetCode != null) {
					startTime(true, connectionGetCode.getContent());
				}
			}

			@Override
			public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
				// Shows the server's failure message, then makes the send button usable again.
				Utility.toastGolbalMsg(SetPayPasswordActivity.this, mCode.getMessage());
				if (connectionGetCode != null) {
					startTime(false, connectionGetCode.getContent());
				}
			}

			@Override
			public void onCanceled(Object connection) {

			}
		};
		connectionGetCode = new NetConnectionGetCode(this, mCallback);
		connectionGetCode.PostData(mGetCodeReq);
	}

	private void StopGetMessageCode() {
		if (connectionGetCode != null) {
			// Clearing the field after stopping makes the callbacks' null checks skip startTime
			// for a stopped request.
			connectionGetCode.StopThread();
			connectionGetCode = null;
		}
	}

}
