package com.milanix.beltanex.worker.activity.voice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvirel.activity.MainVoiceActivity;
import com.alvirel.activity.SpeakOrderActivity;
import com.alvirel.anno.FCallback;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.util.FImageLoader;
import com.ixrivio.FScaleImageView;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.ModeSettingActivity;
import com.milanix.beltanex.worker.activity.ReportOrderActivity;
import com.milanix.beltanex.worker.asyn.net.NetConnectionSmartGrab;
import com.milanix.beltanex.worker.model.OrderModel;
import com.milanix.beltanex.worker.view.CommonSureTipDialog;
import com.milanix.beltanex.worker.view.HelpBuyDialog;
import com.milanix.beltanex.worker.view.NormalTipDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

/**
 * <p>
 * Description:实时播报Dialog
 * </p>
 */
public class RealTimeOrderDialog extends Dialog implements View.OnClickListener {

    private Activity mContext;
    private BaseApplication mApp;
    private OrderModel orderModel;
    NetConnectionSmartGrab connectionSmartGrab;
    private View CloseView;
    private Button btn_grab, btn_jj,
            btn_mode_setting;
    private TextView order_type_bg, txt_order_type; // 单据类型 ,物品类型
    private View icon_order_type;
    private OrderInfoView order_info_ll; // 订单信息
    private OrderMapView order_map_ll;//地图

    /**
     * Bottom tabs: info at index 0, map at index 1.
     */
    private View[] panelViews;// 底部分割
    private HelpBuyDialog mHelpBuyDialog;// 代买物品内容形式
    private NormalTipDialog mYuYueDialog;// 预约单

    View bottom_btn_01; // 普通单按钮
    RealTimeOrderButtonView bottom_btn_02;// 专派单按钮
    View order_detail_top_bg;
    int sendType = 0;
    ViewGroup panel_top;
    View welfare_type, uu_logo, business_type;
    CommonSureTipDialog mCommonSureTipDialog;
    /**
     * True once the large order picture has loaded for the current order.
     */
    boolean isLoadSuccess = false;
    FScaleImageView scaleImageView;
    FImageLoader fImageLoader;
    View btn_report;
    View mpicView;

    public RealTimeOrderDialog(Activity context) {
        super(context, R.style.FDialogFinish);
        setContentView(R.layout.dialog_realtimeorder);
        mContext = context;
        InitWindow();
        InitData();
        InitView();
        // setPanel reads panelViews and the two panels, so it only works after InitView has run.
        // setContentView must also come before any findViewById.
        setPanel(0);
        setCanceledOnTouchOutside(false);
    }

    private void InitWindow() {
        Window mWindow = getWindow();
        // Lets the dialog appear over the lock screen, wake the display and keep it on while an
        // order is shown.
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The window fills the screen instead of using the default dialog size.
        mWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // 设置显示动画
        mWindow.setWindowAnimations(R.style.realtime_dialog_window);
    }

    private void InitData() {
        mApp = Utility.getBaseApplication(mContext);

    }

