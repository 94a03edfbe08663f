/*
 * Shows one queued order: onCreate restores any saved OrderModel, then InitData reads the order id
 * from the launching intent and requests the order detail, and each result is rendered through
 * initViewData into a single WaitLineStart fragment. A local receiver requests the detail again
 * whenever an order-state-change broadcast arrives. The top-right function button switches between
 * opening the cancel screen and contacting support, depending on the order state. Only one detail
 * request and one feedback request are kept at a time in fields; each is stopped before it is
 * replaced and again in onDestroy.
 */
package com.milanix.beltanex.worker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dramenia.activity.FeedbackChatNewActivity;
import com.alvirel.anno.FCallback;
import com.alvirel.feedback.net.NetConnectionGetFeedbackChat;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.FormatUtile;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.FActivityLifecycleCallbacks;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.fragment.BaseFragment;
import com.milanix.beltanex.worker.activity.fragment.WaitLineStart;
import com.milanix.beltanex.worker.asyn.net.NetConnectionOrderDetail;
import com.milanix.beltanex.worker.model.FeedbackListItem;
import com.milanix.beltanex.worker.model.OrderModel;
import com.milanix.beltanex.worker.view.DistanceErrorDialog;

import java.util.List;

public class WaitLineActivity extends NotificationServerActivity implements
		View.OnClickListener {

	/**
	 * Latest order detail shown on screen; it is null until the first response arrives or a saved
	 * copy is restored, so methods that read it check for null first.
	 */
	private OrderModel orderModel = null;

	BaseApplication app;

	private String order;

	/**
	 * Selects what the function button does: 1 opens the cancel screen, 0 contacts support;
	 * UpdateFunctionView sets it.
	 */
	private int type = 0;

	View backView;

	TextView functionView;

	TextView titleTextView;

	WaitLineStart mFragmentWaitLineStart;

	DistanceErrorDialog mDistanceErrorDialog;

	/**
	 * From the intent extra "canCancel"; when false the button is hidden while the order is in a
	 * cancellable state.
	 */
	boolean canCancel = true;

	// 服务类型
	int serviceType = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the model saved by onSaveInstanceState so the title and button can be set up
		// before the new detail request returns.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("OrderModel")) {
			try {
				orderModel = savedInstanceState.getParcelable("OrderModel");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		setContentView(R.layout.activity_wait);
		app = Utility.getBaseApplication(WaitLineActivity.this);

		// Must be created before InitData runs, because a detail response calls setPageTitle,
		// which uses it.
		waitLineActivityProcess = new WaitLineActivityProcess(this);

		InitView();
		InitData();
	}

	private void InitView() {
		backView = findViewById(R.id.back_button);
		if (backView != null) {
			backView.setOnClickListener(this);
		}

		titleTextView = (TextView) findViewById(R.id.common_title);

		functionView = (TextView) findViewById(R.id.function);
		// Starts as a blank label; the real text and action are set only after order data arrives.
		functionView.setText(" ");
		functionView.setOnClickListener(this);
	}

	private void setPageTitle() {
		if (titleTextView != null) {
			titleTextView.setText(waitLineActivityProcess.getTitle(orderModel));
		}
	}

	/**
	 * 初始化数据
	 */
	private void InitData() {
		// The receiver is registered before the order id is checked, so it is registered even when
		// the activity finishes at once; onDestroy unregisters it.
		callbackReceiver = new CallbackReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("push_order_state_change_action");
		Utility.RegisterLocalReceiver(this, callbackReceiver, filter);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				order = bundle.getString("order");
				canCancel = bundle.getBoolean("canCancel", true);
				serviceType = bundle.getInt("serviceType", 2);
			}
		}

		// Without an order id no detail can be requested, so the screen closes.
		if (TextUtils.isEmpty(order)) {
			finish();
		} else {
			FragmentManager mFragmentManager = getSupportFragmentManager();
			List<Fragment> listsFragments = null;
			if (mFragmentManager != null) {
				listsFragments = mFragmentManager.getFragments();
			}
			if (listsFragments != null) {
				// After recreation the fragment manager may already hold a WaitLineStart; reusing
				// it stops initViewData from adding a second one.
				for (int i = 0; i < listsFragments.size(); i++) {
					Fragment currentFragment = listsFragments.get(i);
					if (currentFragment instanceof WaitLineStart) {
						mFragmentWaitLineStart = (WaitLineStart) currentFragment;
					}
				}
			}
			getDetail(false, true);
		}
	}

	/**
	 * 获取订单详情
	 * 
	 */
	public void getDetail(boolean isForSystemTime, boolean isFirstEnter) {
		// Cancels any request still running so that only the newest response updates the screen.
		StopGetDetail();
		NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

			@Override
			public void onFailure(Object connection,
					BaseNetConnection.ResponseCode mCode) {
				StopRefresh();
				if (!TextUtils.isEmpty(mCode.getMessage())) {
					Utility.toastGolbalMsg(WaitLineActivity.this,
							mCode.getMessage());
				}
				// A failed request may still have produced a model, which is shown using an
				// estimated server time.
				if (connection instanceof NetConnectionOrderDetail) {
					NetConnectionOrderDetail connectionOrderDetail = (NetConnectionOrderDetail) connection;
					OrderModel model = connectionOrderDetail.getModel();
					if (model != null) {
						// Estimated server time = stored server time plus the time elapsed since
						// it was recorded; e.g. recorded at elapsedRealtime 1000 ms and now 61000
						// ms, the model gets stored time + 60 s.
						long time = SystemClock.elapsedRealtime()
								- app.getBaseSystemConfig().getElapsedRealtime();
						long sysTime = FormatUtile.getTime(app
								.getBaseSystemConfig().getSysTime());
						model.setSysTime(FormatUtile.getCurrentTime(time
								+ sysTime));
						initViewData(model, 0);

						// Ends the waiting state when pay type is "1", payment is complete and the
						// state is none of 10, 11 or -1.
						if ("1".equals(model.getPayType())
								&& model.getPayComplete() == 1
								&& model.getState() != 10
								&& model.getState() != 11
								&& model.getState() != -1) {
							endWaiting();
						}

					}
				}
				connectionOrderDetail = null;
			}

			@Override
			public void onSuccess(Object connection,
					BaseNetConnection.ResponseCode mCode) {
				StopRefresh();
				if (connection instanceof NetConnectionOrderDetail) {
					NetConnectionOrderDetail connectionOrderDetail = (NetConnectionOrderDetail) connection;
					OrderModel model = connectionOrderDetail.getModel();
					if (model != null) {
						initViewData(model, 0);
						if ("1".equals(model.getPayType())
								&& model.getPayComplete() == 1
								&& model.getState() != 10
								&& model.getState() != 11
								&& model.getState() != -1) {
							endWaiting();
						}
					}
				}
				connectionOrderDetail = null;
			}

			@Override
			public void onCanceled(Object connection) {
				StopRefresh();
			}
		};
		connectionOrderDetail = new NetConnectionOrderDetail(this, true, true,
				mCallback);
		connectionOrderDetail.setFirstEnter(isFirstEnter);
		connectionOrderDetail.setIsForSystemTime(isForSystemTime);
		// Requests the detail of this order with the service type taken from the intent (default
		// 2).
		connectionOrderDetail.PostData(order, 2, 0, "1",
				null, serviceType);
	}

	private void StopGetDetail() {
		if (connectionOrderDetail != null) {
			connectionOrderDetail.StopThread();
			connectionOrderDetail = null;
		}
	}

	/**
	 * Stores the model, updates the title and button, and then either refreshes the fragment when
	 * it is already the first fragment in the manager or puts it into R.id.content first; operate
	 * 1 also reports a successful submit.
	 */
	public void initViewData(OrderModel orderModel, int operate) {
		if (orderModel != null) {
			this.orderModel = orderModel;
			setPageTitle();
			UpdateFunctionView();
			if (mFragmentWaitLineStart == null) {
				mFragmentWaitLineStart = new WaitLineStart();
			}
			BaseFragment curFragment = mFragmentWaitLineStart;
			if (curFragment != null) {
				curFragment.setOrderModel(orderModel);
				List<Fragment> list = getSupportFragmentManager().getFragments();
				if (list != null && list.size() > 0
						&& curFragment.equals(list.get(0))) {
					curFragment.refreshInfo();
					UpdateReportLog(operate);
				} else {
					if (!isFinishing()) {
						FragmentTransaction mTransaction = getSupportFragmentManager()
								.beginTransaction();
						mTransaction.replace(R.id.content, curFragment);
						if (!isFinishing()) {
							try {
								mTransaction.commit();
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(WaitLineActivity.this,
										"更新数据失败", Toast.LENGTH_SHORT).show();
								finish();
							}
						}
						curFragment.refreshInfo();
						UpdateReportLog(operate);
					}
				}
			}
		}
	}

	/**
	 * 提交上报日志
	 */
	private void UpdateReportLog(int operate) {
		// Only operate 1, as passed by showWaitLineDialog, reports success, and only to a fragment
		// that is currently added.
		if (operate == 1) {
			if (mFragmentWaitLineStart != null
					&& mFragmentWaitLineStart.isAdded()) {
				mFragmentWaitLineStart.submitSuccess();
			}
		}
	}

	private void UpdateFunctionView() {
		// States 0, 2 and 3 put the button in cancel mode; every other state, including -1 set by
		// onCancelSuccess, puts it in feedback mode.
		switch (orderModel.getState()) {
		case 0:
		case 2:
		case 3:
			if (functionView != null) {
				functionView.setText("取消订单");
			}
			if (!canCancel) {
				functionView.setVisibility(View.GONE);
			} else {
				functionView.setVisibility(View.VISIBLE);
			}
			type = 1;
			break;
		default:
			if (functionView != null) {
				functionView.setText("订单反馈");
				functionView.setVisibility(View.VISIBLE);
			}
			type = 0;
			break;
		}
	}

	@Override
	public void onClick(View view) {
		// The function button acts on type, so UpdateFunctionView must have run for the action to
		// match its label.
		if (view.equals(backView)) {
			onBackPressed();
		} else if (view.equals(functionView)) {
			if (type == 0) {
				contactService();
			} else {
				gotoCancelOrder();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops both pending requests so their callbacks cannot update the screen after it is
		// destroyed.
		Utility.UnRegisterLocalReceiver(WaitLineActivity.this, callbackReceiver);
		StopGetDetail();
		StopGoFeedback();
		super.onDestroy();
	}

	private CallbackReceiver callbackReceiver;

	class CallbackReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Any order state change causes the detail to be fetched again, not first-entry, and
			// redrawn.
			if (intent.getAction().equals("push_order_state_change_action")) {
				getDetail(false, false);
			}
		}
	}

	private void StopRefresh() {
	}

	private void contactService() {
		// For cities that Utility.isDirectlyCity accepts, the support page opens at once;
		// otherwise the feedback chat is looked up first.
		if (Utility.isDirectlyCity(mApplication,orderModel == null ? "" : orderModel
				.getCityName())) {
			GotoOrder(order, orderModel == null ? "" : orderModel.getOrderCode());
		} else {
			gotoFeedback(order);
		}
	}

	private void gotoFeedback(String order) {
		NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

			@Override
			public void onSuccess(Object connection,
					BaseNetConnection.ResponseCode mCode) {
				// A found chat opens the chat screen; a failed lookup falls back to the support
				// page with the same order.
				if (feedbackchat != null) {
					GotoChat(feedbackchat.getParentItem(),
							feedbackchat.getOrderID(),
							feedbackchat.getOrderCode());
				}
			}

			@Override
			public void onFailure(Object connection,
					BaseNetConnection.ResponseCode mCode) {
				if (feedbackchat != null) {
					GotoOrder(feedbackchat.getOrderID(),
							feedbackchat.getOrderCode());
				}
			}

			@Override
			public void onCanceled(Object connection) {
			}
		};
		StopGoFeedback();
		feedbackchat = new NetConnectionGetFeedbackChat(this, mCallback);
		if (orderModel != null) {
			feedbackchat.setOrderCode(orderModel.getOrderCode());
		}
		feedbackchat.PostData(order, "1", "2");
	}

	private void StopGoFeedback() {
		if (feedbackchat != null) {
			feedbackchat.StopThread();
			feedbackchat = null;
		}
	}

	NetConnectionGetFeedbackChat feedbackchat = null;

	private void GotoChat(FeedbackListItem currentItem, String orderNoString,
			String orderCodeString) {
		Utility.statistics(
				WaitLineActivity.this,
				WaitLineActivity.class.getSimpleName(),
				WaitLineActivity.class.getSimpleName(), "ToFeedBackChat");
		Intent intent = new Intent(WaitLineActivity.this,
				FeedbackChatNewActivity.class);
		intent.putExtra("OrderId", orderNoString);
		intent.putExtra("OrderCode", orderCodeString);
		// The chat id comes from the parent item of the looked-up feedback chat.
		intent.putExtra("ChatId", currentItem.ID + "");
		startActivity(intent);
	}

	public void GotoOrder(String orderNoString, String orderCodeString) {
		Utility.statistics(WaitLineActivity.this,
				WaitLineActivity.class.getSimpleName(),
				DriverServiceActivity.class.getSimpleName(), "ToFeedBackPage");
		Intent intent = new Intent(WaitLineActivity.this,
				DriverServiceActivity.class);
		intent.putExtra("OrderId", orderNoString);
		intent.putExtra("OrderCode", orderCodeString);
		intent.putExtra("ProblemScore", "1");
		intent.putExtra("CityName",
				orderModel == null ? "" : orderModel.getCityName());
		startActivity(intent);
	}

	private void gotoCancelOrder() {
		Intent intent = new Intent(this, ReportOrderActivity.class);
		intent.putExtra("OrderId", order);
		// Opens the report screen for this order with type 14 as the cancel request.
		intent.putExtra("Type", 14);
		startActivity(intent);
	}

	/**
	 * Marks the local model as state -1 and redraws it, which switches the button to feedback mode
	 * without a new request.
	 */
	public void onCancelSuccess() {
		if (orderModel != null) {
			orderModel.setState(-1);
			initViewData(orderModel, 0);
		}
	}

	@Override
	public void onBackPressed() {
		// With no ongoing orders back returns to the main screen, otherwise to the
		// unfinished-order list; in both cases this screen finishes.
		if (app.getBaseUserInfoConfig().getGoingOrderNum() == 0) {
			startActivity(Utility.getMainIntent(WaitLineActivity.this));
			WaitLineActivity.this.finish();
		} else {
			startActivity(Utility.getUnFinishOrderIntent(WaitLineActivity.this));
			WaitLineActivity.this.finish();
		}
		
	}

	/**
	 * Plays the sound for the order's type, send type and state, then redraws with operate 1 so
	 * the fragment is told the submit succeeded.
	 */
	public void showWaitLineDialog(OrderModel orderModel) {
		if (orderModel != null) {
			startPlayerService(orderModel.getOrderType(), orderModel.getSendType(),
					orderModel.getState(), 0);
			initViewData(orderModel, 1);
		}
	}

	public void startPlayerService(int orderType, int sendType,
			int state, int subType) {
		mApplication.getBaseApplicationFunction().PlayAudio(orderType + "", sendType
				+ "", state + "", subType + "");
	}


	WaitLineActivityProcess waitLineActivityProcess;

	public void endWaiting() {
		if (mFragmentWaitLineStart != null) {
			mFragmentWaitLineStart.endWait();
		}
	}

	@FCallback(name = FActivityLifecycleCallbacks.class)
	public void refreshUnReadCount() {
		if (mFragmentWaitLineStart != null) {
			mFragmentWaitLineStart.refreshUnReadCount();
		}
	}

	/**
	 * 距离验证失败，弹出Dialog
	 */
	public void ShowDistanceErrorDialog(String errorMsg, int type) {
		// The dialog needs the order model; without it only an error is logged.
		if (orderModel != null) {
			mDistanceErrorDialog = new DistanceErrorDialog(this);
			mDistanceErrorDialog.InitData(orderModel, errorMsg, type);
			mDistanceErrorDialog.show();
		} else {
			Log.e("Finals", "操作异常,mOrderModel =null");
		}
	}

	// 连接服务器类
	NetConnectionOrderDetail connectionOrderDetail;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the current model under the same key that onCreate reads back.
		if (outState != null) {
			if (orderModel != null) {
				outState.putParcelable("OrderModel", orderModel);
			}
		}
		super.onSaveInstanceState(outState);
	}

}
