/*
 * Base for the red-packet pages. The root view is inflated once and InitView runs once per
 * fragment instance, while InitData runs on every onCreateView. onCreate casts the host activity
 * to RedPackageActivity.
 */
package com.wt.beltanex.worker.redpackage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;

/**
 * 红包页面的Fragment基类：只加载一次根布局，宿主可以是任意Activity
 */
public abstract class FragmentBase extends Fragment {
    View rootView;
    BaseApplication mApplication;
    RedPackageActivity mainActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (RedPackageActivity) getActivity();
        mApplication = Utility.getBaseApplication(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getRootViewID(), container, false);
            InitView();
        }
        // A kept root view may still be attached to its old container, so it is detached first; a
        // view that already has a parent cannot be added again.
        ViewParent p = rootView.getParent();
        if (p instanceof ViewGroup) {
            ((ViewGroup) p).removeView(rootView);
        }
        InitData();
        return rootView;
    }

    abstract int getRootViewID();

    abstract void InitView();

    abstract void InitData();

    abstract void RefreshData();
}
