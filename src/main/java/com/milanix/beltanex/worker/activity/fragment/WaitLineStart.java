/*
 * Runs the queue/help order page. InitView binds the child views once, then refreshInfo hands the
 * current order to each of them and decides which optional parts show. The timer and the bottom
 * button get a reference to this fragment. setTopTips, submitSuccess, endWait and
 * refreshUnReadCount only touch views that are already bound, so they do nothing before InitView.
 * Navigation either starts an external map app directly or first asks through a dialog that is
 * built on first use, then turns the order's PointLocation into map coordinates; onDestroy
 * releases the dialog, the navigation helper and the child views.
 */
package com.milanix.beltanex.worker.activity.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.milanix.beltanex.lib.util.NavLocationUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.acom.LocationBean;

import finals.view.DialogNavNew;
import finals.view.HelpFindView;
import finals.view.WaitLineButton;
import finals.view.WaitLineDownTime;
import finals.view.WaitlineOrderView;

/**
 * 排队/帮帮订单页(WaitLineActivity 内):订单信息、计时、(帮我找)汇报记录、底部操作按钮、顶部提示和消息数
 */
public class WaitLineStart extends BaseFragment {
	TextView topTips;
	TextView messageCountTip;
	WaitlineOrderView orderView;
	WaitLineDownTime downTime;
	HelpFindView helpFindView;
	WaitLineButton waitLineButton;
	/**
	 * Built on the first startNav and reused after that; cleared in onDestroy.
	 */
	DialogNavNew mDialogNav;
	/**
	 * Created on the first navigation and kept until onDestroy.
	 */
	NavLocationUtils navLocationUtils;

