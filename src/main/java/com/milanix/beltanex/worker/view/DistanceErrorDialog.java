/*
 * Asks the user to confirm an order operation after a distance warning and, once confirmed, sends
 * that operation to the server. InitData stores the order and target state and splits the tip text
 * into up to three lines for the title, subtitle and info views. The sure button then builds an
 * OperateReq and posts it through NetConnectionOperateOrder, while cancel only dismisses. Results
 * are routed back by checking which activity type the context is and whether it is finishing.
 * onDestroy, like each new request, stops any request still running.
 */
package com.milanix.beltanex.worker.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.veltavia.worker.activity.FgbIndentInformationActivity;
import com.veltavia.worker.activity.QuickIndentInformationActivity;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.WaitLineActivity;
import com.milanix.beltanex.worker.asyn.net.NetConnectionOperateOrder;
import com.milanix.beltanex.worker.model.OrderModel;
import com.milanix.beltanex.worker.req.OperateReq;

/**
 * 配送时收件地址与骑士当前定位相差过远的提示框，确定后再操作订单
 */

public class DistanceErrorDialog extends Dialog implements View.OnClickListener {
    Context mContext;
    TextView titleTextView;
    TextView subTitleTextView;
    TextView infoTextView;
    View cancel;
    View sureView;

    /**
     * Stays null until InitData runs, so InitData must be called before the sure button can be
     * tapped.
     */
    OrderModel orderModel = null;
    /**
     * Target state for the operation, sent in the request.
     */
    int state;

    /**
     * Holds the single in-flight request; StopOperateOrder clears it and the callbacks check it.
     */
    NetConnectionOperateOrder connectionOperateOrder;

    public DistanceErrorDialog(Context context) {
        super(context, R.style.FDialog);
        mContext = context;
        this.setContentView(R.layout.black_man_dialog);
        InitWindow();
        InitView();
    }

    private void InitWindow() {
        Window mWindow = this.getWindow();
        WindowManager.LayoutParams layoutParams =
                mWindow.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        layoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        // Tapping outside the dialog closes it without sending anything.
        this.setCanceledOnTouchOutside(true);
    }

    private void InitView() {
        titleTextView = (TextView) findViewById(R.id.title);
        subTitleTextView = (TextView) findViewById(R.id.sub_title);
        infoTextView = (TextView) findViewById(R.id.info);
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        sureView = findViewById(R.id.sure);
        sureView.setOnClickListener(this);
    }

    public void InitData(OrderModel model, String tips, int state){
        orderModel = model;
        this.state = state;
        String[] data;
        try {
            // Splits on \n or \r\n, so "A\r\nB\nC" gives title A, subtitle B and info C; further
            // lines are ignored, and split drops trailing empty lines. A null tips throws here and
            // falls back to three null entries, which hides all three views.
            data = tips.split("\\r?\\n");
        } catch (Exception e) {
            e.printStackTrace();
            data = new String[3];
        }

        if (data != null) {

            String titleString = "";
            if (data.length > 0)
                titleString = data[0];

            if (titleTextView != null)
                if (!TextUtils.isEmpty(titleString)) {
                    titleTextView.setVisibility(View.VISIBLE);
                    titleTextView.setText(titleString);
                } else {
                    titleTextView.setVisibility(View.GONE);
                }

            String subString = "";
            if (data.length > 1)
                subString = data[1];

            if (subTitleTextView != null)
                if (!TextUtils.isEmpty(subString)) {
                    subTitleTextView.setVisibility(View.VISIBLE);
                    // The line, the count Utility.getCount returns for the brace markers, a small
                    // pixel size and the serviceNumber color are passed to Utility.setFgbNewText.
                    int count = Utility.getCount(subString, "{", "}");
                    final int sizePX = mContext.getResources().getDimensionPixelSize(R.dimen.content_text_small);
                    Utility.setFgbNewText(mContext,subTitleTextView, subString, count,
                            sizePX, R.color.serviceNumber, 0);
                } else {
                    subTitleTextView.setVisibility(View.GONE);
                }

            String infString = "";
            if (data.length > 2)
                infString = data[2];

            if (infoTextView != null)
                if (!TextUtils.isEmpty(infString)) {
                    infoTextView.setVisibility(View.VISIBLE);
                    int count = Utility.getCount(infString, "{", "}");
                    // Same as the subtitle, but with the smaller text dimension.
                    final int sizePX = mContext.getResources().getDimensionPixelSize(R.dimen.content_text_smaller);
                    Utility.setFgbNewText(mContext,infoTextView, infString, count,
                            sizePX, R.color.serviceNumber, 0);
                } else {
                    infoTextView.setVisibility(View.GONE);
                }
        }
    }

