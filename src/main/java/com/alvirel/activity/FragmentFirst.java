/*
 * Drives the worker's main screen, which shows profile and work state, red packets and a GPS
 * prompt, and hosts the camera flow for the transport photo. InitView wires the child views,
 * applies the no-GPS layout and calls onRefresh. onRefresh reports GPS state to the activity and
 * starts one self-info request. A successful request goes through OnRefreshSelfInfoCallback(true)
 * into InitData, which copies stored config into the child views, the work state, the counts and
 * the countdown packet. While resumed, mHandler repeats a location update, and the field holding
 * each network request also keeps a second request from starting.
 */
package com.alvirel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.alvirel.activity.newres.StopWorkDialog;
import com.alvirel.anno.FCallback;
import com.milanix.beltanex.lib.util.DeviceUtils;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.lib.util.PermissionSetUtil;
import com.milanix.beltanex.lib.util.SelectPhotoUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetMySelfInfo;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGrabRedPackage;
import com.milanix.beltanex.worker.req.StartWorkStateReq;
import com.milanix.beltanex.worker.view.BagCountDownView;
import com.milanix.beltanex.worker.view.MainCompleteInfoView;
import com.milanix.beltanex.worker.view.MainGroupNumView;
import com.milanix.beltanex.worker.view.MainUserInfoView;
import com.milanix.beltanex.worker.view.MainVioceTopView;
import com.milanix.beltanex.worker.view.MainVoiceBottomView;
import com.milanix.beltanex.worker.view.MainVoiceContentView;
import com.milanix.beltanex.worker.view.MainVoiceRecommendView;
import com.milanix.beltanex.worker.view.RedBagView;
import com.milanix.beltanex.worker.view.TransportModeDialog;

import finals.view.FSwipeRefreshLayout;

/**
 * Acts as its own click listener for the group, red packet, GPS and countdown-packet views, and as
 * the pull-to-refresh listener.
 */
