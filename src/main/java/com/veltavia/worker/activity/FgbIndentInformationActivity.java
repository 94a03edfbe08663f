/*
 * Shows one order to a worker as a pager with a state tab and a details tab; school orders get the
 * details tab alone. getDetail loads the order, and initInfo stores the result in mOrderModel.
 * setCurrent and UpdateView then push that model into whichever fragment is showing. The activity
 * also runs follow-up actions started from the fragments or the help dialog: photo upload, the
 * supply-goods prompt, direct completion, the cancel check, contacting support and a rating
 * prompt. Each network request lives in a field, is stopped before a new one of its kind starts,
 * and is stopped again in onDestroy.
 */
package com.veltavia.worker.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dramenia.activity.FeedbackChatNewActivity;
import com.veltavia.beltanex.worker.fragment.IndentDetailsFragment;
import com.veltavia.beltanex.worker.fragment.IndentStateFragment;
import com.alvirel.anno.FCallback;
import com.alvirel.dialog.BaseDialog;
import com.alvirel.dialog.CommonDialog;
import com.alvirel.dialog.CommonTipsDialog;
import com.alvirel.dialog.HelpDialog;
import com.alvirel.dialog.SupplyGoodsDialog;
import com.alvirel.dialog.WaybillDialog;
import com.alvirel.feedback.net.NetConnectionGetFeedbackChat;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.util.OpenPhoneUtil;
import com.milanix.beltanex.lib.util.AudioPlayer;
import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.lib.util.FormatUtile;
import com.milanix.beltanex.lib.util.SelectPhotoUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseAppConfig;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.FActivityLifecycleCallbacks;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.DriverServiceActivity;
import com.milanix.beltanex.worker.activity.NotificationServerActivity;
import com.milanix.beltanex.worker.activity.ReportOrderActivity;
import com.milanix.beltanex.worker.asyn.net.NetConnectionOperateOrder;
import com.milanix.beltanex.worker.asyn.net.NetConnectionOrderDetail;
import com.milanix.beltanex.worker.asyn.net.NetConnectionSupplyGoods;
import com.milanix.beltanex.worker.asyn.net.NetConnectionUploadImage;
import com.milanix.beltanex.worker.bean.SupplyGoodsBean;
import com.milanix.beltanex.worker.model.FeedbackListItem;
import com.milanix.beltanex.worker.model.OrderModel;
import com.milanix.beltanex.worker.req.OperateReq;
import com.milanix.beltanex.worker.view.CancelAgreementDialog;
import com.milanix.beltanex.worker.view.DialogOfficeRunManDescribe;
import com.milanix.beltanex.worker.view.DistanceErrorDialog;
import com.milanix.beltanex.worker.view.NormalTipDialog;

import finals.view.FViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listens to its own header and tab clicks and to pager page changes, so the tab highlighting and
 * fragment refresh stay in step however the page was changed.
 */