    @Override
    public void onClick(View view) {
        if(view.equals(cancel)){
            dismiss();
        }else if(view.equals(sureView)){
            // Sends the order id, the target state from InitData, an empty string, the order's
            // current state and 2. The dialog is dismissed right away; the request keeps running
            // and reports back through mContext rather than the dialog.
            OperateReq req = new OperateReq(orderModel.getOrderID(),
                    state, "", orderModel.getState(), 2);
            StartOperateOrder(req);
            dismiss();
        }
    }

    /**
     * 开始操作
     */
    private void StartOperateOrder(OperateReq req) {
        // Stopping the previous request first keeps at most one request per dialog.
        StopOperateOrder();

        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onSuccess(Object obj, BaseNetConnection.ResponseCode mCode) {
                // If onDestroy has cleared the field, the result is dropped. Otherwise the context
                // type picks the handler: FgbIndentInformationActivity gets the rewards and state,
                // WaitLineActivity gets the returned model, and QuickIndentInformationActivity
                // gets a bare operateSuccess call. A finishing activity or any other context gets
                // nothing.
                if (connectionOperateOrder != null) {
                    if (mContext instanceof FgbIndentInformationActivity && !((Activity) mContext).isFinishing()) {
                        ((FgbIndentInformationActivity) mContext).operateSuccess(connectionOperateOrder.getRewards(), connectionOperateOrder.getState());
                    } else if (mContext instanceof WaitLineActivity && !((Activity) mContext).isFinishing()) {
                        ((WaitLineActivity) mContext).showWaitLineDialog(connectionOperateOrder.getModel());
                    } else if(mContext instanceof QuickIndentInformationActivity && !((Activity) mContext).isFinishing()){
                        ((QuickIndentInformationActivity) mContext).operateSuccess();
                    }
                }

            }

            @SuppressWarnings("deprecation")
            @Override
            public void onFailure(Object obj, BaseNetConnection.ResponseCode mCode) {
                // Each code has its own handler. -11 calls operate on FgbIndentInformationActivity
                // only. -3007 calls again there, or otherwise toasts the message. -3007000 asks
                // FgbIndentInformationActivity or WaitLineActivity to show this kind of dialog
                // again with the server message and state, and does nothing on other contexts or
                // after onDestroy. Any other code toasts the message.
                if (mCode.getCode() == -11) {
                    if (mContext instanceof FgbIndentInformationActivity && !((Activity) mContext).isFinishing()) {
                        ((FgbIndentInformationActivity) mContext).operate();
                    }
                } else if (mCode.getCode() == -3007) {
                    if (mContext instanceof FgbIndentInformationActivity && !((Activity) mContext).isFinishing()) {
                        ((FgbIndentInformationActivity) mContext).again();
                    }
                    else
                        Utility.toastGolbalMsg(mContext, mCode.getMessage());
                } else if (mCode.getCode() == -3007000) {
                    if (connectionOperateOrder != null) {
                        if (mContext instanceof FgbIndentInformationActivity && !((Activity) mContext).isFinishing()) {
                            ((FgbIndentInformationActivity) mContext).ShowDistanceErrorDialog(mCode.getMessage(),
                                    connectionOperateOrder.getState());
                        } else if (mContext instanceof WaitLineActivity && !((Activity) mContext).isFinishing()) {
                            ((WaitLineActivity) mContext).ShowDistanceErrorDialog(mCode.getMessage(),
                                    connectionOperateOrder.getState());
                        }
                    }

                } else {
                    Utility.toastGolbalMsg(mContext, mCode.getMessage());
                }
            }

            @Override
            public void onCanceled(Object obj) {
            }
        };

        // The callbacks read rewards, state and model back from this field, so it must refer to
        // the request being posted.
        connectionOperateOrder = new NetConnectionOperateOrder(mContext, mCallback);
        connectionOperateOrder.PostData(req, orderModel);
    }

    private void StopOperateOrder() {
        if (connectionOperateOrder != null) {
            connectionOperateOrder.StopThread();
            connectionOperateOrder = null;
        }
    }

    /**
     * Stops any pending request; a success that still arrives is then ignored because the field is
     * null.
     */
    public void onDestroy() {
        StopOperateOrder();
    }
}
