/*
 * Shows the details of one quick order and lets the worker act on it: refresh, upload a photo,
 * complete the order directly, cancel it, rate it, or reach customer service. getOrderDetail
 * fetches the order, and UpdataData stores it in mOrderModel and pushes it into the fragment that
 * setFragmentStep placed in the content container. A local broadcast on order state changes,
 * pull-to-refresh, and several operation outcomes all lead back to getOrderDetail. Each network
 * request is held in a field, stopped before a new one of the same kind starts, and stopped again
 * in onDestroy. Dialogs are created lazily and dismissed on destroy.
 */
package com.veltavia.worker.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dramenia.activity.FeedbackChatNewActivity;
import com.veltavia.beltanex.worker.fragment.IndentStateDoneNewFragment;
import com.veltavia.beltanex.worker.fragment.IndentStateFragment;
import com.veltavia.beltanex.worker.fragment.QuickOrderStateFragment;
import com.alvirel.dialog.BaseDialog;
import com.alvirel.dialog.CommonDialog;
import com.alvirel.dialog.HelpDialog;
import com.alvirel.feedback.net.NetConnectionGetFeedbackChat;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.AudioPlayer;
import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.lib.util.SelectPhotoUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.DriverServiceActivity;
import com.milanix.beltanex.worker.activity.NotificationServerActivity;
import com.milanix.beltanex.worker.activity.ReportOrderActivity;
import com.milanix.beltanex.worker.asyn.net.NetConnectionOperateOrder;
import com.milanix.beltanex.worker.asyn.net.NetConnectionOrderDetail;
import com.milanix.beltanex.worker.asyn.net.NetConnectionUploadImage;
import com.milanix.beltanex.worker.model.FeedbackListItem;
import com.milanix.beltanex.worker.model.OrderModel;
import com.milanix.beltanex.worker.req.OperateReq;
import com.milanix.beltanex.worker.view.CancelAgreementDialog;
import com.milanix.beltanex.worker.view.DistanceErrorDialog;

import finals.AppBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 拍单订单详情类
 */
public class QuickIndentInformationActivity extends NotificationServerActivity {
    /**
     * Set to this activity in InitData. Request callbacks, dialogs and toasts use it as their
     * context.
     */
    Context mContext;

    /** 接收通知数据 */
    CallBackReceive mReceive;
    /** 可能需要上传的照片 */
    List<String> orderPhotoList;

    /**
     * Latest order detail. It is restored from saved state, replaced by UpdataData, and stays null
     * until a fetch succeeds. Most actions check it for null before use.
     */
    public OrderModel mOrderModel;
    /**
     * Read from the intent extras in InitData, replacing the default "0". getOrderDetail sends "2"
     * as its fourth argument when this is "1", and "1" otherwise.
     */
    public String IsAssignment = "0";
    /**
     * Taken from the intent extra "order". Used as the key for the detail, upload, feedback and
     * cancel requests.
     */
    private String orderId;
    /**
     * Passed to each detail request and released in onDestroy.
     */
    AudioPlayer mAudioPlayer;

    /**
     * Created lazily by takePhoto, or rebuilt in onCreate when the saved bundle holds its state.
     * Permission results and activity results are forwarded to it while it exists.
     */
    SelectPhotoUtils selectPhotoUtils;

    /**
     * The fragment last placed in the container by setFragmentStep. Callbacks check its type
     * before casting it, because it can be either of the two fragments below.
     */
    private Fragment mCurrentFragment;
    /**
     * Cached so that repeated setFragmentStep calls, and recreation, reuse one instance instead of
     * building a new one each time.
     */
    private QuickOrderStateFragment mOrderStateFragment;
    private IndentStateDoneNewFragment mDoneNewFragment;

    /** 拍单（拍单本人）订单详情 */
    NetConnectionOrderDetail mGetDetailAsyn;
    /** 上传图片 */
    NetConnectionUploadImage mConnectionUploadImage;
    /** 操作订单 */
    NetConnectionOperateOrder connectionOperateOrder;

    /** 距离订单地点距离不够弹窗 */
    DistanceErrorDialog mDistanceErrorDialog;

