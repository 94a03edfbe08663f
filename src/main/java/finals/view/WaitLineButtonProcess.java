/*
 * Performs the actions behind the waiting-line buttons and answers visibility questions about an
 * order. ChangeOrder wraps the order id, operation code and current state in an OperateReq.
 * StartOperateOrder first stops any earlier request, then posts the new one through
 * NetConnectionOperateOrder, whose instance is kept in connectionOperateOrder. The request's
 * callback sends results back to the host context, which gets dialogs only when it is
 * FgbIndentInformationActivity or WaitLineActivity, and onDestroy stops the pending request. The
 * other methods launch activities or test the order's state.
 */
package finals.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.veltavia.worker.activity.FgbIndentInformationActivity;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.push.chat.FinalsChatActivity;
import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.activity.WaitLineActivity;
import com.milanix.beltanex.worker.asyn.net.NetConnectionOperateOrder;
import com.milanix.beltanex.worker.model.OrderModel;
import com.milanix.beltanex.worker.req.OperateReq;

import java.util.HashMap;

public class WaitLineButtonProcess {

	Context context;

	NetConnectionOperateOrder connectionOperateOrder;

	BaseApplication mApp;

	public WaitLineButtonProcess(Context context) {
		this.context = context;

		mApp = Utility.getBaseApplication(context);

	}

	public void ChangeOrder(OrderModel mOrderModel, int type) {
		if (mOrderModel != null) {
			// A null order sends nothing and triggers no callback.
			OperateReq operateReq = new OperateReq(mOrderModel.getOrderID(), type, "", mOrderModel.getState(), 1);
			StartOperateOrder(operateReq, mOrderModel);
		}
	}

