/*
 * Lets the user choose which pickup or delivery addresses incoming orders are filtered by, and
 * hands the chosen address ids back to the caller. onCreate builds the views from the "type"
 * extra, then fetches the grouped address list over the network and gives it to the adapter. A "no
 * filter" toggle and the per-address picks share state: picking an address turns the toggle off,
 * and flipping the toggle or pressing cancel resets the adapter's list. On commit the picked ids
 * are joined with "$" into the "selectId" result extra, or left empty when the toggle is on.
 */
package com.milanix.beltanex.worker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvirel.activity.MainVoiceActivity;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.adapter.OrderFiltrateAdapter;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetFiltrate;
import com.milanix.beltanex.worker.bean.FiltrateBean;
import com.milanix.beltanex.worker.view.FiltrateChildView;

import finals.AppBar;

import java.util.List;

/**
 * 接单页面 筛选
 */
public class OrderFiltrateActivity extends BaseActivity implements
        View.OnClickListener {
    private Context mContext;
    private AppBar mAppBar;
    private TextView tv_no_filtrate;
    private View tv_cancel;
    private View tv_commit;
    private ListView lv_filtrate;
    private OrderFiltrateAdapter adapter;
    // 网络请求 获取筛选的地址
    NetConnectionGetFiltrate connectionGetFiltrate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_filtrate_activity);
        mContext = this;
        InitView();
        InitData();
    }

    /**
     * 初始化View
     */
    private void InitView() {
        // Defaults to 1 when the caller passes no "type". Here 1 gives the pickup title and any
        // other value the delivery title, but the starting no-filter check below only recognises 1
        // and 2.
        int type = getIntent().getIntExtra("type", 1);
        mAppBar = (AppBar) findViewById(R.id.app_bar);
        if (type == 1) {
            mAppBar.setTitle("取货地筛选");
        } else {
            mAppBar.setTitle("收货地筛选");
        }
        AppBar.onHeadViewClickListener listener = new AppBar.onHeadViewClickListener() {

            @Override
            public void onHeadViewClicked(int direction, View view) {
                // Only a head-view click with direction 0 closes the screen; other directions are
                // ignored.
                if (direction == 0) {
                    finish();
                }
            }
        };
        mAppBar.setOnHeadViewClickListener(listener);

        tv_no_filtrate = (TextView) findViewById(R.id.tv_no_filtrate);
        tv_no_filtrate.setOnClickListener(this);

        // Starts with "no filter" highlighted when the stored filter id for this type on
        // MainVoiceActivity is null or empty, meaning nothing was chosen before.
        if ((type == 1 && TextUtils.isEmpty(MainVoiceActivity.TakeFiltrateId))
                || (type == 2 && TextUtils.isEmpty(MainVoiceActivity.ReceiveFiltrateId))) {
            setNoFiltrateSelect(true);
        }

        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_commit = findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(this);

        lv_filtrate = (ListView) findViewById(R.id.lv_filtrate);
        // onMyClickListener is already non-null here, because field initializers run when the
        // object is built, before onCreate.
        adapter = new OrderFiltrateAdapter(mContext, lv_filtrate,
                onMyClickListener, type);
        lv_filtrate.setAdapter(adapter);
    }

    /**
     * 初始化数据
     */
    private void InitData() {
        StartGetFiltrate();
    }

    /**
     * 开始请求筛选的地址
     */
    private void StartGetFiltrate() {
        // Cancels any earlier request first, so only one fetch is running at a time.
        StopGetFiltrate();
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                // The field is null after StopGetFiltrate, as in onDestroy, so a late success
                // leaves the adapter alone.
                if (connectionGetFiltrate != null) {
                    adapter.setBeanList(connectionGetFiltrate.getListData());
                }
            }

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                // On failure only a toast with the response message is shown, and the list keeps
                // whatever it held.
                Utility.toastGolbalMsg(mContext, mCode.getMessage());
            }

            @Override
            public void onCanceled(Object connection) {
            }
        };
        // Assigned before PostData so the success callback can read the parsed list from this same
        // object.
        connectionGetFiltrate = new NetConnectionGetFiltrate(mContext, mCallback);
        connectionGetFiltrate.PostData();
    }

    /**
     * 取消筛选地址请求
     */
    private void StopGetFiltrate() {
        if (connectionGetFiltrate != null) {
            connectionGetFiltrate.StopThread();
            connectionGetFiltrate = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(tv_no_filtrate)) {
            // Flips the toggle, then resets the adapter's list whichever way it flipped.
            setNoFiltrateSelect(tv_no_filtrate.isSelected() ? false : true);
            adapter.resetList();
        } else if (v.equals(tv_cancel)) {
            // Cancel does not close the screen; it only restores the no-filter state.
            setNoFiltrateSelect(true);
            adapter.resetList();
        } else if (v.equals(tv_commit)) {
            Intent intent = new Intent();
            intent.putExtra("selectId",
                    getSelectFiltrateId(adapter.getList()));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void setNoFiltrateSelect(boolean flag) {
        tv_no_filtrate.setSelected(flag);
        if (flag) {
            tv_no_filtrate.setTextColor(getResources().getColor(
                    R.color.color_ff8b03));
        } else {
            tv_no_filtrate.setTextColor(getResources().getColor(
                    R.color.color_1a1a1a));
        }
    }

    /**
     * Builds the result by walking every group and its address list, skipping null groups, null
     * lists and null entries, and appending the id of each selected address followed by "$".
     * Returns "" when no-filter is highlighted or nothing is picked. Example: ids 12 and 40
     * selected gives "12$40$", which is trimmed to "12$40".
     */
    private String getSelectFiltrateId(List<FiltrateBean> mList) {
        String selectId = "";
        if (!tv_no_filtrate.isSelected()) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i) != null
                        && mList.get(i).getGroupAddressList() != null) {
                    List<FiltrateBean.GroupAddressListBean> list = mList.get(i)
                            .getGroupAddressList();
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j) != null && list.get(j).isSelect()) {
                            selectId += list.get(j).getAddressId() + "$";
                        }
                    }
                }
            }
            // Guards the trim, since an empty string would make substring(0, -1) throw.
            if (selectId.length() > 0) {
                // 去除最后的$字符
                selectId = selectId.substring(0, selectId.length() - 1);
            }
        }
        return selectId;
    }

    /**
     * 点击事件监听
     */
    FiltrateChildView.OnMyClickListener onMyClickListener = new FiltrateChildView.OnMyClickListener() {

        @Override
        public void onClick(int position, boolean flag) {
            // Picking an address (flag true) switches no-filter off; unpicking one never switches
            // it back on.
            if (tv_no_filtrate != null && tv_no_filtrate.isSelected() && flag) {
                setNoFiltrateSelect(false);
            }
            // position indexes a group in the adapter's list, and selectNum counts how many of
            // that group's addresses are picked, going up by 1 on a pick and down by 1 on an
            // unpick.
            if (adapter.getList() != null && adapter.getList().get(position) != null) {
                FiltrateBean bean = adapter.getList().get(position);
                if (flag) {
                    bean.setSelectNum(bean.getSelectNum() + 1);
                } else {
                    bean.setSelectNum(bean.getSelectNum() - 1);
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Stops the request before teardown so its callback no longer updates this screen.
        StopGetFiltrate();
        super.onDestroy();
    }
}