    /** 用户取消订单弹窗 */
    CommonDialog cancelDialog;
    /**
     * Built once by showCompleteDialog and reused. Its completion callback reads the reason back
     * from this same instance.
     */
    CancelAgreementDialog mCompleteDialog;
    /**
     * Pending query for the remaining direct-completion count. Only one runs at a time because
     * StopQuery is called first.
     */
    NetConnectionOperateOrder mQueryCompleteNum;
    /**
     * Failure dialog for direct completion. It is built once and its text is updated on every
     * show.
     */
    CommonDialog mCommonDialog;
    /** 帮助弹窗 */
    HelpDialog mHelpDialog;

    AppBar mAppBar;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("orderId", orderId);
        if (mOrderModel != null) {
            outState.putParcelable("OrderModel", mOrderModel);
        }

        if (selectPhotoUtils != null) {
            selectPhotoUtils.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // InitView runs before InitData, so the app bar listener is in place before the first
        // fetch. InitData also sets mContext, which the photo helper and the requests use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_indentinformation);
        InitView();
        InitData(savedInstanceState);

        // The helper is rebuilt only when the bundle carries its saved state. This lets
        // onActivityResult still find the photo path after recreation.
        if (SelectPhotoUtils.CanRestoreInstance(savedInstanceState)) {
            selectPhotoUtils = new SelectPhotoUtils(this);
            selectPhotoUtils.onCreate(savedInstanceState);
        }
    }

    private void InitView() {
        mAppBar = (AppBar) findViewById(R.id.app_bar);
        AppBar.onHeadViewClickListener listener = new AppBar.onHeadViewClickListener() {
            @Override
            public void onHeadViewClicked(int headId, View view) {
                // Head id 0 behaves like the back key and id 1 opens help. Any other id is
                // ignored.
                if (headId == 0) {
                    goBack();
                } else if (headId == 1) {
                    showHelpDialog(mOrderModel);
                }
            }
        };
        mAppBar.setOnHeadViewClickListener(listener);
    }

    private void InitData(Bundle savedInstanceState) {
        mContext = this;
        // mContext must be assigned before this line, because the player and later the requests
        // are built with it.
        mAudioPlayer = new AudioPlayer(mContext);
        // Places the status fragment before any fetch starts. UpdataData returns early while
        // mCurrentFragment is null, so a response arriving first would otherwise be dropped.
        setFragmentStep(0);
        // A restored model is later passed to the first detail request.
        if (savedInstanceState != null && savedInstanceState.containsKey("OrderModel")) {
            mOrderModel = savedInstanceState.getParcelable("OrderModel");
        }

        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("order");
            IsAssignment = getIntent().getExtras().getString("IsAssignment");
        }
        // The receiver refetches whenever "push_order_state_change_action" is broadcast locally.
        // It is unregistered in onDestroy.
        mReceive = new CallBackReceive();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("push_order_state_change_action");
        Utility.RegisterLocalReceiver(this, mReceive, mIntentFilter);

