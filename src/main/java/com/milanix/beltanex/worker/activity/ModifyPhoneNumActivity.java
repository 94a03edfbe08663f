/*
 * Lets a signed-in worker replace the account phone number in two steps: request an SMS code for a
 * new number, then submit that number together with the code. Clicks arrive in onClick, which
 * validates the input and starts NetConnectionGetCode or NetConnectionSubmitCode. Each start
 * method first stops any earlier connection of the same kind, so only one request of each kind is
 * held at a time. A successful code request sets isVerifyCodeSend, starts the resend countdown and
 * registers an SMS observer that fills in the code field; on Android 6.0 and later this happens
 * after a RECEIVE_SMS permission check. A successful submit tears down the session and opens
 * ModifySuccessActivity, and onDestroy unregisters the observer and stops both connections.
 */
package com.milanix.beltanex.worker.activity;

import android.Manifest;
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

import com.milanix.beltanex.lib.util.DeviceUtils;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.util.PermissionUtils;
import com.alvirel.uuchat.util.ChatUtil;
import com.qiyukf.unicorn.api.Unicorn;
import com.milanix.beltanex.lib.util.FormatUtile;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplicationFunction;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.SpeakOrderUtils;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetCode;
import com.milanix.beltanex.worker.asyn.net.NetConnectionSubmitCode;
import com.milanix.beltanex.worker.bordcase.SMSContent;
import com.milanix.beltanex.worker.req.GetCodeReq;
import com.milanix.beltanex.worker.req.SubmitCodeReq;
import com.milanix.beltanex.worker.view.PhoneCleanEditText;

import finals.AppBar;
import finals.view.VerifyChronometer;

public class ModifyPhoneNumActivity extends BaseActivity implements View.OnClickListener {
    private AppBar mAppBar;
    private Context mContext;
    private PhoneCleanEditText et_phonenum;
    private EditText et_verify;
    private VerifyChronometer btn_getcode;
    private View tv_submit;
    /**
     * Set once a code request has succeeded, and submitting is refused until then. It is saved in
     * onSaveInstanceState and restored in onCreate, so recreating the activity does not force a
     * new code request.
     */
    private boolean isVerifyCodeSend=false;