	private void StartOperateOrder(OperateReq operateReq, OrderModel orderModel) {
		// Stopping first keeps an earlier request from running alongside the new one. The callback
		// below reads connectionOperateOrder when it fires, so it sees whichever request the field
		// holds at that moment.
		StopOperateOrder();

		NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

			@Override
			public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {

				// Codes are compared as plain numbers. -11 calls the detail activity's operate(),
				// and -3007 calls its again() or else shows a toast. -3007000 shows a
				// distance-error dialog with the request's state on either supported activity, and
				// any other code toasts the server message. Activity methods are called only while
				// the activity is not finishing; for -11 and -3007000, other hosts get no
				// feedback.
				if (mCode.getCode() == -11) {
					if (context instanceof FgbIndentInformationActivity && !((Activity) context).isFinishing()) {
						((FgbIndentInformationActivity) context).operate();
					}
				} else if (mCode.getCode() == -3007) {
					if (context instanceof FgbIndentInformationActivity && !((Activity) context).isFinishing()) {
						((FgbIndentInformationActivity) context).again();
					} else {
						Utility.toastGolbalMsg(context, mCode.getMessage());
					}
				} else if (mCode.getCode() == -3007000) {
					// Null once StopOperateOrder has run, in which case no dialog is shown.
					if (connectionOperateOrder != null) {
						if (context instanceof FgbIndentInformationActivity && !((Activity) context).isFinishing()) {
							((FgbIndentInformationActivity) context).ShowDistanceErrorDialog(mCode.getMessage(),
									connectionOperateOrder.getState());
						} else if (context instanceof WaitLineActivity && !((Activity) context).isFinishing()) {
							((WaitLineActivity) context).ShowDistanceErrorDialog(mCode.getMessage(),
									connectionOperateOrder.getState());
						}
					}
				} else {
					Utility.toastGolbalMsg(context, mCode.getMessage());
				}

			}

			@Override
			public void onCanceled(Object connection) {

			}

			@Override
			public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
				// On success the detail activity receives the rewards and state read from the
				// request, and the waiting-line activity a dialog built from its model. Nothing
				// happens for other hosts or when the field is null.
				if (connectionOperateOrder != null) {
					if (context instanceof FgbIndentInformationActivity && !((Activity) context).isFinishing()) {
						((FgbIndentInformationActivity) context).operateSuccess(
								connectionOperateOrder.getRewards(), connectionOperateOrder.getState());
					} else if (context instanceof WaitLineActivity && !((Activity) context).isFinishing()) {
						((WaitLineActivity) context).showWaitLineDialog(connectionOperateOrder.getModel());
					}
				}
			}
		};

		connectionOperateOrder = new NetConnectionOperateOrder(context, mCallback);
		connectionOperateOrder.PostData(operateReq, orderModel);

	}

	private void StopOperateOrder() {
		if (connectionOperateOrder != null) {
			connectionOperateOrder.StopThread();
			connectionOperateOrder = null;
		}
	}

	// 按钮功能对应的操作码
	public static int getOperaCode(int function) {
		// Maps a button function to an operation code: 0 gives 1, 1 gives 2, 3 gives 9, and every
		// other value, including 2, gives 0.
		int code = 0;
		switch (function) {
		case 0:
			code = 1;
			break;
		case 1:
			code = 2;
			break;
		case 3:
			code = 9;
			break;
		}
		return code;
	}

	/**
	 * 继续接单
	 */
	public void ContinueOrder() {
		// Page 0 is set on the main intent before launch; a failure to start the activity is only
		// printed, so the caller sees no error.
		Intent intent = Utility.getMainIntent(context);
		intent.putExtra("Page", 0);
	    try {
	        context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * 订单评价
	 */
	public void CommitOrder(OrderModel orderModel) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The order id is passed to FWebUtils in this parameter map, along with the title and the
		// code string "4051".
		map.put("OrderId", orderModel.getOrderID());

		Intent intent = FWebUtils.getActionIntent(context, mApp, "订单评价", "4051", map);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * 是否显示聊天入口
	 */
	public boolean isShowChat(OrderModel mOrderModel) {
		boolean result = true;
		// Chat is hidden when the city config turns off user chat for the order's city, when the
		// order source is 3, or in states 10, 11, -1 and 1; every other case shows it.
		if (!mApp.getBaseCityConfig().isShowUserChat(mOrderModel.getCityName()) || mOrderModel.getOrderSource() == 3) {
			result = false;
		}
		if (mOrderModel.getState() == 10 || mOrderModel.getState() == 11
				|| mOrderModel.getState() == -1 || mOrderModel.getState() == 1) {
			result = false;
		}
		return result;
	}

	/**
	 * 是否显示等待排队营销
	 */
	public boolean isShowMarketDialog(OrderModel mOrderModel) {
		// True only for state 10.
		return mOrderModel.getState() == 10 ? true : false;
	}

	/**
	 * 能否隐藏取件码
	 */
	public boolean canHideQRCodeDialog(OrderModel mOrderModel) {
		int state = mOrderModel.getState();
		// Covers states 10, 11, -1 and 1, the same set for which WaitLineButtonItemViewProcess
		// produces the continue-order buttons.
		return state == 10 || state == 11 || state == -1
				|| state == 1 ? true : false;
	}

	/**
	 * 能否打开导航
	 */
	public boolean canShowNav(OrderModel mOrderModel) {
		int state = mOrderModel.getState();
		// Covers states 0, 2, 3, 4, 41 and 42, the states that WaitLineButtonItemViewProcess maps
		// to the depart and arrive buttons.
		return state == 0 || state == 2
				|| state == 3 || state == 4 || state == 41
				|| state == 42 ? true : false;
	}

	/**
	 * 聊天
	 */
	public void goChat(OrderModel mOrderModel) {

		// Records a statistics event before opening the chat; isNoCallMe is computed from the
		// order's call-me flag and phone numbers and passed on with the user's mobile.
		Utility.statistics(context, WaitLineActivity.class.getSimpleName(), FinalsChatActivity.class.getSimpleName(),
				"ToUserSingleChat");

		boolean isNoCallMe = Utility.isNoCallMe(mOrderModel.getCallMeWithTake(), mOrderModel.getPubPhone(),
				mOrderModel.getPubUserMobile());

		Utility.StartSingleChat(context, mApp, "下单人", mOrderModel.getUserJImId(), "用户", "",
				mOrderModel.getOrderSource(), isNoCallMe, mOrderModel.getPubUserMobile());
	}

	public void onDestroy() {
		// Stops and drops any pending order operation request.
		StopOperateOrder();

	}

}
