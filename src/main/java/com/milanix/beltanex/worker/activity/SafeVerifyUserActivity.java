/*
 * Runs the identity verification screen: the user enters an ID card number and a password next to
 * the stored driver name. Submit stays disabled until all three fields have text. On submit, both
 * values are compared locally with the stored user info before NetConnectionVerifyUser sends them.
 * On success it opens ModifyPhoneNumActivity with mode 2 and closes. An InputMethodLayout listener
 * scrolls the form when the keyboard state changes, and onDestroy releases that layout and cancels
 * any pending request.
 */
package com.milanix.beltanex.worker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import com.milanix.beltanex.lib.util.DeviceUtils;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.lib.util.InputMethodLayout;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.net.NetConnectionVerifyUser;
import com.milanix.beltanex.worker.view.CustomTextView;

import finals.AppBar;

/**
 * 验证用户信息页面
 */
public class SafeVerifyUserActivity extends BaseActivity implements View.OnClickListener, InputMethodLayout.onKeyboardsChangeListener {
    private AppBar mAppBar;
    private Context mContext;

    private ScrollView scrollView;
    private View ll_bottom;
    private EditText et_name, et_idCard, et_password;
    private View tv_submit, tv_other_verify;

    private InputMethodLayout methodLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_safe_verify_user);
        mContext = this;
        InitView();
    }

    private void InitView() {
        // The title is the first character of the trimmed driver name plus a suffix chosen by
        // getDriverSex(): 2 selects the first suffix and any other value the second. An empty name
        // leaves only the suffix.
        String name = mApplication.getBaseUserInfoConfig().getDriverName().trim();
        if (!TextUtils.isEmpty(name)) {
            name = name.substring(0, 1);
        }
        if (mApplication.getBaseUserInfoConfig().getDriverSex() == 2) {
            name += "先生";
        } else {
            name += "女士";
        }
        mAppBar = (AppBar) this.findViewById(R.id.app_bar);
        mAppBar.setTitle(name);
        AppBar.onHeadViewClickListener listener = new AppBar.onHeadViewClickListener() {
            @Override
            public void onHeadViewClicked(int type, View v) {
                if (type == 0) {
                    finish();
                }
            }
        };
        mAppBar.setOnHeadViewClickListener(listener);

        scrollView = (ScrollView) this.findViewById(R.id.scrollView);
        ll_bottom = findViewById(R.id.ll_bottom);

        tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        tv_submit.setEnabled(false);

        tv_other_verify = findViewById(R.id.tv_other_verify);
        tv_other_verify.setOnClickListener(this);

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

        et_name = (EditText) this.findViewById(R.id.et_name);
        et_name.addTextChangedListener(textWatcher);
        // The watcher is added before setText, so prefilling the locked name field already runs
        // UpdateViewState.
        et_name.setText(mApplication.getBaseUserInfoConfig().getDriverName().trim());
        et_name.setEnabled(false);

        et_idCard = (EditText) this.findViewById(R.id.et_idCard);
        et_idCard.addTextChangedListener(textWatcher);

        et_password = (EditText) this.findViewById(R.id.et_password);
        et_password.addTextChangedListener(textWatcher);

        CustomTextView.OnTextClickListener onTextClickListener = new CustomTextView.OnTextClickListener() {

            @Override
            public void onClick() {
                // Tapping the policy text opens a web page built by FWebUtils from a title and a
                // page code.
                Intent intent = FWebUtils.getActionIntent(mContext,
                        mApplication, "服务条款", "4006", null);
                startActivity(intent);
            }
        };
        CustomTextView tv_policy_text = (CustomTextView) this.findViewById(R.id.tv_policy_text);
        tv_policy_text.setTextType(14, 23,
                this.getResources()
                        .getDimensionPixelOffset(R.dimen.content_15sp),
                this.getResources().getColor(R.color.black));
        tv_policy_text.setOnTextClickListener(onTextClickListener);

        // Registers this activity for keyboard state changes, which arrive in
        // onKeyBoardStateChange; onDestroy releases the layout.
        methodLayout = new InputMethodLayout(this);
        methodLayout.setOnkeyboarddStateListener(this);
    }

    /**
     * 更新提交按钮状态
     */
    private void UpdateViewState() {
        // Enables submit only when name, ID card and password are all non-empty after trimming, so
        // input made only of spaces counts as empty.
        String name = null, idCard = null, password = null;
        if (et_name != null) {
            name = et_name.getText().toString().trim();
        }
        if (et_idCard != null) {
            idCard = et_idCard.getText().toString().trim();
        }
        if (et_password != null) {
            password = et_password.getText().toString().trim();
        }

        if (tv_submit != null) {
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard) || TextUtils.isEmpty(password)) {
                tv_submit.setEnabled(false);
            } else {
                tv_submit.setEnabled(true);
            }
        }
    }

    //验证身份信息
    NetConnectionVerifyUser connectionVerifyUser;

    private void StartVerifyPhone(String name, String idCard, String pwd) {
        // Stops any earlier request, so only one verification is in flight at a time.
        StopVerifyPhone();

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
                // Mode 2 marks that ModifyPhoneNumActivity was reached through identity data; the
                // SMS page passes 1.
                intent.putExtra("VerificationMode", 2);
                startActivity(intent);
                finish();
            }

        };

        connectionVerifyUser = new NetConnectionVerifyUser(mContext, mCallback);
        connectionVerifyUser.PostData(name, idCard, pwd);
    }

    private void StopVerifyPhone() {
        if (connectionVerifyUser != null) {
            connectionVerifyUser.StopThread();
            connectionVerifyUser = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(tv_submit)) {
            if (!DeviceUtils.isHasNetWork(mContext)) {
                Utility.toastGolbalMsg(mContext, R.string.app_nonetwork);
            } else {
                // The ID card and password are compared untrimmed and must equal the stored values
                // exactly, so a trailing space fails here even though UpdateViewState trimmed it.
                // The ID card is checked first, and any mismatch only shows a toast without
                // sending a request.
                String idCard = et_idCard.getText().toString();
                String pwd = et_password.getText().toString();
                if (!TextUtils.isEmpty(idCard) && TextUtils.equals(mApplication.getBaseUserInfoConfig().getDriverIDCard(), idCard)) {
                    if (!TextUtils.isEmpty(pwd) && TextUtils.equals(mApplication.getBaseUserInfoConfig().getPassword(), pwd)) {
                        StartVerifyPhone(et_name.getText().toString(), idCard, pwd);
                    } else {
                        Utility.toastGolbalMsg(mContext, "密码错误");
                    }
                } else {
                    Utility.toastGolbalMsg(mContext, "身份证号码错误");
                }
            }
        } else if (v.equals(tv_other_verify)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the keyboard listener and cancels any pending request before the activity goes
        // away.
        if (methodLayout != null) {
            methodLayout.onDestroy();
        }

        StopVerifyPhone();
        super.onDestroy();
    }

    @Override
    public void onKeyBoardStateChange(int state, int keyboardHeight, int displayHeight) {
        if (scrollView != null) {
            int[] myLocation = new int[2];
            ll_bottom.getLocationInWindow(myLocation);
            // State -3 scrolls by the distance ll_bottom's top lies below displayHeight. Example:
            // ll_bottom at window y 1500 with displayHeight 1200 scrolls by 300; a negative or
            // zero distance does not scroll. State -2 returns to the top, and all other states are
            // ignored.
            if (state == -3) {
                int value = myLocation[1] - displayHeight;
                if (value <= 0) {
                    value = 0;
                }
                if (value > 0) {
                    scrollView.smoothScrollBy(0, value);
                }
            } else if (state == -2) {
                scrollView.scrollTo(0, 0);
            }
        }
    }
}
