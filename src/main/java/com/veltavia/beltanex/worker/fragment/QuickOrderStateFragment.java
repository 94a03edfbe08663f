/*
 * Shows the details of one order inside its host activity and forwards the driver's actions on it
 * to that activity, to network requests, to dialogs and to navigation. The host fetches the order;
 * pull-to-refresh asks it to fetch again, and the host hands the result to RefreshData.
 * RefreshData passes the model to the four child views and maps the order state onto mType or onto
 * the cancelled panel. Three of the child views receive this fragment so they can call its public
 * actions. Each of the two requests, operate-order and take-distance check, is held in one field,
 * stopped before it is replaced and stopped again in onDestroy.
 */
package com.veltavia.beltanex.worker.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.veltavia.worker.activity.QuickIndentInformationActivity;
import com.alvirel.dialog.BaseDialog;
import com.alvirel.dialog.CommonDialog;
import com.alvirel.dialog.ShowChoseCallDialog;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.NavLocationUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.acom.LocationBean;
import com.milanix.beltanex.worker.asyn.net.NetConnectionOperateOrder;
import com.milanix.beltanex.worker.asyn.net.NetconnecitonTakeDistanceCheck;
import com.milanix.beltanex.worker.model.OrderModel;
import com.milanix.beltanex.worker.req.OperateReq;
import com.milanix.beltanex.worker.view.QuickOrderEndAddrView;
import com.milanix.beltanex.worker.view.QuickOrderInfoView;
import com.milanix.beltanex.worker.view.QuickOrderPhotoNoteView;
import com.milanix.beltanex.worker.view.QuickOrderStartAddrView;

import finals.view.DialogNavNew;
import finals.view.FSwipeRefreshLayout;

import java.util.List;

/**
 * 订单信息
 */