    private void InitView() {
        CloseView = findViewById(R.id.close);
        CloseView.setOnClickListener(this);
        btn_grab = (Button) findViewById(R.id.btn_grab);
        btn_grab.setOnClickListener(this);
        btn_jj = (Button) findViewById(R.id.btn_jj);
        btn_jj.setOnClickListener(this);
        btn_mode_setting = (Button) findViewById(R.id.btn_mode_setting);
        btn_mode_setting.setOnClickListener(this);
        order_type_bg = (TextView) findViewById(R.id.order_type_bg);
        icon_order_type = findViewById(R.id.icon_order_type);
        txt_order_type = (TextView) findViewById(R.id.txt_order_type);
        order_info_ll = (OrderInfoView) findViewById(R.id.order_info_ll);
        order_info_ll.setOrderDialog(this);
        order_map_ll = (OrderMapView) findViewById(R.id.order_map_ll);
        order_map_ll.setActivity(mContext);
        bottom_btn_01 = findViewById(R.id.bottom_btn_ll);
        bottom_btn_02 = (RealTimeOrderButtonView) findViewById(R.id.bottom_btn_02);
        bottom_btn_02.setmDialog(this);
        panelViews = new View[2];
        panelViews[0] = findViewById(R.id.order_info_btn);
        panelViews[0].setOnClickListener(this);
        panelViews[1] = findViewById(R.id.order_map_btn);
        panelViews[1].setOnClickListener(this);
        order_detail_top_bg = findViewById(R.id.order_detail_top_bg);
        business_type = findViewById(R.id.business_type);
        business_type.setVisibility(View.GONE);
        welfare_type = findViewById(R.id.welfare_type);
        uu_logo = findViewById(R.id.uu_logo);
        panel_top = (ViewGroup) findViewById(R.id.panel_top);
        btn_report=findViewById(R.id.btn_report);
        btn_report.setOnClickListener(this);

    }

    public RealTimeOrderDialog refreshView(OrderModel orderModel,
                                           boolean isShowMap) {
        this.orderModel = orderModel;
        // A null order is still stored, and that is enough to stop show() from displaying the
        // dialog.
        if (this.orderModel != null) {
            UpdataOrderTop(isShowMap);
        }
        // Returns this so the caller can chain show().
        return this;
    }

    private void UpdataOrderTop(boolean isShowMap) {
        if (isShowMap) {
            setPanel(1);
        } else {
            setPanel(0);
        }
        sendType = orderModel.getSendType();
        icon_order_type.setBackgroundResource(OrderModel
                .GetOrderTypeWhiteIcon(sendType));
        StringBuffer sendTypeText = new StringBuffer();
        sendTypeText.append(
                OrderModel.GetOrderTypeName(sendType, orderModel.getIsUUQBuy()
                        , orderModel.getServiceType()));
        // The main order is counted in the total, so a total of 3 shows 2 carried orders.
        if (orderModel.getMultOrderNum() > 1) {
            sendTypeText.append(" - 主单，捎带" + (orderModel.getMultOrderNum() - 1) + "单");
        }
        if (orderModel.getOrderType() == 4) {
            welfare_type.setVisibility(View.VISIBLE);
            uu_logo.setVisibility(View.GONE);
        } else {
            uu_logo.setVisibility(View.VISIBLE);
            welfare_type.setVisibility(View.GONE);
        }
        txt_order_type.setText(sendTypeText.toString());
        // 如果是专派单显示两个按钮
        if ("2".equals(orderModel.getType())
                || "3".equals(orderModel.getType())) {
            btn_jj.setVisibility(View.VISIBLE);
            CloseView.setVisibility(View.INVISIBLE);
            order_detail_top_bg
                    .setBackgroundResource(R.drawable.order_detail_top_zp);
            if ("1".equals(orderModel.getIsSubscribe())) {
                order_type_bg.setText("预约");
            } else {
                order_type_bg.setText("实时");
            }
            order_type_bg
                    .setTextColor(mContext.getResources().getColor(R.color.red_zp));
        } else {
            btn_jj.setVisibility(View.GONE);
            CloseView.setVisibility(View.VISIBLE);
            if ("1".equals(orderModel.getIsSubscribe())) {

                if (orderModel.getLabelType() == 1) {
                    order_detail_top_bg.setBackgroundResource(R.drawable.order_top_spare_bg);
                    order_type_bg.setTextColor(mContext.getResources().getColor(R.color.spare_color));
                } else {
                    order_detail_top_bg
                            .setBackgroundResource(R.drawable.order_detail_top_yy);
                    order_type_bg.setTextColor(mContext.getResources()
                            .getColor(R.color.blue_yy));
                }


                order_type_bg.setText("预约");
            } else {
                if (orderModel.getLabelType() == 1) {
                    order_detail_top_bg.setBackgroundResource(R.drawable.order_top_spare_bg);
                    order_type_bg.setTextColor(mContext.getResources().getColor(R.color.spare_color));
                } else {
                    order_detail_top_bg.setBackgroundResource(R.drawable.order_top_bg);
                    order_type_bg.setTextColor(mContext.getResources().getColor(R.color.orange_ss));
                }

                order_type_bg.setText("实时");
            }
        }
        // This must stay after the type branches above: a welfare order (order type 4) always ends
        // up with the plain top background, whatever those branches chose.
        if (4 == orderModel.getOrderType()) {
            order_detail_top_bg.setBackgroundResource(R.drawable.order_top_bg);
        }
        refreshRobOrderView();

        order_info_ll.refresh(orderModel);
        order_map_ll.refresh(orderModel);
        if (mApp.getBaseUserInfoConfig().getIsInterceptPushOrder() == 1) {
            btn_mode_setting.setVisibility(View.VISIBLE);
        } else {
            btn_mode_setting.setVisibility(View.GONE);
        }

        int IsAllowDriverReportOrder = mApp.getBaseCityConfig().getUserPriceRuleItem().getIsAllowDriverReportOrder();
        // Reporting is offered only when the city allows it, the order is not blacklisted, and the
        // type is not "3".
        if (IsAllowDriverReportOrder == 1 && !mApp.getSpeakOrderUtils().isContainsBlack(orderModel.getOrderID())
                && !orderModel.getType().equals("3")) {
            btn_report.setVisibility(View.VISIBLE);
        } else {
            btn_report.setVisibility(View.GONE);
        }
        // Clears any picture left over from the previous order.
        RestScaleImage();
    }

