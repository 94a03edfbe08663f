/*
 * Drives the order-progress screen. infor hands it an OrderModel, and changeState maps the order's
 * numeric state to one of three child fragments (pickup, delivery, done) or to a cancelled layout.
 * It then updates the top step bar, the countdown text in limit_time, the address line and the
 * bottom buttons to match. The per-state helpers share mType, mCountType, sendType, mDialogShowing
 * and one wait/return dialog. Each dialog except the red-bag one is collected in mDialogLists, so
 * cancellation and onDestroy can dismiss them together. The step bar lets the user revisit earlier
 * steps once the order has moved past them, as decided by isClickableOne and isClickableTwo.
 */
package com.veltavia.beltanex.worker.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.veltavia.view.IndentCalculatorTimeAndBackDialog;
import com.veltavia.worker.activity.FgbIndentInformationActivity;
import com.alvirel.feedback.SubscaleImageActivity;
import com.alvirel.push.chat.FinalsChatActivity;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.FormatUtile;
import com.milanix.beltanex.lib.util.NavLocationUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.acom.LocationBean;
import com.milanix.beltanex.worker.bean.PriceRuleItem;
import com.milanix.beltanex.worker.model.OrderModel;
import com.milanix.beltanex.worker.view.CollctionMoneyDialog;
import com.milanix.beltanex.worker.view.GoodMoneyTipDialog;

import finals.view.BaseValidateCodeDialog;
import finals.view.DialogNavNew;
import finals.view.FSwipeRefreshLayout;
import finals.view.OldValidateCodeDialog;
import finals.view.ValidateCodeDialog;

import java.util.ArrayList;
import java.util.List;

