/*
 * Sends an encrypted request for one red packet, built from an action type and a packet id. Before
 * base parsing, it parses the reply's Body into a fresh CountDownPacketInfo. The caller starts it
 * with PostDate and, once the callback fires, reads the action type and the parsed info through
 * the getters.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;
import android.text.TextUtils;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.milanix.beltanex.worker.activity.CountDownPacketActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NetConCountDownPacket extends NetConnectionThread {

    /**
     * Stored at send time, so the callback side can tell which action the reply belongs to.
     */
    int ActionType;
    CountDownPacketActivity.CountDownPacketInfo mPacketInfo;

    public NetConCountDownPacket(Context mContext, com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
        super(mContext, true, false, "正在请求,请稍后...", mCallback);
    }

    // 3063: 倒计时红包请求
    public void PostDate(int ActionType, String RedPacketId) {
        this.ActionType = ActionType;
        String param = "";
        try {
            // The fields are joined with commas before encryption. An exception or an empty result
            // skips the request and reports an encrypt error through the callback, when one is
            // set.
            param = QQCrypterAll.encrypt("3063," + ActionType + "," + RedPacketId,
                    mApplication.getBaseSystemConfig().getNewKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(param)) {
            List<BaseNetConnection.NameValue> params = new ArrayList<>();
            params.add(new BaseNetConnection.NameValue("Data", param));
            super.PostData(mApplication.getBaseSystemConfig().getUserUrl(), 1, params);
        } else {
            if (null != mCallback)
                mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
        }
    }


    @Override
    protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
        // A new object replaces the previous one on every reply, so a reply without Body leaves an
        // info object holding only its default values.
        mPacketInfo = new CountDownPacketActivity.CountDownPacketInfo();
        JSONObject jsonObject = mCode.getJsonObject();
        if (jsonObject != null && !jsonObject.isNull("Body")) {
            JSONObject body = jsonObject.optJSONObject("Body");
            // Missing keys fall back to these defaults. Only RedPacketCode defaults to 1; the
            // others default to 0 or an empty string.
            mPacketInfo.setRedPacketCode(body.optInt("RedPacketCode", 1));
            mPacketInfo.setRedPacketState(body.optInt("RedPacketState", 0));
            mPacketInfo.setRedPacketNote(body.optString("RedPacketNote", ""));
            mPacketInfo.setRedPacketMoney(body.optString("RedPacketMoney", ""));
            mPacketInfo.setRedPacketType(body.optInt("RedPacketType", 0));
            mPacketInfo.setTargetOrderNum(body.optInt("TargetOrderNum", 0));
            mPacketInfo.setFinishedOrderNum(body.optInt("FinishedOrderNum", 0));
            mPacketInfo.setSurplusOfRedPacket(body.optInt("SurplusOfRedPacket", 0));
            mPacketInfo.setSysTime(body.optString("SysTime", ""));
            mPacketInfo.setRedPacketCountdown(body.optInt("RedPacketCountdown", 0));
        }
        // The base result is returned as is. The fields above are filled whenever Body is present,
        // whether or not the base parse succeeds.
        return super.ParseData(mCode);
    }

    public int getActionType() {
        return ActionType;
    }

    public CountDownPacketActivity.CountDownPacketInfo getPacketInfo() {
        return mPacketInfo;
    }
}
