/*
 * Sends a single request whose fixed payload is encrypted with the key from system config and
 * posted as one "Data" field to the configured user URL. If encryption throws or yields an empty
 * string, no request is made, and the callback, when present, gets an encrypt-error failure
 * instead.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;
import android.text.TextUtils;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;

import java.util.ArrayList;
import java.util.List;

public class NetConCheckChangeHead extends NetConnectionThread {

    public NetConCheckChangeHead(Context mContext, com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
        super(mContext, true, true, "正在请求,请稍后...", mCallback);
    }

    @Override
    public void PostData() {
        String param = "";
        try {
            // Any exception here leaves param empty, which routes to the failure branch below.
            param = QQCrypterAll.encrypt("3042,1", mApplication.getBaseSystemConfig().getNewKey());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(param)) {
            List<BaseNetConnection.NameValue> params = new ArrayList<>();
            params.add(new BaseNetConnection.NameValue("Data", param));

            super.PostData(mApplication.getBaseSystemConfig().getUserUrl(),
                    1,
                    params);
        } else {
            if (null != mCallback)
                mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
        }
    }
}
