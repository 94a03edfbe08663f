/*
 * Fetches information for a given group and stores the reply's Body, as raw JSON text, in the
 * user-info config held by the application rather than in this object. PostData(String) records
 * the id, encrypts a command string carrying it with the configured key, and posts that as the
 * Data field. ParseData then saves the Body.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//获取群组信息
public class NetConnectionGetGroupInfo extends NetConnectionThread {
    public NetConnectionGetGroupInfo(Context mContext, com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
        super(mContext, false, false, "", mCallback);
    }

    /**
     * Last group id passed to PostData; set there but not read again in this class.
     */
    String Groupid;

    public void PostData(String Groupid) {
        this.Groupid = Groupid;
        super.PostData();
        String mDate = null;
        try {
            // For an id of "12" the payload before encryption is "3033,12". If encryption throws,
            // nothing is posted and the callback, when set, gets the encrypt-error code.
            mDate = QQCrypterAll.encrypt("3033," + Groupid,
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
        if (jo != null && !jo.isNull("Body")) {
            // optString yields the Body as JSON text, and that text is what setGroupInfoModel
            // receives.
            String bodyJsonObject = jo.optString("Body");
            mApplication.getBaseUserInfoConfig().setGroupInfoModel(bodyJsonObject);
            mApplication.getBaseUserInfoConfig().getGroupInfoModel();
        }
        return super.ParseData(mCode);
    }
}
