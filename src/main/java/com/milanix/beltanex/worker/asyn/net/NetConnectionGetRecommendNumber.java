/*
 * Requests invite-reward figures from the user endpoint and keeps the parsed reply for the
 * getters. PostData records the reward type, encrypts a comma-separated request and posts it as
 * the single "Data" parameter, or sends the callback an encryption error. When the reply arrives,
 * ParseData hands its Body to ParseJSON, which fills the string fields and builds the invite list
 * from record or award entries, depending on the type PostData recorded. PostData must therefore
 * run before a reply is parsed, and the getters hold values only after that.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.worker.view.InviteListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetConnectionGetRecommendNumber extends NetConnectionThread {

	String RecomUserCount;
	String RecomDriverCount;

	String RecomUserInCome;
	String RecomDriverInCome;

	String RecomUserIncomePage;
	String RecomUserPage;
	String RecomDriverPage;
	String RecomDriverIncomePage;

	String Summary;
	String RecordDesc;
	int rewardType;
	/**
	 * Each parse appends either record beans or award beans, in reply order, chosen by rewardType.
	 */
	List<InviteListView.InviteBean> mInviteBeanList = new ArrayList<>();

	public NetConnectionGetRecommendNumber(Context mContext,
			com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
		super(mContext, false, false, "", mCallback);
	}

	public void PostData(int Type, int Select) {
		// Stored first so that ParseJSON, which runs when the reply arrives, knows which array to
		// read.
		rewardType = Type;
		super.PostData();
		String param = null;
		try {
			// The payload is the request code, type and selection joined by commas: Type 1 and
			// Select 2 give "3040,1,2" before encryption. Any exception leaves param null.
			param = QQCrypterAll.encrypt("3040," + Type + "," + Select, mApplication.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (param != null) {
			List<BaseNetConnection.NameValue> params = new ArrayList<>();
			params.add(new BaseNetConnection.NameValue("Data", param));
			super.PostData(mApplication.getBaseSystemConfig().getUserUrl(), 1, params);
		} else {
			// Encryption failed, so nothing is sent and the callback, if present, receives the
			// encryption error instead.
			if (mCallback != null) {
				mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
			}
		}
	}

	@Override
	protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
		JSONObject jo = mCode.getJsonObject();
		// A missing or JSON-null Body skips parsing and leaves the fields as they were, but the
		// base class still processes the code.
		if (jo != null && !jo.isNull("Body")) {
			JSONObject bodyJsonObject = jo.optJSONObject("Body");
			ParseJSON(bodyJsonObject);
		}
		return super.ParseData(mCode);
	}

	private void ParseJSON(JSONObject bodyJsonObject) {
		// optString yields an empty string for absent keys, so these fields are never null after a
		// parse.
		RecomUserCount = bodyJsonObject.optString("RecomUserCount");
		RecomDriverCount = bodyJsonObject.optString("RecomDriverCount");
		RecomUserInCome = bodyJsonObject.optString("RecomUserIncome");
		RecomDriverInCome = bodyJsonObject.optString("RecomDriverIncome");

		RecomUserIncomePage = bodyJsonObject.optString("RecomUserIncomePage");
		RecomUserPage = bodyJsonObject.optString("RecomUserPage");
		RecomDriverPage = bodyJsonObject.optString("RecomDriverPage");
		RecomDriverIncomePage = bodyJsonObject.optString("RecomDriverIncomePage");
		Summary = bodyJsonObject.optString("Summary");
		RecordDesc = bodyJsonObject.optString("RecordDesc");
		// Type 0 returns invite records, any other type returns awards
		if (rewardType == 0) {
			JSONArray array = bodyJsonObject.optJSONArray("RecommendRecords");
			// The null check sits in the loop condition, so a missing array gives zero iterations.
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				InviteListView.InviteBean bean = new InviteListView.InviteBean();
				bean.setMobile(object.optString("Mobile", ""));
				bean.setMsgRemind(object.optString("MsgRemind", ""));
				bean.setInviteState(object.optString("InviteState", ""));
				bean.setRegisterDate(object.optString("RegisterDate", ""));
				mInviteBeanList.add(bean);
			}
		} else {
			// Award entries use the same bean type but fill only the award fields and leave the
			// record fields unset.
			JSONArray array = bodyJsonObject.optJSONArray("RecommendAwards");
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				InviteListView.InviteBean bean = new InviteListView.InviteBean();
				bean.setAwardDesc(object.optString("AwardDesc", ""));
				bean.setAwardType(object.optString("AwardType", ""));
				bean.setAwardValue(object.optString("AwardValue", ""));
				mInviteBeanList.add(bean);
			}
		}

	}

	public String getRecomUserCount() {
		return RecomUserCount;
	}

	public String getRecomDriverCount() {
		return RecomDriverCount;
	}

	public String getRecomUserInCome() {
		return RecomUserInCome;
	}

	public String getRecomDriverInCome() {
		return RecomDriverInCome;
	}

	public String getRecomUserIncomePage() {
		return RecomUserIncomePage;
	}

	public String getRecomUserPage() {
		return RecomUserPage;
	}

	public String getRecomDriverPage() {
		return RecomDriverPage;
	}

	public String getRecomDriverIncomePage() {
		return RecomDriverIncomePage;
	}

	public int getType() {
		return rewardType;
	}

	public String getSummary() {
		return Summary;
	}

	public List<InviteListView.InviteBean> getInviteBeanList() {
		return mInviteBeanList;
	}

	public String getRecordDesc() {
		return RecordDesc;
	}
}
