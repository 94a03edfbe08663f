/*
 * Requests the configuration for one city and stores the returned Body in the shared city config
 * under its CityName. PostData reports through the callback, PostDataSyn returns the result code,
 * and both keep the request object in cityConfigReq.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.worker.req.CityConfigReq;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NetConnectionGetCityConfig extends NetConnectionThread {
    public NetConnectionGetCityConfig(Context mContext, com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
        super(mContext, true, false, "正在交互请稍后。。。", mCallback);
    }
    CityConfigReq cityConfigReq;

    /**
     * The inherited no-argument PostData runs first, then the request's toString is encrypted as
     * the payload. A null request throws inside the try, so it ends as an encrypt error sent to
     * the callback instead of a crash.
     */
    public void PostData(CityConfigReq cityConfigReq) {
        this.cityConfigReq = cityConfigReq;
        super.PostData();
        String param = null;
        try {
            param = QQCrypterAll.encrypt(cityConfigReq.toString(), "REQUEST_KEY_PLACEHOLDER");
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

    /**
     * Blocking form of PostData. The same encryption failure, including a null request, comes back
     * as an encrypt error code.
     */
    public BaseNetConnection.ResponseCode PostDataSyn(CityConfigReq cityConfigReq) {
        this.cityConfigReq = cityConfigReq;
        super.PostData();
        String param = null;
        try {
            param = QQCrypterAll.encrypt(cityConfigReq.toString(), "REQUEST_KEY_PLACEHOLDER");
        } catch (Exception e) {
            param = null;
            e.printStackTrace();
        }
        BaseNetConnection.ResponseCode code;
        if (param != null) {
            List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
            params.add(new BaseNetConnection.NameValue("Data", param));
            code = super.PostDataSyn(mApplication.getBaseSystemConfig().getBaseUrl(), 1, params);
        } else {
            code = BaseNetConnection.ResponseCode.getEncryptError();
        }
        return code;
    }

    @Override
    protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
        JSONObject jo = mCode.getJsonObject();
        if (jo != null) {
            // Only a Body that is a JSON object is saved, as its full text. If CityName is absent,
            // optString gives an empty string, and that becomes the key passed to
            // saveCurrentCityConfig.
            if (!jo.isNull("Body")) {
                JSONObject body = jo.optJSONObject("Body");
                if (body != null) {
                    String cityName = body.optString("CityName");
                    mApplication.getBaseCityConfig().saveCurrentCityConfig(cityName, body.toString());
                }
            }
        }
        return super.ParseData(mCode);
    }
}
