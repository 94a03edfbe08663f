/*
 * Runs the second step of changing the account phone number: the user enters a new number,
 * requests an SMS verification code, then submits number and code. Tapping the get-code button
 * validates the number in checkPhone and posts a code request; its success callback calls
 * startTime(true), which marks the code as sent, starts the button countdown and, through
 * checkPermissison, registers an SMS observer that writes incoming codes into the code field.
 * UpdateViewState enables Next only for a valid number, a non-empty code and a ticked agreement. A
 * successful submit calls nextStep, which moves ModifyPhoneActivity to step 2, and onDestroy tears
 * down the observer and both connections.
 */
package com.milanix.beltanex.worker.activity.fragment;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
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

import com.milanix.beltanex.lib.util.DeviceUtils;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.util.PermissionUtils;
import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.lib.util.FormatUtile;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.ModifyPhoneActivity;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetCode;
import com.milanix.beltanex.worker.asyn.net.NetConnectionSubmitCode;
import com.milanix.beltanex.worker.bordcase.SMSContent;
import com.milanix.beltanex.worker.req.GetCodeReq;
import com.milanix.beltanex.worker.req.SubmitCodeReq;

import finals.view.VerifyChronometer;

public class ModifyPhoneStepTwoFragment extends BaseFragment implements View.OnClickListener {
    private EditText phoneNumber;
    private EditText verifyCode;
    private View agreeView;
    private Button buttonNext;
    private View lincense;
    private VerifyChronometer btn_getcode;
    /**
     * Set only by startTime(true), after the server accepted a code request; Next refuses to
     * submit while it is false.
     */
    private boolean isVerifyCodeSend = false;

    NetConnectionSubmitCode connectionSubmitCode = null;
    NetConnectionGetCode connectionGetCode;

