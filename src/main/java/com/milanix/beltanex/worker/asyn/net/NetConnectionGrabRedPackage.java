/*
 * Submits a grab request for a chat red packet to the IM URL and reads back the grabbed amount and
 * a status message. `PostData` joins a fixed code, packet id, group id, encoded password and type
 * with commas, encrypts the result and sends it as "Data". If encryption fails, the callback
 * receives an encrypt error instead. After parsing, the packet message is removed from the group.
 * `ParseData` fills `GrabMoney` and `StateMsg` and looks up the original message to expose its
 * custom content and its sender's member model. `UpdateSmallRedPackage` is a separate call that
 * needs `PacketID` from `PostData`.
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
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.acom.BaseUserInfoConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 抢红包请求类（请求网络数据）
 *
 **/
public class NetConnectionGrabRedPackage extends NetConnectionThread {

	// 红包消息id
	protected int messageID = 0;

	// 聊天组id
	protected long JGroupID = 0;

	// 红包类型
	protected int Type = 1;

	/**
	 * Empty until PostData; ParseJson and UpdateSmallRedPackage both key on it.
	 */
	String PacketID = "";

	/**
	 * Stays null unless the packet message is found, has a sender and the context is a
	 * FinalsChatActivity.
	 */
	FinalsChatMemberModel memberModel = null;

	/**
	 * Set only when the found message's content is a CustomContent.
	 */
	CustomContent mCustomContent = null;

	// 抢红包的钱
	double GrabMoney = 0.0;

	// 回调的文字信息
	String StateMsg = "";

	public NetConnectionGrabRedPackage(Context context, int messageID,
			long groupID, int type, com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {

		super(context, true, false, "正在提交，请稍候...", mCallback);

		this.messageID = messageID;
		JGroupID = groupID;
		Type = type;

	}

	public String getPacketID() {
		return PacketID;
	}

	/**
	 *
	 * @param PacketID
	 *            红包id
	 * @param GroupID
	 *            群组id
	 * @param passWord
	 *            抢红包密码
	 */
	public void PostData(String PacketID, String GroupID, String passWord) {
		super.PostData();
		this.PacketID = PacketID;
		String param = null;
		try {
			// The fields are positional. For example, PacketID "p1", GroupID "g1" and Type 1 give
			// "11002,p1,g1,<encoded password>,1", and only the password is encoded.
			String s = "11002" + "," + PacketID + "," + GroupID
					+ "," + Utility.URLEncoder(passWord) + "," + Type;

			param = QQCrypterAll.encrypt(s, mApplication
					.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (param != null) {
			List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
			params.add(new BaseNetConnection.NameValue("Data", param));

			super.PostData(mApplication.getBaseSystemConfig().getIMUrl(), 1,
					params);
		} else {
			if (mCallback != null)
				mCallback
						.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
		}
	}

	@Override
	protected BaseNetConnection.ResponseCode ParseJson(BaseNetConnection.ResponseCode mCode) {
		// The packet message is removed by JGroupID and PacketID after base parsing, whatever
		// result the base parser produced.
		BaseNetConnection.ResponseCode parseJson = super.ParseJson(mCode);

		// 移除红包信息
		ChatUtil.RemoveRedPackageMessage(JGroupID, PacketID);

		return parseJson;
	}

	@Override
	protected BaseNetConnection.ResponseCode ParseData(BaseNetConnection.ResponseCode mCode) throws Exception {
		JSONObject jo = mCode.getJsonObject();
		if (jo != null) {
			if (!jo.isNull("Body")) {
				JSONObject jsonobject = jo.optJSONObject("Body");
				ParseJSON(jsonobject);
			}
		}
		return super.ParseData(mCode);
	}

	public FinalsChatMemberModel getMemberModel() {
		return memberModel;
	}

	public CustomContent getCustomContent() {
		return mCustomContent;
	}

	public double getGrabMoney() {
		return GrabMoney;
	}

	public String getStateMsg() {
		return StateMsg;
	}

	private void ParseJSON(JSONObject bodyJsonObject) {

		// 这里补充一下 返回的message值 存入的信息 （名字 等）

		GrabMoney = bodyJsonObject.optDouble("GrabMoney", 0.0);
		StateMsg = bodyJsonObject.optString("Message");

		// The original message is found by the messageID given to the constructor, not by
		// PacketID.
		Message mCustomMessage = ChatUtil.getRedPackageMessage(JGroupID,
				messageID);

		if (mCustomMessage != null) {
			MessageContent content = mCustomMessage.getContent();
			if (content instanceof CustomContent) {
				mCustomContent = (CustomContent) content;
			}
			UserInfo mInfo = mCustomMessage.getFromUser();
			if (mInfo != null) {
				if (mContext instanceof FinalsChatActivity) {
					if (mContext != null) {
						memberModel = ((FinalsChatActivity) mContext)
								.getChatMemberModel(mInfo.getUserName());
					}
				}
			}
		}

	}

	/**
	 * 移除小额红包记录
	 */
	public void UpdateSmallRedPackage() {
		// Relies on PacketID set by PostData; the list is saved right after the removal so that
		// the change persists.
		BaseUserInfoConfig baseUserInfo = mApplication
				.getBaseUserInfoConfig();
		baseUserInfo.getSmallRedPackageList().remove(PacketID);
		baseUserInfo.SaveSmallRedPackageList();
	}

}