    /**
     * Read from the launching intent's VerificationMode extra, which defaults to 0 when absent,
     * and passed unchanged as the last argument of SubmitCodeReq.
     */
    private int VerificationMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_modify_phonenum);
        if (savedInstanceState!=null){
            isVerifyCodeSend=savedInstanceState.getBoolean("isVerifyCodeSend",false);
        }
        mContext = this;
        VerificationMode=getIntent().getIntExtra("VerificationMode",0);
        InitView();
    }

    private void InitView() {
        mAppBar = (AppBar) findViewById(R.id.app_bar);
        mAppBar.setTitle("修改手机号");
        AppBar.onHeadViewClickListener listener = new AppBar.onHeadViewClickListener() {
            @Override
            public void onHeadViewClicked(int type, View v) {
                // Only header type 0 closes the screen; every other header type is ignored.
                if (type == 0) {
                    finish();
                }
            }
        };
        mAppBar.setOnHeadViewClickListener(listener);
        tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        // Submit starts disabled, and only UpdateViewState enables it, once both fields pass its
        // checks.
        tv_submit.setEnabled(false);
        btn_getcode = (VerifyChronometer) findViewById(R.id.btn_getcode);
        btn_getcode.setIsNeedBackGround(false);
        btn_getcode.setText("获取验证码");
        btn_getcode.setAgainTextString("重新发送");
        btn_getcode.setDOWN_TIME_INTERVAL(60);
        btn_getcode.setOnClickListener(this);

        TextWatcher textWatcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                UpdateViewState();
            }
        };
        // The phone field reports edits through its own callback and the code field through a
        // plain TextWatcher. Both routes re-run UpdateViewState, so the submit button follows
        // every edit in either field.
        PhoneCleanEditText.OnEditCallBack callBack=new PhoneCleanEditText.OnEditCallBack() {
            @Override
            public void callBack(String phone) {
                UpdateViewState();
            }
        };
        et_phonenum = (PhoneCleanEditText) findViewById(R.id.et_phonenum);
        et_phonenum.addMyTextChangedListener(callBack);
        et_verify = (EditText) findViewById(R.id.et_verify);
        et_verify.addTextChangedListener(textWatcher);
    }

    /**
     * Enables submit only when the phone, with spaces removed, passes FormatUtile.checkMobile and
     * the trimmed code has at least four characters. For a valid number, code 123 keeps the button
     * disabled and 1234 enables it. The null checks let the method run even before InitView has
     * assigned every view.
     */
    private void UpdateViewState(){
        String phoneString=null;
        String verifyCodeString=null;
        if (et_phonenum!=null){
            phoneString=et_phonenum.getText().toString().trim().replace(" ", "");
        }
        if (et_verify!=null){
            verifyCodeString=et_verify.getText().toString().trim();
        }
        if (tv_submit!=null){
            if(!TextUtils.isEmpty(phoneString) && !TextUtils.isEmpty(verifyCodeString) && FormatUtile.checkMobile(phoneString) && verifyCodeString.length()>=4){
                tv_submit.setEnabled(true);
            }else{
                tv_submit.setEnabled(false);
            }
        }
    }

    /**
     * Called from the code-request callback. Success marks the code as sent, restarts the
     * 60-second countdown and sets up SMS auto-fill; failure stops the countdown.
     */
    private void startTime(boolean isVerifySuccess) {
        if (isVerifySuccess){
            isVerifyCodeSend=true;
            btn_getcode.startCount(60);
            checkPermissison();
        }else{
            btn_getcode.StopCount();
        }
    }

    /**
     * On API 23 and later the helper and its callback are created once and then reused, and the
     * callback calls RegisterSMS whatever ispermission is. On older versions the permission is
     * granted at install time, so the observer is registered straight away.
     */
    private void checkPermissison() {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if(permissionUtils==null){
                permissionUtils=new PermissionUtils(this);
                com.alvirel.common.PermissionUtils.onPermissionCallback onPermissionCallback=new com.alvirel.common.PermissionUtils.onPermissionCallback() {
                    @Override
                    public void onCallback(boolean ispermission) {
                        RegisterSMS();
                    }
                };
                permissionUtils.setOnPermissionCallback(onPermissionCallback);
            }
            // Uses request code 1; the result comes back through onRequestPermissionsResult, which
            // forwards it to this helper.
            permissionUtils.CheckPermission(1, new String[]{Manifest.permission.RECEIVE_SMS});
        }else{
            RegisterSMS();
        }
    }

    SMSContent smsContent;

    /**
     * Unregisters any earlier observer first, so repeated code requests do not stack observers on
     * the SMS provider. The handler runs on the main looper, so message 0, which carries the code
     * string, can be written into et_verify on the UI thread; other message codes are ignored.
     */
    private void RegisterSMS() {
        UnRegisterSMS();
        smsContent = new SMSContent(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                super.handleMessage(m);
                switch (m.what) {
                    case 0:
                        String codeStr = (String) m.obj;
                        if (et_verify != null) {
                            et_verify.setText(codeStr);
                        }
                        break;
                }
            }
        }, this, content);

        // Getting the resolver and registering are each wrapped in a try, so a failure leaves only
        // manual entry of the code.
        ContentResolver mContentResolver=null;
        try {
            mContentResolver = this.getContentResolver();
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

    private String content;

    /**
     * Does nothing when no observer exists yet. It is called before every registration and again
     * from onDestroy.
     */
    private void UnRegisterSMS() {
        ContentResolver mContentResolver = null;
        try {
            mContentResolver = this.getContentResolver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (smsContent != null && mContentResolver != null) {
            try {
                mContentResolver.unregisterContentObserver(smsContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs only before a code is requested. It rejects an empty phone, one that fails checkMobile,
     * and one equal to the phone stored in the user config, showing a toast in each case; it
     * returns true only when all three checks pass.
     */
    private boolean checkPhone() {

        boolean isCheckSuccess = false;
        String phoneString = et_phonenum.getText().toString().trim().replace(" ", "");

        if (TextUtils.isEmpty(phoneString)) {
            Utility.toastGolbalMsg(mContext, "验证手机号不能为空");
        } else if (!FormatUtile.checkMobile(phoneString)) {
            Utility.toastGolbalMsg(mContext, "请输入正确的手机号");
        } else {
            String savePhone =mApplication.getBaseUserInfoConfig().getUserPhone();
            if (phoneString.equals(savePhone)) {
                Utility.toastGolbalMsg(mContext, "输入的手机号与原手机号相同");
            } else {
                isCheckSuccess = true;
            }
        }
        return isCheckSuccess;
    }

    NetConnectionGetCode connectionGetCode;

    private void StartGetMessageCode(GetCodeReq req) {
        StopGetMessageCode();
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                // The reply is ignored once connectionGetCode has been cleared, for example by
                // onDestroy through StopGetMessageCode.
                if (connectionGetCode != null) {
                    startTime(true);
                }
            }

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                Utility.toastGolbalMsg(mContext, mCode.getMessage());
                startTime(false);
            }

            @Override
            public void onCanceled(Object connection) {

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

    NetConnectionSubmitCode connectionSubmitCode=null;
    /**
     * Mirrors StartGetMessageCode: any submit still running is stopped before the new one is sent.
     */
    private void StartSubmitCode(SubmitCodeReq req){
        StopSubmitCode();
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                // The session is torn down before the success screen opens. The new number is read
                // back from the connection object, and an empty string is passed if the callback
                // receives another type.
                DoDestroyResource();
                String Phone="";
                if (connection instanceof NetConnectionSubmitCode) {
                    Phone= ((NetConnectionSubmitCode)connection).getPhoneNo();
                }
                Intent intent=new Intent(mContext,ModifySuccessActivity.class);
                intent.putExtra("Phone",Phone);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                Utility.toastGolbalMsg(mContext, mCode.getMessage());
            }

            @Override
            public void onCanceled(Object connection) {

            }
        };
        connectionSubmitCode = new NetConnectionSubmitCode(mContext, mCallback);
        connectionSubmitCode.PostData(req);
    }

    /**
     * Tears down the signed-in state. It empties and closes the speech queue, stops the location
     * and daemon services, clears the stored user info, removes the application's message
     * listener, and logs out of Unicorn and ChatUtil.
     */
    private void DoDestroyResource() {
        SpeakOrderUtils speakOrderUtils = mApplication.getSpeakOrderUtils();
        speakOrderUtils.CleanOrderQueue();
        speakOrderUtils.dismiss();
        speakOrderUtils.onDestroy();
        BaseApplicationFunction applicationFunction = mApplication
                .getBaseApplicationFunction();
        applicationFunction.StopLocationService();
        applicationFunction.StopDaemonService();
        applicationFunction.clearUsreInfo();
        mApplication.UnRegisterQiyuMessageChangeListener();
        Unicorn.logout();
        ChatUtil.logout();
    }

    private void StopSubmitCode(){
        if (connectionSubmitCode!=null){
            connectionSubmitCode.StopThread();
            connectionSubmitCode=null;
        }
    }

    @Override
    public void onClick(View v) {
        // Submitting needs both a prior successful code request and a network connection. The
        // request carries the phone without spaces, the fixed value 20, the code, the fixed value
        // 1 and VerificationMode.
        if (v.equals(tv_submit)){
            String phoneString = et_phonenum.getText().toString().trim().replace(" ", "");
            String validateString=et_verify.getText().toString().trim();
            if (isVerifyCodeSend){
                if (!DeviceUtils.isHasNetWork(mContext)) {
                    Utility.toastGolbalMsg(mContext, R.string.app_nonetwork);
                    return;
                }
                if (!TextUtils.isEmpty(validateString)) {
                    SubmitCodeReq req=new SubmitCodeReq(phoneString,20,validateString,1,VerificationMode);
                    StartSubmitCode(req);
                }else{
                    Utility.toastGolbalMsg(mContext, "请输入验证码");
                }
            }else{
                Utility.toastGolbalMsg(mContext, "请先获取验证码");
            }
        } else if (v.equals(btn_getcode)){
            if (checkPhone()) {
                if(!DeviceUtils.isHasNetWork(mContext)){
                    Utility.toastGolbalMsg(mContext, R.string.app_nonetwork);
                    return;
                }
                // The button is disabled before sending, so further taps cannot start more
                // requests while this one is pending.
                btn_getcode.setEnabled(false);
                String phoneString = et_phonenum.getText().toString().trim().replace(" ", "");
                GetCodeReq req = new GetCodeReq(20, phoneString);
                StartGetMessageCode(req);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isVerifyCodeSend",isVerifyCodeSend);
        super.onSaveInstanceState(outState);
    }

    PermissionUtils permissionUtils;

    /**
     * Forwards results to the helper so that its callback, and through it RegisterSMS, can run; it
     * is skipped if no permission check was ever started.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults){
        if(permissionUtils!=null){
            permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onDestroy() {
        // Unregisters the observer and stops both connections, so no callback reaches this
        // activity after it is destroyed.
        UnRegisterSMS();
        StopGetMessageCode();
        StopSubmitCode();
        super.onDestroy();
    }


}
