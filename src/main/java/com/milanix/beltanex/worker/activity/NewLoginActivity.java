/*
 * Collects a phone number and password, enables the login button only when both are non-blank, and
 * on a tap validates them before posting a login request through NetConnectionLogin. A successful
 * response starts the location service, saves the entered credentials to the user config and opens
 * the main screen; the saved credentials fill the fields on the next visit. Registration is
 * started for a result so that a newly registered phone can be filled in. A soft-keyboard listener
 * scrolls the form so its container stays above the keyboard. At most one login request is kept at
 * a time, and it is stopped on destroy.
 */
package com.milanix.beltanex.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.milanix.beltanex.lib.util.DeviceUtils;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.InputMethodLayout;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.net.NetConnectionLogin;

/**
 * FileName: NewLoginActivity
 * Profile:新版登录页
 */
public class NewLoginActivity extends BaseActivity implements View.OnClickListener, InputMethodLayout.onKeyboardsChangeListener {
    private EditText edit_username, edit_userpwd;
    private TextView txt_forgetpwd, txt_register;
    private Button btn_login;
    //切换密码的显示
    private View password_switch;
    /**
     * Holds the request in flight, or null; StopLogin stops and clears it before each new login
     * and on destroy.
     */
    private NetConnectionLogin connectionLogin;//登录
    private View scrollView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        scrollView = findViewById(R.id.root_scroll);
        ll_container = findViewById(R.id.ll_container);
        txt_forgetpwd = (TextView) findViewById(R.id.txt_forgetpwd);

        txt_forgetpwd.setOnClickListener(this);
        txt_register = (TextView) findViewById(R.id.txt_register);
        txt_register.setOnClickListener(this);

