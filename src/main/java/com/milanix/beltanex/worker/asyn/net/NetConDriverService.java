/*
 * Requests the driver customer-service page and keeps the parsed result on this instance. PostData
 * encrypts a fixed prefix plus the given score with the configured key and posts it as the Data
 * parameter to the user URL; if encryption fails, it reports an encryption error through the
 * callback instead. ParseData reads the response Body into the switch fields, phone and welcome
 * text. It fills the top item list and the grouped problem lists, and stores the online-service
 * switch in the user config. Until a response is parsed, the getters give empty lists, null
 * strings and zero switches.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.feedback.FeedBackMoreProModel;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.worker.view.DriverServiceTopView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetConDriverService extends NetConnectionThread {
    /**
     * Switch values come straight from the Body, and optInt yields 0 when a key is missing.
     */
    int SelfServiceSwitch = 0;
    int onLineServiceSwitch = 0;
    int phoneServiceSwitch = 0;
	String ServicePhone;
	String welcomeWords;
	// 更多的列表
	private List<FeedBackMoreProModel> moreList = new ArrayList<FeedBackMoreProModel>();
	// 更多列表子列表
	private SparseArray<ArrayList<FeedBackMoreProModel>> moreItemList = new SparseArray<ArrayList<FeedBackMoreProModel>>();
	// 顶部 问题帮助
	private List<DriverServiceTopView.DriverServiceItem> topItemList = new ArrayList<DriverServiceTopView.DriverServiceItem>();

	public NetConDriverService(Context mContext, com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
		super(mContext, true, true, "正在请求,请稍后", mCallback);
	}

	public void PostData(String ProblemScore) {
		String param = "";
		// If encryption throws, param stays empty, and the isEmpty check below turns that into a
		// failure callback instead of a post.
		try {
			param = QQCrypterAll.encrypt("3061," + ProblemScore,
					mApplication.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(param)) {
			List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
			params.add(new BaseNetConnection.NameValue("Data", param));
			super.PostData(mApplication.getBaseSystemConfig().getUserUrl(),
					1, params);
		} else {
			if (mCallback != null) {
				mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
			}
		}
	}

	@Override
	protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
		JSONObject jsonObject = mCode.getJsonObject();
		// With no JSON or a null Body nothing is parsed and no config is written, but the base
		// parse still runs.
		if (jsonObject != null && !jsonObject.isNull("Body")) {
			JSONObject body = jsonObject.optJSONObject("Body");
			welcomeWords = body.optString("WelcomeWords");
			SelfServiceSwitch = body.optInt("SelfServiceSwitch");
			onLineServiceSwitch = body.optInt("OnlineCustomerServiceSwitch");  //在线客服开关
			phoneServiceSwitch = body.optInt("CustomerServiceHotlineSwitch");  //客服热线（电话）开关
			ServicePhone = body.optString("ServicePhone");

			// isNull also covers an absent key, and optJSONArray returns null when the value is
			// not an array, hence the second check.
			if (!body.isNull("SelfServiceItems")) {
				JSONArray topArray = body.optJSONArray("SelfServiceItems");
				if (topArray != null) {
					PraseTopItem(topArray);
				}
			}

			if (!body.isNull("ProblemList")) {
				JSONArray moreArraty = body.optJSONArray("ProblemList");
				if (moreArraty != null) {
					praseMoreJson(moreArraty);
				}
			}
			// Only the online switch is saved to the shared user config; the other switches live
			// just on this instance.
			mApplication.getBaseUserInfoConfig()
					.setOnlineCustomerServiceSwitch(onLineServiceSwitch);
		}

		return super.ParseData(mCode);
	}

	/**
	 * 解析更多帮助json
	 *
	 * @param jsonArray
	 * @throws JSONException
	 */
	private void praseMoreJson(JSONArray jsonArray) throws JSONException {
		// Items are grouped by ParentID alone in one pass, so a child listed before its parent is
		// still kept. For example, ParentIDs 0, 5, 5 give one top-level model and two models under
		// key 5. The lists are never cleared, so a second parse on the same instance appends.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			int ID = jsonObject.optInt("ID");
			int ParentID = jsonObject.optInt("ParentID");             //如果为0则说明在最外层 不等于0 则放到相应的子列表中
			String problem = jsonObject.optString("Problem");
			String Icon = jsonObject.optString("Icon");

			FeedBackMoreProModel model = new FeedBackMoreProModel();
			model.setId(ID);
			model.setParentId(ParentID);
			model.setProblem(problem);
			model.setIcon(Icon);
			if (ParentID == 0) {
				moreList.add(model);
			} else {
				ArrayList<FeedBackMoreProModel> list = moreItemList.get(ParentID);
				if (list == null) {
					list = new ArrayList<FeedBackMoreProModel>();
					moreItemList.put(ParentID, list);
				}
				list.add(model);
			}
		}
	}

	/**
	 * 解析帮助顶部Item
	 *
	 * @param jsonArray
	 * @throws Exception
	 */
	private void PraseTopItem(JSONArray jsonArray) throws Exception {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.optJSONObject(i);
			String icon = object.optString("Icon");
			String name = object.optString("Name");
			String action = object.optString("Action");

			DriverServiceTopView.DriverServiceItem item = new DriverServiceTopView.DriverServiceItem(icon, name, action);
			topItemList.add(item);
		}
	}

    /**
     * These getters return the live collections, not copies, so a caller's changes are seen by
     * this instance.
     */
    public List<FeedBackMoreProModel> getMoreList() {
        if(moreList==null){
            moreList=new ArrayList<FeedBackMoreProModel>();
        }
        return moreList;
    }
    public SparseArray<ArrayList<FeedBackMoreProModel>> getMoreItemList() {
        if(moreItemList==null){
            moreItemList=new SparseArray<ArrayList<FeedBackMoreProModel>>();
        }
        return moreItemList;
    }
    public List<DriverServiceTopView.DriverServiceItem> getTopItemList() {
        if(topItemList==null){
            topItemList=new ArrayList<DriverServiceTopView.DriverServiceItem>();
        }
        return topItemList;
    }
    public String getWelcomeWords() {
        return welcomeWords;
    }

    public int getSelfServiceSwitch() {
        return SelfServiceSwitch;
    }

    public int getOnLineServiceSwitch() {
        return onLineServiceSwitch;
    }

    public int getPhoneServiceSwitch() {
        return phoneServiceSwitch;
    }
    public String getServicePhone() {
        return ServicePhone;
    }
}
