/*
 * Submits one feedback request and records the ID that the server returns. PostData encrypts the
 * text of the request object's toString() with the configured key and posts it as the Data field.
 * The inherited flow then calls ParseData, which stores Body.Id so that getPId can return it.
 */
package com.alvirel.feedback.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.worker.req.SubmitFeedBackReq;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 反馈提交网络类
 */
public class NetConnectionSubmitFeedBack extends NetConnectionThread {
    String PId = "";

    public NetConnectionSubmitFeedBack(Context mContext,
                                       com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
        super(mContext, true, false, "正在提交，请稍候...", mCallback);
    }

    /**
     * If encryption fails, encryptData is left null, no post is made, and the failure is reported
     * through the callback as an encrypt error.
     */
    public void PostData(SubmitFeedBackReq feedBackReq) {
        super.PostData();
        String encryptData = null;
        try {
            encryptData = QQCrypterAll.encrypt(feedBackReq.toString(), mApplication.getBaseSystemConfig().getNewKey());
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

    @Override
    protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
        JSONObject jo = mCode.getJsonObject();
        if (jo != null) {
            // PId keeps its previous value when Body is missing. A Body without an Id sets PId to
            // an empty string.
            if (!jo.isNull("Body")) {
                JSONObject body = jo.optJSONObject("Body");
                PId = body.optString("Id", "");
            }
        }
        return super.ParseData(mCode);
    }

    /**
     * Returns an empty string until a reply with a Body has been parsed.
     */
    public String getPId() {
        return PId;
    }
}
