/*
 * Shows the signed-in worker's own profile screen: avatar, name, account-state badge, credit
 * score, balance, three scores with coloured progress bars, today's and total achievements, and a
 * grid of function entries. onCreate binds the views, starts a profile request, wires the
 * scroll-driven header fade, registers a local broadcast receiver and may open an intro screen.
 * Each request callback passes a SelfInformationBean to UpdateData. UpdateData fills the views and
 * stores the bean and the page URLs that the click handlers read later, so taps before the first
 * response find null or empty data and do nothing. onDestroy stops pending requests, releases the
 * loaders and unregisters the receiver.
 */
package com.milanix.beltanex.worker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvirel.common.DensityUtil;
import com.alvirel.common.WXFunction;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.lib.util.FormatUtile;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.FAuthUtil;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.net.NetConCheckChangeHead;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetSelfInfo;
import com.milanix.beltanex.worker.model.SelfInformationBean;
import com.milanix.beltanex.worker.view.ObserverScrollView;
import com.milanix.beltanex.worker.view.SelfAchieveView;
import com.milanix.beltanex.worker.view.SelfInfoWebDialog;

import finals.AppBar;
import finals.view.FSwipeRefreshLayout;
import finals.view.SelfInfoBottomFunction;
import finals.view.XSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles taps on most profile widgets in one switch in onClick, and acts as the pull-to-refresh
 * listener for the swipe layout.
 */
