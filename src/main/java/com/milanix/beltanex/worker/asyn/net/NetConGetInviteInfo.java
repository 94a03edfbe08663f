/*
 * Fetches the invite-sharing configuration and turns the branch chosen by Select into share panel
 * items plus background and rule-page values. PostData records Select, encrypts a fixed request
 * string with the configured key, and posts it to the user URL; if encryption fails, it reports an
 * encryption error. ParseData hands the Body text to pareseJson, which clears earlier panel items
 * before refilling them, so each response replaces the list. Select must be set by PostData before
 * the response is parsed, because it decides which branch is read.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.dialog.InviteSharePanel;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.lib.util.FormatUtile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能:获取邀请分享配置
 *
 */
public class NetConGetInviteInfo extends NetConnectionThread {
	private List<InviteSharePanel.InviteSharePanelItem> panelItems=new ArrayList<InviteSharePanel.InviteSharePanelItem>();
	private String backgroundString;
	private String backgroundColor;
	private String InvitationRulePageUrl;
	/**
	 * 1 reads the RecDriver branch and 0 the RecUser branch; any other value reads neither and
	 * leaves the items empty.
	 */
	int Select=1;

	public NetConGetInviteInfo(Context mContext, com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
		super(mContext, true, true, "正在获取，请稍候...", mCallback);
	}

	public void PostData(int Select) {
		this.Select=Select;
		String param = null;
		try {
			param = QQCrypterAll.encrypt("3057",
					mApplication.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			param = null;
			e.printStackTrace();
		}
		if(param!=null){
			List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
			params.add(new BaseNetConnection.NameValue("Data", param ));
			super.PostData(mApplication.getBaseSystemConfig().getUserUrl(),1,
					params);			
		}else{
			if(mCallback!=null){
				mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
			}
		}
	}
	@Override
	protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
		JSONObject object = mCode.getJsonObject();
		// The Body is passed on as text and parsed again into a JSONObject in pareseJson.
		if(!object.isNull("Body")){
			pareseJson(object.optString("Body",""));
		}
		return super.ParseData(mCode);
	}
	private void pareseJson(String jsonObject) {
		if(panelItems!=null){
			panelItems.clear();
		}
		JSONObject userObject = null;
		try {
			JSONObject mJsonObject = new JSONObject(jsonObject);
			if(Select==1){
				if(mJsonObject.has("RecDriver")){
					userObject = mJsonObject.optJSONObject("RecDriver");
				}
			}else if(Select==0){
				if(mJsonObject.has("RecUser")){
					userObject = mJsonObject.optJSONObject("RecUser");
				}
			}
			// When the chosen branch is missing, the background, color and rule URL keep their
			// values from any earlier response, while the items stay cleared.
			if(userObject!=null){
				backgroundString=userObject.optString("BackgroundImg");
				backgroundColor=userObject.optString("BackgroundColor");
				InvitationRulePageUrl=userObject.optString("InvitationRulePageUrl");
				JSONArray mArray=userObject.optJSONArray("ShareList");
				if(mArray!=null){
					for(int i=0;i<mArray.length();i++){
						JSONObject  tmpJsonObject= mArray.optJSONObject(i);
						if(tmpJsonObject==null)
							continue;
						int ShareType=tmpJsonObject.optInt("ShareType");
						String IconImg=tmpJsonObject.optString("IconImg");
						String ShareName=tmpJsonObject.optString("ShareName");
						String ShareUrl=tmpJsonObject.optString("ShareUrl");
						String ShareIcon=tmpJsonObject.optString("ShareIcon");
						// The URL first goes through the app's web-URL formatting, then every
						// {$pcode} placeholder is replaced with the user's code from the config.
						ShareUrl = FormatUtile.replaceWebUr(ShareUrl, mApplication);
						ShareUrl = ShareUrl.replace("{$pcode}", mApplication.getBaseUserInfoConfig().getPCode());
						String ShareTitle=tmpJsonObject.optString("ShareTitle");
						String ShareContent=tmpJsonObject.optString("ShareContent");
						InviteSharePanel.InviteSharePanelItem mInviteSharePanelItem=new InviteSharePanel.InviteSharePanelItem();
						mInviteSharePanelItem.setIconImg(IconImg);
						mInviteSharePanelItem.setShareType(ShareType);
						mInviteSharePanelItem.setShareName(ShareName);
						mInviteSharePanelItem.setShareUrl(ShareUrl);
						mInviteSharePanelItem.setShareTitle(ShareTitle);
						mInviteSharePanelItem.setShareContent(ShareContent);
						// Only an icon whose text starts with http is set; otherwise the item's
						// share icon is left unset.
						if(ShareIcon.startsWith("http")){
							mInviteSharePanelItem.setShareIcon(ShareIcon);
						}
						panelItems.add(mInviteSharePanelItem);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A parse failure is rethrown unchecked, so it leaves ParseData, and items added
			// before the failure remain in the list.
			throw new RuntimeException(e);
		}
	}
	/**
	 * Returns the live list, which the next parse clears.
	 */
	public List<InviteSharePanel.InviteSharePanelItem> getPanelItems() {
		return panelItems;
	}
	public String getBackgroundString() {
		return backgroundString;
	}
	public String getBackgroundColor() {
		return backgroundColor;
	}
	public String getInvitationRulePageUrl() {
		return InvitationRulePageUrl;
	}
}
