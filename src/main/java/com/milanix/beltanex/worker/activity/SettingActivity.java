/*
 * Builds the settings screen from three SettingActivityListView groups and routes each row click,
 * by the row's numeric id, to a method on SettingActivityProcess. Which optional rows appear
 * depends on the application's user, city and system config. The process object is created in
 * initData only after the views exist, so every click handler checks it for null. Offline-map
 * download events come back from the process through an onDownloadStatus callback. Each event
 * becomes a percent and state pair that redraws only the offline-map row (id 10) of the second
 * group. Pause and destroy are forwarded to the process, and the exit button calls its ShowExit.
 */
package com.milanix.beltanex.worker.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.SettingActivityListView.SettingBean;
import com.milanix.beltanex.worker.activity.SettingActivityListView.onItemClickListener;

import finals.AppBar;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity implements View.OnClickListener{
    private AppBar mAppBar;
    private Button btn_more_exit;
    SettingActivityListView settingList0, settingList1, settingList2;
    SettingActivityProcess mSettingProcess;
    /**
     * Position of the id 10 row inside settingList1, or -1 until initView looks it up; the
     * download callbacks use it to address that row.
     */
    int OfflineIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // initView must run first: the download callbacks registered in initData write into
        // settingList1 at OfflineIndex, and both are only set up by initView.
        initView();
        initData();
    }

    private void initView() {
        mAppBar = (AppBar) findViewById(R.id.app_bar);
        mAppBar.setTitle("设置");
        AppBar.onHeadViewClickListener listener = new AppBar.onHeadViewClickListener() {
            @Override
            public void onHeadViewClicked(int type, View view) {
                // Type 0 is the left head view and closes the screen; the right view and any other
                // type are ignored.
                switch (type) {
                    case 0://左布局
                        finish();
                        break;
                    case 1://右布局
                        break;
                    default:
                        break;
                }
            }
        };

        mAppBar.setOnHeadViewClickListener(listener);
        settingList0 = (SettingActivityListView) findViewById(R.id.setting_list0);
        List<SettingBean> list = new ArrayList<>();
        list.add(new SettingBean("修改登录密码", 0, true, 0));
        // The change-pay-password row (id 2) is only offered when the user config reports the pay
        // password as set (value 1).
        if (mApplication.getBaseUserInfoConfig().getIsSetPayPwd() == 1) {
            list.add(new SettingBean("修改支付密码", 0, true, 2));
        }
        settingList0.UpdateList(list);
        // Dispatches on the bean id rather than the row position, so rows that are conditionally
        // omitted do not shift the mapping. Ids 0 and 2 log a statistics event naming the target
        // activity before delegating to the process.
        onItemClickListener onItemClickListener = new onItemClickListener() {
            @Override
            public void onItemClick(SettingBean bean) {
                if (bean != null) {
                    if (bean.getId() == 0) {
                        Utility.statistics(SettingActivity.this,
                                SettingActivity.class.getSimpleName(),
                                ModifyPwdActivity.class.getSimpleName(), "ToModifyPwd");
                        if (mSettingProcess != null) {
                            mSettingProcess.ChangeLoginPass();
                        }
                    } else if (bean.getId() == 2) {
                        Utility.statistics(SettingActivity.this,
                                SettingActivity.class.getSimpleName(),
                                SetPayPasswordActivity.class.getSimpleName(), "ToSetPayPassword");
                        if (mSettingProcess != null) {
                            mSettingProcess.ChangePayPass();
                        }
                    } else if (bean.getId() == 1) {
                        Utility.statistics(SettingActivity.this,
                                SettingActivity.class.getSimpleName(),
                                ModifyPhoneActivity.class.getSimpleName(), "ChangePhone");
                        if (mSettingProcess != null) {
                            mSettingProcess.ChangePhone();
                        }
                    }
                }
            }
        };
        settingList0.setOnItemClickListener(onItemClickListener);

        settingList1 = (SettingActivityListView) findViewById(R.id.setting_list1);
        List<SettingBean> list1 = new ArrayList<>();
        list1.add(new SettingBean("工具设置", 0, true, 3));
        // The order-settings row (id 4) appears when either the user transport flag or the
        // carry-hot-box flag in the city price rule is nonzero.
        if (mApplication.getBaseCityConfig().getUserPriceRuleItem().getOpenUserTransport() != 0 ||
                mApplication.getBaseCityConfig().getUserPriceRuleItem().getIsOpenCarryHotBox() != 0) {
            list1.add(new SettingBean("接单设置", 0, true, 4));
        }
        list1.add(new SettingBean("导航方式选择", 0, true, 5));
        list1.add(new SettingBean("接单常规检测",0,true,6));
        list1.add(new SettingBean("离线视频",0,true,7));
        list1.add(new SettingBean("提现账户",0,true,8));
        list1.add(new SettingBean("申请解约",0,true,9));
        // Type 1 makes SettingActivityListView inflate the second item layout, which has the
        // subtitle and progress bar that download updates redraw.
        list1.add(new SettingBean("离线地图",1,true,10));//type1
        list1.add(new SettingBean("性能设置",0,true,11));
        settingList1.UpdateList(list1);
        // The same local variable is reassigned for each group; each list already stores its own
        // listener instance, so the reassignment does not affect the earlier group.
        onItemClickListener = new onItemClickListener() {
            @Override
            public void onItemClick(SettingBean bean) {
                if (bean != null) {
                    if (bean.getId() == 3) {
                        // Unlike the other rows, id 3 is recorded through FWebUtils.statisticsWeb
                        // with only an event name and no target activity.
                        FWebUtils.statisticsWeb(SettingActivity.this,SettingActivity.class.getSimpleName(),"ToTransportSetting");
                        if (mSettingProcess != null) {
                            mSettingProcess.ToolsSetting();
                        }
                    } else if (bean.getId() == 4) {
                        Utility.statistics(SettingActivity.this,
                                SettingActivity.class.getSimpleName(),
                                PerformanceSettingActivity.class.getSimpleName(), "GrabSetting");
                        if (mSettingProcess != null) {
                            mSettingProcess.GrabSetting();
                        }
                    } else if (bean.getId() == 5) {
                        if (mSettingProcess != null) {
                            mSettingProcess.ShowNavSetting();
                        }
                    }else if (bean.getId()==6){
                        if (mSettingProcess != null) {
                            mSettingProcess.OpenPushCheck();
                        }
                    }else if(bean.getId()==7){
                        if (mSettingProcess != null) {
                            mSettingProcess.OpenOfflineVideo();
                        }
                    }else if(bean.getId()==8){
                        if (mSettingProcess != null) {
                            mSettingProcess.OpenAccount();
                        }
                    }else if(bean.getId()==9){
                        if (mSettingProcess != null) {
                            mSettingProcess.GetCommonQuestion();
                        }
                    }else if(bean.getId()==10){//离线地图
                        if (mSettingProcess != null) {
                            mSettingProcess.UpdateDownloadState();
                        }
                    }else if(bean.getId()==11){
                        if (mSettingProcess != null) {
                            mSettingProcess.PerformSetting();
                        }
                    }
                }
            }

        };
        settingList1.setOnItemClickListener(onItemClickListener);
        // Resolved by id because list1's optional row moves positions: with id 4 present the
        // offline-map row is at index 7, without it at index 6.
        OfflineIndex = settingList1.getIndex(10);



        settingList2 = (SettingActivityListView) findViewById(R.id.setting_list2);
        List<SettingBean> list2 = new ArrayList<>();
        list2.add(new SettingBean("清除缓存", 0, true, 12));
        list2.add(new SettingBean("关于我们", 0, true, 13));
        // The privacy-policy row (id 14) is only added when the system config holds a non-empty
        // agreement link.
        if (!TextUtils.isEmpty(mApplication.getBaseSystemConfig().getDriverPrivacyAgreementLink())) {
            list2.add(new SettingBean("法律条款与隐私政策", 0, true, 14));
        }

        settingList2.UpdateList(list2);
        onItemClickListener = new onItemClickListener() {
            @Override
            public void onItemClick(SettingBean bean) {
                if (bean != null) {
                    if (bean.getId() == 14) {
                        if (mSettingProcess != null) {
                            mSettingProcess.OpenPrivateProtocol();
                        }
                    }else if(bean.getId() == 12){
                        if (mSettingProcess != null) {
                            mSettingProcess.ClearCache();
                        }
                    }else if(bean.getId() == 13){
                        if (mSettingProcess != null) {
                            mSettingProcess.OpenAboutUS();
                        }
                    }
                }
            }
        };
        settingList2.setOnItemClickListener(onItemClickListener);

        btn_more_exit = (Button) findViewById(R.id.btn_more_exit);
        btn_more_exit.setOnClickListener(this);
    }

    private void initData() {
        mSettingProcess = new SettingActivityProcess(this);
        // Maps download events to list-row states: init gives state 0 at 0%, progress gives state
        // 1 with the reported percent, pause gives state 2, and finish gives state 3.
        mSettingProcess.InitOffline(new SettingActivityProcessDownload.onDownloadStatus() {

            @Override
            public void onInit() {
                UpdateView(0, 0);
            }

            @Override
            public void onFinish() {
                UpdateView(0, 3);
            }

            @Override
            public void onPause() {
                UpdateView(0, 2);
            }

            // For example onProcess(42) calls UpdateView(42, 1), which sets the offline-map row's
            // subtitle to "42%" and its progress bar to 42.
            @Override
            public void onProcess(int index) {
                UpdateView(index, 1);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The process is released before the activity's own teardown runs.
        if (mSettingProcess != null) {
            mSettingProcess.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Rows handle their own clicks through list listeners, so only the exit button reaches
        // this handler.
        if (v.equals(btn_more_exit)) {//注销
            if (mSettingProcess != null) {
                mSettingProcess.ShowExit();
            }
        }
    }

    /**
     * The index parameter carries a percentage, not a row position; the row position always comes
     * from OfflineIndex.
     */
    private void UpdateView(int index, int state) {
        if (settingList1 != null) {
            settingList1.UpdateView(OfflineIndex, index, state);
        }
    }

    @Override
    protected void onPause() {
        // Forwarded before super.onPause so the process can react while the activity is still in
        // its pre-pause state.
        if (mSettingProcess != null) {
            mSettingProcess.onPause();
        }
        super.onPause();
    }
}
