/*
 * Mutes or unmutes one group member. setNoSpeak encrypts a comma-separated command built from a
 * NoSpeakBean and posts it. The caller then applies the result to the member held since
 * construction by calling UpdateGroupMemberModel.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.push.chat.GroupMemberModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员禁言/解除禁言（3043）
 */
public class NetConnectionNoSpeak extends NetConnectionThread {

	GroupMemberModel mGroupMemberModel;
	NoSpeakBean mNoSpeakBean;

	public NetConnectionNoSpeak(Context mContext,
			com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback, GroupMemberModel item) {
		super(mContext, true, true, "正在提交，请稍候...", mCallback);
		this.mGroupMemberModel = item;
	}

	/**
	 * 3043,群ID,跑男ID,Action（1 禁言 0 解除禁言，同成员的 IsAllowSpeak）；GroupID为聊天群ID，请求用bean中的群ID
	 */
	public void setNoSpeak(long GroupID, NoSpeakBean bean) {
		super.PostData();
		this.mNoSpeakBean = bean;
		String param = null;
		try {
			// For example, a bean built as ("d1", "g1", 1) gives "3043,g1,d1,1": the group ID
			// comes before the driver ID in the payload.
			param = QQCrypterAll.encrypt("3043," + bean.GroupID + "," + bean.DriverID + "," + bean.Action,
					mApplication.getBaseSystemConfig().getNewKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (param != null) {
			List<BaseNetConnection.NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
			params.add(new BaseNetConnection.NameValue("Data", param));
			super.PostData(mApplication.getBaseSystemConfig().getUserUrl(), 1, params);
		} else if (mCallback != null) {
			// An encryption failure is reported through onFailure without sending anything.
			mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
		}
	}

	/**
	 * 成功后把新的发言状态写回成员
	 */
	public void UpdateGroupMemberModel() {
		// Nothing changes before setNoSpeak has stored a bean; the member's flag takes the
		// requested Action value directly.
		if (mGroupMemberModel != null && mNoSpeakBean != null) {
			mGroupMemberModel.setIsAllowSpeak(mNoSpeakBean.Action);
		}
	}

	/**
	 * 被操作的跑男ID
	 */
	public String getUserName() {
		return mNoSpeakBean != null ? mNoSpeakBean.DriverID : "";
	}

	/**
	 * Returns 0 when no request has been made yet.
	 */
	public int getAction() {
		return mNoSpeakBean != null ? mNoSpeakBean.Action : 0;
	}

	public GroupMemberModel getGroupMemberModel() {
		return mGroupMemberModel;
	}

	public static class NoSpeakBean {
		String DriverID;
		String GroupID;
		int Action;

		/**
		 * The constructor takes its arguments in the order driver ID, group ID, action.
		 */
		public NoSpeakBean(String DriverID, String GroupID, int Action) {
			this.DriverID = DriverID;
			this.GroupID = GroupID;
			this.Action = Action;
		}
	}
}
