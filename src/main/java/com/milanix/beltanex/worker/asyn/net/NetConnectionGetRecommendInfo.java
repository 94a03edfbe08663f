/*
 * Loads invite-sharing data from the user endpoint: a background image and a list of share targets
 * built into InviteSharePanelItem objects. PostData sends an encrypted request code, and ParseData
 * passes the Body as a string to pareseJson, which clears and refills panelItems and sets
 * backgroundString. The response never fills shareImagePath; it is only a holder that callers set
 * and read themselves.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.worker.model.RecUserBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取推荐
 */
public class NetConnectionGetRecommendInfo extends NetConnectionThread {
	private List<RecUserBean.InviteSharePanelItem> panelItems = new ArrayList<RecUserBean.InviteSharePanelItem>();
	private String backgroundString;
	private String shareImagePath;

	public NetConnectionGetRecommendInfo(Context mContext,
			com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
		super(mContext, true, false, "正在获取分享链接...", mCallback);
	}

	@Override
	public void PostData() {
		super.PostData();
		String param = null;
		try {
			param = QQCrypterAll.encrypt("3047", mApplication
					.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On an encryption failure no request goes out, and the callback, if any, receives the
		// encrypt-error code.
		if (param != null) {
			List<BaseNetConnection.NameValue> params = new ArrayList<>();
			params.add(new BaseNetConnection.NameValue("Data", param));
			super.PostData(mApplication.getBaseSystemConfig()
					.getUserUrl(), 1, params);
		} else if (mCallback != null)
			mCallback
					.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
	}
	
	

	@Override
	protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode)
			throws Exception {
		JSONObject object = mCode.getJsonObject();
		if (!object.isNull("Body")) {
			// Body is read back as text and parsed again in pareseJson, so a Body that is not a
			// JSON object fails there, is caught, and leaves the panel list empty.
			pareseJson(object.optString("Body", ""));
		}
		return super.ParseData(mCode);
	}

	private void pareseJson(String jsonObject) {
		// Clearing first makes each parse replace earlier items rather than add to them; if
		// parsing throws partway, only the items added before the failure remain.
		if (panelItems != null) {
			panelItems.clear();
		}
		try {
			JSONObject mJsonObject = new JSONObject(jsonObject);
			if (!mJsonObject.isNull("RecUser")) {
				JSONObject userObject = mJsonObject.optJSONObject("RecUser");
				// backgroundString is updated only when RecUser is present; otherwise it keeps its
				// value from an earlier parse on the same instance.
				backgroundString = userObject.optString("BackgroundImg");
				JSONArray mArray = userObject.optJSONArray("ShareList");
				if (mArray != null) {
					JSONObject tmpJsonObject = null;
					for (int i = 0; i < mArray.length(); i++) {
						tmpJsonObject = mArray.optJSONObject(i);
						if (tmpJsonObject != null) {
							int ShareType = tmpJsonObject.optInt("ShareType");
							if (ShareType == 7 && 0 == mApplication.getBaseAppConfig().getJIMGid()){// 群id为0时不显示类型为7的分享项
							}else{
							    String IconImg = tmpJsonObject.optString("IconImg");
							    String ShareName = tmpJsonObject.optString("ShareName");
							    String ShareUrl = tmpJsonObject.optString("ShareUrl");
							    String ShareIcon = tmpJsonObject.optString("ShareIcon");
							    String ShareTitle = tmpJsonObject.optString("ShareTitle");
							    String ShareContent = tmpJsonObject.optString("ShareContent");
							    
							    RecUserBean.InviteSharePanelItem mInviteSharePanelItem = new RecUserBean.InviteSharePanelItem();
							    mInviteSharePanelItem.setIconImg(IconImg);
							    mInviteSharePanelItem.setShareType(ShareType);
							    mInviteSharePanelItem.setShareName(ShareName);
							    mInviteSharePanelItem.setShareUrl(ShareUrl);
							    mInviteSharePanelItem.setShareTitle(ShareTitle);
							    mInviteSharePanelItem.setShareContent(ShareContent);
							    // A ShareIcon that does not start with "http", including an empty
							    // one, is not set, so the item keeps whatever icon value it was
							    // created with.
							    if (ShareIcon.startsWith("http")) {
							    	mInviteSharePanelItem.setShareIcon(ShareIcon);
							    }
							    panelItems.add(mInviteSharePanelItem);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<RecUserBean.InviteSharePanelItem> getPanelItems() {
		return panelItems;
	}

	public String getBackgroundString() {
		return backgroundString;
	}

	public String getShareImagePath() {
		return shareImagePath;
	}

	public void setShareImagePath(String shareImagePath) {
		this.shareImagePath = shareImagePath;
	}
}
