/*
 * Asks for the outcome of a smart grab with a blocking request that has no progress dialog, as
 * NetConnectionSmartGrab does from its background thread with a null callback. The request carries
 * a ServiceType-dependent prefix, the order and the distance. ParseData records RobResult, updates
 * the ongoing-order count and, when the result is not 1, rewrites the response's code and message
 * from the body.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NetConnectionSmartQuery extends NetConnectionThread {
    /**
     * 0 until a response with a Body has been parsed.
     */
    private int RobResult;
    public NetConnectionSmartQuery(Context mContext,
                                   com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
        super(mContext, false, false, "", mCallback);
    }

    /**
     * The prefix branches mirror the three ServiceType branches of the grab request. If encryption
     * throws, the encrypt-error code is returned without sending.
     */
    public BaseNetConnection.ResponseCode PostDataSyn(String order,String distance,int ServiceType) {
        String param = null;
        try {
            if (ServiceType == 1){
                param = QQCrypterAll.encrypt("3056," + order + "," + distance
                        , mApplication.getBaseSystemConfig().getNewKey());
            }else if (ServiceType == 3){
                param = QQCrypterAll.encrypt("3067," + order + "," + distance
                        , mApplication.getBaseSystemConfig().getNewKey());
            }else {
                param = QQCrypterAll.encrypt("3022," + order + "," + distance
                        , mApplication.getBaseSystemConfig().getNewKey());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaseNetConnection.ResponseCode code;
        if (param != null) {
            List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
            params.add(new BaseNetConnection.NameValue("Data", param));
            code = super.PostDataSyn(mApplication.getBaseSystemConfig()
                    .getUserUrl(), 1, params);
        } else {
            code = BaseNetConnection.ResponseCode
                    .getEncryptError();
        }
        return code;
    }

    @Override
    protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
        final JSONObject jo = mCode.getJsonObject();
        if (jo!=null) {
            if (!jo.isNull("Body")) {

                final JSONObject bodyJsonObject = jo.optJSONObject("Body");
                // Defaults to 0 when the field is missing, so such a body takes the branch for a
                // result other than 1 below.
                RobResult = bodyJsonObject.optInt("RobResult", 0);
                final String RobMessage = bodyJsonObject.optString("RobMessage", "");


                if (bodyJsonObject.has("GoingOrderNum")) {
                    mApplication.getBaseUserInfoConfig().setGoingOrderNum(bodyJsonObject.optInt("GoingOrderNum", 0));
                }

                // For any result other than 1, the code is overwritten with 0 and the message with
                // RobMessage before the base ParseData runs; a result of 1 leaves the server's
                // code untouched.
                if (RobResult!=1){
                    mCode.setMessage(RobMessage);
                    mCode.setCode(0);
                }
            }
        }
        return super.ParseData(mCode);
    }

    public int getRobResult() {
        return RobResult;
    }
}
