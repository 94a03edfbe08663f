/*
 * Sends a take-distance check for one order. PostData encrypts the order id and request time with
 * the configured key and posts the result as the single "Data" field to the user URL. If
 * encryption produces nothing, nothing is sent and the callback gets an encryption error.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * 拿货距离检测
 */
public class NetconnecitonTakeDistanceCheck extends NetConnectionThread
{
    public NetconnecitonTakeDistanceCheck(Context mContext,com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
        super(mContext, true, true, "正在提交，请稍候...", mCallback);
    }

    public void PostData(String orderId, int requestTime) {
        super.PostData();

        String param = null;
        try {
            // The plaintext is comma-joined; for example, orderId "A1" and requestTime 2 give
            // "3070,A1,2".
            param = QQCrypterAll.encrypt("3070," + orderId + "," + requestTime,
                    mApplication.getBaseSystemConfig()
                            .getNewKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (param != null) {
            List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
            params.add(new BaseNetConnection.NameValue("Data", param));
            super.PostData(mApplication.getBaseSystemConfig().getUserUrl(),
                    1, params);
        } else {
            // An encryption exception is only printed and leaves param null, so it ends here; the
            // callback may be null, in which case the failure goes unreported.
            if (mCallback != null)
                mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
        }
    }
}
