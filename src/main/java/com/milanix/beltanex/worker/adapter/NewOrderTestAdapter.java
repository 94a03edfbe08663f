/*
 * Binds a list of check items to a ListView using two row kinds: grouped check rows (viewType 0)
 * and header rows (viewType 1). A check row shows a result icon and text, an expand toggle, a
 * spinning progress indicator and a nested child view of sub-items. A header row has an optional
 * course button. The activity sets the overall phase with setTestState and reports each check
 * through UpdateState, which writes 2 (pass) or 3 (fail) into a fixed list index per function
 * number and then redraws. All row buttons share one click listener that reads a position/type map
 * stored as each button's tag. After a settings screen, onResume rechecks the item whose function
 * number PermissionSetUtil recorded, and onDestroy stops the overlay-permission timer.
 */
package com.milanix.beltanex.worker.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.milanix.beltanex.lib.util.DeviceUtils;
import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.lib.util.OrderTestCheckUtil;
import com.milanix.beltanex.lib.util.PermissionSetUtil;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.NewOrderTestActivity;
import com.milanix.beltanex.worker.view.CheckPermissionChildView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewOrderTestAdapter extends BaseAdapter implements View.OnClickListener {
    Activity mContext;
    BaseApplication mApplication;
    ListView mListView;
    /**
     * Rows are addressed by fixed index in UpdateState and onResume: 1 holds GPS with location and
     * address sub-items, 2 battery, 3 overlay, 4 notification, 5 network with two connection
     * sub-items, 6 app list, 8 and 9 voice broadcast. Every write is guarded by a size check, so a
     * shorter list just skips it.
     */
    List<NewOrderTestActivity.NewOrderTestBean> testBeanList;
    OrderTestCheckUtil mCheckUtil;
    PermissionSetUtil mPermissionSetUtil;

    public NewOrderTestAdapter(Context c, ListView list, List<NewOrderTestActivity.NewOrderTestBean> mBeans) {
        // The cast requires an Activity, which is also needed for startActivity in onClick; any
        // other Context throws ClassCastException here.
        mContext = (Activity) c;
        mApplication = Utility.getBaseApplication(mContext);
        mListView = list;
        testBeanList = mBeans;
        mCheckUtil = new OrderTestCheckUtil(mContext);
        mPermissionSetUtil = new PermissionSetUtil(mContext);
    }

    public void setTestBeanList(List<NewOrderTestActivity.NewOrderTestBean> mBeans) {
        // Only the reference is replaced; the caller's list is the one later mutated by
        // UpdateState and onResume.
        testBeanList = mBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return testBeanList.size();
    }

    @Override
    public Object getItem(int position) {

        return testBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Phase used by every bind: 0 enables the expand button, 1 shows the progress spinner and
     * plain failure text, 2 enables the settings and course actions.
     */
    private int testState = 0;

    /**
     * 设置检测的状态值
     */
    public void setTestState(int state) {
        testState = state;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewOrderTestActivity.NewOrderTestBean orderTestBean = testBeanList.get(position);
        int viewType = orderTestBean.getViewType();
        if (viewType == 0) {
            // A recycled view is reused only when it carries a tag; otherwise a fresh check-row
            // layout is inflated.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_order_test1, null);
            }
            InitPermissionView(convertView, orderTestBean, position);
        } else if (viewType == 1) {
            // Header rows always inflate a new layout and never reuse convertView.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_order_test2, null);
            InitTitleView(convertView, orderTestBean, position);
        }
        return convertView;
    }

    /**
     * 初始化标题布局
     */
    private void InitTitleView(View view, NewOrderTestActivity.NewOrderTestBean mTestBean, int position) {
        // 布局的标题
        TextView tv_title = (TextView) view.findViewById(R.id.title);
        tv_title.setText(mTestBean.getTitle());
        //前往学习按钮
        View btn_course = view.findViewById(R.id.btn_course);
        btn_course.setOnClickListener(this);
        // The tag lets onClick dispatch this button as OPEN_COURSE for this row.
        setTag(btn_course, position, OPEN_COURSE);
        //前往学习按钮的显示条件
        if (mTestBean.getState() == 3
                && testState == 2) {
            btn_course.setVisibility(View.VISIBLE);
        } else {
            btn_course.setVisibility(View.GONE);
        }
    }

    private void InitPermissionView(View view, NewOrderTestActivity.NewOrderTestBean mTestBean, int position) {
        // 布局的标题
        TextView tv_title = (TextView) DeviceUtils.getHolderView(view, R.id.title);
        tv_title.setText(mTestBean.getTitle());
        // 状态图标
        View icon_view = DeviceUtils.getHolderView(view, R.id.icon_state);
        UpdateIcon(icon_view, mTestBean.getState());
        // 状态下拉按钮
        View more_view = DeviceUtils.getHolderView(view, R.id.more_view);
        more_view.setOnClickListener(this);
        setTag(more_view, position, SHOW_MORE);
        //下拉按钮的显示条件
        if (mTestBean.getBeanList().size() > 0 && testState == 0) {
            //参数大于0切非检测状态下的时候，才显示下拉按钮
            more_view.setVisibility(View.VISIBLE);
        } else {
            more_view.setVisibility(View.GONE);
        }
        //按钮结果层
        View view_result = DeviceUtils.getHolderView(view, R.id.btn_result);
        //设置监听：检测结束后失败的项可以点击前往设置
        view_result.setOnClickListener(this);
        // Tapping the result acts only under the OPEN_SETTING conditions checked in onClick, state
        // 3 with phase 2.
        setTag(view_result, position, OPEN_SETTING);
        TextView tv_result = (TextView) DeviceUtils.getHolderView(view, R.id.tv_result);
        UpdateText(tv_result, mTestBean.getState(), mTestBean.getType());
        //检测过程的显示状态
        View view_testing = DeviceUtils.getHolderView(view, R.id.layout_testing);
        View icon_testing = DeviceUtils.getHolderView(view, R.id.icon_testing);
        // Clearing first matters because a recycled view may still be spinning from the row it
        // showed before.
        icon_testing.clearAnimation();
        // funcation holds the last reported function number, so the spinner marks the next check.
        // Example: after UpdateState(3, ...) funcation is 3 and the row whose getFunction is 4
        // spins while testState is 1.
        if (mTestBean.getFunction() == (funcation + 1) && testState == 1) {
            rotateAnim(icon_testing);
            view_testing.setVisibility(View.VISIBLE);
        } else {
            view_testing.setVisibility(View.GONE);
        }
        // 子权限的View
        CheckPermissionChildView child_view = (CheckPermissionChildView) DeviceUtils.getHolderView(
                view, R.id.child_view);
        // The child view gets the same phase and current function as its parent row, then is
        // rebuilt from the sub-item list on every bind.
        child_view.setPermissionSetUtil(mPermissionSetUtil);
        child_view.setTestState(testState);
        child_view.setFuncation(funcation);
        child_view.AddViews(mTestBean.getBeanList());
        // 显示
        if (mTestBean.isOpen()) {
            // The selected flag is inverted relative to isOpen: an open row has an unselected
            // toggle.
            more_view.setSelected(false);
            child_view.setVisibility(View.VISIBLE);
        } else {
            more_view.setSelected(true);
            child_view.setVisibility(View.GONE);
        }
    }

    /**
     * Click kinds stored in each button's tag map and compared in onClick.
     */
    public final int SHOW_MORE = 0x0;
    public final int OPEN_SETTING = 0x1;
    public final int OPEN_COURSE = 0x2;

    /**
     * 更新右侧图标
     *
     * @param icon  图标View
     * @param state 图标显示状态 2：成功 3：失败
     */
    private void UpdateIcon(View icon, int state) {
        if (state == 2) {
            icon.setBackgroundResource(R.drawable.icon_test_success);
            icon.setVisibility(View.VISIBLE);
        } else if (state == 3) {
            icon.setBackgroundResource(R.drawable.icon_test_fail);
            icon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so row layout does not shift when
            // a result arrives.
            icon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 更新结果文本
     *
     * @param textview 文本
     * @param state    显示状态 2：成功 3：失败
     * @param type     布局类型 0:权限布局 其他:状态布局
     */
    private void UpdateText(TextView textview, int state, int type) {
        // A pass shows grey text on a transparent background, worded by type. A failure is orange:
        // phase 1 gives plain abnormal text, phase 2 gives a button-styled background with an
        // action label by type. With phase 0 only the colour and visibility are set.
        if (state == 2) {
            if (type == 0) {
                textview.setText("已开启");
            } else {
                textview.setText("正常");
            }
            textview.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            textview.setBackgroundResource(R.color.color_00ffffff);
            textview.setVisibility(View.VISIBLE);
        } else if (state == 3) {
            if (testState == 1) {
                textview.setText("异常");
                textview.setBackgroundResource(R.color.color_00ffffff);
            } else if (testState == 2) {
                textview.setBackgroundResource(R.drawable.shape_go_setting_bg);
                if (type == 0 && testState == 2) {
                    textview.setText("去开启");
                } else {
                    textview.setText("去查看");
                }
            }
            textview.setTextColor(mContext.getResources().getColor(R.color.color_ff8b03));
            textview.setVisibility(View.VISIBLE);
        } else {
            textview.setVisibility(View.GONE);
        }
    }

    void setTag(View view, int positioin, int type) {
        // A new map is built on every bind, replacing whatever tag a recycled view carried from an
        // earlier position.
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("Position", positioin);
        map.put("Type", type);
        view.setTag(map);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        Map<String, Integer> map = (Map<String, Integer>) v.getTag();
        if (map != null) {
            int type = map.get("Type");
            int position = map.get("Position");
            // The position is checked again because the list may have been replaced since the view
            // was bound.
            if (0 <= position && position < testBeanList.size()) {
                NewOrderTestActivity.NewOrderTestBean orderTestBean = testBeanList.get(position);
                if (type == SHOW_MORE) {
                    // Toggling isOpen and redrawing lets InitPermissionView show or hide the child
                    // view and flip the toggle.
                    orderTestBean.setOpen(!orderTestBean.isOpen());
                    notifyDataSetChanged();
                } else if (type == OPEN_SETTING) {
                    //权限跳转
                    if (orderTestBean.getState() == 3
                            && testState == 2 && mPermissionSetUtil != null) {
                        mPermissionSetUtil.OpenSetting(orderTestBean);
                    }
                } else if (type == OPEN_COURSE) {
                    // The course page opens as a web intent built from the course URL in the
                    // application's system config.
                    String uCourseUrl = mApplication.getBaseSystemConfig().getUCourseUrl();
                    Intent student = FWebUtils.getWebIntent(mContext, mApplication, "", uCourseUrl, null);
                    mContext.startActivity(student);
                }
            }
        }
    }

    /**
     * Function number of the check whose settings screen was opened; -1 means nothing to recheck.
     */
    int clickFunction = -1;//从设置界面返回标记

    /**
     * 从设置界面返回后重新检测对应项
     */
    public void onResume() {
        // PermissionSetUtil records which function's settings page the user went to. Each case
        // reruns that one check, maps true to 2 and false to 3, and writes the result to the same
        // index UpdateState uses. Function numbers without a case only reset the flag.
        clickFunction = mPermissionSetUtil.getClickFunction();
        if (clickFunction != -1) {
            switch (clickFunction) {
                case 0:
                    int gpsState;
                    if (mCheckUtil.CheckGps()) {
                        gpsState = 2;
                    } else {
                        gpsState = 3;
                    }
                    if (testBeanList.size() > 1) {
                        testBeanList.get(1).setState(gpsState);
                    }
                    break;
                case 1:
                    int readState;
                    if (mCheckUtil.ReadLocation()) {
                        readState = 2;
                    } else {
                        readState = 3;
                    }
                    if (testBeanList.size() > 1 && testBeanList.get(1).getBeanList().size() > 0) {
                        testBeanList.get(1).getBeanList().get(0).setState(readState);
                    }
                    break;
                case 3:
                    int batteryState;
                    if (mCheckUtil.CheckBattery()) {
                        batteryState = 2;
                    } else {
                        batteryState = 3;
                    }
                    if (testBeanList.size() > 2) {
                        testBeanList.get(2).setState(batteryState);
                    }
                    break;
                case 4:
                    // While overlay permission is still off, the early return skips the flag reset
                    // and redraw; the timer from suspensionWindows settles row 3 instead.
                    if (!mCheckUtil.CheckSystemDialog()) {//未开启浮窗权限
                        suspensionWindows();
                        return;
                    } else {
                        if (testBeanList.size() > 3) {
                            testBeanList.get(3).setState(2);
                        }
                    }
                    break;
                case 5:
                    int notificationState;
                    if (mCheckUtil.CheckNotification()) {
                        notificationState = 2;
                    } else {
                        notificationState = 3;
                    }
                    if (testBeanList.size() > 4) {
                        testBeanList.get(4).setState(notificationState);
                    }
                    break;
                case 6:
                    int netWorkState;
                    if (mCheckUtil.CheckWifi()) {
                        netWorkState = 2;
                    } else {
                        netWorkState = 3;
                    }
                    if (testBeanList.size() > 5) {
                        testBeanList.get(5).setState(netWorkState);
                    }
                    break;
                case 10:
                    int playState;
                    // Cases 10 and 11 read stored user config flags rather than device state; a
                    // value of 1 counts as pass.
                    if (mApplication.getBaseUserInfoConfig().getBroadcastOrderState() == 1) {
                        playState = 2;
                    } else {
                        playState = 3;
                    }
                    if (testBeanList.size() > 8) {
                        testBeanList.get(8).setState(playState);
                    }
                    break;
                case 11:
                    int recommendState;
                    if (mApplication.getBaseUserInfoConfig().getIsForceAssign() == 1) {
                        recommendState = 2;
                    } else {
                        recommendState = 3;
                    }
                    if (testBeanList.size() > 9) {
                        testBeanList.get(9).setState(recommendState);
                    }
                    break;
            }
            // Clearing the flag stops later resumes from repeating the same recheck.
            mPermissionSetUtil.setClickFunction(-1);
            notifyDataSetChanged();
        }
    }

    /**
     * 开启浮窗的检测，守护3秒以内是否开启成功
     */
    CountDownTimer countDownTimer;

    /**
     * Polls the overlay permission once a second for up to 3 seconds. Any result other than 1 from
     * CheckSystemDialogPermission counts as granted: a tick that sees it marks row 3 passed and
     * cancels, otherwise onFinish writes the final pass or fail.
     */
    private void suspensionWindows() {
        // Cancelling any earlier timer keeps a single poll running when onResume fires repeatedly.
        StopCountDown();
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (Utility.CheckSystemDialogPermission(mContext) != 1) {
                    if (testBeanList.size() > 3) {
                        testBeanList.get(3).setState(2);
                    }
                    notifyDataSetChanged();
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                int state;
                if (Utility.CheckSystemDialogPermission(mContext) != 1) {
                    state = 2;
                } else {
                    state = 3;
                }
                if (testBeanList.size() > 3) {
                    testBeanList.get(3).setState(state);
                }
                notifyDataSetChanged();
            }
        }.start();
    }

    private void StopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 开始转圈圈
     *
     * @param iconTesting 背景View
     */
    public void rotateAnim(View iconTesting) {
        Animation mRotate = AnimationUtils.loadAnimation(mContext, R.anim.order_test_anim1);
        // A linear interpolator keeps the rotation at constant speed across repeats.
        LinearInterpolator lin = new LinearInterpolator();
        mRotate.setInterpolator(lin);
        iconTesting.startAnimation(mRotate);
    }

    public void onDestroy() {
        // Stopping the timer keeps its callbacks from touching the list after the screen ends;
        // nulling the ListView makes UpdateState skip scrolling.
        StopCountDown();
        mListView = null;
    }

    /**
     * Scroll target set by a few UpdateState cases and consumed once at the end of that call.
     */
    int current = -1;
    private int funcation = -1;

    /**
     * 设置当前正在检测项
     */
    public void setFuncation(int funcation) {
        this.funcation = funcation;
    }

    /**
     * 根据检测项来更新状态值
     *
     * @param funcation 检测项
     * @param state     2：成功 3：失败
     * @param errorInfo 地址、小屏连接或者大屏连接检测的错误信息
     */
    public void UpdateState(int funcation, int state, String errorInfo) {
        // Storing funcation first moves the spinner to the next row on redraw. The GPS, location,
        // battery, overlay, notification and network checks also call showPermissionCourse on
        // failure; the address and connection checks additionally store error text on their
        // sub-item.
        this.funcation = funcation;
        switch (funcation) {
            case 0:// 检测GPS开关
                if (testBeanList.size() > 1) {
                    testBeanList.get(1).setState(state);
                }
                // 检测出异常
                if (state == 3) {
                    showPermissionCourse();
                }
                break;
            case 1:// 检测定位权限
                if (testBeanList.size() > 1 && testBeanList.get(1).getBeanList().size() > 0) {
                    testBeanList.get(1).getBeanList().get(0).setState(state);
                }
                // 检测出异常
                if (state == 3) {
                    showPermissionCourse();
                }
                break;
            case 2:// 检测地址
                if (testBeanList.size() > 1 && testBeanList.get(1).getBeanList().size() > 1) {
                    testBeanList.get(1).getBeanList().get(1).setState(state);
                    testBeanList.get(1).getBeanList().get(1).setErrorInfo(errorInfo);
                }
                break;
            case 3:// 检测电量
                if (testBeanList.size() > 2) {
                    testBeanList.get(2).setState(state);
                }
                // 检测出异常
                if (state == 3) {
                    showPermissionCourse();
                }
                break;
            case 4:// 检测悬浮框权限
                if (testBeanList.size() > 3) {
                    testBeanList.get(3).setState(state);
                }
                // 检测出异常
                if (state == 3) {
                    showPermissionCourse();
                }
                break;
            case 5:// 检测通知开关
                if (testBeanList.size() > 4) {
                    testBeanList.get(4).setState(state);
                }
                // 检测出异常
                if (state == 3) {
                    showPermissionCourse();
                }
                break;
            case 6:// 检测网络连接
                if (testBeanList.size() > 5) {
                    testBeanList.get(5).setState(state);
                }
                // 检测出异常
                if (state == 3) {
                    showPermissionCourse();
                }
                // After the network check the list scrolls to position 6; after the app list check
                // (case 9) it scrolls to position 10.
                current = 6;
                break;
            case 7:// 检测小屏连接
                if (testBeanList.size() > 5 && testBeanList.get(5).getBeanList().size() > 0) {
                    testBeanList.get(5).getBeanList().get(0).setState(state);
                    testBeanList.get(5).getBeanList().get(0).setErrorInfo(errorInfo);
                }
                break;
            case 8:// 检测大屏连接
                if (testBeanList.size() > 5 && testBeanList.get(5).getBeanList().size() > 1) {
                    testBeanList.get(5).getBeanList().get(1).setState(state);
                    testBeanList.get(5).getBeanList().get(1).setErrorInfo(errorInfo);
                }
                break;
            case 9:// 检测应用列表
                if (testBeanList.size() > 6) {
                    testBeanList.get(6).setState(state);
                }
                current = 10;
                break;
            case 10:// 开抢推送语音播
                if (testBeanList.size() > 8) {
                    testBeanList.get(8).setState(state);
                }
                break;
            case 11:// 被推推送语音播
                if (testBeanList.size() > 9) {
                    testBeanList.get(9).setState(state);
                }
                break;
        }

        // Only values above 0 scroll, and resetting to -1 makes each scroll happen once.
        if (current > 0 && mListView != null) {
            mListView.smoothScrollToPosition(current);
            current = -1;
        }
        notifyDataSetChanged();
    }

    /**
     * Marks row 0 failed, which lets its course button show once the phase is 2.
     */
    private void showPermissionCourse() {
        if (testBeanList.size() > 0) {
            testBeanList.get(0).setState(3);
        }
    }
}
