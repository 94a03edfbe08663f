/*
 * Shows a queue of login prompts parsed from a JSON array, one dialog at a time, each limited to a
 * stored number of displays. The constructor parses the array into items with a title, content and
 * ShowCount. ShowTips then walks the items from currentIndex, skipping any whose stored count in
 * the user config has reached ShowCount. Clicking the dialog button records one more display for
 * that index and moves to the next item. The stored counts are keyed by position in the array, and
 * they decide what appears on later logins.
 */
package com.alvirel.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.alvirel.dialog.BaseDialog;
import com.alvirel.dialog.CommonDialog;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainVoiceDialogUtils {
	private class LoginPopoverPromptItem {
		public void setTitle(String mTitle) {
			Title = mTitle;
		}

		public String getTitle() {
			return Title;
		}

		public void setContent(String content) {
			Content = content;
		}

		public String getContent() {
			return Content;
		}

		String Title;
		String Content;

		public void setShowCount(int showCount) {
			ShowCount = showCount;
		}

		public int getShowCount() {
			return ShowCount;
		}

		int ShowCount;
	}

	int currentIndex = 0;

	List<LoginPopoverPromptItem> list = new ArrayList<LoginPopoverPromptItem>();

	BaseApplication mApp;
	Activity activity;

	public MainVoiceDialogUtils(Activity activity, String LoginPopoverPromptList) {
		this.activity = activity;
		this.mApp = Utility.getBaseApplication(activity);
		ParseData(LoginPopoverPromptList);
	}

	private void ParseData(String loginPopoverPromptList) {
		JSONArray mLoginPopoverPrompt = null;
		try {
			// A null, empty or malformed string leaves the list empty, and ShowTips then shows
			// nothing.
			if (!TextUtils.isEmpty(loginPopoverPromptList)) {
				mLoginPopoverPrompt = new JSONArray(loginPopoverPromptList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mLoginPopoverPrompt == null) {
			return;
		}
		if (mLoginPopoverPrompt.length() <= 0) {
			return;
		}
		for (int i = 0; i < mLoginPopoverPrompt.length(); i++) {
			JSONObject mObject = mLoginPopoverPrompt.optJSONObject(i);
			LoginPopoverPromptItem mPromptItem = new LoginPopoverPromptItem();
			String Title = mObject.optString("Title");
			mPromptItem.setTitle(Title);
			String Content = mObject.optString("Content");
			mPromptItem.setContent(Content);
			// A missing ShowCount defaults to 0, so any stored count of 0 or more already reaches
			// it and that prompt is skipped.
			int ShowCount = mObject.optInt("ShowCount", 0);
			mPromptItem.setShowCount(ShowCount);

			list.add(mPromptItem);

		}

	}

	int currentClickCount = 0;
	CommonDialog currentDialog;

	public void ShowTips() {
		ShowNext(currentIndex);
	}

	private void ShowNext(int index) {
		if (index < list.size()) {
			LoginPopoverPromptItem mLoginPopoverPromptItem = list.get(index);
			// Held in a field so the click handler can store this count plus one for the same
			// index.
			currentClickCount = mApp.getBaseUserInfoConfig().getLoginPopoverPromptCount(index);
			// 已达到显示次数则跳到下一条
			if (currentClickCount >= mLoginPopoverPromptItem.getShowCount()) {
				currentIndex++;
				// Recurses once per skipped item until it reaches a prompt still under its limit
				// or the end of the list.
				ShowNext(currentIndex);
			} else {
				// The dialog is reused until its button is clicked; the next prompt then gets a new
				// one, since the click dismisses the old. Since it can't be cancelled, only its
				// button advances the queue.
				if (currentDialog == null) {
					currentDialog = new CommonDialog(activity, 1);
					currentDialog.setSureButtonText("确定");
					currentDialog.setCanceledOnTouchOutside(false);
					currentDialog.setCancelable(false);
				}
				currentDialog.setCommonTitle(mLoginPopoverPromptItem.getTitle());
				currentDialog.setCommonContent(mLoginPopoverPromptItem.getContent());
				currentDialog.setOnCommonDialogClickListener(new CommonDialog.onCommonDialogClickListener() {

					@Override
					public void onClick(BaseDialog mDialog, int which) {
						// currentIndex still points at the item being shown, because skipping only
						// happens before a dialog is shown.
						mApp.getBaseUserInfoConfig().setLoginPopoverPromptCount(currentIndex, currentClickCount + 1);
						currentIndex++;
						currentDialog = null;
						ShowNext(currentIndex);
						if (mDialog != null) {
							mDialog.dismiss();
						}
					}
				});
				currentDialog.show();
			}

		}
	}

	public void dismiss() {
		if (currentDialog != null) {
			currentDialog.dismiss();
		}
	}

	public void onDestroy() {
		if (currentDialog != null) {
			currentDialog.dismiss();
			currentDialog = null;
		}
	}

}