public class QuickOrderStateFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set by casting the host in onCreate, so hosting this fragment in any other activity throws
     * ClassCastException there.
     */
    QuickIndentInformationActivity mActivity;
    /**
     * Set from the order state by ChangeType and kept across instance-state saves; a state
     * ChangeType does not list leaves it unchanged.
     */
    public int mType;
    /**
     * The last model given to RefreshData; it stays null until the first non-null refresh, and
     * several actions read it without a null check.
     */
    OrderModel mOrderModel;
    View rootView;
    FSwipeRefreshLayout refresh_view_layout;
    QuickOrderInfoView order_info_view;
    QuickOrderStartAddrView order_start_addr_view;
    QuickOrderEndAddrView order_end_addr_view;
    QuickOrderPhotoNoteView order_photo_view;
    View fail_layout;
    View get_detail_fail;
    TextView indent_cancel_text;
    FImageLoader fImageLoader;
    NetConnectionOperateOrder mOperateOrder;
    CommonDialog marketDetailDialog;
    ShowChoseCallDialog mChoseCallDialog;
    View indent_cancel_layout;
    private CommonDialog mDistanceCheckDialog;
    NetconnecitonTakeDistanceCheck connectionTakeDistanceCheck;
    private DialogNavNew mDialogNav;
    private BaseApplication mApp;
    private NavLocationUtils mNavLocationUtils = null;
    /**
     * Written by ShowNavigationDialog before the dialog opens, because the listener's callbacks
     * read it later: 2 routes to the destination, any other value to the pickup point.
     */
    int navLocationType;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only mType is persisted; the order model is not, so after recreation it is null until
        // the host calls RefreshData again.
        try {
            if (outState != null){
                outState.putInt("mType",mType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // This runs after onCreateView, so the restored mType holds until the next RefreshData
        // passes through ChangeType.
        try {
            if (savedInstanceState != null){
                mType = savedInstanceState.getInt("mType");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (QuickIndentInformationActivity) getActivity();
        mApp = Utility.getBaseApplication(mActivity);
        fImageLoader = new FImageLoader(mActivity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field and InitView runs only once, so child views and
        // their listeners survive view recreation.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_quick_order, container, false);
            InitView();
        }
        // A reused rootView may still be attached to its previous container, and adding it again
        // would throw IllegalStateException. removeAllViews detaches every child of that parent,
        // not just this view.
        ViewParent parent = rootView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeAllViews();
        }
        return rootView;
    }

    /**
     * Looks up the views by id in the layout inflated above and gives the start, end and photo
     * views this fragment as a back-reference.
     */
    private void InitView(){
        refresh_view_layout = (FSwipeRefreshLayout) rootView.findViewById(R.id.refresh_view_layout);
        refresh_view_layout.setOnRefreshListener(this);

        /** 基本信息 **/
        order_info_view = (QuickOrderInfoView) rootView.findViewById(R.id.order_info_view);

        /** 起始地 **/
        order_start_addr_view = (QuickOrderStartAddrView) rootView.findViewById(R.id.order_start_addr_view);
        order_start_addr_view.setOrderStateFragment(this);

        /** 目的地 **/
        order_end_addr_view = (QuickOrderEndAddrView) rootView.findViewById(R.id.order_end_addr_view);
        order_end_addr_view.setOrderStateFragment(this);

        /** 照片和订单 **/
        order_photo_view = (QuickOrderPhotoNoteView) rootView.findViewById(R.id.order_photo_view);
        order_photo_view.setOrderStateFragment(this);
        /**  获取详情失败 **/
        fail_layout = rootView.findViewById(R.id.fail_layout);
        get_detail_fail = rootView.findViewById(R.id.get_detail_fail);

        indent_cancel_layout = rootView.findViewById(R.id.indent_cancel_layout);
        indent_cancel_text = (TextView) rootView.findViewById(R.id.indent_cancel_text);
    }

    @Override
    public void onRefresh() {
        // Only asks the host to fetch again; this fragment never clears the spinner itself, so the
        // host must call StopSwipeRefresh once the fetch ends.
        if (mActivity != null){
            mActivity.getOrderDetail();
        }
    }

    public void StopSwipeRefresh(){
        if(refresh_view_layout != null){
            refresh_view_layout.setRefreshing(false);
        }
    }

    /** 刷新订单 **/
    public void RefreshData(OrderModel orderModel){
        // A null model is ignored and the previous data stays on screen. The field is set before
        // ChangeType because ChangeType and initFail read it.
        if (orderModel != null){
            mOrderModel = orderModel;
            order_info_view.UpdateData(mOrderModel);
            order_start_addr_view.UpdateData(mOrderModel);
            order_end_addr_view.UpdateData(mOrderModel);
            order_photo_view.UpdateData(mOrderModel);
            ChangeType();
        }
    }

    /** 操作订单 **/
    public void OperateOrder(OperateReq operateReq) {
        // Cancels any request still running, so at most one operate request is active at a time.
        StopOperateOrderThread();
        NetConnectionThread.FRequestCallBack mCallBack = new NetConnectionThread.FRequestCallBack() {
            @Override
            public void onCanceled(Object connection) {

            }

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                // The failure codes are routed to the host: -11 to showCancelDialog, -3007 to
                // again(), and -3007000 to the distance error dialog with the request's state. Any
                // other code is shown as a toast.
                if (mCode.getCode() == -11) {
                    mActivity.showCancelDialog();
                } else if (mCode.getCode() == -3007) {
                    mActivity.again();
                } else if (mCode.getCode() == -3007000) {
                    // The field can already be null here if onDestroy stopped the request before
                    // this callback arrived.
                    if (mOperateOrder != null) {
                        mActivity.ShowDistanceErrorDialog(mCode.getMessage(), mOperateOrder.getState());
                    }
                } else {
                    Utility.toastGolbalMsg(mActivity, mCode.getMessage());
                }
            }

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                // Only a reply from an operate-order connection counts; any other connection
                // object is ignored.
                if (connection instanceof NetConnectionOperateOrder) {
                    if (mActivity != null) {
                        mActivity.operateSuccess();
                    }
                    // When the current model is in state 4 and the server sent a message, it is
                    // shown in a type 0 dialog. That dialog's index 0 button runs the whole
                    // distance-check flow again.
                    if (mOrderModel.getState() == 4 && !TextUtils.isEmpty(mCode.getMessage())) {
                        //弹出提示框
                        showDistanceCheckDialog("",mCode.getMessage(),0);
                    }

                }
            }
        };
        // Kept in the field so it can be stopped later and so the failure handler can read its
        // state.
        mOperateOrder = new NetConnectionOperateOrder(mActivity, mCallBack);
        mOperateOrder.PostData(operateReq, mOrderModel);
    }

    /**
     * StopThread is called before the field is cleared, so the old callback is not expected to
     * fire after a new request starts.
     */
    private void StopOperateOrderThread() {
        if (mOperateOrder != null) {
            mOperateOrder.StopThread();
            mOperateOrder = null;
        }
    }

    /** 上传照片成功 **/
    public void refreshPhoto(List<String> photoList){
        if (order_photo_view != null){
            order_photo_view.addPhotoView(photoList);
        }
    }

    private void ChangeType(){
        // Example: state 4 gives mType 2, and so do 41 and 42; 5 gives 3; 6 gives 7. States -1 and
        // 1 show the cancelled panel instead of changing mType.
        switch (mOrderModel.getState()) {
            case -1:
                initFail(2);
                break;
            case 1:
                // 已取消
                initFail(2);
                break;
            case 3:
                mType = 1;
                break;
            case 4:
                mType = 2;
                break;
            case 5:
                mType = 3;
                break;
            case 10:
                // Only state 10 shows the rating dialog; it then runs the same steps as 11:
                // fragment step 1, finishTask, and mType 7.
                ShowMarketDetailDialog();
            // 10 继续执行 11 的处理
            case 11:
                mActivity.setFragmentStep(1);
                mActivity.finishTask();
                mType = 7;
                break;
            case 41:
                mType = 2;
                break;
            case 42:
                mType = 2;
                break;
            case 6:
                mType = 7;
                break;
            default:
                break;
        }
    }
    /**
     * 获取详情失败
     */
    public void initFail(int step) {
        // Step 1 shows the generic detail-failure message. Step 2 shows the cancelled panel and
        // broadcasts. Any other step changes nothing.
        if (step == 1) {
            refresh_view_layout.setVisibility(View.GONE);
            fail_layout.setVisibility(View.VISIBLE);
            get_detail_fail.setVisibility(View.VISIBLE);
            indent_cancel_layout.setVisibility(View.GONE);
        } else if (step == 2) {
            refresh_view_layout.setVisibility(View.GONE);
            fail_layout.setVisibility(View.VISIBLE);
            indent_cancel_layout.setVisibility(View.VISIBLE);
            get_detail_fail.setVisibility(View.GONE);
            // With a non-empty rewards note the text becomes the cancel message, a comma, and then
            // the note; without one only the cancel message is shown.
            if (!TextUtils.isEmpty(mOrderModel.getRewardsNote())){
                indent_cancel_text.setText("订单已取消," + mOrderModel.getRewardsNote());
            }else{
                indent_cancel_text.setText("订单已取消");
            }

            // Sent only for the cancelled case, so local receivers registered for this action can
            // reload their order lists.
            sendRefreshReceive();
        }
    }

    private void sendRefreshReceive() {
        Intent intent = new Intent();
        intent.setAction("update_my_order"); // 自定义的Action
        Utility.sendLocalBroadcast(mActivity, intent);

    }

    /** 弹出联系客户对话框 **/
    public void ShowChooseCallDialog(int Type, OrderModel mOrderModel,Context mActivity) {
        // The mOrderModel and mActivity used here are the parameters, which hide the fields of the
        // same names; a null model only produces a toast.
        if (mOrderModel == null) {
            Utility.toastGolbalMsg(mActivity, "获取订单信息失败，请刷新重试");
            return;
        }
        // With the net-phone flag at 1 the dialog is built once and reused, and its type is reset
        // on every call. Otherwise the call is opened directly with 0 as the last argument.
        if (mOrderModel.getIsOpenNetPhone() == 1) {
            if (mChoseCallDialog == null) {
                mChoseCallDialog = new ShowChoseCallDialog(mActivity, Type, mOrderModel);
            }
            mChoseCallDialog.setType(Type);
            mChoseCallDialog.show();
        } else {
            ShowChoseCallDialog.OpenCall(mActivity, Type, mOrderModel, 0);
        }
    }

    /** 弹出导航选择 **/
    public void ShowNavigationDialog(int type){
        navLocationType = type;
        // The dialog and its listener are created once: start-nav calls StartNavLocation(false),
        // local-nav calls it with true, and save-nav-type does nothing.
        if (mDialogNav == null) {
            mDialogNav = new DialogNavNew(mActivity);
            DialogNavNew.OnStartNavListener onStartNavListener = new DialogNavNew.OnStartNavListener() {
                @Override
                public void onStartNav() {
                    StartNavLocation(false);
                }

                @Override
                public void onStartLocalNav() {
                    StartNavLocation(true);
                }

                @Override
                public void onSaveNavType() {
                }
            };
            mDialogNav.setOnStartNavListener(onStartNavListener);
        }
        // When the config says not to prompt, the dialog is skipped and external navigation starts
        // at once.
        if (mApp.getBaseAppConfig().getNavIsNotTip()) {
            StartNavLocation(false);
        } else {
            mDialogNav.show();
        }
    }

    /** 导航 **/
    private void StartNavLocation(boolean isNeedLocal){
        if (mOrderModel == null) {
            Utility.toastGolbalMsg(mActivity, "获取订单信息失败，请刷新重试");
            return;
        }

        String loc;
        double slat = 0,slng = 0,elat = 0,elng = 0;
        LocationBean locationBean;
        LatLng start_latLng,end_latLng;
        String start_Add,end_Add;
        try {
            // The point string is read as lng,lat for the pickup point and then lng,lat for the
            // destination. For example, "10.5,20.5,30.5,40.5" gives slng 10.5, slat 20.5, elng
            // 30.5 and elat 40.5. Missing fields stay 0.
            loc = mOrderModel.getPointLocation();
            String[] getloc = null;
            if (!TextUtils.isEmpty(loc)) {
                getloc = loc.split(",");
            }
            if (getloc != null) {
                if (getloc.length > 1) {
                    // The indices are parsed in the order 1, 0, 3, 2; a parse error stops parsing,
                    // and the values read before it are kept while the rest stay 0.
                    slat = Double.valueOf(getloc[1]);
                }
                if (getloc.length > 0) {
                    slng = Double.valueOf(getloc[0]);
                }
                if (getloc.length > 3) {
                    elat = Double.valueOf(getloc[3]);
                }
                if (getloc.length > 2) {
                    elng = Double.valueOf(getloc[2]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //取得经纬度 navLocationType 2.目的地 其他.出发点
        locationBean = mApp.getLocationBean();
        if (navLocationType == 2){
            //终点
            start_latLng = new LatLng(locationBean.getLatitude(),locationBean.getLongitude());
            start_Add = locationBean.getAddress();
            end_latLng = new LatLng(elat, elng);
            end_Add = mOrderModel.getEnAddress();
        }else{
            start_latLng = new LatLng(locationBean.getLatitude(), locationBean.getLongitude());
            start_Add = locationBean.getAddress();
            end_latLng = new LatLng(slat, slng);
            end_Add = mOrderModel.getStAddress();
        }
        int mapType = mApp.getBaseAppConfig().getNavMapType();
        int navType = mApp.getBaseAppConfig().getNavType();

        // Local navigation needs only the two points and the order's city. External navigation
        // also takes the addresses and the map type and navigation type from the app config.
        if (isNeedLocal){
            getNavLocationUtils().startLocalNav(start_latLng, end_latLng,mOrderModel.getCityName());
        }else{
            getNavLocationUtils().OpenNav(mapType, start_latLng, start_Add, end_latLng, end_Add, navType);
        }


    }

    @Override
    public void onDestroy() {
        // Stops both requests, dismisses every dialog and releases the nav helper and the image
        // loader. It also notifies the end-address and photo views. The helper and the dialogs are
        // set to null so they are built again if needed.
        super.onDestroy();
        StopOperateOrderThread();
        StopSwipeRefresh();
        StopTakeDistanceCheck();
        hideDistanceCheckDialog();
        if (refresh_view_layout != null) {
            refresh_view_layout.setRefreshable(false);
        }
        if (mNavLocationUtils != null) {
            mNavLocationUtils.onDestroy();
            mNavLocationUtils = null;
        }
        if (fImageLoader != null) {
            fImageLoader.onDestroy();
            fImageLoader = null;
        }

        if (mDialogNav != null) {
            mDialogNav.dismiss();
        }
        mDialogNav = null;
        if (mChoseCallDialog != null) {
            mChoseCallDialog.dismiss();
        }
        mChoseCallDialog = null;
        if (marketDetailDialog != null) {
            marketDetailDialog.dismiss();
        }
        marketDetailDialog = null;

        if (order_end_addr_view != null){
            order_end_addr_view.onDestroy();
        }
        if (order_photo_view != null){
            order_photo_view.onDestroy();
        }
    }

    /**
     * Created on first use, and created again after onDestroy has released it.
     */
    NavLocationUtils getNavLocationUtils() {
        if (mNavLocationUtils == null) {
            mNavLocationUtils = new NavLocationUtils(mActivity);
        }
        return mNavLocationUtils;
    }

    private void ShowMarketDetailDialog() {
        // The dialog shows only when app review is switched on (1) or the user flag is still
        // false. Showing it sets the flag, so later orders skip it unless the review switch is 1.
        if (mApp.getBaseSystemConfig().getIsOpenAppReview() == 1 || !mApp.getBaseUserInfoConfig().getShowMarketDetailDialog()) {
            mApp.getBaseUserInfoConfig().setShowMarketDetailDialog(true);
        } else {
            return;
        }
        // Built once; the left button's text depends on whether an issues link is configured when
        // the dialog is first built.
        if (marketDetailDialog == null) {
            marketDetailDialog = new CommonDialog(mActivity, 0);
            marketDetailDialog.setSureButtonText("五星好评");
            if (!TextUtils.isEmpty(mApp.getBaseSystemConfig().getDriverAppIssuesLink())) {
                marketDetailDialog.setCancelButtonText("我要吐槽");
            } else {
                marketDetailDialog.setCancelButtonText("残忍拒绝");
            }

            marketDetailDialog.setCommonTitle("给我五星好评");
            marketDetailDialog.setCommonContent("五星好评有助于平台订单量增长哦！快来给个五星好评吧！");
            CommonDialog.onCommonDialogClickListener onCommonDialogClickListener = new CommonDialog.onCommonDialogClickListener() {
                @Override
                public void onClick(BaseDialog mDialog, int which) {
                    // Index 1 opens the market page; any other index opens the complaints page.
                    // Both close the dialog.
                    if (which == 1) {
                        Utility.marketDetail(mActivity);
                        marketDetailDialog.dismiss();
                    } else {
                        Utility.OpenMakeComplaints(mActivity, mApp);
                        marketDetailDialog.dismiss();
                    }
                }
            };
            marketDetailDialog.setOnCommonDialogClickListener(onCommonDialogClickListener);
        }
        marketDetailDialog.show();
    }

    /**
     * With playVideo set, this also starts the player service using the order type, the send type,
     * 4 and "1", so the model must already be set.
     */
    public void takePhoto(boolean playVideo){
        if(mActivity != null){
            mActivity.takePhoto();
            if (playVideo){
                mActivity.startPlayerService(mOrderModel.getOrderType(), mOrderModel.getSendType(), 4, "1");
            }
        }
    }

    public void TakeDistanceCheck(){
        // When the city price rule's switch is 1, the server checks the distance first (request
        // time 1); otherwise the photo is taken at once.
        if (mApp.getBaseCityConfig().getPriceRuleItem(mOrderModel.getCityName()).getDriverTakeDistanceCheckSwitch() == 1) {
            StartTakeDistanceCheck(mOrderModel.getOrderID(),1);
        }else{
            takePhoto(true);
        }
    }

    /**
     * requestTime is 1 for the first check and 2 when the driver retries from the dialog.
     */
    private void StartTakeDistanceCheck(final String orderId,int requestTime){
        StopTakeDistanceCheck();
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {
            @Override
            public void onCanceled(Object connection) {

            }

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                // Code -307010 opens a type 1 dialog that keeps the order id for the retry; any
                // other failure is only a toast. Success goes straight to takePhoto(true).
                if (mCode.getCode() == -307010) {
                    showDistanceCheckDialog(orderId, mCode.getMessage(),1);
                } else {
                    Utility.toastGolbalMsg(mActivity, mCode.getMessage());
                }

            }

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                takePhoto(true);
            }
        };
        connectionTakeDistanceCheck = new NetconnecitonTakeDistanceCheck(mActivity, mCallback);
        connectionTakeDistanceCheck.PostData(orderId,requestTime);
    }

    private void StopTakeDistanceCheck(){
        if (connectionTakeDistanceCheck != null) {
            connectionTakeDistanceCheck.StopThread();
            connectionTakeDistanceCheck = null;
        }
    }

    /**
     * The dialog is reused, but its title, content, buttons and listener are set on every call, so
     * the listener captures the latest orderId and type.
     */
    private void showDistanceCheckDialog(final String orderId, String message,final int type) {
        if (mDistanceCheckDialog == null) {
            mDistanceCheckDialog = new CommonDialog(mActivity, 0);
        }
        mDistanceCheckDialog.setCommonTitle("提示");
        if (mDistanceCheckDialog.getContentTextView() != null) {
            // The number of brace-delimited segments in the message, the small text size and a
            // highlight color are passed to setFgbNewText to build the content text.
            int count = Utility.getCount(message, "{", "}");
            int sizePX = mActivity.getResources().getDimensionPixelSize(R.dimen.content_text_small);
            Utility.setFgbNewText(mActivity, mDistanceCheckDialog.getContentTextView(), message, count, sizePX, R.color.serviceNumber, 0);
        }
        // Only types 0 and 1 set the sure button's text; any other type keeps whatever text it had
        // before.
        if (type == 0) {
            /** 关闭 **/
            mDistanceCheckDialog.setSureButtonText("关闭");
        } else if (type == 1){
            /** 取消 **/
            mDistanceCheckDialog.setSureButtonText("取消");
        }
        mDistanceCheckDialog.setCancelButtonText("确定拍照");
        if (mDistanceCheckDialog.getSureTextView() != null) {
            mDistanceCheckDialog.getSureTextView().setTextColor(mActivity.getResources().getColor(com.alvirel.chat.R.color.color_999999));
        }
        if (mDistanceCheckDialog.getCancelTextView() != null) {
            mDistanceCheckDialog.getCancelTextView().setTextColor(mActivity.getResources().getColor(R.color.comment_text_color));
        }
        mDistanceCheckDialog.setOnCommonDialogClickListener(new CommonDialog.onCommonDialogClickListener() {
            @Override
            public void onClick(BaseDialog mDialog, int which) {
                // Index 0 retries: type 0 runs the whole check again and type 1 requests again
                // with time 2. Every click, retry or not, dismisses the dialog.
                if (which == 0) {
                    if (type == 0) {
                        TakeDistanceCheck();
                    } else if (type == 1){
                        StartTakeDistanceCheck(orderId,2);
                    }
                }
                mDistanceCheckDialog.dismiss();
            }
        });
        mDistanceCheckDialog.show();
    }

    /**
     * The dialog is cleared after dismissing it, so the next showDistanceCheckDialog builds a new
     * one.
     */
    private void hideDistanceCheckDialog() {
        if (mDistanceCheckDialog != null) {
            mDistanceCheckDialog.dismiss();
        }
        mDistanceCheckDialog = null;
    }
}
