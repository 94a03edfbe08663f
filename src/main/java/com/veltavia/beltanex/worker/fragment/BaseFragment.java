/*
 * Abstract base for child fragments shown inside IndentStateFragment within
 * FgbIndentInformationActivity. onCreate caches the host activity, application and parent
 * fragment. onCreateView inflates the subclass layout once, runs InitView only then, and runs
 * InitData on every view creation. Subclasses supply the layout id and these hooks, plus
 * RefreshData for a new OrderModel.
 */
package com.veltavia.beltanex.worker.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.veltavia.worker.activity.FgbIndentInformationActivity;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.model.OrderModel;

public abstract class BaseFragment extends Fragment {
    IndentStateFragment mIndentStateFragment;
    FgbIndentInformationActivity mActivity;
    BaseApplication mApp;
    View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails with ClassCastException if the fragment is hosted by any other activity.
        mActivity = (FgbIndentInformationActivity) getActivity();
        mApp = Utility.getBaseApplication(getActivity());
        // getParentFragment returns null when the fragment is added straight to an activity rather
        // than nested.
        mIndentStateFragment=(IndentStateFragment)getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView survives view destruction, so the same inflated tree and its widget state are
        // reused.
        if (rootView == null) {
            rootView = inflater.inflate(getRootViewID(), container, false);
            InitView();
        }
        // A reused view can still be attached to its old container, and adding a view that has a
        // parent throws IllegalStateException.
        ViewParent parent = rootView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(rootView);
        }
        InitData();
        return rootView;
    }

    abstract int getRootViewID();
    abstract void InitView();
    abstract void InitData();
    public abstract void RefreshData(OrderModel orderModel);
}