public class FgbIndentInformationActivity extends NotificationServerActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    /**
     * Header back button; it runs Goback, the same path as the system back key.
     */
    private View appheader_btn_finish;
    /**
     * Header right button; it opens the help dialog for the current mOrderModel.
     */
    private TextView appheader_right;
    /**
     * viewpager
     */
    private FViewPager mViewPager;
    /**
     * 选项卡
     */
    private TextView state_tv, details_tv;

    /**
     * 订单状态fragment
     */
    private IndentStateFragment mIndentStateFragment;
    /**
     * 订单详情fragment
     */
    private IndentDetailsFragment mIndentDetailsFragment;
    /**
     * fragment 列表
     */
    private ArrayList<Fragment> mFragmentsList = new ArrayList<Fragment>();

    /**
     * 获取订单详情线程
     */
    NetConnectionOrderDetail mGetDetailAsyn;
    /**
     * 订单ID
     */
    public String order = "";

    /**
     * Replaced in initData by the "IsAssignment" intent extra, which may be absent and leave this
     * null. getDetail compares with "1".equals, so null simply means the request type stays "1".
     */
    public String IsAssignment = "0";

    /**
     * Serves the pages in mFragmentsList, which holds one fragment for school orders and two
     * otherwise.
     */
    private PagerAdapter mPagerAdapter;

    /**
     * The latest order model, from the saved bundle, a detail response or the cached model on
     * failure. Most dialogs and requests read it, so they expect a detail load to have finished
     * first.
     */
    public OrderModel mOrderModel;

    /**
     * When true, the state tab is hidden and never added to the pager, so page 0 is the details
     * fragment. getDetail then passes 3 instead of 2 as the last request argument.
     */
    private boolean isSchoolOrder;

    /**
     * Taken from the "type" extra. A value of 1 opens on the second page, and Goback then returns
     * RESULT_OK to the caller instead of starting another screen.
     */
    private int mOrderType;

    /**
     * Always this activity once initData runs. The request callbacks still check it is an
     * unfinished instance of this class before touching the screen.
     */
    private Context mContext;

    /**
     * Handed to every detail request before it is posted, and released in onDestroy.
     */
    public AudioPlayer mAudioPlayer;
    private BaseApplication mApp;

    /**
     * Supply-goods request started after a type-5 photo upload succeeds; only one runs at a time.
     */
    NetConnectionSupplyGoods mConnectionSupplyGoods;

    /**
     * Rebuilt on every showHelpDialog call, so its items always reflect the order passed at that
     * moment.
     */
    HelpDialog mHelpDialog;

    /**
     * Created once and reused; showTicketDialog refreshes it with the current model before each
     * show.
     */
    WaybillDialog mWaybillDialog;

    /**
     * Current photo upload request; StartUploadImage stops any earlier one before replacing it.
     */
    NetConnectionUploadImage uploadImage;

    /**
     * Replaced with a new dialog on every supply-goods response; onDestroy dismisses the last one.
     */
    SupplyGoodsDialog mSupplyGoodsDialog;

    /**
     * 是否显示家校类带单工单小黑板
     */
    private View top_office_label;

    /**
     * Created on the first tap of the office label and reused afterwards.
     */
    private DialogOfficeRunManDescribe mDialogOfficeRunManDescribe;

    /**
     * Cleared when any button of the special-order prompt is pressed, so later detail refreshes in
     * this activity do not show the prompt again.
     */
    public boolean isSpecialOrderPromptShow = true;

    /**
     * Built from the first model that carries a prompt note. Later models do not change its title
     * or content.
     */
    CommonTipsDialog specialOrderPromptDialog;
    /**
     * True when the model on screen came from the failure path, which is the request's existing
     * model with a locally estimated system time, rather than from a successful response.
     */
    public boolean isCache = false;

    /**
     * Rating prompt, built on its first display and released in onDestroy.
     */
    CommonDialog marketDetailDialog;

    /**
     * Support-chat lookup request started from contactService; StopFeedback cancels it.
     */
    NetConnectionGetFeedbackChat feedbackchat = null;

    /**
     * 加载异常
     */
    private View load_fail;

    /**
     * Registered for the push action in initData and unregistered in onDestroy.
     */
    public CallbackReceiver mCallbackReceiver;

    /**
     * Filled in initData when the application object is available. The already-click helpers fetch
     * it lazily if it is still null.
     */
    private BaseAppConfig mBaseConfig;

    /**
     * Upload kind passed to every photo upload. It defaults to 5 and is kept across recreation
     * through the saved bundle. A result of type 5 follows the order-photo path and any other type
     * follows the waybill path.
     */
    private int UploadType = 5;
    /**
     * Created by takePhoto, or in onCreate when the bundle holds its state. Permission and
     * activity results are forwarded to it only when it exists.
     */
    SelectPhotoUtils selectPhotoUtils;

    /**
     * Shown when no order model is available. UpdateView re-enables the tabs, and initInfo hides
     * the failure view on the next successful load.
     */
    public void initFail() {
        mViewPager.setVisibility(View.INVISIBLE);
        load_fail.setVisibility(View.VISIBLE);
        state_tv.setEnabled(false);
        details_tv.setEnabled(false);
    }

    /**
     * Each push about an order state change triggers a quiet reload: not a cancel-time check and
     * not a first entry.
     */
    class CallbackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("push_order_state_change_action")) {
                getDetail(false, false);
            }

        }
    }

    /**
     * Saves the upload type, the model and the photo helper's state. If the camera round trip
     * recreates this activity, onActivityResult can still upload the photo against the same order.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("UploadType", UploadType);
        if (mOrderModel != null) {
            outState.putParcelable("OrderModel", mOrderModel);
        }
        if (selectPhotoUtils != null) {
            selectPhotoUtils.onSaveInstanceState(outState);
        }
    }

    /**
     * 工单详细activity
     * 包含工单状态和工单详细两个fragment
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the model before initData so that the first detail request is posted with it;
        // the failure path falls back to that model.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("OrderModel")) {
                mOrderModel = savedInstanceState.getParcelable("OrderModel");
            }
            if (savedInstanceState.containsKey("UploadType")) {
                UploadType = savedInstanceState.getInt("UploadType", 5);
            }
        }

        setContentView(R.layout.fgb_activity_indentinformation);
        mAudioPlayer = new AudioPlayer(this);

        // Must run before initData, which sets visibility and the adapter on views found here.
        initView();
        initData(savedInstanceState);
        // Only rebuilds the photo helper when the bundle carries its state, so a pending camera
        // result can still reach it.
        if (SelectPhotoUtils.CanRestoreInstance(savedInstanceState)) {
            selectPhotoUtils = new SelectPhotoUtils(this);
            selectPhotoUtils.onCreate(savedInstanceState);
        }
    }

    /**
     * 初始化界面方法
     */
    private void initView() {
        mViewPager = (FViewPager) findViewById(R.id.state_viewPager);
        mViewPager.addOnPageChangeListener(this);
        appheader_btn_finish = findViewById(R.id.appheader_btn_finish);
        appheader_btn_finish.setOnClickListener(this);
        appheader_right = (TextView) findViewById(R.id.appheader_right);
        appheader_right.setOnClickListener(this);
        state_tv = (TextView) findViewById(R.id.state_tv);
        details_tv = (TextView) findViewById(R.id.details_tv);
        state_tv.setOnClickListener(this);
        details_tv.setOnClickListener(this);
        load_fail = findViewById(R.id.load_fail);
        top_office_label = findViewById(R.id.top_office_label);
        // The office label stays hidden or visible according to each model's getMenInBlack value
        // in initInfo.
        top_office_label.setOnClickListener(this);
    }

    /**
     * 初始化数据方法
     */
    private void initData(Bundle savedInstanceState) {
        mApp = Utility.getBaseApplication(this);
        if (mApp != null) {
            mBaseConfig = mApp.getBaseAppConfig();
        }
        mContext = this;
        // After recreation the fragment manager already holds the old fragments.
        // FragmentPagerAdapter reuses fragments it already has instead of calling getItem again,
        // so the fields must point at those same instances, not at fresh copies.
        if (getSupportFragmentManager().getFragments() != null) {
            List<Fragment> lists = getSupportFragmentManager().getFragments();
            for (int i = 0; i < lists.size(); i++) {
                if (lists.get(i) instanceof IndentStateFragment) {
                    mIndentStateFragment = (IndentStateFragment) lists.get(i);
                } else if (lists.get(i) instanceof IndentDetailsFragment) {
                    mIndentDetailsFragment = (IndentDetailsFragment) lists.get(i);
                }
            }
        }

        if (mIndentStateFragment == null) {
            mIndentStateFragment = new IndentStateFragment();
        }
        if (mIndentDetailsFragment == null) {
            mIndentDetailsFragment = new IndentDetailsFragment();
        }

        // School orders drop the state fragment, so the list and the adapter count shrink to one
        // page.
        isSchoolOrder = getIntent().getBooleanExtra("isSchoolOrder", false);
        if (isSchoolOrder) {
            state_tv.setVisibility(View.GONE);
        } else {
            mFragmentsList.add(mIndentStateFragment);
        }
        mFragmentsList.add(mIndentDetailsFragment);
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);

        // Local broadcast receiver that keeps the screen in step with pushed state changes while
        // this activity exists.
        mCallbackReceiver = new CallbackReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("push_order_state_change_action");
        Utility.RegisterLocalReceiver(this, mCallbackReceiver, filter);

        order = getIntent().getStringExtra("order");

        IsAssignment = getIntent().getStringExtra("IsAssignment");

        mOrderType = getIntent().getIntExtra("type", 0);

        // Type 1 opens directly on the details page.
        if (mOrderType == 1) {
            mViewPager.setCurrentItem(1);
        }
        canCancel = getIntent().getBooleanExtra("canCancel",true);
        mOpenPhoneUtil = new OpenPhoneUtil(mContext);
        // First load of the order. isFirstEnter is true only here; every later reload passes
        // false.
        getDetail(false, true);
    }

    /**
     * Cancels the in-flight detail request and clears the field, so a newer request can take its
     * place.
     */
    private void StopGetDetial() {
        if (mGetDetailAsyn != null) {
            mGetDetailAsyn.StopThread();
            mGetDetailAsyn = null;
        }
    }

    /**
     * 获取工单详细信息
     */
    public void getDetail(final boolean isForSystemTime, final boolean isFirstEnter) {

        // Request type "2" is used only when IsAssignment is exactly "1"; any other value,
        // including null, keeps "1".
        String typeString = "1";
        if ("1".equals(IsAssignment))
            typeString = "2";
        // Only one detail request runs at a time; the previous one is stopped before the new one
        // is created.
        StopGetDetial();
        // The callbacks read results from the connection argument, not the field, because the
        // field may already refer to a newer request by the time a response arrives.
        mGetDetailAsyn = new NetConnectionOrderDetail(mContext, true,
                true, new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                // The swipe-refresh spinner is stopped on success, failure and cancel alike.
                if (mIndentStateFragment != null) {
                    mIndentStateFragment.StopSwipeRefresh();
                }
                // Screen updates only happen while this activity is not finishing; otherwise the
                // result is dropped.
                FgbIndentInformationActivity mActivity = null;
                if (mContext instanceof FgbIndentInformationActivity
                        && !((Activity) mContext).isFinishing()) {
                    mActivity = (FgbIndentInformationActivity) mContext;
                }
                NetConnectionOrderDetail mGetDetailAsyn = null;
                if (connection instanceof NetConnectionOrderDetail) {
                    mGetDetailAsyn = (NetConnectionOrderDetail) connection;
                }

                if (mGetDetailAsyn != null) {
                    OrderModel model = mGetDetailAsyn.getModel();
                    // 是否为取消订单前获取系统时间
                    final boolean isForSystemTime = mGetDetailAsyn
                            .isForSystemTime();
                    if (mActivity != null) {
                        // A reload requested before cancelling only decides between the cancel
                        // screen and the not-cancellable tip; it does not redraw the order.
                        if (isForSystemTime) {
                            mActivity.showCancelTipDialog(model);
                        } else {
                            // A state of 10 in a normal reload also offers the rating prompt,
                            // which ShowMarketDetailDialog may still suppress.
                            if (model.getState() == 10) {
                                ShowMarketDetailDialog();
                            }
                            mActivity.initInfo(model, false);
                            // Pay type "1" with payComplete 1 closes the state fragment's
                            // collection dialog.
                            if (model.getPayType().equals("1") && model.getPayComplete() == 1) {
                                mActivity.dismissCollectionDialog();
                            }
                        }
                    }
                }
            }

            // On failure the server message is toasted. If the request still holds a model, that
            // model is shown as cached data; without one, the failure view appears.
            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                if (mIndentStateFragment != null) {
                    mIndentStateFragment.StopSwipeRefresh();
                }
                if (!TextUtils.isEmpty(mCode.getMessage())) {
                    Utility.toastGolbalMsg(mContext, mCode.getMessage());
                }
                FgbIndentInformationActivity mActivity = null;
                if (mContext instanceof FgbIndentInformationActivity
                        && !((Activity) mContext).isFinishing()) {
                    mActivity = (FgbIndentInformationActivity) mContext;
                }
                NetConnectionOrderDetail mGetDetailAsyn = null;
                OrderModel model = null;
                if (connection instanceof NetConnectionOrderDetail) {
                    mGetDetailAsyn = (NetConnectionOrderDetail) connection;
                }
                if (mGetDetailAsyn != null) {
                    model = mGetDetailAsyn.getModel();
                }
                if (model != null) {
                    // Estimates the current server time. SystemClock.elapsedRealtime is in
                    // milliseconds, so if the config recorded 200000 and the clock now reads
                    // 500000, 300000 ms is added to the parsed stored system time.
                    long time = SystemClock.elapsedRealtime()
                            - mApp.getBaseSystemConfig().getElapsedRealtime();
                    long sysTime = FormatUtile.getTime(mApp.getBaseSystemConfig()
                            .getSysTime());
                    sysTime += time;
                    model.setSysTime(FormatUtile.getCurrentTime(sysTime));
                    // 是否为取消订单前获取系统时间
                    final boolean isForSystemTime = mGetDetailAsyn
                            .isForSystemTime();

                    if (mActivity != null) {
                        // Even with a cached model, a cancel-time request still goes to the cancel
                        // decision, using the estimated time.
                        if (isForSystemTime) {
                            mActivity.showCancelTipDialog(model);
                        } else {
                            mActivity.initInfo(model, true);
                            if ("1".equals(model.getPayType())
                                    && model.getPayComplete() == 1) {
                                mActivity.dismissCollectionDialog();
                            }
                        }
                    }
                } else {
                    // No model at all: the pager is hidden and the failure view shown.
                    if (mActivity != null) {
                        mActivity.initFail();
                    }
                }
            }

            // A cancelled request is treated like a failed load with no data.
            @Override
            public void onCanceled(Object connection) {
                if (mIndentStateFragment != null) {
                    mIndentStateFragment.StopSwipeRefresh();
                }
                FgbIndentInformationActivity mActivity = null;
                if (mContext instanceof FgbIndentInformationActivity
                        && !((Activity) mContext).isFinishing()) {
                    mActivity = (FgbIndentInformationActivity) mContext;
                }
                if (mActivity!=null){
                    mActivity.initFail();
                }
            }

        }
        );
        // These settings must be applied before PostData; the request reads them while running.
        mGetDetailAsyn.setFirstEnter(isFirstEnter);
        mGetDetailAsyn.setAudioPlayer(mAudioPlayer);
        mGetDetailAsyn.setIsForSystemTime(isForSystemTime);
        // Passes the current mOrderModel to the request, which is how the failure path can return
        // a model even when the network call fails.
        if (isSchoolOrder) {
            mGetDetailAsyn.PostData(order, 2, 0, typeString, mOrderModel, 3);
        } else {
            mGetDetailAsyn.PostData(order, 2, 0, typeString, mOrderModel, 2);
        }

    }

    /**
     * 初始化订单信息
     */
    public void initInfo(OrderModel model, boolean isCache) {
        // Any earlier failure view is hidden as soon as a model arrives.
        if (load_fail != null) {
            load_fail.setVisibility(View.GONE);
        }
        mOrderModel = model;
        this.isCache = isCache;
        // The prompt appears only when the note is non-empty and the prompt flag is positive.
        if (!TextUtils.isEmpty(mOrderModel.getSpecialOrderPromptNote()) && mOrderModel.getSpecialOrderPrompt() > 0) {
            if (specialOrderPromptDialog == null) {
                String title = "";
                String content = "";
                try {
                    // The note is split on the literal "($)": "Notice($)Bring ID" gives title
                    // "Notice" and content "Bring ID". Without the separator, tmp[1] throws, the
                    // exception is caught, and the content stays empty.
                    String[] tmp = mOrderModel.getSpecialOrderPromptNote().split("\\(\\$\\)");
                    title = tmp[0];
                    content = tmp[1];
                } catch (Exception e) {
                    e.printStackTrace();
                }
                specialOrderPromptDialog = new CommonTipsDialog(FgbIndentInformationActivity.this);

                specialOrderPromptDialog.setCommonTitle(title);
                specialOrderPromptDialog.setCommonContent(content);
                specialOrderPromptDialog.setOnCommonDialogClickListener(new CommonDialog.onCommonDialogClickListener() {

                    @Override
                    public void onClick(BaseDialog mDialog, int which) {
                        isSpecialOrderPromptShow = false;
                        if (specialOrderPromptDialog != null) {
                            specialOrderPromptDialog.dismiss();
                        }
                    }
                });
            }
            // Still true unless the user has pressed a button on the prompt.
            if (isSpecialOrderPromptShow) {
                specialOrderPromptDialog.show();
            }
        }
        // The office label follows getMenInBlack on every load: shown for 1, hidden for any other
        // value.
        if (mOrderModel != null) {
            if (mOrderModel.getMenInBlack() == 1) {
                if (top_office_label != null) {
                    top_office_label.setVisibility(View.VISIBLE);
                }
            } else {
                if (top_office_label != null) {
                    top_office_label.setVisibility(View.GONE);
                }
            }

        }
        // Ends the state fragment's own refresh indicator before the data is redrawn.
        if (mIndentStateFragment != null) {
            mIndentStateFragment.StopRefresh();
        }
        if (mViewPager != null) {
            mViewPager.setVisibility(View.VISIBLE);
            // Re-applies the tab styling for the page already showing; setCurrent then calls
            // UpdateView, which pushes the new model to the fragments.
            setCurrent(mViewPager.getCurrentItem());
        }
    }

    /**
     * 开始计时 传入时间
     */
    public void startTime(int distancetime) {
        // Forwards the distance value to the state fragment.
        mIndentStateFragment.getdistance(distancetime);
    }

    /**
     * 更改订单状态后 更新界面
     */
    public void UpdateView() {
        // Undoes the tab disabling done by initFail.
        state_tv.setEnabled(true);
        details_tv.setEnabled(true);
        if (mOrderModel != null) {
            // Only the visible page is refreshed. The other page is redrawn when it is selected,
            // because onPageSelected runs setCurrent and therefore this method.
            if (mViewPager.getCurrentItem() == 0) {
                mIndentStateFragment.infor(mOrderModel);
            } else {
                mIndentDetailsFragment.RefreshData(mOrderModel);
            }
            // 学校订单界面更新
            if (isSchoolOrder) {
                // For school orders page 0 is the details fragment, so it is refreshed here
                // explicitly.
                mIndentDetailsFragment.RefreshData(mOrderModel);
            }
            // For states -1, 1 and 10 the phone helper is released. ContactsUser creates a new one
            // if calling is needed later.
            if (mOrderModel.getState() == -1 || mOrderModel.getState() == 1
                    || mOrderModel.getState() == 10) {
                if (mOpenPhoneUtil != null) {
                    mOpenPhoneUtil.onDestroy();
                }
            }
        }
    }

    /**
     * 订单已取消
     */
    public void change() {
        // Marks the order as cancelled in the state fragment only if that fragment is attached,
        // then sets the local model state to 1.
        if (mIndentStateFragment != null) {
            if (mIndentStateFragment.isAdded()) {
                mIndentStateFragment.cancelOrder();
            }
        }
        if (mOrderModel != null) {
            mOrderModel.setState(1);
        }

    }

    /**
     * 操作成功
     */
    public void operateSuccess(double rewards, int state) {
        // Nothing happens unless the state tab is showing, including the reward display and the
        // audio prompt.
        if (mViewPager.getCurrentItem() == 0) {
            if (rewards > 0) {
                mIndentStateFragment.success(rewards, state);
            }
            // States 4, 6 and 10 need a full reload from the server; any other state only redraws
            // from the current model.
            if (mOrderModel.getState() == 4 || mOrderModel.getState() == 6 || mOrderModel.getState() == 10) {
                getDetail(false, false);
            } else {
                UpdateView();
            }
            // Plays the prompt for the new state with a flow number of "0".
            startPlayerService(mOrderModel.getOrderType(),
                    mOrderModel.getSendType(), mOrderModel.getState(), "0");
        }
    }

    public void startPlayerService(int mOrderType, int mSendType, int mState,
                                   String mFlowNo) {
        // Numeric values are turned into strings by concatenation before being passed to the
        // application's audio player.
        mApplication.getBaseApplicationFunction().PlayAudio(mOrderType + "",
                mSendType + "", mState + "", mFlowNo);
    }

    public void upImgSuccess(double rewards, int mState) {
        // A successful image upload is handled exactly like a successful order operation.
        operateSuccess(rewards, mState);

    }

    /**
     * 操作 出现需要重新获取订单详情时
     */
    public void operate() {
        // Called for error -11 from an order operation; it shows the dialog saying the user
        // cancelled.
        showDialog();
    }

    /**
     * 检测到订单已取消时
     */
    public void again() {
        // Called for error -3007 from uploads and operations; it reloads the order quietly.
        getDetail(false, false);
    }

    private CommonDialog dialog_code;

    public void showDialog() {
        // Built once. Button 1 sends the worker to page 0 of the main screen and closes this one;
        // any other button only closes the dialog.
        if (dialog_code == null) {
            dialog_code = new CommonDialog(this, 0);
            Spanned orderCode = Html
                    .fromHtml("<font color='#FF6600'>用户已经取消订单,返回抢单大厅继续抢单吧~</font>");
            dialog_code.setCommonContent(orderCode);
            dialog_code.setSureButtonText("确定");
            dialog_code
                    .setOnCommonDialogClickListener(new CommonDialog.onCommonDialogClickListener() {

                        @Override
                        public void onClick(BaseDialog mDialog, int which) {
                            if (which == 1) {
                                mDialog.dismiss();
                                Intent intent = Utility.getMainIntent(mContext);
                                intent.putExtra("Page", 0);
                                startActivity(intent);
                                finish();
                            } else {
                                mDialog.dismiss();
                            }

                        }
                    });
        }
        // Repeated triggers do not stack a second copy of the dialog.
        if (!dialog_code.isShowing()) {
            dialog_code.show();
        }
    }

    /**
     * 设置选项卡样式
     */
    private void setCurrent(int position) {
        // Position 0 highlights the state tab and any other position highlights details. For
        // school orders, position 0 still selects the hidden state tab.
        if (position == 0) {
            state_tv.setSelected(true);
            details_tv.setSelected(false);
        } else {
            state_tv.setSelected(false);
            details_tv.setSelected(true);
        }
        UpdateView();
    }

    /**
     * Serves pages straight from mFragmentsList, which is filled once in initData.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returning POSITION_NONE tells the pager to treat every page as changed whenever
         * notifyDataSetChanged is called.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int arg0) {
            return mFragmentsList.get(arg0);
        }

        @Override
        public int getCount() {
            return mFragmentsList.size();
        }
    }

    @Override
    protected void onDestroy() {
        // All six request kinds are stopped before the views and dialogs go away, so late
        // responses do not update a destroyed screen.
        StopGetDetial();
        StopFeedback();
        StopUploadImage();
        StopQuery();
        StopOperateOrder();
        stopSupplyGoodsInfo();

        // Pairs with the registration in initData.
        Utility.UnRegisterLocalReceiver(this, mCallbackReceiver);
        mAudioPlayer.Destory();
        if (mDialogOfficeRunManDescribe != null) {
            mDialogOfficeRunManDescribe.dismiss();
        }
        mDialogOfficeRunManDescribe = null;
        if (specialOrderPromptDialog != null) {
            specialOrderPromptDialog.dismiss();
            specialOrderPromptDialog = null;
        }

        if (marketDetailDialog !=null){
            marketDetailDialog.dismiss();
        }
        marketDetailDialog = null;

        // Dismisses the help dialog and drops the reference.
        hideHelpDialog();

        if (mOpenPhoneUtil != null) {
            mOpenPhoneUtil.onDestroy();
        }

        if (mWaybillDialog != null) {
            mWaybillDialog.dismiss();
        }
        mWaybillDialog = null;

        if (mSupplyGoodsDialog != null) {
            mSupplyGoodsDialog.dismiss();
        }
        mSupplyGoodsDialog = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Tab taps log a statistics event before switching pages; the page change then updates
        // styling through onPageSelected.
        switch (v.getId()) {
            case R.id.appheader_btn_finish:
                Goback();
                break;
            case R.id.state_tv:
                Utility.statistics(mContext,
                        FgbIndentInformationActivity.class.getSimpleName(),
                        IndentStateFragment.class.getSimpleName(),
                        "ToIndentStateFragment");
                mViewPager.setCurrentItem(0);
                break;
            case R.id.details_tv:
                Utility.statistics(mContext,
                        FgbIndentInformationActivity.class.getSimpleName(),
                        IndentDetailsFragment.class.getSimpleName(),
                        "ToIndentDetailsFragment");
                mViewPager.setCurrentItem(1);
                break;
            case R.id.appheader_right:
                showHelpDialog(mOrderModel);
                break;
            case R.id.top_office_label:
                if (mDialogOfficeRunManDescribe == null) {
                    mDialogOfficeRunManDescribe = new DialogOfficeRunManDescribe(this);
                }
                if (!mDialogOfficeRunManDescribe.isShowing()) {
                    mDialogOfficeRunManDescribe.show();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Opens the report screen with Type 14 for the current order id.
     */
    private void gotoCancelOrder() {
        Intent intent = new Intent(this, ReportOrderActivity.class);
        intent.putExtra("OrderId", order);
        intent.putExtra("Type", 14);
        startActivity(intent);
    }

    /**
     * 显示提示不可以取消dialog
     */
    private void ShowNotCancelOrderDialog() {
        // Tip shown when cancelling is refused.
        new NormalTipDialog(this).setCenterButton("知道了", null).setTitle("抢单已超过10分钟，不可取消")
                .setContent("").show();
    }

    /**
     * The gap between the model's system time and accept time decides the path. A difference of 11
     * shows the not-cancellable tip; 10 or less opens the cancel report screen. A null model does
     * nothing.
     */
    public void showCancelTipDialog(OrderModel mOrderModel) {
        if (mOrderModel != null) {
            long mTime = FormatUtile.timeDifferences(mOrderModel.getSysTime(), mOrderModel.getAccepTime());
            if (mTime > 10) {
                ShowNotCancelOrderDialog();
            } else {
                gotoCancelOrder();
            }
        }
    }

    private void contactService() {
        // Uses an empty city name when no model is loaded.
        boolean isDirectlyCity = Utility.isDirectlyCity(mApplication, mOrderModel == null ? "" : mOrderModel.getCityName());
        // Cities the utility marks as direct go straight to the feedback page; all others first
        // look up an existing support chat.
        if (isDirectlyCity) {
            GotoOrder(order, mOrderModel == null ? "" : mOrderModel.getOrderCode());
        } else {
            gotoFeedback(order);
        }
    }

    /**
     * 联系客服
     */
    private void gotoFeedback(final String order) {
        // Any earlier chat lookup is stopped first. Success opens the chat, and failure falls back
        // to the feedback page using the same order id and code.
        StopFeedback();
        feedbackchat = new NetConnectionGetFeedbackChat(FgbIndentInformationActivity.this,
                new NetConnectionThread.FRequestCallBack() {

                    @Override
                    public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                        if (feedbackchat != null) {
                            GotoChat(feedbackchat.getParentItem(), feedbackchat.getOrderID(), feedbackchat.getOrderCode());
                        }
                    }

                    @Override
                    public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                        if (feedbackchat != null) {
                            GotoOrder(feedbackchat.getOrderID(), feedbackchat.getOrderCode());
                        }

                    }

                    @Override
                    public void onCanceled(Object connection) {

                    }
                });
        if (mOrderModel != null) {
            // Without a model no order code is set on the request.
            feedbackchat.setOrderCode(mOrderModel.getOrderCode());
        }
        feedbackchat.PostData(order, "1", "2");
    }

    private void StopFeedback() {
        if (feedbackchat != null) {
            feedbackchat.StopThread();
            feedbackchat = null;
        }
    }

    /**
     * 前往聊天
     */
    private void GotoChat(FeedbackListItem currentItem, String orderNoString, String orderCodeString) {
        Utility.statistics(this,
                FgbIndentInformationActivity.class.getSimpleName(), FgbIndentInformationActivity.class.getSimpleName(),
                "ToFeedBackChat");

        // The chat id comes from the parent item that the lookup returned.
        Intent intent = new Intent(this, FeedbackChatNewActivity.class);
        intent.putExtra("OrderId", orderNoString);
        intent.putExtra("OrderCode", orderCodeString);
        intent.putExtra("ChatId", "" + currentItem.ID);
        startActivity(intent);
    }

    /**
     * 前往反馈页面
     */
    public void GotoOrder(String orderNoString, String orderCodeString) {
        Utility.statistics(this,
                FgbIndentInformationActivity.class.getSimpleName(), DriverServiceActivity.class.getSimpleName(),
                "ToFeedBackPage");

        // Opens the driver service screen with a fixed ProblemScore of "1" and the order's city,
        // or an empty city.
        Intent intent = new Intent(this, DriverServiceActivity.class);
        intent.putExtra("OrderId", orderNoString);
        intent.putExtra("OrderCode", orderCodeString);
        intent.putExtra("ProblemScore", "1");
        intent.putExtra("CityName", mOrderModel == null ? "" : mOrderModel.getCityName());
        startActivity(intent);
    }

    /**
     * 后退代码
     */
    private void Goback() {
        // Type 1 callers get RESULT_OK back. Otherwise, with no orders in progress the worker goes
        // to page 0 of the main screen, and with some in progress to the unfinished-orders screen.
        if (mOrderType == 1) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            if (mApp.getBaseUserInfoConfig().getGoingOrderNum() == 0) {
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

    }

    /**
     * Returns "" when neither a cached config nor the application is available; otherwise it reads
     * the stored flag for that key.
     */
    public String getAlreadyClickValue(String alreadyName) {
        String already = "";
        if (mBaseConfig == null) {
            if (mApp != null) {
                mBaseConfig = mApp.getBaseAppConfig();
                already = mBaseConfig.getAlreadyClick(alreadyName);
            }
        } else {
            already = mBaseConfig.getAlreadyClick(alreadyName);
        }
        return already;
    }

    /**
     * Silently does nothing when the application object is unavailable.
     */
    public void putAlreadyClickValue(String alreadyName, String alreadyValue) {
        if (mBaseConfig == null) {
            if (mApp != null) {
                mBaseConfig = mApp.getBaseAppConfig();
                mBaseConfig.setAlreadyClick(alreadyName, alreadyValue);
            }
        } else {
            mBaseConfig.setAlreadyClick(alreadyName, alreadyValue);
        }
    }

    /**
     * Safe to call before the fragment has a dialog; the call is simply forwarded.
     */
    public void dismissCollectionDialog() {
        if (mIndentStateFragment != null) {
            mIndentStateFragment.dismissCollectionDialog();
        }
    }

    /**
     * Forwards unread-count refreshes to the state fragment.
     */
    @FCallback(name = FActivityLifecycleCallbacks.class)
    public void refreshUnReadCount() {
        if (mIndentStateFragment != null) {
            mIndentStateFragment.refreshUnReadCount();
        }
    }

    /**
     * A new distance-error dialog is created on every call. Without a model it only logs.
     */
    public void ShowDistanceErrorDialog(String msg, int state) {
        if (mOrderModel != null) {
            mDistanceErrorDialog = new DistanceErrorDialog(this);
            mDistanceErrorDialog.InitData(mOrderModel, msg, state);
            mDistanceErrorDialog.show();
        } else {
            Log.e("Finals","操作异常,mOrderModel =null");
        }
    }

    /**
     * The system back key follows the same navigation as the header back button.
     */
    @Override
    public void onBackPressed() {
        Goback();
    }

    /**
     * The photo helper sees permission results first, when it exists.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (selectPhotoUtils != null) {
            selectPhotoUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results skip all handling and go straight to the superclass.
        if (resultCode == Activity.RESULT_OK) {
            if (selectPhotoUtils != null) {
                selectPhotoUtils.onActivityResult(requestCode, resultCode, data);
            }
            switch (requestCode) {
                case 0:
                    // Request 0 stores a "hasCollected" flag keyed by the returned order id.
                    String OrderID = data.getStringExtra("OrderID");
                    if (!TextUtils.isEmpty(OrderID)) {
                        putAlreadyClickValue(OrderID + "hasCollected", "1");
                    }
                    break;
                // Request 2 is the number takePhoto passes first to TakePhoto. The photo is handed
                // to the media scanner and uploaded with the state fragment's current type.
                case 2:
                    if (!TextUtils.isEmpty(order)) {
                        if (selectPhotoUtils != null) {
                            mApplication.getBaseApplicationFunction().ScannImage(
                                    selectPhotoUtils.getPhotoPath());
                            OperateReq req = new OperateReq(mOrderModel
                                    .getOrderID(), mIndentStateFragment.mType, "",
                                    mOrderModel.getState(), 1);
                            StartUploadImage(req, selectPhotoUtils.getPhotoPath());
                        }
                    } else {
                        // With no order id this returns early, so the superclass is not called for
                        // this result.
                        return;
                    }
                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setUploadType(int uploadType) {
        // Changes the kind of the next upload; the value is also what onSaveInstanceState keeps.
        UploadType = uploadType;
    }

    private void StartUploadImage(OperateReq req, String fileName) {
        // Only one upload runs at a time.
        StopUploadImage();
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                if (!(connection instanceof NetConnectionUploadImage)) {
                    return;
                }
                NetConnectionUploadImage uploadImage = (NetConnectionUploadImage) connection;
                // Type 5: the order photo is marked taken, the operation is treated as successful,
                // and the supply-goods request runs when the city's price rule has its supplement
                // switch set to 1.
                if (uploadImage.getUploadType() == 5) {
                    putAlreadyClickValue(uploadImage.getOrderCode() + "isTakedPic",
                            "true");
                    operateSuccess(uploadImage.getRewards(),
                            uploadImage.getState());

                    if (mApp.getBaseCityConfig()
                            .getPriceRuleItem(mOrderModel.getCityName())
                            .getDriverSupplementGoodsTypeSwitch() == 1) {
                        startGetSupplyGoodsInfo();
                    }

                } else {
                    // Any other type: the waybill is marked taken, the screen is redrawn and the
                    // waybill dialog shown.
                    putAlreadyClickValue(uploadImage.getOrderCode() + "isTakedTicket",
                            "true");
                    UpdateView();
                    showTicketDialog();
                }
            }

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                // Error -3007 reloads the order without a toast. Other errors toast and mark the
                // order photo as not taken.
                if (mCode.getCode() == -3007) {
                    again();
                    return;
                }
                Utility.toastGolbalMsg(mContext, mCode.getMessage());
                if (!(connection instanceof NetConnectionUploadImage)) {
                    return;
                }
                NetConnectionUploadImage uploadImage = (NetConnectionUploadImage) connection;
                putAlreadyClickValue(uploadImage.getOrderCode() + "isTakedPic", "false");
            }

            @Override
            public void onCanceled(Object connection) {

            }
        };

        uploadImage = new NetConnectionUploadImage(this, mCallback);
        uploadImage.setOperateReq(req);
        uploadImage.setOrderModel(mOrderModel);
        // Posts the upload kind, the order id and the file path; the request also carries the
        // operate request and the current model.
        uploadImage.PostData(UploadType, order, fileName);
    }

    private void StopUploadImage() {
        if (uploadImage != null) {
            uploadImage.StopThread();
            uploadImage = null;
        }
    }

    /**
     * 展示运单弹窗
     */
    private void showTicketDialog() {
        // Reuses one dialog but reloads it with the current model before each show.
        if (mWaybillDialog == null) {
            mWaybillDialog = new WaybillDialog(this);
        }
        mWaybillDialog.UpdateData(mOrderModel);
        mWaybillDialog.show();
    }

    /**
     * 直接完成订单提示框
     */
    CancelAgreementDialog mCompleteDialog;

    private void startGetSupplyGoodsInfo() {
        // Only one supply-goods request runs at a time. Failures and cancels are ignored, so the
        // dialog simply does not appear.
        stopSupplyGoodsInfo();

        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                if (connection instanceof NetConnectionSupplyGoods) {
                    NetConnectionSupplyGoods supplyGoods = (NetConnectionSupplyGoods) connection;
                    FgbIndentInformationActivity.this.showSupplyGoodsDialog(supplyGoods.getAwardDescription(), supplyGoods.getList());
                }

            }

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {


            }

            @Override
            public void onCanceled(Object connection) {

            }
        };
        mConnectionSupplyGoods = new NetConnectionSupplyGoods(mContext, mCallback);
        mConnectionSupplyGoods.PostDate(mOrderModel.getOrderID());
    }

    private void stopSupplyGoodsInfo() {
        if (mConnectionSupplyGoods != null) {
            mConnectionSupplyGoods.StopThread();
            mConnectionSupplyGoods = null;
        }
    }

    /**
     * 这里显示送商品，
     *
     * @param AwardDescription 奖励描述
     * @param list 商品列表
     */
    private void showSupplyGoodsDialog(String AwardDescription, List<SupplyGoodsBean> list) {
        // Shows the award description and goods list for the current order id.
        mSupplyGoodsDialog = new SupplyGoodsDialog(this);
        mSupplyGoodsDialog.UpdateData(mOrderModel
                .getOrderID(), AwardDescription, list);
        mSupplyGoodsDialog.show();
    }

    /**
     * 帮助dialog
     */
    private void showHelpDialog(OrderModel orderModel) {
        // Any open help dialog is closed first, so at most one is on screen.
        hideHelpDialog();
        if (orderModel == null) {
            Log.e("Finals","操作异常,mOrderModel =null");
            return;
        }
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
                // Without a model the evaluation page cannot be built, and a retry toast is shown
                // instead.
                if (mOrderModel == null) {
                    Utility.toastGolbalMsg(FgbIndentInformationActivity.this, "获取订单信息失败，请刷新重试");
                } else {
                    FWebUtils.statisticsWeb(FgbIndentInformationActivity.this, IndentStateFragment.class.getSimpleName(), "ToComment");
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("OrderId", mOrderModel.getOrderID());
                    Intent actionIntent = FWebUtils.getActionIntent(FgbIndentInformationActivity.this, mApp, "订单评价", "4051", map);
                    startActivity(actionIntent);
                }
            }

            @Override
            public void onCompleteOrderClick() {
                // Direct completion is two steps. Operation 4 with flag 1 only asks whether
                // completion is allowed; showCompleteDialog later sends flag 2 to complete.
                OperateReq req = new OperateReq(
                        mOrderModel.getOrderID(), 4,
                        "",
                        mOrderModel.getState(), 1);
                req.setDirectFinishOperation(1);
                QueryCompleteNum(req);
            }
        });
        mHelpDialog.show();

    }

    private void hideHelpDialog() {
        if (mHelpDialog != null) {
            mHelpDialog.dismiss();
        }
        mHelpDialog = null;
    }

    NetConnectionOperateOrder mQueryCompleteNum;

    /**
     * Only one completion query runs at a time. Callbacks compare the connection with the field,
     * so replies from a replaced request are ignored.
     */
    private void QueryCompleteNum(OperateReq req) {
        StopQuery();
        NetConnectionThread.FRequestCallBack mCallBack = new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                if (connection == mQueryCompleteNum) {
                    // A positive remaining count offers the confirm dialog, and zero or below
                    // shows the failure dialog; both display the server's tip text.
                    if (mQueryCompleteNum.getDirectFinishOrderTimes() > 0) {
                        showCompleteDialog(mQueryCompleteNum.getDirectFinishOrderTip());
                    } else {
                        showCompleteFail(mQueryCompleteNum.getDirectFinishOrderTip());
                    }
                }
            }

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                if (connection == mQueryCompleteNum) {
                    Utility.toastGolbalMsg(mContext, mCode.getMessage());
                }
            }

            @Override
            public void onCanceled(Object connection) {

            }
        };
        mQueryCompleteNum = new NetConnectionOperateOrder(mContext, mCallBack);
        mQueryCompleteNum.PostData(req, null);
    }

    private void StopQuery() {
        if (mQueryCompleteNum != null) {
            mQueryCompleteNum.StopThread();
            mQueryCompleteNum = null;
        }
    }


    /**
     * Built once and reused; only the reason text is updated each time. Confirming sends operation
     * 4 with flag 2 and the reason typed into the dialog.
     */
    private void showCompleteDialog(String message) {
        if (mCompleteDialog == null) {
            CancelAgreementDialog.CompleteOrderCallBack mCallBack = new CancelAgreementDialog.CompleteOrderCallBack() {

                @Override
                public void completeOrder() {
                    OperateReq req = new OperateReq(
                            mOrderModel.getOrderID(),
                            4,
                            "",
                            mOrderModel.getState(),
                            1);
                    req.setDirectFinishOperation(2);
                    req.setDirectFinishOrderReason(mCompleteDialog.getCompleteReason());
                    StartOperateOrder(req);
                }
            };

            mCompleteDialog = new CancelAgreementDialog(mContext);
            mCompleteDialog.setCompleteCallBack(mCallBack);
            mCompleteDialog.setType(1);
        }
        mCompleteDialog.setCompleteReason(message);
        mCompleteDialog.show();
    }

    public void showCompleteFail(String message) {
        // Built once; later calls only replace the second title. Button 2 opens a web page that
        // lists other ways to complete an order.
        if (mCommonDialog == null) {
            CommonDialog.onCommonDialogClickListener onFinishOrder = new CommonDialog.onCommonDialogClickListener() {
                public void onClick(BaseDialog mDialog, int which) {
                    // 取消
                    if (which == 2) {
                        String urlString = "https://appweb.courier.example/pages/newclass/completeOrder.html";
                        Intent intent = FWebUtils.getWebIntent(mContext, mApp, "", urlString, null);
                        startActivity(intent);
                    }
                }
            };
            mCommonDialog = new CommonDialog(mContext, 1);
            mCommonDialog.setOnCommonDialogClickListener(onFinishOrder);
            mCommonDialog.setContentColor(getResources().getColor(com.alvirel.chat.R.color.color_ff8b03));
            mCommonDialog.setTitleSize(13);
            mCommonDialog.setContentSize(15);
        }
        mCommonDialog.setSecondTitle(message);
        mCommonDialog.setCommonContent("点击查看其它完成订单方式");
        mCommonDialog.show();
    }

    /**
     * 操作请求对象
     */
    NetConnectionOperateOrder connectionOperateOrder;

    /**
     * 开始进行操作订单
     */
    private void StartOperateOrder(OperateReq req) {
        // Only one order operation runs at a time. Results are read from the field, and screen
        // updates are skipped once the activity is finishing.
        StopOperateOrder();
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                if (!isFinishing()) {
                    operateSuccess(connectionOperateOrder.getRewards(), connectionOperateOrder.getState());
                }
            }

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                // Error -11 shows the user-cancelled dialog. -3007 reloads the order, or only
                // toasts if the activity is finishing. -3007000 shows the distance error. Anything
                // else toasts the message.
                if (mCode.getCode() == -11) {
                    if (!isFinishing()) {
                        operate();
                    }
                } else if (mCode.getCode() == -3007) {
                    if (!isFinishing()) {
                        again();
                    } else {
                        Utility.toastGolbalMsg(mContext, mCode.getMessage());
                    }
                } else if (mCode.getCode() == -3007000) {
                    if (!isFinishing()) {
                        ShowDistanceErrorDialog(mCode.getMessage(), connectionOperateOrder.getState());
                    }
                } else {
                    Utility.toastGolbalMsg(mContext, mCode.getMessage());
                }

            }

            @Override
            public void onCanceled(Object connection) {
            }
        };
        connectionOperateOrder = new NetConnectionOperateOrder(mContext, mCallback);
        connectionOperateOrder.PostData(req, mOrderModel);
    }

    private void StopOperateOrder() {
        if (connectionOperateOrder != null) {
            connectionOperateOrder.StopThread();
            connectionOperateOrder = null;
        }
    }

    /**
     * 直接完成订单失败提示框
     */
    CommonDialog mCommonDialog;

    public void ContactsUser(int phoneType) {
        // Recreates the phone helper if UpdateView released it for states -1, 1 or 10.
        if (mOpenPhoneUtil == null) {
            mOpenPhoneUtil = new OpenPhoneUtil(mContext);
        }
        mOpenPhoneUtil.ContactsUser(phoneType, mOrderModel);
    }

    OpenPhoneUtil mOpenPhoneUtil;

    /**
     * 外显弹窗
     */
    DistanceErrorDialog mDistanceErrorDialog;

    /**
     * 是否可以取消订单
     */
    private boolean canCancel;


    /**
     * 展示要求五星好评
     */
    private void ShowMarketDetailDialog() {
        // When the app review switch is not 1, the prompt appears only once, tracked by a stored
        // flag. When the switch is 1, it appears each time state 10 is loaded.
        if (mApp.getBaseSystemConfig().getIsOpenAppReview() != 1) {
            if (mApp.getBaseUserInfoConfig().getShowMarketDetailDialog()) {
                return;
            }
        }
        mApp.getBaseUserInfoConfig().setShowMarketDetailDialog(true);
        if (marketDetailDialog == null) {
            marketDetailDialog = new CommonDialog(mContext, 0);
            marketDetailDialog.setSureButtonText("五星好评");
            // With a complaints link configured, the cancel button offers complaints instead of a
            // plain refusal.
            if (!TextUtils.isEmpty(mApp.getBaseSystemConfig().getDriverAppIssuesLink())){
                marketDetailDialog.setCancelButtonText("我要吐槽");
            }else{
                marketDetailDialog.setCancelButtonText("残忍拒绝");
            }
            marketDetailDialog.setCommonTitle("给我五星好评");
            marketDetailDialog.setCommonContent("五星好评有助于平台订单量增长哦！快来给个五星好评吧！");
            CommonDialog.onCommonDialogClickListener onCommonDialogClickListener = new CommonDialog.onCommonDialogClickListener() {

                @Override
                public void onClick(BaseDialog mDialog, int which) {
                    // Button 1 opens the app market page; any other button opens the complaints
                    // screen.
                    if (which == 1){
                        Utility.marketDetail(mContext);
                        marketDetailDialog.dismiss();
                    } else {
                        Utility.OpenMakeComplaints(FgbIndentInformationActivity.this, mApplication);
                        marketDetailDialog.dismiss();
                    }
                }
            };
            marketDetailDialog.setOnCommonDialogClickListener(onCommonDialogClickListener);
        }
        marketDetailDialog.show();
    }

    public void takePhoto(String fileName) {
        if (selectPhotoUtils == null) {
            selectPhotoUtils = new SelectPhotoUtils(this);
        }
        // Builds the photo path from the helper's photo directory and the given file name;
        // onSaveInstanceState preserves the helper's state across recreation.
        File file = new File(SelectPhotoUtils.getPhotoPath(this), fileName);
        selectPhotoUtils.TakePhoto(2, 12, file.getAbsolutePath());
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every page change, whether by swipe or tab tap, restyles the tabs and refreshes the
        // newly shown fragment.
        setCurrent(position);
    }

}
