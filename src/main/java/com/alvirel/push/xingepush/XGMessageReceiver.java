/*
 * Receives push SDK callbacks and turns each into a broadcast sent only to this app. A successful
 * registration sends its token, and a pass-through message is repacked as a small JSON text.
 * Receivers tell the two apart by the Finals_Type extra.
 */
package com.alvirel.push.xingepush;

import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信鸽推送回调：注册结果和透传消息以 "com.alvirel.push.product" 广播交给应用
 * （Finals_Type 1 带 Token；Finals_Type 0 带 Text，即 {"title","content"}）
 */
public class XGMessageReceiver extends XGPushBaseReceiver {
	public static final String PUSH_BROADCAST = "com.alvirel.push.product";

	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result) {
		// A non-zero code means registration failed, so nothing is broadcast and listeners only
		// see tokens from successful registrations.
		if (errorCode != 0)
			return;
		Intent intent = new Intent(PUSH_BROADCAST);
		intent.putExtra("Finals_Type", 1);
		intent.putExtra("Token", result.getToken());
		SendBroadcast(context, intent);
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		JSONObject text = new JSONObject();
		try {
			text.put("title", message.getTitle());
			text.put("content", message.getContent());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(PUSH_BROADCAST);
		intent.putExtra("Finals_Type", 0);
		intent.putExtra("Text", text.toString());
		SendBroadcast(context, intent);
	}

	private void SendBroadcast(Context context, Intent intent) {
		// Restricting the intent to this app's own package keeps the token and message text from
		// reaching other apps' receivers.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
