/*
 * Relays local broadcasts to the home activity so that pushes and other screens can ask it to
 * refresh. RegisterReceiver subscribes to nine actions through the app's local receiver helper,
 * and UnRegisterReceiver removes the subscription. The isRegister flag makes repeat calls to
 * either method do nothing. onReceive maps each action to one or two activity refresh methods and
 * ignores everything once the activity is finishing.
 */
package com.milanix.beltanex.worker.bordcase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alvirel.activity.MainVoiceActivity;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;

/**
 * 首页的本地广播：推送和其他页面通知首页刷新列表、个人信息、红包等
 */
public class PushOrderBroadcastReceiver extends BroadcastReceiver {
	MainVoiceActivity mActivity;
	BaseApplication mApplication;
	boolean isRegister = false;

	public PushOrderBroadcastReceiver(MainVoiceActivity activity, BaseApplication application) {
		mActivity = activity;
		mApplication = application;
	}

	public void RegisterReceiver() {
		if (isRegister)
			return;
		IntentFilter filter = new IntentFilter();
		filter.addAction("push_list_change_action");
		filter.addAction("update_my_order");
		filter.addAction("update_main_panel");
		filter.addAction("push_update_user_data");
		filter.addAction("update_home_info");
		filter.addAction("update_broad_state");
		filter.addAction("stop_count_down");
		filter.addAction("update_real_time_dialog");
		filter.addAction(Utility.ACTION_UPDATE_REDPACKET);
		Utility.RegisterLocalReceiver(mApplication, this, filter);
		isRegister = true;
	}

	public void UnRegisterReceiver() {
		// Only a registered receiver is handed to the unregister helper.
		if (isRegister) {
			Utility.UnRegisterLocalReceiver(mApplication, this);
			isRegister = false;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent == null ? null : intent.getAction();
		// A null intent, a missing activity or one that is finishing leaves the broadcast
		// unhandled, so no refresh runs on a closing screen.
		if (action == null || mActivity == null || mActivity.isFinishing())
			return;
		if ("push_list_change_action".equals(action)) {
			// A change to the push list refreshes both the order list and the quick order list.
			mActivity.RefreshOrderList();
			mActivity.RefreshQuickOrderList();
		} else if ("update_my_order".equals(action)) {
			mActivity.RefreshThirdList();
		} else if ("update_main_panel".equals(action)) {
			mActivity.RefreshData();
			mActivity.RefreshThirdList();
		} else if ("push_update_user_data".equals(action) || "update_home_info".equals(action)) {
			// The user-data and home-info actions both lead to the same profile refresh.
			mActivity.updateSelfInfo();
		} else if ("update_broad_state".equals(action)) {
			mActivity.UpdateBroadState();
		} else if ("stop_count_down".equals(action)) {
			mActivity.StopCountDown();
		} else if ("update_real_time_dialog".equals(action)) {
			// SubType 3: 抢单成功，订单从大厅移除并切到我的订单
			if (intent.getIntExtra("SubType", 0) == 3)
				mActivity.successGrab(intent.getStringExtra("orderID"));
		} else if (Utility.ACTION_UPDATE_REDPACKET.equals(action)) {
			mActivity.UpdateRedPackets();
		}
	}
}
