/*
 * Hosts two instances of the invite list fragment in one container and switches between them from
 * the head bar. One is built with InviteType 0 under tag "User", and the other with InviteType 1
 * under tag "Driver". onCreate first recovers any instances the fragment manager already holds,
 * then wires the bar, then shows the page chosen by the "Select" extra. setFragmentStep creates a
 * fragment only when none was recovered or built before, so the two fields cache the pages for the
 * activity's lifetime.
 */
package com.milanix.beltanex.worker.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.alvirel.util.FBaseFragment;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.fragment.InviteDriverFragment;

import finals.AppBar;

import java.util.List;

/**
 * FileName: NewInvitePeopleActivity
 * Profile:邀请跑男
 */
public class NewInvitePeopleActivity extends NotificationServerActivity {
    AppBar mAppBar;
    //当前选择的位置
    private int Select = 1;
    InviteDriverFragment mDriverFragment, mUserFragment;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_invite_people);
        //初始化Fragment
        CleanFragment();
        InitView();
        InitData();
    }

    /**
     * 初始化Fragment数据
     */
    private void CleanFragment() {
        final FragmentManager fm = getSupportFragmentManager();
        final List<Fragment> fragmentList = fm.getFragments();
        if (fragmentList != null) {
            if (fragmentList.size() > 0) {
                for (int i = 0; i < fragmentList.size(); i++) {
                    Fragment m = fragmentList.get(i);
                    if (m instanceof InviteDriverFragment) {
                        // Both instances are the same class, so only the tag tells them apart; a
                        // fragment with any other tag is ignored.
                        if ("Driver".equals(m.getTag())) {
                            mDriverFragment = (InviteDriverFragment) m;
                        } else if ("User".equals(m.getTag())) {
                            mUserFragment = (InviteDriverFragment) m;
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化页面
     */
    private void InitView() {
        final AppBar.onHeadViewClickListener listener = new AppBar.onHeadViewClickListener() {
            @Override
            public void onHeadViewClicked(int s, View v) {
                if (s == 0) {//回退
                    finish();
                } else if (s == 2) {//跳转左边
                    mAppBar.setSelect(0);
                    setFragmentStep(0);
                } else if (s == 3) {//跳转右边
                    mAppBar.setSelect(1);
                    setFragmentStep(1);
                }
            }
        };
        mAppBar = (AppBar) findViewById(R.id.app_bar);
        mAppBar.setLeftTitle("邀请用户");
        mAppBar.setRightTitle("邀请跑男");
        mAppBar.setOnHeadViewClickListener(listener);
    }

    private void InitData() {
        Select = getIntent().getIntExtra("Select", 1);
        mAppBar.setSelect(Select);

        setFragmentStep(Select);
    }

    /**
     * 控制fragment的显示
     *
     * @param type 当前选择
     */
    private void setFragmentStep(int type) {
        FBaseFragment supportFragment = null;
        String tags = "";
        if (type == 0) {
            tags = "User";
            if (mUserFragment == null) {
                mUserFragment = new InviteDriverFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("InviteType", 0);
                mUserFragment.setArguments(bundle);
            }
            supportFragment = mUserFragment;
        }
        if (type == 1) {
            tags = "Driver";
            if (mDriverFragment == null) {
                mDriverFragment = new InviteDriverFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("InviteType", 1);
                mDriverFragment.setArguments(bundle);
            }
            supportFragment = mDriverFragment;
        }

        // The transaction is skipped while the activity is finishing, and also when the chosen
        // fragment is already attached, so a fragment is never replaced by itself.
        if (!this.isFinishing() && supportFragment != null) {// 防止出现害异常
            if (!supportFragment.isAdded()) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // replace removes whatever fragment sits in the content container, so only one
                // page is attached at a time; the tag given here is what CleanFragment looks up
                // later.
                ft.replace(R.id.content, supportFragment, tags);
                try {
                    ft.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 推荐统计
     *
     * @param url  推荐地址
     * @param type 推荐类型
     */
    public void recommendStatistics(String url, int type) {
        mApplication.getBaseApplicationFunction().StartRecommendStatic(url, type);
    }
}