public class SelfInfoActivity extends BaseActivity implements
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Grid whose entries come from the bean's function list; each entry's url is either a "##"
     * command handled in-app or a page opened in a web view.
     */
    private SelfInfoBottomFunction bottomFunction;
    private LinearLayout ll_self_qcode, ll_balance, sb_self_info1,
            sb_self_info2, sb_self_info3, user_credit_ll;
    private ImageView user_head, user_credit;
    private TextView tv_self_title, my_qcode, user_name, user_id,
            user_balance, user_present_num, user_add_num, tv_num1, tv_num2,
            tv_num3, single_going_num, quick_going_num;
    private TextView tv_user_state_name, data_time;
    private TextView user_state_tips;// 培优-需要培训
    private SelfAchieveView selfAchieveView;
    /**
     * 信用分
     */
    private TextView user_credit_score;
    /**
     * 皇冠
     */
    private View user_head_crown;
    /**
     * ll_max_going_order is visible only when the app config's quick-service switch is 1.
     */
    private View user_credit_score_ll, ll_max_going_order;
    /**
     * Header background and divider start transparent; their alpha is driven by the scroll
     * listener in initScroll.
     */
    private View headView, v_head_split;
    private AppBar mAppBar;
    /**
     * Pulling down calls onRefresh; the spinner is stopped by UpdateData or by the failure
     * callback.
     */
    FSwipeRefreshLayout refreshLayout;
    private ObserverScrollView sv_self_info;
    /**
     * 获取个人信息的网络连接
     */
    NetConnectionGetSelfInfo netConnectionGetSelfInfo;
    /**
     * The colour words in these names mark the bar's position (rob-order, service and recommend
     * score), not its colour; setColor restyles each bar from its own score.
     */
    private XSeekBar self_info_state_progress_red,
            self_info_state_progress_yellow, self_info_state_progress_green;

    /**
     * 我的个人信息
     */
    SelfInformationBean mSelfInformationBean;

    /**
     * 系统消息广播接收器
     */
    CallbackReceiver callbackReceiver;

    /**
     * 图片加载器
     */
    FImageLoader fImageLoader;

    /**
     * 微信相关
     */
    WXFunction wxFunction;

    /**
     * Copied from the bean on every UpdateData and read by onClick; an empty value makes the
     * matching tap do nothing.
     */
    String serviceUrl, robOrderUrl, recommendUrl, gradeUrl, howUpgrade;
    /**
     * Created lazily on the first tap of user_add_num, reused for later taps, and dismissed and
     * destroyed in onDestroy.
     */
    SelfInfoWebDialog webDialog;
    /**
     * 头布局滑动高度
     */
    int height;
    /**
     * 滑动多少dpi开始改变头部
     */
    int scrollChangePX = 30;
    /**
     * The pending avatar-change check; replaced on each check and stopped through StopCheck.
     */
    NetConCheckChangeHead mCheckChangeHead;

    /**
     * The order matters: views must be bound before InitData, because its request callback writes
     * into them, and before initScroll, which attaches to the scroll view and header.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_info);

        initView();

        // 初始化数据
        InitData();
        // Must run once only, because it converts scrollChangePX from dp to px in place; a second
        // call would convert the already-converted value again.
        initScroll();

        // 注册信息
        RegisterMessage();
        // Runs last, so the intro screen it may start opens on top of the fully built profile
        // screen.
        ShowCreditSource();
    }

    private void initView() {
        user_head = (ImageView) findViewById(R.id.user_head);
        user_head_crown = findViewById(R.id.user_head_crown);
        user_name = (TextView) findViewById(R.id.user_name);
        user_credit = (ImageView) findViewById(R.id.user_credit);
        user_credit_ll = (LinearLayout) findViewById(R.id.user_credit_ll);
        user_balance = (TextView) findViewById(R.id.user_balance);
        user_id = (TextView) findViewById(R.id.user_id);
        tv_user_state_name = (TextView) findViewById(R.id.user_state);
        user_state_tips = (TextView) findViewById(R.id.user_state_tips);
        my_qcode = (TextView) findViewById(R.id.my_qcode);
        ll_self_qcode = (LinearLayout) findViewById(R.id.ll_self_qcode);
        ll_balance = (LinearLayout) findViewById(R.id.ll_balance);
        user_present_num = (TextView) findViewById(R.id.user_present_num);
        user_add_num = (TextView) findViewById(R.id.user_add_num);
        tv_num1 = (TextView) findViewById(R.id.tv_num1);
        tv_num2 = (TextView) findViewById(R.id.tv_num2);
        tv_num3 = (TextView) findViewById(R.id.tv_num3);
        ll_max_going_order = findViewById(R.id.ll_max_going_order);
        single_going_num = (TextView) findViewById(R.id.single_going_num);
        quick_going_num = (TextView) findViewById(R.id.quick_going_num);
        self_info_state_progress_red = (XSeekBar) findViewById(R.id.self_info_state_progress_red);
        self_info_state_progress_yellow = (XSeekBar) findViewById(R.id.self_info_state_progress_yellow);
        self_info_state_progress_green = (XSeekBar) findViewById(R.id.self_info_state_progress_green);
        sb_self_info1 = (LinearLayout) findViewById(R.id.sb_self_info1);
        sb_self_info2 = (LinearLayout) findViewById(R.id.sb_self_info2);
        sb_self_info3 = (LinearLayout) findViewById(R.id.sb_self_info3);
        data_time = (TextView) findViewById(R.id.data_time);
        selfAchieveView = (SelfAchieveView) findViewById(R.id.selfAchieveView);
        bottomFunction = (SelfInfoBottomFunction) findViewById(R.id.bottom_function);
        sv_self_info = (ObserverScrollView) findViewById(R.id.sv_self_info);
        user_credit_score_ll = findViewById(R.id.user_credit_score_ll);
        user_credit_score_ll.setOnClickListener(this);
        user_credit_score = (TextView) findViewById(R.id.user_credit_score);
        headView = findViewById(R.id.v_head);
        v_head_split = findViewById(R.id.v_head_split);
        mAppBar = (AppBar) findViewById(R.id.app_bar);
        // A transparent bar lets the content show through until the scroll listener fades the
        // header in.
        mAppBar.setBarBackgroundResource(android.R.color.transparent);
        // Type 0 closes the screen; any other type first asks the server whether the avatar may be
        // changed, and only a successful check opens the avatar screen.
        AppBar.onHeadViewClickListener listener = new AppBar.onHeadViewClickListener() {
            @Override
            public void onHeadViewClicked(int type, View view) {
                if (type == 0) {
                    finish();
                } else {
                    checkChangeHead();
                }
            }
        };
        mAppBar.setOnHeadViewClickListener(listener);
        tv_self_title = mAppBar.getTitleTextView();
        // The title starts hidden and is revealed together with the header as the user scrolls.
        tv_self_title.setAlpha(0);
        refreshLayout = (FSwipeRefreshLayout) findViewById(R.id.fsl_self_info);
        refreshLayout.setOnRefreshListener(this);
        selfAchieveView.setOnClickListener(this);
        user_head.setOnClickListener(this);
        user_name.setOnClickListener(this);
        user_credit_ll.setOnClickListener(this);
        user_present_num.setOnClickListener(this);
        user_add_num.setOnClickListener(this);
        ll_balance.setOnClickListener(this);
        sb_self_info1.setOnClickListener(this);
        sb_self_info2.setOnClickListener(this);
        sb_self_info3.setOnClickListener(this);
        // Copies the bean's PCode; the null check covers a long press before the first response
        // has arrived.
        ll_self_qcode.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                if (mSelfInformationBean != null) {
                    FAuthUtil.CopyWeixinNum(SelfInfoActivity.this, mSelfInformationBean.getPCode(), "复制成功");
                }
                // Returning true consumes the long press, so the click listener set on the same
                // view below does not also fire.
                return true;
            }
        });
        ll_self_qcode.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void InitData() {
        // 初始化图片加载器
        fImageLoader = new FImageLoader(this);
        // The first load passes wait=false, so no minimum wait is set; whether the cache is used
        // depends on the last update time.
        UpdateSelfInformation(false);

    }

    /**
     * 更新数据
     *
     * @param mSelfInformationBean
     */
    private void UpdateData(SelfInformationBean mSelfInformationBean) {
        // Stopping the spinner comes before the null check so that it also stops when the response
        // carries no bean.
        StopRefresh();
        // Stored before the null check, so a null bean clears the previous one; the long-press and
        // grid click handlers check for that.
        this.mSelfInformationBean = mSelfInformationBean;

        if (mSelfInformationBean == null)
            return;
        //更新底部功能
        bottomFunction.UpdateBottomFunction(
                mSelfInformationBean.getFunctionList(), fImageLoader);
        // 更新消息和任务
        UpdateMessageAndMission();

        // Re-attached on every update; it reads the list from the field at click time, so the
        // position indexes the latest function list.
        bottomFunction
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (SelfInfoActivity.this.mSelfInformationBean == null) {
                            return;
                        }
                        String title = SelfInfoActivity.this.mSelfInformationBean.getFunctionList()
                                .get(position).getTitle();
                        String url = SelfInfoActivity.this.mSelfInformationBean.getFunctionList()
                                .get(position).getUrl();
                        // Order of checks: the exact "##" commands first, then the prefixed
                        // mini-program form, and any other non-empty url opens as a web page; an
                        // empty url does nothing.
                        if (url.equals("##goToSettingAction")) {
                            Utility.statistics(SelfInfoActivity.this,
                                    SelfInfoActivity.class.getSimpleName(),
                                    SettingActivity.class.getSimpleName(),
                                    "ToSetting");

                            Intent settingIntent = new Intent(
                                    SelfInfoActivity.this,
                                    SettingActivity.class);
                            startActivity(settingIntent);
                        } else if (url.equals("##goToCustomerServicesAction")) {
                            Utility.statistics(
                                    SelfInfoActivity.this,
                                    SelfInfoActivity.class.getSimpleName(),
                                    DriverServiceActivity.class.getSimpleName(),
                                    "ToFeedback");

                            Intent mIntent = new Intent(SelfInfoActivity.this,
                                    DriverServiceActivity.class);
                            mIntent.putExtra("ProblemScore", "2");
                            startActivity(mIntent);
                        } else if (url.equals("##goToPrizeRecommend")) {
                            Utility.OpenInvitePage(mApplication,
                                    SelfInfoActivity.this,
                                    1);
                        } else if (url.equals("##goToMarketDetail")) {
                            Utility.marketDetail(SelfInfoActivity.this);
                        } else if (url.startsWith("##gotoXiaochengxu")) {
                            // Passes the full url; OpenSmallProgram strips the prefix and reads
                            // the name and path query parameters from it.
                            OpenSmallProgram(url);
                        } else if (!TextUtils.isEmpty(url)) {
                            Intent intent = null;
                            intent = FWebUtils.getWebIntent(SelfInfoActivity.this,
                                    mApplication, title, url, null);
                            startActivity(intent);
                        }
                    }

                });

        // Skipped when the loader is null, as it is after onDestroy.
        if (fImageLoader != null) {
            //用户头像显示
            if (TextUtils.isEmpty(mSelfInformationBean.getPhoto())) {
                user_head.setImageResource(R.drawable.f_new_user_head);
            } else {
                // On a failed load the default head image is shown; both callbacks check user_head
                // before using it.
                FImageLoader.BitmapLoadCallBack mCallBack = new FImageLoader.BitmapLoadCallBack() {

                    @Override
                    public void onLoadStarted(View container, String uri) {

                    }

                    @Override
                    public void onLoadCompleted(View container, String uri, Bitmap bitmap) {
                        if (user_head != null)
                            user_head.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(View view, String uri, Drawable drawable) {
                        if (user_head != null)
                            user_head.setImageResource(R.drawable.f_new_user_head);
                    }
                };
                fImageLoader.display(user_head, mSelfInformationBean.getPhoto(),
                        mCallBack);
            }
            //显示头像皇冠
            fImageLoader.display(user_head_crown,
                    mSelfInformationBean.getPhotoGradeIcon());
        }
        // Only the value 1 shows the training tip; every other value hides it.
        if (mSelfInformationBean.getNeedTrain() == 1) {
            user_state_tips.setVisibility(View.VISIBLE);
        } else {
            user_state_tips.setVisibility(View.GONE);
        }
        //状态
        tv_user_state_name.setText(mSelfInformationBean.getAccountStateName());
        // Icon codes 1 to 5 each select their own background; any other value falls back to the
        // code-2 background.
        if (mSelfInformationBean.getAccountStateIcon() == 1) {
            tv_user_state_name
                    .setBackgroundResource(R.drawable.z_user_state_1);
        } else if (mSelfInformationBean.getAccountStateIcon() == 2) {
            tv_user_state_name
                    .setBackgroundResource(R.drawable.z_user_state_2);
        } else if (mSelfInformationBean.getAccountStateIcon() == 3) {
            tv_user_state_name
                    .setBackgroundResource(R.drawable.z_user_state_3);
        } else if (mSelfInformationBean.getAccountStateIcon() == 4) {
            tv_user_state_name
                    .setBackgroundResource(R.drawable.z_user_state_4);
        } else if (mSelfInformationBean.getAccountStateIcon() == 5) {
            tv_user_state_name
                    .setBackgroundResource(R.drawable.z_user_state_5);
        } else {
            tv_user_state_name
                    .setBackgroundResource(R.drawable.z_user_state_2);
        }
        user_name.setText(mSelfInformationBean.getRealName());
        // An empty score hides the whole credit-score row, but the text below is still set, so the
        // row is current if it later becomes visible.
        if (TextUtils.isEmpty(mSelfInformationBean.getBadScore())) {
            // 空的話就隱藏信用分顯示
            user_credit_score_ll.setVisibility(View.GONE);
        } else {
            user_credit_score_ll.setVisibility(View.VISIBLE);
        }

        // 显示信用分
        user_credit_score
                .setText(mSelfInformationBean.getBadScore());

        user_id.setText("编号 " + mSelfInformationBean.getJobNumber());
        my_qcode.setText(mSelfInformationBean.getPCode());
        user_balance.setText("￥" + mSelfInformationBean.getMoney());
        // Grade "0" uses INVISIBLE, so the badge keeps its space in the layout. Any other grade
        // builds a drawable name: for example "3" looks up driver_self_leval_3, and if no such
        // resource exists getIdentifier returns 0 and a transparent image is shown.
        if ("0".equals(mSelfInformationBean.getSyntheticGrade())) {
            user_credit_ll.setVisibility(View.INVISIBLE);
        } else {
            user_credit_ll.setVisibility(View.VISIBLE);
            int imgId = getResources().getIdentifier(
                    "driver_self_leval_"
                            + mSelfInformationBean.getSyntheticGrade(),
                    "drawable", getPackageName());
            if (imgId != 0) {
                user_credit.setImageResource(imgId);
            } else {
                user_credit.setImageResource(R.color.transparent);
            }
        }
        data_time.setText(mSelfInformationBean.getStatisticsDate());
        tv_num1.setText("" + Utility.formate2FString(mSelfInformationBean
                .getRobOrderScore()));
        tv_num2.setText("" + Utility.formate2FString(mSelfInformationBean
                .getOrderServiceScore()));
        tv_num3.setText("" + Utility.formate2FString(mSelfInformationBean
                .getRecommendScore()));
        // The casts truncate toward zero, and these ints drive both colour and progress: a score
        // of 89.9 becomes 89, which falls in the middle band of setColor even though the text
        // above shows the formatted decimal.
        int robScore = (int) mSelfInformationBean.getRobOrderScore();
        int serviceScore = (int) mSelfInformationBean.getOrderServiceScore();
        int recommendScord = (int) mSelfInformationBean.getRecommendScore();

        // 设置颜色
        setColor(robScore, serviceScore, recommendScord);
        // 设置进度
        self_info_state_progress_red.setProgress(robScore);
        self_info_state_progress_yellow.setProgress(serviceScore);
        self_info_state_progress_green.setProgress(recommendScord);
        // The achievement view gets exactly two entries, today's figures first and the totals
        // second.
        SelfAchieveView.SelfAchieveBean selfAchieveBean1 = new SelfAchieveView.SelfAchieveBean("今日成就",
                mSelfInformationBean.getTodayFinishNum(),
                mSelfInformationBean.getTodayDistance(),
                mSelfInformationBean.getTodayFinishMoney());
        SelfAchieveView.SelfAchieveBean selfAchieveBean2 = new SelfAchieveView.SelfAchieveBean("累计成就",
                mSelfInformationBean.getTotalFinishNum(),
                mSelfInformationBean.getTotalDistance(),
                mSelfInformationBean.getTotalFinishMoney());
        List<SelfAchieveView.SelfAchieveBean> selfAchieveBeans = new ArrayList<>();
        selfAchieveBeans.add(selfAchieveBean1);
        selfAchieveBeans.add(selfAchieveBean2);
        selfAchieveView.updateData(selfAchieveBeans);
        selfAchieveView.setContext(this);
        selfAchieveView.setApplication(mApplication);
        serviceUrl = mSelfInformationBean.getServiceScorePage();
        robOrderUrl = mSelfInformationBean.getRobOrderScorePage();
        recommendUrl = mSelfInformationBean.getRecommendScorePage();
        gradeUrl = mSelfInformationBean.getGradeScorePage();
        howUpgrade = mSelfInformationBean.getHowUpgradePage();

        // Read from the app config, not the bean, so the quick-delivery limit row follows the
        // global switch while its counts still come from the bean.
        if (mApplication.getBaseAppConfig().getQuickServiceOrderSwitch() == 1) {
            //快速配送
            ll_max_going_order.setVisibility(View.VISIBLE);
        } else {
            ll_max_going_order.setVisibility(View.GONE);
        }
        // Both limits are shown with the unit "单" appended to the number.
        single_going_num.setText(mSelfInformationBean.getMaxGoingOrderNum()
                + "单");
        quick_going_num.setText(mSelfInformationBean
                .getMaxGoingQuickOrderNum() + "单");
    }

    /**
     * 显示信用来源
     */
    private void ShowCreditSource() {
        // 判断是否需要显示
        if (!mApplication.getBaseSystemConfig().isCreditSourceClick()) {
            // Opens the intro screen with type 1 on every creation of this activity for as long as
            // isCreditSourceClick returns false.
            Intent mIntent = new Intent(this, QRTeachShareActivity.class);
            mIntent.putExtra("type", 1);
            startActivity(mIntent);
        }
    }

    private void OpenSmallProgram(String URL) {
        if (TextUtils.isEmpty(URL)) {
            Utility.toastGolbalMsg(this, "地址不存在,请刷新页面后重试");
        }
        try {
            URL = URL.replace("##gotoXiaochengxu/", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Uri data = Uri.parse("uuwork://xiaochengxu/" + URL);
        String username = data.getQueryParameter("name");
        String exinfo = data.getQueryParameter("path");

        // Created on first use and reused afterwards; onDestroy releases it.
        if (wxFunction == null) {
            wxFunction = new WXFunction(this, "YOUR_WX_APP_ID");
        }

        // Only the name parameter is required; path is passed through even when it is null.
        if (!TextUtils.isEmpty(username)) {
            wxFunction.OpenPage(username, exinfo);
        } else {
            Utility.toastGolbalMsg(this, "地址不存在,请刷新页面后重试");
        }

    }

    // 停止刷新
    private void StopRefresh() {
        // Guarded so the method can be called before the layout is bound.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Releases resources in this order: image loader, profile request, broadcast receiver, web
     * dialog, avatar check and the helper behind wxFunction. super.onDestroy runs last.
     */
    @Override
    protected void onDestroy() {
        // 回收内存
        if (fImageLoader != null) {
            fImageLoader.onDestroy();
        }
        fImageLoader = null;
        // 终止网络连接
        StopGetSelfInformation();
        UnRegisterMessage();
        if (webDialog != null) {
            webDialog.dismiss();
            webDialog.onDestroy();
        }
        webDialog = null;

        StopCheck();
        if (wxFunction != null) {
            wxFunction.onDestroy();
            wxFunction = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // user_head and user_name share one case and open the same detail page. The quoted codes
        // passed to getActionIntent choose the target page inside FWebUtils.
        switch (v.getId()) {
            case R.id.user_head:
            case R.id.user_name:
                Intent actionIntent = FWebUtils.getActionIntent(SelfInfoActivity.this, mApplication,
                        "跑男详情", "4011", null);
                startActivity(actionIntent);
                break;
            case R.id.selfAchieveView:
                Intent actionIntent1 = FWebUtils.getActionIntent(SelfInfoActivity.this, mApplication,
                        "完成订单", "4003", null);
                startActivity(actionIntent1);
                break;
            // Records a statistics event before opening the level screen, like the other native
            // navigations on this screen.
            case R.id.user_credit_ll:
                Utility.statistics(
                        this,
                        SelfInfoActivity.class.getSimpleName(),
                        DriverLevelActivity.class.getSimpleName(),
                        "ToDriverLevel");
                Intent intent = new Intent(this, DriverLevelActivity.class);
                startActivity(intent);
                break;
            // A short tap opens the invite page; the long press set in initView copies the code
            // instead.
            case R.id.ll_self_qcode:
                Utility.statistics(this, SelfInfoActivity.class.getSimpleName(),
                        NewInvitePeopleActivity.class.getSimpleName(),
                        "ToInvitePeople");
                Utility.OpenInvitePage(mApplication, this,
                        1);
                break;
            case R.id.ll_balance:
                // 跳转到账户余额页面
                accountControl();
                break;
            // Reuses actionIntent from the first case: a local declared in one case stays in scope
            // for the whole switch block.
            case R.id.user_credit_score_ll:
                actionIntent = FWebUtils.getActionIntent(SelfInfoActivity.this, mApplication,
                        "信用分", "4074", null);
                startActivity(actionIntent);
                break;
            // gradeUrl is overwritten with its rewritten form, and UpdateData sets it again from
            // the bean. The URL is handed to the dialog only when the dialog is first created;
            // later taps show the same dialog instance.
            case R.id.user_add_num:
                if (!TextUtils.isEmpty(gradeUrl)) {
                    gradeUrl = FormatUtile.replaceWebUr(gradeUrl, mApplication);
                    if (webDialog == null) {
                        webDialog = new SelfInfoWebDialog(this);
                        webDialog.setUrl(gradeUrl);
                    }
                    webDialog.show();
                }
                break;
            // The three score rows open their pages with an empty title, and only when UpdateData
            // has supplied a non-empty URL.
            case R.id.sb_self_info1:
                if (!TextUtils.isEmpty(robOrderUrl)) {
                    Intent intent1 = FWebUtils.getWebIntent(SelfInfoActivity.this, mApplication,
                            "", robOrderUrl, null);
                    startActivity(intent1);
                }

                break;
            case R.id.sb_self_info2:
                if (!TextUtils.isEmpty(serviceUrl)) {
                    Intent intent1 = FWebUtils.getWebIntent(SelfInfoActivity.this, mApplication,
                            "", serviceUrl, null);
                    startActivity(intent1);
                }

                break;
            case R.id.sb_self_info3:
                if (!TextUtils.isEmpty(recommendUrl)) {
                    Intent intent2 = FWebUtils.getWebIntent(SelfInfoActivity.this, mApplication,
                            "", recommendUrl, null);
                    startActivity(intent2);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 切换头像
     */
    private void ChangeHeadImage() {
        Utility.statistics(
                this,
                SelfInfoActivity.class.getSimpleName(),
                ChangeHeadPicActivity.class.getSimpleName(),
                "ToChangeHead");
        Intent intent = new Intent(this, ChangeHeadPicActivity.class);
        // Request code 1 is matched in onActivityResult to show the new avatar.
        startActivityForResult(intent, 1);
    }

    /**
     * Cancels any earlier check first, so only the latest check's callback can open the avatar
     * screen. The success path also verifies the returned object's type.
     */
    private void checkChangeHead() {
        StopCheck();
        NetConnectionThread.FRequestCallBack mCallBack = new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onSuccess(Object object, BaseNetConnection.ResponseCode mResponseCode) {
                if (object instanceof NetConCheckChangeHead) {
                    ChangeHeadImage();
                }
            }

            @Override
            public void onFailure(Object object, BaseNetConnection.ResponseCode mResponseCode) {
                // On failure the server's message is shown as a toast and the avatar screen is not
                // opened.
                Utility.toastGolbalMsg(SelfInfoActivity.this,
                        mResponseCode.getMessage());
            }

            @Override
            public void onCanceled(Object object) {

            }
        };
        mCheckChangeHead = new NetConCheckChangeHead(this, mCallBack);
        mCheckChangeHead.PostData();
    }

    /**
     * Stops the thread but keeps the reference; checkChangeHead replaces it on the next check.
     */
    private void StopCheck() {
        if (mCheckChangeHead != null) {
            mCheckChangeHead.StopThread();
        }
    }

    /**
     * 账户余额
     */
    private void accountControl() {
        Intent actionIntent = FWebUtils.getActionIntent(SelfInfoActivity.this, mApplication,
                "账户余额", "4002", null);
        // Request code 4002 is not matched in onActivityResult's switch; that result only reaches
        // the web dialog, if one exists.
        startActivityForResult(actionIntent, 4002);
    }

    /**
     * height is the title bar height in px, and scrollChangePX becomes 30 dp in px; at a density
     * of 2 that is 60 px.
     */
    private void initScroll() {
        height = (int) getResources()
                        .getDimension(R.dimen.title_height_new);
        scrollChangePX = DensityUtil.dip2px(
                SelfInfoActivity.this, scrollChangePX);
        sv_self_info
                .setOnScrollChangedListener(new ObserverScrollView.OnScrollChangedListener() {
                    @Override
                    public void setonScrollChanged(int l, int t, int oldl,
                                                   int oldt) {
                        // Below the offset the header stays invisible. Between offset and offset
                        // plus height, alpha rises linearly as (t - offset) / height: with height
                        // 100 px and offset 60 px, t = 110 gives 0.5. Past that range it is fully
                        // opaque.
                        if (t < (height + scrollChangePX)) {
                            if (scrollChangePX < t) {
                                headView.setAlpha((float) (t - scrollChangePX)
                                        / height);
                                v_head_split.setAlpha((float) (t - scrollChangePX)
                                        / height);
                                tv_self_title.setAlpha((float) (t - scrollChangePX)
                                        / height);
                            } else {
                                headView.setAlpha(0);
                                v_head_split.setAlpha(0);
                                tv_self_title.setAlpha( 0);
                            }
                        } else { // 滑过头部区域后完全显示
                            headView.setAlpha(1);
                            v_head_split.setAlpha(1);
                            tv_self_title.setAlpha(1);
                        }
                    }
                });

    }

    /**
     * Each score is sorted into one of three bands: 90 and above uses the green style, below 70
     * uses the red style, and 70 to 89 uses the yellow style. For example, a rob score of 75 gives
     * the first bar the yellow style.
     */
    public void setColor(int robScore, int serviceScore, int recommendScord) {
        if (robScore >= 90) {
            setProgressDrawgreen(self_info_state_progress_red);
        } else if (robScore < 70) {
            setProgressDrawRed(self_info_state_progress_red, robScore);
        } else {
            setProgressDrawYellow(self_info_state_progress_red);
        }
        if (serviceScore >= 90) {
            setProgressDrawgreen(self_info_state_progress_yellow);
        } else if (serviceScore < 70) {
            setProgressDrawRed(self_info_state_progress_yellow, serviceScore);
        } else {
            setProgressDrawYellow(self_info_state_progress_yellow);
        }
        if (recommendScord >= 90) {
            setProgressDrawgreen(self_info_state_progress_green);
        } else if (recommendScord < 70) {
            setProgressDrawRed(self_info_state_progress_green, recommendScord);
        } else {
            setProgressDrawYellow(self_info_state_progress_green);
        }
    }

    /**
     * Only the red style moves the thumb, and only for a progress of 0 or less. The offset is
     * posted to the view's queue so it is applied after the drawables swapped above have taken
     * effect.
     */
    public void setProgressDrawRed(final XSeekBar xSeekBar, int progress) {
        Drawable drawableBack = getResources().getDrawable(
                R.drawable.seekbar_define_style);
        drawableBack.setBounds(xSeekBar.getProgressDrawable().getBounds());//需要设置边界（告诉系统边界），否者Progress无法显示
        xSeekBar.setProgressDrawable(drawableBack);

        Drawable drawableThumb = getResources().getDrawable(
                R.drawable.seekbar_thumb);
        drawableThumb.setBounds(xSeekBar.getProgressDrawable().getBounds());//需要设置边界
        xSeekBar.setThumb(drawableThumb);
        if (progress <= 0) {
            xSeekBar.post(new Runnable() {

                @Override
                public void run() {
                    xSeekBar.setThumbOffset(DensityUtil.dip2px(
                            SelfInfoActivity.this, -1));
                }
            });

        }
    }

    /**
     * Same swap as the red style, with style 2 drawables and no thumb offset change.
     */
    public void setProgressDrawYellow(XSeekBar xSeekBar) {
        Drawable drawableBack = getResources().getDrawable(
                R.drawable.seekbar_define_style2);
        drawableBack.setBounds(xSeekBar.getProgressDrawable().getBounds());//需要设置边界（告诉系统边界），否者Progress无法显示
        xSeekBar.setProgressDrawable(drawableBack);

        Drawable drawableThumb = getResources().getDrawable(
                R.drawable.seekbar_thumb2);
        drawableThumb.setBounds(xSeekBar.getProgressDrawable().getBounds());//需要设置边界
        xSeekBar.setThumb(drawableThumb);
    }

    /**
     * Same swap with the style 3 drawables and a small green circle as the thumb; the thumb offset
     * is left unchanged.
     */
    public void setProgressDrawgreen(XSeekBar xSeekBar) {

        Drawable drawableBack = getResources().getDrawable(
                R.drawable.seekbar_define_style3);
        drawableBack.setBounds(xSeekBar.getProgressDrawable().getBounds());//需要设置边界（告诉系统边界），否者Progress无法显示
        xSeekBar.setProgressDrawable(drawableBack);

        Drawable drawableThumb = getResources().getDrawable(
                R.drawable.green_small_circle);
        drawableThumb.setBounds(xSeekBar.getProgressDrawable().getBounds());//需要设置边界
        xSeekBar.setThumb(drawableThumb);
    }

    @Override
    public void onRefresh() {
        // A pull always bypasses the cache and sets the 500 ms minimum wait on the request.
        GetSelfInformation(false,true);
    }

    /**
     * 网络获取数据
     */
    private void UpdateSelfInformation(boolean wait) {
        // Time since the last profile update, taken from a static field shared by all requests. A
        // result of 60000 ms or less uses the cache: an update 45 s ago gives 45000, so the cache
        // is used.
        long lastUpdate=SystemClock.elapsedRealtime()- NetConnectionGetSelfInfo.LastUpdateTime;
        // 一分钟内更新过则使用缓存
        boolean useCache=lastUpdate<=60000L;
        GetSelfInformation(useCache,wait);
    }

    /**
     * Stops the earlier request first, so only one profile request is alive at a time and its
     * callbacks read the newest connection.
     */
    private void GetSelfInformation(boolean useCache,boolean wait) {
        //停止上次请求
        StopGetSelfInformation();
        //回调
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onSuccess(Object object, BaseNetConnection.ResponseCode mResponseCode) {
                // The field is null once StopGetSelfInformation has run, so a late success after a
                // stop updates nothing.
                if (netConnectionGetSelfInfo != null) {
                    UpdateData(netConnectionGetSelfInfo.getSelfInformationBean());
                }
            }

            // On failure, any bean the connection still holds, such as cached data, is still
            // shown. The spinner is then stopped explicitly, because UpdateData is skipped when no
            // bean is available.
            @Override
            public void onFailure(Object object, BaseNetConnection.ResponseCode mResponseCode) {
                // 防止加载的缓存数据为空
                if (netConnectionGetSelfInfo != null) {
                    SelfInformationBean cacheBean = netConnectionGetSelfInfo
                            .getSelfInformationBean();
                    if (cacheBean != null) {
                        UpdateData(cacheBean);
                    }
                }
                Utility.toastGolbalMsg(SelfInfoActivity.this,
                        mResponseCode.getMessage());
                StopRefresh();

            }

            @Override
            public void onCanceled(Object object) {

            }
        };
        netConnectionGetSelfInfo = new NetConnectionGetSelfInfo(this, mCallback);
        // Only pull-to-refresh passes wait=true; the first load and the broadcast refresh do not
        // set a minimum wait.
        if(wait) {
            netConnectionGetSelfInfo.setMiniWaitTime(500L);
        }
        netConnectionGetSelfInfo.PostData(useCache);
    }

    /**
     * 停止网络获取数据
     */
    private void StopGetSelfInformation() {
        // Clearing the reference is what makes the success and failure callbacks of a stopped
        // request see null.
        if (netConnectionGetSelfInfo != null) {
            netConnectionGetSelfInfo.StopThread();
            netConnectionGetSelfInfo = null;
        }
    }

    /**
     * 更新消息和任务
     */
    private void UpdateMessageAndMission() {
        // Refreshes only the notification state of the bottom grid, without refetching the
        // profile.
        if (bottomFunction != null) {
            bottomFunction.UpdateNotification();
        }
    }

    /**
     * 注册消息
     */
    public void RegisterMessage() {
        // Listens for three action strings: two refresh the grid's notifications and one refetches
        // the profile. Registration goes through Utility's local-receiver helper, and onDestroy
        // unregisters it.
        callbackReceiver = new CallbackReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("push_msg_center_action");
        filter.addAction("push_mission_center");
        filter.addAction("update_self_info");
        Utility.RegisterLocalReceiver(this, callbackReceiver, filter);
    }

    /**
     * 注销消息
     */
    public void UnRegisterMessage() {
        Utility.UnRegisterLocalReceiver(this, callbackReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. Code 1 shows the new avatar URL from the app config
        // and passes RESULT_OK back to the caller of this screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: { // 切换头像回来
                    String headUrl = mApplication.getBaseAppConfig()
                            .getDriverFace();
                    if (fImageLoader != null && !TextUtils.isEmpty(headUrl)) {
                        fImageLoader.display(user_head, headUrl);
                    }
                    setResult(RESULT_OK);
                    break;
                }
            }
        }
        // Every result, whatever its code or outcome, is also forwarded to the web dialog when one
        // exists.
        if (webDialog != null) {
            webDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    // 系统消息广播接收器
    class CallbackReceiver extends BroadcastReceiver {

        /**
         * The message-center and mission actions only refresh the grid's notifications;
         * update_self_info fetches the profile without the cache and without the minimum wait.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("push_msg_center_action")) // 获得消息中心内容
            {

                UpdateMessageAndMission();
            } else if (intent.getAction().equals("push_mission_center")) {

                UpdateMessageAndMission();
            } else if (intent.getAction().equals("update_self_info")) {

                GetSelfInformation(false,false);
            }
        }
    }
}
