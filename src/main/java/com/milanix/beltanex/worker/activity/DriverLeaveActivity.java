/*
 * Shows the screen where a worker pauses taking orders or resumes them, and keeps it in step with
 * account data held in the application config. onCreate builds the views, sets the title from the
 * account state, registers a local receiver for "update_home_info" that re-runs UpdateView, then
 * queries the remaining pause count with action 3. Every server call goes through submitLeave,
 * which stops the previous NetConDriverLeave before storing a new one, and the callbacks read the
 * outcome from that field. Submit opens DriverApplyLeaveActivity and re-queries the count when it
 * returns RESULT_OK. The resume button posts action 2 and, on success, refreshes user info and
 * opens MainVoiceActivity.
 */
package com.milanix.beltanex.worker.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alvirel.activity.MainVoiceActivity;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.net.NetConDriverLeave;
import com.milanix.beltanex.worker.model.DriverLeaveReq;

import finals.AppBar;

/**
 * 暂停接单页面
 */
public class DriverLeaveActivity extends BaseActivity implements View.OnClickListener {

    AppBar mAppBar;
    /**
     * Latest request. It is replaced on each submitLeave, read by the callbacks, and set to null
     * by StopDriverLeave.
     */
    NetConDriverLeave mConDriverLeave;
    View layout_leave, submit, layout_rework, layout_prohibit_leave, btn_rework;
    TextView tv_prohibit_reason;//暂停接单提示信息
    TextView tv_leave_num, tv_leave_time, tv_leave_tip, tv_leave_rule;

    CallbackReceiver callbackReceiver;

