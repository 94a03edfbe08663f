/*
 * Requests one page of the feedback list. PostData sends the encrypted string "7002,<sequeue>,20"
 * as the "Data" field to the feedback URL. ParseData turns each FeedBackList entry in the response
 * Body into a FeedbackListItem appended to datas. Callers read the items with getDatas once the
 * callback fires.
 */
package com.alvirel.feedback.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.worker.model.FeedbackListItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetConnectionGetFeedbackList extends NetConnectionThread {

    /**
     * Shared by ParseData and getDatas; the same list object is handed out, so items added later
     * appear in a list that was already returned.
     */
    private List<FeedbackListItem> datas = new ArrayList<FeedbackListItem>();

    public NetConnectionGetFeedbackList(Context mContext,
                                        com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
        super(mContext, false, true, "", mCallback);
    }

    /**
     * For sequeue "40" the plaintext is "7002,40,20"; the key comes from getNewKey on the system
     * config at call time.
     */
    public void PostData(String sequeue) {
        StringBuilder strString = new StringBuilder();
        strString.append("7002");
        strString.append(",");
        strString.append(sequeue);
        strString.append(",");
        strString.append(20);

        String CryData = null;
        try {
            CryData = QQCrypterAll
                    .encrypt(strString.toString(), mApplication
                            .getBaseSystemConfig().getNewKey());
        } catch (Exception e) {
            CryData = null;
            e.printStackTrace();
        }
        // Without ciphertext no request is made; the callback, if present, gets the encrypt-error
        // code instead.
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
        JSONObject jo = mCode.getJsonObject();
        if (jo != null) {
            // isNull is true both for a missing Body and for an explicit JSON null; either case
            // skips straight to the base parse.
            if (!jo.isNull("Body")) {
                JSONObject body = jo.optJSONObject("Body");
                if(!body.isNull("FeedBackList")){
                    JSONArray array= body.optJSONArray("FeedBackList");
                    if(array!=null){
                        for(int i=0;i<array.length();i++){
                            JSONObject itemJsonObject = array.optJSONObject(i);
                            // Missing keys read as 0 or an empty string through the opt getters.
                            long id = itemJsonObject.optLong("ID");
                            String ordercode = itemJsonObject.optString("OrderCode");
                            int ctype = itemJsonObject.optInt("CType");
                            String userid = itemJsonObject.optString("UserID");
                            String option = itemJsonObject.optString("Opinion");
                            String addtime = itemJsonObject.optString("AddTime");
                            int state = itemJsonObject.optInt("State");

                            FeedbackListItem item = new FeedbackListItem();
                            item.ID = id;
                            item.OrderCode=ordercode;
                            item.CType=ctype;
                            item.UserID=userid;
                            item.Opinion=option;
                            item.AddTime=addtime;
                            // Unlike the chat request, list items take State and OrderCode from
                            // each entry and carry no order id.
                            item.State=state;
                            datas.add(item);
                        }
                    }
                }
            }
        }
        // The base ParseData result is returned after the items are added.
        return super.ParseData(mCode);
    }

    public List<FeedbackListItem> getDatas() {
        if (datas == null) {
            datas = new ArrayList<FeedbackListItem>();
        }
        return datas;
    }

}
