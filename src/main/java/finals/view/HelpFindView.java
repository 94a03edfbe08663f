/*
 * A LinearLayout panel for one order. It shows the order's report history in a pull-to-refresh
 * list and lets the user write a new report, mark it success or fail, and submit it. The step
 * field switches between list mode (0) and editor mode (any other value). setOrderModel must
 * supply an order before refresh or submit do any work. Submissions go through one
 * NetConnectionOperateOrder held in a field: starting a new one stops the old one, onDestroy stops
 * it, and its results are passed to the hosting activity according to the activity's type.
 */
package finals.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavia.worker.activity.FgbIndentInformationActivity;
import com.alvirel.anno.FCallback;
import com.milanix.beltanex.lib.util.DeviceUtils;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.WaitLineActivity;
import com.milanix.beltanex.worker.activity.fragment.WaitLineStart;
import com.milanix.beltanex.worker.asyn.net.NetConnectionOperateOrder;
import com.milanix.beltanex.worker.model.OrderModel;
import com.milanix.beltanex.worker.req.OperateReq;

public class HelpFindView extends LinearLayout implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<ListView> {
    Context context;
    /**
     * 0 means the report list is showing; any other value means the editor is showing. canBack
     * reads it.
     */
    int step = 0;

    private View report;
    private FPullToRefreshListView reportListView;
    private View report_list_part;

    private View report_edit_part;
    private View submit;
    private EditText submit_content;

    private View success;
    private View fail;

    OrderModel mOrderModel;
    View view_result_tip;
    TextView tv_report_tip;

