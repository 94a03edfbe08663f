/*
 * Fetches the image and note shown when the worker stops taking orders. PostData encrypts a fixed
 * command string with the configured key and posts it as the Data field. ParseData then copies
 * StopWorkingImage and StopWorkingNote out of the reply's Body for the getters. Both stay empty
 * strings until a reply with a Body has been parsed.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//获取停止接单提示
public class NetConnectionGetDropWorkTips extends NetConnectionThread {
    String StopWorkingImage = "";
    String StopWorkingNote = "";

    public NetConnectionGetDropWorkTips(Context mContext, com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
        super(mContext, true, true, "正在获取，请稍候...", mCallback);
    }

    @Override
    public void PostData() {
        // If encryption throws, nothing is posted and the callback, when set, receives the
        // encrypt-error code.
        super.PostData();
        String mDate = null;
        try {
            mDate = QQCrypterAll.encrypt("3051",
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
        // A reply without a Body leaves both fields at their previous values; a missing field
        // inside Body becomes an empty string.
        if (jo != null && !jo.isNull("Body")) {
            JSONObject bodyJsonObject = jo.optJSONObject("Body");
            StopWorkingImage = bodyJsonObject.optString("StopWorkingImage");
            StopWorkingNote = bodyJsonObject.optString("StopWorkingNote");
        }
        return super.ParseData(mCode);
    }

    public String getStopWorkingImage() {
        return StopWorkingImage;
    }

    public String getStopWorkingNote() {
        return StopWorkingNote;
    }
}
