/*
 * Sets a new login password in one of two modes chosen by the type extra: type 1 resets it for a
 * phone using a code passed in with that phone, and type 2 changes it using the old password.
 * onClick checks the network, validates the fields with check(), and then calls ResetPass or
 * ChagePass. A successful reset stores the phone and new password in the user config and logs in
 * again through StartLogin, which opens the main screen or, on failure, the login screen. A
 * successful change only stores the new password and closes the screen. Each network call stops
 * the previous connection of its kind first, and onDestroy stops all three.
 */
package com.milanix.beltanex.worker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.milanix.beltanex.lib.util.DeviceUtils;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.FormatUtile;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.net.NetConnectionLogin;
import com.milanix.beltanex.worker.asyn.net.NetConnectionModifyPassword;
import com.milanix.beltanex.worker.asyn.net.NetConnectionResetPassword;
import com.milanix.beltanex.worker.req.ModifyPwdReq;
import com.milanix.beltanex.worker.req.ResetPwdReq;

import finals.AppBar;

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText edit_old_pwd;
    private EditText edit_new_pwd;
    private EditText edit_confirm_pwd;
    private Button red_long_btn;
    private Context mContext;
    NetConnectionResetPassword netConnectionResetPassword;
    NetConnectionModifyPassword netConnectionModifyPassword;
    /**
     * phone, code and type come from the launching intent and are saved in onSaveInstanceState, so
     * a recreated activity keeps its mode and its reset data.
     */
    private String phone;
    private String code;
    private int type;
    private AppBar mAppBar;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
        outState.putString("phone", phone);
        outState.putString("code", code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifypwd);
        initView();
        initData(savedInstanceState);
    }

    /**
     * Sets mContext after initView has run. On a fresh start the values come from the intent
     * extras; after recreation each value is taken from the saved bundle only if the intent extras
     * contain that key. Types 1 and 2 each set a title, and only type 2 shows the old-password
     * field. Any other type leaves the title empty and matches neither branch in onClick.
     */
    private void initData(Bundle savedInstanceState) {
        mContext = this;
        if (savedInstanceState == null) {
            if (getIntent() != null) {
                if(getIntent().getExtras()!=null) {
                    type = getIntent().getExtras().getInt("type");
                    phone = getIntent().getExtras().getString("phone");
                    code = getIntent().getExtras().getString("code");
                }
            }
        }else {
            if (getIntent().getExtras().containsKey("type")) {
                type = savedInstanceState.getInt("type");
            }
            if (getIntent().getExtras().containsKey("phone")) {
                phone = savedInstanceState.getString("phone");
            }
            if (getIntent().getExtras().containsKey("code")) {
                code = savedInstanceState.getString("code");
            }
        }
        if (type == 1) {
            mAppBar.setTitle("重置登录密码");
        } else if (type == 2) {
            mAppBar.setTitle("修改登录密码");
            edit_old_pwd.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        mAppBar = (AppBar) findViewById(R.id.app_bar);
        // Left empty here because initData sets the title according to type.
        mAppBar.setTitle("");
        AppBar.onHeadViewClickListener listener = new AppBar.onHeadViewClickListener() {
            @Override
            public void onHeadViewClicked(int type, View v) {
                if (type == 0) {
                    finish();
                }
            }
        };
        mAppBar.setOnHeadViewClickListener(listener);

        edit_new_pwd = (EditText) findViewById(R.id.edit_new_pwd);
        edit_confirm_pwd = (EditText) findViewById(R.id.edit_confirm_pwd);
        edit_old_pwd = (EditText) findViewById(R.id.edit_old_pwd);

        red_long_btn = (Button) findViewById(R.id.btn_sure);
        red_long_btn.setOnClickListener(this);
    }

    /**
     * Checks the fields in order and stops at the first failure, focusing that field and showing
     * an error on it. The order is: old password present (type 2 only), new password present, new
     * password passes FormatUtile.checkPsw2, confirmation present, and confirmation equal to the
     * new password. For example, new password abc123 with confirmation abc124 fails only the last
     * check, as long as checkPsw2 accepts abc123. Each message is wrapped in a font tag so that it
     * renders in #444444.
     */
    private boolean check() {
        boolean ischeck = true;
        if (type == 2 && (edit_old_pwd.getText() == null
                || TextUtils.isEmpty(edit_old_pwd.getText().toString()))) {
            edit_old_pwd.requestFocus();
            edit_old_pwd.setError(Html.fromHtml("<font color='#444444'>请输入您的旧密码</font>"));
            ischeck = false;
        } else if (edit_new_pwd.getText() == null || TextUtils.isEmpty(edit_new_pwd.getText().toString())) {
            edit_new_pwd.requestFocus();
            edit_new_pwd.setError(Html.fromHtml("<font color='#444444'>请输入您的新密码</font>"));
            ischeck = false;
        }else {
            if(!FormatUtile.checkPsw2(edit_new_pwd.getText().toString())){
                edit_new_pwd.requestFocus();
                String tips=getResources().getString(R.string.password_regulation_tip);
                edit_new_pwd.setError(Html.fromHtml("<font color='#444444'>" +tips + "</font>"));
                ischeck = false;
            }else if (edit_confirm_pwd.getText() == null || TextUtils.isEmpty(edit_confirm_pwd.getText().toString())) {
                edit_confirm_pwd.requestFocus();
                edit_confirm_pwd.setError(Html.fromHtml("<font color='#444444'>请再输入一遍新密码</font>"));
                ischeck = false;
            }else {
                if (!edit_new_pwd.getText().toString().equals(edit_confirm_pwd.getText().toString())) {
                    edit_confirm_pwd.requestFocus();
                    edit_confirm_pwd.setError(Html.fromHtml("<font color='#444444'>新密码两次输入不一致</font>"));
                    ischeck = false;
                }
            }
        }
        return ischeck;
    }

    /**
     * Stops all three connections, so none of them reports back after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        StopChagePass();
        StopRestPass();
        StopLogin();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // The network check comes before validation, so with no connection the network
                // toast appears even when the fields are invalid.
                if(!DeviceUtils.isHasNetWork(ModifyPwdActivity.this)){
                    Utility.toastGolbalMsg(ModifyPwdActivity.this,getResources().getString(R.string.app_nonetwork));
                }else{
                    if (check()) {
                        String newPass = edit_new_pwd.getText().toString();
                        if (type == 1) {
                            ResetPass(newPass);
                        } else if (type == 2) {
                            String oldPass = edit_old_pwd.getText().toString();
                            ChagePass(newPass, oldPass);
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    private void ResetPass(String newPass) {
        ResetPwdReq resetPwdReq = new ResetPwdReq(phone, code, newPass);

        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {
            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                // The phone and new password are read back from the connection and stored in the
                // config, because StartLogin takes its credentials from there.
                if (netConnectionResetPassword != null) {
                    Utility.toastGolbalMsg(ModifyPwdActivity.this, "重置密码成功");
                    mApplication.getBaseUserInfoConfig().setUserPhone(netConnectionResetPassword.getPhoneNo());
                    mApplication.getBaseUserInfoConfig().setPassword(netConnectionResetPassword.getNewPassword());
                    StartLogin();
                }
            }

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                Utility.toastGolbalMsg(ModifyPwdActivity.this, mCode.getMessage());
            }

            @Override
            public void onCanceled(Object connection) {

            }
        };
        // The request is built first, but any running reset is stopped before the new one is sent.
        StopRestPass();
        netConnectionResetPassword = new NetConnectionResetPassword(ModifyPwdActivity.this, mCallback);
        netConnectionResetPassword.PostData(resetPwdReq);
    }

    private void StopRestPass() {
        if (netConnectionResetPassword != null) {
            netConnectionResetPassword.StopThread();
            netConnectionResetPassword = null;
        }
    }

    NetConnectionLogin connectionLogin;

    /**
     * Logs in with the phone and password held in the user config, so it must run after those are
     * stored. Success starts the location service and opens the main screen with
     * FLAG_ACTIVITY_CLEAR_TOP. Failure shows the server message and opens NewLoginActivity
     * instead. Both paths finish this screen.
     */
    private void StartLogin() {
        StopLogin();
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                mApplication.getBaseApplicationFunction()
                        .StartLocationService();
                Intent mIntent = Utility.getMainIntent(mContext);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                finish();
            }

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                Utility.toastGolbalMsg(ModifyPwdActivity.this, mCode.getMessage());
                Intent intent = new Intent(ModifyPwdActivity.this, NewLoginActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onCanceled(Object connection) {

            }
        };
        connectionLogin = new NetConnectionLogin(this, true, false, mCallback,1);
        String loginName = mApplication.getBaseUserInfoConfig().getUserPhone();
        String password = mApplication.getBaseUserInfoConfig().getPassword();
        connectionLogin.PostData(loginName, password);
    }

    private void StopLogin() {
        if (connectionLogin != null) {
            connectionLogin.StopThread();
            connectionLogin = null;
        }
    }

    /**
     * Sends the old and new passwords. On success only the stored password is updated from the
     * connection and the screen closes; unlike the reset path, no new login is made.
     */
    private void ChagePass(String newPass, String oldPass) {

        ModifyPwdReq modifyPwdReq = new ModifyPwdReq(oldPass, newPass);
        StopChagePass();
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                if (netConnectionModifyPassword != null) {
                    mApplication.getBaseUserInfoConfig().setPassword(netConnectionModifyPassword.getPassword());
                    finish();
                }
            }

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                Utility.toastGolbalMsg(mContext, mCode.getMessage());
            }

            @Override
            public void onCanceled(Object connection) {

            }
        };
        netConnectionModifyPassword = new NetConnectionModifyPassword(ModifyPwdActivity.this, mCallback);
        netConnectionModifyPassword.PostData(modifyPwdReq);
    }

    private void StopChagePass() {
        if (netConnectionModifyPassword != null) {
            netConnectionModifyPassword.StopThread();
            netConnectionModifyPassword = null;
        }
    }

}
