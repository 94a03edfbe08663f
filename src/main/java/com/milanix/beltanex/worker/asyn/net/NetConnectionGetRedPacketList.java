/*
 * Fetches one red packet's details and a page of its grab records from the IM endpoint. PostData
 * remembers the packet and group IDs, encrypts a comma-separated request and posts it as the
 * "Data" parameter, or reports an encryption error. ParseData turns the reply Body into a fresh
 * summary model and rebuilds the grab list with one parseList entry per GrabLog element. getModel
 * and getList expose the results.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.wt.beltanex.worker.redpackage.MyGrabInfoModel;
import com.wt.beltanex.worker.redpackage.RedPacketGrabInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetConnectionGetRedPacketList extends NetConnectionThread {
    MyGrabInfoModel model;
    String PacketID = "";
    String GroupID = "";

    List<RedPacketGrabInfo> list = new ArrayList<>();

    public NetConnectionGetRedPacketList(Context mContext,
            com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
        super(mContext, false, true, "正在提交，请稍候...", mCallback);
    }

    public void PostData(String PacketID, String GroupID, String pageIndex) {
        super.PostData();
        this.PacketID = PacketID;
        this.GroupID = GroupID;
        String param = null;
        try {
            // The fields are request code, packet ID, group ID, page index and a fixed trailing
            // 20. For example, IDs "p1" and "g1" with page "2" give "11004,p1,g1,2,20".
            param = QQCrypterAll.encrypt("11004," + PacketID + "," + GroupID + "," + pageIndex + ",20",
                    mApplication.getBaseSystemConfig().getNewKey());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (param != null) {
            List<BaseNetConnection.NameValue> params = new ArrayList<>();
            params.add(new BaseNetConnection.NameValue("Data", param));
            // This request goes to the IM URL from the system config, not the user URL.
            super.PostData(mApplication.getBaseSystemConfig().getIMUrl(), 1, params);
        } else {
            if (mCallback != null) {
                mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
            }
        }
    }

    @Override
    protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
        JSONObject jo = mCode.getJsonObject();
        if (jo != null && !jo.isNull("Body")) {
            JSONObject bodyJsonObject = jo.optJSONObject("Body");
            // A new model is built for each reply, so getModel returns null until a reply with a
            // Body has been parsed.
            model = new MyGrabInfoModel();

            model.setMyGrabMoney(bodyJsonObject.optDouble("MyGrabMoney", 0.0));
            model.setSendUserPhoto(bodyJsonObject.optString("SendUserPhoto"));
            model.setSendUserName(bodyJsonObject.optString("SendUserName"));
            model.setRedPacketName(bodyJsonObject.optString("RedPacketName"));
            model.setNote(bodyJsonObject.optString("Note"));
            model.setRedPacketState(bodyJsonObject.optInt("RedPacketState"));

            // getJSONArray throws when GrabLog is absent, which stops parsing before the clear.
            // The previous list then stays in place and the exception leaves ParseData.
            JSONArray json = bodyJsonObject.getJSONArray("GrabLog");
            // Cleared so that each page replaces the earlier one instead of extending it.
            list.clear();
            for (int i = 0; i < json.length(); i++) {
                JSONObject object = json.getJSONObject(i);
                list.add(parseList(object));
            }

        }

        return super.ParseData(mCode);
    }

    private RedPacketGrabInfo parseList(JSONObject object) {
        RedPacketGrabInfo info = new RedPacketGrabInfo();
        info.setRedPacketDriverName(object.optString("UserName"));
        info.setRedPacketTime(object.optString("GrabTime"));
        // With no default given, optDouble returns NaN for a missing or non-numeric GrabMoney,
        // while optInt returns 0 for a missing IsBest.
        info.setRedPacketMoney(object.optDouble("GrabMoney"));
        info.setIsBest(object.optInt("IsBest"));
        info.setPhoto(object.optString("UserPhoto"));
        return info;
    }
    
    public MyGrabInfoModel getModel() {
        return model;
    }
    
    public List<RedPacketGrabInfo> getList() {
        return list;
    }
}
