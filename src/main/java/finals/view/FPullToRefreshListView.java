/*
 * A pull-to-refresh list that fetches and shows report entries for an order. updateData cancels
 * any pending request, starts a NetConnectionGetReportlist request, and on success copies its
 * result into reportList through setData. Success, failure and cancellation all end the refresh
 * animation. myAdapter reads reportList directly, so setData clears and refills that same list
 * instead of replacing it.
 */
package finals.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milanix.beltanex.lib.util.DeviceUtils;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetReportlist;
import com.milanix.beltanex.worker.model.ReportModel;

import java.util.ArrayList;
import java.util.List;

public class FPullToRefreshListView extends PullToRefreshListView {
    Context context;
    List<ReportModel> reportList;

    NetConnectionGetReportlist getReportlist;

    @SuppressWarnings("deprecation")
    public FPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        InitData();
    }

    public BaseAdapter myAdapter = new BaseAdapter() {

        @Override
        public View getView(int position, View v, ViewGroup arg2) {
            // A recycled row is reused only when it carries a tag. Otherwise a fresh row is
            // inflated.
            if (v == null || v.getTag() == null) {
                v = LayoutInflater.from(context).inflate(
                        R.layout.listview_item_report_log, null);
            }
            ReportModel item = (ReportModel) getItem(position);

            TextView state_and_result = (TextView) DeviceUtils.getHolderView(
                    v, R.id.state_and_result);

            StringBuffer reportStr = new StringBuffer();
            String succesString = "【找到】";
            String failsString = "【未找到】";
            // A result of 1 gives the "found" prefix, and any other value gives the "not found"
            // prefix. Utility.setText is given the range 0 to tmpString.length(), so only the
            // prefix gets the 12dp size and color. For example, result 1 styles the first 4
            // characters and the note follows unstyled.
            String tmpString = item.getReportResult() == 1 ? succesString
                    : failsString;
            reportStr.append(tmpString);

            reportStr.append(item.getReportNote());
            int size = (int) context.getResources().getDimension(
                    com.alvirel.chat.R.dimen.content_12dp);
            int color = Color.parseColor("#333333");
            Utility.setText(state_and_result, reportStr.toString(), 0,
                    tmpString.length(), size, color);

            TextView report_time = (TextView) DeviceUtils.getHolderView(v,
                    R.id.report_time);
            report_time.setText("汇报时间： " + item.getReportTime());
            return v;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public Object getItem(int position) {
            return reportList.get(position);
        }

        @Override
        public int getCount() {
            return reportList.size();
        }
    };

    private void InitData() {
        // In the layout editor this returns early, leaving reportList null and no adapter set.
        if (isInEditMode()) return;
        setMode(Mode.PULL_FROM_START);
        setPullToRefreshOverScrollEnabled(false);
        setShowIndicator(false);
        // The list must exist before setAdapter, because getCount and getItem read it.
        reportList = new ArrayList<ReportModel>();
        setAdapter(myAdapter);
    }

    public void updateData(String OrderID) {
        // Stopping the earlier request first keeps a late response from it from overwriting the
        // rows for the new OrderID.
        StopUpdateData();
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onFailure(Object mNetThread, BaseNetConnection.ResponseCode errorCode) {
                onRefreshComplete();
            }

            @Override
            public void onSuccess(Object mNetThread, BaseNetConnection.ResponseCode errorCode) {
                onRefreshComplete();
                // getReportlist is null if StopUpdateData ran in the meantime, and then the result
                // is dropped.
                if (getReportlist == null) return;
                List<ReportModel> list = getReportlist.getList();
                setData(list);
            }

            @Override
            public void onCanceled(Object mNetThread) {
                onRefreshComplete();
            }
        };
        getReportlist = new NetConnectionGetReportlist(getContext(), mCallback);
        getReportlist.PostData(OrderID);
    }

    private void StopUpdateData() {
        if (getReportlist != null) {
            getReportlist.StopThread();
            getReportlist = null;
        }
    }

    /**
     * The owner must call this on teardown so a running request is stopped and its callback
     * released.
     */
    @Override
    public void onDestroy() {
        StopUpdateData();
    }

    public void setData(List<ReportModel> list) {
        reportList.clear();
        // A null or empty result still clears the rows and notifies, so the list shows empty.
        if (list != null && list.size() > 0) reportList.addAll(list);
        myAdapter.notifyDataSetChanged();
    }
}