    public HelpFindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
    }

    private void InitView(Context context) {
        // In the layout editor nothing is inflated and every view field stays null, which is why
        // setStep, InitEditView and ChangeSelect null-check their views.
        if (!isInEditMode()) {
            this.context = context;
            // Inflated without a parent, then attached below by addView with this layout's default
            // params.
            View rootView = LayoutInflater.from(context).inflate(
                    R.layout.fragment_report_log, null);
            report = rootView.findViewById(R.id.report);
            report.setOnClickListener(this);
            reportListView = (FPullToRefreshListView) rootView
                    .findViewById(R.id.report_list);
            reportListView.setOnRefreshListener(this);

            report_list_part = rootView.findViewById(R.id.report_list_part);
            report_edit_part = rootView.findViewById(R.id.report_edit_part);

            submit = rootView.findViewById(R.id.submit);
            submit.setOnClickListener(this);
            success = rootView.findViewById(R.id.success);
            success.setOnClickListener(this);
            fail = rootView.findViewById(R.id.fail);
            fail.setOnClickListener(this);
            submit_content = (EditText) rootView
                    .findViewById(R.id.submit_content);
            view_result_tip = rootView.findViewById(R.id.view_result_tip);
            tv_report_tip = (TextView) rootView.findViewById(R.id.tv_report_tip);
            // Runs before addView, so the panel first appears in list mode with success
            // preselected and an empty text box.
            setStep(0);
            addView(rootView);
        }
    }

    /**
     * A null order is ignored and the previous order is kept. The tip row is shown only when the
     * special note is non-empty, and the list is reloaded for the new order ID.
     */
    public void setOrderModel(OrderModel mOrderModel) {
        if (mOrderModel != null) {
            this.mOrderModel = mOrderModel;
            if (!TextUtils.isEmpty(mOrderModel.getSpecialNote())){
                view_result_tip.setVisibility(View.VISIBLE);
                tv_report_tip.setText(mOrderModel.getSpecialNote());
            }else{
                view_result_tip.setVisibility(View.GONE);
            }
            reportListView.updateData(mOrderModel.getOrderID());
        }
    }

    /**
     * Returns true only in list mode, so while the editor is open the caller learns that this
     * panel is still in use.
     */
    public boolean canBack() {
        return step == 0;
    }

    @Override
    public void onClick(View v) {
        // ChangeSelect takes 0 for the success button and 1 for the fail button, so the two always
        // act as a pair.
        if (v.equals(report)) {
            setStep(1);
        } else if (v.equals(submit)) {
            submitContent();
        } else if (v.equals(success)) {
            ChangeSelect(0);
        } else if (v.equals(fail)) {
            ChangeSelect(1);
        }
    }

    /**
     * Checks run in this order: trimmed text, then network, then order. Empty text therefore shows
     * its toast even when offline, and a missing order returns silently. The panel stays in editor
     * mode here; submitSuccess switches it back.
     */
    private void submitContent() {
        String content = submit_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Utility.toastGolbalMsg(context, "汇报内容不能为空");
            return;
        }
        if (!DeviceUtils.isHasNetWork(context)) {
            Utility.toastGolbalMsg(context,
                    context.getResources().getString(R.string.app_nonetwork));
            return;
        }
        if (mOrderModel != null) {
            OperateReq req = new OperateReq(mOrderModel.getOrderID(),
                    2, "",
                    mOrderModel.getState(), 1);
            req.setNote(content);
            // The success/fail selection becomes isOK 1 or 0. Because InitEditView preselects
            // success, a user who never touches the buttons sends 1.
            if (success.isSelected()) {
                req.setIsOK(1);
            } else {
                req.setIsOK(0);
            }
            StartOperateOrder(req, mOrderModel);
        }
    }

    /**
     * With no order there is nothing to load, so the refresh is ended at once and the pull
     * indicator does not stay active.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (mOrderModel != null && reportListView != null){
            reportListView.updateData(mOrderModel.getOrderID());
        } else if (reportListView != null) {
            reportListView.onRefreshComplete();
        }
    }

    /**
     * Every return to step 0 also runs InitEditView, so a draft left in the editor is cleared and
     * success is selected again.
     */
    private void setStep(int step) {
        this.step = step;
        if (step == 0) {//查看汇报记录
            if (report_list_part != null) {
                report_list_part.setVisibility(View.VISIBLE);
            }
            if (report_edit_part != null) {
                report_edit_part.setVisibility(View.GONE);
            }
            InitEditView();
        } else {//汇报
            if (report_edit_part != null) {
                report_edit_part.setVisibility(View.VISIBLE);
            }
            if (report_list_part != null) {
                report_list_part.setVisibility(View.GONE);
            }
        }
    }

    private void InitEditView() {
        this.ChangeSelect(0);
        if (submit_content != null) {
            submit_content.setText("");
        }
    }

    /**
     * 0 selects success and any other value selects fail; afterwards exactly one of the two views
     * is selected.
     */
    private void ChangeSelect(int state) {
        if (state == 0) {
            if (success != null) {
                success.setSelected(true);
            }
            if (fail != null) {
                fail.setSelected(false);
            }
        } else {
            if (success != null) {
                success.setSelected(false);
            }
            if (fail != null) {
                fail.setSelected(true);
            }
        }
    }

    /**
     * Goes back to list mode, which also clears the editor, then reloads the list through
     * onRefresh so the new report can appear.
     */
    @FCallback(name = WaitLineStart.class)
    public void submitSuccess(){
        setStep(0);
        onRefresh(reportListView);
    }

    /**
     * Cancels any post still in flight before the list is torn down.
     */
    public void onDestroy() {
        StopOperateOrder();
        if (reportListView != null) {
            reportListView.onDestroy();
        }
    }

    // <editor-fold defaultstate="collapsed" desc="上传操作记录">
    NetConnectionOperateOrder connectionOperateOrder;

    /**
     * Stopping first keeps at most one post in flight. Because the callbacks read the
     * connectionOperateOrder field, they always see the current connection.
     */
    private void StartOperateOrder(OperateReq req, OrderModel orderModel) {
        StopOperateOrder();
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                // Failure codes are matched as they stand. For -11 the callback only calls
                // operate() on a live FgbIndentInformationActivity and otherwise does nothing, not
                // even a toast. For -3007000 it shows the distance dialog on either host activity
                // type. For -3007 it calls again() on FgbIndentInformationActivity and otherwise
                // shows a toast. Every other code shows a toast with the message.
                if (mCode.getCode() == -11) {
                    // The isFinishing check keeps calls away from an activity that is already
                    // closing.
                    if (context instanceof FgbIndentInformationActivity && !((Activity) context).isFinishing()) {//发单页面的网络错误需要特殊处理
                        ((FgbIndentInformationActivity) context).operate();
                    }
                } else if (mCode.getCode() == -3007000) {
                    // The field is null once StopOperateOrder has run, and then no dialog is
                    // shown.
                    if (connectionOperateOrder != null) {
                        if (context instanceof FgbIndentInformationActivity && !((Activity) context).isFinishing()) {
                            ((FgbIndentInformationActivity) context).ShowDistanceErrorDialog(mCode.getMessage(), connectionOperateOrder.getState());
                        } else if (context instanceof WaitLineActivity && !((Activity) context).isFinishing()) {
                            ((WaitLineActivity) context).ShowDistanceErrorDialog(mCode.getMessage(), connectionOperateOrder.getState());
                        }
                    }
                } else if (mCode.getCode() == -3007) {
                    if (context instanceof FgbIndentInformationActivity && !((Activity) context).isFinishing()) {
                        ((FgbIndentInformationActivity) context).again();
                    } else {
                        Utility.toastGolbalMsg(context, mCode.getMessage());
                    }
                } else {
                    Utility.toastGolbalMsg(context, mCode.getMessage());
                }
            }

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                // Results such as rewards, state and model are read from the connection object.
                // For any other host activity nothing happens, and this view does not change its
                // own step here.
                if (connectionOperateOrder != null) {
                    if (context instanceof FgbIndentInformationActivity && !((Activity) context).isFinishing()) {//发单页面的网络成功需要特殊处理
                        ((FgbIndentInformationActivity) context).operateSuccess(connectionOperateOrder.getRewards(), connectionOperateOrder.getState());
                    } else if (context instanceof WaitLineActivity && !((Activity) context).isFinishing()) {
                        ((WaitLineActivity) context).showWaitLineDialog(connectionOperateOrder.getModel());
                    }
                }
            }

            @Override
            public void onCanceled(Object connection) {
            }
        };
        // The connection is stored before PostData starts, so it is already set when a callback
        // runs.
        connectionOperateOrder = new NetConnectionOperateOrder(context, mCallback);
        connectionOperateOrder.PostData(req, orderModel);
    }

    /**
     * Nulling the field makes the callbacks' null checks skip work for a stopped connection.
     */
    private void StopOperateOrder() {
        if (connectionOperateOrder != null) {
            connectionOperateOrder.StopThread();
            connectionOperateOrder = null;
        }
    }// </editor-fold>
}
