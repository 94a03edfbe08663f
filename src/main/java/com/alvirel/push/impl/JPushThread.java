/*
 * Registers this device with JPush using the given alias and a one-element tag set holding the
 * city from mApp's location bean, then reports the outcome as connection broadcasts to the app's
 * own package. The registration callback counts down and drops the latch it shares with
 * PushThread. While isStart is still set, it acts on the result: code 0 hides the error, clears
 * isStart and reports response code 1 to fRequestCallBack; any other code broadcasts an error, and
 * code 6005 also asks for a new location.
 */
package com.alvirel.push.impl;

import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.push.PushThread;
import com.milanix.beltanex.worker.BaseApplication;

import java.util.HashSet;
import java.util.Set;

public class JPushThread extends PushThread {

	public JPushThread(BaseApplication mApp) {
		super(mApp);
	}

	@Override
	protected void setAliasAndTags(String aliasString, String cityString) {
		// The set always has exactly one tag, so each registration replaces the tags with only the
		// current city.
		final Set<String> tagSet = new HashSet<String>();
		tagSet.add(mApp.getLocationBean().getCity());

		TagAliasCallback mAliasCallback = new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				String regiString = "";
				try {
					regiString = JPushInterface
							.getRegistrationID(mApp);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.e("Finals", "极光ID：" + regiString);
				// The latch is counted down once and then set to null, so a repeated callback
				// cannot count it down again.
				if (mCountDownLatch != null)
					mCountDownLatch.countDown();
				mCountDownLatch = null;
				// Once isStart is false, later results are ignored and no further broadcasts are
				// sent.
				if (isStart) {
					if (code == 0) {
						HideErrorMessage();
						isStart = false;// 注册成功后停止继续注册
						if (fRequestCallBack != null) {
							BaseNetConnection.ResponseCode code2 = new BaseNetConnection.ResponseCode(
									1, "注册完毕");
							fRequestCallBack.onSuccess(JPushThread.this, code2);
						}
					} else {
						ShowErrorMessage(code);
						if (code == 6005) {
							RequestLocation();
						}
					}
				}
			}
		};
		JPushInterface.setAliasAndTags(mApp, aliasString, tagSet,
				mAliasCallback);
	}

	@Override
	protected void ShowErrorMessage(int errorCode) {
		// The default text carries the numeric code; 0 and -1 replace it with fixed texts.
		String tips = "连接推送服务器失败(" + errorCode + ")，请在列表中抢单";
		if (errorCode == 0) {
			tips = "重新连接推送服务器";
		} else if (errorCode == -1) {
			tips = "开始连接推送服务器";
		}
		Intent intent = new Intent();
		intent.setAction("cn.jpush.android.intent.CONNECTION");
		intent.addCategory(mApp.getPackageName());
		// CONNECTION_CHANGE is false here and true in HideErrorMessage, so a receiver can tell
		// show from hide by that flag alone.
		intent.putExtra("cn.jpush.android.CONNECTION_CHANGE", false);
		intent.putExtra("cn.jpush.android.MESSAGE", tips);
		mApp.sendBroadcast(intent);
	}

	@Override
	protected void HideErrorMessage() {
		Intent intent = new Intent();
		intent.setAction("cn.jpush.android.intent.CONNECTION");
		intent.addCategory(mApp.getPackageName());
		intent.putExtra("cn.jpush.android.CONNECTION_CHANGE", true);
		mApp.sendBroadcast(intent);
	}

}