    private void refreshRobOrderView() {
        if ("2".equals(orderModel.getType())) {
            bottom_btn_01.setVisibility(View.GONE);
            bottom_btn_02.setVisibility(View.VISIBLE);
        } else {
            bottom_btn_01.setVisibility(View.VISIBLE);
            bottom_btn_02.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:// 关闭窗口
                // Closing blacklists the current order first, so it is not broadcast again.
                mApp.getSpeakOrderUtils().AddToBlackList();
                CloseWindow(false);
                break;
            case R.id.order_info_btn:
                setPanel(0);
                break;
            case R.id.order_map_btn:
                setPanel(1);
                break;
            case R.id.btn_mode_setting:// 模式设置
                showCloseTips();
                break;
            case R.id.btn_grab:// 抢单
                grab();
                break;
            case R.id.btn_jj:// 不要
                mApp.getSpeakOrderUtils().refuseGrab(1);
                break;
            case R.id.btn_report:
                goToReport();
                break;
        }
    }

    private void goToReport() {
        Intent intent = new Intent(mContext, ReportOrderActivity.class);
        intent.putExtra("Type", 13);
        intent.putExtra("OrderId", orderModel.getOrderID());
        mContext.startActivity(intent);
    }

    /**
     * <p>
     * Description:打开模式设置
     * </p>
     */
    private void showCloseTips() {
        Intent intent = new Intent(mContext, ModeSettingActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 关闭抢单窗口
     *
     * @param outTime
     */
    @FCallback(name = NormalTipDialog.class)
    public void CloseWindow(boolean outTime) {
        mApp.getSpeakOrderUtils().CloseWindow(outTime);
    }

    protected void grab() {// 普通抢单

        // Voice playback is stopped before any confirmation dialog appears.
        mApp.getSpeakOrderUtils().StopSpeaking();// 停止语音播放

        // Send types 1 and 5 must first be confirmed in the help-buy dialog, which calls startGrab
        // through its FCallback. Reserved orders get their own confirmation. Everything else grabs
        // straight away.
        if (1 == sendType
                || 5 == sendType) {

            showHelpBuyDialog();
        } else if ("1".equals(orderModel.getIsSubscribe())) {// 预约单
            showYuYueDialog();
        } else {
            startGrab();
        }
    }

    @FCallback(name = HelpBuyDialog.class)
    public void startGrab() {
        // Any earlier grab request is stopped first, so at most one request is ever in flight from
        // this dialog.
        StopGrab();
        connectionSmartGrab = new NetConnectionSmartGrab(mContext, new NetConnectionThread.FRequestCallBack() {
            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                // A failure is only reported when the host is SpeakOrderActivity. Any other host
                // drops the failure silently.
                if (mContext instanceof SpeakOrderActivity && connection instanceof NetConnectionSmartGrab) {
                    NetConnectionSmartGrab connectionSmartGrab = (NetConnectionSmartGrab) connection;
                    ((SpeakOrderActivity) mContext).failGrab(mCode.getMessage(), connectionSmartGrab.getRobResult());
                }
            }

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                Utility.sendCloseRedPacketBroadcast(mContext);
                MainVoiceActivity.refreshPacket = true;
            }

            @Override
            public void onCanceled(Object connection) {

            }
        });

        connectionSmartGrab.setOrderModel(orderModel);
        connectionSmartGrab.PostData(orderModel.getOrderID(),
                orderModel.getType(), orderModel.getPointLocation(), orderModel.getServiceType());

    }