    /**
     * Remaining pause count from the last action-3 reply. It starts at 0, so submit shows the
     * used-up toast until the query succeeds.
     */
    int leaveNum = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_leave);
        // InitView must run first, because InitData and UpdateView write into the views it looks
        // up; the receiver is registered before the request starts.
        InitView();
        InitData();
        InitReceiver();
        UpdateView();
        getData();
    }

    private void InitView() {
        this.mAppBar = (AppBar) findViewById(R.id.app_bar);
        AppBar.onHeadViewClickListener listener = new AppBar.onHeadViewClickListener() {

            @Override
            public void onHeadViewClicked(int id, View view) {
                // 左侧返回按钮
                if (id == 0) {
                    finish();
                }
            }
        };
        this.mAppBar.setOnHeadViewClickListener(listener);
        this.layout_leave = findViewById(R.id.layout_leave);
        this.tv_leave_num = (TextView) findViewById(R.id.tv_leave_num);
        this.submit = findViewById(R.id.submit);
        this.submit.setOnClickListener(this);

        this.layout_prohibit_leave = findViewById(R.id.layout_prohibit_leave);
        this.tv_prohibit_reason = (TextView) findViewById(R.id.tv_prohibit_reason);
        this.layout_rework = findViewById(R.id.layout_rework);
        this.tv_leave_time = (TextView) findViewById(R.id.tv_leave_time);
        this.tv_leave_tip = (TextView) findViewById(R.id.tv_leave_tip);
        this.btn_rework = findViewById(R.id.btn_rework);
        this.btn_rework.setOnClickListener(this);

        this.tv_leave_rule = (TextView)findViewById(R.id.tv_leave_rule);

    }

    private void InitData() {
        int id = mApplication.getBaseUserInfoConfig().getAccountState();
        String title = mApplication.getBaseAppConfig().getStateActionTitle();

        // For state -7 UpdateView shows the resume layout. The configured action title is used if
        // present, otherwise a fixed fallback title.
        if (id == -7) {
            if (!TextUtils.isEmpty(title)) {
                mAppBar.setTitle(title);
            }else {
                mAppBar.setTitle("暂停接单中");
            }
        } else {
            mAppBar.setTitle("申请暂停接单");
        }
    }

    private void UpdateView() {

        int goingOrderNum = mApplication.getBaseUserInfoConfig().getGoingOrderNum();
        if (goingOrderNum > 0) {//还有订单数,显示禁止暂停的提示
            String leaveReason = "您当前账户中有" + goingOrderNum + "笔待完成的订单，请先完成订单";
            this.tv_prohibit_reason.setText(leaveReason);

            this.layout_prohibit_leave.setVisibility(View.VISIBLE);
        }else {//没有订单数，隐藏提示
            // INVISIBLE rather than GONE keeps the banner's space in the layout when there are no
            // pending orders.
            this.layout_prohibit_leave.setVisibility(View.INVISIBLE);
        }

        //暂停接单中显示恢复接单布局,否则显示请假布局
        if (mApplication.getBaseUserInfoConfig().getAccountState() == -7) {
            this.layout_leave.setVisibility(View.GONE);
            this.layout_rework.setVisibility(View.VISIBLE);
        } else {
            this.layout_leave.setVisibility(View.VISIBLE);
            this.layout_rework.setVisibility(View.GONE);
        }

        //更新恢复接单时间
        String leaveTime = mApplication.getBaseUserInfoConfig().getThawTime();
        // A thaw time of "0" is treated like an empty value, so the resume-time line is hidden.
        if (!TextUtils.isEmpty(leaveTime) && !"0".equals(leaveTime)) {
            tv_leave_time.setText(leaveTime);
            tv_leave_time.setVisibility(View.VISIBLE);
        } else {
            tv_leave_time.setVisibility(View.GONE);
        }

        //设置暂停接单提示信息
        String tipText = mApplication.getBaseAppConfig().getStateContent();
        // When the config has no text, the tip keeps whatever the layout or an earlier call put
        // there.
        if (!TextUtils.isEmpty(tipText)) {
            tv_leave_tip.setText(tipText);
        }

    }

    private void getData() {
        // 3: 查询剩余暂停接单次数
        final DriverLeaveReq req = new DriverLeaveReq(
                3, "", "", "");
        submitLeave(req);
    }

    public void submitLeave(final DriverLeaveReq req) {
        // Stopping the previous request keeps only one in flight, so the field the callbacks read
        // always points at the newest request.
        StopDriverLeave();

        NetConnectionThread.FRequestCallBack mCallBack = new NetConnectionThread.FRequestCallBack() {

            @SuppressWarnings("unused")
            @Override
            public void onSuccess(final Object netConnection,
                                  final BaseNetConnection.ResponseCode code) {
                // instanceof is false for null, so a callback arriving after StopDriverLeave has
                // cleared the field does nothing.
                if (mConDriverLeave instanceof NetConDriverLeave) {
                    // The request's action type picks the reaction: 3 refreshes the shown count,
                    // and 2 (resume) reloads user info and goes to the main screen.
                    if (mConDriverLeave.getActionType() == 3) {
                        UpdateLeaveView(mConDriverLeave.getRemainingLeaveNum());
                    } else if (mConDriverLeave.getActionType() == 2) {
                        mApplication.getBaseApplicationFunction().StartUpdateSelInfo(0, "", "");
                        startActivity(new Intent(DriverLeaveActivity.this, MainVoiceActivity.class));
                    }
                }

            }

            @SuppressWarnings("unused")
            @Override
            public void onFailure(final Object netConnection,
                                  final BaseNetConnection.ResponseCode code) {
                if (mConDriverLeave instanceof NetConDriverLeave) {
                    // Failures only show the server message; leaveNum and the layouts are left as
                    // they were.
                    Utility.toastGolbalMsg(DriverLeaveActivity.this, code.getMessage());
                }
            }

            @Override
            public void onCanceled(Object netConnection) {

            }
        };
        // The connection is assigned before PostData, so the callbacks find this request in the
        // field.
        mConDriverLeave = new NetConDriverLeave(this, mCallBack);
        mConDriverLeave.PostData(req);
    }

    private void StopDriverLeave() {
        if (mConDriverLeave != null) {
            mConDriverLeave.StopThread();
            mConDriverLeave = null;
        }

    }

    /**
     * 设置请假次数
     */
    private void UpdateLeaveView(final int num) {
        // Kept so that onClick can refuse a new pause once the count reaches 0.
        leaveNum = num;
        tv_leave_num.setText(num + "");
    }

    @Override
    public void onClick(final View view) {
        if (view.equals(submit)) {// 发起请假
            // The count check comes first, so with no pauses left the pending-order count is never
            // consulted.
            if (leaveNum <= 0) {
                Utility.toastGolbalMsg(this, "当月暂停接单次数已用完");
            } else {
                // 查看当前没有被处理的订单
                int num = mApplication.getBaseUserInfoConfig().getGoingOrderNum();
                if (num > 0) {
                    Utility.toastGolbalMsg(this, "您的账户当前有待完成订单,请先完成订单");
                } else {
                    Intent intent = new Intent(DriverLeaveActivity.this,
                            DriverApplyLeaveActivity.class);
                    // Request code 0x0b is matched in onActivityResult to re-query the remaining
                    // count after an application.
                    startActivityForResult(intent, 0x0b);
                }
            }
        } else if (view.equals(btn_rework)) {// 恢复接单
            final DriverLeaveReq req = new DriverLeaveReq(
                    2, "", "", "");
            // Resuming has no local checks; the outcome is decided by the server reply handled in
            // submitLeave.
            submitLeave(req);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0x0b:// 请假
                    // Re-querying after a successful application refreshes leaveNum, which the
                    // application has presumably used up by one.
                    getData();
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed and the pending request stopped before super.onDestroy, so
        // neither updates views after the activity ends.
        UnRegiserReceiver();
        StopDriverLeave();
        super.onDestroy();
    }

    /**
     * 注册广播
     */
    private void InitReceiver() {
        callbackReceiver = new CallbackReceiver();

        IntentFilter intentFilter = new IntentFilter();
        // Must match the action string of the broadcast sender exactly, or UpdateView is never
        // re-run.
        intentFilter.addAction("update_home_info");
        Utility.RegisterLocalReceiver(this, callbackReceiver, intentFilter);
    }

    /**
     * 销毁广播
     */
    private void UnRegiserReceiver() {
        Utility.UnRegisterLocalReceiver(this, callbackReceiver);
    }

    class CallbackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "update_home_info")) {
                // Re-reads the order count, account state, thaw time and tip from config; the
                // remaining pause count is not re-queried here.
                UpdateView();
            }
        }
    }


}
