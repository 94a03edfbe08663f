/*
 * Confirms a completed change by showing the phone number passed in the "Phone" extra, and offers
 * no way back to earlier screens: the relogin view, head-bar index 0 and the back button all go to
 * ReLogin, which opens the login screen as the root of a new task.
 */
package com.milanix.beltanex.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;

import finals.AppBar;

/**
 * FileName: ModifySuccessActivity
 * Profile:修改成功
 */
public class ModifySuccessActivity extends BaseActivity implements View.OnClickListener {
    private AppBar mAppBar;
    //重新登录
    private View tv_relogin;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_success);
        InitView();
    }

    /**
     * 初始化试图
     */
    private void InitView() {
        mAppBar = (AppBar) findViewById(R.id.app_bar);
        mAppBar.setTitle("");
        AppBar.onHeadViewClickListener listener = new AppBar.onHeadViewClickListener() {
            @Override
            public void onHeadViewClicked(int i, View view) {
                if (i == 0) {
                    ReLogin();
                }
            }
        };
        mAppBar.setOnHeadViewClickListener(listener);
        tv_relogin = findViewById(R.id.tv_relogin);
        tv_relogin.setOnClickListener(this);
        TextView tv_new_phone = (TextView) findViewById(R.id.tv_new_phone);
        // A missing extra gives null, which leaves the text view empty.
        String phone = getIntent().getStringExtra("Phone");
        tv_new_phone.setText(phone);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(tv_relogin)) {
            ReLogin();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is overridden so it cannot return to the screens in the old task; it goes to login
        // instead.
        ReLogin();
    }

    /**
     * 重新登录
     */
    private void ReLogin() {
        Intent intent = new Intent(this, NewLoginActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK; combined, they remove every
        // activity in the current task before login starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

}