    private void StopGrab() {
        if (connectionSmartGrab != null) {
            connectionSmartGrab.StopThread();
            connectionSmartGrab = null;
        }
    }

    private void showHelpBuyDialog() {// 代买物品订单
        if (mHelpBuyDialog == null) {
            mHelpBuyDialog = new HelpBuyDialog(mContext);
        }
        if (!mHelpBuyDialog.isShowing()) {
            String title = "";
            String GoodsMoneyTip = orderModel.getHelpBuyOperationInfo();
            int index = GoodsMoneyTip.indexOf("($)");
            // Only the text after the "($)" marker becomes the title, e.g. "note($)bring change"
            // gives "bring change". With no marker, the whole text is used. Empty text gives an
            // empty title.
            if (index >= 0) {// 订单查看详情里面有 ($) 字符,取之后的字符为提示内容
                title = GoodsMoneyTip.substring(index
                        + "($)".length());
            } else if (!TextUtils.isEmpty(GoodsMoneyTip)) {
                title = GoodsMoneyTip;
            }
            mHelpBuyDialog.setTitle(title);
            mHelpBuyDialog.setDialog(this).show();
        }
    }

    private void showYuYueDialog() {// 预约单正在派单提示
        if (mYuYueDialog == null) {
            mYuYueDialog = new NormalTipDialog(mContext);
            mYuYueDialog
                    .setTipTitle("预约单")
                    .setTitle("抢单后,必须完成订单\n不得以任何理由申诉")
                    .setContent("")
                    .setLeftButton("放弃",
                            mContext.getResources().getColor(R.color.gray_textcolor), null)
                    .setRightButton(
                            "确定",
                            mContext.getResources().getColor(
                                    R.color.comment_text_color),
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The grab starts before this prompt is dismissed. The give-up
                                    // button has no listener and only closes the prompt.
                                    startGrab();
                                    mYuYueDialog.dismiss();
                                }
                            });
        }
        if (!mYuYueDialog.isShowing()) {
            mYuYueDialog.setRealTimeOrderDialog(this);
            mYuYueDialog.show();
            // The 30 countdown restarts on every show, because the dialog is built once and then
            // reused.
            mYuYueDialog.startCountTime(30);
        }
    }

    @Override
    public void dismiss() {
        // The map is torn down before the window goes away. A later refresh then has to rebuild
        // it.
        DestoryOrderMap();
        super.dismiss();
    }

    @Override
    public void show() {
        // The dialog refuses to appear without an order, so refreshView must be called first. The
        // grab button state is refreshed on every show.
        if (orderModel != null && mApp != null) {
            UpdateGrabTime();
            super.show();
        }
    }

    private void DestoryOrderMap() {
        if (order_map_ll != null) {
            order_map_ll.onDestroy();
        }
    }

    /**
     * 底部panel选择index
     *
     * @param selecteIndex
     */
    private void setPanel(int selecteIndex) {
        // Index 0 is the info panel and index 1 is the map, matching the order in panelViews. Any
        // other index only deselects both tabs.
        for (int i = 0; i < panelViews.length; i++) {
            if (selecteIndex == i) {
                panelViews[i].setSelected(true);
            } else {
                panelViews[i].setSelected(false);
            }
        }
        // The panel checks guard against calls after onDestroy, which nulls both panels.
        if (selecteIndex == 0) {
            if (order_info_ll != null) {
                order_info_ll.setVisibility(View.VISIBLE);
            } else {
                Log.e("Finals", "order_info_ll == NULL");
            }
            if (order_map_ll != null) {
                order_map_ll.setVisibility(View.GONE);
            } else {
                Log.e("Finals", "order_map_ll == NULL");
            }
        } else if (selecteIndex == 1) {
            // The picture overlay sits above the panels, so it is hidden before the map is shown.
            HideImagePicOrder();
            if (order_info_ll != null) {
                order_info_ll.setVisibility(View.GONE);
            } else {
                Log.e("Finals", "order_info_ll == NULL");
            }
            if (order_map_ll != null) {
                // 显示地图
                order_map_ll.setVisibility(View.VISIBLE);
                // The map is only updated when it becomes visible.
                order_map_ll.updataOrderMap();
            } else {
                Log.e("Finals", "order_map_ll == NULL");
            }
        }
    }

    public void onDestroy() {
        StopGrab();
        if (order_info_ll != null) {
            order_info_ll.onDestroy();
        }
        // These panels are nulled after they are destroyed; setPanel and the lifecycle methods
        // check for null.
        order_info_ll = null;
        if (order_map_ll != null) {
            order_map_ll.onDestroy();
        }
        order_map_ll = null;
        if (mCommonSureTipDialog != null) {
            mCommonSureTipDialog.dismiss();
        }
        mCommonSureTipDialog = null;
        if(fImageLoader!=null){
            fImageLoader.onDestroy();
            fImageLoader=null;
        }
    }

    public boolean isShow() {
        return isShowing();
    }

    @Override
    public void onBackPressed() {// 拦截系统返回键
        if (orderModel != null) {
            if ("2".equals(orderModel.getType())) {// 专派单
                if (mCommonSureTipDialog == null) {
                    mCommonSureTipDialog = new CommonSureTipDialog(mContext);
                    mCommonSureTipDialog.setTitle("提醒", false);
                    mCommonSureTipDialog.setContent("拒绝此订单，将会扣除您一定的订单响应率");
                    mCommonSureTipDialog
                            .setSureOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    mApp.getSpeakOrderUtils().refuseGrab(1);
                                    if (mCommonSureTipDialog != null)
                                        mCommonSureTipDialog.dismiss();
                                }
                            });
                }
                // If showing the confirmation throws, the order is refused at once, so the worker
                // never stays stuck on this order without a way out.
                try {
                    mCommonSureTipDialog.show();
                } catch (Exception e) {
                    mCommonSureTipDialog = null;
                    e.printStackTrace();
                    mApp.getSpeakOrderUtils().refuseGrab(1);
                }
                // Returning here keeps the dialog open for a dedicated order (type "2"); only the
                // confirm button refuses it.
                return;
            } else {
                // Other order types are blacklisted before closing, so the same order is not
                // broadcast again. With no order set, the dialog just closes.
                mApp.getSpeakOrderUtils().AddToBlackList();
            }
        }
        super.onBackPressed();
        mApp.getSpeakOrderUtils().dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        // An exception from window attach or detach is reported to analytics and swallowed, so it
        // does not crash the host.
        try {
            super.onAttachedToWindow();
        } catch (Exception e) {
            if (mContext != null) {
                MobclickAgent.reportError(mContext, e);
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (Exception e) {
            if (mContext != null) {
                MobclickAgent.reportError(mContext, e);
            }
            e.printStackTrace();
        }
    }

    public void onPause() {
        if (order_map_ll != null) {
            order_map_ll.onPause();
        }
    }

    public void onResume() {
        if (order_map_ll != null) {
            order_map_ll.onResume();
        }
    }

    public void ShowImagePicOrder() {
        HideImagePicOrder();
        if (mpicView == null) {
            // The overlay is inflated and added to panel_top only once. Tapping anywhere on it
            // hides it.
            mpicView = LayoutInflater.from(mContext).inflate(
                    R.layout.dialog_pic_order_panel, null);
            scaleImageView = (FScaleImageView) mpicView
                    .findViewById(R.id.order_scale_img);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HideImagePicOrder();
                }
            };
            mpicView.setOnClickListener(clickListener);
            scaleImageView.setOnClickListener(clickListener);
            if (panel_top != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                panel_top.addView(mpicView, params);
            }

        }
        panel_top.setVisibility(View.VISIBLE);
        // Once a load succeeds, later opens reuse the bitmap already shown. RestScaleImage clears
        // this flag when a new order arrives.
        if (!isLoadSuccess) {

            if (fImageLoader == null) {
                fImageLoader = new FImageLoader(mContext);
            }

            if (orderModel != null) {
                // The full-size picture is requested instead of the thumbnail, e.g. "a_small.jpg"
                // becomes "a_big.jpg". Every "_small" in the URL is replaced.
                String url = orderModel.getPhotoOrderImgUrl().replace(
                        "_small",
                        "_big");
                if (scaleImageView != null) {
                    final OrderModel loadOrder = orderModel;
                    FImageLoader.BitmapLoadCallBack loadCallBack = new FImageLoader.BitmapLoadCallBack() {
                        @Override
                        public void onLoadStarted(View container, String uri) {

                        }

                        @Override
                        public void onLoadCompleted(View container, String uri, Bitmap bitmap) {
                            if (loadOrder != orderModel) {
                                return;
                            }
                            isLoadSuccess = true;
                            try {
                                scaleImageView.setVisibility(View.VISIBLE);
                                scaleImageView.setImageBitmap(bitmap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoadFailed(View container, String uri, Drawable drawable) {
                            Utility.toastGolbalMsg(mContext, "加载图片失败");
                        }
                    };
                    if (fImageLoader != null) {
                        fImageLoader.display(scaleImageView, url, loadCallBack);
                    }

                }

            }
        }

    }

    public void HideImagePicOrder() {
        if (panel_top != null) {
            // INVISIBLE rather than GONE, so panel_top keeps its place in the layout.
            panel_top.setVisibility(View.INVISIBLE);
        }
    }

    private void RestScaleImage() {
        HideImagePicOrder();
        isLoadSuccess = false;
        if (scaleImageView != null) {
            scaleImageView.setVisibility(View.INVISIBLE);
            try {
                // Resets to a white placeholder with no zoom, ready for the next order's picture.
                scaleImageView.setImageResource(R.color.white);
                scaleImageView.resetZoom();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void UpdateGrabTime() {// 更新专属时间
        int time = mApp.getSpeakOrderUtils().getTime();
        // School drivers never wait, so the button is enabled immediately.
        if (mApp.getBaseAppConfig().getIsSchoolDriver() == 1)
            time = 0;
        // Zero enables the button with no label. A positive value disables it and shows the
        // number. A negative value leaves the button as it was.
        if (time == 0) {
            btn_grab.setEnabled(true);
            btn_grab.setText("");
        } else if (time > 0) {
            btn_grab.setEnabled(false);
            btn_grab.setText("" + time);
        }
    }
}
