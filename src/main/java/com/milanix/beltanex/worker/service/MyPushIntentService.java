/*
 * Receives the push SDK's broadcasts. A notification-received broadcast is parsed into a PushInfo
 * and shown using the inherited helpers, with source 0. A registration broadcast uploads device
 * info when the user has a token and the inherited canUploadInfo flag allows it.
 */
package com.milanix.beltanex.worker.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alvirel.push.impl.CommonPushBroadcastReceiver;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.asyn.net.NetConnectionUploadDeviceInfo;

public class MyPushIntentService extends CommonPushBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The base receiver handles the intent first; the handling below is added on top of it.
		super.onReceive(context, intent);
		BaseApplication mApp = Utility.getBaseApplication(context);
		String actionString = intent.getAction();
		if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(actionString)) {
			String message = intent.getStringExtra("cn.jpush.android.EXTRA");
			String title = intent
					.getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
			String smallTitle = intent
					.getStringExtra("cn.jpush.android.MESSAGE");
			String JpId = intent.getStringExtra("cn.jpush.android.MSG_ID");
			// A notification without its extra payload is logged and otherwise ignored.
			if (TextUtils.isEmpty(message)) {
				Log.e("Finals", "消息不存在");
			} else {
				PushInfo mPushInfo = new PushInfo();
				ParsePushInfo(mPushInfo, message, title, smallTitle, JpId);
				// Passes 0 as the final argument; OtherPushIntentService passes 1 for its own
				// messages.
				UpdateNotification(context, mApp, mPushInfo, 0);
			}
		} else if ("cn.jpush.android.intent.REGISTRATION"
				.equals(actionString)) {
			// Uploads only when a login token exists and the inherited canUploadInfo flag is set.
			if (!TextUtils.isEmpty(mApp.getBaseUserInfoConfig().getToken())
					&& canUploadInfo) {
				new NetConnectionUploadDeviceInfo(context, null).PostData();
			}
		}
	}

}
