/*
 * Runs a two-step phone verification screen: step 0 asks the user to retype the stored phone
 * number, and step 1 asks for an SMS code. A typed number is checked locally against the stored
 * phone before the screen moves on. The code is requested with NetConnectionGetCode and sent with
 * NetConnectionSubmitCode, and a successful submit opens ModifyPhoneNumActivity. After a
 * successful request a countdown starts, and a content observer on the SMS provider copies a
 * received code into the input. The step and the sent flag survive activity recreation through the
 * saved-state bundle, and onDestroy removes the observer and stops both requests.
 */
package com.milanix.beltanex.worker.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.milanix.beltanex.lib.util.DeviceUtils;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.util.PermissionUtils;
import com.milanix.beltanex.lib.util.FormatUtile;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetCode;
import com.milanix.beltanex.worker.asyn.net.NetConnectionSubmitCode;
import com.milanix.beltanex.worker.bordcase.SMSContent;
import com.milanix.beltanex.worker.req.GetCodeReq;
import com.milanix.beltanex.worker.req.SubmitCodeReq;
import com.milanix.beltanex.worker.view.PhoneCleanEditText;

import finals.AppBar;
import finals.view.VerifyChronometer;

/**
 * 验证手机号页面
 */
public class SafeVerifySmsActivity extends BaseActivity implements View.OnClickListener {
    private AppBar mAppBar;
    private Context mContext;

    private TextView tv_top_tip;
    private View ll_phone, ll_verify;
    private EditText et_verify;
    private PhoneCleanEditText et_phone;
    private VerifyChronometer btn_getcode;
    private TextView tv_verify_text;
    private View tv_other_verify, tv_submit;

    private int step;//步骤，0验证手机号，1验证短信验证码
    private String content;
    private boolean isVerifyCodeSend = false;//是否发送验证码

