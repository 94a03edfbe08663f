/*
 * Opens a WeChat mini program through the WeChat open SDK. The constructor creates the API and
 * registers it for an app id. OpenPage checks that WeChat is installed and sends a launch request,
 * showing a toast on failure. onDestroy detaches the API, after which OpenPage does nothing.
 */
package com.alvirel.common;

import android.content.Context;
import android.text.TextUtils;

import com.milanix.beltanex.lib.util.Utility;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** 通过微信打开小程序(name为小程序原始id,path为页面路径,可为空) */
public class WXFunction {
	private Context mContext;
	private IWXAPI mApi;

	public WXFunction(Context context, String appId) {
		mContext = context;
		mApi = WXAPIFactory.createWXAPI(context, appId);
		mApi.registerApp(appId);
	}

	public void OpenPage(String name, String path) {
		if (mApi == null) {
			return;
		}
		if (!mApi.isWXAppInstalled()) {
			Utility.toastGolbalMsg(mContext, "请先安装微信");
			return;
		}
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = name;
		// An empty path leaves the request on the mini program's default page.
		if (!TextUtils.isEmpty(path)) {
			req.path = path;
		}
		// false from sendReq means the request was not handed over, which the user is told with a
		// toast.
		if (!mApi.sendReq(req)) {
			Utility.toastGolbalMsg(mContext, "打开小程序失败");
		}
	}

	public void onDestroy() {
		if (mApi != null) {
			mApi.detach();
			mApi = null;
		}
	}
}
