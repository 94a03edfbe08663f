/*
 * Shows the security center menu, with one row that opens SMS verification and one that opens user
 * verification, each in its own activity. The header's type 0 click closes the screen.
 */
package com.milanix.beltanex.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.milanix.beltanex.worker.R;

import finals.AppBar;

/**
 * 安全中心界面
 */
public class SafeCenterActivity extends BaseActivity implements View.OnClickListener {

    private View rl_verify_sms;
    private View rl_verify_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_center);
        InitView();
    }

    /**
     * Finds the header and both rows and registers this activity as the click listener for the
     * rows.
     */
    private void InitView() {
        AppBar appBar = (AppBar) findViewById(R.id.app_bar);
        appBar.setTitle("UU安全中心");
        AppBar.onHeadViewClickListener listener = new AppBar.onHeadViewClickListener() {
            @Override
            public void onHeadViewClicked(int type, View view) {
                if (type == 0) {
                    finish();
                }
            }
        };
        appBar.setOnHeadViewClickListener(listener);
        rl_verify_sms = findViewById(R.id.rl_verify_sms);
        rl_verify_sms.setOnClickListener(this);
        rl_verify_user = findViewById(R.id.rl_verify_user);
        rl_verify_user.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view against the two stored rows; a click on any other view does
        // nothing.
        if (v.equals(rl_verify_sms)) {
            Intent intent = new Intent(SafeCenterActivity.this, SafeVerifySmsActivity.class);
            startActivity(intent);
        } else if (v.equals(rl_verify_user)) {
            Intent intent = new Intent(SafeCenterActivity.this, SafeVerifyUserActivity.class);
            startActivity(intent);
        }
    }
}
