/*
 * Runs the phone-verification step before a password change. Tapping the chronometer validates the
 * phone and posts a code request through NetConnectionGetCode. On success, a 120-second countdown
 * starts, the confirm button is enabled, and an SMS content observer is registered with the
 * handler that fills the code field; on API 23 and above this waits for the RECEIVE_SMS permission
 * check. The confirm button posts phone, code and type 2 through NetConnectionSubmitCode, and
 * success forwards both values to ModifyPwdActivity. The two connection fields and smsContent are
 * shared state that onDestroy tears down.
 */
package com.milanix.beltanex.worker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;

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

import finals.AppBar;

public class VerifiphoneActivity extends BaseActivity implements View.OnClickListener {
    private AppBar mAppBar;
    private EditText edit_phone, edit_code;
    private Button btn_sure;
    private Chronometer chronometer;
    private Context mContext;
    /**
     * Text returned by the successful code request; it is handed to SMSContent and kept across
     * recreation through onSaveInstanceState.
     */
    private String content;
    /**
     * Set to 120 when a countdown starts and saved and restored with the instance state.
     */
    private int times;
    /**
     * Attached to the phone field, so a code typed or auto-filled for one number is cleared as
     * soon as the number changes.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            edit_code.setText("");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Keys must match the ones initData reads back from the restored bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("content", content);
        outState.putInt("times", times);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifiphone);
        initView();
        initData(savedInstanceState);
    }

    private void initView() {
        mAppBar = (AppBar) findViewById(R.id.app_bar);
        mAppBar.setTitle("忘记密码");
        AppBar.onHeadViewClickListener listener = new AppBar.onHeadViewClickListener() {
            public void onHeadViewClicked(int type, View view) {
                if (type == 0) {
                    finish();
                }
            }
        };
        mAppBar.setOnHeadViewClickListener(listener);

        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_code = (EditText) findViewById(R.id.edit_code);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        btn_sure = (Button) findViewById(R.id.btn_sure);

        btn_sure.setOnClickListener(this);
        // Idle state of the code trigger: stopped, idle background and clickable, so the first tap
        // can request a code.
        chronometer.stop();
        chronometer.setBackgroundResource(R.drawable.btn_dis_bgs);
        chronometer.setText("获取验证码");
        chronometer.setClickable(true);
        chronometer.setOnClickListener(this);
        chronometer
                .setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    @Override
                    public void onChronometerTick(Chronometer chronometer) {

                        // Remaining milliseconds are 120000 minus the time since the base set in
                        // listnerSMS. For example, 45.3 s after the base this gives 74700, and
                        // integer division shows 74 in the label.
                        long time = 120 * 1000
                                - (SystemClock.elapsedRealtime() - chronometer
                                .getBase());
                        // Once the window has run out, the idle look and clickability come back so
                        // the user can request another code.
                        if (time <= 0l) {
                            chronometer.stop();
                            chronometer
                                    .setBackgroundResource(R.drawable.btn_dis_bgs);
                            chronometer.setText("获取验证码");
                            chronometer.setTextColor(getResources().getColor(
                                    R.color.comment_text_color));
                            chronometer.setClickable(true);
                        } else {
                            chronometer
                                    .setBackgroundResource(R.drawable.verify_code_bg);
                            chronometer.setClickable(false);
                            chronometer.setText("重发验证码("+(time / 1000)+")");
                            chronometer.setTextColor(getResources().getColor(
                                    R.color.lightgray));
                        }
                    }
                });

        edit_phone.setFocusable(true);
        edit_phone.setFocusableInTouchMode(true);
        edit_phone.requestFocus();
        edit_phone.addTextChangedListener(mTextWatcher);
        // Leaving the phone field only shows an inline error; submission is still guarded
        // separately by checkPhone. Spaces are stripped before the format check.
        edit_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (edit_phone.getText() != null
                            && !TextUtils.isEmpty(edit_phone.getText()
                            .toString())) {
                        if (!FormatUtile.checkMobile(edit_phone.getText()
                                .toString().replaceAll(" ", ""))) {
                            edit_phone
                                    .setError(Html
                                            .fromHtml("<font color='#444444'>请输入正确的手机号</font>"));
                        }
                    } else {
                        edit_phone.setError(Html
                                .fromHtml("<font color='#444444'>手机号不能为空</font>"));
                    }
                }
            }
        });
    }

    /**
     * The confirm button starts disabled and is enabled only by startTime(true), after a code
     * request succeeds.
     */
    private void initData(Bundle savedInstanceState) {
        mContext = VerifiphoneActivity.this;
        if (savedInstanceState != null) {
            content = savedInstanceState.getString("content");
            times = savedInstanceState.getInt("times");
        }
        mAppBar.setTitle("忘记密码");
        btn_sure.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Submitting needs network, a valid phone and a non-blank code. The values are sent as
            // typed, because spaces are stripped only for validation.
            case R.id.btn_sure:
                if (!DeviceUtils.isHasNetWork(mContext)) {
                    Utility.toastGolbalMsg(mContext, getResources().getString(
                            R.string.app_nonetwork));
                } else {
                    if (checkPhone()) {
                        if (check()) {
                            SubmitCodeReq submitReq = new SubmitCodeReq(edit_phone.getText().toString(), 2, edit_code.getText().toString());
                            StartSubmitCode(submitReq);
                        }
                    }
                }
                break;
            case R.id.chronometer:
                if (!DeviceUtils.isHasNetWork(mContext)) {
                    Utility.toastGolbalMsg(mContext, R.string.app_nonetwork);
                } else {
                    if (checkPhone()) {
                        // The trigger is disabled before the request so repeated taps cannot start
                        // duplicate requests. It becomes clickable again through startTime(false)
                        // on failure or when the countdown reaches zero.
                        chronometer.setClickable(false);
                        GetCodeReq req = new GetCodeReq(2, edit_phone.getText().toString());
                        GetMessageCode(req);
                    }
                }
                break;
        }
    }

    /**
     * In-flight submit request; StopSubmitCode stops it and clears the field.
     */
    NetConnectionSubmitCode connectionSubmitCode = null;

    /**
     * Stops any earlier submit first, so at most one submit thread runs. Success moves on through
     * next(), failure toasts the server message, and cancellation is ignored.
     */
    private void StartSubmitCode(SubmitCodeReq submitReq) {
        StopSubmitCode();

        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onSuccess(Object RequestType, BaseNetConnection.ResponseCode mCode) {
                next();
            }

            @Override
            public void onFailure(Object RequestType, BaseNetConnection.ResponseCode mCode) {
                Utility.toastGolbalMsg(VerifiphoneActivity.this, mCode.getMessage());
            }

            @Override
            public void onCanceled(Object RequestType) {

            }
        };

        connectionSubmitCode = new NetConnectionSubmitCode(this, mCallback);
        connectionSubmitCode.PostData(submitReq);
    }

    private void StopSubmitCode() {
        if (connectionSubmitCode != null) {
            connectionSubmitCode.StopThread();
            connectionSubmitCode = null;
        }
    }

    /**
     * In-flight code request, read back in its own callbacks to get the returned content.
     */
    NetConnectionGetCode connectionGetCode;

    private void GetMessageCode(GetCodeReq req) {
        StopGetMessageCode();

        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onSuccess(Object RequestType, BaseNetConnection.ResponseCode mCode) {
                // The null check covers a request whose field was already cleared by
                // StopGetMessageCode.
                if (connectionGetCode != null)
                    startTime(true, connectionGetCode.getContent());
            }

            @Override
            public void onFailure(Object RequestType, BaseNetConnection.ResponseCode mCode) {
                // Besides the toast, failure calls startTime(false), which only restores the
                // trigger's clickability and starts no countdown.
                Utility.toastGolbalMsg(VerifiphoneActivity.this, mCode.getMessage());
                if (connectionGetCode != null)
                    startTime(false, connectionGetCode.getContent());
            }

            @Override
            public void onCanceled(Object RequestType) {
            }
        };

        connectionGetCode = new NetConnectionGetCode(this, mCallback);
        connectionGetCode.PostData(req);
    }

    private void StopGetMessageCode() {
        if (connectionGetCode != null) {
            connectionGetCode.StopThread();
            connectionGetCode = null;
        }
    }

    /**
     * Returns true only when the field is non-empty and passes FormatUtile.checkMobile once spaces
     * are removed. Otherwise it shows a toast for the empty or invalid case and returns false.
     */
    private boolean checkPhone() {
        boolean mBoolean = false;
        if (edit_phone.getText() != null && !TextUtils.isEmpty(edit_phone.getText().toString())) {
            if (!FormatUtile.checkMobile(edit_phone.getText()
                    .toString().replaceAll(" ", ""))) {
                Utility.toastGolbalMsg(mContext, "请输入正确的手机号");
            } else {
                mBoolean = true;
            }
        } else {
            Utility.toastGolbalMsg(mContext, "验证手机号不能为空");
        }
        return mBoolean;
    }

    /**
     * Rejects a code that is empty or made only of spaces, e.g. "  " becomes "" and fails.
     */
    private boolean check() {
        boolean mBoolean = true;
        if (edit_code.getText() == null || "".equals(edit_code.getText().toString().replaceAll(" ", ""))) {
            Utility.toastGolbalMsg(mContext, "验证码不能为空");
            mBoolean = false;
        }
        return mBoolean;
    }

    /**
     * Created at field initialisation on the main thread, so handleMessage runs on the UI thread.
     * A message with what 0 carries a String in obj that becomes the code field's text. This
     * handler is given to SMSContent in RegisterSms.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String codeStr = (String) msg.obj;
                    edit_code.setText(codeStr);
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Called from the code-request callbacks with the request's returned content.
     */
    public void startTime(boolean isSuc, String content) {
        if (isSuc) {
            btn_sure.setEnabled(true);
            listnerSMS(content);
        } else {
            chronometer.setClickable(true);
        }

    }

    /**
     * Setting the base to now makes the tick listener count down a fresh 120 seconds. The trigger
     * stays unclickable until a tick sees the time run out.
     */
    public void listnerSMS(String content) {
        times = 120;
        this.content = content;
        chronometer.setClickable(false);
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
        checkPermissison();
    }

    SMSContent smsContent;

    PermissionUtils permissionUtils;

    /**
     * On API 23 and above, one PermissionUtils instance is created and reused for later requests.
     * Its callback calls RegisterSms whatever isSuccess is. Below API 23 the observer is
     * registered directly.
     */
    private void checkPermissison() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (permissionUtils == null) {
                permissionUtils = new PermissionUtils(this);
                com.alvirel.common.PermissionUtils.onPermissionCallback onPermissionCallback = new com.alvirel.common.PermissionUtils.onPermissionCallback() {

                    @Override
                    public void onCallback(boolean isSuccess) {
                        RegisterSms();
                    }
                };
                permissionUtils.setOnPermissionCallback(onPermissionCallback);

            }
            permissionUtils.CheckPermission(1,
                    new String[]{Manifest.permission.RECEIVE_SMS});
        } else {
            RegisterSms();
        }
    }

    private void RegisterSms() {
        // Drop the observer of an earlier code request before watching again
        UnRegisterSMS();
        smsContent = new SMSContent(handler, (Activity) mContext,
                content);
        try {
            getContentResolver().registerContentObserver(
                    Uri.parse("content://sms/"), true, smsContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the resolver lookup and the unregister call are wrapped in try/catch, so calling this
     * from RegisterSms or onDestroy never throws even when no observer was registered.
     */
    private void UnRegisterSMS() {
        ContentResolver mContentResolver = null;

        try {
            mContentResolver = getContentResolver();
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
     * Passes type 1 with the phone and code as typed, then finishes so Back does not return to
     * this step.
     */
    public void next() {

        Intent intent = new Intent(mContext, ModifyPwdActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("phone", edit_phone
                .getText().toString());
        intent.putExtra("code", edit_code.getText().toString());
        startActivity(intent);
        finish();
    }


    /**
     * Results are forwarded so PermissionUtils can fire the callback that registers the SMS
     * observer. The instance is null when no check has been made, including below API 23.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissionUtils != null)
            permissionUtils.onRequestPermissionsResult(requestCode,
                    permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Stops both request threads and removes the SMS observer before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        StopGetMessageCode();
        StopSubmitCode();
        UnRegisterSMS();
        super.onDestroy();
    }
}