        // The list must exist before getOrderDetail, because UpdataData clears and refills it.
        orderPhotoList = new ArrayList<String>();
        getOrderDetail();
    }

    /**
     * 改变界面
     *
     * @param index
     */
    public void setFragmentStep(int index) {
        // Looks for fragments the manager already holds, for example after recreation. It picks up
        // those instances so that replace does not stack a second copy.
        if (getSupportFragmentManager().getFragments() != null) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) instanceof QuickOrderStateFragment) {
                    mOrderStateFragment = (QuickOrderStateFragment) fragments.get(i);
                }
                if (fragments.get(i) instanceof IndentStateDoneNewFragment) {
                    mDoneNewFragment = (IndentStateDoneNewFragment) fragments.get(i);
                }
            }
        }


        // Index 0 selects the status fragment and 1 selects the done fragment. Any other value
        // keeps the previous mCurrentFragment and simply replaces it again.
        if (index == 0) {
            if (mOrderStateFragment == null) {
                mOrderStateFragment = new QuickOrderStateFragment();
            }
            mCurrentFragment = mOrderStateFragment;
        }
        if (index == 1) {
            if (mDoneNewFragment == null) {
                mDoneNewFragment = new IndentStateDoneNewFragment();
            }
            mCurrentFragment = mDoneNewFragment;
        }
        // No transaction is started once the activity is finishing.
        if (!isFinishing()) {
            FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
            ft.replace(com.alvirel.chat.R.id.content, mCurrentFragment);
            try {
                // Allowing state loss lets the switch happen even after onSaveInstanceState. Any
                // exception is only printed.
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void finishTask() {
        // Does nothing unless the done fragment is the one currently shown.
        if (mCurrentFragment instanceof IndentStateDoneNewFragment) {
            ((IndentStateDoneNewFragment) mCurrentFragment).refreshData(mOrderModel, this);
        }
    }

    /**
     * 获取订单详情信息
     */
    public void getOrderDetail() {
        // For example, IsAssignment "1" sends isOthers "2", while "0" or null sends "1".
        String isOthers = "1";
        if ("1".equals(IsAssignment)) {
            isOthers = "2";
        }
        // Stops an earlier detail request, so overlapping refreshes from the broadcast, again() or
        // operateSuccess leave only the newest one running.
        StopGetDetail();
        NetConnectionThread.FRequestCallBack mCallBack = new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                // Ends the pull-to-refresh spinner on every outcome. The onFailure and onCanceled
                // handlers below do the same.
                if (mCurrentFragment != null && mCurrentFragment instanceof QuickOrderStateFragment) {
                    ((QuickOrderStateFragment) mCurrentFragment).StopSwipeRefresh();
                }

                // The local variable shadows the field. The field keeps pointing at the request so
                // it can still be stopped.
                NetConnectionOrderDetail mGetDetailAsyn = null;
                OrderModel model = null;
                if (connection instanceof NetConnectionOrderDetail) {
                    mGetDetailAsyn = (NetConnectionOrderDetail) connection;
                }
                if (mGetDetailAsyn != null) {
                    model = mGetDetailAsyn.getModel();
                }
                // A response without a model is shown through the fragment's failure state with
                // code 1, the same as a network failure.
                if (model != null) {
                    UpdataData(model);
                } else {
                    ((QuickOrderStateFragment) mCurrentFragment).initFail(1);
                }
            }

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                if (mCurrentFragment != null && mCurrentFragment instanceof QuickOrderStateFragment) {
                    ((QuickOrderStateFragment) mCurrentFragment).StopSwipeRefresh();
                    ((QuickOrderStateFragment) mCurrentFragment).initFail(1);
                }
                // The toast is shown on failure whatever fragment is current.
                Utility.toastGolbalMsg(mContext, mCode.getMessage());
            }

            @Override
            public void onCanceled(Object connection) {
                if (mCurrentFragment != null && mCurrentFragment instanceof QuickOrderStateFragment) {
                    ((QuickOrderStateFragment) mCurrentFragment).StopSwipeRefresh();
                    ((QuickOrderStateFragment) mCurrentFragment).initFail(1);
                }
            }
        };
        // Stored in the field so that StopGetDetail and onDestroy can stop it. The two true flags
        // and the numeric arguments to PostData are passed through as they are.
        mGetDetailAsyn = new NetConnectionOrderDetail(mContext, true, true, mCallBack);
        mGetDetailAsyn.setAudioPlayer(mAudioPlayer);
        mGetDetailAsyn.PostData(orderId, 2, 0, isOthers,
                mOrderModel, 1);
    }

    /**
     * 停止获取订单详情
     */
    private void StopGetDetail() {
        // Nulling the field makes later calls to this method no-ops until a new request starts.
        if (mGetDetailAsyn != null) {
            mGetDetailAsyn.StopThread();
            mGetDetailAsyn = null;
        }
    }

    /**
     * 更新数据
     *
     * @param model
     */
    private synchronized void UpdataData(OrderModel model) {
        if (model == null) {
            return;
        }
        if (mCurrentFragment == null) {
            return;
        }
        mOrderModel = model;
        // Only the status fragment is refreshed here. When the done fragment is current, the model
        // is stored but nothing is redrawn.
        if (mCurrentFragment instanceof QuickOrderStateFragment) {
            ((QuickOrderStateFragment) mCurrentFragment).RefreshData(model);
            // Photos are re-rendered only when the state is not 10. For example, a state of 10
            // leaves orderPhotoList and the photo view as they were.
            if (mOrderModel.getState() != 10) {
                // Clearing first keeps the list an exact copy of the model's photo list, so
                // repeated updates do not duplicate entries.
                orderPhotoList.clear();
                orderPhotoList.addAll(model.getOrderPhotoList());
                ((QuickOrderStateFragment) mCurrentFragment).refreshPhoto(orderPhotoList);
            }
        }

    }

    /**
     * 成功的订单操作（取货、送达、上传照片、完成订单、goto）
     */
    public void operateSuccess() {
        // Without a loaded model there is nothing to refresh or to base audio on, so the user is
        // asked to refresh.
        if (mOrderModel == null) {
            Utility.toastGolbalMsg(this, "获取订单信息失败，请刷新重试");
            return;
        }
        // States 4, 6 and 10 trigger a full refetch. Any other state only redraws the status
        // fragment from the model already held.
        if (this.mOrderModel.getState() == 4
                || this.mOrderModel.getState() == 6
                || this.mOrderModel.getState() == 10) {
            getOrderDetail();
        } else {
            if (mCurrentFragment != null && mCurrentFragment instanceof QuickOrderStateFragment) {
                ((QuickOrderStateFragment) mCurrentFragment).RefreshData(mOrderModel);
            }
        }

        // Audio is requested after either branch, using the state of the model held at this
        // moment, which a refetch has not yet replaced.
        startPlayerService(mOrderModel.getOrderType(), mOrderModel.getSendType(),
                mOrderModel.getState(), "0");
    }

    /**
     * 开启声音后台
     *
     * @param orderType
     * @param sendType
     * @param orderState
     * @param isScene
     */
    public void startPlayerService(int orderType, int sendType, int orderState, String isScene) {
        // The ints are turned into strings by concatenation, for example orderType 3 becomes "3".
        mApplication.getBaseApplicationFunction().PlayAudio(orderType + "", sendType + "", orderState + "",
                isScene);
    }

    /**
     * 刷新
     */
    public void again() {
        // Used by StartOperateOrder when the server answers with code -3007.
        getOrderDetail();
    }

    /**
     * 用户取消订单提示弹窗
     */
    public void showCancelDialog() {
        // The dialog is built once and then reused. The isShowing check stops a second show on top
        // of an open one.
        if (cancelDialog == null) {
            cancelDialog = new CommonDialog(this, 0);
            Spanned text = Html
                    .fromHtml("<font color='#FF6600'>用户已经取消订单,返回抢单大厅继续抢单吧~</font>");
            cancelDialog.setCommonContent(text);
            cancelDialog.setSureButtonText("确定");
            cancelDialog.setOnCommonDialogClickListener(new CommonDialog.onCommonDialogClickListener() {

                @Override
                public void onClick(BaseDialog mDialog, int which) {
                    // Button 1 opens the main screen and closes this activity. Any other button
                    // only dismisses the dialog.
                    if (which == 1) {
                        Intent intent = Utility.getMainIntent(mContext);
                        startActivity(intent);
                        finish();
                        mDialog.dismiss();
                    } else {
                        mDialog.dismiss();
                    }
                }
            });
        }
        if (!cancelDialog.isShowing()) {
            cancelDialog.show();
        }

    }

    /**
     * 距离超出范围订单操作提示弹窗
     *
     * @param msg
     * @param orderState
     */
    public void ShowDistanceErrorDialog(String msg, int orderState) {
        // Nothing is shown without a model. Each call builds a new dialog and replaces the
        // reference to the old one.
        if (mOrderModel != null) {
            mDistanceErrorDialog = new DistanceErrorDialog(this);
            mDistanceErrorDialog.InitData(mOrderModel, msg, orderState);
            mDistanceErrorDialog.show();
        }
    }

    /**
     * 开始上传凭证
     *
     * @param req
     * @param photoPath
     */
    private void StartUploadImage(OperateReq req, String photoPath) {
        // Only one upload runs at a time.
        StopUploadImage();
        NetConnectionThread.FRequestCallBack mCallBack = new NetConnectionThread.FRequestCallBack() {
            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                if (connection instanceof NetConnectionUploadImage) {
                    NetConnectionUploadImage mConnectionUploadImage = (NetConnectionUploadImage) connection;
                    // The returned file URL is appended to the model's photo list. UpdataData then
                    // copies that list into orderPhotoList and redraws it, unless the state is 10.
                    if (mOrderModel != null) {
                        mOrderModel.getOrderPhotoList().add(mConnectionUploadImage.getFileUrl());
                        UpdataData(mOrderModel);
                    }
                }
            }

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                Utility.toastGolbalMsg(mContext, mCode.getMessage());
            }

            @Override
            public void onCanceled(Object connection) {

            }
        };
        // Kept in the field so StopUploadImage and onDestroy can stop it.
        mConnectionUploadImage = new NetConnectionUploadImage(mContext, mCallBack);
        mConnectionUploadImage.setOperateReq(req);
        mConnectionUploadImage.setServiceType(1);
        mConnectionUploadImage.setOrderModel(mOrderModel);
        mConnectionUploadImage.PostData(5, orderId, photoPath);
    }

    private void StopUploadImage() {
        if (mConnectionUploadImage != null) {
            mConnectionUploadImage.StopThread();
            mConnectionUploadImage = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The photo helper receives the permission result before the superclass does.
        if (selectPhotoUtils != null) {
            selectPhotoUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. A cancelled capture reaches just the superclass.
        if (resultCode == Activity.RESULT_OK) {
            if (selectPhotoUtils != null) {
                selectPhotoUtils.onActivityResult(requestCode, resultCode, data);
            }

            // Request code 2 matches the first argument that takePhoto passes to TakePhoto.
            if (requestCode == 2) {
                if (TextUtils.isEmpty(orderId)) {
                    return;
                }
                // Uploads only when the helper, the model and the status fragment are all present.
                // The fragment's mType becomes the operation type of the request.
                if (selectPhotoUtils != null && mOrderModel != null && mCurrentFragment != null
                        && mCurrentFragment instanceof QuickOrderStateFragment) {
                    // The captured file is passed to the application's ScannImage before the
                    // upload starts.
                    mApplication.getBaseApplicationFunction().ScannImage(
                            selectPhotoUtils.getPhotoPath());
                    OperateReq req = new OperateReq(mOrderModel.getOrderID(),
                            ((QuickOrderStateFragment) mCurrentFragment).mType, "",
                            mOrderModel.getState(), 1);
                    StartUploadImage(req, selectPhotoUtils.getPhotoPath());
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Stops all five kinds of request, so no callback touches the destroyed activity. It then
        // unregisters the receiver, releases the player, and dismisses any dialog still held.
        super.onDestroy();
        StopGetDetail();
        StopFeedback();
        StopUploadImage();
        StopQuery();
        StopOperateOrder();
        Utility.UnRegisterLocalReceiver(this, mReceive);
        mAudioPlayer.Destory();
        if (cancelDialog != null) {
            cancelDialog.dismiss();
        }
        cancelDialog = null;
        if (mDistanceErrorDialog != null) {
            mDistanceErrorDialog.dismiss();
        }
        if (mHelpDialog != null) {
            mHelpDialog.dismiss();
        }
        mHelpDialog = null;
        mDistanceErrorDialog = null;
        if (mCompleteDialog != null) {
            mCompleteDialog.dismiss();
        }
        mCompleteDialog = null;
        if (mCommonDialog != null) {
            mCommonDialog.dismiss();
        }
        mCommonDialog = null;
    }

    /**
     * 接收信息广播类
     */
    class CallBackReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only this action; the check guards the refetch anyway.
            if (intent.getAction().equals("push_order_state_change_action")) {
                getOrderDetail();
            }
        }
    }

    /**
     * 帮助弹窗
     *
     * @param orderModel
     */
    private void showHelpDialog(OrderModel orderModel) {
        // Closes any previous help dialog, so at most one is held.
        hideHelpDialog();
        if (orderModel != null) {
            mHelpDialog = new HelpDialog(this, orderModel);
            mHelpDialog.setOnHelpItemClickListener(new HelpDialog.OnHelpItemClickListener() {

                @Override
                public void onCancelOrderClick() {
                    gotoCancelOrder();
                }

                @Override
                public void onOrderFeedBackClick() {
                    contactService();
                }

                @Override
                public void onOrderEvaluateClick() {
                    // Evaluation opens a web action with code "4051" and the order id in a map. It
                    // first records a statistics event under the IndentStateFragment name.
                    if (mOrderModel == null) {
                        Utility.toastGolbalMsg(QuickIndentInformationActivity.this,
                                "获取订单信息失败，请刷新重试");
                    } else {
                        FWebUtils.statisticsWeb(QuickIndentInformationActivity.this,
                                IndentStateFragment.class.getSimpleName(),
                                "ToComment");
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("OrderId", mOrderModel.getOrderID());
                        Intent actionIntent = FWebUtils.getActionIntent(QuickIndentInformationActivity.this, mApplication, "订单评价", "4051", map);
                        startActivity(actionIntent);
                    }
                }

                @Override
                public void onCompleteOrderClick() {
                    if (mOrderModel == null) {
                        Utility.toastGolbalMsg(QuickIndentInformationActivity.this,
                                "获取订单信息失败，请刷新重试");
                    } else {
                        // Direct completion is a two-step flow. This first request uses operation
                        // 4 with direct-finish flag 1 and only asks how many direct completions
                        // remain.
                        OperateReq req = new OperateReq(mOrderModel.getOrderID(), 4, "",
                                mOrderModel.getState(), 1);
                        req.setDirectFinishOperation(1);
                        QueryCompleteNum(req);
                    }
                }
            });
            mHelpDialog.show();
        } else {
            Log.e("Finals", "操作异常,mOrderModel =null");
        }
    }

    /**
     * 隐藏帮助弹窗
     */
    private void hideHelpDialog() {
        if (mHelpDialog != null) {
            mHelpDialog.dismiss();
        }
        mHelpDialog = null;
    }

    /**
     * 前往取消订单界面
     */
    private void gotoCancelOrder() {
        // Opens the report screen with Type 14 for this order id.
        Intent intent = new Intent(this, ReportOrderActivity.class);
        intent.putExtra("OrderId", orderId);
        intent.putExtra("Type", 14);
        startActivity(intent);
    }

    /**
     * 联系客服前往feedback或者直接发送给客服
     */
    private void contactService() {
        // When the order's city, or "" without a model, counts as direct, the service screen opens
        // at once. Otherwise a feedback chat id is fetched first.
        if (Utility.isDirectlyCity(mApplication,
                mOrderModel == null ? "" : mOrderModel.getCityName())) {
            GotoOrder(orderId, mOrderModel == null ? "" : mOrderModel.getOrderCode());
        } else {
            gotoFeedback(orderId);
        }
    }

    /** feedback的会话id数据 */
    NetConnectionGetFeedbackChat feedbackchat = null;

    /**
     * 前往问题反馈列表界面
     *
     * @param order
     */
    private void gotoFeedback(String order) {
        StopFeedback();
        feedbackchat = new NetConnectionGetFeedbackChat(this, new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                // On success the chat screen opens with the item and the order id and code the
                // request returned.
                NetConnectionGetFeedbackChat feedbackchat = null;
                if (connection instanceof NetConnectionGetFeedbackChat) {
                    feedbackchat = (NetConnectionGetFeedbackChat) connection;
                }
                if (feedbackchat != null) {
                    GotoChat(feedbackchat.getParentItem(), feedbackchat.getOrderID(), feedbackchat.getOrderCode());
                }
            }

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                // On failure it falls back to the service screen, using the order id and code held
                // by the field's request.
                if (QuickIndentInformationActivity.this.feedbackchat != null) {
                    GotoOrder(QuickIndentInformationActivity.this.feedbackchat.getOrderID(),
                            QuickIndentInformationActivity.this.feedbackchat.getOrderCode());
                }
            }

            @Override
            public void onCanceled(Object connection) {

            }
        });
        // The order code is attached only when a model is loaded.
        if (mOrderModel != null) {
            feedbackchat.setOrderCode(mOrderModel.getOrderCode());
        }
        feedbackchat.PostData(order, "1", "2");
    }

    /**
     * 停止获取会话id
     */
    private void StopFeedback() {
        if (feedbackchat != null) {
            feedbackchat.StopThread();
            feedbackchat = null;
        }
    }

    /**
     * 前往问题反馈聊天界面
     *
     * @param currentItem
     * @param orderNoString
     * @param orderCodeString
     */
    private void GotoChat(FeedbackListItem currentItem, String orderNoString,
                          String orderCodeString) {
        Intent intent = new Intent(this, FeedbackChatNewActivity.class);
        intent.putExtra("OrderId", orderNoString);
        intent.putExtra("OrderCode", orderCodeString);
        // The item's ID is turned into a string by concatenation.
        intent.putExtra("ChatId", "" + currentItem.ID);
        startActivity(intent);
    }

    /**
     * 前往客服界面，客服强转到订单反馈
     *
     * @param orderNoString
     * @param orderCodeString
     */
    private void GotoOrder(String orderNoString, String orderCodeString) {
        // Records a statistics event and then opens the service screen. The order id, code, a
        // ProblemScore of "1" and the city name, or "" without a model, are passed as extras.
        Utility.statistics(this,
                QuickIndentInformationActivity.class.getSimpleName(),
                DriverServiceActivity.class.getSimpleName(),
                "ToFeedBackPage");
        Intent intent = new Intent(this, DriverServiceActivity.class);
        intent.putExtra("OrderId", orderNoString);
        intent.putExtra("OrderCode", orderCodeString);
        intent.putExtra("ProblemScore", "1");
        intent.putExtra("CityName",
                mOrderModel == null ? "" : mOrderModel.getCityName());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        // With no ongoing orders the main screen opens on page 0. Otherwise the unfinished-order
        // screen opens. This activity finishes in both cases.
        if (mApplication.getBaseUserInfoConfig().getGoingOrderNum() == 0) {
            Intent intent = Utility.getMainIntent(this);
            intent.putExtra("Page", 0);
            startActivity(intent);
            finish();
        } else {
            Intent intent = Utility.getUnFinishOrderIntent(this);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 查询直接完成订单所需的次数
     *
     * @param req
     */
    private void QueryCompleteNum(OperateReq req) {
        // Only one count query runs at a time.
        StopQuery();
        NetConnectionThread.FRequestCallBack mCallBack = new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                NetConnectionOperateOrder mQueryCompleteNum = null;
                if (connection instanceof NetConnectionOperateOrder) {
                    mQueryCompleteNum = (NetConnectionOperateOrder) connection;
                }
                if (mQueryCompleteNum != null) {
                    // A count above 0 opens the completion dialog. A count of 0 or less opens the
                    // failure dialog. Both show the server's tip text.
                    if (mQueryCompleteNum.getDirectFinishOrderTimes() > 0) {
                        showCompleteDialog(mQueryCompleteNum.getDirectFinishOrderTip());
                    } else {
                        showCompleteFail(mQueryCompleteNum.getDirectFinishOrderTip());
                    }
                }
            }

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                if (connection instanceof NetConnectionOperateOrder) {
                    Utility.toastGolbalMsg(mContext, mCode.getMessage());
                }
            }

            @Override
            public void onCanceled(Object connection) {

            }
        };
        mQueryCompleteNum = new NetConnectionOperateOrder(mContext, mCallBack);
        // The query is posted without a model.
        mQueryCompleteNum.PostData(req, null);
    }

    private void StopQuery() {
        if (mQueryCompleteNum != null) {
            mQueryCompleteNum.StopThread();
            mQueryCompleteNum = null;
        }
    }

    /**
     * 完成订单操作弹窗
     */
    private void showCompleteDialog(String message) {
        // The callback is bound once. At click time it reads the reason back from the dialog, so
        // the second step carries the text shown in it.
        if (mCompleteDialog == null) {
            CancelAgreementDialog.CompleteOrderCallBack mCallBack = new CancelAgreementDialog.CompleteOrderCallBack() {

                @Override
                public void completeOrder() {
                    if (mOrderModel != null) {
                        OperateReq req = new OperateReq(mOrderModel.getOrderID(), 4, "",
                                mOrderModel.getState(), 1);
                        // Flag 2 turns the query into the real completion and carries the reason.
                        // A success then flows into operateSuccess.
                        req.setDirectFinishOperation(2);
                        req.setDirectFinishOrderReason(mCompleteDialog.getCompleteReason());
                        StartOperateOrder(req);
                    }
                }
            };
            mCompleteDialog = new CancelAgreementDialog(mContext);
            mCompleteDialog.setCompleteCallBack(mCallBack);
            mCompleteDialog.setType(1);
        }
        mCompleteDialog.setCompleteReason(message);
        mCompleteDialog.show();
    }

    /**
     * 完成订单失败弹窗
     *
     * @param message 提示语
     */
    public void showCompleteFail(String message) {
        // Built once. Button 2 opens a web page about other ways to complete an order, and other
        // buttons do nothing here.
        if (mCommonDialog == null) {
            CommonDialog.onCommonDialogClickListener clickListener = new CommonDialog.onCommonDialogClickListener() {

                @Override
                public void onClick(BaseDialog mDialog, int which) {
                    if (which == 2) {
                        String urlString = "https://appweb.example/pages/newclass/completeOrder.html";
                        Intent intent = FWebUtils.getWebIntent(mContext, mApplication,
                                "", urlString, null);
                        QuickIndentInformationActivity.this.startActivity(intent);
                    }
                }
            };
            mCommonDialog = new CommonDialog(mContext, 1);
            mCommonDialog.setOnCommonDialogClickListener(clickListener);
            mCommonDialog.setContentColor(getResources().getColor(
                    com.alvirel.chat.R.color.color_ff8b03));
            mCommonDialog.setTitleSize(13);
            mCommonDialog.setContentSize(15);
        }
        // The title and content are reset on every call, so the reused dialog shows the latest
        // tip.
        mCommonDialog.setSecondTitle(message);
        mCommonDialog.setCommonContent("点击查看其它完成订单方式");
        mCommonDialog.show();
    }

    private void StartOperateOrder(OperateReq req) {
        // Only one operate request runs at a time.
        StopOperateOrder();
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                NetConnectionOperateOrder connectionOperateOrder = null;
                if (connection instanceof NetConnectionOperateOrder) {
                    connectionOperateOrder = (NetConnectionOperateOrder) connection;
                }
                if (connectionOperateOrder != null) {
                    // operateSuccess runs only while the activity is not finishing.
                    if (!isFinishing()) {
                        operateSuccess();
                    }
                }
            }

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                // Code -11 shows the cancel dialog, -3007 refetches, and -3007000 shows the
                // distance dialog with the state from the pending request. Any other code only
                // toasts the message.
                if (mCode.getCode() == -11) {
                    if (!isFinishing()) {
                        showCancelDialog();
                    }
                } else if (mCode.getCode() == -3007) {
                    if (!isFinishing()) {
                        again();
                    }
                } else if (mCode.getCode() == -3007000) {
                    if (!isFinishing()) {
                        ShowDistanceErrorDialog(mCode.getMessage(),
                                connectionOperateOrder.getState());
                    }
                } else {
                    Utility.toastGolbalMsg(mContext, mCode.getMessage());
                }
            }

            @Override
            public void onCanceled(Object connection) {

            }
        };
        // Kept in the field so StopOperateOrder and onDestroy can stop it. The -3007000 branch
        // above also reads the state from it.
        connectionOperateOrder = new NetConnectionOperateOrder(mContext, mCallback);
        connectionOperateOrder.PostData(req, mOrderModel);
    }

    private void StopOperateOrder() {
        if (connectionOperateOrder != null) {
            connectionOperateOrder.StopThread();
            connectionOperateOrder = null;
        }
    }

    public void takePhoto() {
        // The helper is created on first use and reused after that. The request code 2 passed to
        // TakePhoto is the one onActivityResult checks.
        if (selectPhotoUtils == null) {
            selectPhotoUtils = new SelectPhotoUtils(this);
        }
        selectPhotoUtils.TakePhoto(2, 12);
    }
}
