/*
 * Requests the feedback problem catalogue from the feedback URL and turns the JSON reply into
 * three collections. A caller invokes PostData, which builds and encrypts the request and hands it
 * to the inherited network flow. When the reply arrives, that flow calls ParseData, which fills
 * commonList from ComonProblemList and splits ProblemList into top-level entries and child entries
 * grouped by parent ID before delegating to the superclass. The getters expose those collections,
 * so they hold data only after a reply has been parsed.
 */
package com.alvirel.feedback.net;

import android.content.Context;
import android.util.SparseArray;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.feedback.FeedBackCommonProModel;
import com.alvirel.feedback.FeedBackMoreProModel;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取反馈问题网络类
 */
public class NetConnectionGetFeedbackProblem extends NetConnectionThread {
    /**
     * Flat list of common problems. Each parse appends to it and nothing here clears it.
     */
    private List<FeedBackCommonProModel> commonList = new ArrayList<FeedBackCommonProModel>();
    /**
     * Top-level problems, meaning entries whose ParentID is 0.
     */
    private List<FeedBackMoreProModel> moreList = new ArrayList<FeedBackMoreProModel>();
    /**
     * Child problems keyed by their ParentID. Each key owns the list of entries whose ParentID
     * equals that key.
     */
    private SparseArray<ArrayList<FeedBackMoreProModel>> moreItemList = new SparseArray<ArrayList<FeedBackMoreProModel>>();

    public NetConnectionGetFeedbackProblem(Context mContext,
            com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
        super(mContext, true, true, "正在加载，请稍后...", mCallback);
    }

    /**
     * The plaintext is the comma-joined string "7004,<ProblemScore>,<cType>", so a score of "5"
     * and a type of "2" give "7004,5,2". If encryption throws, encryptData stays null, no request
     * is sent, and the callback receives the encrypt-error code instead.
     */
    public void PostData(String ProblemScore, String cType) {
        String encryptData = null;
        StringBuilder builder = new StringBuilder();
        builder.append("7004");
        builder.append(",");
        builder.append(ProblemScore);
        builder.append(",");
        builder.append(cType);
        try {
            encryptData = QQCrypterAll.encrypt(builder.toString(), mApplication.getBaseSystemConfig().getNewKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(encryptData != null){
            List<BaseNetConnection.NameValue> values = new ArrayList<BaseNetConnection.NameValue>();
            values.add(new BaseNetConnection.NameValue("Data", encryptData));
            super.PostData(mApplication.getBaseSystemConfig().getFeedBackUrl(),
                    1, values);
        } else {
            if(mCallback != null){
                mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
            }
        }
    }

    /**
     * The collections are filled only when the reply has a non-null Body, and either list may be
     * absent and is then skipped. Unless parsing throws, the superclass result is returned, so
     * this step adds data without choosing the response code itself.
     */
    @Override
    protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
        JSONObject jo = mCode.getJsonObject();
        if (jo != null) {
            if (!jo.isNull("Body")){
                JSONObject body = jo.optJSONObject("Body");
                if (!body.isNull("ComonProblemList")) {
                    JSONArray ja = body.optJSONArray("ComonProblemList");
                    if (ja != null)
                        paraseComonJson(ja);
                }
                if (!body.isNull("ProblemList")) {
                    JSONArray ja = body.optJSONArray("ProblemList");
                    if (ja != null)
                        praseMoreJson(ja);
                }
            }
        }
        return super.ParseData(mCode);
    }

    /**
     * A missing ParentID reads as 0 through optInt, so such an item is treated as top-level. For
     * example, {ID 3, ParentID 0}, {ID 7, ParentID 3} and {ID 8, ParentID 3} leave moreList
     * holding 3 and moreItemList.get(3) holding 7 and then 8. A non-object array element makes
     * getJSONObject throw, which ends the parse.
     */
    private void praseMoreJson(JSONArray jsonArray) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jo = jsonArray.getJSONObject(i);
            int ID = jo.optInt("ID");
            int ParentID = jo.optInt("ParentID");
            String problem = jo.optString("Problem");
            String Icon = jo.optString("Icon");
            FeedBackMoreProModel model = new FeedBackMoreProModel();
            model.setId(ID);
            model.setParentId(ParentID);
            model.setProblem(problem);
            model.setIcon(Icon);
            if (ParentID == 0) {
                moreList.add(model);
            } else {
                ArrayList<FeedBackMoreProModel> list = moreItemList.get(ParentID);
                // A parent's bucket is created on its first child, so later children with the same
                // ParentID land in the same list.
                if(list == null){
                    list = new ArrayList<FeedBackMoreProModel>();
                    moreItemList.put(ParentID, list);
                }
                list.add(model);
            }
        }
    }

    /**
     * Missing fields fall back to 0 for ID and to an empty string for Problem.
     */
    private void paraseComonJson(JSONArray json) throws JSONException {
        for (int i = 0; i < json.length(); i++) {
            JSONObject jo = json.getJSONObject(i);
            int ID = jo.optInt("ID");
            String problem = jo.optString("Problem");
            FeedBackCommonProModel mmodel = new FeedBackCommonProModel();
            mmodel.setId(ID);
            mmodel.setProblem(problem);
            commonList.add(mmodel);
        }
    }

    /**
     * Returns the field itself rather than a copy, so callers see the parsed data directly and can
     * change it.
     */
    public List<FeedBackCommonProModel> getCommonList() {
        if(commonList == null){
            commonList = new ArrayList<FeedBackCommonProModel>();
        }
        return commonList;
    }

    public List<FeedBackMoreProModel> getMoreList() {
        if(moreList == null){
            moreList = new ArrayList<FeedBackMoreProModel>();
        }
        return moreList;
    }

    public SparseArray<ArrayList<FeedBackMoreProModel>> getMoreItemList() {
        if(moreItemList == null){
            moreItemList = new SparseArray<ArrayList<FeedBackMoreProModel>>();
        }
        return moreItemList;
    }
}