    PermissionUtils permissionUtils;
    SMSContent smsContent;
    private String content;

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_step_two_mp, container, false);
    }

    @Override
    protected void InitView() {
        super.InitView();
        btn_getcode = (VerifyChronometer) rootView.findViewById(R.id.btn_getcode);
        btn_getcode.setIsNeedBackGround(false);
        btn_getcode.setChromerTextColor(mActivity.getResources().getColor(R.color.color_ff8b03));
        btn_getcode.setText("获取验证码");
        btn_getcode.setOnClickListener(this);
        // One watcher is shared by both input fields, so editing either one re-evaluates the Next
        // button.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                UpdateViewState();
            }
        };
        // The size span is applied only to the hint text, so text the user types keeps the field's
        // own size.
        SpannableString phoneSS = new SpannableString(
                "请输入新手机号");
        // getDimensionPixelSize returns pixels, which matches the false (not-dip) flag passed to
        // AbsoluteSizeSpan.
        AbsoluteSizeSpan phoneASS = new AbsoluteSizeSpan(mActivity
                .getResources().getDimensionPixelSize(R.dimen.content_14sp),
                false);
        phoneSS.setSpan(phoneASS, 0, phoneSS.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneNumber = (EditText) rootView.findViewById(R.id.et_phonenum);
        phoneNumber.setHint(new SpannableString(phoneSS));
        phoneNumber.addTextChangedListener(textWatcher);

        SpannableString verifyCodeSS = new SpannableString(
                "请输入验证码");
        AbsoluteSizeSpan verifyCodeASS = new AbsoluteSizeSpan(mActivity
                .getResources().getDimensionPixelSize(R.dimen.content_14sp),
                false);
        verifyCodeSS.setSpan(verifyCodeASS, 0, verifyCodeSS.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        verifyCode = (EditText) rootView.findViewById(R.id.et_pwd);
        verifyCode.setHint(new SpannableString(verifyCodeSS));
        verifyCode.addTextChangedListener(textWatcher);
        agreeView = rootView.findViewById(R.id.iv_agree);
        agreeView.setOnClickListener(this);
        // The agreement starts ticked, so Next becomes enabled as soon as both fields pass the
        // checks.
        agreeView.setSelected(true);
        buttonNext = (Button) rootView.findViewById(R.id.btn_next);
        // Stays disabled until UpdateViewState finds valid input.
        buttonNext.setEnabled(false);
        buttonNext.setOnClickListener(this);
        lincense = rootView.findViewById(R.id.tv_lincense);
        lincense.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btn_getcode)) {
            if (checkPhone()) {
                if (!DeviceUtils.isHasNetWork(mActivity)) {
                    Utility.toastGolbalMsg(mActivity,
                            R.string.app_nonetwork);
                } else {
                    // Disabled before posting so a second tap cannot start another request while
                    // this one is in flight.
                    btn_getcode.setEnabled(false);
                    String phoneString = phoneNumber.getText()
                            .toString().trim();
                    GetCodeReq req = new GetCodeReq(20, phoneString);
                    StartGetMessageCode(req);

                }
            }
        } else if (v.equals(buttonNext)) {
            String phoneString = phoneNumber.getText().toString().trim();
            String validateString = verifyCode.getText().toString().trim();
            // The code field can be filled in without a sent code, so this flag, not the field,
            // decides whether submitting is allowed.
            if (isVerifyCodeSend) {
                if (!DeviceUtils.isHasNetWork(mActivity)) {
                    Utility.toastGolbalMsg(mActivity,
                            R.string.app_nonetwork);
                } else {
                    if (!TextUtils.isEmpty(validateString)) {
                        SubmitCodeReq req = new SubmitCodeReq(phoneString, 20, validateString, 1, 1);
                        StartSubmitCode(req);
                    } else {
                        Utility.toastGolbalMsg(mActivity, "请输入验证码");
                    }
                }
            } else {
                Utility.toastGolbalMsg(mActivity, "请先获取验证码");
            }
        } else if (v.equals(agreeView)) {
            // Toggling the agreement changes no text, so the watcher does not fire and the button
            // state is refreshed here.
            agreeView.setSelected(!agreeView.isSelected());
            UpdateViewState();
        } else if (v.equals(lincense)) {
            Intent actionIntent = FWebUtils.getActionIntent(mActivity, mApp,
                    "服务条款", "4006", null);
            // A failure to start the terms page is only logged, so the click never crashes the
            // fragment.
            try {
                startActivity(actionIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void StartSubmitCode(SubmitCodeReq req) {
        // Cancels any earlier submit first, so a repeated tap replaces the pending request and
        // only one connection is held.
        StopSubmitCode();
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                // Only success advances the flow; failures show the server message and leave the
                // user on this step.
                nextStep();
            }

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                Utility.toastGolbalMsg(mActivity, mCode.getMessage());
            }

            @Override
            public void onCanceled(Object connection) {
            }
        };
        connectionSubmitCode = new NetConnectionSubmitCode(
                mActivity, mCallback);
        connectionSubmitCode.PostData(req);
    }

    private void StopSubmitCode() {
        if (connectionSubmitCode != null) {
            connectionSubmitCode.StopThread();
            connectionSubmitCode = null;
        }
    }

    public void startTime(boolean success) {
        if (success) {
            isVerifyCodeSend = true;
            // Starts the button countdown with 120; a failed request stops any running count
            // instead.
            btn_getcode.startCount(120);
            // The SMS observer is set up only after the server accepted the request, so no
            // listening happens before a code can arrive.
            checkPermissison();
        } else {
            btn_getcode.StopCount();
        }
    }

    @Override
    public void refreshInfo() {

    }

    public void nextStep() {
        // The instanceof check keeps the casts from failing if the fragment is hosted by another
        // activity, in which case nothing advances.
        if (mActivity instanceof ModifyPhoneActivity) {
            ((ModifyPhoneActivity) mActivity).setStep(2);
            ((ModifyPhoneActivity) mActivity).setNewPhoneNUmber(phoneNumber.getText().toString().trim());
        }
    }

    /**
     * Returns true only when the number is non-empty, passes FormatUtile.checkMobile and differs
     * from the number stored in the user config; each failing case shows its own toast and returns
     * false.
     */
    private boolean checkPhone() {
        String phoneString = phoneNumber.getText().toString().trim();
        if (phoneString == null || TextUtils.isEmpty(phoneString)) {
            Utility.toastGolbalMsg(mActivity, "验证手机号不能为空");
        } else if (!FormatUtile.checkMobile(phoneString)) {
            Utility.toastGolbalMsg(mActivity, "请输入正确的手机号");
        } else {
            String savePhone = mApp.getBaseUserInfoConfig().getUserPhone();
            // If no number is stored, equals returns false and the check passes.
            if (phoneString.equals(savePhone)) {
                Utility.toastGolbalMsg(mActivity, "输入的手机号与原手机号相同");
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Unregisters the observer and stops both network threads before the base class runs its
        // own teardown, so no callback touches the views afterwards.
        UnRegisterSMS();
        StopGetMessageCode();
        StopSubmitCode();
        super.onDestroy();
    }


    /*************
     * 刷新请求按钮的状态
     ************/
    private void UpdateViewState() {
        // The null checks let this run at any time, even before InitView has assigned every view.
        String phoneString = null;
        String verifyCodeString = null;
        if (phoneNumber != null) {
            phoneString = phoneNumber.getText().toString().trim();
        }
        if (verifyCode != null) {
            verifyCodeString = verifyCode.getText().toString().trim();
        }
        boolean isAgree = false;
        if (agreeView != null) {
            isAgree = agreeView.isSelected();
        }
        // Example: a number that passes checkMobile, code "1234" and the agreement ticked enable
        // the button; clearing the code or unticking the agreement disables it again.
        if (!TextUtils.isEmpty(phoneString)
                && !TextUtils.isEmpty(verifyCodeString)
                && FormatUtile.checkMobile(phoneString) && isAgree) {
            if (buttonNext != null) {
                buttonNext.setEnabled(true);
            }
        } else {
            if (buttonNext != null) {
                buttonNext.setEnabled(false);
            }
        }

    }

    /****************
     * 初始化读取短信权限
     **********/
    private void checkPermissison() {
        // Runtime permission requests exist only from Android M on; older versions grant the
        // permission at install time and register directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The helper and its callback are created once and reused when codes are requested
            // again.
            if (permissionUtils == null) {
                permissionUtils = new PermissionUtils(mActivity);
                com.alvirel.common.PermissionUtils.onPermissionCallback onPermissionCallback = new
                        com.alvirel.common.PermissionUtils.onPermissionCallback() {
                            @Override
                            public void onCallback(boolean success) {
                                // The callback ignores its success flag and registers the observer
                                // for any result.
                                RegisterSMS();
                            }
                        };
                permissionUtils.setOnPermissionCallback(onPermissionCallback);
            }
            // Passing 1 here means the same request code comes back through
            // onRequestPermissionsResult, which forwards it to the helper.
            permissionUtils.CheckPermission(1,
                    new String[]{Manifest.permission.RECEIVE_SMS});
        } else {
            RegisterSMS();
        }
    }


    /****************
     * 注册短信监听
     ************/
    private void RegisterSMS() {
        // Each successful code request calls this again, so the previous observer is removed first
        // to avoid stacking duplicates.
        UnRegisterSMS();
        // The handler runs on the main looper, so setText happens on the UI thread even if the
        // observer reports from another thread.
        smsContent = new SMSContent(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // A message with what 0 carries the code as a String in obj; every other value
                    // is ignored.
                    case 0:
                        String codeStr = (String) msg.obj;
                        if (verifyCode != null) {
                            verifyCode.setText(codeStr);
                        }
                        break;
                    default:
                        break;
                }
            }
        }, mActivity, content);
        ContentResolver mContentResolver = null;
        try {
            mContentResolver = mActivity.getContentResolver();
        } catch (Exception e) {

        }
        if (mContentResolver != null) {
            try {
                // Passing true also delivers changes to URIs below the SMS root, such as single
                // new messages.
                mContentResolver.registerContentObserver(
                        Uri.parse("content://sms/"), true, smsContent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /*******************
     * 取消短信监听
     *************/
    private void UnRegisterSMS() {
        ContentResolver mContentResolver = null;
        try {
            mContentResolver = mActivity.getContentResolver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nothing is unregistered if no observer was ever created, for example when no code
        // request has succeeded yet.
        if (smsContent != null && mContentResolver != null) {
            try {
                mContentResolver.unregisterContentObserver(smsContent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**************
     * 开始请求验证码
     *************/
    private void StartGetMessageCode(GetCodeReq req) {
        // Cancels any earlier request so only the newest connection's callbacks are acted on.
        StopGetMessageCode();
        NetConnectionThread.FRequestCallBack mCallback =
                new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                // After StopGetMessageCode has cleared the field, as happens in onDestroy, a late
                // success does not start the countdown or the SMS listener.
                if (connectionGetCode != null) {
                    startTime(true);
                }
            }

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                Utility.toastGolbalMsg(mActivity, mCode.getMessage());
                // Stops the countdown so the button can be used again for another request.
                startTime(false);
            }

            @Override
            public void onCanceled(Object connection) {

            }
        };
        connectionGetCode = new NetConnectionGetCode(mActivity, mCallback);
        connectionGetCode.PostData(req);

    }

    /**************
     * 停止请求验证码
     ********/
    private void StopGetMessageCode() {
        // Clearing the field after stopping lets the success callback detect a stopped request.
        if (connectionGetCode != null) {
            connectionGetCode.StopThread();
            connectionGetCode = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[]
            permissions, @NonNull int[] grantResults) {
        // The helper exists only once a permission check has run on Android M or later; before
        // that there is nothing to forward.
        if (permissionUtils != null) {
            permissionUtils.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