        edit_username = (EditText) findViewById(R.id.edit_username);
        TextWatcher userNameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit of the user name wipes the password, so a password never stays paired
                // with a different account.
                if (edit_userpwd != null) {
                    edit_userpwd.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                changeLoginBtnState();
            }
        };
        edit_username.addTextChangedListener(userNameWatcher);
        edit_userpwd = (EditText) findViewById(R.id.edit_userpwd);
        TextWatcher userPwdWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeLoginBtnState();
            }
        };
        edit_userpwd.addTextChangedListener(userPwdWatcher);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        password_switch = findViewById(R.id.password_switch);
        password_switch.setOnClickListener(this);
    }

    /**
     * 动态设置Btn按钮是否可用呢
     */
    private void changeLoginBtnState() {
        // Trimmed text is tested, so fields holding only spaces keep the button disabled; the null
        // checks cover a watcher firing before initView has found every view.
        if (edit_userpwd != null && edit_username != null && btn_login != null) {
            String userName = edit_username.getText().toString().trim();
            String userPassword = edit_userpwd.getText().toString().trim();
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPassword)) {
                btn_login.setEnabled(false);
            } else {
                btn_login.setEnabled(true);
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        String saveName = mApplication.getBaseUserInfoConfig().getUserPhone();
        String savePsw = mApplication.getBaseUserInfoConfig().getPassword();
        // The name must be set before the password: setting it fires the username watcher, which
        // clears the password field, so the reverse order would wipe the saved password.
        edit_username.setText(saveName);
        edit_userpwd.setText(savePsw);

        // Keyboard open and close events are delivered to onKeyBoardStateChange; the layout is
        // released in onDestroy.
        methodLayout = new InputMethodLayout(this);
        methodLayout.setOnkeyboarddStateListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.password_switch://切换密码是否可见
                // The switch's selected state serves as the visibility flag: selected shows the
                // password as plain text, and unselected masks it again.
                boolean selected = !password_switch.isSelected();
                if (selected) {
                    password_switch.setSelected(selected);
                    edit_userpwd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    password_switch.setSelected(selected);
                    edit_userpwd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.btn_login:
                // The enabled button only guarantees non-blank input; check still applies the
                // stricter rules and shows the reason on the field when one fails.
                if (check()) {
                    StartLogin();
                }
                break;
            case R.id.txt_register://注册
                StartRegister();
                break;
            case R.id.txt_forgetpwd://忘记密码
                Utility.statistics(this, NewLoginActivity.class.getSimpleName(), VerifiphoneActivity.class.getSimpleName(), "ToVerifiphone");
                startActivity(new Intent(this, VerifiphoneActivity.class));
                break;
        }
    }

    /**
     * 跳转到注册页面
     */
    private void StartRegister() {
        Utility.statistics(this, NewLoginActivity.class.getSimpleName(), RegisterActivity.class.getSimpleName(), "ToRegister");
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("title", "跑男注册");
        // Request code 10 is the value onActivityResult matches to read back the registered phone.
        startActivityForResult(intent, 10);
    }

    /**
     * 登录
     */
    private void StartLogin() {
        // Stopping the previous request first keeps a repeated tap from leaving two logins running
        // with two callbacks.
        StopLogin();// 停止上一次操作
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {
            @Override
            public void onFailure(Object connection, final BaseNetConnection.ResponseCode mCode) {
                Utility.toastGolbalMsg(NewLoginActivity.this, mCode.getMessage());
                // Only this failure code also empties the password field; every other failure just
                // shows the message carried by the response code.
                if (mCode.getCode() == -100805) {
                    CleanPass();
                }
            }

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                mApplication.getBaseApplicationFunction().StartLocationService();
                gotoMain();
            }

            @Override
            public void onCanceled(Object connection) {
            }
        };
        // 设置登录用户请求接口数据
        connectionLogin = new NetConnectionLogin(this, true, true, mCallback, 1);
        // The field text is sent untrimmed, which is the same text gotoMain later saves.
        String loginName = edit_username.getText().toString();
        String password = edit_userpwd.getText().toString();
        connectionLogin.PostData(loginName, password);
    }

    /**
     * 停止登录
     */
    private void StopLogin() {
        if (connectionLogin != null) {
            connectionLogin.StopThread();
            connectionLogin = null;
        }
    }

    /**
     * 检查信息
     *
     * @return
     */
    private boolean check() {
        boolean isSubmit = false;
        // Rules are tested in order, and only the first failing one is reported: network, then a
        // non-empty user name of exactly 11 characters, then a non-empty password of at least six
        // characters. For example, a 10-character name stops at the second rule with focus on the
        // name field.
        if (!DeviceUtils.isHasNetWork(this)) {
            Utility.toastGolbalMsg(this, R.string.app_nonetwork);
        } else if (edit_username.getText() == null || "".equals(edit_username.getText().toString())) {
            edit_username.requestFocus();
            edit_username.setError(Html.fromHtml("<font color='#999999'>请输入用户名</font>"));
        } else if (edit_username.getText().toString().length() != 11) {
            edit_username.requestFocus();
            edit_username.setError(Html.fromHtml("<font color='#444444'>请输入正确的手机号</font>"));
        } else if (edit_userpwd.getText() == null || "".equals(edit_userpwd.getText().toString())) {
            edit_userpwd.requestFocus();
            edit_userpwd.setError(Html.fromHtml("<font color='#999999'>请输入密码</font>"));
        } else if (edit_userpwd.length() < 6) {
            edit_userpwd.requestFocus();
            edit_userpwd.setError(Html.fromHtml("<font color='#999999'>请输入六位以上密码</font>"));
        } else {
            isSubmit = true;
        }
        return isSubmit;
    }

    /**
     * 去主页
     */
    public void gotoMain() {
        // 设置登录信息
        mApplication.getBaseUserInfoConfig().setUserPhone(edit_username.getText().toString());
        // Saving here, before leaving, lets initData fill these values the next time the login
        // screen opens, such as after ModifySuccessActivity sends the user back to log in.
        mApplication.getBaseUserInfoConfig().setPassword(edit_userpwd.getText().toString());
        // If starting the main screen throws, the error is only printed and the activity still
        // finishes.
        try {
            // 启动主页
            startActivity(Utility.getMainIntent(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                // Only a result for request 10 that carries data is used to update the phone.
                if (requestCode == 10 && data != null) {
                    UpdatePhone(data);
                }
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * 将新注册的手机号填充到页面上
     *
     * @param intent
     */
    private void UpdatePhone(Intent intent) {
        String phone = intent.getStringExtra("phone");
        if (!TextUtils.isEmpty(phone)) {
            // Setting the name also clears the password through the username watcher, so the user
            // enters a password for the new account.
            edit_username.setText(phone);
        }
    }

    @Override
    protected void onDestroy() {
        if (methodLayout != null) {
            methodLayout.onDestroy();
        }
        // Ends with StopLogin so that a request started on this screen is stopped along with it.
        StopLogin();
        super.onDestroy();
    }

    //处理软键盘弹出
    InputMethodLayout methodLayout;
    private View ll_container;
    /**
     * Scroll distance in pixels applied the last time the keyboard opened.
     */
    int duration = 0;

    @Override
    public void onKeyBoardStateChange(int state, int keyboardHeight, int displayHeight) {
        if (scrollView != null) {
            int[] myLocation = new int[2];
            // The container's top in window coordinates is needed to work out how far its bottom
            // reaches past the visible height.
            ll_container.getLocationInWindow(myLocation);
            if (state == -2) {// 关闭
                // Closing the keyboard resets the scroll to the top rather than undoing only the
                // earlier scrollBy amount.
                scrollView.scrollTo(0, 0);
            } else if (state == -3) {// 开启
                // This is how far the container's bottom overlaps the hidden area. For example, a
                // top of 900 plus a height of 600 minus a displayHeight of 1200 gives 300, so the
                // form scrolls up by 300. A result of zero or less means the form already fits,
                // and nothing scrolls.
                duration = myLocation[1] + ll_container.getHeight() - displayHeight;
                if (duration <= 0) {
                    duration = 0;
                }
                if (duration > 0) {
                    scrollView.scrollBy(0, duration);
                }
            }
        }
    }

    /**
     * 清除密码
     */
    public void CleanPass() {
        if (edit_userpwd != null) {
            edit_userpwd.setText("");
        }
    }
}
