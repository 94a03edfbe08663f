/*
 * Shows the list of orders already accepted, with pull-down refresh and no paging. GetMyOrderList
 * fetches the orders, hands them to FragmentThirdProcess to sort, and the process's callback runs
 * getInfor, which reloads the adapter. The sort dialog re-sorts the same data through the process
 * without making a network call. UpdateMyLists sets isUpdateMyOrder. The refresh runs at once if
 * mainActivity is the current activity, otherwise when onResume calls RefreshData. The flag is
 * cleared only by a successful response or by failure code -302401.
 */
package com.alvirel.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.alvirel.anno.FCallback;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.net.NetconnectionGetMyOrder;
import com.milanix.beltanex.worker.model.DoneModel;

import finals.view.ThirdSortDialog;

import java.util.List;

/**
 * 已接单列表
 *
 */
public class FragmentThird extends FragmentBase implements PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {
    // 列表
    private PullToRefreshListView mList;
    // 筛选
    private View view_setting;

    /**
     * Holds the fetched orders and the sort settings. It is created in onCreate, before InitView
     * builds the views whose callbacks use it.
     */
    private FragmentThirdProcess mProcess;

    private ToDoneAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InitProcess();
    }

    private void InitProcess() {
        mProcess = new FragmentThirdProcess(mainActivity);
        FragmentThirdProcess.CallBack callBack = new FragmentThirdProcess.CallBack() {

            @Override
            public void GetInfor(List<DoneModel> list) {
                getInfor(list);
            }
        };
        mProcess.setCallBack(callBack);
    }

    @Override
    int getRootViewID() {
        return R.layout.fragment_third;
    }

    @Override
    void InitView() {
        mList = (PullToRefreshListView) rootView.findViewById(R.id.main_list);
        mList.setOnRefreshListener(this);
        // Pull-down only: the whole list comes in a single request.
        mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mList.setOnRefreshListener(this);
        mList.setPullToRefreshOverScrollEnabled(false);
        mList.setShowIndicator(false);
        adapter = new ToDoneAdapter(mainActivity, this);
        mList.setAdapter(adapter);

        view_setting = rootView.findViewById(R.id.view_setting);

        view_setting.setOnClickListener(this);
    }

    @Override
    protected void lazyLoad() {
        // 如果View被创建，并且没有被释放
        if ((isVisible || isPrepared) && mainActivity != null && !mainActivity.isFinishing()) {
            mainActivity.UpdateOrderNum();
        }
    }

    public void getListInformation() {
        GetMyOrderList();
    }

    NetconnectionGetMyOrder netconnectionGetMyOrder;

    public void GetMyOrderList() {
        // A call made while a request is pending does nothing; that pending response updates the
        // list instead.
        if (netconnectionGetMyOrder == null) {
            NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

                @Override
                public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                    overRefresh();
                    // Even on failure, whatever list the connection holds is handed to the process
                    // and sorted again.
                    if (connection instanceof NetconnectionGetMyOrder) {
                        NetconnectionGetMyOrder getMyOrder = (NetconnectionGetMyOrder) connection;
                        mProcess.setDoneModeList(getMyOrder.getDoneModelList());
                        mProcess.startSort();
                    }
                    // Failure code -302401 clears the rows, sets the going-order count and service
                    // type to 0, clears the update flag and shows no toast. Every other failure
                    // shows the server message.
                    if (mCode.getCode() == -302401) {
                        CleanList();
                        mApplication.getBaseUserInfoConfig().setGoingOrderNum(0);
                        mApplication.getBaseUserInfoConfig().setGoingOrderServiceType(0);
                        isUpdateMyOrder = false;
                        if (mainActivity != null && !mainActivity.isFinishing()) {
                            mainActivity.UpdateOrderNum();
                        }
                    } else {
                        Utility.toastGolbalMsg(mainActivity, mCode.getMessage());
                    }
                    netconnectionGetMyOrder = null;
                }

                @Override
                public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                    overRefresh();
                    if (connection instanceof NetconnectionGetMyOrder) {
                        NetconnectionGetMyOrder getMyOrder = (NetconnectionGetMyOrder) connection;
                        mProcess.setDoneModeList(getMyOrder.getDoneModelList());
                        mProcess.startSort();
                        if (mainActivity != null && !mainActivity.isFinishing()) {
                            mainActivity.UpdateOrderNum();
                        }
                    }
                    netconnectionGetMyOrder = null;
                    // The flag is cleared only here and for code -302401. Any other failure keeps
                    // it set, so the next onResume tries again.
                    isUpdateMyOrder = false;
                }

                @Override
                public void onCanceled(Object connection) {
                    overRefresh();
                    netconnectionGetMyOrder = null;
                }
            };
            netconnectionGetMyOrder = new NetconnectionGetMyOrder(mainActivity, mCallback);
            netconnectionGetMyOrder.setMiniWaitTime(500);
            netconnectionGetMyOrder.PostData();
        }
    }

    private void StopGetMyOrderList() {
        if (netconnectionGetMyOrder != null) {
            netconnectionGetMyOrder.StopThread();
            netconnectionGetMyOrder = null;
        }
    }


    private void getInfor(List<DoneModel> list) {
        if (list != null) {
            // The sort button's visibility follows the process's full data, not the list passed
            // in. A null list changes nothing.
            if (mProcess.getData().size() == 0) {
                view_setting.setVisibility(View.GONE);
            } else {
                view_setting.setVisibility(View.VISIBLE);
            }
            if (adapter != null) {
                adapter.reloadData(list);
            }
        }
    }

    @Override
    void InitData() {
    }

    private void overRefresh() {
        if (mList != null) {
            mList.onRefreshComplete();
        }
    }


    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        getListInformation();
    }

    /**
     * Set by UpdateMyLists while the fragment is in the background; read by RefreshData on resume.
     */
    boolean isUpdateMyOrder = false;

    @Override
    void RefreshData() {
        if (isUpdateMyOrder) {
            getListInformation();
        }
    }

    private void CleanList() {
        if (adapter != null) {
            adapter.CleanList();
        } else {
            Log.e("Finals", "FragmentThird的adapter列表为空");
        }
    }

    /**
     * 刷新自身列表
     */
    @FCallback(name = MainVoiceActivity.class)
    public void RefreshListView() {
        if (mList != null) {
            mList.ReloadData();
        }
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.onDestroy();
        }
        // Dismisses the dialog and drops the reference so its listener does not outlive the
        // fragment.
        hideSortDialog();
        StopGetMyOrderList();
        super.onDestroy();
    }

    @FCallback(name = MainVoiceActivity.class)
    public void refreshUnReadOrderMessage() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        // Redraws the rows so unread-message marks are current, then runs any refresh deferred by
        // UpdateMyLists.
        refreshUnReadOrderMessage();
        RefreshData();
        super.onResume();
    }

    @Override
    public void onFirstShow() {
        super.onFirstShow();
        getListInformation();
    }

    /**
     * 命令刷新我的订单列表
     */
    public void UpdateMyLists() {
        isUpdateMyOrder = true;
        // 仅当前界面为主界面时立即刷新
        if (mApplication != null && isPrepared && mApplication.getFActivityLifecycleCallbacks().getCurrentActivity() == mainActivity) {
            getListInformation();
        }
    }

//==========================================排序================================================================

    @Override
    public void onClick(View view) {
        if (view.equals(view_setting)) {
            showSortDialog();
        }
    }

    ThirdSortDialog mSortDialog;

    private void showSortDialog() {
        // The dialog is built once and reused. Each change re-sorts the held data using the chosen
        // state and option types.
        if (mSortDialog == null) {
            mSortDialog = new ThirdSortDialog(mainActivity);
            ThirdSortDialog.OnChangeListener onChangeListener = new ThirdSortDialog.OnChangeListener() {
                @Override
                public void onChange(int stateType, int optionType) {
                    mProcess.startSort(stateType, optionType);
                }
            };
            mSortDialog.setOnChangeListener(onChangeListener);
        }
        mSortDialog.show();
    }

    private void hideSortDialog() {
        if (mSortDialog != null) {
            mSortDialog.dismiss();
        }
        mSortDialog = null;
    }
}
