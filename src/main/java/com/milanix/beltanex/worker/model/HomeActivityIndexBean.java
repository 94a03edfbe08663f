/*
 * Holds the start-page image, link and share flag, and provides a static step that copies those
 * three values from a JSON object into the stored user configuration as a JSON string.
 */
package com.milanix.beltanex.worker.model;

import com.milanix.beltanex.worker.BaseApplication;

import org.json.JSONObject;

public class HomeActivityIndexBean {
	String StartupPageImg = "";
	String StartupPageUrl = "";
	// 是否显示分享
	int StartupPageShowShare = 0;

	/**
	 * StartupPageShowShare is not a parameter and stays 0 here.
	 */
	public HomeActivityIndexBean(String startupPageImg, String startupPageUrl) {
		StartupPageImg = startupPageImg;
		StartupPageUrl = startupPageUrl;
	}

	public String getStartupPageImg() {
		return StartupPageImg;
	}

	public void setStartupPageImg(String startupPageImg) {
		StartupPageImg = startupPageImg;
	}

	public String getStartupPageUrl() {
		return StartupPageUrl;
	}

	public void setStartupPageUrl(String startupPageUrl) {
		StartupPageUrl = startupPageUrl;
	}

	public int getStartupPageShowShare() {
		return StartupPageShowShare;
	}

	public void setStartupPageShowShare(int startupPageShowShare) {
		StartupPageShowShare = startupPageShowShare;
	}

	/**
	 * Builds a new object holding only the three known keys, with "" or 0 for any that are
	 * missing, so extra keys in the input are dropped before the string is saved; no bean instance
	 * is touched. Any exception, including one from a null jsonObject or app, is caught and only
	 * printed, and then nothing is stored.
	 */
	public static void UpdateActivityBean(BaseApplication app, JSONObject jsonObject) {
		try {
			final String StartupPageImg = jsonObject.optString("StartupPageImg", "");
			final String StartupPageUrl = jsonObject.optString("StartupPageUrl", "");
			final int StartupPageShowShare = jsonObject.optInt("StartupPageShowShare", 0);

			JSONObject pageJsonObject = new JSONObject();
			pageJsonObject.put("StartupPageImg", StartupPageImg);
			pageJsonObject.put("StartupPageUrl", StartupPageUrl);
			pageJsonObject.put("StartupPageShowShare", StartupPageShowShare);
			app.getBaseUserInfoConfig().setActivityIndexBean(pageJsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
