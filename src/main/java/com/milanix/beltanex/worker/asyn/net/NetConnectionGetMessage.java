/*
 * Requests a message text for an order and a type, passing a progress message to the base class.
 * PostData joins a fixed number, the order and the type with commas, encrypts the result with the
 * configured key and posts it as the Data parameter to the user URL. If encryption yields nothing,
 * it reports an encrypt error to the callback. ParseData copies the Body's SendMsg into the
 * response code's message before the base parsing runs.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NetConnectionGetMessage extends NetConnectionThread {

    public NetConnectionGetMessage(Context mContext, com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
        super(mContext, true, false, "正在获取，请稍候...", mCallback);
    }

    public void PostData(String order, String type) {
        super.PostData();
        String param = null;
        try {
            // order and type are inserted verbatim, so a comma inside either one adds extra fields
            // to the joined string.
            param = QQCrypterAll.encrypt("3023," + order + "," + type,
                    mApplication.getBaseSystemConfig().getNewKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (param != null) {
            List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
            params.add(new BaseNetConnection.NameValue("Data", param));
            super.PostData(mApplication.getBaseSystemConfig().getUserUrl(), 1,
                    params);
        } else {
            if (mCallback != null)
                mCallback.onFailure(this,
                        BaseNetConnection.ResponseCode.getEncryptError());
        }
    }

    @Override
    protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
        JSONObject jo = mCode.getJsonObject();
        if (jo != null && !jo.isNull("Body")) {
            JSONObject json = jo.optJSONObject("Body");
            // A Body without SendMsg sets an empty message.
            String message = json.optString("SendMsg");
            mCode.setMessage(message);
        }
        return super.ParseData(mCode);
    }

}
