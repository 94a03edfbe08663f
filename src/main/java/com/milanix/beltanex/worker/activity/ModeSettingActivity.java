/*
 * Shows the courier's order-taking settings, with each row's visibility, switch state and text
 * read from the local configs held by mApplication. onCreate registers a local receiver, finds the
 * views and then fills them through InitData. Tapping either switch posts a work-state change
 * through ChangeWorkState, which first cancels any earlier request. Its success callback re-reads
 * the stored config to redraw the matching switch. Other rows open the grab-tool screen (refreshed
 * in onActivityResult under code 11), a navigation dialog or a web page, and the receiver
 * refreshes the address and time text when those are saved elsewhere.
 */
package com.milanix.beltanex.worker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.lib.util.FormatUtile;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.net.NetConnectionChangeWorkState;
import com.milanix.beltanex.worker.model.TransportModel;
import com.milanix.beltanex.worker.req.StartWorkStateReq;

import finals.AppBar;
import finals.view.DialogNavNew;

import java.util.List;

/**
 * 功能描述：接单设置主Activity主界面
 * 接单设置页面
 */
public class ModeSettingActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * The selected state of each button stands for on/off and is only ever set from the stored
     * config value (1 means on), never flipped directly by a click.
     */
    private Button orderBroadButton, orderRecomendButton;//订单广播、订单推荐
    private View nav_layout, common_address_layout;//导航设置栏目layout，常用地址
    private TextView tv_nav_type, tv_permanet_address, tv_active_time, broadcast_tip;//导航设置文本提示、常用地址、有效时间设置文本提示，订单广播
    private TextView mode_setting_tip1;//订单推荐文本提示
    DialogNavNew mDialogNavNew;

    /**
     * Holds the single in-flight state request; the success callback reads its work-state type
     * from this field, so it must be the request that was just posted.
     */
    NetConnectionChangeWorkState netConnectionChangeWorkState = null;//修改状态网络请求对象

    CallbackReceiver callbackReceiver;

    /**
     * Shown only when no permanent address is stored and the stored show-day differs from today.
     */
    private View common_address_pop;//常用地址引导层

    private View functionView1, functionView2;//订单广播、订单推荐发配栏目行
    private TextView tv_grab_tool;//抢单设置
    private View grab_layout;//抢单设置栏目层
    private View close_view;//关闭

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mode_setting);
        // initView must run before InitData, because every InitData step writes into views that
        // initView looks up.
        InitReceiver();
        initView();
        InitData();// 更新数据
    }

    /**
     * 初始化界面控件及事件
     */
    private void initView() {
        AppBar mAppBar = (AppBar) findViewById(R.id.app_bar);
        mAppBar.setTitle("接单设置");
        AppBar.onHeadViewClickListener listener = new AppBar.onHeadViewClickListener() {

            @Override
            public void onHeadViewClicked(int type, View viewClicked) {
                // Header type 0 closes the screen; any other header type is ignored.
                if (type == 0) {
                    finish();
                }
            }
        };
        mAppBar.setOnHeadViewClickListener(listener);

        orderBroadButton = (Button) findViewById(R.id.btn_order_bord);// 订单广播开关
        orderBroadButton.setOnClickListener(this);

        orderRecomendButton = (Button) findViewById(R.id.btn_order_recomend);// 订单推荐开关
        orderRecomendButton.setOnClickListener(this);


        mode_setting_tip1 = (TextView) findViewById(R.id.mode_setting_tip1);
        broadcast_tip = (TextView) findViewById(R.id.broadcast_tip);


        functionView1 = findViewById(R.id.function1);


        // The broadcast row appears only when the user config value is exactly 1; any other value
        // hides it.
        if (mApplication.getBaseUserInfoConfig().getIsInterceptPushOrder() == 1) {
            functionView1.setVisibility(View.VISIBLE);
        } else {
            functionView1.setVisibility(View.GONE);
        }


        functionView2 = findViewById(R.id.function2);

        // 获取是否是强制分单的服务端状态值
        int OpenForceAssignOrder = mApplication.getBaseCityConfig()
                .getUserPriceRuleItem().getOpenForceAssignOrder();
        // 获取是否是智能分单的服务端状态值
        int OpenPriorityForceAssignOrder = mApplication.getBaseCityConfig()
                .getUserPriceRuleItem().getOpenPriorityForceAssignOrder();
        // 获取是否具有智能分单的权限
        int PriorityForceAssignPrivilege = mApplication.getBaseUserInfoConfig()
                .getPriorityForceAssignPrivilege();
        // && binds tighter than ||, so the row shows for (force on and priority off) or (priority
        // on and privilege granted); e.g. force 1, priority 1, privilege 0 gives false || false,
        // so it is hidden.
        if (OpenForceAssignOrder == 1 && OpenPriorityForceAssignOrder == 0
                || OpenPriorityForceAssignOrder == 1
                && PriorityForceAssignPrivilege == 1) {
            functionView2.setVisibility(View.VISIBLE);
        } else {
            functionView2.setVisibility(View.GONE);
        }


        //抢单工具栏目
        grab_layout = findViewById(R.id.grab_layout);
        grab_layout.setOnClickListener(this);
        // These are the same two flags UpdateGrabTool checks, so the row is visible exactly when
        // it has at least one part to display.
        if (mApplication.getBaseCityConfig().getUserPriceRuleItem().getIsOpenCarryHotBox() == 1 ||
                mApplication.getBaseCityConfig().getUserPriceRuleItem().getOpenUserTransport() == 1) {
            grab_layout.setVisibility(View.VISIBLE);
        } else {
            grab_layout.setVisibility(View.GONE);
        }


        tv_grab_tool = (TextView) findViewById(R.id.tv_grab_tool);

        // 地图设置
        nav_layout = findViewById(R.id.nav_layout);
        nav_layout.setOnClickListener(this);

        tv_nav_type = (TextView) findViewById(R.id.tv_nav_type);//导航模式设置选项显示文本

        tv_permanet_address = (TextView) findViewById(R.id.tv_permanet_address);//常住地址显示文本
        tv_active_time = (TextView) findViewById(R.id.tv_active_time);//活动时段文本

        //常用地址栏目
        common_address_layout = findViewById(R.id.common_address_layout);
        common_address_layout.setOnClickListener(this);

        //常用地址栏目提示层
        common_address_pop = findViewById(R.id.common_address_pop);

        /**
         * 常住地址为空且今日未显示过
         */
        if (TextUtils.isEmpty(mApplication.getBaseUserInfoConfig().getPermanentAddress())
                && !TextUtils.equals(mApplication.getBaseUserInfoConfig().getCommonAddressShowTime(), FormatUtile.getCurrentDay())) {
            // closing the prompt stores today's day, so after that it stays hidden for the rest of
            // that day.
            common_address_pop.setVisibility(View.VISIBLE);
        } else {
            common_address_pop.setVisibility(View.GONE);
        }

        close_view = findViewById(R.id.close_view);
        close_view.setOnClickListener(this);

    }

    /**
     * 根据本地保存的配置更新界面显示
     */
    public void InitData() {
        // Switch states are drawn first; the later calls only fill text and do not depend on them.
        UpdateRecommendState();// 更新订单推荐状态显示
        UpdateBroadCastState();// 更新订单广播状态显示
        setBroadcastTip();
        setRecommendTip();
        UpdateNavType();
        UpdateGrabTool();
        UpdatePermanentInfo();
    }


    /**
     * 设置订单广播提示语
     */
    private void setBroadcastTip() {
        String tips = mApplication.getBaseSystemConfig().getOrderBroadcastText();
        if (!TextUtils.isEmpty(tips)) {
            // Every literal "($)" in the server text becomes a line break, with the parentheses
            // and $ escaped for the regex; e.g. "A($)B" shows as two lines, A and B.
            tips = tips.replaceAll("\\(\\$\\)", "\n");
            broadcast_tip.setText(tips);
        } else {
            setBroadDefult();
        }
    }

    private void setBroadDefult() {
        broadcast_tip.setText(getResources().getString(R.string.order_bord_note));
    }


    /**
     * 设置订单推荐提示语
     */
    private void setRecommendTip() {
        String tips = mApplication.getBaseSystemConfig().getSetForceAssignInfo();
        if (!TextUtils.isEmpty(tips)) {
            // If the replacement throws, the default tip is shown instead of the raw text.
            try {
                tips = tips.replaceAll("\\(\\$\\)", "\n");
                mode_setting_tip1.setText(tips);
            } catch (Exception e) {
                setDefultTip();
            }
        } else {
            setDefultTip();
        }
    }

    /**
     * 补充订单推荐提示语，提示语为空时显示默认提示语
     */
    private void setDefultTip() {
        mode_setting_tip1.setText("开启后，您无需发起抢单，平台将自动为您推送发件地距离您一公里内的订单，推送成功将在待"
                + "完成列表显示；关闭后，恢复抢单模式。");
    }


    /**
     * 更新订单推荐状态
     */
    public void UpdateRecommendState() {
        if (mApplication.getBaseUserInfoConfig().getIsForceAssign() == 1) {
            orderRecomendButton.setSelected(true);
        } else {
            orderRecomendButton.setSelected(false);
        }
    }

    /**
     * 更新订单广播状态
     */
    public void UpdateBroadCastState() {
        // In the off branch the spoken-order queue is also cleared and dismissed; this runs on
        // every call, including the first one from onCreate.
        if (mApplication.getBaseUserInfoConfig().getBroadcastOrderState() == 1) {
            orderBroadButton.setSelected(true);
        } else {
            orderBroadButton.setSelected(false);
            // 关闭语音播报系统
            mApplication.getSpeakOrderUtils().CleanOrderQueue();
            mApplication.getSpeakOrderUtils().dismiss();
        }
    }

    /**
     * 显示保存的导航数据值
     */
    private void UpdateNavType() {
        int mapType = mApplication.getBaseAppConfig().getNavMapType();
        int navType = mApplication.getBaseAppConfig().getNavType();
        StringBuffer buffer = new StringBuffer();
        // Only 0 picks the first map name; any other value picks the second. A navType outside 0–3
        // appends nothing, leaving a trailing " ; ".
        if (mapType == 0) {
            buffer.append("百度地图");
        } else {
            buffer.append("高德地图");
        }
        buffer.append(" ; ");
        if (navType == 0) {
            buffer.append("步行导航");
        } else if (navType == 1) {
            buffer.append("骑行导航");
        } else if (navType == 2) {
            buffer.append("公交导航");
        } else if (navType == 3) {
            buffer.append("驾车导航");
        }

        tv_nav_type.setText(buffer.toString());//填充选项
    }

    private void UpdateGrabTool() {
        StringBuffer buffer = new StringBuffer();
        if (mApplication.getBaseCityConfig().getUserPriceRuleItem().getOpenUserTransport() == 1) {//交通工具
            List<TransportModel> models = mApplication.getBaseAppConfig().getTransportList();
            // Stays 0 when the stored ID is null or not numeric, since Integer.valueOf throws and
            // the exception is caught.
            int transportID = 0;
            try {
                transportID = Integer.valueOf(mApplication.getBaseAppConfig().getTransportID());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Takes the first model whose ID matches and whose name is non-empty. With no match,
            // the first model's name is used, so a stored "5" that is not in the list shows the
            // first transport.
            for (int i = 0; i < models.size(); i++) {
                if (models.get(i).getTransportID() == transportID &&
                        !TextUtils.isEmpty(models.get(i).getTransportName())) {
                    buffer.append(models.get(i).getTransportName());
                    break;
                }
            }
            if (TextUtils.isEmpty(buffer.toString()) && models.size() > 0) {
                buffer.append(models.get(0).getTransportName());
            }
        }
        if (mApplication.getBaseCityConfig().getUserPriceRuleItem().getIsOpenCarryHotBox() == 1) {//保温箱
            // The separator is added only when transport text came first, giving e.g. "<transport>
            // ; 配带保温箱"; with the hot box alone there is no leading separator.
            if (!TextUtils.isEmpty(buffer.toString())) {
                buffer.append(" ; ");
            }
            if (mApplication.getBaseAppConfig().getCarryHotBox() == 1) {
                buffer.append("配带保温箱");
            } else {
                buffer.append("未配带保温箱");
            }
        }

        tv_grab_tool.setText(buffer.toString());

    }

    private void UpdatePermanentInfo() {
        String address = mApplication.getBaseUserInfoConfig().getPermanentAddress();
        String time = mApplication.getBaseUserInfoConfig().getActivePeriod();

        // Empty or null values fall back to placeholder text, so the labels never show blank.
        if (!TextUtils.isEmpty(address)) {
            tv_permanet_address.setText(address);
        } else {
            tv_permanet_address.setText("未设置地址");
        }

        if (!TextUtils.isEmpty(time)) {
            tv_active_time.setText(time);
        } else {
            tv_active_time.setText("未设置时间");
        }
    }


    /**
     * 打开或关闭设置
     *
     * @param open 打开或关闭的状态
     * @param Type 设置的类型 0 推荐 1 广播
     */
    private void openSetting(boolean open, int Type) {
        // Type 0 (recommend) maps to work-state type 3 and anything else (broadcast) to 4; open
        // sends state 1 and close sends 0. The success callback branches on the same 3 and 4.
        if (Type == 0) {
            if (open) {
                ChangeWorkState(new StartWorkStateReq(1, 3));
            } else {
                ChangeWorkState(new StartWorkStateReq(0, 3));
            }
        } else {
            if (open) {
                ChangeWorkState(new StartWorkStateReq(1, 4));
            } else {
                ChangeWorkState(new StartWorkStateReq(0, 4));

            }

        }
    }

    /**
     * 修改用户的状态值
     *
     * @param startWorkStateReq 必要的请求参数：修改状态类型、与修改后的状态值
     */
    private void ChangeWorkState(StartWorkStateReq startWorkStateReq) {
        // 先停止之前的修改工作状态任务
        StopChangeWorkState();
        // The previous request has just been stopped and the field cleared, so only the latest
        // request's type is seen here.
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onSuccess(Object connection,
                                  BaseNetConnection.ResponseCode mCode) {
                // The field is null after onDestroy, so a result that arrives then does nothing.
                if (netConnectionChangeWorkState != null) {
                    if (netConnectionChangeWorkState.getWorkStateType() == 3) {
                        // An empty server message gives the default success toast; otherwise the
                        // server's own text is shown.
                        if (TextUtils.isEmpty(mCode.getMessage())) {
                            Utility.toastGolbalMsg(
                                    ModeSettingActivity.this, "设置成功");
                        } else {
                            Utility.toastGolbalMsg(
                                    ModeSettingActivity.this,
                                    mCode.getMessage());
                        }
                        // The callback does not write the new state; the switch shows whatever the
                        // user config holds when this runs.
                        UpdateRecommendState();// 更新强制分单的状态值
                    } else if (netConnectionChangeWorkState.getWorkStateType() == 4) {
                        if (TextUtils.isEmpty(mCode.getMessage())) {
                            Utility.toastGolbalMsg(
                                    ModeSettingActivity.this, "设置成功");
                        } else {
                            Utility.toastGolbalMsg(
                                    ModeSettingActivity.this,
                                    mCode.getMessage());
                        }

                        // The broadcast goes out before the button is redrawn and the speech
                        // system is possibly shut down.
                        sendBroadCast();       //通知订单广播状态已变更
                        UpdateBroadCastState();// 更新订单广播状态
                    }
                }
            }

            @Override
            public void onFailure(Object connection,
                                   BaseNetConnection.ResponseCode mCode) {
                // On failure only a toast is shown; the switch keeps its old selected state
                // because it was never flipped.
                Utility.toastGolbalMsg(ModeSettingActivity.this,
                        mCode.getMessage());
            }

            @Override
            public void onCanceled(Object connection) {

            }
        };
        // Assigned before PostData so the callback can read this request's type from the field.
        netConnectionChangeWorkState = new NetConnectionChangeWorkState(this,
                mCallback);
        netConnectionChangeWorkState.PostData(startWorkStateReq);// 发送网络请求修改状态值

    }

    /**
     * 停止网络请求，及后续处理
     */
    private void StopChangeWorkState() {
        if (netConnectionChangeWorkState != null) {
            netConnectionChangeWorkState.StopThread();
            netConnectionChangeWorkState = null;
        }
    }

    /**
     * 发送修改接单状态的广播消息（只发送广播，不修改数据）
     */
    private void sendBroadCast() {
        // Only the action is sent, with no extras; receivers must re-read the stored state
        // themselves.
        Intent intent = new Intent("update_broad_state");
        Utility.sendLocalBroadcast(this, intent);
    }

    /**
     * 显示选择导航的对话框
     */
    private void ShowDialogNav() {
        // The dialog is built once and reused; saving a nav choice in it redraws the nav text
        // through UpdateNavType.
        if (mDialogNavNew == null) {
            DialogNavNew.OnStartNavListener onStartNavListener = new DialogNavNew.OnStartNavListener() {

                @Override
                public void onStartNav() {


                }

                @Override
                public void onStartLocalNav() {

                }

                @Override
                public void onSaveNavType() {
                    UpdateNavType();
                }
            };
            mDialogNavNew = new DialogNavNew(this, 1);
            mDialogNavNew.setOnStartNavListener(onStartNavListener);
        }
        mDialogNavNew.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The requested state is the inverse of the current selection, e.g. selected sends
            // StartWorkStateReq(0, 4). The button changes only after a successful reply.
            case R.id.btn_order_bord://订单广播网络请求
                /**
                 *  若竖面不是选中的状态，则执行条件表达式1否则执行条件表达式2
                 *  意味着，若现在是选中状态，则非选中为false，然后通过void openSetting(boolean open, int Type)
                 *  更改选中状态
                 */
                openSetting(!orderBroadButton.isSelected() ? true : false, 1);


                break;
            // Same as broadcast, but through type 0, which becomes work-state type 3.
            case R.id.btn_order_recomend://订单推荐网络请求
                /**
                 *  同上
                 */
                openSetting(orderRecomendButton.isSelected() ? false : true, 0);
                break;


            case R.id.grab_layout:
                Intent intent = new Intent(this, GrabSettingActivity.class);
                // Request code 11 is the one onActivityResult checks to refresh the grab-tool
                // text.
                startActivityForResult(intent, 11);
                break;
            case R.id.nav_layout://导航设置
                ShowDialogNav();
                break;
            case R.id.common_address_layout:
                Intent ils = FWebUtils.getActionIntent(this,
                        mApplication, "", "4052", null);
                startActivity(ils);
                break;
            case R.id.close_view:
                // Records today so the condition in initView keeps the prompt hidden until the day
                // changes.
                common_address_pop.setVisibility(View.GONE);
                mApplication.getBaseUserInfoConfig().setCommonAddressShowTime(FormatUtile.getCurrentDay());
                break;
            default:
                break;
        }
    }

    /**
     * Activity的回调函数,用于接收其他Activity返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The text is refreshed whatever the resultCode, so cancelling the grab screen also
        // re-reads the config.
        if (requestCode == 11) {
            UpdateGrabTool();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 重绘Activity的finish()方法,增加Activity退出动画
     */
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the exit animation replaces the default transition.
        overridePendingTransition(R.anim.stady, R.anim.out_to_right);

    }


    /**
     * 重绘Activity的onDestroy()方法,处理资源释放，对象回收的问题
     */
    @Override
    protected void onDestroy() {
        // Stopping and clearing the request makes the success callback's null check skip any late
        // result. The receiver registered in onCreate is released here.
        StopChangeWorkState();
        if (mDialogNavNew != null) {
            mDialogNavNew.dismiss();
        }
        mDialogNavNew = null;
        UnRegisterReceiver();
        super.onDestroy();
    }


    private void InitReceiver() {
        callbackReceiver = new CallbackReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("save_permanent_address");
        filter.addAction("save_active_period");
        Utility.RegisterLocalReceiver(this, callbackReceiver, filter);
    }


    private void UnRegisterReceiver() {
        Utility.UnRegisterLocalReceiver(this, callbackReceiver);
    }

    class CallbackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions lead to the same refresh because UpdatePermanentInfo redraws the
            // address and the time together.
            if (intent.getAction().equals("save_permanent_address") ||
                    intent.getAction().equals("save_active_period")) {
                UpdatePermanentInfo();
            }
        }

    }
}
