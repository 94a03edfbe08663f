/*
 * Fetches a list of common problems for a type and user ID and collects each entry into
 * problemList as a CommonProblemModel. PostData sends the encrypted request, ParseData fills the
 * list, and getProblemList returns it.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.uuchat.model.CommonProblemModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetConnectionGetCommonQuestion extends NetConnectionThread {
    String commonQuestion = "";
    List<CommonProblemModel> problemList = new ArrayList<CommonProblemModel>();
    public NetConnectionGetCommonQuestion(Context mContext, com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
        super(mContext, true, true, "正在获取，请稍候...", mCallback);
    }

    /**
     * The payload is "1017", Type and UserID joined by commas, so Type 2 and UserID "u5" give
     * "1017,2,u5". A null UserID is written as the text "null", and an encryption failure goes to
     * the callback as an encrypt error.
     */
    public void PostData(int Type, String UserID) {
        super.PostData();
        String param = null;
        try {
            param = QQCrypterAll.encrypt("1017" + "," + Type + "," + UserID, "REQUEST_KEY_PLACEHOLDER");
        } catch (Exception e) {
            param = null;
            e.printStackTrace();
        }
        if (param != null) {
            List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
            params.add(new BaseNetConnection.NameValue("Data", param));
            super.PostData(mApplication.getBaseSystemConfig().getBaseUrl(), 1, params);
        } else {
            if (mCallback != null) {
                mCallback.onFailure(this,
                        BaseNetConnection.ResponseCode.getEncryptError());
            }
        }
    }

    @Override
    protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
        JSONObject jo = mCode.getJsonObject();
        if (jo != null) {
            if (!jo.isNull("Body")) {
                JSONObject object = jo.optJSONObject("Body");
                JSONArray array = object.optJSONArray("Problemlist");
                if(array!=null){
                    // Every element must be an object, or getJSONObject throws out of ParseData.
                    // Problem and id are set only when present, so an entry lacking them is still
                    // added with the model's own defaults.
                    for(int i =0;i<array.length();i++){
                        CommonProblemModel itemPro = new CommonProblemModel();
                        JSONObject object2 = array.getJSONObject(i);
                        if(object2.has(("Problem"))){
                            itemPro.setProblem(object2.optString(("Problem")));
                        }
                        if(object2.has(("id"))){
                            itemPro.setId(object2.optString(("id")));
                        }
                        // Entries are appended without clearing, so parsing twice on one instance
                        // gives duplicates.
                        problemList.add(itemPro);
                    }

                }
            }
        }
        return super.ParseData(mCode);
    }

    public String getCommonQuestion() {
        return commonQuestion;
    }

    public List<CommonProblemModel> getProblemList() {
        return problemList;
    }
}
