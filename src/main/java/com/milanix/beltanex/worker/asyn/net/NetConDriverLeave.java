/*
 * Submits a leave request whose plaintext is the DriverLeaveReq's toString, encrypted and posted
 * as the "Data" field to the user URL. It reads the remaining leave count from the reply's Body.
 * The request object is kept so getActionType can report which action was sent.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;
import android.text.TextUtils;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.worker.model.DriverLeaveReq;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 提交请假申请的网络访问类
 */
public class NetConDriverLeave extends NetConnectionThread {
    // 剩余请假次数
    int RemainingLeaveNum = 0;
    DriverLeaveReq req;

    public NetConDriverLeave(Context mContext, com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
        super(mContext, true, false, "请稍后", mCallback);
    }

    public void PostData(DriverLeaveReq req) {
        // Kept even when encryption fails, so getActionType reports the action of the last attempt
        // even if nothing was sent.
        this.req = req;
        String param = "";
        try {
            param = QQCrypterAll.encrypt(req.toString(), mApplication
                    .getBaseSystemConfig().getNewKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(param)) {
            List<BaseNetConnection.NameValue> params = new ArrayList<>();
            params.add(new BaseNetConnection.NameValue("Data", param));

            super.PostData(mApplication.getBaseSystemConfig().getUserUrl(),
                    1, params);
        } else {
            if (null != mCallback)
                mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
        }
    }

    @Override
    protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
        JSONObject jsonObject = mCode.getJsonObject();
        // Without a Body, the count keeps its previous value, which is 0 before any reply. optInt
        // also gives 0 when the key is missing.
        if (null != jsonObject && !jsonObject.isNull("Body"))
            RemainingLeaveNum = jsonObject.optJSONObject("Body").optInt("RemainingLeaveNum");
        return super.ParseData(mCode);
    }

    public int getRemainingLeaveNum() {
        return RemainingLeaveNum;
    }


    /**
     * 返回请求的actionType，未提交请求时为0
     */
    public int getActionType() {
        int actionType = 0;
        if (req != null) {
            actionType = req.getActionType();
        }
        return actionType;
    }
}
