/*
 * Fetches one message by its id and exposes it as a MessageidModel. PostData encrypts a
 * comma-joined string of a fixed number and the id, then posts it as the Data parameter to the
 * user URL. If encryption yields nothing, it reports an encrypt error to the callback instead.
 * ParseData maps the Body into a new model, so getModel only has a value after a response with a
 * Body has been parsed.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.worker.model.MessageidModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NetConnectionGetMessageID extends NetConnectionThread {
    /**
     * Null until a response with a Body is parsed; each such response replaces it.
     */
    private MessageidModel model;

    public NetConnectionGetMessageID(Context mContext, boolean isShowProgress,
                                     com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
        // The caller chooses whether progress is shown, while the second flag is fixed to true
        // here, unlike the other two requests.
        super(mContext, isShowProgress, true, "请稍候...", mCallback);
    }

    public void PostData(String messageId) {
        super.PostData();
        String param = null;
        try {
            param = QQCrypterAll.encrypt("3014," + messageId,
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
            JSONObject bodyJsonObject = jo.optJSONObject("Body");
            // A missing Body leaves any earlier model in place.
            model = parseList(bodyJsonObject);
        }
        return super.ParseData(mCode);
    }

    private MessageidModel parseList(JSONObject body) throws JSONException {
        MessageidModel model = new MessageidModel();
        // Every field defaults to an empty string, and AddTime is stored as the model's time.
        model.setUrl(body.optString("Url", ""));
        model.setInfo(body.optString("Info", ""));
        model.setTitle(body.optString("Title", ""));
        model.setTime(body.optString("AddTime", ""));
        return model;
    }

    public MessageidModel getModel() {
        return model;
    }

}
