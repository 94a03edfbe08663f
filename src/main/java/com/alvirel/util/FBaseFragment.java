/*
 * Base fragment that inflates its layout once, caches it, and signals subclasses when the page
 * becomes visible so they can defer loading. onCreateView inflates the layout named by
 * getRootViewID only on the first call and runs InitView then, while InitData runs on every call
 * with a view. isPrepared turns true once a view is returned. setUserVisibleHint keeps isVisible
 * in step and calls lazyLoad each time the fragment becomes visible.
 */
package com.alvirel.util;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;

/**
 * Description : 懒加载 Fragment
 */

public class FBaseFragment extends Fragment {
	protected BaseApplication mApplication = null;
	protected Activity mActivity = null;

	protected View mRootView = null;
	protected boolean isPrepared = false;
	protected boolean isVisible = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = Utility.getBaseApplication(getActivity());
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The cached view is reused when the fragment's view is recreated, so InitView runs only
		// for the first inflation.
		if (mRootView == null) {
			int id = getRootViewID();
			// A subclass keeping the default ID of 0 gets the superclass view, and isPrepared
			// stays false.
			if (id == 0) {
				Log.i("BaseFragment", "没有获取到");
				return super.onCreateView(inflater, container, savedInstanceState);
			}
			Log.i("BaseFragment", "获取资源成功");
			mRootView = inflater.inflate(getRootViewID(), container, false);
			InitView(savedInstanceState);
		}

		// The reused view may still be attached to its old container, and Android refuses to add a
		// view that already has a parent, so it is detached first.
		ViewParent mParent = mRootView.getParent();
		if (mParent instanceof ViewGroup) {
			((ViewGroup) mParent).removeView(mRootView);
		}

		InitData(savedInstanceState);

		isPrepared = true;

		return mRootView;
	}

	protected int getRootViewID() {
		return 0;
	}

	protected void InitView(Bundle savedInstanceState) {

	}

	protected void InitData(Bundle savedInstanceState) {

	}

	public boolean isPrepared() {
		return isPrepared;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			isVisible = true;
			// lazyLoad can run before onCreateView, so overrides should check isPrepared before
			// touching views.
			lazyLoad();
		} else {
			isVisible = false;
		}
	}

	protected void lazyLoad() {

	}
}
