/*
 * Requests a feedback ID. PostData encrypts a fixed command string with the configured key and
 * posts it as the Data field, and ParseData stores the Body's FeedBackID for getFeedBackID. The ID
 * is an empty string until a reply containing a Body has been parsed.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//获取反馈内容ID
public class NetConnectionGetFeedbackID extends NetConnectionThread {
    String FeedBackID = "";
    public NetConnectionGetFeedbackID(Context mContext, com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
        super(mContext, true, true, "正在获取，请稍候...", mCallback);
    }

    @Override
    public void PostData() {
        // If encryption throws, nothing is posted and the callback, when set, receives the
        // encrypt-error code.
        super.PostData();
        String mDate = null;
        try {
            mDate = QQCrypterAll.encrypt("3045",
                    mApplication.getBaseSystemConfig().getNewKey());
        } catch (Exception e1) {
            mDate = null;
            e1.printStackTrace();
        }
        if (mDate != null) {
            List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
            params.add(new BaseNetConnection.NameValue("Data", mDate));
            super.PostData(mApplication.getBaseSystemConfig().getUserUrl(),
                    1, params);
        } else {
            if (mCallback != null)
                mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
        }
    }

    @Override
    protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
        JSONObject jo = mCode.getJsonObject();
        // Only a non-null Body updates FeedBackID, so a reply without one keeps the previous
        // value; a Body lacking the key yields an empty string.
        if (jo != null && !jo.isNull("Body")) {
            JSONObject bodyJsonObject = jo.optJSONObject("Body");
            FeedBackID = bodyJsonObject.optString("FeedBackID");
        }
        return super.ParseData(mCode);
    }

    public String getFeedBackID() {
        return FeedBackID;
    }
}