    SMSContent smsContent;
    /**
     * Created on the first permission check on API 23 and above, then reused; it stays null on
     * older devices.
     */
    PermissionUtils permissionUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_safe_verify_sms);

        // Restores the step and the sent flag before InitView and setStep run, so a recreated
        // screen reopens on the same step; a fresh start keeps step 0 and the flag false.
        if (savedInstanceState != null) {
            step = savedInstanceState.getInt("step", 0);
            isVerifyCodeSend = savedInstanceState.getBoolean("isVerifyCodeSend", false);
        }

        mContext = this;
        InitView();
        setStep(step);
    }

    private void InitView() {
        // Masks the stored number for the title: replace(3, 10, ...) swaps characters 3 to 9, so
        // "12345678901" becomes "123 **** ***1". A string shorter than 3 characters throws, which
        // is caught, and the title then shows the number unmasked.
        StringBuilder phone = new StringBuilder(mApplication.getBaseUserInfoConfig().getUserPhone());
        try {
            phone = phone.replace(3, 10, " **** ***");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAppBar = (AppBar) this.findViewById(R.id.app_bar);
        mAppBar.setTitle(phone);
        AppBar.onHeadViewClickListener listener = new AppBar.onHeadViewClickListener() {
            @Override
            public void onHeadViewClicked(int type, View v) {
                // Only head-view type 0 closes the screen; other types are ignored.
                if (type == 0) {
                    finish();
                }
            }
        };
        mAppBar.setOnHeadViewClickListener(listener);

        ll_phone = this.findViewById(R.id.ll_phone);
        ll_verify = this.findViewById(R.id.ll_verify);

        tv_top_tip = (TextView) this.findViewById(R.id.tv_top_tip);
        tv_top_tip.setText(mApplication.getBaseSystemConfig().getSafeCenterSmsText());

        tv_verify_text = (TextView) this.findViewById(R.id.tv_verify_text);

        tv_other_verify = findViewById(R.id.tv_other_verify);
        tv_other_verify.setOnClickListener(this);

        // This watcher is attached only to et_verify; et_phone reports changes through its own
        // callback below, and both paths re-evaluate the submit button.
        TextWatcher textWatcher = new TextWatcher() {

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
        PhoneCleanEditText.OnEditCallBack callBack = new PhoneCleanEditText.OnEditCallBack() {

            @Override
            public void callBack(String phone) {
                UpdateViewState();
            }
        };
        et_phone = (PhoneCleanEditText) this.findViewById(R.id.et_phone);
        et_phone.addMyTextChangedListener(callBack);

        et_verify = (EditText) this.findViewById(R.id.et_verify);
        et_verify.addTextChangedListener(textWatcher);

        tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);

        btn_getcode = (VerifyChronometer) findViewById(R.id.btn_getcode);
        btn_getcode.setIsNeedBackGround(false);
        btn_getcode.setText("免费获取验证码");
        btn_getcode.setAgainTextString("重新发送");
        btn_getcode.setDOWN_TIME_INTERVAL(60);
        btn_getcode.setOnClickListener(this);
    }

    /**
     * 更新提交按钮状态
     */
    private void UpdateViewState() {
        // Applies the enabling rule for the current step. Step 1 needs a trimmed code of at least
        // 4 characters. Any other step needs a number that passes FormatUtile.checkMobile once all
        // spaces are removed. The null checks matter because the watchers can fire while views are
        // still being looked up.
        if (step == 1) {
            String verifyString = null;
            if (et_verify != null) {
                verifyString = et_verify.getText().toString().trim();
            }
            if (tv_submit != null) {
                if (!TextUtils.isEmpty(verifyString) && verifyString.length() >= 4) {
                    tv_submit.setEnabled(true);
                } else {
                    tv_submit.setEnabled(false);
                }
            }
        } else {
            String phoneString = null;
            if (et_phone != null) {
                phoneString = et_phone.getText().toString().trim().replace(" ", "");
            }

            if (tv_submit != null) {
                if (!TextUtils.isEmpty(phoneString) && FormatUtile.checkMobile(phoneString)) {
                    tv_submit.setEnabled(true);
                } else {
                    tv_submit.setEnabled(false);
                }
            }
        }
    }

    /**
     * @param step 步骤，0验证手机号 1验证短信验证码
     */
    private void setStep(int step) {
        // The step must be stored before UpdateViewState runs, because that method branches on the
        // field.
        this.step = step;
        UpdateViewState();

        if (step == 1) {
            if (tv_verify_text != null) {
                tv_verify_text.setText("短信用不了？");
            }

            ll_phone.setVisibility(View.GONE);
            ll_verify.setVisibility(View.VISIBLE);
            // Step 1 starts with submit disabled whatever UpdateViewState decided; the et_verify
            // watcher enables it again once at least 4 characters are typed.
            tv_submit.setEnabled(false);

        } else {
            if (tv_verify_text != null) {
                tv_verify_text.setText("记不清了？");
            }
            // Step 0 shows the phone block and leaves the submit state to UpdateViewState.
            ll_phone.setVisibility(View.VISIBLE);
            ll_verify.setVisibility(View.GONE);
        }
    }

    /**
     * Called from the code-request callbacks. On success it records that a code was sent, which
     * onClick requires before any submit, starts the countdown and begins SMS listening. On
     * failure it only stops the countdown.
     */
    private void startTime(boolean success) {
        if (success) {
            isVerifyCodeSend = true;
            btn_getcode.startCount(60);
            checkPermissison();
        } else {
            btn_getcode.StopCount();
        }
    }

    /**
     * 检查短信权限
     */
    private void checkPermissison() {
        // On API 23 and above RECEIVE_SMS is requested at runtime, and RegisterSMS runs from the
        // callback, whatever the result. Older versions register directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (permissionUtils == null) {
                permissionUtils = new PermissionUtils(this);
                com.alvirel.common.PermissionUtils.onPermissionCallback onPermissionCallback = new com.alvirel.common.PermissionUtils.onPermissionCallback() {
                    @Override
                    public void onCallback(boolean permission) {
                        RegisterSMS();
                    }
                };
                permissionUtils.setOnPermissionCallback(onPermissionCallback);
            }
            permissionUtils.CheckPermission(1, new String[]{"android.permission.RECEIVE_SMS"});
        } else {
            RegisterSMS();
        }
    }

    /**
     * 启动短信监听
     */
    private void RegisterSMS() {
        // Removes any earlier observer first, so requesting a code several times never leaves more
        // than one observer attached.
        UnRegisterSMS();
        smsContent = new SMSContent(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // SMSContent reports a code as message 0 with the code String in obj. The handler
                // uses the main looper, so setText runs on the UI thread and also fires the
                // et_verify watcher.
                switch (msg.what) {
                    case 0:
                        String codeStr = (String) msg.obj;
                        if (et_verify != null) {
                            et_verify.setText(codeStr);
                        }
                        break;

                    default:
                        break;
                }
            }
        }, this, content);

        ContentResolver mContentResolver = null;
        try {
            mContentResolver = getContentResolver();
        } catch (Exception e) {
        }

        if (mContentResolver != null) {
            try {
                mContentResolver.registerContentObserver(Uri.parse("content://sms/"), true, smsContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取消短信监听
     */
    private void UnRegisterSMS() {
        ContentResolver mContentResolver = null;
        try {
            mContentResolver = getContentResolver();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The call does nothing before the first RegisterSMS, when smsContent is still null.
        if (smsContent != null && mContentResolver != null) {
            try {
                mContentResolver.unregisterContentObserver(smsContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查输入的手机号是否正确
     */
    private boolean checkPhone() {
        boolean isOK = false;
        // Spaces are stripped before validating. Checks run in order: empty, then format, then
        // equality with the stored phone. Only an exact match returns true, and each failure shows
        // its own toast.
        String phoneString = et_phone.getText().toString().trim().replace(" ", "");

        if (TextUtils.isEmpty(phoneString)) {
            Utility.toastGolbalMsg(mContext, "验证手机号不能为空");
        } else if (!FormatUtile.checkMobile(phoneString)) {
            Utility.toastGolbalMsg(mContext, "请输入正确的手机号");
        } else {
            String savePhone = mApplication.getBaseUserInfoConfig().getUserPhone();
            if (!phoneString.equals(savePhone)) {
                Utility.toastGolbalMsg(mContext, "输入手机号错误");
            } else {
                isOK = true;
            }
        }
        return isOK;
    }

    //获取验证码
    NetConnectionGetCode connectionGetCode;

    private void StartGetMessageCode(GetCodeReq req) {
        // Cancels any request still running, so only the latest one can call back.
        StopGetMessageCode();

        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onCanceled(Object connection) {
            }

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                Utility.toastGolbalMsg(mContext, mCode.getMessage());
                // A failed request shows the server message and stops the countdown through
                // startTime(false).
                startTime(false);
            }

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                // StopGetMessageCode nulls the field, so a success that arrives after cancellation
                // or onDestroy does not start the countdown.
                if (connectionGetCode != null) {
                    startTime(true);
                }
            }

        };
        connectionGetCode = new NetConnectionGetCode(mContext, mCallback);
        connectionGetCode.PostData(req);
    }

    private void StopGetMessageCode() {
        if (connectionGetCode != null) {
            connectionGetCode.StopThread();
            connectionGetCode = null;
        }
    }

    //提交验证码
    NetConnectionSubmitCode connectionSubmitCode = null;

    private void StartSubmitCode(SubmitCodeReq req) {
        // Only one submit request is kept: any earlier one is stopped before the new one starts.
        StopSubmitCode();

        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onCanceled(Object connection) {
            }

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                Utility.toastGolbalMsg(mContext, mCode.getMessage());
            }

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                Intent intent = new Intent(mContext, ModifyPhoneNumActivity.class);
                // Mode 1 marks that ModifyPhoneNumActivity was reached through SMS verification;
                // the identity page passes 2. This screen finishes so Back does not return to it.
                intent.putExtra("VerificationMode", 1);
                startActivity(intent);
                finish();
            }

        };
        connectionSubmitCode = new NetConnectionSubmitCode(mContext, mCallback);
        connectionSubmitCode.PostData(req);
    }

    private void StopSubmitCode() {
        if (connectionSubmitCode != null) {
            connectionSubmitCode.StopThread();
            connectionSubmitCode = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(tv_submit)) {
            // At step 1 submit needs a code request that succeeded earlier (isVerifyCodeSend),
            // network access and a non-empty code, checked in that order. The phone is still read
            // from the hidden et_phone field, which keeps the number confirmed at step 0.
            if (step == 1) {
                String phoneString = et_phone.getText().toString().trim().replace(" ", "");
                String verifyString = et_verify.getText().toString().trim();
                if (isVerifyCodeSend) {
                    if (!DeviceUtils.isHasNetWork(mContext)) {
                        Utility.toastGolbalMsg(mContext, R.string.app_nonetwork);
                    } else if (!TextUtils.isEmpty(verifyString)) {
                        SubmitCodeReq req = new SubmitCodeReq(phoneString, 23, verifyString);
                        StartSubmitCode(req);
                    } else {
                        Utility.toastGolbalMsg(mContext, "请输入验证码");
                    }
                } else {
                    Utility.toastGolbalMsg(mContext, "请先获取验证码");
                }
            } else {
                // At step 0 submit only confirms the number locally and moves to step 1; it sends
                // no network request.
                if (checkPhone()) {
                    setStep(1);
                }
            }
        } else if (v.equals(btn_getcode)) {
            if (!DeviceUtils.isHasNetWork(mContext)) {
                Utility.toastGolbalMsg(mContext, R.string.app_nonetwork);
            } else {
                // The button is disabled before the request. On failure, startTime(false) stops
                // its countdown.
                btn_getcode.setEnabled(false);
                String phoneString = et_phone.getText().toString().trim().replace(" ", "");
                GetCodeReq req = new GetCodeReq(23, phoneString);
                StartGetMessageCode(req);
            }
        } else if (v.equals(tv_other_verify)) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only step and isVerifyCodeSend are saved; onCreate reads them back under the same keys.
        outState.putInt("step", step);
        outState.putBoolean("isVerifyCodeSend", isVerifyCodeSend);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result to the PermissionUtils created in checkPermissison; if no check has
        // run yet the object is null and nothing is forwarded.
        if (permissionUtils != null) {
            permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Removes the SMS observer and cancels both requests before the activity is torn down;
        // cancelling nulls the fields that the success callback checks.
        UnRegisterSMS();
        StopGetMessageCode();
        StopSubmitCode();
        super.onDestroy();
    }

}