	@Override
	public View getRootView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_wait_line_start, container, false);
	}

	@Override
	protected void InitView() {
		// orderView doubles as the "already bound" flag, so a repeat call keeps the existing
		// references instead of looking the views up again.
		if (orderView != null) {
			return;
		}
		topTips = (TextView) rootView.findViewById(R.id.wait_line_start_tips);
		messageCountTip = (TextView) rootView.findViewById(R.id.wait_line_start_message_count);
		orderView = (WaitlineOrderView) rootView.findViewById(R.id.wait_line_start_order);
		downTime = (WaitLineDownTime) rootView.findViewById(R.id.wait_line_start_time);
		// Each of these two children receives this fragment, which gives it access to the
		// fragment's public methods.
		downTime.setStartFragment(this);
		helpFindView = (HelpFindView) rootView.findViewById(R.id.wait_line_start_help_find);
		waitLineButton = (WaitLineButton) rootView.findViewById(R.id.wait_line_start_button);
		waitLineButton.setWaitFragment(this);
	}

	@Override
	public void refreshInfo() {
		// Nothing happens until the views are bound and an order has been supplied.
		if (orderView == null || mOrderModel == null) {
			return;
		}
		int state = mOrderModel.getState();
		// 只有排队计时中才保留"联系客户"提示
		if (state != 6 && state != 61 && state != 62) {
			// Hiding is one-way here; only setTopTips with non-empty text makes the tip visible
			// again.
			topTips.setVisibility(View.GONE);
		}
		// Every child gets the same order object, so all of them read one state.
		orderView.setOrderModel(mOrderModel);
		downTime.setOrderModel(mOrderModel);
		// 帮我找(sendType 9)显示汇报记录
		if (mOrderModel.getSendType() == 9) {
			helpFindView.setVisibility(View.VISIBLE);
			helpFindView.setOrderModel(mOrderModel);
		} else {
			helpFindView.setVisibility(View.GONE);
		}
		waitLineButton.setOrderModel(mOrderModel);
		// The unread count is recomputed on every refresh as well as when it is called directly.
		refreshUnReadCount();
	}

	public void setTopTips(String tips) {
		if (topTips != null) {
			topTips.setText(tips);
			// Empty or null text hides the tip bar rather than showing a blank line.
			topTips.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
		}
	}

	/** 汇报提交成功,回到汇报记录并刷新 */
	public void submitSuccess() {
		if (helpFindView != null) {
			helpFindView.submitSuccess();
		}
	}

	/** 结束排队 */
	public void endWait() {
		if (waitLineButton != null) {
			waitLineButton.endWait();
		}
	}

	/** 刷新和下单人的未读消息数 */
	public void refreshUnReadCount() {
		// Also does nothing before InitView, or before an order and the application are available.
		if (messageCountTip == null || mOrderModel == null || mApp == null) {
			return;
		}
		int count = 0;
		// The count stays 0, which hides the tip, unless the order's city allows user chat and the
		// order source is not 3. The count is looked up by the orderer's IM id.
		if (mApp.getBaseCityConfig().isShowUserChat(mOrderModel.getCityName()) && mOrderModel.getOrderSource() != 3) {
			count = mApp.getBaseAppConfig().getUnReadSingleChatMessageCount(mOrderModel.getUserJImId());
		}
		if (count > 0) {
			// The display is capped: a count of 5 shows "您有5条新消息", and 120 shows "您有99+条新消息".
			messageCountTip.setText("您有" + (count > 99 ? "99+" : String.valueOf(count)) + "条新消息");
			messageCountTip.setVisibility(View.VISIBLE);
		} else {
			messageCountTip.setVisibility(View.GONE);
		}
	}

	/** 导航到排队地点 */
	public void startNav() {
		if (mOrderModel == null) {
			Utility.toastGolbalMsg(mActivity, "获取订单信息失败，请刷新重试");
			return;
		}
		if (mDialogNav == null) {
			mDialogNav = new DialogNavNew(mActivity);
			// The listener maps the dialog's two start choices onto StartNavLocation(false) for
			// external navigation and StartNavLocation(true) for local navigation.
			mDialogNav.setOnStartNavListener(new DialogNavNew.OnStartNavListener() {
				@Override
				public void onStartNav() {
					StartNavLocation(false);
				}

				@Override
				public void onStartLocalNav() {
					StartNavLocation(true);
				}

				@Override
				public void onSaveNavType() {
				}
			});
		}
		// When the saved setting says not to prompt, the dialog is skipped and external navigation
		// starts at once.
		if (mApp.getBaseAppConfig().getNavIsNotTip()) {
			StartNavLocation(false);
		} else {
			mDialogNav.show();
		}
	}

	/**
	 * Reads mOrderModel without a null check; startNav checks it before it opens the dialog or
	 * calls here directly.
	 */
	private void StartNavLocation(boolean isNeedLocal) {
		// 排队单的 PointLocation 为 "经度,纬度"
		double lat = 0, lng = 0;
		try {
			// Any parse failure (a null location, no comma, a non-number) is caught and leaves
			// both values at 0. For example, "120.5,30.25" gives lng 120.5 and lat 30.25.
			String[] loc = mOrderModel.getPointLocation().split(",");
			lng = Double.parseDouble(loc[0]);
			lat = Double.parseDouble(loc[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A coordinate of exactly 0, whether it was parsed or left over from a failure, counts as
		// having no location.
		if (lat == 0 || lng == 0) {
			Utility.toastGolbalMsg(mActivity, "没有排队地点，无法导航");
			return;
		}
		// The route starts from the location the application last stored for the device.
		LocationBean locationBean = mApp.getLocationBean();
		LatLng startLatLng = new LatLng(locationBean.getLatitude(), locationBean.getLongitude());
		LatLng endLatLng = new LatLng(lat, lng);
		if (navLocationUtils == null) {
			navLocationUtils = new NavLocationUtils(mActivity);
		}
		if (isNeedLocal) {
			// Local navigation needs only the two points and the order's city.
			navLocationUtils.startLocalNav(startLatLng, endLatLng, mOrderModel.getCityName());
		} else {
			// External navigation uses the saved map type and navigation type, and also passes
			// both address texts.
			navLocationUtils.OpenNav(mApp.getBaseAppConfig().getNavMapType(), startLatLng, locationBean.getAddress(),
					endLatLng, mOrderModel.getStAddress(), mApp.getBaseAppConfig().getNavType());
		}
	}

	@Override
	public void onDestroy() {
		// Nulling the dialog makes a later startNav build a fresh one.
		if (mDialogNav != null) {
			mDialogNav.dismiss();
			mDialogNav = null;
		}
		if (navLocationUtils != null) {
			navLocationUtils.onDestroy();
		}
		if (waitLineButton != null) {
			waitLineButton.onDestroy();
		}
		if (downTime != null) {
			downTime.onDestroy();
		}
		if (helpFindView != null) {
			helpFindView.onDestroy();
		}
		// super.onDestroy runs last, after all the child cleanup.
		super.onDestroy();
	}
}
