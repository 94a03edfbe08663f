/*
 * Tracks phone call state and reports it to one callback. Init starts two sources: a
 * TelephonyManager PhoneStateListener for incoming and active calls, and a broadcast receiver for
 * outgoing calls, which covers both the standard broadcast and an OPPO in-call broadcast.
 * onDestroy stops both. Call state changes are turned into the interface's codes and also update
 * the static isIncall; outgoing calls are reported as CALL_STATE_OUTCALL with an empty number.
 */
package com.milanix.beltanex.lib.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 管控电话监听
 */
public class TelePhoneListener {
	Context context = null;
	/**
	 * Static, so all instances share it. Ringing or off-hook sets it and idle clears it; the
	 * outgoing-call broadcast leaves it as it is.
	 */
	public static boolean isIncall = false;

	public TelePhoneListener(Context context) {
		super();
		this.context = context;
	}

	public void Init() {
		InitPhoneState();
		InitOutcallListener();
	}

	public void onDestroy() {
		ReleasePhoneState();
		ReleaseOutCallListener();
	}

	/**
	 * Codes 0 to 2 equal TelephonyManager's idle, ringing and off-hook values; 3 is added for
	 * outgoing calls.
	 */
	public static interface CallStateChageListener {
		public static final int CALL_STATE_IDLE = 0;// 无呼叫状态
		public static final int CALL_STATE_RINGING = 1;// 来电响铃状态
		public static final int CALL_STATE_OFFHOOK = 2;// 呼出/通话状态
		public static final int CALL_STATE_OUTCALL = 3;// 去电
		void onCallStateChanged(int state, String incomingNumber);
	}

	/**
	 * A single callback. Setting a new one replaces the old, and because it is read when each
	 * event arrives, it can be set before or after Init.
	 */
	CallStateChageListener callstateListener = null;

	public void setStateListener(CallStateChageListener callstateListener) {
		this.callstateListener = callstateListener;
	}

	BroadcastReceiver receiver;

	// 监听去电
	public void InitOutcallListener() {
		// Created only once, so a release followed by another Init registers the same receiver
		// again.
		if (receiver == null) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent != null && context != null) {
						final String action = intent.getAction();
						boolean isCall = false;
						if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
							isCall = true;
						} else if (OPPO_INCALL.equals(action)) {
							boolean incall_screen_forground = intent
									.getBooleanExtra("incall_screen_forground",
											false);
							if (incall_screen_forground)
								isCall = true;
						}
						if (isCall) {
							if (callstateListener != null) {
								callstateListener.onCallStateChanged(
										CallStateChageListener.CALL_STATE_OUTCALL,
										"");
							}
						}
					}
				}
			};
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		filter.addAction(OPPO_INCALL);
		// The system delivers ACTION_NEW_OUTGOING_CALL only to apps that hold the
		// PROCESS_OUTGOING_CALLS permission.
		context.registerReceiver(receiver, filter);
	}

	// 释放外部去电监听
	public void ReleaseOutCallListener() {
		if (receiver != null) {
			try {
				// Unregistering a receiver that is not registered, for example on a second
				// onDestroy, throws; the catch turns that into a log.
				context.unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	PhoneStateListener mPhoneStateListener = null;

	public void InitPhoneState() {
		// Reused in the same way as the receiver, so ReleasePhoneState stops the same listener
		// object that was registered.
		if (mPhoneStateListener == null) {
			mPhoneStateListener = new PhoneStateListener() {
				@Override
				public void onCallStateChanged(int state, String incomingNumber) {
					super.onCallStateChanged(state, incomingNumber);
					HandlerCallStateChanged(state, incomingNumber);
				}
			};
		}
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (manager != null) {
			try {
				manager.listen(mPhoneStateListener,
						PhoneStateListener.LISTEN_CALL_STATE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void HandlerCallStateChanged(int state, String incomingNumber) {
		// A state outside the three cases is reported as idle (0) and leaves isIncall unchanged.
		int myState = 0;
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:// 挂断
			myState = CallStateChageListener.CALL_STATE_IDLE;
			isIncall = false;
			break;
		case TelephonyManager.CALL_STATE_RINGING:// 来电
			myState = CallStateChageListener.CALL_STATE_RINGING;
			isIncall = true;
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:// 接听
			myState = CallStateChageListener.CALL_STATE_OFFHOOK;
			isIncall = true;
			break;

		}
		if (callstateListener != null) {
			callstateListener.onCallStateChanged(myState, incomingNumber);
		}
	}

	// 释放通话监听
	public void ReleasePhoneState() {
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (manager != null) {
			try {
				// A flag of 0 (LISTEN_NONE) stops all updates to this listener.
				manager.listen(mPhoneStateListener, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static String OPPO_INCALL = "com.oppo.incallscreen.state";

}
