/*
 * Shows a confirmation screen after a submission, with content chosen by the integer Type taken
 * from the intent in InitData: 13 sets up the report text and a close button, and 15 sets up the
 * feedback text and an optional online-service panel. Leaving through the back key or the app
 * bar's head view with value 0 sends the local "finish_feedback" broadcast before closing. The
 * submit button and the online-service button close this screen without that broadcast.
 */
package com.milanix.beltanex.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dramenia.activity.FeedbackBaseActivity;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;

import finals.AppBar;

public class SubmitSuccessActivity extends FeedbackBaseActivity implements View.OnClickListener {
    int Type;
    View icon;
    View layout_feedback;
    View onLine_service;
    View phone_service;
    View submit;
    TextView tv_second_title;
    TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_success);
        InitView();
        UpdateData();
    }

    AppBar mAppBar;
    private void InitView() {
        mAppBar=findViewById(R.id.app_bar);
        AppBar.onHeadViewClickListener mListener = new AppBar.onHeadViewClickListener() {
            @Override
            public void onHeadViewClicked(int LEFT_OR_RIGHT, View v) {
                // Only a value of 0 is handled, and any other value does nothing.
                if (LEFT_OR_RIGHT == 0) {
                    sendBroadcastCloseFeedbackPage();
                    finish();
                }
            }
        };
        mAppBar.setOnHeadViewClickListener(mListener);

        icon = findViewById(R.id.icon);
        tv_title = findViewById(R.id.tv_title);
        tv_second_title = findViewById(R.id.tv_second_title);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
        layout_feedback = findViewById(R.id.layout_feedback);
        onLine_service = findViewById(R.id.onLine_service);
        onLine_service.setOnClickListener(this);
        phone_service = findViewById(R.id.phone_service);
        phone_service.setOnClickListener(this);
    }

    @Override
    public void InitData() {
        // A missing extra defaults to 13, so the screen shows the report content.
        Type = getIntent().getIntExtra("Type", 13);


    }


    private void UpdateData() {
        // Any Type other than 13 or 15 leaves the texts and visibilities as inflated from the
        // layout.
        if (Type == 13) {
            UpdateReport();
        } else if (Type == 15) {
            UpdateFeedback();
        }
    }

    /**
     * 更新举报内容
     */
    private void UpdateReport() {
        tv_title.setText("提交成功");
        tv_second_title.setText("我们将尽快核实您举报的订单的真实性");
        layout_feedback.setVisibility(View.GONE);
        submit.setVisibility(View.VISIBLE);
    }

    /**
     * 更新意见反馈内容
     */
    private void UpdateFeedback() {
        tv_title.setText("提交成功");
        tv_second_title.setText("我们将尽快对内容进行修改和更新");
        // The online-service panel appears only when the switch equals 1.
        if (mApplication.getBaseUserInfoConfig().getOnlineCustomerServiceSwitch()==1) {
            layout_feedback.setVisibility(View.VISIBLE);
        } else {
            layout_feedback.setVisibility(View.GONE);
        }
        submit.setVisibility(View.GONE);
    }

    /**
     * 返回时关闭所有的反馈页面
     */
    @Override
    public void onBackPressed() {
        sendBroadcastCloseFeedbackPage();
        super.onBackPressed();
    }

    private void sendBroadcastCloseFeedbackPage() {
        Intent intent = new Intent("finish_feedback");
        Utility.sendLocalBroadcast(this,intent);
    }

    @Override
    public void onClick(View v) {
        // Submit just closes the screen, and online service calls gotoService before closing. The
        // phone-service branch does nothing.
        if (v.equals(submit)) {
            finish();
        } else if (v.equals(onLine_service)) {
            gotoService();
            finish();
        } else if (v.equals(phone_service)) {

        }
    }
}
