/*
 * Receives the common push library's PUSH_BROADCAST. Finals_Type 0 carries a message: its Text is
 * parsed as JSON, and if there is no msginfo key, title and content are taken out. Otherwise, or
 * when parsing fails, the raw text becomes the body, which is shown through the inherited helpers
 * with source 1. Finals_Type 1 carries a registration token. It is logged, and device info is
 * uploaded when the user has a login token and canUploadInfo allows it.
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

import org.json.JSONObject;

public class OtherPushIntentService extends CommonPushBroadcastReceiver {
	public static final String PUSH_BROADCAST = "com.alvirel.push.product";

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		BaseApplication mApp = Utility.getBaseApplication(context);
		String action = intent.getAction();
		if (PUSH_BROADCAST.equals(action)) {
			// A missing extra defaults to 0 and is handled as a message.
			int type = intent.getIntExtra("Finals_Type", 0);
			if (type == 0) {
				PushInfo mPushInfo = new PushInfo();
				String data = intent.getStringExtra("Text");
				String body = "";
				String smallBody = "";
				try {
					JSONObject object = new JSONObject(data);
					// Example: {"title":"T","content":"C"} gives body "C" and smallBody "T". A
					// payload containing msginfo is passed through whole as the body.
					if (!object.has("msginfo")) {
						smallBody = object.optString("title");
						body = object.optString("content");
					} else {
						body = data;
					}
				} catch (Exception e) {
					// Text that is not a JSON object falls back to the raw string as the body.
					body = data;
					e.printStackTrace();
				}
				// smallBody goes in the slot where MyPushIntentService passes the notification
				// title; the last two fields are empty.
				ParsePushInfo(mPushInfo, body, smallBody, "", "");
				UpdateNotification(context, mApp, mPushInfo, 1);
			} else if (type == 1) {
				String id = intent.getStringExtra("Token");
				// The received token is only logged; the upload below does not take it as an
				// argument.
				Log.e("Finals", "解析到的ID " + id);
				if (!TextUtils.isEmpty(mApp.getBaseUserInfoConfig().getToken())
						&& canUploadInfo) {
					new NetConnectionUploadDeviceInfo(context, null).PostData();
				}
			}
		}
	}

}
