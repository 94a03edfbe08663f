/*
 * Asks whether to reach a phone number from an OrderModel by ordinary call or by network call,
 * then dials it. The constructor stores which party's number to use (Type, one of the four
 * constants) and the model. InitView then fills an optional title and text from the application's
 * network-phone note. Each button runs CallPhone with subType 0 for the plain number or 1 for the
 * network number, then dismisses. A missing network number is fetched by GetNetPhone and checked
 * again before dialing.
 */
package com.alvirel.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetNetPhoneNumber;
import com.milanix.beltanex.worker.model.OrderModel;

/**
 * 拨打电话选择框
 */
public class ShowChoseCallDialog extends BaseDialog implements View.OnClickListener {

	Context context;

	public ShowChoseCallDialog(Context context, int Type, OrderModel model) {
		super(context);
		this.context = context;
		this.Type = Type;
		this.model = model;

		setContentView(R.layout.dialog_show_chose_call);
		InitView();
	}

	TextView titleTextView, contentTextView;
	View normalCall, netCall;
	int Type;
	OrderModel model;

	private void InitView() {
		Window mWindow = getWindow();
		mWindow.setGravity(Gravity.BOTTOM);
		ViewGroup.LayoutParams mLayoutParams = mWindow.getAttributes();
		if (mLayoutParams != null) {
			mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		titleTextView = (TextView) findViewById(R.id.title);
		contentTextView = (TextView) findViewById(com.alvirel.chat.R.id.content);
		normalCall = findViewById(R.id.normal_call);
		normalCall.setOnClickListener(this);
		netCall = findViewById(R.id.net_call);
		netCall.setOnClickListener(this);

		// If the application object cannot be obtained, the exception is only printed and the tips
		// stay empty, which hides both text views.
		BaseApplication mApplication = null;
		try {
			mApplication = Utility.getBaseApplication(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tips = "";
		if (mApplication != null) {
			tips = mApplication.getBaseUserInfoConfig().getNetworkPhoneNote();
		}
		if (!TextUtils.isEmpty(tips)) {
			// 将提示语拆分成标题和内容，以($)为分界线，前面是标题，后面是内容
			try {
				// Example: "Notice($)Calls are relayed" gives index 6, title "Notice" and content
				// from index 9, "Calls are relayed". Without the marker, indexOf returns -1,
				// substring(0, -1) throws, and the catch hides both texts.
				int index = tips.indexOf("($)");
				String tip1 = tips.substring(0, index);
				String tip2 = tips.substring(index + 3);
				UpdateContentAndTitle(tip1, tip2);
			} catch (Exception ex) {
				UpdateContentAndTitle("", "");
			}
		} else {
			UpdateContentAndTitle("", "");
		}
	}

	/**
	 * Each part is hidden when null or empty and shown with its text otherwise. The null checks
	 * cover a layout that lacks either view.
	 */
	private void UpdateContentAndTitle(String tip1, String tip2) {
		if (titleTextView != null) {
			if (TextUtils.isEmpty(tip1)) {
				titleTextView.setVisibility(View.GONE);
			} else {
				titleTextView.setVisibility(View.VISIBLE);
				titleTextView.setText(tip1);
			}
		}
		if (contentTextView != null) {
			if (TextUtils.isEmpty(tip2)) {
				contentTextView.setVisibility(View.GONE);
			} else {
				contentTextView.setVisibility(View.VISIBLE);
				contentTextView.setText(tip2);
			}
		}
	}

	public void setType(int type) {
		this.Type = type;
	}

	/**
	 * 发布者电话
	 */
	public static final int PubUserMobile = 1;
	/**
	 * 接单人电话
	 */
	public static final int PubPhone = 2;
	/**
	 * 收件人电话
	 */
	public static final int ReceiverPhone = 3;
	/**
	 * 接单站点电话
	 */
	public static final int StationPhone = 4;

	@Override
	public void onClick(View view) {
		if (view.equals(normalCall)) {
			CallPhone(Type, model, 0);
		} else if (view.equals(netCall)) {
			CallPhone(Type, model, 1);
		}
		// The dialog closes right away even while a network-number lookup is running; that
		// lookup's reply is handled after dismissal.
		dismiss();
	}

	NetConnectionGetNetPhoneNumber netPhoneNumber;

	/**
	 * 检查电话号码 如果为空的话启动后台请求为网络分机号
	 * 
	 * @param Type
	 * @param model
	 */
	private void CallPhone(int Type, OrderModel model, int SubType) {
		// Only a missing network number triggers a server lookup; a missing ordinary number just
		// shows a "phone number is empty" toast.
		if (IsPhoneEmpty(model, Type, SubType)) {
			if (SubType == 1) {
				GetNetPhone(model, Type);
			} else {
				Utility.toastGolbalMsg(context, "电话号码为空");
			}
		} else {
			OpenCall(context, Type, model, SubType);
		}
	}

	private void onNetCallPhoneCallback(int Type, OrderModel model,
			int SubType, String message) {
		// Runs after the lookup succeeds and checks the network number on the model held by the
		// request. If it is still empty, the server message is shown, or "pairing failed, please
		// retry" when there is none.
		if (IsPhoneEmpty(model, Type, SubType)) {
			if (TextUtils.isEmpty(message)) {
				message = "配对失败，请重试";
			}
			Utility.toastGolbalMsg(context, message);
		} else {
			OpenCall(context, Type, model, SubType);
		}
	}

	/**
	 * 根据类型拨打电话
	 * 
	 * @param Type
	 * @param model
	 * @param subType
	 */
	public static void OpenCall(Context context, int Type, OrderModel model,
			int subType) {
		// subType 0 dials the chosen party's plain number, and any other value dials its network
		// number. A Type outside 1 to 4 dials nothing.
		switch (Type) {
		// 发布者电话
		case PubUserMobile:
			if (subType == 0) {
				Utility.CallPhone(context, model.getPubUserMobile());
			} else {
				Utility.CallPhone(context, model.getPubUserNetMobile());
			}
			break;
		case PubPhone:
			if (subType == 0) {
				Utility.CallPhone(context, model.getPubPhone());
			} else {
				Utility.CallPhone(context, model.getPubNetPhone());
			}
			break;
		case ReceiverPhone:// 收件人电话
			if (subType == 0) {
				Utility.CallPhone(context, model.getEnPhone());
			} else {
				Utility.CallPhone(context, model.getEnNetPhone());
			}
			break;
		case StationPhone:// 接单站点电话
			if (subType == 0) {
				Utility.CallPhone(context, model.getTransportStationPhone());
			} else {
				Utility.CallPhone(context,
						model.getTransportStationNetPhone());
			}
			break;
		}
	}

	/**
	 * 根据类型和是否为网络电话判断电话是否为空
	 * 
	 * @param Type
	 * @param model
	 * @param subType
	 * @return true:为空 false：不为空
	 */
	public static boolean IsPhoneEmpty(OrderModel model, int Type, int subType) {
		// Starts as true, so an unknown Type counts as empty. It turns false only when the getter
		// matching Type and subType returns non-empty text; for example, Type 3 with subType 1
		// checks getEnNetPhone.
		boolean result = true;
		switch (Type) {
		case PubUserMobile:
			if (subType == 0) {
				if (!TextUtils.isEmpty(model.getPubUserMobile())) {
					result = false;
				}
			} else {
				if (!TextUtils.isEmpty(model.getPubUserNetMobile())) {
					result = false;
				}
			}
			break;
		case PubPhone:
			if (subType == 0) {
				if (!TextUtils.isEmpty(model.getPubPhone())) {
					result = false;
				}
			} else {
				if (!TextUtils.isEmpty(model.getPubNetPhone())) {
					result = false;
				}
			}
			break;
		case ReceiverPhone:// 收件人电话
			if (subType == 0) {
				if (!TextUtils.isEmpty(model.getEnPhone())) {
					result = false;
				}
			} else {
				if (!TextUtils.isEmpty(model.getEnNetPhone())) {
					result = false;
				}
			}
			break;
		case StationPhone:// 接单站点电话
			if (subType == 0) {
				if (!TextUtils.isEmpty(model.getTransportStationPhone())) {
					result = false;
				}
			} else {
				if (!TextUtils.isEmpty(model
						.getTransportStationNetPhone())) {
					result = false;
				}
			}
			break;
		}
		return result;
	}

	private void GetNetPhone(OrderModel model, int Type) {
		// Any earlier lookup is stopped first. On success, Type and model are read back from
		// netPhoneNumber rather than taken from this method's arguments.
		StopGetNetPhone();
		NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

			@Override
			public void onFailure(Object mBaseNetConnection,
					BaseNetConnection.ResponseCode mCode) {
				Utility.toastGolbalMsg(context, mCode.getMessage());
			}

			@Override
			public void onSuccess(Object mBaseNetConnection, BaseNetConnection.ResponseCode mCode) {
				onNetCallPhoneCallback(netPhoneNumber.getType(),
						netPhoneNumber.getOrderModel(), 1, mCode.getMessage());
			}

			@Override
			public void onCanceled(Object mBaseNetConnection) {

			}
		};
		netPhoneNumber = new NetConnectionGetNetPhoneNumber(context, mCallback);
		netPhoneNumber.PostData(model, Type);
	}

	private void StopGetNetPhone() {
		if (netPhoneNumber != null) {
			netPhoneNumber.StopThread();
			netPhoneNumber = null;
		}
	}

	/**
	 * The dialog never calls this itself; its owner has to call it so that a pending number lookup
	 * is stopped.
	 */
	public void onDestroy() {
		StopGetNetPhone();
	}
}
