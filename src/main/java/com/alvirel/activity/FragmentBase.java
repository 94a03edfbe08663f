/*
 * Keeps one inflated root view per fragment instance and reuses it when the view is recreated.
 * InitView runs only on first inflation, while InitData runs on every onCreateView. onFirstShow
 * runs once per onCreate, from whichever comes second: view creation or a visible
 * setUserVisibleHint. lazyLoad runs on every visible hint. The host activity must be a
 * MainVoiceActivity, or the cast in onCreate throws ClassCastException.
 */
package com.alvirel.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;

public abstract class FragmentBase extends Fragment {
    View rootView;
    BaseApplication mApplication;
    protected boolean isVisible;
    protected boolean isPrepared;
    /**
     * Reset in onCreate so a recreated fragment gets its first-show call again.
     */
    private boolean isFirstShow = true;
    MainVoiceActivity mainActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainVoiceActivity) getActivity();
        mApplication = Utility.getBaseApplication(getActivity());
        isFirstShow = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getRootViewID(), container, false);
            InitView();
        }
        // A reused root view may still be attached to its old container; detaching it avoids the
        // child-already-has-a-parent exception when it is returned.
        ViewParent p = rootView.getParent();
        if (p instanceof ViewGroup) {
            ((ViewGroup) p).removeView(rootView);
        }
        InitData();
        // Covers a visible hint that arrived before the view existed.
        if (getUserVisibleHint() && isFirstShow) {
            onFirstShow();
            isFirstShow = false;
        }
        isPrepared = true;
        return rootView;
    }

    abstract void InitView();

    abstract void InitData();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            // The isPrepared check defers onFirstShow until a view exists; if the view is not
            // ready yet, onCreateView makes the call instead.
            if (isFirstShow && isPrepared) {
                onFirstShow();
                isFirstShow = false;
            }
            lazyLoad();
        } else {
            isVisible = false;
        }
    }

    protected void lazyLoad() {

    }

    public void onFirstShow() {
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    abstract int getRootViewID();

    abstract void RefreshData();
}
