/*
 * Abstract base for fragments that inflate their layout once and reuse it whenever onCreateView is
 * called again. Each call first detaches the cached root view from any earlier parent, then runs
 * the InitView hook. Once the view exists, onViewCreated calls refreshInfo. Subclasses supply the
 * layout through getRootView and the refresh step through refreshInfo, and can use the cached
 * activity, application and an optional OrderModel.
 */
package com.milanix.beltanex.worker.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.model.OrderModel;

public abstract class BaseFragment extends Fragment {
	
	protected View rootView;//fragment显示在父类
	protected BaseApplication mApp;
	protected Activity mActivity;
	/**
	 * Set from outside through setOrderModel; stays null until then.
	 */
	public OrderModel mOrderModel;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        //得到当前的Activity
        mActivity = getActivity();
        //得到BaseApplication的后初始化对象
        mApp = Utility.getBaseApplication(mActivity);
    }
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout is inflated only once, so later calls return the same view along with its
		// current state.
		if (rootView == null) {
			rootView = getRootView(inflater, container);
		}
		
		//以防多次调用
		ViewParent parent = rootView.getParent();
		// A view can have only one parent, so it is removed from any old parent before being
		// returned; this clears all of that parent's children, not just rootView.
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeAllViews();
		}
		// Runs on every onCreateView, even when rootView is reused, so subclasses bind listeners
		// again each time.
		InitView();
		return rootView;
	}
	
	/**
	 * 初始化页面视图
	 * 子类重写
	 */
	protected void InitView() {
	}

	
	@Override
	public void onViewCreated(View view,
			@Nullable Bundle savedInstanceState) {
		 refreshInfo();
		super.onViewCreated(view, savedInstanceState);
	}
	
	/**
	 * 通过Activity的布局填充器填充视图
	 */
	public abstract View getRootView(LayoutInflater inflater, ViewGroup container);
	
	/**
	 * 加载完布局文件，刷新视图
	 */
	 public abstract void refreshInfo();

	public OrderModel getOrderModel() {
		return mOrderModel;
	}

	public void setOrderModel(OrderModel mOrderModel) {
		this.mOrderModel = mOrderModel;
	}
}
