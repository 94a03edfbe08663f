/*
 * Builds the customer-service help page. getData requests the problem lists, and on success
 * updateFeedBackList rebuilds the list view under up to two header views: the common-problem view
 * mTopView and the "more problems" label moreView, which sit above the category rows. Tapping a
 * common problem, or a problem reported through the list's detail callback, opens that problem's
 * detail. Tapping a category row opens its classification page with the row's child problems. When
 * the request fails or both lists come back empty, the list is hidden and the empty view is shown,
 * and tapping that view requests the data again.
 */
package com.dramenia.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

import com.dramenia.callback.GoProblemDetailCallback;
import com.dramenia.view.FeedBackPageListView;
import com.dramenia.view.FeedbackBottomView;
import com.dramenia.view.FeedbackCommonView;
import com.dramenia.view.FeedbackMoreView;
import com.alvirel.feedback.FeedBackCommonProModel;
import com.alvirel.feedback.FeedBackMoreProModel;
import com.alvirel.feedback.net.NetConnectionGetFeedbackProblem;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;

import finals.AppBar;

import java.util.ArrayList;
import java.util.List;

public class FeedbackPageNewActivity extends FeedbackBaseActivity {

    AppBar mAppBar;
    FeedBackPageListView list;
    FeedbackCommonView mTopView;
    FeedbackMoreView moreView;
    FeedbackBottomView feedback_bottom;
    /**
     * Empty-state view shown in place of the list. Its click listener also makes it the retry
     * control, since a tap calls getData again.
     */
    View feedback_null_data;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_page);
        InitView();
        getData();
    }

    private void InitView(){
        mAppBar = (AppBar)findViewById(R.id.app_bar);
        AppBar.onHeadViewClickListener listener = new AppBar.onHeadViewClickListener() {
            @Override
            public void onHeadViewClicked(int viewId, View headview) {
                // 0 is the left (back) head view
                if(viewId == 0)
                    finish();
            }
        };
        mAppBar.setOnHeadViewClickListener(listener);
        mAppBar.setTitle("客服");
        feedback_null_data = findViewById(R.id.feedback_null_data);
        feedback_null_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });
        list = (FeedBackPageListView)findViewById(R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Header rows take the first positions of the ListView, so their count is
                // subtracted. With both headers added, getHeaderViewsCount is 2, and a tap at
                // position 3 maps to category 1. Taps on the headers give a negative index and are
                // ignored.
                int postion = position - list.getHeaderViewsCount();
                if (postion >= 0){
                    FeedBackMoreProModel parentModel = list.getFeedBackMoreProModel(postion);
                    ArrayList<FeedBackMoreProModel> childList = list.getMoreList(postion);
                    // The tap is dropped if the list has no parent model or no child list for that
                    // index.
                    if (null != parentModel && null != childList){
                        gotoFeedBackClassify(parentModel,childList);
                    }
                }
            }
        });
        list.setProblemDetailCallback(new GoProblemDetailCallback() {
            @Override
            public void goProblemDetail(int proid, String proName) {
                gotoFeedBackDetail(proid,proName);
            }
        });
        feedback_bottom = (FeedbackBottomView)findViewById(R.id.feedback_bottom);
        feedback_bottom.updateBottomInfo(isDirectlyCity());
        feedback_bottom.setOnContactClickListener(new FeedbackBottomView.OnContactClickListener() {
            @Override
            public void onContactService() {
                gotoService();
            }
        });
        // Both header views are created once here and re-attached on every successful load, so
        // their listeners and settings carry over across reloads.
        mTopView = new FeedbackCommonView(this);
        mTopView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                FeedBackCommonProModel cModel = mTopView.getFeedBackCommonProModel(position);
                if (null != cModel){
                    gotoFeedBackDetail(cModel.getId(),cModel.getProblem());
                }
            }
        });
        moreView = new FeedbackMoreView(this);
        moreView.isShowMoreIcon(false);
        moreView.updateMoreInfo("更多问题");
    }

    private void updateViewByData(boolean isSuccess){
        if (isSuccess){
            if (null != list)list.setVisibility(View.VISIBLE);
            if (null != feedback_null_data)feedback_null_data.setVisibility(View.GONE);
        }else {
            if (null != list)list.setVisibility(View.GONE);
            if (null != feedback_null_data)feedback_null_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * commonList and moreList must be non-null, because their sizes are read without checks.
     */
    private void updateFeedBackList(List<FeedBackMoreProModel> moreList, SparseArray<ArrayList<FeedBackMoreProModel>> moreChildList, List<FeedBackCommonProModel> commonList){
        if (null != list){
            try {
                // Headers from an earlier load are detached before being added again, so a retry
                // does not stack duplicate headers. The catch only logs if a removal throws.
                list.removeHeaderView(mTopView);
                list.removeHeaderView(moreView);
            }catch (Exception e){
                e.printStackTrace();
            }
            // On API level 17 and below, the adapter is cleared before headers are added again
            // once an adapter has been set.
            if (Build.VERSION.SDK_INT <= 17){
                list.setAdapter(null);
            }
            if (commonList.size() > 0){
                try {
                    // A failure to attach this header is only logged; initData still runs on
                    // mTopView.
                    list.addHeaderView(mTopView);
                }catch (Exception e){
                    e.printStackTrace();
                }
                mTopView.initData(commonList);
            }
            if (moreList.size() > 0){
                // moreView is added after mTopView, so it sits directly above the category rows.
                list.addHeaderView(moreView);
                list.updateProData(moreList,moreChildList);
            }
            // Either list being non-empty counts as data. With both lists empty, the empty view is
            // shown just as it is after a failed request.
            updateViewByData(commonList.size() > 0 || moreList.size() > 0);
        }
    }

    NetConnectionGetFeedbackProblem getFeedbackProblem;

    private void getData(){
        // Any earlier request is stopped first. onSuccess compares its source object with
        // getFeedbackProblem, so a reply from a replaced connection is discarded.
        StopGetData();
        getFeedbackProblem = new NetConnectionGetFeedbackProblem(this,new MyCallBack());
        getFeedbackProblem.PostData(ProblemScore,"2");
    }

    private void StopGetData(){
        if (getFeedbackProblem != null){
            getFeedbackProblem.StopThread();
            getFeedbackProblem = null;
        }
    }

    class MyCallBack implements NetConnectionThread.FRequestCallBack{

        @Override
        public void onFailure(Object o, BaseNetConnection.ResponseCode responseCode) {
            // Failures are not matched to the current connection, so every failure toasts its
            // message and switches the page to the empty view.
            Utility.toastGolbalMsg(FeedbackPageNewActivity.this,responseCode.getMessage());
            updateViewByData(false);
        }

        @Override
        public void onSuccess(Object o, BaseNetConnection.ResponseCode responseCode) {
            if (o == getFeedbackProblem){
                updateFeedBackList(getFeedbackProblem.getMoreList(),getFeedbackProblem.getMoreItemList(),getFeedbackProblem.getCommonList());
            }
        }

        @Override
        public void onCanceled(Object o) {

        }
    }

    @Override
    protected void onDestroy() {
        // Stops the pending request and calls onDestroy on the list and on moreView before the
        // base class teardown.
        StopGetData();
        if (null != list)list.onDestroy();
        if (null != moreView)moreView.onDestroy();
        super.onDestroy();
    }
}
