/*
 * Loads one problem's details. PostData encrypts the string "7006,<problemID>" with the configured
 * key and posts it as the "Data" field to the feedback URL. ParseData reads the problem name, the
 * detail text, the related problems and a solved flag from the response Body. Related problems
 * become FeedBackMoreProModel instances in moreList; the other values sit in fields for the
 * getters, to be read after the request callback.
 */
package com.alvirel.feedback.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.feedback.FeedBackMoreProModel;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetConnectionGetFeedbackDetail extends NetConnectionThread {
    /**
     * Stays 0 unless the response carries a non-null IsSolve.
     */
    private int isSolve = 0;
    private List<FeedBackMoreProModel> moreList = new ArrayList<FeedBackMoreProModel>();
    /**
     * Null until a response with a Body arrives; optString then gives an empty string for a
     * missing key.
     */
    private String problemName;
    private String problemDetail;

    public NetConnectionGetFeedbackDetail(Context mContext,
                                          com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
        super(mContext, true, true, "正在加载,请稍后.....",
                mCallback);

    }

    /**
     * Example: problemID "15" is sent as the encrypted form of "7006,15"; if encryption throws,
     * nothing is posted and the callback, if set, gets an encrypt error.
     */
    public void PostData(String problemID) {
        StringBuilder strString = new StringBuilder();
        strString.append("7006");
        strString.append(",");
        strString.append(problemID);
        String CryData = null;
        try {
            CryData = QQCrypterAll
                    .encrypt(strString.toString(), mApplication
                            .getBaseSystemConfig().getNewKey());
        } catch (Exception e) {
            CryData = null;
            e.printStackTrace();
        }
        if (CryData != null) {
            List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
            params.add(new BaseNetConnection.NameValue("Data", CryData));
            super.PostData(mApplication.getBaseSystemConfig()
                    .getFeedBackUrl(), 1, params);
        } else {
            if (mCallback != null) {
                mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
            }
        }
    }

    @Override
    protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
        JSONObject jsonObject = mCode.getJsonObject();
        if (jsonObject != null) {
            if (!jsonObject.isNull("Body")) {
                // Unlike optJSONObject used by the other requests, getJSONObject throws if Body is
                // present but is not an object; ParseData lets that exception propagate.
                JSONObject body = jsonObject.getJSONObject("Body");
                problemName = body.optString("ProblemName");
                problemDetail = body.optString("ProblemDetail");
                if (!body.isNull("RelationProblemList")) {
                    JSONArray moreArraty = body
                            .optJSONArray("RelationProblemList");
                    if (moreArraty != null) {
                        praseMoreJson(moreArraty);
                    }
                }
                // optInt with a default of 0 also maps a non-numeric value to 0.
                if (!body.isNull("IsSolve")) {
                    isSolve = body.optInt("IsSolve", 0);
                }
            }
        }
        return super.ParseData(mCode);
    }

    public String getProblemName() {
        return problemName;
    }

    public String getProblemDetail() {
        return problemDetail;
    }

    /**
     * getJSONObject throws JSONException for any element that is not an object, which ends parsing
     * and leaves the models already added in moreList.
     */
    private void praseMoreJson(JSONArray jsonArray) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            int ID = jsonObject.optInt("ID");
            int ParentID = jsonObject.optInt("ParentID");
            String problem = jsonObject.optString("Problem");
            String Icon = jsonObject.optString("Icon");
            FeedBackMoreProModel model = new FeedBackMoreProModel();
            model.setId(ID);
            model.setParentId(ParentID);
            model.setProblem(problem);
            model.setIcon(Icon);
            // Models are appended in array order and never cleared, so reusing an instance makes
            // the list grow.
            moreList.add(model);
        }
    }

    public List<FeedBackMoreProModel> getMoreList() {
        if (moreList == null) {
            moreList = new ArrayList<FeedBackMoreProModel>();
        }
        return moreList;
    }

    public int getIsSolve() {
        return isSolve;
    }
}
