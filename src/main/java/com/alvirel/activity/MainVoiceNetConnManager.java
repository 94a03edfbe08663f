/*
 * Runs the main voice screen's network requests for ads, work-state changes, the user's own
 * profile and a feedback ID, and reports each result back to MainVoiceActivity. Each request type
 * keeps one connection in its own field. GetAd, getUserInfo and GetFeedbackID stop any running
 * request of their kind before starting a new one. ChangeWorkState instead ignores a call while
 * its request is still pending. Failures show the server's message as a toast, and onDestroy stops
 * all four connections.
 */
package com.alvirel.activity;

import com.alvirel.anno.FCallback;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.asyn.net.NetConnectionChangeWorkState;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetAd;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetFeedbackID;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetMySelfInfo;
import com.milanix.beltanex.worker.bordcase.PushOrderBroadcastReceiver;
import com.milanix.beltanex.worker.req.StartWorkStateReq;

class MainVoiceNetConnManager {
	private MainVoiceActivity mainActivity;
	private BaseApplication mApplication;

	/**
	 * 获取广告接口类
	 */
	private NetConnectionGetAd netConnectionGetAd = null;
	/**
	 * 改变配送员工作状态接口类
	 */
	private NetConnectionChangeWorkState netConnectionChangeWorkState = null;
	private NetConnectionGetMySelfInfo connectionGetMySelfInfo = null;
	private NetConnectionGetFeedbackID netConnectionGetFeedbackID = null;

	MainVoiceNetConnManager(MainVoiceActivity mainActivity) {
		this.mainActivity = mainActivity;
		mApplication = Utility.getBaseApplication(mainActivity);
	}

	/**
	 * isFrom is posted with the request and read back through isFromUser when the result is
	 * delivered.
	 */
	@FCallback(name = PushOrderBroadcastReceiver.class)
	void GetAd(boolean isFrom) {
		StopGetAdConnection();
		NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {
			@Override
			public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
				// Reads the result from the field, not from connection, so it uses whichever
				// request is stored when the callback runs.
				if (netConnectionGetAd != null) {
					mainActivity.GetAdSuccess(netConnectionGetAd.getAdListItemInfo(), netConnectionGetAd.isFromUser());
				}
				netConnectionGetAd = null;
			}

			@Override
			public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
				Utility.toastGolbalMsg(mainActivity, mCode.getMessage());
				netConnectionGetAd = null;
			}

			@Override
			public void onCanceled(Object connection) {
				// A request stopped by a newer GetAd reports here after the newer one is stored.
				if (connection == netConnectionGetAd) {
					// Only the request still held is cleared, so a cancel from the stopped request
					// cannot drop the reference to its replacement.
					netConnectionGetAd = null;
				}
			}
		};
		netConnectionGetAd = new NetConnectionGetAd(mainActivity, mCallback);
		netConnectionGetAd.PostData(isFrom);
	}

	private void StopGetAdConnection() {
		if (netConnectionGetAd != null) {
			netConnectionGetAd.StopThread();
			netConnectionGetAd = null;
		}
	}

	void ChangeWorkState(StartWorkStateReq startWorkStateReq) {
		// A call made while a state change is still pending is dropped rather than queued, so the
		// first request is the one sent.
		if (netConnectionChangeWorkState == null) {
			NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

				@Override
				public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
					// The state passed on is the one read from the response, not the one in
					// startWorkStateReq.
					if (connection instanceof NetConnectionChangeWorkState) {
						NetConnectionChangeWorkState changeWorkState = (NetConnectionChangeWorkState) connection;
						int state = changeWorkState.getWorkState();
						mainActivity.ChangeWorkStateSuccess(state);
					}
					netConnectionChangeWorkState = null;
				}

				@Override
				public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
					Utility.toastGolbalMsg(mainActivity, mCode.getMessage());
					netConnectionChangeWorkState = null;
				}

				@Override
				public void onCanceled(Object connection) {
					netConnectionChangeWorkState = null;
				}
			};
			netConnectionChangeWorkState = new NetConnectionChangeWorkState(mainActivity, mCallback);
			netConnectionChangeWorkState.PostData(startWorkStateReq);
		}
	}

	private void StopChangeWorkState() {
		if (netConnectionChangeWorkState != null) {
			netConnectionChangeWorkState.StopThread();
			netConnectionChangeWorkState = null;
		}
	}

	void getUserInfo() {
		StopGetSelfInfo();
		connectionGetMySelfInfo = new NetConnectionGetMySelfInfo(mainActivity, new NetConnectionThread.FRequestCallBack() {

			@Override
			public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
				mainActivity.getUserInfoSuccess();
				connectionGetMySelfInfo = null;
			}

			@Override
			public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
				Utility.toastGolbalMsg(mainActivity, mCode.getMessage());
				mainActivity.getUserInfoFail();
				connectionGetMySelfInfo = null;
			}

			@Override
			public void onCanceled(Object connection) {
				connectionGetMySelfInfo = null;
			}
		});
		// Always posts 0 and two empty strings, whatever the caller's state.
		connectionGetMySelfInfo.PostData(0, "", "");
	}

	private void StopGetSelfInfo() {
		if (connectionGetMySelfInfo != null) {
			connectionGetMySelfInfo.StopThread();
			connectionGetMySelfInfo = null;
		}
	}

	void GetFeedbackID() {
		StopGetFeedbackID();
		NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {
			@Override
			public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
				// Unlike the other callbacks, this one leaves the field set afterwards. The
				// connection stays stored until the next GetFeedbackID or onDestroy stops it.
				if (netConnectionGetFeedbackID != null) {
					mainActivity.onFeedbackCallback(netConnectionGetFeedbackID.getFeedBackID());
				}
			}

			@Override
			public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
				Utility.toastGolbalMsg(mainActivity, mCode.getMessage());
			}

			@Override
			public void onCanceled(Object connection) {

			}
		};
		netConnectionGetFeedbackID = new NetConnectionGetFeedbackID(mainActivity, mCallback);
		netConnectionGetFeedbackID.PostData();
	}

	private void StopGetFeedbackID() {
		if (netConnectionGetFeedbackID != null) {
			netConnectionGetFeedbackID.StopThread();
			netConnectionGetFeedbackID = null;
		}
	}

	/**
	 * Each Stop method also clears its field. As a result, any success that still arrives for
	 * GetAd or GetFeedbackID is skipped by their null checks.
	 */
	public void onDestroy() {
		StopGetAdConnection();
		StopChangeWorkState();
		StopGetSelfInfo();
		StopGetFeedbackID();
	}
}
