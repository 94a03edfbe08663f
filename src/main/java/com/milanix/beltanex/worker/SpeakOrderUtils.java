/*
 * Queues pushed order numbers, fetches the head order's detail over the network, then announces it
 * by voice, vibration, a countdown and either a full-screen grab screen or a system dialog
 * notification. Orders arrive through local broadcasts handled in onReceive and are stored in
 * mOrders. Each order is handled to the end (dismiss or refuseGrab) before NextOrder pulls the
 * next one. The isShowOrderDialog flag, the in-flight mDetailAsyn request and currentOrderModel
 * are shared state that gate fetching. One main-thread Handler drives the per-second countdown and
 * the no-answer timeout.
 */
package com.milanix.beltanex.worker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alvirel.activity.MainVoiceActivity;
import com.alvirel.activity.SpeakOrderActivity;
import com.alvirel.common.FileUtils;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.AudioPlayer;
import com.milanix.beltanex.lib.util.TelePhoneListener;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.activity.CountDownPacketActivity;
import com.milanix.beltanex.worker.asyn.net.NetConnectionOrderDetail;
import com.milanix.beltanex.worker.bordcase.PushOrder;
import com.milanix.beltanex.worker.model.OrderModel;

import finals.view.SystemDialogNotification;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SpeakOrderUtils extends BroadcastReceiver {
	Context context;
	BaseApplication mApp;
	/**
	 * Delay in milliseconds before an unanswered type "2" or "3" order is refused with action 2,
	 * giving 30 * 1000 = 30000.
	 */
	private final int FOUR_WAIT_TIME = 30 * 1000;

	private AudioPlayer mAudioPlayer;
	private List<PushOrder> mOrders; // 订单队列
	private Map<String, Integer> blackOrderMap;// 黑名单列表

	private OrderModel currentOrderModel;

	public SpeakOrderUtils(Context mContext, AudioPlayer mAudioPlayer) {
		this.context = mContext;
		mApp = Utility.getBaseApplication(context);
		this.mAudioPlayer = mAudioPlayer;
		this.mAudioPlayer.setSpeakOrderUtils(this);
		// The queue is touched from broadcasts and network callbacks, so it is wrapped
		// synchronized; loops over it still lock mOrders themselves, because each separate get or
		// remove call locks only for that call.
		mOrders = Collections.synchronizedList(new ArrayList<PushOrder>());
		// LinkedHashMap keeps insertion order, so AddBlackList can evict the oldest entry first.
		blackOrderMap = new LinkedHashMap<String, Integer>();
		isReceiver = false;
	}

	public void Init() {
		RegisterReceiver();
	}

	/**
	 * 抢单 倒计时
	 * 
	 * @param orderModel
	 */
	public void SpeakOrder(OrderModel orderModel) {
		SpeakOrder(orderModel, false);
	}

	/**
	 * Sets the dialog flag and broadcasts SubType 5 before the null check, so a null model or app
	 * clears the flag again. Type "0" opens the grab screen directly. Any other type plays speak
	 * codes 23 and 17, vibrates, and then picks a screen or a notification.
	 */
	public void SpeakOrder(OrderModel orderModel, boolean isMapShow) {
		if (!enable) {
			return;
		}
		// When a CountDownPacketActivity is in front, the order is dropped entirely: the flag
		// stays unchanged and currentOrderModel is not replaced.
		if (FActivityLifecycleCallbacks.isTopApplication()) {
			Activity mActivity = mApp.getFActivityLifecycleCallbacks()
					.getCurrentActivity();
			if (mActivity != null
					&& mActivity instanceof CountDownPacketActivity) {
				return;
			}
		}
		// 设置语音窗口
		setShowOrderDialog(true);
		// 通知改变显示界面
		Intent pintent = new Intent("update_real_time_dialog");
		pintent.putExtra("SubType", 5);
		Utility.sendLocalBroadcast(context, pintent);
		this.currentOrderModel = orderModel;
		if (orderModel == null || mApp == null) {
			setShowOrderDialog(false);
			return;
		}
		if (!"0".equals(orderModel.getType())) {
			// 停止之前的语音播报
			mApp.getBaseApplicationFunction().StopPlayAudio();
			// 播放提示音
			mApp.getBaseApplicationFunction().UseSpeakUtil(23);
			// 震动
			mApp.getBaseApplicationFunction().StartVibrator(1);

			// 播报内容
			String voiceInfo = orderModel.getVoiceInfo();
			mApp.getBaseApplicationFunction().UseSpeakUtil(17,
					voiceInfo);
			// Type "2" gets no six-second countdown; it is timed instead by the 30-second
			// no-answer runnable after speech ends.
			if (!"2".equals(orderModel.getType())) {
				StartCountDown();
			}
			InitNotificaiton(orderModel);
			// The full-screen activity is used on a locked screen only while the rider has no
			// ongoing order; otherwise the choice falls to the foreground check below.
			if (Utility.isScreenLocked(context) && !hasOrder()) {
				OpenSpeakOrderActivity(orderModel, isMapShow);
			} else {
				if (!FActivityLifecycleCallbacks.isTopApplication()) {
					ShowNotification();
				} else {
					Activity mActivity = mApp.getFActivityLifecycleCallbacks()
							.getCurrentActivity();
					// Inside the app, only MainVoiceActivity showing page 0 opens the grab screen;
					// every other foreground screen gets the notification.
					if (mActivity instanceof MainVoiceActivity) {
						if (((MainVoiceActivity) mActivity).getCurrentItem() == 0) {
							OpenSpeakOrderActivity(orderModel, isMapShow);
						} else {
							ShowNotification();
						}
					} else {
						ShowNotification();
					}
				}
			}
		} else {
			OpenSpeakOrderActivity(orderModel, isMapShow);
			// 开始设置倒计时
			StartCountDown();
		}
	}

	/**
	 * Any exception while reading the ongoing-order count is treated as a count of 0, so the
	 * result is false.
	 */
	private boolean hasOrder() {
		boolean hasOrder = false;
		int orderCountInt = 0;
		try {
			orderCountInt = mApp.getBaseUserInfoConfig()
					.getGoingOrderNum();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (orderCountInt > 0) {
			hasOrder = true;
		}
		return hasOrder;
	}

	public void OpenSpeakOrderActivity(OrderModel orderModel) {
		OpenSpeakOrderActivity(orderModel, false);
	}

	/**
	 * 打开抢单界面
	 * 
	 * @param orderModel
	 *            订单数据
	 */
	public void OpenSpeakOrderActivity(OrderModel orderModel, boolean isMapShow) {
		Intent intent = new Intent(context, SpeakOrderActivity.class);
		intent.putExtra("OrderModel", orderModel);
		intent.putExtra("isShowMap", isMapShow);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			setShowOrderDialog(false);
			currentOrderModel = null;
			Utility.toastGolbalMsg(context, "打开失败");
			e.printStackTrace();
		}
	}

	/**
	 * 结束语音播报
	 */
	public void onSpeechFinish() {
		onFinishSpeech(false);
	}

	/**
	 * Called with false when speech ends, and with true after the voice note finishes, so the note
	 * plays at most once per pass. Types "2" and "3" then wait for the no-answer timeout; other
	 * types close immediately.
	 */
	public void onFinishSpeech(boolean voiceNote) {
		if (currentOrderModel == null) {
			dismiss();
			return;
		}
		if (!voiceNote && !TextUtils.isEmpty(currentOrderModel.getVoiceNote())) {
			showVoiceNote();
			return;
		}
		if ("2".equals(currentOrderModel.getType())
				|| "3".equals(currentOrderModel.getType())) {
			// 开始无人接单计时
			StartNoAnswer();
		} else {
			dismiss();
		}
	}

	/**
	 * The note file is looked up as <download dir>/<orderID>.3gp, for example order "A1" gives
	 * A1.3gp. The audio player is expected to report back through VoiceNoteFinash.
	 */
	public void showVoiceNote() {
		if (currentOrderModel == null
				|| TextUtils.isEmpty(currentOrderModel.getVoiceNote())) {
			VoiceNoteFinash();
			return;
		}
		File root = FileUtils.getDownloadFile(context);
		if (!root.exists()) {
			root.mkdir();
		}
		File cacheFile = new File(root.getAbsolutePath() + File.separator
				+ currentOrderModel.getOrderID() + ".3gp");
		mAudioPlayer.PlayAudio(cacheFile.getAbsolutePath());
	}

	/**
	 * Type "0" orders stay open after their note; all others resume onFinishSpeech with voiceNote
	 * true.
	 */
	public void VoiceNoteFinash() {

		if (currentOrderModel == null
				|| !"0".equals(currentOrderModel.getType())) {
			onFinishSpeech(true);
		}
	}

	/**
	 * 结束语音广播界面
	 */
	public void onDestroy() {
		UnRegisterReceiver();
		StopGetDetail();
		setShowOrderDialog(false);
		if (mAudioPlayer != null) {
			mAudioPlayer.setSpeakOrderUtils(null);
		}
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Seconds in one grab countdown; time counts down from here and is exposed through getTime.
	 */
	private final int COUNT_DOWN_TIME = 6;
	int time = 0;
	Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Reposts itself every second and broadcasts SubType 2 on each tick. Starting from 6, the
	 * ticks leave time at 5, 4, 3, 2, 1, 0, which gives six broadcasts; at 0 the pending repost is
	 * removed.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			time--;
			mHandler.postDelayed(runnable, 1000);
			Intent intent = new Intent("update_real_time_dialog");
			intent.putExtra("SubType", 2);
			Utility.sendLocalBroadcast(context, intent);
			if (time == 0) {
				mHandler.removeCallbacks(runnable);
			}
		}
	};

	/**
	 * 开始倒计时
	 */
	private void StartCountDown() {
		time = COUNT_DOWN_TIME;
		// Removing before posting keeps a restarted countdown from running two chains of ticks at
		// once.
		mHandler.removeCallbacks(runnable);
		mHandler.post(runnable);
	}

	Runnable noAnswerRunnable = new Runnable() {
		@Override
		public void run() {
			refuseGrab(2);
		}
	};

	/**
	 * 无人接单倒计时
	 */
	private void StartNoAnswer() {
		// Rescheduling replaces any earlier pending timeout instead of stacking a second one.
		mHandler.removeCallbacks(noAnswerRunnable);
		mHandler.postDelayed(noAnswerRunnable, FOUR_WAIT_TIME);
	}

	private void StopHandler() {
		mHandler.removeCallbacks(runnable);
		mHandler.removeCallbacks(noAnswerRunnable);
	}

	public int getTime() {
		return time;
	}

	SystemDialogNotification mDialogNotification;

	private SystemDialogNotification getDialogNotification() {
		if (mDialogNotification == null) {
			mDialogNotification = new SystemDialogNotification(context);
		}
		return mDialogNotification;
	}

	public void InitNotificaiton(OrderModel model) {
		getDialogNotification().InitData(model);
	}

	public void ShowNotification() {
		getDialogNotification().show();
	}

	public void HideNotification() {
		getDialogNotification().hide();
	}

	private void CloseNotification() {
		getDialogNotification().dismiss();
	}

	public void DismissAndShowDialog() {
		getDialogNotification().dismissAndShowDialog();
	}

	public void UpdateDialogMode() {
		getDialogNotification().UpdateMode();
	}

	/**
	 * 清空订单队列
	 */
	public void CleanPushOrder() {
		onCallback(null, 0);
	}

	/**
	 * 清空黑名单列表
	 */
	public void CleanBlackList() {
		if (blackOrderMap != null) {
			blackOrderMap.clear();
		}
	}

	/**
	 * 清空的订单队列
	 */
	public void CleanOrderQueue() {
		if (mOrders != null) {
			try {
				mOrders.clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 将当前订单放入黑名单
	 */
	public void AddToBlackList() {
		// Blacklisting happens only when the city rule's do-not-disturb switch equals 1; otherwise
		// a refused order can be announced again.
		if (mApp.getBaseCityConfig().getUserPriceRuleItem()
				.getOpenSubscribeDoNotDisturb() == 1) {
			Utility.toastGolbalMsg(context, "此订单将不再播报。");
			if (currentOrderModel != null) {
				AddBlackList(currentOrderModel.getOrderID(), 0);
			}
		}

	}

	/**
	 * 将当前订单放入黑名单
	 * 
	 * @param orderID
	 *            订单ID
	 * @param Type
	 *            类型，0 或 1
	 */
	public void AddBlackList(String orderID, int Type) {
		if (currentOrderModel == null || blackOrderMap == null) {
			return;
		}
		if (blackOrderMap.size() > 50) {
			try {
				String key = blackOrderMap.keySet().iterator().next();
				blackOrderMap.remove(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (blackOrderMap.containsKey(orderID)) {
			int value = blackOrderMap.get(orderID);
			if (Type == 0) {
				int bit = value | (1 << 0);
				blackOrderMap.put(orderID, bit);
			} else if (Type == 1) {
				int bit = value | (1 << 1);
				blackOrderMap.put(orderID, bit);
			}
		} else {
			if (Type == 0) {
				blackOrderMap.put(orderID, 1 << 0);
			} else if (Type == 1) {
				blackOrderMap.put(orderID, 1 << 1);
			}
		}
	}

	/**
	 * 是否包含黑名单订单
	 * 
	 * @param orderID
	 *            订单ID
	 * @return
	 */
	public boolean isContainsBlack(String orderID) {
		boolean isContains = true;
		if (blackOrderMap == null) {
			isContains = false;
		} else if (!blackOrderMap.containsKey(orderID)) {
			isContains = false;
		} else {
			Integer value = blackOrderMap.get(orderID);
			int b = (value >> 1) & 1;
			if (b != 1) {
				isContains = false;
			}
		}
		return isContains;
	}

	/**
	 * 处理下一个订单
	 */
	public void NextOrder() {
		// 跳过黑名单订单
		if (mOrders.size() > 0) {
			synchronized (mOrders) {
				try {
					for (int i = 0; i < mOrders.size(); i++) {
						PushOrder order = mOrders.get(i);
						if (blackOrderMap.containsKey(order.getOrderNo())) {
							mOrders.remove(i);
							i--;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// 处理下个订单
		GetOrderDetial(false);
	}

	/**
	 * 根据订单类型关闭播报界面，以及根据情况启用排除功能
	 * 
	 * @param TimeOut
	 *            是否为超时。true是，false否
	 */
	public void CloseWindow(boolean TimeOut) {
		if (currentOrderModel == null) {
			dismiss();
		} else {
			if ("2".equals(currentOrderModel.getType())
					|| "3".equals(currentOrderModel.getType())) {
				if (TimeOut) {
					refuseGrab(2);
				} else {
					refuseGrab(1);
				}
			} else {
				dismiss();
			}
		}
	}

	/**
	 * 关闭抢单窗口
	 */
	public void dismiss() {
		currentOrderModel = null;
		StopHandler();
		StopSpeaking();
		CloseNotification();
		Utility.sendLocalBroadcast(context, new Intent("push_close_dialog"));
		setShowOrderDialog(false);
		// 处理下个订单
		NextOrder();
	}

	/**
	 * 放弃抢单
	 * 
	 * @param action
	 *            放弃操作 1 表示放弃抢单，2 表示超时
	 */
	public void refuseGrab(int action) {
		// Only action 1 (giving up) blacklists the order. The server report sends isAssignment 1
		// for type "2", 3 for type "3", and 0 otherwise.
		switch (action) {
		case 1:
			AddToBlackList();
			break;
		}
		if (currentOrderModel != null) {
			int isAssignment = 0;
			try {
				if ("2".equals(currentOrderModel.getType())) {
					isAssignment = 1;
				} else if ("3".equals(currentOrderModel.getType())) {
					isAssignment = 3;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mApp.getBaseApplicationFunction().NoAnswer(action,
					isAssignment, currentOrderModel.getOrderID());
		}
		dismiss();
	}

	/**
	 * 停止播报
	 */
	public void StopSpeaking() {
		if (mApp != null) {
			mApp.getBaseApplicationFunction().UseSpeakUtil(18);
		}
		if (mAudioPlayer != null) {
			mAudioPlayer.StopSpeaking();
		}
	}

	NetConnectionOrderDetail mDetailAsyn = null;

	/**
	 * 获取订单的详情
	 * 
	 * @param mOrder
	 *            推送订单
	 * @param isAssignment
	 *            指派类型
	 */
	private void GetItemDetail(PushOrder mOrder, int isAssignment) {
		// Only one detail request runs at a time; a call made while mDetailAsyn is set does
		// nothing.
		if (mDetailAsyn == null) {
			NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

				@Override
				public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
					if (connection instanceof NetConnectionOrderDetail) {
						NetConnectionOrderDetail mDetailAsyn = (NetConnectionOrderDetail) connection;
						OrderModel model = mDetailAsyn.getModel();
						String order = mDetailAsyn.getOrder();
						onCallback(order, 1);
						onGetDetialCallBack(model);
					}
					// This assignment is outside the if block, so it clears the field rather than
					// the local variable that shadows it. It runs after SpeakOrder has already
					// been called.
					mDetailAsyn = null;
				}

				@Override
				public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
					if (connection instanceof NetConnectionOrderDetail) {
						NetConnectionOrderDetail mDetailAsyn = (NetConnectionOrderDetail) connection;
						String order = mDetailAsyn.getOrder();
						onCallback(order, 0);
					}
				}

				@Override
				public void onCanceled(Object connection) {
					mDetailAsyn = null;
				}
			};
			mDetailAsyn = new NetConnectionOrderDetail(mApp,
					false, false, mCallback);
			mDetailAsyn.setAudioPlayer(mAudioPlayer);
			mDetailAsyn.PostData(mOrder.getOrderNo(), 0,
					isAssignment, mOrder.getType() + "", null,mOrder.getServiceType());
		}

	}

	/**
	 * 获取订单详情回调处理
	 * 
	 * @param model
	 *            订单信息
	 */
	public void onGetDetialCallBack(OrderModel model) {
		SpeakOrder(model);
	}

	/**
	 * 网络请求回调处理
	 * 
	 * @param order
	 *            订单ID
	 * @param state
	 *            网络请求返回码
	 */
	public void onCallback(String order, int state) {
		// An empty order number clears the whole queue and cancels any request, which is how
		// CleanPushOrder works. Otherwise every queued copy of the order is removed. A state other
		// than 1 (failure) drops the request and retries the new head with isWait true, so the
		// in-flight check is skipped.
		if (TextUtils.isEmpty(order)) {
			mOrders.clear();
			StopGetDetail();
		} else {
			if (mOrders != null) {
				synchronized (mOrders) {
					try {
						for (int i = 0; i < mOrders.size(); i++) {
							PushOrder itemString = mOrders.get(i);
							if (itemString.getOrderNo().equals(order)) {
								mOrders.remove(i);
								i--;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (state != 1) {
					mDetailAsyn = null;
					GetOrderDetial(false, true);
				}
			} else {
				mDetailAsyn = null;
			}
		}
	}

	/**
	 * 停止获取详情线程
	 */
	private void StopGetDetail() {
		if (mDetailAsyn != null) {
			mDetailAsyn.StopThread();
			mDetailAsyn = null;
		}
	}

	/**
	 * 获取订单详情接口
	 */
	public void GetOrderDetial() {
		GetOrderDetial(false);
	}

	/**
	 * 获取订单详情接口
	 * 
	 * @param is_cancel
	 *            为 true 时不检查抢单窗口和通话状态
	 */
	public void GetOrderDetial(boolean is_cancel) {
		GetOrderDetial(is_cancel, false);
	}

	/**
	 * Always reads the queue head without removing it; removal happens in onCallback once the
	 * request answers. The push type maps to isAssignment as 2 to 1, 3 to 3, otherwise 0.
	 */
	public void GetOrderDetial(boolean is_cancel, boolean isWait) {
		if (mOrders.size() > 0) {
			PushOrder mOrder = null;
			try {
				mOrder = mOrders.get(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mOrder == null) {
				Log.e("Finals", "订单获取失败");
			} else {
				int isAssignment = 0;
				if (2 == mOrder.getType()) {
					isAssignment = 1;
				} else if (3 == mOrder.getType()) {
					isAssignment = 3;
				}
				// Unless is_cancel is set, fetching waits while a dialog is shown, while a request
				// is in flight (ignored when isWait is true), or during a phone call.
				if (!is_cancel) {
					boolean dialog_view = isShowOrderDialog();
					if (dialog_view || (mDetailAsyn != null && !isWait)
							|| TelePhoneListener.isIncall) {
						return;
					}
				}

				GetItemDetail(mOrder, isAssignment);
			}
		}
	}

	boolean isReceiver = false;
	boolean isShowOrderDialog = false;
	public boolean enable = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}
		// Pushes are ignored while the user has no token. Actions other than the three handled
		// here fall through with no effect.
		if (!TextUtils.isEmpty(mApp.getBaseUserInfoConfig()
				.getToken())) {
			String actionString = intent.getAction();
			if (TextUtils.isEmpty(actionString)) {
				return;
			}
			if ("push_speak_content_action".equals(actionString)) {
				String orderID = intent.getStringExtra("order");
				int serviceType = intent.getIntExtra("serviceType", 2);
				if (FilterOrder(orderID)) {
					return;
				}

				// With no dialog open, the new order is appended and fetching is tried. With a
				// dialog open, it is cached at the front, so it is handled next, but only below
				// the configured cache limit and only if not already queued.
				if (mOrders.size() > 0) {
					boolean dialog_view = isShowOrderDialog();
					if (!dialog_view) {
						// 只播报本次取到的，其他的缓冲
						PushOrder tmpOrder = new PushOrder(orderID, 1);
						tmpOrder.setServiceType(serviceType);
						mOrders.add(tmpOrder);
						GetOrderDetial(false);
					} else {
						if (mOrders.size() < mApp.getBaseSystemConfig().getMaxOrderCache()) {
							synchronized (mOrders) {
								for (int i = 0; i < mOrders.size(); i++) {
									PushOrder mPushOrder = null;
									try {
										mPushOrder = mOrders.get(i);
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (mPushOrder != null
											&& orderID.equals(mPushOrder
													.getOrderNo())) {
										// 若订单存在跳过缓存
										return;
									}
								}
							}
							PushOrder tmpOrder = new PushOrder(orderID, 1);
							tmpOrder.setServiceType(serviceType);
							mOrders.add(0, tmpOrder);
						}
					}
				} else {
					// An empty queue means idle, so a location refresh is requested before
					// fetching.
					PushOrder mPushOrder = new PushOrder(orderID, 1);
					mPushOrder.setServiceType(serviceType);
					mOrders.add(mPushOrder);

					mApp.getBaseApplicationFunction().RequestLocation();
					GetOrderDetial();
				}
			} else if ("push_four_content_action".equals(actionString)) {
				String orderID = intent.getStringExtra("order");
				int mOrderType = intent.getIntExtra("Type", 2);
				int serviceType = intent.getIntExtra("serviceType", 2);
				if (mOrderType == 3) {
					if (FilterOrder(orderID)) {
						return;
					}
				}
				// Four-type pushes replace the whole queue with this single order. Only type 3 is
				// checked against the blacklist and the current order.
				mOrders.clear();
				PushOrder mPushOrder = new PushOrder(orderID, mOrderType);
				mPushOrder.setServiceType(serviceType);
				mOrders.add(mPushOrder);
				mApp.getBaseApplicationFunction().RequestLocation();
				GetOrderDetial();
			} else if ("push_location_order_action".equals(actionString)) {
				// Batches are dropped while work state is 0; otherwise each order that passes
				// FilterOrder is appended in broadcast order.
				if (mApp.getBaseAppConfig().getStartWorkState() == 0) {
					return;
				}

				ArrayList<PushOrder> orderString = intent
						.getParcelableArrayListExtra("Orders");
				if (orderString != null && orderString.size() > 0) {
					for (int i = 0; i < orderString.size(); i++) {
						String orString = orderString.get(i).getOrderNo();
						if (!FilterOrder(orString)) {
							mOrders.add(orderString.get(i));
						}
					}
				}
				mApp.getBaseApplicationFunction().RequestLocation();
				GetOrderDetial();
			}
		}
	}

	/**
	 * 判断订单是否符合
	 * 
	 * @param orderID
	 * @return
	 */
	private boolean FilterOrder(String orderID) {
		// Returns true (skip) when the order is in the blacklist at all, or when it is the order
		// currently being shown.
		boolean FilterOrder = true;
		if (blackOrderMap != null && blackOrderMap.containsKey(orderID)) {
			FilterOrder = true;
		} else {
			String order = "";
			if (currentOrderModel != null) {
				order = currentOrderModel.getOrderID();
			}
			FilterOrder = TextUtils.equals(order, orderID) ? true : false;
		}
		return FilterOrder;
	}

	/**
	 * 注册广播
	 */
	public void RegisterReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("push_location_order_action");
		filter.addAction("push_speak_content_action");
		filter.addAction("push_four_content_action");
		filter.addAction("push_update_user_data");
		filter.addAction("push_msg_center_action");
		filter.addAction("push_delete_action");
		filter.addAction("push_turnorder_msg");
		filter.addAction("update_home_info");
		filter.addAction("push_close_dialog");
		filter.addAction("update_real_time_dialog");
		// The isReceiver flag stops a second registration of the same receiver.
		if (!isReceiver) {
			isReceiver = true;
			Utility.RegisterLocalReceiver(context, this, filter);
		}
	}

	/**
	 * 销毁广播
	 */
	public void UnRegisterReceiver() {
		if (isReceiver) {
			Utility.UnRegisterLocalReceiver(context, this);
			isReceiver = false;
		}
		if (this.mAudioPlayer != null) {
			this.mAudioPlayer.Destory();
		}
	}

	public void setShowOrderDialog(boolean isShowOrderDialog) {
		this.isShowOrderDialog = isShowOrderDialog;
	}

	public boolean isShowOrderDialog() {
		return isShowOrderDialog;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	
	
	public OrderModel getCurrentOrderModel(){
		return currentOrderModel;
	}
}
