/*
 * Detail screen for one feedback problem. It takes "problemId" from the launching intent, fetches
 * the problem's name, detail, solved state and related problems, and shows the online-service
 * button when both the user config and the solved state allow it. The driver's answer from the
 * detail view is submitted once through NetConSubmitIsSlove, and the value in the response decides
 * what happens next: either the report screen opens or the shown result is updated. Tapping a
 * related problem opens another instance of this same activity. A local receiver updates this
 * screen when a SUBMIT_FEEDBACK broadcast names its problem, and it closes the screen on
 * "finish_feedback".
 */
package com.milanix.beltanex.worker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dramenia.activity.FeedbackBaseActivity;
import com.alvirel.feedback.FeedBackMoreProModel;
import com.alvirel.feedback.net.NetConnectionGetFeedbackDetail;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.net.NetConSubmitIsSlove;
import com.milanix.beltanex.worker.view.DriverRelevantProblemView;
import com.milanix.beltanex.worker.view.DriverServiceDetailView;

import finals.AppBar;

import java.util.List;

/**
 * 问题详情
 *
 */
public class DriverServiceDetailActivity extends FeedbackBaseActivity implements
        View.OnClickListener {
    /**
     * CallbackReceiver listens for this action. A broadcast with it takes effect only if its
     * "problemID" string extra equals this screen's problemID.
     */
    public static final String SUBMIT_FEEDBACK = "submit_feedback";
    AppBar mAppBar;
    DriverServiceDetailView detail_view;
    DriverRelevantProblemView content_view;
    TextView online_service;
    /**
     * Holds the String id read in InitData. It is the key for the detail request, the answer
     * submission, the report screen and the receiver's match.
     */
    String problemID;
    NetConnectionGetFeedbackDetail feedbackDetail;
    NetConSubmitIsSlove mConSubmitIsSlove;
    CallbackReceiver callbackReceiver;
    String problemHead;
    /**
     * Holds the related problems from the last successful detail response, and goToDetail indexes
     * into it by list position. It is null until that response arrives.
     */
    List<FeedBackMoreProModel> moreList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_service_detail);
        InitView();
        InitReceiver();
        // Views and the receiver are set up before the request starts, because the success
        // callback fills detail_view and content_view. The request posts problemID, so it relies
        // on InitData having read it from the extras.
        getData();
    }

    private void InitView() {
        AppBar.onHeadViewClickListener listener = new AppBar.onHeadViewClickListener() {

            @Override
            public void onHeadViewClicked(int type, View view) {
                if (type == 0) {
                    finish();
                }
            }
        };
        mAppBar = (AppBar) findViewById(R.id.app_bar);
        mAppBar.setOnHeadViewClickListener(listener);
        mAppBar.setTitle("问题详情");

        DriverServiceDetailView.onSubmitListener submitListener = new DriverServiceDetailView.onSubmitListener() {

            @Override
            public void onClick(int type) {
                // The type chosen in the detail view is passed unchanged as the answer value to
                // submit.
                SubmitIsSlove(type);
            }
        };
        detail_view = (DriverServiceDetailView) findViewById(R.id.detail_view);
        detail_view.setSubmitListener(submitListener);

        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The list position is used directly as the index into moreList.
                goToDetail(position);
            }
        };
        content_view = (DriverRelevantProblemView) findViewById(R.id.content_view);
        content_view.setOnItemClickListener(onItemClickListener);

        online_service = (TextView) findViewById(R.id.online_service);
        online_service.setOnClickListener(this);


    }

    /**
     * The button is visible only when the user-config switch is 1 and isSolve is 1 or 2. For
     * example, with the switch at 1 and isSolve 0 it is hidden, and with the switch at 0 it is
     * hidden whatever isSolve is.
     */
    private void UpdateView(int isSolve) {
        int onlineServiceSwitch = mApplication.getBaseUserInfoConfig().getOnlineCustomerServiceSwitch();
        if ((onlineServiceSwitch == 1) && (isSolve == 1 || isSolve == 2)) {
            online_service.setVisibility(View.VISIBLE);
        } else {
            online_service.setVisibility(View.GONE);
        }
    }

    @Override
    protected void InitData() {
        super.InitData();
        // "problemId" is read as a String, which is why every sender prepends "" to the numeric
        // id. Without extras, problemID stays null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            problemID = extras.getString("problemId");
            problemHead = extras.getString("problem");
        }
    }

    private void goToDetail(int position) {
        FeedBackMoreProModel model = null;
        // The range check is backed by a try/catch, so any failed lookup leaves model null and the
        // tap opens nothing.
        if (position >= 0 && position <= moreList.size()) {
            try {
                model = moreList.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (model != null) {
                // Each tap pushes another detail screen onto the stack. Every instance registers
                // for "finish_feedback", so one broadcast closes all of them.
                Intent intent = new Intent(this,
                        DriverServiceDetailActivity.class);
                intent.putExtra("problemId", "" + model.getId());
                intent.putExtra("problem", model.getProblem());
                intent.putExtra("ProblemScore", ProblemScore);
                intent.putExtra("OrderId", OrderId);
                intent.putExtra("OrderCode", OrderCode);
                intent.putExtra("CityName", CityName);
                startActivity(intent);
            }
        }

    }

    private void getData() {
        StopGetData();
        feedbackDetail = new NetConnectionGetFeedbackDetail(this,
                new NetConnectionThread.FRequestCallBack() {

                    @Override
                    public void onSuccess(Object connection,
                                          BaseNetConnection.ResponseCode mCode) {
                        // The identity check ignores callbacks from a connection that StopGetData
                        // has cleared or replaced. The same isSolve value drives both the result
                        // display and the online button.
                        if (connection == feedbackDetail) {
                            detail_view.setVisibility(View.VISIBLE);
                            detail_view
                                    .UpdateResult(feedbackDetail.getIsSolve());
                            detail_view.UpdataData(
                                    feedbackDetail.getProblemName(),
                                    feedbackDetail.getProblemDetail());
                            UpdateContentView(feedbackDetail.getMoreList());

                            UpdateView(feedbackDetail.getIsSolve());

                        }

                    }

                    @Override
                    public void onFailure(Object connection,
                                          BaseNetConnection.ResponseCode mCode) {
                        Utility.toastGolbalMsg(
                                DriverServiceDetailActivity.this,
                                mCode.getMessage());
                        // The detail area is hidden on failure so that no stale or empty detail
                        // stays on screen.
                        if (detail_view != null) {
                            detail_view.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCanceled(Object connection) {
                    }
                });
        feedbackDetail.PostData(problemID);
    }

    private void StopGetData() {
        if (feedbackDetail != null) {
            feedbackDetail.StopThread();
            feedbackDetail = null;
        }
    }

    private void UpdateContentView(List<FeedBackMoreProModel> moreList) {
        this.moreList = moreList;
        content_view.UpdateList(moreList);
    }

    private void SubmitIsSlove(int isSlove) {
        // Once the detail view reports that feedback was given, no second request is sent; the
        // driver sees "you have already given feedback" instead.
        if (detail_view.isFeedback()) {
            Utility.toastGolbalMsg(this, "亲,您已经反馈过了哦~");
        } else {
            // An earlier submission is stopped before the field is replaced, so at most one
            // submission runs at a time.
            StopSubmit();
            NetConnectionThread.FRequestCallBack mCallBack = new NetConnectionThread.FRequestCallBack() {

                @Override
                public void onSuccess(Object connection,
                                      com.alvirel.netlib.BaseNetConnection.ResponseCode mCode) {
                    // The check is by type rather than by identity, and it reads the current
                    // mConSubmitIsSlove field for the returned value.
                    if (connection instanceof NetConSubmitIsSlove) {
                        SubmitSuccess(mConSubmitIsSlove.getIsSlove());
                    }
                }

                @Override
                public void onFailure(
                        Object connection,
                        com.alvirel.netlib.BaseNetConnection.ResponseCode mCode) {
                    if (connection instanceof NetConSubmitIsSlove) {
                        Utility.toastGolbalMsg(DriverServiceDetailActivity.this, mCode.getMessage());
                    }
                }

                @Override
                public void onCanceled(Object connection) {

                }
            };
            mConSubmitIsSlove = new NetConSubmitIsSlove(this, mCallBack);
            mConSubmitIsSlove.PostData(problemID, isSlove);
        }
    }

    private void StopSubmit() {
        if (mConSubmitIsSlove != null) {
            mConSubmitIsSlove.StopThread();
            mConSubmitIsSlove = null;
        }
    }

    /**
     * This branches on the value the server returned, not the one that was sent. With 1 the report
     * screen opens; with 2 the result is redrawn and "submitted successfully" is shown; any other
     * value does nothing.
     */
    private void SubmitSuccess(int isSlove) {
        if (isSlove == 1) {
            goToReport();
        } else if (isSlove == 2) {
            detail_view.UpdateResult(isSlove);
            Utility.toastGolbalMsg(DriverServiceDetailActivity.this, "提交成功");
        }
    }

    private void goToReport() {
        // Only the problem id and order id are forwarded, along with the fixed Type value.
        Intent intent = new Intent(this, ReportOrderActivity.class);
        intent.putExtra("Type", 15);
        intent.putExtra("ProblemId", problemID);
        intent.putExtra("OrderId", OrderId);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Both requests are stopped before the receiver is unregistered and the base class tears
        // down.
        StopGetData();
        StopSubmit();
        UnRegiserReceiver();
        super.onDestroy();
    }

    private void InitReceiver() {
        callbackReceiver = new CallbackReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("finish_feedback");
        // One receiver covers both actions: closing the feedback flow, and marking this problem as
        // having received feedback.
        filter.addAction(SUBMIT_FEEDBACK);
        Utility.RegisterLocalReceiver(this, callbackReceiver, filter);
    }

    private void UnRegiserReceiver() {
        Utility.UnRegisterLocalReceiver(this, callbackReceiver);
    }


    @Override
    public void onClick(View v) {
        if (v.equals(online_service)) {
            gotoService();
        }
    }

    class CallbackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // The local variable shadows the field, hence the qualified access. On a match the
                // result is redrawn as 1, and UpdateView is called with 2, which satisfies its
                // 1-or-2 rule, so the online button appears whenever the user-config switch is 1.
                if (action.equals(SUBMIT_FEEDBACK)) {
                    String problemID = intent.getStringExtra("problemID");
                    if (DriverServiceDetailActivity.this.problemID
                            .equals(problemID)) {
                        detail_view.UpdateResult(1);
                        UpdateView(2);
                    }
                } else if ("finish_feedback".equals(action)) {
                    finish();
                }
            }

        }
    }
}
