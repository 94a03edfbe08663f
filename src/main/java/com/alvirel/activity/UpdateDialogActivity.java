/*
 * Shows an app-update dialog and drives it from download progress. onCreate registers a local
 * receiver for the "com.alvirel.app.update" action, inflates the layout, then starts DaemonService
 * with Type 4. The receiver passes each Progress extra to UpdateAppProgress, which updates the bar
 * and text until 100 arrives and the activity finishes. When the system config marks the update as
 * forced, the button row is hidden and Back is ignored.
 */
package com.alvirel.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvirel.service.DaemonService;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.BaseActivity;

/**
 * 更新Dialog页面
 */

public class UpdateDialogActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvRunnBack, tvTitle, tvProgress;
    private ProgressBar downProgress;
    private int isUpdateForced;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RegisterLocalBroadCast();
        setContentView(R.layout.activity_dialog_update);
        InitWindow();
        initView();
        StartDownload();
    }

    /**
     * 初始化window
     */
    private void InitWindow() {
        Window window = getWindow();
        ViewGroup.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private void initView() {
        downProgress = (ProgressBar) findViewById(R.id.down_progress);
        LinearLayout llBtnContainer = (LinearLayout) findViewById(R.id.style_1);
        tvRunnBack = (TextView) findViewById(R.id.submit);
        tvTitle = (TextView) findViewById(R.id.title);
        tvProgress = (TextView) findViewById(R.id.sub_title);
        try {
            // A missing or non-numeric value leaves isUpdateForced at 0, so the update is treated
            // as optional; any nonzero number makes it forced.
            isUpdateForced = Integer.parseInt
                    (mApplication.getBaseSystemConfig().getUpdateForced());
        }catch (Exception e){
            e.printStackTrace();
        }
        if (isUpdateForced == 0) {
            tvRunnBack.setOnClickListener(this);
        } else {
            llBtnContainer.setVisibility(View.GONE);
        }
    }

    private void StartDownload() {
        Intent intent = new Intent(this, DaemonService.class);
        intent.putExtra("Type", 4);
        mApplication.StartFinalsOService(intent);
    }

    @Override
    protected void onDestroy() {
        UnRegisterLocalBroadcast();
        super.onDestroy();
    }

    private void UpdateAppProgress(int progress) {
        // Exactly 100 closes the dialog instead of showing it; any other value, including the
        // default 0 when the extra is absent, is shown as a percentage, e.g. 42 gives "已经下载42%".
        if (progress != 100) {
            downProgress.setProgress(progress);
            tvProgress.setText("已经下载" + progress + "%");
        } else {
            finish();
        }
    }

    private void updateTitle(String title) {
        tvTitle.setText(title);
    }


    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || context == null) {
                return;
            }
            // type holds the download percentage read from the Progress extra, defaulting to 0.
            int type = intent.getIntExtra("Progress", 0);
            UpdateAppProgress(type);
        }
    };

    /**
     * 注册本地广播
     */
    private void RegisterLocalBroadCast() {
        IntentFilter filter = new IntentFilter("com.alvirel.app.update");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * 注销本地广播
     */
    private void UnRegisterLocalBroadcast() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onClick(View view) {
        // Only the dismiss button has this listener, and it is attached only for a non-forced
        // update.
        if (view.equals(tvRunnBack)) {
            finish();
        }
    }

    /**
     * 强制更新时不响应返回键
     */
    @Override
    public void onBackPressed() {
        // Uses the same flag as initView, so Back closes the dialog only when the button row is
        // also shown.
        if (isUpdateForced == 0) {
            super.onBackPressed();
        }
    }
}
