/*
 * Reports a problem with an order. The order id and the reason, passed through Utility.URLEncoder,
 * are joined into comma-separated plaintext, encrypted and posted as the "Data" field to the user
 * URL. The order id is stored so the callback side can read it back through getOrderId.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;
import android.text.TextUtils;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.lib.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class NetConDriverReport extends NetConnectionThread {

    // 订单编号
    String orderId = "";

    public NetConDriverReport(Context mContext, com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
        super(mContext, true, false, "正在提交,请稍后", mCallback);
    }

    public void PostData(String orderId, String reason) {
        // Stored before encrypting, so getOrderId returns this id even when encryption fails and
        // no request is sent.
        this.orderId = orderId;
        String param = "";
        try {
            param = QQCrypterAll.encrypt(
                    "3059," + orderId + "," + Utility.URLEncoder(reason), mApplication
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
        // Adds nothing to base parsing; the reply is handled entirely by the base class.
        return super.ParseData(mCode);
    }

    public String getOrderId() {
        return orderId;
    }
}