/** 当前订单状态的Fragment */
public class IndentStateFragment extends Fragment implements
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Cast from getActivity in onCreate, so the host must be an FgbIndentInformationActivity or
     * onCreate throws ClassCastException; also used for dialogs, toasts, resources and refresh
     * requests.
     */
    private FgbIndentInformationActivity mActivity;
    private BaseApplication mApp;
    // 图片加载工具
    private FImageLoader fImageLoader;
    /**
     * The child fragment chosen by the last setStep call; the state helpers check its type before
     * pushing the order into it, and it stays null until setStep first runs.
     */
    public Fragment mCurrentFragment;
    /**
     * Assigned only in infor, which compares by reference, so handing in the same object again
     * skips the sendType and label update but still re-renders.
     */
    public OrderModel mOrderModel;// 订单数据
    View bottom_view;
    View linearlayout_top;
    private TextView indent_state_top_tv_left;// 顶部文字顶部显示框，左边的
    private TextView indent_state_top_tv_middle;// 顶部文字显示框，中间的
    private TextView indent_state_top_tv_right;// 顶部文字显示框，右边的
    private View state_one;// 顶部画布，左边
    private View state_two;// 顶部画布，中间
    private View state_three;// 顶部画布，右边
    private Button go_on_receive_order; // 继续接单按钮，当订单取消的时候

    private TextView goto_tv; // 需要去的位置，或者显示买入和送达
    private TextView get_address_tv; // 收货地址或者取货地址，还有完成的界面
    private View indent_state_speed;// 跑腿速度图片，作为完成界面的显示
    private TextView indent_state_reward; // 奖励内容
    /**
     * Shows either a running countdown or static status text; every helper that starts a new count
     * calls stop first so two counts never overlap.
     */
    public IndentStateFragmentChronometer limit_time;// 倒计时器
    private View indent_state_close;// 关闭提示控件
    private View indent_state_tipview;// 提示控件
    /**
     * Persisted through onSaveInstanceState and read back in onViewStateRestored; each state
     * helper sets it and then passes it to limit_time.setType.
     */
    public int mType;// 1 前往取货，2 到达取货地点，3 取货成功，7 送达
    private DialogNavNew mDialogNav;

    /**
     * Written only by success, which clamps a non-positive reward to 0.
     */
    private double money;// 奖励金额
    /**
     * Set to 41 when the pickup wait-fee button appears, 43 during a state 41 wait, 61 when the
     * delivery wait-fee button appears and 63 during a state 61 wait.
     */
    public int mCountType;

    private GoodMoneyTipDialog mGoodMoneyTipDialog; // 买入物品提示对话框
    /**
     * One dialog instance shared by wait pricing and return pricing; hadGetGoods drops the
     * reference and destroyDialog destroys it, so the next phase builds a fresh one.
     */
    private IndentCalculatorTimeAndBackDialog mIndentTimeAndBackDialog;

    private NavLocationUtils mNavLocationUtils = null;
    /**
     * Seconds until the deadline that drives limit_time; it can be negative once the deadline has
     * passed.
     */
    int TotalTimeCount = 0;
    private String mStr_limit_time; // 倒计时提示文字
    private View indent_cancel_layout;// 取消订单的控件
    private TextView indent_cancel_text;// 取消订单的显示框
    /**
     * Cleared while a wait count runs in goodsWait and set again when state 42 or 62 ends that
     * wait.
     */
    public boolean mCanBack = true;
    /**
     * Set when the user revisits a past step that has a recorded wait fee, so
     * showTimeAndBackDialog opens the dialog in its stopped view; changeState resets it.
     */
    public boolean mIsHistory;
    public CollctionMoneyDialog mCollctionMoneyDialog;
    View state_two_circle; // 第二步的圆点
    View order_message;
    TextView message_count_tip;// 未读消息提示
    View take_pic_order_tips;
    public FSwipeRefreshLayout mFSwipeRefreshLayout;

    private IndentStateGiveFragment mGiveFragment; // 送货界面
    private IndentStateDoneNewFragment mDoneNewFragment; // 完成的新版界面
    private IndentStateDoneFragment mDoneFragment; // 完成的旧界面

    private FIndentStateGetFragment mGetFragment;// 取货界面
    View left_line, right_line, state_one_circle, state_three_circle;
    private View navigation_btn, apply_back_btn, wait_calculate_time_btn,
            bottom_back_time_navigation;
    /**
     * Chosen once, on the first showDialog call, between the old and new validate dialogs; kept
     * until onDestroy.
     */
    private BaseValidateCodeDialog dialog_code;
    private View root;

    /**
     * hadGetGoods only reads and clears this; when true it stops the running countdown before the
     * delivery count starts.
     */
    public boolean mIsSaved;

    /**
     * Copied from the order in infor and used everywhere to tell buying orders (1 or 5) from
     * send-get and picture orders.
     */
    int sendType = 0;// 下单类型

    /**
     * Suppresses the goods-money tip while another dialog is up; set when a dialog is shown and
     * cleared when a tracked dialog is found closed.
     */
    public boolean mDialogShowing;// 用于标记弹出框是否打开
    public ArrayList<Dialog> mDialogLists;// 用于储存弹出框
    /**
     * Set to true when step one is revisited with a wait fee; it is only written in this class.
     */
    public boolean mIsDirectShow = true;

    OrderRedBagDialog mOrderRedBagDialog;
    /**
     * Bound to the main looper so posted work touches views on the UI thread; onDestroy removes
     * all of its pending callbacks.
     */
    @SuppressLint("HandlerLeak")
    public Handler myHandler = new Handler(Looper.getMainLooper());

    /**
     * Caches the host activity, the application object and an image loader before any view exists,
     * because initView and the click handlers rely on them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (FgbIndentInformationActivity) getActivity();
        mApp = Utility.getBaseApplication(getActivity());
        fImageLoader = new FImageLoader(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated once and reused when the view is recreated; it must first be
        // detached from its previous parent, because a View can belong to only one ViewGroup.
        if(root == null){
            root = inflater.inflate(R.layout.fgb_indent_state, null);
        }
        ViewParent parent = root.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(root);
        }

        // Views are looked up again on every onCreateView; initData keeps the existing dialog
        // list, so dialogs tracked before recreation are still dismissed later.
        initView(root);
        initData();
        return root;
    }

    /**
     * Binds every widget this class updates and registers the fragment as the click listener for
     * the step bar, tip, close, back, wait, navigation and continue buttons.
     */
    private void initView(View view) {
        indent_cancel_layout = view.findViewById(R.id.indent_cancel_layout);
        indent_cancel_text = (TextView) view.findViewById(R.id.indent_cancel_text);
        mFSwipeRefreshLayout = (FSwipeRefreshLayout) view.findViewById(R.id.refresh_view_layout);
        // A pull-to-refresh gesture calls onRefresh, which asks the activity to reload the order
        // detail.
        mFSwipeRefreshLayout.setOnRefreshListener(this);
        indent_state_top_tv_left = (TextView) view.findViewById(R.id.indent_state_top_tv_left);
        indent_state_top_tv_middle = (TextView) view.findViewById(R.id.indent_state_top_tv_middle);
        indent_state_top_tv_right = (TextView) view.findViewById(R.id.indent_state_top_tv_right);

        state_one = view.findViewById(R.id.state_one);
        state_two = view.findViewById(R.id.state_two);
        state_three = view.findViewById(R.id.state_three);
        state_one.setOnClickListener(this);
        state_two.setOnClickListener(this);
        state_three.setOnClickListener(this);

        goto_tv = (TextView) view.findViewById(R.id.goto_tv);
        get_address_tv = (TextView) view.findViewById(R.id.get_address_tv);
        indent_state_speed = view.findViewById(R.id.indent_state_speed);
        indent_state_reward = (TextView) view.findViewById(R.id.indent_state_reward);
        limit_time = (IndentStateFragmentChronometer) view.findViewById(R.id.limit_time);

        indent_state_close = view.findViewById(R.id.indent_state_close);
        indent_state_close.setOnClickListener(this);
        indent_state_tipview = view.findViewById(R.id.indent_state_tipview);
        indent_state_tipview.setOnClickListener(this);

        bottom_back_time_navigation = view.findViewById(R.id.bottom_back_time_navigation);
        apply_back_btn = view.findViewById(R.id.apply_back_btn);
        apply_back_btn.setOnClickListener(this);
        wait_calculate_time_btn = view.findViewById(R.id.wait_calculate_time_btn);
        wait_calculate_time_btn.setOnClickListener(this);
        navigation_btn = view.findViewById(R.id.navigation_btn);
        navigation_btn.setOnClickListener(this);
        go_on_receive_order = (Button) view.findViewById(R.id.go_on_receive_order);
        go_on_receive_order.setOnClickListener(this);

        state_one_circle = view.findViewById(R.id.state_one_circle);
        state_two_circle = view.findViewById(R.id.state_two_circle);
        state_three_circle = view.findViewById(R.id.state_three_circle);
        left_line = view.findViewById(R.id.left_line);
        right_line = view.findViewById(R.id.right_line);

        order_message = view.findViewById(R.id.order_message);
        order_message.setOnClickListener(this);
        message_count_tip = (TextView) view.findViewById(R.id.message_count_tip);
        take_pic_order_tips = view.findViewById(R.id.take_pic_order_tips);
        linearlayout_top = view.findViewById(R.id.linearlayout_top);
        bottom_view = view.findViewById(R.id.bottom_view);
    }

    /**
     * Chooses and shows the child fragment for step 0 (pickup), 1 (delivery) or 2 (done) and
     * restyles the step bar through changeView.
     */
    public void setStep(int step) {
        // Fragments already held by the child manager, for example after the view is recreated,
        // are adopted into the fields first, so a step reuses them instead of adding duplicates;
        // getFragments can return null.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            List<Fragment> lists = fragments;
            for (int i = 0; i < lists.size(); i++) {
                if (lists.get(i) instanceof FIndentStateGetFragment) {

                    mGetFragment = (FIndentStateGetFragment) lists.get(i);
                } else if (lists.get(i) instanceof IndentStateGiveFragment) {
                    mGiveFragment = (IndentStateGiveFragment) lists.get(i);
                } else if (lists.get(i) instanceof IndentStateDoneFragment) {
                    mDoneFragment = (IndentStateDoneFragment) lists.get(i);
                } else if (lists.get(i) instanceof IndentStateDoneNewFragment) {
                    mDoneNewFragment = (IndentStateDoneNewFragment) lists.get(i);
                }
            }
        }
        // Any step value other than 0, 1 or 2 leaves mCurrentFragment and the step bar as they
        // were.
        if (step == 0) {
            if (mGetFragment == null) {
                mGetFragment = new FIndentStateGetFragment();
            }
            mCurrentFragment = mGetFragment;
            changeView(step);
        }
        if (step == 1) {
            if (mGiveFragment == null) {
                mGiveFragment = new IndentStateGiveFragment();
            }
            mCurrentFragment = mGiveFragment;
            changeView(step);
        }
        if (step == 2) {
            // With the milestone switch set to 1, the done step uses the new layout, otherwise the
            // old one; changeView(2) checks the same switch to hide the top and bottom bars.
            if (mApp.getBaseUserInfoConfig().getMileStoneSwitch() == 1) {
                if (mDoneNewFragment == null) {
                    mDoneNewFragment = new IndentStateDoneNewFragment();
                }

                mCurrentFragment = mDoneNewFragment;
            } else {
                if (mDoneFragment == null) {
                    mDoneFragment = new IndentStateDoneFragment();
                }
                mCurrentFragment = mDoneFragment;
            }
            changeView(step);
        }
        // The replace runs only when the chosen fragment is not attached yet, so repeated
        // refreshes on the same step do not rebuild it.
        if (!mActivity.isFinishing() && !mCurrentFragment.isAdded()) {
            FragmentTransaction mTransaction = getChildFragmentManager()
                    .beginTransaction();
            mTransaction.replace(R.id.indent_state_framelayout,
                    mCurrentFragment);
            if (!mActivity.isFinishing()) {
                try {
                    // commitAllowingStateLoss lets the swap go through even after the host has
                    // saved its state; any other exception is only printed.
                    mTransaction.commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The unread badge is refreshed after every step change because the chat entry's
        // visibility depends on the step.
        refreshUnReadCount();
    }

    private void initData() {
        if (mDialogLists == null) {
            mDialogLists = new ArrayList<Dialog>();
        }
    }

    /**
     * Hides the badge when the city has user chat turned off or the order source is 3. Otherwise
     * it reads the unread count for the order's user chat id: 150 shows the 99+ text, 7 shows the
     * exact count, and 0 hides the badge.
     */
    public void refreshUnReadCount() {
        if ((mApp != null && !mApp.getBaseCityConfig().isShowUserChat())
                || mOrderModel.getOrderSource() == 3) {
            message_count_tip.setVisibility(View.GONE);
        } else {
            int count = 0;
            if (mApp != null && mOrderModel != null) {
                count = mApp.getBaseAppConfig().getUnReadSingleChatMessageCount(
                        mOrderModel.getUserJImId());
            }
            if (message_count_tip != null) {
                if (count > 0) {
                    if (count > 99) {
                        message_count_tip.setText("您有" + 99 + "+条新消息");
                    } else {
                        message_count_tip.setText("您有 " + count + "条新消息");
                    }
                    message_count_tip.setVisibility(View.VISIBLE);
                } else {
                    message_count_tip.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * 方法描述：刷新此Fragment的信息
     */
    public synchronized void infor(OrderModel gdm) {
        // synchronized serialises concurrent pushes of a new order; sendType and the left step
        // label change only when a different model object arrives.
        if (mOrderModel != gdm) {
            mOrderModel = gdm;
            sendType = mOrderModel.getSendType();
            // 如果sendType等于1或者等于5的话，变为购买，否则为取货
            if (1 == sendType || 5 == sendType) {
                if (indent_state_top_tv_left != null) {
                    indent_state_top_tv_left.setText("购买");
                }
            } else {
                if (indent_state_top_tv_left != null) {
                    indent_state_top_tv_left.setText("取货");
                }
            }
        }
        // changeState needs the child fragment manager and the bound views, so rendering is
        // skipped until the fragment is attached.
        if (isAdded()) {
            changeState();
        }
    }

    /**
     * 根据订单状态刷新界面
     */
    public void changeState() {
        // With no order loaded there is nothing to map to a step, so it only shows the
        // refresh-and-retry toast.
        if (mOrderModel == null) {
            Utility.toastGolbalMsg(mActivity,
                    "获取订单信息失败，请刷新重试");
            return;
        }
        // The live state is about to be drawn, so any history view opened from the step bar is
        // left behind.
        mIsHistory = false;
        // The chat entry and badge are hidden under the same rule used by refreshUnReadCount.
        if ((mApp != null && !mApp.getBaseCityConfig().isShowUserChat())
                || mOrderModel.getOrderSource() == 3) {
            order_message.setVisibility(View.GONE);
            message_count_tip.setVisibility(View.GONE);
        } else {
            order_message.setVisibility(View.VISIBLE);
            message_count_tip.setVisibility(View.VISIBLE);
        }
        // 如果是照片下单，就显示提示
        if (OrderModel.isPictureOrder(mOrderModel.getSendType())) {
            if (take_pic_order_tips != null) {
                take_pic_order_tips.setVisibility(View.VISIBLE);
            }
        } else {
            if (take_pic_order_tips != null) {
                take_pic_order_tips.setVisibility(View.GONE);
            }
        }
        // Maps order state to step and handler: 3 heading to pickup, 4 or 42 arrived at pickup, 41
        // pickup wait, 5 picked up, 6 or 62 arrived at destination, 61 destination wait, 7 or 8
        // return flow, 10 or 11 done, 1 or -1 cancelled. Any other value changes neither step nor
        // fragment.
        switch (mOrderModel.getState()) {
            case 3:
                setStep(0);
                sureRuningMan(mOrderModel.getState());
                break;
            case 4:
            case 42:
                setStep(0);
                reached(mOrderModel.getState());
                break;
            case 5:
                setStep(1);
                hadGetGoods();
                break;
            case 6:
            case 62:
                setStep(1);
                arriveDestination(mOrderModel.getState());
                break;
            case 7:
            case 8:
                setStep(1);
                backWait(mOrderModel.getState());
                break;
            case 10:
            case 11:
                order_message.setVisibility(View.GONE);
                message_count_tip.setVisibility(View.GONE);
                setStep(2);
                finishTask();
                break;
            case 41:
                setStep(0);
                goodsWait(mOrderModel.getState());
                break;
            case 61:
                setStep(1);
                goodsWait(mOrderModel.getState());
                break;
            case 1:
            case -1:
                order_message.setVisibility(View.GONE);
                message_count_tip.setVisibility(View.GONE);
                cancelOrder();
                break;
        }
        // 如果当前显示界面正在送达或者买入物品的话
        if (mCurrentFragment instanceof IndentStateGiveFragment
                && !isClickableTwo(mOrderModel.getState()) && OrderModel.isPictureOrder(mOrderModel.getSendType())) {
            limit_time.stop();
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append("<b><font color='#ff8a03'>");
            sBuffer.append("点击查看订单照片");
            sBuffer.append("</font></b>");
            limit_time.setText(Html.fromHtml(sBuffer.toString()));
        }
    }

    /**
     * changeView(3) swaps in the cancelled layout, dismisses open dialogs and broadcasts an
     * order-list refresh before the countdown is stopped.
     */
    public void cancelOrder() {
        changeView(3);
        limit_time.stop();
    }

    /**
     * Handles state 3. The countdown is started only if none is running, so a refresh during the
     * trip keeps the current count; an expected arrival time of "-1" means no countdown at all.
     */
    private void sureRuningMan(int state) {
        if (mCurrentFragment instanceof FIndentStateGetFragment) {
            ((FIndentStateGetFragment) mCurrentFragment).refreshData(mOrderModel, mActivity);
        }
        mType = 1;
        limit_time.setType(mType);
        if (!limit_time.isStart()) {
            UpdateGotoTextView();
            updateAddressTextView(mOrderModel.getStAddress(), mOrderModel.getUserStartAddress());
            if (!"-1".equals(mOrderModel.getExpectedArriveTime())) {
                // Seconds left until the expected arrival, measured from server time rather than
                // the device clock; the minute texts below divide this by 60.
                TotalTimeCount = FormatUtile.timeDifference(
                        mOrderModel.getExpectedArriveTime(), mOrderModel.getSysTime());
                // Non-subscribed orders, and subscribed ones whose appointment has timed out,
                // count down to the expected arrival; other subscribed orders count down to the
                // subscribe time.
                if ("0".equals(mOrderModel.getIsSubscribe())
                        || ("1".equals(mOrderModel.getIsSubscribe()) && !Utility
                        .isAppointmentTimeOut(mOrderModel, mApp))) {
                    // Only the text clamps a negative remainder to 0; TotalTimeCount keeps its raw
                    // value for the countdown itself.
                    int mTime = TotalTimeCount;
                    if (mTime < 0) {
                        mTime = 0;
                    }
                    if (OrderModel.IsSendGet(sendType)) {
                        // Minutes round up: 125 seconds gives 125 % 60 = 5 > 0 and 125 / 60 + 1 =
                        // 3 minutes, while 120 seconds gives exactly 2.
                        if ((mTime % 60) > 0) {
                            mStr_limit_time = "请在<b><font color='#ff8a02'>"
                                    + (mTime / 60 + 1)
                                    + "分钟</font></b>内到达取货地点";
                        } else {
                            mStr_limit_time = "请在<b><font color='#ff8a02'>" + mTime
                                    / 60 + "分钟</font></b>内到达取货地点";
                        }
                    } else if (1 == sendType || 5 == sendType) {
                        if ((mTime % 60) > 0) {
                            mStr_limit_time = "请在<b><font color='#ff8a02'>"
                                    + (mTime / 60 + 1)
                                    + "分钟</font></b>内到达购买地点";
                        } else {
                            mStr_limit_time = "请在<b><font color='#ff8a02'>" + mTime
                                    / 60 + "分钟</font></b>内到达购买地点";
                        }
                    }
                } else {
                    // The count ends early by the configured ahead-push minutes: 3600 seconds to
                    // the subscribe time with a 15-minute ahead push gives 3600 - 900 = 2700.
                    TotalTimeCount = FormatUtile
                            .timeDifference(
                                    mOrderModel.getSubscribeTime(),
                                    mOrderModel.getSysTime())
                            - (mApp.getBaseSystemConfig()
                            .getSubscribeOrderAheadPushTime() * 60);
                    mStr_limit_time = "请于<b><font color='#ff8a02'>"
                            + FormatUtile.getOrderTime(mOrderModel.getSysTime(),
                            mOrderModel.getSubscribeTime(), mApp)
                            + "</font></b>到达";
                }
                limit_time.setStr_limit_time(mStr_limit_time);
                limit_time.stop();
                limit_time.startCount(TotalTimeCount);
            }
        }
    }


    /**
     * Handles states 4 and 42, and state 41 through goodsWait. It stops the trip countdown and
     * shows elapsed and overdue time at pickup instead.
     */
    private void reached(int state) {
        limit_time.stop();
        UpdateGotoTextView();
        updateAddressTextView(mOrderModel.getStAddress(), mOrderModel.getUserStartAddress());
        // consumeTime is the time from accepting the order to reaching pickup, and overTime is how
        // far that arrival ran past the expected arrival; a positive overTime adds the overdue
        // part to the text.
        int consumeTime = FormatUtile.timeDifference(
                mOrderModel.getState4Time(), mOrderModel.getAccepTime());
        int overTime = FormatUtile.timeDifference(
                mOrderModel.getState4Time(),
                mOrderModel.getExpectedArriveTime());

        initReachedText(overTime, consumeTime);
        if (mCurrentFragment instanceof FIndentStateGetFragment) {
            ((FIndentStateGetFragment) mCurrentFragment).refreshData(
                    mOrderModel, mActivity);
        }
        // State 42 means the pickup wait has ended, so returning is allowed again and the shared
        // dialog switches to its stopped view.
        if (state == 42 && mIndentTimeAndBackDialog != null) {
            mCanBack = true;
            mIndentTimeAndBackDialog.refreshView(1);
            mIndentTimeAndBackDialog.stopCount();
        }
        // Only send-get orders in cities that charge for waiting at pickup get the wait-fee
        // button.
        if (OrderModel.IsSendGet(sendType)
                && getCityPriceRuleItem(mOrderModel)
                .getOpenState5WaitMoney() == 1) {
            mCountType = 41;
            wait_calculate_time_btn.setVisibility(View.VISIBLE);
        }
        // Only the navigation dialog is checked here; if it exists and is closed, the tip below is
        // no longer blocked.
        if (mDialogNav != null && !mDialogNav.isShowing()) {
            mDialogShowing = false;
        }
        String str = "";
        // The activity keeps a per-order "picture" click flag; once it reads "1", the buying tip
        // is not shown again for that order.
        if (mActivity instanceof FgbIndentInformationActivity) {
            str = mActivity.getAlreadyClickValue(mOrderModel.getOrderID()
                    + "picture");
        }

        if ((1 == sendType || 5 == sendType) && !mDialogShowing
                && !"1".equals(str)) {
            showGoodMoneyTip(1);
        }
        mType = 2;
        limit_time.setType(mType);
    }

    /**
     * Builds the arrival line in hours:minutes:seconds form; with consumeTime 754 and overTime 65
     * it shows 00:12:34 and then (overdue 00:01:05). An order that is neither send-get nor buying
     * gets no prefix.
     */
    private void initReachedText(int overTime, int consumeTime) {
        String str = "";
        if (OrderModel.IsSendGet(sendType)) {
            str = "已到达取货地点，耗时 ";
        } else if (1 == sendType || 5 == sendType) {
            str = "已到达购买地点，耗时  ";
        }
        if (overTime > 0) {
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append(str);
            sBuffer.append("<b><font color='#ff8a02'>");
            sBuffer.append(formatTime(consumeTime));
            sBuffer.append("</font></b>");
            sBuffer.append("（已超时 ");
            sBuffer.append("<b><font color='#ff8a02'>");
            sBuffer.append(formatTime(overTime));
            sBuffer.append("</font></b>");
            sBuffer.append("）");
            limit_time.setText(Html.fromHtml(sBuffer.toString()));
        } else {
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append(str);
            sBuffer.append("<b><font color='#ff8a02'>");
            sBuffer.append(formatTime(consumeTime));
            sBuffer.append("</font></b>");
            limit_time.setText(Html.fromHtml(sBuffer.toString()));
        }
    }

    /**
     * Handles state 5. The wait/return dialog reference is dropped without being destroyed; it is
     * still in mDialogLists, so onDestroy dismisses it, while the delivery phase builds a new one.
     */
    private void hadGetGoods() {
        if (mCurrentFragment instanceof IndentStateGiveFragment) {
            ((IndentStateGiveFragment) mCurrentFragment).refreshData(
                    mOrderModel, mActivity);
        }
        mIndentTimeAndBackDialog = null;
        wait_calculate_time_btn.setVisibility(View.GONE);
        navigation_btn.setEnabled(true);
        if (mIsSaved) {
            limit_time.stop();
            mIsSaved = false;
        }
        mType = 3;
        limit_time.setType(mType);

        // initTime starts the delivery countdown only if none is running, which is why a pending
        // countdown is stopped just above when mIsSaved is set.
        initTime();
    }

    /**
     * Counts down to the expected finish time. A negative remainder switches to a
     * deliver-as-soon-as-possible message, and a positive one rounds up to whole minutes: 61
     * seconds shows 2 minutes.
     */
    private void initTime() {
        UpdateGotoTextView();
        setEndAddressTxt();

        if (!limit_time.isStart()) {
            TotalTimeCount = FormatUtile
                    .timeDifference(mOrderModel.getExpectedFinishTime(),
                            mOrderModel.getSysTime());
            if (TotalTimeCount < 0) {
                mStr_limit_time = "请尽快将物品送到收货人手中";
            } else if ((TotalTimeCount % 60) > 0) {
                mStr_limit_time = "请务必在<b><font color='#ff8a02'>"
                        + (TotalTimeCount / 60 + 1)
                        + "分钟</font></b>内到达收货地点";
            } else {
                mStr_limit_time = "请务必在<b><font color='#ff8a02'>"
                        + TotalTimeCount / 60 + "分钟</font></b>内到达收货地点";
            }
            limit_time.setStr_limit_time(mStr_limit_time);
            limit_time.stop();
            limit_time.startCount(TotalTimeCount);
        }
    }

    /**
     * 方法描述：等待计时（见【41】与【61】）
     */
    private void goodsWait(int type) {
        // The dialog is opened before reached or arriveDestination runs; with state 41 or 61 those
        // helpers leave it counting, because only 42 and 62 stop it.
        if (mCurrentFragment instanceof IndentStateGiveFragment) {
            ((IndentStateGiveFragment) mCurrentFragment).refreshData(
                    mOrderModel, mActivity);
        }
        int count = 0;
        if (type == 41) {
            showTimeAndBackDialog(1, 41);
            reached(41);
        } else if (type == 61) {
            showTimeAndBackDialog(1, 61);
            arriveDestination(61);
        }
        if (type == 41) {
            mCountType = 43;
            try {
                // Elapsed seconds since the wait began, so the dialog resumes from there rather
                // than from zero; if the time cannot be parsed the count starts at 0.
                count = FormatUtile.timeDifference(
                        mOrderModel.getSysTime(),
                        mOrderModel.getState41Time());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 61) {
            mCountType = 63;
            try {
                count = FormatUtile.timeDifference(
                        mOrderModel.getSysTime(),
                        mOrderModel.getState61Time());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returning is blocked for the whole wait, until state 42 or 62, or success, stops the
        // count.
        mCanBack = false;
        if (mIndentTimeAndBackDialog != null) {
            mIndentTimeAndBackDialog.refreshView(0);
            mIndentTimeAndBackDialog.startCount(count);
        }
    }

    /**
     * Handles states 6 and 62, and is also called for 7, 8 and 61. sendType 17 replaces the timing
     * text with a fixed goods-money message drawn by Utility.setFgbNewText.
     */
    private void arriveDestination(int state) {
        mType = 7;
        limit_time.setType(mType);
        limit_time.stop();
        UpdateGotoTextView();
        setEndAddressTxt();
        if ((mOrderModel == null) || mOrderModel.getSendType() != 17) {
            // consumeTime is the time from pickup to arrival at the destination, and overTime is
            // how far arrival ran past the expected finish.
            int consumeTime = FormatUtile.timeDifference(
                    mOrderModel.getState6Time(), mOrderModel.getState5Time());
            int overTime = FormatUtile.timeDifference(
                    mOrderModel.getState6Time(),
                    mOrderModel.getExpectedFinishTime());
            if (overTime > 0) {
                StringBuffer sBuffer = new StringBuffer();
                sBuffer.append("已到达收货地点，耗时 ");
                sBuffer.append("<b><font color='#ff8a02'>");
                sBuffer.append(formatTime(consumeTime));
                sBuffer.append("</font></b>");
                sBuffer.append("（已超时 ");
                sBuffer.append("<b><font color='#ff8a02'>");
                sBuffer.append(formatTime(overTime));
                sBuffer.append("</font></b>");
                sBuffer.append("）");
                limit_time.setText(Html.fromHtml(sBuffer.toString()));
            } else {
                StringBuffer sBuffer = new StringBuffer();
                sBuffer.append("已到达收货地点，耗时 ");
                sBuffer.append("<b><font color='#ff8a02'>");
                sBuffer.append(formatTime(consumeTime));
                sBuffer.append("</font></b>");
                limit_time.setText(Html.fromHtml(sBuffer.toString()));
            }
        } else {

            StringBuffer buffer = new StringBuffer();
            buffer.append("发件人已支付基础长途运输费{");
            buffer.append(Utility.formate2FString(mOrderModel.getGoodsMoney()));
            buffer.append("}元，请现场根据物品实际运输费用，联系下单人补充差价！并填写客运单");
            int size = mActivity.getResources().getDimensionPixelSize(
                    R.dimen.content_13dp);
            Utility.setFgbNewText(mActivity, limit_time, buffer.toString(), 1,
                    size, R.color.redColor, 0);
        }
        if (mCurrentFragment instanceof IndentStateGiveFragment) {
            ((IndentStateGiveFragment) mCurrentFragment).refreshData(
                    mOrderModel, mActivity);
        }
        navigation_btn.setEnabled(true);
        wait_calculate_time_btn.setEnabled(true);
        // 只有是订单类型的时候才允许申请返回返还
        if (OrderModel.getOrderType(sendType) == 0) {
            if (getCityPriceRuleItem(mOrderModel)
                    .getOpenState10WaitMoney() == 1) {
                mCountType = 61;
                wait_calculate_time_btn.setVisibility(View.VISIBLE);
            }
            if (getCityPriceRuleItem(mOrderModel)
                    .getOpenBackTracking() == 1) {
                if (mOrderModel != null && mOrderModel.getState() == 8) {
                    apply_back_btn.setVisibility(View.GONE);
                } else {
                    apply_back_btn.setVisibility(View.VISIBLE);
                }
            } else {
                apply_back_btn.setVisibility(View.GONE);
            }
        }
        // State 62 means the destination wait has ended: returning is allowed again and the dialog
        // switches to its stopped view.
        if (state == 62 && mIndentTimeAndBackDialog != null) {
            mCanBack = true;
            mIndentTimeAndBackDialog.refreshView(1);
            mIndentTimeAndBackDialog.stopCount();
        }
        // It is enough for any one of the three tracked dialogs to exist and be closed for the tip
        // below to be allowed.
        if (((dialog_code != null) && (!dialog_code.isShowing()))
                || ((mIndentTimeAndBackDialog != null) && (!mIndentTimeAndBackDialog
                .isShowing()))
                || ((mDialogNav != null) && (!mDialogNav.isShowing()))) {
            mDialogShowing = false;
        }

        // Buying orders and sendType 17 get the type 2 goods-money tip at the destination.
        if ((1 == sendType || 5 == sendType || 17 == sendType)
                && !mDialogShowing) {
            showGoodMoneyTip(2);
        }
    }

    /**
     * Handles states 7 and 8. It opens the return-pricing dialog if the city allows returns, sets
     * the return money on it, and then draws the destination view; the dialog mode is 1 for state
     * 7 and 2 for state 8.
     */
    private void backWait(int type) {
        if (mCurrentFragment instanceof IndentStateGiveFragment) {
            ((IndentStateGiveFragment) mCurrentFragment).refreshData(
                    mOrderModel, mActivity);
        }
        if (type == 7 || type == 8) {
            showTimeAndBackDialog(0, type);
        }
        if (mIndentTimeAndBackDialog != null) {
            mIndentTimeAndBackDialog.setMoney(mOrderModel.getBackMoney() + "");
        }
        if (type == 7) {
            arriveDestination(7);
            if (mIndentTimeAndBackDialog != null) {
                mIndentTimeAndBackDialog.setMode(1);
            }
        } else if (type == 8) {
            arriveDestination(8);
            if (mIndentTimeAndBackDialog != null) {
                mIndentTimeAndBackDialog.setMode(2);
            }
        }
    }

    /**
     * Desc:完成任务
     */
    private void finishTask() {
        // Handles states 10 and 11. Whichever done layout setStep chose gets the order, and the
        // countdown is replaced by the order's notification text.
        if (mCurrentFragment instanceof IndentStateDoneFragment) {
            ((IndentStateDoneFragment) mCurrentFragment).refreshData(
                    mOrderModel, mActivity);
        }

        if (mCurrentFragment instanceof IndentStateDoneNewFragment) {
            ((IndentStateDoneNewFragment) mCurrentFragment).refreshData(
                    mOrderModel, mActivity);
        }
        limit_time.stop();
        mType = 7;
        limit_time.setType(mType);

        goto_tv.setVisibility(View.GONE);
        double rebag = 0d;
        try {
            // A red-bag value that cannot be parsed counts as 0, so the red-bag dialog is hidden
            // rather than shown.
            rebag = Double.parseDouble(mOrderModel.getRegbag());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rebag > 0) {
            showOrderRedBagDialog();
        } else {
            hideOrderRedBagDialog();
        }
        String finishTime = mOrderModel.getState10Time();
        String expectedFinishTime = mOrderModel.getExpectedFinishTime();
        if (!TextUtils.isEmpty(finishTime)
                && !TextUtils.isEmpty(expectedFinishTime)) {
            get_address_tv.setText("您此次跑腿速度");

            // finishDif is finish time minus expected finish time in seconds. 10 minutes or more
            // late, 5 to 10 minutes late, on time up to 5 minutes late, and early each select a
            // different speed icon; for example 420 seconds selects the second icon.
            int finishDif = FormatUtile.timeDifference(finishTime,
                    expectedFinishTime);
            if (finishDif >= 10 * 60) {
                // 蜗牛
                indent_state_speed
                        .setBackgroundResource(R.drawable.indent_state_done_snail);
            } else if (finishDif >= 5 * 60) {
                // 走路
                indent_state_speed
                        .setBackgroundResource(R.drawable.indent_state_done_run);
            } else if (finishDif >= 0) {
                // 电动车
                indent_state_speed
                        .setBackgroundResource(R.drawable.indent_state_done_moto);
            } else {
                // 火箭
                indent_state_speed
                        .setBackgroundResource(R.drawable.indent_state_done_rocket);
            }
            indent_state_speed.setVisibility(View.VISIBLE);
        } else {
            get_address_tv.setText("您此次跑腿速度 未知");
        }
        limit_time.setText(mOrderModel.getNotificationBar());
        indent_state_close.setVisibility(View.VISIBLE);
        indent_state_tipview.setVisibility(View.VISIBLE);

        // Once the order is done the signing code can no longer be entered, so an open validate
        // dialog is closed.
        if (dialog_code != null) {
            if (dialog_code.isShowing()) {
                dialog_code.dismiss();
            }
        }

        // The shared wait/return dialog is destroyed only when the city has returns enabled.
        if (getCityPriceRuleItem(mOrderModel)
                .getOpenBackTracking() == 1) {
            destroyDialog();
        }
    }

    /**
     * 点击事件监听器
     */
    @Override
    public void onClick(View v) {

        // Every button needs the order model, so clicks are ignored with a toast until one is
        // loaded.
        if (mOrderModel == null) {
            Utility.toastGolbalMsg(mActivity,
                    "获取订单信息失败，请刷新重试");
            return;
        }
        switch (v.getId()) {
            case R.id.state_one:// 第一步
                // Step one can be revisited once the order is past pickup. The wait-fee button
                // appears only when the city charges for it and a fee above 0 was recorded;
                // mIsHistory then makes the dialog open in its stopped view.
                if (isClickableOne(mOrderModel.getState())
                        || isClickableTwo(mOrderModel.getState())) {
                    limit_time.stop();
                    setStep(0);
                    float money = 0f;
                    try {
                        money = Float.parseFloat(mOrderModel
                                .getState5WaitMoney());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (getCityPriceRuleItem(
                            mOrderModel)
                            .getOpenState5WaitMoney() == 1
                            && money > 0) {
                        wait_calculate_time_btn.setVisibility(View.VISIBLE);
                        wait_calculate_time_btn.setEnabled(true);
                        mIsDirectShow = true;
                        mIsHistory = true;
                    } else {
                        wait_calculate_time_btn.setVisibility(View.GONE);
                    }
                    navigation_btn.setEnabled(true);
                    indent_state_close.setVisibility(View.GONE);
                    indent_state_speed.setVisibility(View.GONE);
                    indent_state_reward.setVisibility(View.GONE);
                    UpdateGotoTextView();
                    updateAddressTextView(mOrderModel.getStAddress(), mOrderModel.getUserStartAddress());

                    limit_time.setText("取货成功，尽快前往收货地点");
                    indent_state_tipview.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.state_two:// 中间
                // 如果送货完成就可以点击
                if (isClickableTwo(mOrderModel.getState())) {
                    setStep(1);
                    float money = 0f;
                    try {
                        money = Float.parseFloat(mOrderModel
                                .getState10WaitMoney());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (getCityPriceRuleItem(mOrderModel)
                            .getOpenState10WaitMoney() == 1
                            && money > 0) {
                        wait_calculate_time_btn.setVisibility(View.VISIBLE);
                        wait_calculate_time_btn.setEnabled(true);
                        mIsHistory = true;
                    } else {
                        wait_calculate_time_btn.setVisibility(View.GONE);
                        wait_calculate_time_btn.setEnabled(false);
                    }
                    navigation_btn.setEnabled(true);

                    UpdateGotoTextView();
                    setEndAddressTxt();
                    indent_state_close.setVisibility(View.GONE);
                    indent_state_speed.setVisibility(View.GONE);
                    indent_state_reward.setVisibility(View.GONE);
                    limit_time.setText("送货完成，感谢使用UU跑腿");
                    indent_state_tipview.setVisibility(View.VISIBLE);


                } else if (isClickableOne(mOrderModel.getState())) {
                    wait_calculate_time_btn.setEnabled(true);
                    navigation_btn.setEnabled(true);
                    UpdateGotoTextView();
                    setEndAddressTxt();
                    changeState();
                }
                break;
            case R.id.state_three:// 第三步
                // 如果送货完成那么就可以点击
                if (isClickableTwo(mOrderModel.getState())) {
                    setStep(2);
                    finishTask();
                }
                break;
            case R.id.indent_state_tipview:
                // 照片订单查看大图
                if (OrderModel.isPictureOrder(mOrderModel.getSendType()) && mCurrentFragment instanceof IndentStateGiveFragment
                        && !isClickableTwo(mOrderModel.getState())) {
                    String mImageUrl = mOrderModel.getPhotoOrderImgUrl();
                    Intent intent = new Intent(mActivity, SubscaleImageActivity.class);
                    if(!TextUtils.isEmpty(mImageUrl)) {
                        String url = mImageUrl.replace("_small", "_big");
                        intent.putExtra("ImageUrl", url);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.indent_state_close:
                indent_state_tipview.setVisibility(View.GONE);
                break;
            case R.id.order_message:
                // The chat entry records a statistics event and then opens the one-to-one chat,
                // passing a flag from Utility.isNoCallMe built from the order's call and phone
                // fields. The badge is then refreshed.
                Utility.statistics(mActivity, IndentStateFragment.class.getSimpleName(),
                        FinalsChatActivity.class.getSimpleName(), "ToUserSingleChat");
                boolean isNoCallMe = Utility.isNoCallMe(mOrderModel.getCallMeWithTake(),
                        mOrderModel.getPubPhone(), mOrderModel.getPubUserMobile());
                Utility.StartSingleChat(mActivity, mApp,
                        "下单人", mOrderModel.getUserJImId(), "用户", "",
                        mOrderModel.getOrderSource(), isNoCallMe,
                        mOrderModel.getPubUserMobile());
                refreshUnReadCount();
                break;

            case R.id.apply_back_btn:
                // Both buttons reuse the shared dialog: 0 opens return pricing and 1 opens wait
                // pricing, with the current state choosing the rule text.
                showTimeAndBackDialog(0, mOrderModel.getState());
                break;
            case R.id.wait_calculate_time_btn:
                showTimeAndBackDialog(1, mOrderModel.getState());
                break;
            case R.id.navigation_btn:
                // 照片下单在3、6、8以外的状态没有收货地址，无法导航
                if (OrderModel.isPictureOrder(mOrderModel.getSendType()) &&
                        (mOrderModel.getState() != 3 &&
                                mOrderModel.getState() != 8 &&
                                mOrderModel.getState() != 6)) {
                    Utility.toastGolbalMsg(mActivity, "下单人没有填写收货地址，无法为您提供导航服务");
                    return;
                }

                // The navigation chooser is built once and tracked for dismissal; its listener
                // routes to external navigation or to in-app local navigation.
                if (mDialogNav == null) {
                    mDialogNav = new DialogNavNew(mActivity);
                    mDialogLists.add(mDialogNav);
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
                // When the user has turned off the chooser, external navigation starts directly
                // and mDialogShowing is left unchanged.
                if (mApp.getBaseAppConfig().getNavIsNotTip()) {
                    StartNavLocation(false);
                } else {
                    mDialogNav.show();
                    mDialogShowing = true;
                }
                break;
            case R.id.go_on_receive_order:
                // 没有进行中的订单时回到首页，否则进入进行中的订单
                if (mApp.getBaseUserInfoConfig().getGoingOrderNum() == 0) {
                    Intent intent = Utility.getMainIntent(mActivity);
                    intent.putExtra("Page", 0);
                    startActivity(intent);
                    mActivity.finish();
                } else {
                    Intent intent = Utility.getUnFinishOrderIntent(mActivity); //进入进行中的订单
                    startActivity(intent);
                    mActivity.finish();
                }
                break;
        }
    }

    /**
     * Notes are appended on a new line wrapped in braces, so "A" with notes "B" becomes "A\n{B}";
     * empty notes leave the address as it is. The result is drawn through Utility.setFgbNewText at
     * the 11sp size.
     */
    private void updateAddressTextView(String address, String addressNotes) {
        String addressStr;
        if (TextUtils.isEmpty(addressNotes)) {
            addressStr = address;
        } else {
            StringBuilder strB = new StringBuilder();
            strB.append(address);
            strB.append("\n{");
            strB.append(addressNotes).append("}");
            addressStr = strB.toString();
        }

        int sizePX = mActivity.getResources().getDimensionPixelSize(
                R.dimen.content_11sp);
        Utility.setFgbNewText(mActivity, get_address_tv, addressStr, 1, sizePX,
                com.alvirel.chat.R.color.color_666666, 0);
    }

    /**
     * 方法描述：更新去的位置的显示框
     */
    private void UpdateGotoTextView() {
        // The goto line is hidden for sendType 5 and for picture orders and shown for every other
        // type.
        if (5 == sendType) {
            goto_tv.setVisibility(View.GONE);
        } else if (OrderModel.isPictureOrder(sendType)) {
            goto_tv.setVisibility(View.GONE);
        } else {
            goto_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 方法描述：更新送单的奖励
     */
    public void UpdateOrderRedbagReward() {
        // Run when the red-bag popup is clicked. The reward text is drawn through
        // Utility.setFgbNewText, with the count Utility.getCount returns for the parentheses
        // passed as its count argument.
        StringBuilder builder = new StringBuilder();
        builder.append("，获得奖励(");
        builder.append(mOrderModel.getRegbag()).append("元)！");
        String rewardString = builder.toString();
        int sizePX = mActivity.getResources().getDimensionPixelOffset(
                com.alvirel.chat.R.dimen.content_txt_middle);
        int count = Utility.getCount(rewardString, "(", ")");
        Utility.setFgbNewText(mActivity, indent_state_reward, rewardString,
                count, sizePX, R.color.orange, 0);
        indent_state_reward.setVisibility(View.VISIBLE);
    }

    /**
     * 方法描述：转换时间输出 将秒转换成“时:分:秒”的形式
     */
    private String formatTime(int time) {
        // Splits seconds into zero-padded hours, minutes and seconds: 3725 gives 01:02:05. Hours
        // are not wrapped at 24.
        String formatTime = format(time / 60 / 60) + ":"
                + format(time / 60 % 60) + ":" + format(time % 60);
        return formatTime;
    }

    /**
     * 结束刷新和倒计时
     */
    public void StopRefresh() {
        // Ends both the pull-to-refresh spinner and the countdown; each view is null-checked
        // because this can run before onCreateView.
        StopSwipeRefresh();
        if (limit_time != null) {
            limit_time.stop();
        }
    }

    public void StopSwipeRefresh() {
        if (mFSwipeRefreshLayout != null) {
            mFSwipeRefreshLayout.setRefreshing(false);
        }
    }

    public void setRefreshEnable(boolean enable) {
        if (mFSwipeRefreshLayout != null) {
            mFSwipeRefreshLayout.setRefreshable(enable);
        }
    }

    /**
     * 方法描述：成功
     */
    public void success(double rewards, int state) {
        // State 42 or 62 means a wait has just ended, so the dialog's count is stopped before
        // changeState redraws everything.
        if (rewards > 0) {
            money = rewards;
        } else {
            money = 0;
        }
        if ((state == 42 || state == 62) && mIndentTimeAndBackDialog != null) {
            mIndentTimeAndBackDialog.stopCount();
        }
        changeState();
    }

    /**
     * 方法描述：买入提示
     */
    private void showGoodMoneyTip(int type) {
        // Skipped while the activity's isCache flag is set. The dialog is reused, but its content
        // is refreshed from the order's help-buy info on every call; type 1 is used at the
        // purchase point and type 2 at the destination.
        if (mOrderModel != null && !mActivity.isCache) {
            if (mGoodMoneyTipDialog == null) {
                mGoodMoneyTipDialog = new GoodMoneyTipDialog(mActivity);
                mDialogLists.add(mGoodMoneyTipDialog);
            }
            mGoodMoneyTipDialog.UpdateView(mOrderModel
                    .getHelpBuyOperationInfo());
            mGoodMoneyTipDialog.setType(type);
            mGoodMoneyTipDialog.show();
        }
    }

    /**
     * 方法描述：显示收款的二维码
     */
    public void showCollctionMoneyDialog() {
        // The dialog is re-initialised with payment note, QR code and order id on every call, but
        // setModel runs only when it is newly shown.
        if (mOrderModel != null) {
            if (mCollctionMoneyDialog == null) {
                mCollctionMoneyDialog = new CollctionMoneyDialog(mActivity);
                mDialogLists.add(mCollctionMoneyDialog);
            }
            mCollctionMoneyDialog.setFragment(IndentStateFragment.this);
            mCollctionMoneyDialog.InitData("" + mOrderModel.getPayTypeNote(),
                    mOrderModel.getCollctionReceiptQRCode(),
                    mOrderModel.getOrderID());
            if (!mCollctionMoneyDialog.isShowing()) {
                mCollctionMoneyDialog.show();
                mCollctionMoneyDialog.setModel(mOrderModel);
            }
        }
    }

    /**
     * Desc:等待计价和返回计时的显示
     *
     * @param type 0,返回计价 1,等待计价
     */
    private void showTimeAndBackDialog(int type, int state) {
        // Type 0 requires the city's return switch, and type 1 requires either wait-fee switch;
        // when neither holds, nothing opens and mDialogShowing is unchanged.
        PriceRuleItem cityRulesModel = getCityPriceRuleItem(mOrderModel);
        if (type == 0) {
            if (cityRulesModel.getOpenBackTracking() == 1) {
                if (mIndentTimeAndBackDialog == null) {
                    mIndentTimeAndBackDialog = new IndentCalculatorTimeAndBackDialog(mActivity, mOrderModel, this);
                    mDialogLists.add(mIndentTimeAndBackDialog);
                }
                mIndentTimeAndBackDialog.initData(type);
                mIndentTimeAndBackDialog.indent_dialog_tv_summary_1.setText(cityRulesModel.getBackTrackingText());
                if (!mIndentTimeAndBackDialog.isShowing()) {
                    mIndentTimeAndBackDialog.show();
                }

                mDialogShowing = true;
            }
        } else if (type == 1) {
            if (cityRulesModel.getOpenState5WaitMoney() == 1 || cityRulesModel.getOpenState10WaitMoney() == 1) {
                if (mIndentTimeAndBackDialog == null) {
                    mIndentTimeAndBackDialog = new IndentCalculatorTimeAndBackDialog(
                            mActivity, mOrderModel, this);
                    // Outside-touch cancel is turned off only when a type 1 call creates the
                    // dialog; a dialog first created for returns keeps the default.
                    mIndentTimeAndBackDialog.setCanceledOnTouchOutside(false);
                    mDialogLists.add(mIndentTimeAndBackDialog);
                }
                mIndentTimeAndBackDialog.initData(type);
                // States 4, 41 and 42 show the pickup wait rules, and 6, 61 and 62 show the
                // destination wait rules; any other state leaves the previous summary text.
                if (state == 4 || state == 41 || state == 42) {
                    mIndentTimeAndBackDialog.indent_dialog_tv_summary_1
                            .setText(cityRulesModel.getState5WaitTimeRuleText());
                } else if (state == 6 || state == 61 || state == 62) {
                    mIndentTimeAndBackDialog.indent_dialog_tv_summary_1
                            .setText(cityRulesModel.getState10WaitTimeRuleText());
                }
                // An ended wait, or a history view, opens the dialog already stopped, so no live
                // count runs.
                if (state == 42 || state == 62 || mIsHistory) {
                    mIndentTimeAndBackDialog.refreshView(1);
                    mIndentTimeAndBackDialog.stopCount();
                }
                if (!mIndentTimeAndBackDialog.isShowing()) {
                    mIndentTimeAndBackDialog.show();
                }
                mDialogShowing = true;

            }
        }
    }

    private PriceRuleItem getCityPriceRuleItem(OrderModel orderModel) {
        // Price rules are looked up by the order's city name, so every wait, return and button
        // switch follows that city's settings.
        return mApp.getBaseCityConfig().getPriceRuleItem(orderModel.getCityName());
    }

    /**
     * 方法描述：X秒格式化。0-9在最左边要用0
     */
    public static String format(int time) {
        // Pads to two digits: 7 gives "07" and 12 gives "12".
        return time >= 10 ? time + "" : "0" + time;
    }

    public void getdistance(int time) {
    }


    /**
     * Navigation always starts from the device's current location; the destination point comes
     * from the order's comma-separated location string.
     */
    private void StartNavLocation(boolean isNeedLocal) {
        if (mOrderModel == null) {
            Utility.toastGolbalMsg(mActivity,
                    "获取订单信息失败，请刷新重试");
            return;
        }
        double slat = 0;
        double slng = 0;
        double elat = 0;
        double elng = 0;
        try {
            // Fields are read as start longitude, start latitude, end longitude, end latitude:
            // "113.6,34.7,113.7,34.8" gives start (34.7, 113.6). Missing fields stay 0, and a
            // parse failure keeps only the values assigned before it.
            String loc = mOrderModel.getPointLocation();
            String[] getloc = null;
            if (!TextUtils.isEmpty(loc)) {
                getloc = loc.split(",");
            }
            if (getloc != null) {
                if (getloc.length > 1) {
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
        int state = mOrderModel.getState();
        LocationBean locationBean = mApp.getLocationBean();
        LatLng startLatLng;
        String startAddString;
        LatLng endLatLng;
        String endAddString;
        // sendType为5时导航到收货地点；状态为3或8时导航到取货地点，否则导航到收货地点
        if (5 == sendType) {
            startLatLng =
                    new LatLng(locationBean.getLatitude(), locationBean.getLongitude());
            startAddString = locationBean.getAddress();
            endLatLng = new LatLng(elat, elng);
            endAddString = mOrderModel.getEnAddress();
        } else if (state == 3 || state == 8) {
            startLatLng =
                    new LatLng(locationBean.getLatitude(), locationBean.getLongitude());
            startAddString = locationBean.getAddress();
            endAddString = mOrderModel.getStAddress();
            endLatLng = new LatLng(slat, slng);
        } else {
            startLatLng =
                    new LatLng(locationBean.getLatitude(), locationBean.getLongitude());
            startAddString = locationBean.getAddress();
            endLatLng = new LatLng(elat, elng);
            endAddString = mOrderModel.getEnAddress();
        }

        int navMapType = mApp.getBaseAppConfig().getNavMapType();
        int navType = mApp.getBaseAppConfig().getNavType();
        // Local navigation needs only the two points and the city name, while external navigation
        // also takes addresses and the map and mode chosen in the app config.
        if (isNeedLocal) {
            getNavLocationUtils().startLocalNav(startLatLng, endLatLng,
                    mOrderModel.getCityName());
        } else {
            getNavLocationUtils().OpenNav(navMapType, startLatLng, startAddString, endLatLng,
                    endAddString, navType);
        }
    }

    /**
     * Desc:显示签收器
     */
    public void showDialog() {
        // The old dialog is used when receiver scan-sign is off or the driver left a delivery
        // note. Model, fragment and tip are pushed on every call, but the input is cleared only
        // when the dialog is being opened.
        if (mOrderModel != null) {
            if (dialog_code == null) {
                if (mApp.getBaseSystemConfig().getReceiverScanSignSwitch() == 0 || !TextUtils.isEmpty(mOrderModel.getDriverDeliveryNote())) {
                    dialog_code = new OldValidateCodeDialog(mActivity);
                } else {
                    dialog_code = new ValidateCodeDialog(mActivity);
                }

                mDialogLists.add(dialog_code);
            }

            dialog_code.setOrderModel(mOrderModel);
            dialog_code.setFragment(IndentStateFragment.this);
            dialog_code.UpdateTipText(2);
            if (!dialog_code.isShowing()) {
                dialog_code.Clean();
                dialog_code.show();
                mDialogShowing = true;
            }
        }
    }

    /**
     * Desc:设置电子签收器的背景
     *
     * @param codeImgBackgroundView
     */
    public void showQRbackground(View codeImgBackgroundView) {
        // Does nothing when no finish-order ad picture is configured.
        if (fImageLoader != null
                && !TextUtils.isEmpty(mApp.getBaseUserInfoConfig().getFinishOrderAdPic())) {
            fImageLoader.display(codeImgBackgroundView,
                    mApp.getBaseUserInfoConfig().getFinishOrderAdPic());
        }
    }

    /**
     * Desc:下拉刷新
     */
    @Override
    public void onRefresh() {
        // A swipe reloads the order detail through the activity; the two false flags are passed
        // through unchanged.
        if (mActivity instanceof FgbIndentInformationActivity) {
            mActivity.getDetail(false, false);
        }
    }

    /**
     * True for states 5 and above except 41 and 42: 5, 6, 61 and 10 pass, while 3, 4, 41, 42 and
     * -1 do not.
     */
    public boolean isClickableOne(int state) {
        if (state >= 5 && state != 41 && state != 42) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True for states 10 and above except 41, 42, 61 and 62, so in practice 10 and 11 pass and the
     * wait states do not.
     */
    public boolean isClickableTwo(int state) {
        if (state >= 10 && state != 61 && state != 62 && state != 41 && state != 42) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Tears down in order: shared dialog, red-bag dialog, refresh gesture, navigation helper,
     * image loader, validate and navigation dialogs, then every tracked dialog, and finally
     * pending handler work.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        destroyDialog();
        hideOrderRedBagDialog();
        if (mFSwipeRefreshLayout != null) {
            mFSwipeRefreshLayout.setRefreshable(false);
        }
        if (mNavLocationUtils != null) {
            mNavLocationUtils.onDestroy();
            mNavLocationUtils = null;
        }
        if (fImageLoader != null) {
            fImageLoader.onDestroy();
        }
        if (dialog_code != null) {
            dialog_code.onDestroy();
            dialog_code.dismiss();

        }
        dialog_code = null;

        if (mDialogNav != null) {
            mDialogNav.dismiss();
            mDialogNav = null;
        }
        if (mDialogLists != null) {
            // Dialogs already dismissed above are dismissed again here; the list is then cleared
            // so nothing keeps the destroyed activity's dialogs.
            for (int i = 0; i < mDialogLists.size(); i++) {
                Dialog dialog = mDialogLists.get(i);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
            mDialogLists.clear();
        }

        myHandler.removeCallbacksAndMessages(null);

    }

    /**
     * Gives the shared dialog its own cleanup and drops it; the next showTimeAndBackDialog call
     * creates a new one.
     */
    public void destroyDialog() {
        if (mIndentTimeAndBackDialog != null) {
            mIndentTimeAndBackDialog.onDestroy();
            mIndentTimeAndBackDialog = null;
        }
    }


    /**
     * In each step case, setSelected marks the current step, and disabling it keeps the current
     * step from being clicked again.
     */
    private void changeView(int state) {
        /**
         * 0 点击第一步 1点击第二步, 2点击第三步 3订单取消
         */
        switch (state) {
            case 0:
                setRefreshEnable(true);
                linearlayout_top.setVisibility(View.VISIBLE);
                bottom_view.setVisibility(View.VISIBLE);
                bottom_back_time_navigation.setVisibility(View.VISIBLE);
                mFSwipeRefreshLayout.setVisibility(View.VISIBLE);
                go_on_receive_order.setVisibility(View.GONE);
                indent_cancel_layout.setVisibility(View.GONE);
                state_one.setSelected(true);
                state_two.setSelected(false);
                state_three.setSelected(false);
                state_one.setEnabled(false);
                state_two.setEnabled(true);
                state_three.setEnabled(true);
                indent_state_top_tv_middle.setEnabled(false);
                indent_state_top_tv_right.setEnabled(false);
                state_two_circle.setEnabled(false);
                left_line.setSelected(false);
                right_line.setSelected(false);
                break;
            case 1:
                setRefreshEnable(true);
                linearlayout_top.setVisibility(View.VISIBLE);
                bottom_view.setVisibility(View.VISIBLE);
                bottom_back_time_navigation.setVisibility(View.VISIBLE);
                go_on_receive_order.setVisibility(View.GONE);
                state_one.setSelected(false);
                state_two.setSelected(true);
                state_three.setSelected(false);
                state_one.setEnabled(true);
                state_two.setEnabled(false);
                state_three.setEnabled(true);
                indent_state_top_tv_middle.setEnabled(true);
                indent_state_top_tv_right.setEnabled(false);
                state_two_circle.setEnabled(false);
                left_line.setSelected(true);
                right_line.setSelected(false);
                break;
            case 2:
                //如果提货里程碑开启的话，无需顶部view加载
                if (mApp.getBaseUserInfoConfig().getMileStoneSwitch() == 1) {
                    setRefreshEnable(false);
                    linearlayout_top.setVisibility(View.GONE);
                    bottom_view.setVisibility(View.GONE);
                } else {
                    setRefreshEnable(true);
                    linearlayout_top.setVisibility(View.VISIBLE);
                    bottom_view.setVisibility(View.VISIBLE);
                }
                bottom_back_time_navigation.setVisibility(View.GONE);
                go_on_receive_order.setVisibility(View.GONE);
                state_one.setSelected(false);
                state_two.setSelected(false);
                state_three.setSelected(true);
                state_one.setEnabled(true);
                state_two.setEnabled(true);
                state_three.setEnabled(false);
                indent_state_top_tv_middle.setEnabled(true);
                indent_state_top_tv_right.setEnabled(true);
                state_two_circle.setEnabled(true);
                left_line.setSelected(true);
                right_line.setSelected(true);
                break;
            case 3:
                setRefreshEnable(true);
                linearlayout_top.setVisibility(View.VISIBLE);
                bottom_view.setVisibility(View.VISIBLE);
                indent_cancel_layout.setVisibility(View.VISIBLE);
                // The cancel text adds the order's rewards note after a comma only when one
                // exists.
                if (TextUtils.isEmpty(mOrderModel.getRewardsNote())) {
                    indent_cancel_text.setText("订单已取消");
                } else {
                    indent_cancel_text.setText("订单已取消,"
                            + mOrderModel.getRewardsNote());
                }
                mFSwipeRefreshLayout.setVisibility(View.GONE);
                go_on_receive_order.setVisibility(View.VISIBLE);
                bottom_back_time_navigation.setVisibility(View.GONE);
                // Only dialogs that are showing are dismissed; they remain in the list so
                // onDestroy can still release them.
                if (mDialogLists != null) {
                    for (int i = 0; i < mDialogLists.size(); i++) {
                        Dialog dialog = mDialogLists.get(i);
                        if ((dialog != null) && (dialog.isShowing())) {
                            dialog.dismiss();
                        }
                    }
                }
                sendRefreshReceive();
                break;
            default:
                setRefreshEnable(true);
                linearlayout_top.setVisibility(View.VISIBLE);
                bottom_view.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 通知刷新我的订单
     */
    private void sendRefreshReceive() {
        // Sends a local broadcast with action "update_my_order" so receivers listening for it can
        // reload the order list.
        Intent intent = new Intent();
        intent.setAction("update_my_order");
        Utility.sendLocalBroadcast(mActivity, intent);
    }

    public void scrollToBottom() {

    }

    public void scrollToTop() {
    }

    public void dismissCollectionDialog() {
        // Closes the collection dialog only if it exists and is showing.
        if (mCollctionMoneyDialog != null) {
            if (mCollctionMoneyDialog.isShowing()) {
                mCollctionMoneyDialog.dismiss();
            }
        }
    }

    /**
     * Desc:显示订单红包的Dialog
     */
    private void showOrderRedBagDialog() {
        // The click listener is set again on every show, so a click always updates this fragment's
        // reward line. The dialog is not added to mDialogLists and is closed through
        // hideOrderRedBagDialog instead.
        if (mOrderRedBagDialog == null) {
            mOrderRedBagDialog = new OrderRedBagDialog(mActivity);
        }
        mOrderRedBagDialog.setPopClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UpdateOrderRedbagReward();
            }
        });
        mOrderRedBagDialog.InitData(mOrderModel);
        mOrderRedBagDialog.show();

    }

    /**
     * Desc:隐藏订单红包的弹窗
     */
    private void hideOrderRedBagDialog() {
        // The reference is dropped after dismissing, so the next red-bag show builds a fresh
        // dialog.
        if (mOrderRedBagDialog != null) {
            mOrderRedBagDialog.dismiss();
        }
        mOrderRedBagDialog = null;
    }

    /**
     * Desc:设置收货地址的显示
     */
    private void setEndAddressTxt() {
        // Picture orders have no destination address, so a fixed prompt is shown in its place.
        if (mOrderModel != null) {
            if (OrderModel.isPictureOrder(mOrderModel.getSendType())) {
                updateAddressTextView("请提前确认收货地点和时间，尽快前往目的地", "");
            } else {
                updateAddressTextView(mOrderModel.getEnAddress(),
                        mOrderModel.getUserDestination());
            }
        }
    }

    /**
     * Created on first navigation and released in onDestroy.
     */
    NavLocationUtils getNavLocationUtils() {
        if (mNavLocationUtils == null) {
            mNavLocationUtils = new NavLocationUtils(mActivity);
        }
        return mNavLocationUtils;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            try {
                outState.putInt("mType", mType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            try {
                mType = savedInstanceState.getInt("mType");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Forwards the contact request type to the host activity when it is still attached.
     */
    public void ContactsUser(int type) {
        if (mActivity != null) {
            mActivity.ContactsUser(type);
        }
    }
}
