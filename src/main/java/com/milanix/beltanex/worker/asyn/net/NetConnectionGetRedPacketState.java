/*
 * Checks the state of a red packet taken from a chat message and gathers what the chat screen
 * needs to act on it. The constructor captures the chat group, the message content, the message ID
 * and a type that is only stored and returned. PostData adds the packet, group and password and
 * sends an encrypted state request to the IM endpoint. On reply, ParseJSON fills a state model,
 * may save the packet locally through ChatUtil, and refreshes the content and the sender's member
 * model from the stored chat message.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.push.chat.FinalsChatActivity;
import com.alvirel.uuchat.model.FinalsChatMemberModel;
import com.alvirel.uuchat.util.ChatUtil;
import com.wt.beltanex.worker.redpackage.RedPacketStateModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NetConnectionGetRedPacketState extends NetConnectionThread {
    long JGrouID = 0;
    CustomContent mCustomContent = null;
    int messageID = 0;
    int Type = 0;

    String PacketID = "";
    String GroupID = "";
    String Password = "";

    FinalsChatMemberModel memberModel = null;
    RedPacketStateModel model = null;

    public NetConnectionGetRedPacketState(Context mContext, long JGroupID, CustomContent mCustomContent,
            int messageID, int Type, com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
        super(mContext, true, true, "正在提交，请稍候...", mCallback);
        JGrouID = JGroupID;
        this.mCustomContent = mCustomContent;
        this.messageID = messageID;
        this.Type = Type;
    }

    public long getJGrouID() {
        return JGrouID;
    }

    public CustomContent getCustomContent() {
        return mCustomContent;
    }

    public int getMessageID() {
        return messageID;
    }

    public int getType() {
        return Type;
    }

    public String getPacketID() {
        return PacketID;
    }

    public String getGroupID() {
        return GroupID;
    }

    public String getPassword() {
        return Password;
    }

    public void PostData(String PacketID, String GroupID, String passWord) {
        super.PostData();
        this.PacketID = PacketID;
        this.GroupID = GroupID;
        this.Password = passWord;
        String param = null;
        try {
            // Only the request code, packet ID and group ID are sent, for example "11003,p1,g1".
            // The password is kept for the local save in ParseJSON.
            String s = "11003," + PacketID + "," + GroupID;
            param = QQCrypterAll.encrypt(s, mApplication.getBaseSystemConfig().getNewKey());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (param != null) {
            List<BaseNetConnection.NameValue> params = new ArrayList<>();
            params.add(new BaseNetConnection.NameValue("Data", param));
            super.PostData(mApplication.getBaseSystemConfig().getIMUrl(), 1, params);
        } else {
            if (mCallback != null) {
                mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
            }
        }
    }

    public FinalsChatMemberModel getMemberModel() {
        return memberModel;
    }

    public RedPacketStateModel getModel() {
        return model;
    }

    @Override
    protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
        JSONObject jo = mCode.getJsonObject();
        if (jo != null && !jo.isNull("Body")) {
            JSONObject bodyJsonObject = jo.optJSONObject("Body");
            ParseJSON(bodyJsonObject);
        }

        return super.ParseData(mCode);
    }

    private void ParseJSON(JSONObject bodyJsonObject) {
        // The model is created once and overwritten field by field on later replies.
        if (model == null) {
            model = new RedPacketStateModel();
        }
        model.setRedPacketState(bodyJsonObject.optInt("RedPacketState"));
        model.setStateMsg(bodyJsonObject.optString("StateMsg"));
        model.setIsRob(bodyJsonObject.optInt("IsRob"));
        model.setRedPacketType(bodyJsonObject.optInt("RedPacketType"));

        // Remember the password packet locally if it is still available and not yet stored
        if (ChatUtil.getRedPackageMessage(JGrouID, Password) == null && model.getRedPacketState() == 1) {
            ChatUtil.SaveRedCodePackageInfo(JGrouID + "", messageID, PacketID, Password);
        }

        // This lookup uses the message ID rather than the password. If it finds nothing, the
        // constructor's content remains and the member model stays null.
        Message mCustomMessage = ChatUtil.getRedPackageMessage(JGrouID, messageID);

        if (mCustomMessage != null) {
            MessageContent mContent = mCustomMessage.getContent();
            if (mContent instanceof CustomContent) {
                CustomContent mCustomContent = (CustomContent) mContent;
                // Replaces the constructor's content with the stored message's content. Non-custom
                // content keeps the old value.
                this.mCustomContent = mCustomContent;
            }

            UserInfo mInfo = mCustomMessage.getFromUser();
            // The member model is resolved only from the chat activity context. From any other
            // context it stays null.
            if (mInfo != null && mContext instanceof FinalsChatActivity) {
                memberModel = ((FinalsChatActivity) mContext).getChatMemberModel(mInfo.getUserName());
            }
        }
    }

}
