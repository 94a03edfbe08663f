/*
 * Shows the detail of one feedback problem. The problem id and title are read from the launching
 * intent's extras, and getData posts the id through a network connection. MyCallBack then either
 * fills and shows the detail view, or toasts the error and hides that view. The bottom bar sends
 * contact taps to gotoService, and a local broadcast with action "finish_feedback" closes the
 * screen. The live connection and the receiver are both released in onDestroy.
 */
package com.dramenia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dramenia.view.FeedBackDetailView;
import com.dramenia.view.FeedbackBottomView;
import com.alvirel.feedback.net.NetConnectionGetFeedbackDetail;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;

import finals.AppBar;

public class FeedbackDetailNewActivity extends FeedbackBaseActivity {
    AppBar app_bar;
    FeedBackDetailView feedback_detail;
    FeedbackBottomView feedback_bottom;

    /**
     * The single request this screen holds. getData replaces it, StopGetData nulls it, and
     * onSuccess only accepts results whose source is the instance stored here.
     */
    NetConnectionGetFeedbackDetail feedbackDetail;

    String problemID;
    String problemHead;
    CallbackReceiver callbackReceiver;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedbck_detail_new);
        InitView();
        InitReceiver();
        getData();
    }

    @Override
    protected void InitData() {
        super.InitData();
        // The extras may be absent, which leaves problemID and problemHead null; getData then
        // passes a null id to PostData.
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            problemID = bundle.getString("problemId");
            problemHead = bundle.getString("problem");
        }
    }

    private void InitView(){
        app_bar = (AppBar)findViewById(R.id.app_bar);
        app_bar.setOnHeadViewClickListener(new AppBar.onHeadViewClickListener() {
            @Override
            public void onHeadViewClicked(int viewId, View headview) {
                // 0 is the left (back) head view
                if(viewId == 0)
                    finish();
            }
        });
        app_bar.setTitle("客服");
        feedback_detail = (FeedBackDetailView)findViewById(R.id.feedback_detail);
        feedback_bottom = (FeedbackBottomView)findViewById(R.id.feedback_bottom);
        feedback_bottom.setOnContactClickListener(new FeedbackBottomView.OnContactClickListener() {
            @Override
            public void onContactService() {
                gotoService();
            }
        });
        feedback_bottom.updateBottomInfo(isDirectlyCity());

    }

    private void getData(){
        // Any earlier request is stopped first, so at most one connection is held at a time and a
        // reply from the old one fails the identity check in onSuccess.
        StopGetData();
        feedbackDetail = new NetConnectionGetFeedbackDetail(this,new MyCallBack());
        feedbackDetail.PostData(problemID);
    }

    private void StopGetData(){
        if (null != feedbackDetail){
            feedbackDetail.StopThread();
            feedbackDetail = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases both things acquired in onCreate: the request started by getData and the
        // receiver registered by InitReceiver.
        StopGetData();
        UnRegiserReceiver();
        super.onDestroy();
    }

    class MyCallBack implements NetConnectionThread.FRequestCallBack{

        @Override
        public void onFailure(Object o, BaseNetConnection.ResponseCode responseCode) {
            // Failures are not matched against feedbackDetail, so any failure toasts the response
            // message and hides the detail view.
            Utility.toastGolbalMsg(FeedbackDetailNewActivity.this,responseCode.getMessage());
            if (null != feedback_detail)feedback_detail.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(Object o, BaseNetConnection.ResponseCode responseCode) {
            // Only the connection currently held in feedbackDetail may update the view; a reply
            // from a stopped or replaced request is dropped.
            if (o == feedbackDetail){
                if (null != feedback_detail){
                    feedback_detail.setVisibility(View.VISIBLE);
                    feedback_detail.updateDetail(feedbackDetail.getProblemName(),feedbackDetail.getProblemDetail());
                }
            }
        }

        @Override
        public void onCanceled(Object o) {

        }
    }

    private void InitReceiver(){
        callbackReceiver = new CallbackReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The sender's action must match this string exactly, because onReceive compares the two
        // with equals before finishing.
        intentFilter.addAction("finish_feedback");
        Utility.RegisterLocalReceiver(this, callbackReceiver,intentFilter);
    }

    private void UnRegiserReceiver(){
        Utility.UnRegisterLocalReceiver(this,callbackReceiver);
    }

    class CallbackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("finish_feedback")){
                finish();
            }
        }
    }
}
