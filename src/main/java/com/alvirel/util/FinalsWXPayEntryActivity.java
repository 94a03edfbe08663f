/*
 * Activity that receives WeChat payment results, forwards each one as a local broadcast with the
 * action com.alvirel.pay.plug, and then finishes itself. onCreate and onNewIntent pass the intent
 * to the SDK, which calls onResp, and record the prepay ID from the intent extras. onResp packs
 * errCode, the prepay ID and, for failures, a message into the broadcast.
 */
package com.alvirel.util;

import android.content.Intent;
import android.os.Bundle;

import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.activity.BaseActivity;
import com.tencent.a.a.a.a.g;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;

/**
 * 接收微信支付结果并以本地广播转发
 */
public class FinalsWXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private IWXAPI api;
	String prepayId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
        this.prepayId = getIntent().getStringExtra("_wxapi_payreq_prepayid");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent pointing at the newest intent.
		setIntent(intent);
		api.handleIntent(intent, this);
        this.prepayId = intent.getStringExtra("_wxapi_payreq_prepayid");
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		final String ACTION_PAY_FINISH = "com.alvirel.pay.plug";
		Intent mIntent = new Intent(ACTION_PAY_FINISH);
		mIntent.putExtra("prepayId", prepayId);
		// A success broadcast carries only errCode 0 and the prepay ID, with no Message extra.
		if (resp.errCode == 0) {
            mIntent.putExtra("errCode", 0);
		} else {
			String Message = "";
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Message = "操作已取消！";
				break;
			case BaseResp.ErrCode.ERR_COMM:
				// Communication errors and unmatched codes both put the numeric code in front of
				// the message; for example, a code of -5 matching neither case gives -5:未知错误！
				Message = resp.errCode + ":错误!";
				break;
			default:
				Message = resp.errCode + ":未知错误！";
				break;
			}
			mIntent.putExtra("errCode", resp.errCode);
			mIntent.putExtra("Message", Message);
		}
		Utility.sendLocalBroadcast(this, mIntent);
		finish();
	}

	@Override
	protected void onDestroy() {
		if (api != null) {
			try {
				api.detach();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Cleanup runs before super.onDestroy; a reflection failure is printed and does not stop
		// the destroy sequence.
		CleanWeixinResource();
		super.onDestroy();
	}

	/**
	 * 通过反射清除微信SDK中缓存的静态资源
	 */
	private void CleanWeixinResource() {
		try {
			Field field = g.class.getDeclaredField("V");
			field.setAccessible(true);
			field.set(null, null);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
