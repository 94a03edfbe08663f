/*
 * Shows the leave-state panel: a title, a thaw time and a message read from the application's
 * configs, plus one button that sends a leave request. A tap builds a DriverLeaveReq with action
 * 2, and submitLeave posts it after stopping any request still running. On success with action
 * type 2 it calls StartUpdateSelInfo(0, "", ""); on failure it toasts the response message.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.net.NetConDriverLeave;
import com.milanix.beltanex.worker.model.DriverLeaveReq;

public class MainUserLeaveView extends LinearLayout implements View.OnClickListener {
    BaseApplication mApplication;
    Context mContext;
    NetConDriverLeave mConDriverLeave;
    TextView tv_title, tv_leave_time, tv_content;
    View go_to_leave;

    public MainUserLeaveView(Context context) {
        this(context, null);
    }

    public MainUserLeaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
        // In the layout editor the child views and application are never looked up, so InitData
        // must not run there.
        if (!isInEditMode()) {
            InitData();
        }
    }

    private void InitView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_main_user_leave, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.addView(rootView, params);
        if (!isInEditMode()) {
            mContext = context;
            mApplication = Utility.getBaseApplication(context);
            tv_title = (TextView) rootView.findViewById(R.id.tv_title);
            tv_leave_time = (TextView) rootView.findViewById(R.id.tv_leave_time);
            tv_content = (TextView) rootView.findViewById(R.id.tv_content);
            go_to_leave = rootView.findViewById(R.id.go_to_leave);
            go_to_leave.setOnClickListener(this);
        }
    }

    /**
     * Title and content are set only when non-empty; otherwise the layout's own text stays. It can
     * be called again to refresh, as MainUserInfoView does.
     */
    public void InitData() {
        String title = mApplication.getBaseAppConfig().getStateActionTitle();
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        String leaveTime = mApplication.getBaseUserInfoConfig().getThawTime();
        // An empty thaw time or the string "0" hides the time line.
        if (TextUtils.isEmpty(leaveTime) || "0".equals(leaveTime)) {
            tv_leave_time.setVisibility(GONE);
        } else {
            tv_leave_time.setText(leaveTime);
            tv_leave_time.setVisibility(VISIBLE);
        }
        String content = mApplication.getBaseAppConfig().getStateContent();
        if (!TextUtils.isEmpty(content)) {
            tv_content.setText(content);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(go_to_leave)) {
            DriverLeaveReq req = new DriverLeaveReq(2, "", "", "");
            submitLeave(req);
        }
    }

    /**
     * The callbacks read the mConDriverLeave field rather than the connection passed in. Once
     * StopDriverLeave has cleared that field, instanceof is false and both callbacks do nothing.
     */
    public void submitLeave(DriverLeaveReq req) {
        NetConnectionThread.FRequestCallBack mCallBack = new NetConnectionThread.FRequestCallBack() {
            @Override
            public void onSuccess(Object connection,
                                  BaseNetConnection.ResponseCode mCode) {
                if (mConDriverLeave instanceof NetConDriverLeave) {
                    if (mConDriverLeave.getActionType() == 2) {
                        mApplication.getBaseApplicationFunction()
                                .StartUpdateSelInfo(0, "", "");
                    }
                }
            }

            @Override
            public void onFailure(Object connection,
                                  BaseNetConnection.ResponseCode mCode) {
                if (mConDriverLeave instanceof NetConDriverLeave) {
                    Utility.toastGolbalMsg(mContext, mCode.getMessage());
                }
            }

            @Override
            public void onCanceled(Object connection) {

            }
        };
        // Stops and drops the earlier request, so only the newest one is held in the field the
        // callbacks check.
        StopDriverLeave();
        mConDriverLeave = new NetConDriverLeave(mContext, mCallBack);
        mConDriverLeave.PostData(req);
    }

    private void StopDriverLeave() {
        if (mConDriverLeave != null) {
            mConDriverLeave.StopThread();
            mConDriverLeave = null;
        }
    }

    /**
     * Stops any request still running and clears the field, so a late response is ignored.
     */
    public void onDestroy() {
        StopDriverLeave();
    }
}
