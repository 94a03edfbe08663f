/*
 * Shows a paged, pull-to-refresh list of orders waiting to be accepted. onFirstShow, pull-down and
 * filter changes set page to 0, and getMainList raises it to 1 before GetMainDataList posts the
 * request. The success callback turns pull-up paging on or off and calls update, which replaces
 * the rows on page 1, appends them on later pages and reports the row count to mainActivity. The
 * filter buttons open OrderFiltrateActivity and store the chosen ids in MainVoiceActivity fields.
 * Tapping a row fetches that order's details and passes them to mainActivity. Only one list
 * request and one detail request are held at a time, in connectionGetMain and connOrderDetail.
 */
package com.alvirel.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvirel.anno.FCallback;
import com.alvirel.common.DensityUtil;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.OrderFiltrateActivity;
import com.milanix.beltanex.worker.activity.voice.OrderMapView;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetMain;
import com.milanix.beltanex.worker.asyn.net.NetConnectionOrderDetail;
import com.milanix.beltanex.worker.model.MainModel;
import com.milanix.beltanex.worker.model.OrderModel;

import java.util.List;

/**
 * 待接单Fragment
 *
 */
public class FragmentSecond extends FragmentBase implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    /**
     * setEnd switches this list between Mode.BOTH and PULL_FROM_START, which turns loading of
     * further pages on and off.
     */
    private PullToRefreshListView mList;

    private TTSListViewAdapter adapter;
    /**
     * Number of the last page requested, where 0 means nothing has been requested yet. getMainList
     * increments it before posting, so the first request is for page 1.
     */
    private int page = 0;
    /**
     * These values are both the "type" extra sent to OrderFiltrateActivity and the request codes
     * that onActivityResult uses to tell which filter changed.
     */
    private static final int FILTRATE_TAKE = 1, FILTRATE_RECEIVE = 2;
    private View ll_filtrate_take, ll_filtrate_receive;
    private TextView tv_filtrate_take, tv_filtrate_receive;
    private View view_filtrate_take, view_filtrate_receive;
    // 列表头部
    private View ll_list_head;
    private TextView tv_list_head;
    /**
     * Built lazily by UpdateMultiOrderTip and used as a list header only when the school-driver
     * flag is not 1.
     */
    TextView MultiOrderTV;

    /**
     * Floating button that onScroll shows once the list is scrolled down. Clicking it jumps back
     * to the top and reloads from the first page.
     */
    private View refresh_view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    int getRootViewID() {
        return R.layout.fragment_second;
    }

    @Override
    void InitView() {
        refresh_view = rootView.findViewById(R.id.refresh_view);
        refresh_view.setOnClickListener(this);
        mList = (PullToRefreshListView) rootView.findViewById(R.id.main_list);
        // Starts in BOTH so pull-up is available until a response shows the last page has been
        // reached.
        mList.setMode(PullToRefreshBase.Mode.BOTH);
        mList.setOnRefreshListener(this);
        mList.setPullToRefreshOverScrollEnabled(false);
        mList.setShowIndicator(false);
        mList.setOnItemClickListener(this);
        mList.setOnScrollListener(this);
        adapter = new TTSListViewAdapter(mainActivity, 2);
        mList.setAdapter(adapter);

        ll_list_head = rootView.findViewById(R.id.ll_list_head);
        ll_filtrate_take = rootView.findViewById(R.id.ll_filtrate_take);
        ll_filtrate_receive = rootView.findViewById(R.id.ll_filtrate_receive);
        tv_filtrate_take = (TextView) rootView.findViewById(R.id.tv_filtrate_take);
        tv_filtrate_receive = (TextView) rootView.findViewById(R.id.tv_filtrate_receive);
        view_filtrate_take = rootView.findViewById(R.id.view_filtrate_take);
        view_filtrate_receive = rootView.findViewById(R.id.view_filtrate_receive);
        tv_list_head = (TextView) rootView.findViewById(R.id.tv_list_head);

        ll_filtrate_take.setOnClickListener(this);
        ll_filtrate_receive.setOnClickListener(this);

        // The same school-driver flag also picks request type 3 or 2 and decides where the
        // multi-order tip is shown.
        if (mApplication.getBaseAppConfig().getIsSchoolDriver() == 1) {
            ll_list_head.setVisibility(View.VISIBLE);
        } else {
            ll_list_head.setVisibility(View.GONE);
        }
    }

    @Override
    void InitData() {
    }

    @Override
    void RefreshData() {
    }

    @Override
    public void onFirstShow() {
        // Resetting to 0 makes getMainList request page 1, which update treats as a full reload.
        page = 0;
        getMainList();
    }

    private void getMainList() {
        // Incrementing first means a pull-up asks for the next page. onSuccess steps back again if
        // that page comes back empty.
        page++;
        GetMainDataList();
    }

    NetConnectionGetMain connectionGetMain;

    private void GetMainDataList() {
        // Cancels any pending request, so a late response cannot reload or append rows after the
        // page number has changed.
        StopGetMainDataList();
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                // On failure the page goes back to 0, the rows are cleared and pull-up is
                // disabled, so the next pull-down starts again from page 1.
                overRefresh();
                setPage(0);
                CleanList();
                setEnd(true);
                if (isVisible && mainActivity != null) {
                    Utility.toastGolbalMsg(mainActivity, mCode.getMessage());
                }
                connectionGetMain = null;
            }

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                overRefresh();
                if (connection instanceof NetConnectionGetMain) {
                    // This local variable shadows the field. The assignment at the end of the
                    // callback clears the field.
                    NetConnectionGetMain connectionGetMain = (NetConnectionGetMain) connection;
                    List<MainModel> list = connectionGetMain.getList();
                    // Any page with fewer than 10 rows is treated as the last one. For example, 10
                    // rows on page 1 keep pull-up on; if page 2 then returns 0 rows, pull-up is
                    // disabled, nothing is appended and page goes back to 1.
                    if (list.size() == 0) {
                        setEnd(true);
                    } else if (list.size() < 10) {
                        setEnd(true);
                    } else {
                        setEnd(false);
                    }
                    update(list, connectionGetMain.getMultiOrderTip());
                    // Stepped back only after update, so an empty page 1 still clears the list.
                    if (list.size() == 0 && page > 1) {
                        setPage(page - 1);
                    }
                }
                // Clearing the field means StopGetMainDataList will not try to stop a connection
                // that has already finished.
                connectionGetMain = null;
            }

            @Override
            public void onCanceled(Object connection) {
                overRefresh();
                connectionGetMain = null;
            }
        };
        connectionGetMain = new NetConnectionGetMain(mainActivity, mCallback);
        connectionGetMain.setMiniWaitTime(500);
        int type;
        // School drivers request list type 3; all other users request type 2.
        if (mApplication.getBaseAppConfig().getIsSchoolDriver() == 1) {
            type = 3;
        } else {
            type = 2;
        }
        connectionGetMain.PostData(page, type);
    }

    private void StopGetMainDataList() {
        if (connectionGetMain != null) {
            connectionGetMain.StopThread();
            connectionGetMain = null;
        }
    }

    /**
     * 列表更新及订单刷新
     *
     * @param list
     */
    private void update(List<MainModel> list, String MultiOrderTip) {

        UpdateMultiOrderTip(MultiOrderTip);
        overRefresh();
        // Adapter changes are skipped once the fragment is detached, but the count is still
        // reported below.
        if (isAdded()) {
            if (page == 1) {
                adapter.reloadData(list);
            } else {
                adapter.addData(list);
            }
        }

        // Reports every row the adapter holds, across all loaded pages, as the number of orders
        // not yet accepted.
        mainActivity.UpdateUnOrderNum(adapter.lists.size());
    }

    /**
     * 更新多接提示语句
     *
     * @param MultiOrderTip
     */
    private void UpdateMultiOrderTip(String MultiOrderTip) {
        // School drivers see the tip in the fixed tv_list_head. Other users see it in
        // MultiOrderTV, added as a list header.
        if (mApplication.getBaseAppConfig().getIsSchoolDriver() == 1) {
            if (!TextUtils.isEmpty(MultiOrderTip)) {
                tv_list_head.setVisibility(View.VISIBLE);
                //处理提示语句格式
                int start = MultiOrderTip.indexOf("{");
                int end = MultiOrderTip.indexOf("}") - 1;
                String s1 = MultiOrderTip.replace("{", "").replace("}", "");
                OrderMapView.changeTextStyle(mainActivity, tv_list_head, s1, start, end, 14, 0, true);
            } else {
                tv_list_head.setVisibility(View.GONE);
            }
        } else {
            if (MultiOrderTV == null) {
                MultiOrderTV = new TextView(mainActivity);
                MultiOrderTV.setGravity(Gravity.CENTER_HORIZONTAL);
                MultiOrderTV.setPadding(DensityUtil.dip2px(mainActivity, 10), DensityUtil.dip2px(mainActivity, 18), DensityUtil.dip2px(mainActivity, 10), DensityUtil.dip2px(mainActivity, 18));
                MultiOrderTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                MultiOrderTV.setTextColor(Color.parseColor("#000000"));
                MultiOrderTV.setBackgroundColor(mainActivity.getResources().getColor(R.color.color_FFFFFF));
            }
            if (!TextUtils.isEmpty(MultiOrderTip)) {
                // Removing the header before adding it again keeps repeated updates from stacking
                // copies of the header.
                mList.getRefreshableView().removeHeaderView(MultiOrderTV);
                // Header views inside a ListView need AbsListView.LayoutParams.
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                MultiOrderTV.setLayoutParams(layoutParams);
                //处理提示语句格式
                int start = MultiOrderTip.indexOf("{");
                int end = MultiOrderTip.indexOf("}") - 1;
                String s1 = MultiOrderTip.replace("{", "").replace("}", "");
                OrderMapView.changeTextStyle(mainActivity, MultiOrderTV, s1, start, end, 18, 0, true);
                mList.getRefreshableView().addHeaderView(MultiOrderTV);
            } else {
                mList.getRefreshableView().removeHeaderView(MultiOrderTV);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_view:
                // Resets the page so the reload starts from the first page, then hides the button
                // until the next scroll.
                page = 0;
                mList.getRefreshableView().setSelection(0);
                mList.ReloadData();
                refresh_view.setVisibility(View.GONE);
                break;
            case R.id.ll_filtrate_take:
                Intent intent = new Intent(mainActivity, OrderFiltrateActivity.class);
                intent.putExtra("type", FILTRATE_TAKE);
                startActivityForResult(intent, FILTRATE_TAKE);
                break;
            case R.id.ll_filtrate_receive:
                Intent intent2 = new Intent(mainActivity, OrderFiltrateActivity.class);
                intent2.putExtra("type", FILTRATE_RECEIVE);
                startActivityForResult(intent2, FILTRATE_RECEIVE);
                break;
            default:
                break;
        }
    }

    /**
     * 更新取、收地点顶部过滤控件
     *
     * @param type
     */
    private void UpdateHeadView(int type) {
        String selectId;
        if (type == FILTRATE_TAKE) {
            selectId = MainVoiceActivity.TakeFiltrateId;
            if (!TextUtils.isEmpty(selectId)) {
                int num = 0;
                try {
                    // The selected ids are joined by "$", so the number of pieces is the count
                    // shown. For example, "a$b$c" gives 3.
                    num = selectId.split("\\$").length;
                } catch (Exception e) {
                    num = 0;
                }
                tv_filtrate_take.setText("取货地筛选(" + num + ")");
                tv_filtrate_take.setTextColor(mainActivity.getResources().getColor(com.alvirel.chat.R.color.color_ff8b03));
                view_filtrate_take.setBackgroundResource(R.drawable.icon_filtrate_yellow);
            } else {
                tv_filtrate_take.setText("取货地筛选(不限)");
                tv_filtrate_take.setTextColor(mainActivity.getResources().getColor(com.alvirel.chat.R.color.color_1a1a1a));
                view_filtrate_take.setBackgroundResource(R.drawable.icon_filtrate_gray);
            }
        }
        if (type == FILTRATE_RECEIVE) {
            selectId = MainVoiceActivity.ReceiveFiltrateId;
            if (!TextUtils.isEmpty(selectId)) {
                int num = 0;
                try {
                    num = selectId.split("\\$").length;
                } catch (Exception e) {
                    num = 0;
                }
                tv_filtrate_receive.setText("收货地筛选(" + num + ")");
                tv_filtrate_receive.setTextColor(mainActivity.getResources().getColor(com.alvirel.chat.R.color.color_ff8b03));
                view_filtrate_receive.setBackgroundResource(R.drawable.icon_filtrate_yellow);
            } else {
                tv_filtrate_receive.setText("收货地筛选(不限)");
                tv_filtrate_receive.setTextColor(mainActivity.getResources().getColor(com.alvirel.chat.R.color.color_1a1a1a));
                view_filtrate_receive.setBackgroundResource(R.drawable.icon_filtrate_gray);
            }
        }
        //更新列表
        page = 0;
        getMainList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is the value of Activity.RESULT_OK. A cancelled picker or a missing Intent leaves the
        // filters unchanged.
        if (resultCode == -1 && data != null) {
            if (requestCode == FILTRATE_TAKE) {
                //获取筛选数据
                MainVoiceActivity.TakeFiltrateId = data.getStringExtra("selectId");
                UpdateHeadView(FILTRATE_TAKE);
            } else if (requestCode == FILTRATE_RECEIVE) {
                //获取筛选数据
                MainVoiceActivity.ReceiveFiltrateId = data.getStringExtra("selectId");
                UpdateHeadView(FILTRATE_RECEIVE);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down restarts at page 1. Pull-up continues from the current page plus one.
        page = 0;
        getMainList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getMainList();
    }

    /**
     * 移除所有item数据
     */
    public void CleanList() {
        adapter.CleanList();
        mainActivity.UpdateUnOrderNum(0);
    }

    private void setEnd(boolean isEnd) {
        if (isEnd) {
            // PULL_FROM_START still allows pull-down refresh but stops pull-up from requesting
            // more pages.
            mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            mList.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    private void overRefresh() {
        mList.onRefreshComplete();
    }

    private void setPage(int page) {
        this.page = page;
    }

    /**
     * 重新刷新数据
     */
    public void RefreshListView() {
        if (mList != null) {
            mList.ReloadData();
        }
    }

    /**
     * 刷新FragmentSecond列表数据和未接单数量
     *
     * @param orderID
     */
    @FCallback(name = MainVoiceActivity.class)
    public void DeleteOrderID(String orderID) {
        // The adapter is null until InitView has run, so this callback may arrive before the view
        // exists.
        if (adapter != null) {
            adapter.DeleteOrderID(orderID);
        }
        if (mainActivity != null && adapter != null) {
            mainActivity.UpdateUnOrderNum(adapter.lists.size());
        }
    }

    NetConnectionOrderDetail connOrderDetail = null;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts header views such as MultiOrderTV, so they are subtracted to get the
        // adapter index. Tapping that header gives -1, which passes the size check, makes get
        // throw, and is caught, leaving model null.
        int i = position - mList.getRefreshableView().getHeaderViewsCount();
        MainModel model = null;
        try {
            if (adapter.lists.size() > i) {
                model = adapter.lists.get(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (model != null) {
            StartGetOrderDetail(model.getOrderID(), model.getServiceType());
        }
    }

    /**
     * 获取订单详情
     *
     * @param orderID 订单id
     */
    private void StartGetOrderDetail(String orderID, int serviceType) {
        // Only one detail request is kept pending. A new tap cancels the previous one.
        StopGetOrderDetail();
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {
            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                Utility.toastGolbalMsg(mainActivity, mCode.getMessage());

                // Reads the order from the failed connection held in the field. Unless its voice
                // state is 1, mainActivity is asked to refresh its order list.
                if (connOrderDetail != null) {
                    OrderModel model = connOrderDetail.getModel();
                    if (model != null && model.getVoiceState() != 1) {
                        if (mainActivity != null) {
                            mainActivity.RefreshOrderList();
                        }
                    }
                }
                connOrderDetail = null;
            }

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                if (connection instanceof NetConnectionOrderDetail) {
                    // This local variable shadows the field, which is cleared after the callback.
                    NetConnectionOrderDetail connOrderDetail = (NetConnectionOrderDetail) connection;
                    OrderModel model = connOrderDetail.getModel();
                    if (model != null && mainActivity != null) {
                        mainActivity.initViewData(model, false);
                    }
                }
                connOrderDetail = null;
            }

            @Override
            public void onCanceled(Object connection) {
                connOrderDetail = null;
            }
        };
        connOrderDetail = new NetConnectionOrderDetail(mainActivity, true, true, mCallback);

        connOrderDetail.setAudioPlayer(mApplication.getAudioPlayer());

        connOrderDetail.PostData(orderID, 1, 0, "0", null, serviceType);
    }

    private void StopGetOrderDetail() {
        if (connOrderDetail != null) {
            connOrderDetail.StopThread();
            connOrderDetail = null;
        }
    }

    @Override
    public void onDestroy() {
        // Stops both pending requests and releases the adapter before the base class runs its
        // teardown.
        StopGetOrderDetail();
        StopGetMainDataList();
        if (adapter != null) {
            adapter.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Lets onScroll react only while the user scrolls or flings. onScroll calls made in the idle
     * state, such as those after a data reload, leave the button alone.
     */
    private int scrollState;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (scrollState != SCROLL_STATE_IDLE) {
            // The button shows once the first visible row index passes 2; header views count as
            // rows here.
            if (firstVisibleItem > 2) {
                refresh_view.setVisibility(View.VISIBLE);
            } else {
                refresh_view.setVisibility(View.GONE);
            }
        }
    }
}
