/*
 * Lists a feedback category's child problems under a header that shows the parent's icon and
 * description, above a contact bar. parent and childList come from the launching intent's extras
 * in InitData, and InitView and updateProblem then read them. Tapping a child opens its detail
 * page through gotoFeedBackDetail. A local "finish_feedback" broadcast, sent when the chat screen
 * closes, finishes this screen as well.
 */
package com.dramenia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dramenia.callback.GoProblemDetailCallback;
import com.dramenia.view.FeedBackClassifyView;
import com.dramenia.view.FeedbackBottomView;
import com.dramenia.view.FeedbackMoreView;
import com.alvirel.feedback.FeedBackMoreProModel;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;

import finals.AppBar;

import java.util.ArrayList;

/**
 * 反馈分类列表界面
 *
 */
public class FeedbackClassifyNewActivity extends FeedbackBaseActivity {
    AppBar mAppBar;
    FeedbackMoreView moreView;
    FeedBackClassifyView classify_view;
    FeedbackBottomView feedback_bottom;
    /**
     * Read from extra "parent"; InitView uses its icon and problem text without a null check, so
     * the launching intent must supply it.
     */
    FeedBackMoreProModel parent;
    /**
     * Read from extra "childList"; updateProblem reads its size directly, so this extra must be
     * supplied too.
     */
    ArrayList<FeedBackMoreProModel> childList;
    CallbackReceiver callbackReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_feedback_classify_new);
        InitView();
        InitReceiver();
        // Runs after InitView, because it needs classify_view and moreView to exist.
        updateProblem();
    }

    @Override
    protected void InitData() {
        super.InitData();
        Bundle mBundle = this.getIntent().getExtras();
        // The fields are filled only when the intent carries extras.
        if (mBundle != null) {
            parent = mBundle.getParcelable("parent");
            childList = mBundle.getParcelableArrayList("childList");
        }
    }

    private void InitView() {
        mAppBar = (AppBar) findViewById(R.id.app_bar);
        AppBar.onHeadViewClickListener listener = new AppBar.onHeadViewClickListener() {
            @Override
            public void onHeadViewClicked(int type, View view) {
                if (type == 0) {
                    finish();
                }
            }
        };
        mAppBar.setOnHeadViewClickListener(listener);
        mAppBar.setTitle("客服");
        classify_view = (FeedBackClassifyView) findViewById(R.id.classify_view);
        classify_view.setProblemDetailCallback(new GoProblemDetailCallback() {
            @Override
            public void goProblemDetail(int problemId, String title) {
                gotoFeedBackDetail(problemId, title);
            }
        });
        feedback_bottom = (FeedbackBottomView) findViewById(R.id.feedback_bottom);
        feedback_bottom.updateBottomInfo(isDirectlyCity());
        feedback_bottom.setOnContactClickListener(new FeedbackBottomView.OnContactClickListener() {
            @Override
            public void onContactService() {
                gotoService();
            }
        });
        // Built in code rather than found in the layout, because it is added to the list as its
        // header view.
        moreView = new FeedbackMoreView(this);
        moreView.isShowMoreIcon(true);
        moreView.isShowMoreInfo(true);
        moreView.setMoreIcon(parent.getIcon());
        moreView.updateMoreInfo(parent.getProblem());
    }

    private void updateProblem() {
        // An empty child list adds neither the header nor any rows, so the list stays blank.
        if (childList.size() > 0) {
            classify_view.addHeaderView(moreView);
            classify_view.updateView(childList);
        }
    }

    private void InitReceiver() {
        // Registered on each create and removed in onDestroy, so the chat screen's close can also
        // close this one.
        callbackReceiver = new CallbackReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish_feedback");
        Utility.RegisterLocalReceiver(this, callbackReceiver, intentFilter);
    }

    private void UnRegiserReceiver() {
        Utility.UnRegisterLocalReceiver(this, callbackReceiver);
    }

    class CallbackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("finish_feedback")) {
                FeedbackClassifyNewActivity.this.finish();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass teardown so no close broadcast reaches a destroyed
        // activity.
        UnRegiserReceiver();
        if (moreView != null) {
            moreView.onDestroy();
        }
        super.onDestroy();
    }

}
