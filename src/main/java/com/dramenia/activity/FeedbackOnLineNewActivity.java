package com.dramenia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dramenia.view.FeedbackLineListView;
import com.dramenia.view.FeedbackMoreView;
import com.alvirel.feedback.net.NetConnectionGetFeedbackList;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.model.FeedbackListItem;

import finals.AppBar;

import java.util.ArrayList;
import java.util.List;

public class FeedbackOnLineNewActivity extends FeedbackBaseActivity {
    AppBar app_bar;
    TextView add_feedback;
    FeedbackLineListView feedback_order_list;

    FeedbackMoreView moreView;

    NetConnectionGetFeedbackList netConGetFeedbackList;

    int CurrentPage = 1;
    CallbackReceiver callbackReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_new);
        InitView();
        InitReceiver();
        getListData();
    }

    private void InitView(){
        app_bar = (AppBar)findViewById(R.id.app_bar);
        app_bar.setTitle("在线反馈");
        AppBar.onHeadViewClickListener listener = new AppBar.onHeadViewClickListener() {
            @Override
            public void onHeadViewClicked(int viewId, View headview) {
                // 0 is the left (back) head view
                if(viewId == 0)
                    finish();
            }
        };
        app_bar.setOnHeadViewClickListener(listener);

        add_feedback = (TextView)findViewById(R.id.add_feedback);
        add_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoFeedbackChat();
            }
        });

        feedback_order_list = (FeedbackLineListView)findViewById(R.id.feedback_order_list);
        feedback_order_list.setGetUnReadMagCountCallback(new FeedbackLineListView.GetPidUnReadMsgCountCallback() {
            @Override
            public boolean isHasUnReadMsg(Long pid) {
                return mApplication.getBaseSystemConfig().getPidUnReadCount(pid+"") > 0;
            }
        });
        feedback_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (null != feedback_order_list){
                    int headerCount = feedback_order_list.getRefreshableView().getHeaderViewsCount();
                    int postion = position - headerCount;
                    if (postion >= 0){
                        List<FeedbackListItem> feedbackListItems = feedback_order_list.getFeedList();
                        if (null != feedbackListItems && feedbackListItems.size() > 0){
                            if (feedbackListItems.size() > postion){
                                FeedbackListItem item = feedback_order_list.getFeedList().get(postion);
                                //不为空，且没有已读
                                if (null != item){
                                    if (mApplication.getBaseSystemConfig().getPidUnReadCount(item.ID+"") > 0){
                                        mApplication.getBaseSystemConfig().putPidUnReadCount(item.ID+"",0);
                                        feedback_order_list.notifyDataSetChanged();
                                    }
                                }

                                Intent intent = new Intent(FeedbackOnLineNewActivity.this, FeedbackChatNewActivity.class);
                                intent.putExtra("OrderId", item.OrderID);
                                intent.putExtra("ChatId", item.ID + "");
                                intent.putExtra("ProblemScore", ProblemScore);
                                intent.putExtra("OrderCode", item.OrderCode);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        });
        feedback_order_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                if (CurrentPage > 1)CurrentPage = 1;
                getListData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                if (feedback_order_list.getFeedList().size() == 0){
                    CurrentPage = 1;
                }else {
                    CurrentPage ++;
                }
                getListData();
            }
        });
    }

    private void updateListView(List<FeedbackListItem> listValues){
        if (null != feedback_order_list){
            if (listValues.size() == 0 && CurrentPage > 1){
                Toast.makeText(FeedbackOnLineNewActivity.this,"已经没有更多内容了",Toast.LENGTH_SHORT).show();
            }else {
                List<FeedbackListItem> currentData = new ArrayList<>();
                currentData.addAll(feedback_order_list.getFeedList());
                if (CurrentPage == 1){
                    if (currentData.size() > 0){
                        currentData.clear();
                    }
                    if (listValues.size() == 0 ){
                        removeHeaderView();
                        feedback_order_list.notifyDataSetChanged();
                        return;
                    }
                    if (feedback_order_list.getRefreshableView().getHeaderViewsCount() == 1){
                        addHeaderView();
                    }
                }
                currentData.addAll(listValues);
                feedback_order_list.updateFeedbackLineData(currentData);
            }
        }
    }

    private void addHeaderView(){
        if (moreView == null){
            moreView = new FeedbackMoreView(this);
            moreView.isShowMoreIcon(false);
            moreView.isShowMoreInfo(true);
            moreView.updateMoreInfo("在线记录反馈");
        }
        if (null != feedback_order_list)feedback_order_list.getRefreshableView().addHeaderView(moreView);
    }

    private void removeHeaderView(){
        if (moreView != null && null != feedback_order_list)feedback_order_list.getRefreshableView().removeHeaderView(moreView);
    }

    private void InitReceiver(){
        callbackReceiver = new CallbackReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("push_server_msg");
        intentFilter.addAction("finish_feedback");
        Utility.RegisterLocalReceiver(this,callbackReceiver,intentFilter);
    }

    private void UnRegiserReceiver(){
        Utility.UnRegisterLocalReceiver(this,callbackReceiver);
    }

    class CallbackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("push_server_msg")){
                if (Utility.isTop(context,FeedbackOnLineNewActivity.this.getClass())){
                    String id = intent.getStringExtra("ChatId");
                    int pidUnReadMsg = mApplication.getBaseSystemConfig().getPidUnReadCount(id);
                    mApplication.getBaseSystemConfig().putPidUnReadCount(id,pidUnReadMsg+1);
                    if (null != feedback_order_list)feedback_order_list.notifyDataSetChanged();
                }
            }else if (intent.getAction().equals("finish_feedback")){
                finish();
            }
        }
    }

    private void getListData(){
        StopListData();
        netConGetFeedbackList = new NetConnectionGetFeedbackList(this,new MyCallBack());
        netConGetFeedbackList.PostData(CurrentPage+"");
    }

    private void StopListData(){
        if (null != netConGetFeedbackList){
            netConGetFeedbackList.StopThread();
            netConGetFeedbackList = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UnRegiserReceiver();
        StopListData();
        if (moreView != null)moreView.onDestroy();
    }

    class MyCallBack implements NetConnectionThread.FRequestCallBack{

        @Override
        public void onFailure(Object o, BaseNetConnection.ResponseCode responseCode) {
            if (null != feedback_order_list)feedback_order_list.onRefreshComplete();
            Utility.toastGolbalMsg(FeedbackOnLineNewActivity.this,responseCode.getMessage());
        }

        @Override
        public void onSuccess(Object o, BaseNetConnection.ResponseCode responseCode) {
            if (o == netConGetFeedbackList && null != feedback_order_list){
                feedback_order_list.onRefreshComplete();
                updateListView(netConGetFeedbackList.getDatas());
            }
        }

        @Override
        public void onCanceled(Object o) {

        }
    }
}
