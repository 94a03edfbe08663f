/*
 * Fetches one feedback thread for an order. PostData builds a comma-joined request starting with
 * code 7003, encrypts it with the configured key and posts it as the "Data" field to the feedback
 * URL. When the response arrives, ParseData copies the thread's parent fields into parentItem and
 * each detail entry into datas, then returns the base class's result. Callers read getDatas and
 * getParentItem after the callback; the order code here is stored only through setOrderCode and is
 * not filled from the response.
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

public class NetConnectionGetFeedbackChat extends NetConnectionThread {
    /**
     * Set by PostData and read back through getOrderID.
     */
    private String orderID = "";
    private String orderCodeString = "";
    private List<FeedbackListItem> datas = new ArrayList<FeedbackListItem>();
    /**
     * Filled in place by ParseData, so a reference returned earlier by getParentItem sees the new
     * values.
     */
    private FeedbackListItem parentItem = new FeedbackListItem();

    public NetConnectionGetFeedbackChat(Context mContext,
                                        com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
        super(mContext, false, true, "", mCallback);
    }

    /**
     * Fields go in the order code, orderID, type, seq, then a fixed 20; seq comes after type even
     * though the parameters list it first. Example: orderID "A1", seq "0" and type "2" give
     * "7003,A1,2,0,20" before encryption.
     */
    public void PostData(String orderID, String seq, String type) {
        this.orderID = orderID;
        StringBuilder strString = new StringBuilder();
        strString.append("7003");
        strString.append(",");
        strString.append(orderID);
        strString.append(",");
        strString.append(type);
        strString.append(",");
        strString.append(seq);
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
        // If encryption fails, no network call is made and an encrypt error goes straight to the
        // callback, if one is set.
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
        // Missing JSON or a null Body leaves parentItem and datas as they were, and the base parse
        // still runs.
        if (jo != null) {
            if (!jo.isNull("Body")) {
                JSONObject body = jo.optJSONObject("Body");
                // optLong, optInt and optString give 0 or an empty string for absent keys, so a
                // partial body still yields a parentItem.
                parentItem.ID=body.optLong("PID");
                parentItem.CType=body.optInt("PCType");
                parentItem.UserID=body.optString("PUserID");
                parentItem.Opinion=body.optString("POpinion");
                parentItem.AddTime=body.optString("PAddTime");
                parentItem.OrderCode=body.optString("OrderCode");

                if(!body.isNull("FeedBackDetailList")){
                    JSONArray array= body.optJSONArray("FeedBackDetailList");
                    if(array!=null){
                        for(int i=0;i<array.length();i++){
                            JSONObject itemJsonObject = array.optJSONObject(i);
                            long id = itemJsonObject.optLong("ID");
                            String orderID = itemJsonObject.optString("OrderID");
                            int ctype = itemJsonObject.optInt("CType");
                            String userid = itemJsonObject.optString("UserID");
                            String option = itemJsonObject.optString("Opinion");
                            String addtime = itemJsonObject.optString("AddTime");
                            String problemId = itemJsonObject.optString("ProblemId");
                            int stateSolve = itemJsonObject.optInt("StateSolve");
                            String feedbackImg = itemJsonObject.optString("FeedbackImg");
                            int messageType= itemJsonObject.optInt("MessageType");


                            FeedbackListItem item = new FeedbackListItem();
                            item.ID = id;
                            item.OrderID=orderID;
                            // Each entry takes its order code from the parent, not from its own
                            // JSON.
                            item.OrderCode=parentItem.OrderCode;
                            item.CType=ctype;
                            item.UserID=userid;
                            item.Opinion=option;
                            item.AddTime=addtime;
                            item.ProblemId = problemId;
                            item.StateSolve = stateSolve;
                            item.FeedbackImg = feedbackImg;
                            item.MessageType = messageType;
                            // Entries are appended; nothing here clears datas, so a second
                            // response on the same instance adds to the first.
                            datas.add(item);
                        }
                    }
                }
            }
        }
        return super.ParseData(mCode);
    }

    public List<FeedbackListItem> getDatas() {
        // Nothing in this class sets datas to null, so the list returned is the live one that
        // ParseData appends to.
        if (datas == null) {
            datas = new ArrayList<FeedbackListItem>();
        }
        return datas;
    }

    public FeedbackListItem getParentItem() {
        if (parentItem == null) {
            parentItem = new FeedbackListItem();
        }
        return parentItem;
    }

    public String getOrderID() {
        return orderID;
    }

    /**
     * Returns only what setOrderCode stored; ParseData writes the response's order code to
     * parentItem, not here.
     */
    public String getOrderCode() {
        return orderCodeString;
    }

    public void setOrderCode(String ordercode) {
        orderCodeString=ordercode;
    }
}
