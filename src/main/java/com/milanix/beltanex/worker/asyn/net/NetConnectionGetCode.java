/*
 * Sends an encrypted request built from a GetCodeReq and keeps the Content field of the reply
 * Body. getPhone returns the receive phone of the last request passed to PostData.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.worker.req.GetCodeReq;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NetConnectionGetCode extends NetConnectionThread {
    public NetConnectionGetCode(Context mContext, com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
        super(mContext, true, false, "正在交互，请稍候...", mCallback);
    }

    private String Content = "";

    GetCodeReq getCodeReq;

    /**
     * The inherited no-argument PostData runs before the request is stored and encrypted. A null
     * request throws inside the try and reaches the callback as an encrypt error.
     */
    public void PostData(GetCodeReq getCodeReq) {
        super.PostData();
        this.getCodeReq = getCodeReq;
        String param = null;
        try {
            param = QQCrypterAll.encrypt(getCodeReq.toString(), "REQUEST_KEY_PLACEHOLDER");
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
            // Content changes only when Body is present. A reply without Body keeps the value from
            // an earlier parse, or the initial empty string.
            if (!jo.isNull("Body")) {
                JSONObject object = jo.optJSONObject("Body");
                Content = object.optString("Content", "");
            }
        }
        return super.ParseData(mCode);
    }

    public String getContent() {
        return Content;
    }

    /**
     * Returns an empty string until PostData has stored a request.
     */
    public String getPhone() {
        String phone = "";
        if (getCodeReq != null) {
            phone = getCodeReq.getRecievePhone();
        }
        return phone;
    }
}
