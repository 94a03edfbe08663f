/*
 * Connects PushBaseUtil to JPush. Lifecycle, stop and query calls pass straight to JPushInterface.
 * Registration runs on a JPushThread kept in pushThread: RegisterPush stops any earlier thread
 * before starting a new one. On success the callback clears pushThread, and isRegistSuccess reads
 * a null field as success.
 */
package com.alvirel.push.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.push.PushBaseUtil;
import com.alvirel.push.PushThread;

import java.util.Set;

public class JPushUtil extends PushBaseUtil {
	/**
	 * Null both after a successful registration and after StopRegistPush, so a null value alone
	 * does not show which of the two happened.
	 */
	protected PushThread pushThread;

	public JPushUtil(Context context) {
		super(context);
	}

	@Override
	public void Init() {
		JPushInterface.setDebugMode(true);
		JPushInterface.init(mContext);
	}

	@Override
	public void CleanTags() {
		// An empty alias is sent to clear the alias, and the result is ignored.
		JPushInterface.setAlias(mContext, "", new TagAliasCallback() {
			@Override
			public void gotResult(int responseCode, String alias, Set<String> tags) {
			}
		});
	}

	@Override
	public void StopPush() {
		JPushInterface.stopPush(mContext);
	}

	@Override
	public String getRegistrationId() {
		String RegistrationId = "";
		try {
			RegistrationId = JPushInterface.getRegistrationID(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// JPushInterface.getRegistrationID may throw or return an empty value; this check turns a
		// null or empty result into "", so callers never get null.
		if (TextUtils.isEmpty(RegistrationId)) {
			RegistrationId = "";
		}
		return RegistrationId;
	}

	@Override
	public void onPause(Activity activity) {
		JPushInterface.onPause(activity);
	}

	@Override
	public void onResume(Activity activity) {
		JPushInterface.onResume(activity);
	}

	@Override
	public void onKillProcess(Context context) {
		JPushInterface.onKillProcess(context);
	}

	@Override
	public void RegisterPush() {
		if (pushThread != null) {
			pushThread.StopThread();
		}
		pushThread = new JPushThread(mApp);
		NetConnectionThread.FRequestCallBack mFRequestCallBack = new NetConnectionThread.FRequestCallBack() {

			@Override
			public void onSuccess(Object object, BaseNetConnection.ResponseCode mCode) {
				// Checking identity means a success from a thread that was already replaced does
				// not clear the newer thread.
				if (object == pushThread) {
					pushThread = null;
				}
			}

			@Override
			public void onFailure(Object object, BaseNetConnection.ResponseCode mCode) {
			}

			@Override
			public void onCanceled(Object object) {
			}
		};
		pushThread.setFRequestCallBack(mFRequestCallBack);
		pushThread.start();
	}

	@Override
	public void StopRegistPush() {
		if (pushThread != null) {
			pushThread.StopThread();
			pushThread = null;
		}
	}

	@Override
	public boolean isRegistSuccess() {
		if (pushThread == null) {
			// With no thread this reports true; with a thread it reports the opposite of isStart.
			return true;
		} else if (pushThread.isStart) {
			return false;
		}
		return true;
	}

	@Override
	public void setRegistSuccess() {
		if (pushThread != null) {
			// Clearing isStart also makes the running JPushThread ignore any later registration
			// result.
			pushThread.isStart = false;
		}
	}

	@Override
	public boolean getConnectionState() {
		boolean state = false;
		try {
			// If the call throws, the connection is reported as down.
			state = JPushInterface.getConnectionState(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return state;
	}
}