public class FragmentFirst extends FragmentBase implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    MainVoiceBottomView bottom_view;//下方状态
    MainVoiceContentView content_view;//内容栏
    MainUserInfoView user_info_view;//用户详情
    FSwipeRefreshLayout mRefreshLayout;
    TextView appheader_img_point;//小红包数量
    MainVoiceRecommendView recommend_view;

    RedBagView red_bag;

    MainGroupNumView group_num_view;

    View ll_open_gps;
    TextView tv_open_text;
    View tv_open_gps;
    View recommend_packet;
    /**
     * Set through setShowNoGpsLayout; while true, both ShowNoGpsLayout and InitData keep
     * bottom_view hidden.
     */
    public boolean isShowNoGpsLayout;
    FImageLoader fImageLoader;
    /**
     * Bound to the main looper and used only to schedule updateLocation; onPause clears everything
     * queued on it.
     */
    Handler mHandler;
    ImageView tv_packet_gif;
    PermissionSetUtil mPermissionSetUtil;
    BagCountDownView count_packet_view;
    /**
     * Stays null until takePhoto runs or onCreate finds restorable saved state; every photo
     * callback skips its work while it is null.
     */
    SelectPhotoUtils selectPhotoUtils;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fImageLoader = new FImageLoader(mainActivity);
        mHandler = new Handler(Looper.getMainLooper());
        mPermissionSetUtil=new PermissionSetUtil(mainActivity);
        //判断是否能够恢复拍照后的路径
        if (SelectPhotoUtils.CanRestoreInstance(savedInstanceState)) {
            // Created here only when the saved bundle passes CanRestoreInstance, so a photo flow
            // started before the fragment was recreated can still reach onActivityResult.
            selectPhotoUtils = new SelectPhotoUtils(mainActivity, this);
            selectPhotoUtils.onCreate(savedInstanceState);
        }
    }

    @Override
    int getRootViewID() {
        return R.layout.fragment_first_info;
    }

    @Override
    void InitView() {
        //下拉刷新布局
        mRefreshLayout = (FSwipeRefreshLayout) rootView.findViewById(R.id.refresh_view);
        //添加监听事件
        mRefreshLayout.setOnRefreshListener(this);
        recommend_packet = rootView.findViewById(R.id.recommend_packet);
        recommend_packet.setOnClickListener(this);
        appheader_img_point = (TextView) rootView.findViewById(R.id.appheader_img_point);
        red_bag = (RedBagView) rootView.findViewById(R.id.red_bag);
        //回调
        MainVioceTopView.OnTopViewCallback topViewCallback = new MainVioceTopView.OnTopViewCallback() {
            @Override
            public void setRefreshState(boolean allowRefresh) {
                // Lets the user info view switch pull-to-refresh on or off for the whole page.
                if (allowRefresh) {
                    //允许刷新
                    mRefreshLayout.setRefreshable(true);
                } else {
                    //不允许刷新
                    mRefreshLayout.setRefreshable(false);
                }
            }
        };
        //引导认证图片回调
        MainCompleteInfoView.CompleteViewCallback completeViewCallback = new MainCompleteInfoView.CompleteViewCallback() {
            @Override
            public void goToComplete() {
                // The child view can fire this callback at any time, so the activity reference is
                // checked before it is used.
                if (mainActivity != null) {
                    mainActivity.CompleteInfoOrTeach();
                }
            }
        };
        //上方工号和接单数 等一些信息
        user_info_view = (MainUserInfoView) rootView.findViewById(R.id.user_info_view);
        // The user info view gets a back-reference to this fragment and both callbacks before any
        // data is pushed into it.
        user_info_view.setFragmentFirst(this);
        user_info_view.setCallback(topViewCallback);
        user_info_view.setCompleteViewCallback(completeViewCallback);

        //水印容器
        content_view = (MainVoiceContentView) rootView.findViewById(R.id.content_view);
        //微信扫描二维码
        recommend_view = (MainVoiceRecommendView) rootView.findViewById(R.id.recommend_view);
        //底部容器
        bottom_view = (MainVoiceBottomView) rootView.findViewById(R.id.bottom_view);
        // The bottom view receives the activity, this fragment and the shared image loader;
        // onDestroy later releases the loader and the bottom view.
        bottom_view.setActivity(mainActivity);
        bottom_view.setFragmentFirst(this);
        bottom_view.setFimageLoader(fImageLoader);
        group_num_view = (MainGroupNumView) rootView.findViewById(R.id.group_num_view);
        group_num_view.setOnClickListener(this);

        ll_open_gps = rootView.findViewById(R.id.ll_open_gps);
        tv_open_text = (TextView) rootView.findViewById(R.id.tv_open_text);
        //定位服务
        String masterValue ="您需要打开{定位服务}才能正常接单";
        int fontSize = getResources().getDimensionPixelSize(R.dimen.content_14sp);
        // Passed to setFgbNewText together with the font size, the color resource and type 1 to
        // render tv_open_text.
        int count = Utility.getCount(masterValue, "{", "}");
        int textColor = com.alvirel.chat.R.color.color_333333;
        int type=1;
        Utility.setFgbNewText(mainActivity, tv_open_text, masterValue, count, fontSize, textColor, type);
        tv_open_gps = rootView.findViewById(R.id.tv_open_gps);
        tv_open_gps.setOnClickListener(this);
        tv_packet_gif= (ImageView) rootView.findViewById(R.id.tv_packet_gif);
        tv_packet_gif.setOnClickListener(this);
        count_packet_view= (BagCountDownView) rootView.findViewById(R.id.count_packet_view);
        // isShowNoGpsLayout may have been set before the views existed (setShowNoGpsLayout only
        // stores it then), so it is applied here, before the first refresh.
        ShowNoGpsLayout();
        //刷新界面
        onRefresh();
    }

    @Override
    public void InitData() {
        // 结束刷新请求序列
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        user_info_view.UpdateViews();
        user_info_view.UpdateData();
        changeHead();
        setLocation();
        recommend_view.showQRBitmap1();
        recommend_view.showQRBitmap2();
        recommend_view.UpdateRecommendText();
        //设置状态和展现布局
        setBtnState(mApplication.getBaseAppConfig().getStartWorkState(), false);
        if (mainActivity != null) {
            mainActivity.UpdateOrderNum();
        }
        group_num_view.UpdateNum(mApplication.getBaseUserInfoConfig().getGroupGoingTaskNum());
        UpdateMileStone();

        content_view.UpdateData();
        // Account state -7 hides the bottom bar just as the no-GPS layout does, matching the rule
        // in ShowNoGpsLayout.
        if (isShowNoGpsLayout || mApplication.getBaseUserInfoConfig().getAccountState() == -7) {
            bottom_view.setVisibility(View.GONE);
        } else {
            bottom_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置按钮状态
     */
    private void setBtnState(int state, boolean isShowMilepost) {
        // Entering state 0 empties the pending push orders and the blacklist of the speak utility;
        // other states leave them untouched.
        if (state == 0
                && mApplication != null) {
            mApplication.getSpeakOrderUtils().CleanPushOrder();
            mApplication.getSpeakOrderUtils().CleanBlackList();
        }
        user_info_view.setWorkState(state, isShowMilepost);
        bottom_view.setState(state);
        //是否显示顺路模式设置
        UpdateIsShowSetting();

    }

    //是否显示顺路模式设置
    private void UpdateIsShowSetting() {
        // Reads the stored state, not the state passed to setBtnState, so the mode setting
        // refreshes only when app config already holds 1.
        if (mApplication.getBaseAppConfig().getStartWorkState() == 1) {
            bottom_view.UpdateModeSetting();
        }
    }

    /**
     * 更新动画
     */
    public void UpdateBroadState() {
        if (bottom_view != null) {
            bottom_view.UpdateBroadState();
        }
    }

    public void setLocation() {
        if (user_info_view != null) {
            user_info_view.setLocation();
        }
    }

    @Override
    public void onRefresh() {
        // Only the activity is told about GPS here; the self-info request is sent whether or not
        // GPS is on.
        boolean isGpsOpen = Utility.isGpsEnable(mainActivity);
        if (!isGpsOpen) {
            mainActivity.ShowNoGpsLayout(true);
        } else {
            mainActivity.ShowNoGpsLayout(false);
        }
        GetSelfInfo();
    }

    /**
     * 获取工人信息
     */
    NetConnectionGetMySelfInfo connectionGetMySelfInfo = null;

    /**
     * A non-null connectionGetMySelfInfo means a request is in flight, and further refreshes are
     * ignored until a callback sets the field back to null.
     */
    private void GetSelfInfo() {
        if (connectionGetMySelfInfo == null) {
            StopGetSelfInfo();
            NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {
                @Override
                public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                    // The local variable shadows the field, so the null assignment at the end of
                    // onSuccess targets the field and re-opens GetSelfInfo.
                    if (connection instanceof NetConnectionGetMySelfInfo) {
                        NetConnectionGetMySelfInfo connectionGetMySelfInfo = (NetConnectionGetMySelfInfo) connection;
                        if (connectionGetMySelfInfo != null) {
                            if (mainActivity != null) {
                                mainActivity.UpdateUserState();
                                mainActivity.UpdatePhotoReview();
                            }
                            // Chat login runs once, when the flag is set, and the flag is then
                            // cleared so later refreshes skip it.
                            if (mApplication.getBaseAppConfig().isLoginIM()) {
                                mainActivity.loginFinalsChat();
                                mApplication.getBaseAppConfig().setLoginIM(false);
                            }
                            //更新聊天窗
                            if (mApplication != null) {
                                mApplication.UpdateChatPanel();
                            }
                            // Stops the spinner and runs InitData before the packet views update,
                            // so they see the freshly stored config.
                            OnRefreshSelfInfoCallback(true);
                            //更新红包
                            UpdateRedPacket();
                            // The countdown packet state and remaining time come from this
                            // response and are not read from app config.
                            UpDateCountDownPacket(connectionGetMySelfInfo.getCountdownRedPacketState(),connectionGetMySelfInfo.getRedPacketCountdownTime());
                        }
                        MainVoiceActivity.refreshPacket=false;
                    }
                    connectionGetMySelfInfo = null;
                }

                @Override
                public void onCanceled(Object connection) {
                    connectionGetMySelfInfo = null;
                }

                @Override
                public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                    // A failed refresh only stops the spinner and shows the server message;
                    // InitData does not run, so the views keep their old values.
                    OnRefreshSelfInfoCallback(false);
                    Utility.toastGolbalMsg(mainActivity, mCode.getMessage());
                    connectionGetMySelfInfo = null;
                }
            };
            connectionGetMySelfInfo = new NetConnectionGetMySelfInfo(mainActivity,
                    mCallback);
            connectionGetMySelfInfo.setMiniWaitTime(500);
            connectionGetMySelfInfo.PostData(0, "", "");
        }
    }

    private void StopGetSelfInfo() {
        if (connectionGetMySelfInfo != null) {
            connectionGetMySelfInfo.StopThread();
            connectionGetMySelfInfo = null;
        }
    }

    /**
     * 刷新自己信息的回调
     */
    public void OnRefreshSelfInfoCallback(boolean isSuccess) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
        if (isSuccess) {
            InitData();
        }
    }

    @Override
    public void onClick(View v) {
        // The network check comes first, so with no network every tap, including the GPS settings
        // button, only shows a toast.
        if (!DeviceUtils.isHasNetWork(mainActivity)) {
            Utility.toastGolbalMsg(mainActivity, R.string.app_nonetwork);
        } else if (v.equals(group_num_view)) {
            GoGroupTask();// 团队任务
        } else if (v.equals(recommend_packet)) {
            GrabRedPackage();// 抢红包
        } else if (v.equals(tv_open_gps)) {
            if (mPermissionSetUtil != null) {
                mPermissionSetUtil.OpenGpsSetting();
            }
        } else if (v.equals(tv_packet_gif)) {
            Utility.openCountDownPacket(mainActivity, 1,"");
        }
    }

    /**
     * 抢小红包
     */
    NetConnectionGrabRedPackage netConnectionGrabRedPackage = null;

    /**
     * Unlike GetSelfInfo, any earlier grab request is stopped and replaced, so repeated taps
     * restart the request.
     */
    private void GrabRedPackage() {
        StopGrabRedPackage();
        // Takes the first small packet id; the list must not be empty, and UpdateSmallRedPacket
        // shows recommend_packet only when its size is above 0.
        String packetID = mApplication.getBaseUserInfoConfig()
                .getSmallRedPackageList().get(0);
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {
            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                if (connection instanceof NetConnectionGrabRedPackage) {
                    NetConnectionGrabRedPackage netConnectionGrabRedPackage = (NetConnectionGrabRedPackage) connection;
                    if (netConnectionGrabRedPackage != null) {
                        double grabMoney = netConnectionGrabRedPackage
                                .getGrabMoney();
                        String packageID = netConnectionGrabRedPackage
                                .getPacketID();
                        String stateMsg = netConnectionGrabRedPackage
                                .getStateMsg();
                        mainActivity.GrabPacketSuccess(grabMoney, packageID,
                                stateMsg);
                        // The connection updates the stored small packet list first, and the
                        // activity then redraws from it.
                        netConnectionGrabRedPackage.UpdateSmallRedPackage();
                        mainActivity.ShowSmallRedPackage();
                    }
                }
            }

            @Override
            public void onCanceled(Object connection) {

            }

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                // When the static check on com.alvirel.net.NetConnectionThread passes for the
                // response code, the grab is still reported, with amount 0, and the list is
                // updated; the toast is shown for every failure.
                if (com.alvirel.net.NetConnectionThread.IsResultNetSuccess(mCode)
                        && connection instanceof NetConnectionGrabRedPackage) {
                    NetConnectionGrabRedPackage netConnectionGrabRedPackage = (NetConnectionGrabRedPackage) connection;
                    String packageID = netConnectionGrabRedPackage
                            .getPacketID();
                    String stateMsg = netConnectionGrabRedPackage
                            .getStateMsg();
                    mainActivity.GrabPacketSuccess(0, packageID,
                            stateMsg);
                    netConnectionGrabRedPackage.UpdateSmallRedPackage();
                    mainActivity.ShowSmallRedPackage();
                }
                Utility.toastGolbalMsg(mainActivity, mCode.getMessage());
            }
        };
        netConnectionGrabRedPackage = new NetConnectionGrabRedPackage(
                mainActivity, 0, 0, 2, mCallback);
        netConnectionGrabRedPackage.PostData(packetID, "0", "");
    }

    private void StopGrabRedPackage() {
        if (netConnectionGrabRedPackage != null) {
            netConnectionGrabRedPackage.StopThread();
            netConnectionGrabRedPackage = null;
        }
    }

    /**
     * 团队任务
     */
    private void GoGroupTask() {
        // Title and URL are read from user info config on each tap and opened in a web activity.
        String titleString = mApplication.getBaseUserInfoConfig()
                .getGroupTaskName();
        String urlString = mApplication.getBaseUserInfoConfig()
                .getGroupTaskUrl();
        Intent intent = FWebUtils.getWebIntent(mainActivity, mApplication,
                titleString, urlString, null);
        startActivity(intent);
    }

    /**
     * Besides its FCallback use, ShowNoGpsLayout calls this directly to request work state 0 when
     * GPS is lost while working.
     */
    @FCallback(name=StopWorkDialog.class)
    public void stopWork() {
        StartWorkStateReq startWorkStateReq=new StartWorkStateReq(0,1);
        if (mainActivity != null) {
            mainActivity.ChangeWorkState(startWorkStateReq);
        }
    }

    @FCallback(name=TransportModeDialog.class)
    public void startWorking(int mode) {
        // Same request as stopWork but with first argument 1, and the chosen mode is sent as a
        // decimal string, e.g. mode 2 becomes "2".
        StartWorkStateReq startWorkStateReq=new StartWorkStateReq(1,1);
        startWorkStateReq.setTransportMode("" + mode);
        if (mainActivity != null) {
            mainActivity.ChangeWorkState(startWorkStateReq);
        }
    }
    @FCallback(name=MainVoiceActivity.class)
    public void CallUpdateWorkState(int type) {
        // Applies the new state with the milestone flag true; for state 0 the stop-work dialog is
        // also dismissed.
        setBtnState(type, true);
        if (type == 0) {
            dismissDialog();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels both network requests, releases the image loader and child views, and stops the
        // packet countdown, so no callback touches views after destruction.
        super.onDestroy();
        StopGetSelfInfo();
        StopGrabRedPackage();
        if (fImageLoader != null) {
            fImageLoader.onDestroy();
            fImageLoader = null;
        }
        if (user_info_view != null) {
            user_info_view.onDestroy();
        }
        if (bottom_view != null) {
            bottom_view.onDestroy();
        }
        if (content_view != null) {
            content_view.onDestroy();
        }
        StopCountDown();
    }

    @Override
    public void onPause() {
        if (mHandler != null) {
            // Passing null removes every queued runnable, which ends the updateLocation loop until
            // the next onResume.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        RefreshInfo();
        if (mHandler != null) {
            // Removing first keeps a single loop even if onResume runs twice without an onPause
            // between the calls; the first update runs 500 ms later.
            mHandler.removeCallbacks(updateLocation);
            mHandler.postDelayed(updateLocation, 500);

        }
        if (bottom_view != null
                ) {
            bottom_view.UpdateTransportDialog();
        }
        // Both packet views are redrawn from stored lists on resume, without waiting for a network
        // refresh.
        UpdateSmallRedPacket();
        if (user_info_view != null) {
            user_info_view.UpdateIsEffects();
        }
        UpdateRedPacket();

        super.onResume();
    }

    public void RefreshInfo() {
        if (content_view != null) {
            content_view.setPushTip();
        }
    }

    /**
     * Each run updates the location and schedules itself again 35 * 1000 = 35000 ms later,
     * repeating every 35 s until onPause clears the handler.
     */
    Runnable updateLocation = new Runnable() {
        @Override
        public void run() {
            setLocation();
            if (mHandler != null) {
                mHandler.postDelayed(updateLocation, 35 * 1000);
            }

        }
    };


    @Override
    void RefreshData() {

    }

    /**
     * 设置是否显示没有Gps布局
     */
    public void setShowNoGpsLayout(boolean permission) {
        // While isPrepared is false the flag is only stored, and InitView later applies it through
        // ShowNoGpsLayout.
        isShowNoGpsLayout = permission;
        if (isPrepared) {
            ShowNoGpsLayout();
        }
    }

    public void ShowNoGpsLayout() {
        if (isShowNoGpsLayout) {
            // Showing the GPS prompt while in work state 1 also requests a stop through stopWork.
            if (mApplication.getBaseAppConfig().getStartWorkState() == 1) {
                stopWork();
            }
            mRefreshLayout.setVisibility(View.GONE);
            bottom_view.setVisibility(View.GONE);
            ll_open_gps.setVisibility(View.VISIBLE);
        } else {
            mRefreshLayout.setVisibility(View.VISIBLE);
            // Even with GPS available, account state -7 keeps the bottom bar hidden.
            if (mApplication.getBaseUserInfoConfig().getAccountState() != -7) {
                bottom_view.setVisibility(View.VISIBLE);
            }
            ll_open_gps.setVisibility(View.GONE);
        }
    }


    private void dismissDialog() {
        if (bottom_view != null) {
            bottom_view.dissmissStopWorkDialog();
        }
    }


    public boolean isShowModeDialog() {
        // Returns false when bottom_view has not been created.
        return bottom_view != null ? bottom_view.isShowStopWorkDialog()
                : false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results reach the photo helper only when a photo flow exists; super always
        // receives them.
        if (selectPhotoUtils != null) {
            selectPhotoUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are processed; cancelled results go straight to super.
        if (resultCode == FragmentActivity.RESULT_OK) {
            if (selectPhotoUtils != null) {
                selectPhotoUtils.onActivityResult(requestCode, resultCode, data);
            }
            switch (requestCode) {
                // Request code 4 starts the crop step, whose result comes back as request code 5,
                // the last argument here.
                case 4:// 使用相机
                    if (selectPhotoUtils != null) {
                        selectPhotoUtils.StartCropImage(1, 1,
                                5);
                    }
                    break;
                case 5:
                    if (selectPhotoUtils != null && bottom_view != null) {
                        // The transport dialog is reopened if needed before the cropped image path
                        // is handed to the bottom view.
                        if (!bottom_view.isShowTransportDialog()) {
                            bottom_view.showSelectTransportDialog();
                        }
                        bottom_view.UpdatePic(selectPhotoUtils.getPhotoPath());
                    }
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the photo helper's state so that onCreate can rebuild it after recreation.
        if (selectPhotoUtils != null) {
            selectPhotoUtils.onSaveInstanceState(outState);
        }

    }

    public void takePhoto() {
        if (selectPhotoUtils == null) {
            selectPhotoUtils = new SelectPhotoUtils(mainActivity, this);
        }
        // Reuses a helper that onCreate restored, otherwise creates one, then launches the camera
        // with request code 4.
        selectPhotoUtils.TakePhoto(4, 12);
    }

    public void hideModeDialog() {
        if (bottom_view != null) {
            bottom_view.hideStopWorkDialog();
        }
    }

    public void showChatView() {
    }

    public void refreshUnReadCount() {
        // The count stays 0 when mApplication is null, so the badge then shows zero unread
        // messages.
        int count = 0;
        if (mApplication != null) {
            count = mApplication.getBaseAppConfig().getUnReadChatMessageCount();
        }
        if (content_view != null) {
            content_view.refreshUnReadCount(count);
        }
    }


    /**
     * 更新小红包UI
     */
    public void UpdateSmallRedPacket() {
        int size = mApplication.getBaseUserInfoConfig()
                .getSmallRedPackageList().size();
        // Shown only when the system flag equals 1 and at least one small packet exists; a list of
        // 3 sets the badge text to "3".
        if (mApplication.getBaseSystemConfig().getIsShowHangzhouRedBag() == 1
                && (size > 0)) {
            if (recommend_packet != null) {
                recommend_packet.setVisibility(View.VISIBLE);
            }
            if (appheader_img_point != null) {
                appheader_img_point.setText(size + "");
            }
        } else {
            // The badge text is left unchanged while hidden; it is rewritten the next time the
            // view is shown.
            if (recommend_packet != null) {
                recommend_packet.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新大红包UI
     */
    public void UpdateRedPacket() {
        int size = mApplication.getBaseUserInfoConfig().getRedPackedList()
                .size();
        // The large red bag shows the list size and is hidden when the list is empty.
        if (size > 0) {
            if (red_bag != null) {
                red_bag.setVisibility(View.VISIBLE);
                red_bag.updateRedNum(size);
            }
        } else {
            if (red_bag != null) {
                red_bag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新图像
     */
    public void changeHead() {
        user_info_view.changeHead();
    }

    /**
     * 更新里程碑UI
     */
    private void UpdateMileStone() {
        // Milestone nodes refresh only when the switch equals 1, while today's money updates in
        // every case.
        if (mApplication != null
                && (mApplication.getBaseUserInfoConfig().getMileStoneSwitch() == 1)
                && user_info_view != null) {
            user_info_view.refreshCustomView(mApplication.getBaseUserInfoConfig().getMileStoneNodeInfos());
        }
        if (user_info_view != null) {
            user_info_view.UpdateTodayMoney();
        }
    }
    /**
     * 1、0无倒计时红包 2、1有倒计时红包但是没有开始 3、2有倒计时红包正在计时4、3倒计时结束可以抢红包 5、4是领取
     */
    private void UpDateCountDownPacket(int state,int surplusTime){
       // Any running countdown is stopped first, so a new state never leaves an old timer running;
       // values outside 0 to 4 only stop it and leave visibility as it was.
       StopCountDown();
         if(state==0){
             count_packet_view.setVisibility(View.GONE);
             tv_packet_gif.setVisibility(View.GONE);
             // Clearing the Glide request stops the animated GIF whenever its view is hidden.
             Glide.clear(tv_packet_gif);
         }else if(state==1){
             count_packet_view.setVisibility(View.GONE);
             tv_packet_gif.setVisibility(View.VISIBLE);
             try {
                 // If loading the GIF throws, the exception is printed and the view stays visible
                 // without the animation.
                 Glide.with(this)
                         .load(R.drawable.count_down_bag_gif)
                         .into(new GlideDrawableImageViewTarget(tv_packet_gif));
             }catch (Exception e){
                 e.printStackTrace();
             }
         }else if(state==2){
             tv_packet_gif.setVisibility(View.GONE);
             Glide.clear(tv_packet_gif);
             count_packet_view.setVisibility(View.VISIBLE);
            // State 2 starts a live countdown from the remaining time, while state 3 only displays
            // the time through UpdateTime.
            count_packet_view.startCount(surplusTime);
         }else if(state==3){
             tv_packet_gif.setVisibility(View.GONE);
             Glide.clear(tv_packet_gif);
             count_packet_view.setVisibility(View.VISIBLE);
             count_packet_view.UpdateTime(surplusTime);
         }else if(state==4){
             count_packet_view.setVisibility(View.GONE);
             tv_packet_gif.setVisibility(View.GONE);
             Glide.clear(tv_packet_gif);
         }
    }
    /**
     * Used before every countdown state change and in onDestroy; it does nothing until
     * count_packet_view has been bound.
     */
    public void StopCountDown(){
        if(count_packet_view!=null){
            count_packet_view.onDestroy();
        }
    }
}
