/*
 * Collects a leave request (type, start, end and reason) from a form and posts it to the server.
 * Tapping a row opens a dialog whose onSure callback writes the chosen value into both the fields
 * and the row's text. One time dialog serves both the start (type 1) and the end (type 2).
 * Choosing a start clears any chosen end, and the end row only opens once a start exists. The end
 * must fall after the start by no more than 30 days. Submit runs Check and then posts through
 * NetConDriverLeave, stopping any earlier request first, and the form survives recreation through
 * onSaveInstanceState and InitData.
 */
package com.milanix.beltanex.worker.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvirel.dialog.SelectLeaveTimeDialog;
import com.alvirel.dialog.SelectLeaveTypeDialog;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.net.NetConDriverLeave;
import com.milanix.beltanex.worker.model.DriverLeaveReq;

import finals.AppBar;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DriverApplyLeaveActivity extends BaseActivity implements View.OnClickListener {

    AppBar mAppBar;

    View layout_leave_type;
    TextView tv_leave_type_describe, tv_leave_type;
    View leave_type_next;

    View layout_leave_start_time;
    TextView tv_leave_start_des, tv_leave_start_time;
    View layout_leave_end_time;
    TextView tv_leave_end_des, tv_leave_end_time;

    EditText edit_leave_reason;
    View submit;

    /**
     * Each time keeps three strings from the time dialog: leave*Time is display text restored only
     * from saved state, submit*Time is the yyyy-MM-dd HH:mm:ss value that is compared and sent,
     * and cache*Time is handed back to the dialog through setDuration so it reopens at the earlier
     * choice.
     */
    String leaveType;
    String leaveStartTime;
    String cacheStartTime;
    String submitStartTime;
    String leaveEndTime;
    String cacheEndTime;
    String submitEndTime;
    String leaveReason;

    /**
     * Both dialogs are built on first use and then reused, so each callback is attached only once.
     */
    SelectLeaveTypeDialog mSelectLeaveTypeDialog;
    SelectLeaveTimeDialog startTimeDialog;

    /**
     * Holds the current request, or null; StopDriverLeave clears it before each new post and on
     * destroy.
     */
    NetConDriverLeave mConDriverLeave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_leave);
        InitView();
        InitData(savedInstanceState);
    }

    private void InitView() {
        mAppBar = (AppBar) findViewById(R.id.app_bar);
        // Only the head view at index 0 reacts, closing the screen without setting a result.
        AppBar.onHeadViewClickListener listener = new AppBar.onHeadViewClickListener() {
            @Override
            public void onHeadViewClicked(int index, View v) {
                switch (index) {
                    case 0:
                        DriverApplyLeaveActivity.this.finish();
                        break;

                }
            }
        };
        mAppBar.setOnHeadViewClickListener(listener);

        layout_leave_type = findViewById(R.id.layout_leave_type);
        layout_leave_type.setOnClickListener(this);
        tv_leave_type_describe = (TextView) findViewById(R.id.tv_leave_type_describe);
        tv_leave_type = (TextView) findViewById(R.id.tv_leave_type);
        leave_type_next = findViewById(R.id.leave_type_next);

        layout_leave_start_time = findViewById(R.id.layout_leave_start_time);
        layout_leave_start_time.setOnClickListener(this);
        tv_leave_start_des = (TextView) findViewById(R.id.tv_leave_start_des);
        tv_leave_start_time = (TextView) findViewById(R.id.tv_leave_start_time);

        layout_leave_end_time = findViewById(R.id.layout_leave_end_time);
        layout_leave_end_time.setOnClickListener(this);
        tv_leave_end_des = (TextView) findViewById(R.id.tv_leave_end_des);
        tv_leave_end_time = (TextView) findViewById(R.id.tv_leave_end_time);

        edit_leave_reason = (EditText) findViewById(R.id.edit_leave_reason);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    /**
     * Runs after InitView because it writes into the views found there. Keys missing from the
     * bundle leave fields null, which TextUtils.isEmpty treats as empty, so a fresh start keeps
     * the layout's defaults.
     */
    private void InitData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("LeaveType")) {
                leaveType = savedInstanceState.getString("LeaveType");
            }

            if (savedInstanceState.containsKey("StartTime")) {
                leaveStartTime = savedInstanceState.getString("StartTime");
            }
            if (savedInstanceState.containsKey("SubmitStartTime")) {
                submitStartTime = savedInstanceState.getString("SubmitStartTime");
            }
            if (savedInstanceState.containsKey("CacheStartTime")) {
                cacheStartTime = savedInstanceState.getString("CacheStartTime");
            }

            if (savedInstanceState.containsKey("EndTime")) {
                leaveEndTime = savedInstanceState.getString("EndTime");
            }
            if (savedInstanceState.containsKey("SubmitEndTime")) {
                submitEndTime = savedInstanceState.getString("SubmitEndTime");
            }
            if (savedInstanceState.containsKey("CacheEndTime")) {
                cacheEndTime = savedInstanceState.getString("CacheEndTime");
            }

            if (savedInstanceState.containsKey("LeaveReason")) {
                leaveReason = savedInstanceState.getString("LeaveReason");
            }
        }

        // Restored values also set the row labels that a fresh pick would set.
        if (!TextUtils.isEmpty(leaveType)) {
            tv_leave_type_describe.setText("申请类型");
            tv_leave_type.setText(leaveType);
        }
        if (!TextUtils.isEmpty(leaveStartTime)) {
            tv_leave_start_time.setText(leaveStartTime);
            tv_leave_start_time.setVisibility(View.VISIBLE);
            tv_leave_start_des.setText("开始时间");
        }
        if (!TextUtils.isEmpty(leaveEndTime)) {
            tv_leave_end_time.setText(leaveEndTime);
            tv_leave_end_time.setVisibility(View.VISIBLE);
            tv_leave_end_des.setText("结束时间");
        }
        if (!TextUtils.isEmpty(leaveReason)) {
            edit_leave_reason.setText(leaveReason);
        }
    }

    /**
     * Rows are matched against the views stored in InitView; any other view is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(layout_leave_type)) {
            showSelectTypeDialog();
        } else if (v.equals(layout_leave_start_time)) {
            showSelectTimeDialog(1);
        } else if (v.equals(layout_leave_end_time)) {
            if (isShowSelectEnd()) {
                showSelectTimeDialog(2);
            }
        } else if (v.equals(submit)) {
            if (Check()) {
                // The type and the typed reason are joined with a comma into the single reason
                // string that the request carries.
                String reason = leaveType+","+edit_leave_reason.getText().toString();
                DriverLeaveReq req = new DriverLeaveReq(1, submitStartTime, submitEndTime, reason);
                submitLeave(req);
            }
        }
    }

    /**
     * Gates the end picker on all three start values being set, because the end dialog seeds from
     * cacheStartTime and UpdateTime measures the end against submitStartTime.
     */
    private boolean isShowSelectEnd() {
        if (TextUtils.isEmpty(cacheStartTime) || TextUtils.isEmpty(submitStartTime) || TextUtils.isEmpty(tv_leave_start_time.getText().toString())) {
            Utility.toastGolbalMsg(DriverApplyLeaveActivity.this, "请先选择开始时间");
            return false;
        }
        return true;
    }

    /**
     * Checks the fields in form order and toasts only the first missing one.
     */
    private boolean Check() {
        if (TextUtils.isEmpty(leaveType)) {
            Utility.toastGolbalMsg(DriverApplyLeaveActivity.this, "请选择申请类型");
            return false;
        }
        if (TextUtils.isEmpty(submitStartTime)) {
            Utility.toastGolbalMsg(DriverApplyLeaveActivity.this, "请选择暂停接单开始时间");
            return false;
        }
        if (TextUtils.isEmpty(submitEndTime)) {
            Utility.toastGolbalMsg(DriverApplyLeaveActivity.this, "请选择暂停接单结束时间");
            return false;
        }
        if (TextUtils.isEmpty(edit_leave_reason.getText().toString())) {
            Utility.toastGolbalMsg(DriverApplyLeaveActivity.this, "请输入暂停接单原因");
            return false;
        }
        return true;
    }

    private void showSelectTypeDialog() {
        if (mSelectLeaveTypeDialog == null) {
            SelectLeaveTypeDialog.SelectLeaveTypeCallBack mCallBack = new SelectLeaveTypeDialog.SelectLeaveTypeCallBack() {
                @Override
                public void onSure(String type) {
                    setLeaveType(type);
                }
            };
            mSelectLeaveTypeDialog = new SelectLeaveTypeDialog(this);
            mSelectLeaveTypeDialog.setCallBack(mCallBack);
        }
        mSelectLeaveTypeDialog.show();
    }

    /**
     * An empty type from the dialog is ignored, so any earlier choice is kept.
     */
    private void setLeaveType(String type) {
        if (!TextUtils.isEmpty(type)) {
            leaveType = type;
            tv_leave_type_describe.setText("申请类型");
            tv_leave_type.setText(type);
            tv_leave_type.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The type is set before show so the shared onSure callback, which reads it back with getType,
     * knows which row to update. A start opens at its cached value or, if there is none, at the
     * server-based current time with the flag true. An end opens at its cached value or, failing
     * that, at the cached start.
     */
    private void showSelectTimeDialog(int type) {
        if (startTimeDialog == null) {
            SelectLeaveTimeDialog.SelectLeaveTimeCallBack mCallBack = new SelectLeaveTimeDialog.SelectLeaveTimeCallBack() {
                @Override
                public void onSure(String showtime, String subtime, String cachetime) {
                    UpdateTime(startTimeDialog.getType(), showtime, subtime, cachetime);
                }
            };
            startTimeDialog = new SelectLeaveTimeDialog(this);
            startTimeDialog.setCallBack(mCallBack);
        }
        startTimeDialog.setType(type);
        if (type == 1) {
            if (!TextUtils.isEmpty(cacheStartTime)) {
                startTimeDialog.setDuration(cacheStartTime, false);
            } else {
                startTimeDialog.setDuration(FormatTime(), true);
            }
        } else {
            if (!TextUtils.isEmpty(cacheEndTime)) {
                startTimeDialog.setDuration(cacheEndTime, false);
            } else {
                startTimeDialog.setDuration(cacheStartTime, false);
            }
        }
        startTimeDialog.show();
    }

    /**
     * A rejected pick toasts and returns without dismissing, so the dialog stays open for another
     * try. Only an accepted pick updates the state and dismisses the dialog.
     */
    private void UpdateTime(int type, String showtime, String subtime, String cachetime) {
        if (type == 1) {
            if (!checkStartTime(subtime)) {
                Utility.toastGolbalMsg(DriverApplyLeaveActivity.this, "开始时间不能小于当前时间");
                return;
            }
            if (!TextUtils.isEmpty(showtime)) {
                tv_leave_start_time.setText(showtime);
                tv_leave_start_time.setVisibility(View.VISIBLE);
                tv_leave_start_des.setText("开始时间");
            }
            if (!TextUtils.isEmpty(subtime)) {
                submitStartTime = subtime;
            }
            if (!TextUtils.isEmpty(cachetime)) {
                cacheStartTime = cachetime;
            }
            // A new start invalidates the end, which was checked against the old start, so the end
            // is cleared and must be picked again.
            resetEndTime();
            startTimeDialog.dismiss();
        } else {
            // This is positive only when the end is strictly later than the start. Equal times
            // give 0, and a failed parse also gives 0, so both are rejected.
            long duration = differentTime(subtime, submitStartTime);
            if (duration <= 0) {
                Utility.toastGolbalMsg(DriverApplyLeaveActivity.this, "结束时间必须大于开始时间");
                return;
            }
            // 30 days is 2,592,000,000 ms, which is beyond the int maximum of 2,147,483,647, so
            // the long literal 30L keeps the product from overflowing.
            long maxDist = 30L * 24 * 60 * 60 * 1000;
            if (duration > maxDist) {
                Utility.toastGolbalMsg(DriverApplyLeaveActivity.this, "最长不能超过30天");
                return;
            }
            if (!TextUtils.isEmpty(showtime)) {
                tv_leave_end_time.setText(showtime);
                tv_leave_end_time.setVisibility(View.VISIBLE);
                tv_leave_end_des.setText("结束时间");
            }
            if (!TextUtils.isEmpty(subtime)) {
                submitEndTime = subtime;
            }
            if (!TextUtils.isEmpty(cachetime)) {
                cacheEndTime = cachetime;
            }
            startTimeDialog.dismiss();
        }
    }

    /**
     * Accepts a start only if it lies strictly after the current time as estimated from the server
     * rather than from the device clock.
     */
    private boolean checkStartTime(String subtime) {
        long duration = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            //距上次获取服务器时间后经过的毫秒数
            long elapsedRealtime = SystemClock.elapsedRealtime() - mApplication.getBaseSystemConfig().getElapsedRealtime();
            //当前的时间 ，距离1970年的毫秒数
            long lastGetRemoteTime = mApplication.getBaseSystemConfig().getRemoteServerTime() + elapsedRealtime;
            // The estimate is the server time recorded at the last sync plus the realtime elapsed
            // since then. For example, a sync taken 5,000 ms ago gives the recorded server time
            // plus 5,000.
            Date endDate = sdf.parse(subtime);
            duration = endDate.getTime() - lastGetRemoteTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse failure leaves duration at 0, so the start is rejected.
        return duration > 0;
    }

    /**
     * Returns end minus start in milliseconds; on any parse error it prints the exception and
     * returns 0.
     */
    private long differentTime(String subtime, String submitStartTime) { // yyyy-MM-dd HH:mm:ss
        long duration = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date end = sdf.parse(subtime);
            Date start = sdf.parse(submitStartTime);
            duration = end.getTime() - start.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * Blanks the end row and both end strings, so Check blocks submission until a new end is
     * chosen.
     */
    private void resetEndTime() {
        tv_leave_end_time.setText("");
        tv_leave_end_time.setVisibility(View.GONE);
        tv_leave_end_des.setText("");
        cacheEndTime = "";
        submitEndTime = "";
    }

    /**
     * Any request still running is stopped and replaced first, so the callbacks only see the
     * newest one through mConDriverLeave.
     */
    public void submitLeave(DriverLeaveReq req) {
        StopDriverLeave();
        NetConnectionThread.FRequestCallBack mCallBack = new NetConnectionThread.FRequestCallBack() {
            @Override
            public void onCanceled(Object netConnect) {
            }

            @Override
            public void onSuccess(Object Connect, BaseNetConnection.ResponseCode mCode) {
                // instanceof is false for null, so a callback arriving after StopDriverLeave
                // cleared the field does nothing. On success with action type 1, the server
                // message is shown and the screen finishes with RESULT_OK.
                if (mConDriverLeave instanceof NetConDriverLeave) {
                    NetConDriverLeave mCon = mConDriverLeave;
                    if (mCon.getActionType() == 1) {
                        Utility.toastGolbalMsg(DriverApplyLeaveActivity.this, mCode.getMessage());
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Object Connect, BaseNetConnection.ResponseCode mCode) {
                // Failure only shows the server's message and leaves the form as it is for another
                // submit.
                if (mConDriverLeave instanceof NetConDriverLeave) {
                    Utility.toastGolbalMsg(DriverApplyLeaveActivity.this, mCode.getMessage());
                }
            }
        };
        mConDriverLeave = new NetConDriverLeave(this, mCallBack);
        mConDriverLeave.PostData(req);
    }

    /**
     * Nulls the field after stopping it, which is what the callbacks' instanceof checks rely on.
     */
    private void StopDriverLeave() {
        if (mConDriverLeave != null) {
            mConDriverLeave.StopThread();
            mConDriverLeave = null;
        }
    }

    /**
     * Only non-empty values are stored. The start and end display text is read from the rows, and
     * InitData restores it into leaveStartTime and leaveEndTime.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (!TextUtils.isEmpty(leaveType)) {
            outState.putString("LeaveType", leaveType);
        }
        if (!TextUtils.isEmpty(tv_leave_start_time.getText().toString())) {
            outState.putString("StartTime", tv_leave_start_time.getText().toString());
        }
        if (!TextUtils.isEmpty(submitStartTime)) {
            outState.putString("SubmitStartTime", submitStartTime);
        }
        if (!TextUtils.isEmpty(cacheStartTime)) {
            outState.putString("CacheStartTime", cacheStartTime);
        }
        if (!TextUtils.isEmpty(tv_leave_end_time.getText().toString())) {
            outState.putString("EndTime", tv_leave_end_time.getText().toString());
        }
        if (!TextUtils.isEmpty(submitEndTime)) {
            outState.putString("SubmitEndTime", submitEndTime);
        }
        if (!TextUtils.isEmpty(cacheEndTime)) {
            outState.putString("CacheEndTime", cacheEndTime);
        }
        if (!TextUtils.isEmpty(edit_leave_reason.getText().toString())) {
            outState.putString("LeaveReason", edit_leave_reason.getText().toString());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Stops any running request and clears the field, so the callbacks ignore results that arrive
     * afterwards.
     */
    @Override
    protected void onDestroy() {
        StopDriverLeave();
        super.onDestroy();
    }

    /**
     * Estimates the current time the same way checkStartTime does and formats it with dashes
     * between every field, as the seed for the first start pick.
     */
    private String FormatTime() {
        //距上次获取服务器时间后经过的毫秒数
        long elapsedRealtime = SystemClock.elapsedRealtime() - mApplication.getBaseSystemConfig().getElapsedRealtime();
        //当前的时间 ，距离1970年的毫秒数
        long lastGetRemoteTime = mApplication.getBaseSystemConfig().getRemoteServerTime() + elapsedRealtime;
        Date d = new Date(lastGetRemoteTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        return sdf.format(d);
    }
}
