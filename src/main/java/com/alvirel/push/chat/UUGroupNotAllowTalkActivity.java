/*
 * Shows the members of the current group, minus the signed-in user, sorted by first pinyin letter
 * with a count per letter, and lets the user switch each member's speaking permission. onCreate
 * sets up the views, then InitData reads GroupID from the intent and starts a group-info request
 * whose success callback runs onDataRefreshed to build the list and install a ZGroupListAdapter.
 * The adapter calls ChangeSwitch when a row's switch is tapped. A successful no-speak request
 * leads to UpdateAdapter, which sends a custom group message through JMessageClient announcing the
 * change and refreshes the list. Each request handle is stopped before it is replaced, and both
 * are stopped in onDestroy.
 */
package com.alvirel.push.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.push.chat.extra.ZGroupListAdapter;
import com.alvirel.util.FImageLoader;
import com.alvirel.uuchat.model.FinalsChatMemberModel;
import com.alvirel.uuchat.util.ChatUtil;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.BaseActivity;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetGroupInfo;
import com.milanix.beltanex.worker.asyn.net.NetConnectionNoSpeak;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UUGroupNotAllowTalkActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Read from the "GroupID" intent extra, defaulting to 0; used for setNoSpeak and for the
	 * JMessage group conversation, while both requests send the application config's group id.
	 */
	long GroupID = 0;
	View backView;
	TextView titleTextView;
	ListView mGroupListView;
	ZGroupListAdapter mAdapter;
	/**
	 * Number of listed members per first-pinyin key, in insertion order; onDataRefreshed fills it
	 * and the adapter reads it for its letter headers.
	 */
	LinkedHashMap<String, Integer> mNameNum = new LinkedHashMap<String, Integer>();
	FImageLoader fImageLoader;

	/**
	 * Live request handles, kept so they can be stopped before a new request replaces them and
	 * when the activity is destroyed.
	 */
	NetConnectionGetGroupInfo netConnectionGetGroupInfo = null;
	NetConnectionNoSpeak netConnectionNoSpeak = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupmember_nospeak);
		InitView();
		InitData();
	}

	private void InitView() {
		backView = findViewById(R.id.back);
		backView.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText(getIntent().getStringExtra("TITLE"));
		mGroupListView = (ListView) findViewById(R.id.group_members);
	}

	private void InitData() {
		fImageLoader = new FImageLoader(this);
		GroupID = getIntent().getLongExtra("GroupID", 0);
		StartGetGroupInfo();
	}

	/**
	 * Stopping first keeps at most one group-info request alive; failure and cancel do nothing, so
	 * the list is only built on success.
	 */
	private void StartGetGroupInfo() {
		StopGetGroupInfo();
		NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

			@Override
			public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
				onDataRefreshed();
			}

			@Override
			public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
			}

			@Override
			public void onCanceled(Object connection) {
			}
		};
		netConnectionGetGroupInfo = new NetConnectionGetGroupInfo(this,
				mCallback);
		netConnectionGetGroupInfo.PostData(""
				+ mApplication.getBaseAppConfig().getGroupid());
	}

	private void StopGetGroupInfo() {
		if (netConnectionGetGroupInfo != null) {
			netConnectionGetGroupInfo.StopThread();
			netConnectionGetGroupInfo = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(backView)) {
			UUGroupNotAllowTalkActivity.this.finish();
		}
	}

	/**
	 * The adapter passes action 1 when the switch was unselected and 0 when it was selected; the
	 * bean carries the member's driver id and the config group id.
	 */
	public void ChangeSwitch(GroupMemberModel item, int action) {
		String groupID = String.valueOf(mApplication.getBaseAppConfig()
				.getGroupid());
		NetConnectionNoSpeak.NoSpeakBean mBean = new NetConnectionNoSpeak.NoSpeakBean(
				item.getDriverID(), groupID, action);

		StopChangeSwitch();

		NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

			@Override
			public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
				// StopChangeSwitch may already have cleared the field, so the null check stops a
				// late callback from dereferencing it.
				if (netConnectionNoSpeak != null) {
					netConnectionNoSpeak.UpdateGroupMemberModel();

					// The recipient id, name and action are read back from the finished request
					// object, not from the outer method's arguments.
					String ReceiveUserID = netConnectionNoSpeak.getUserName();
					String ReceiveUserName = "";
					GroupMemberModel item = netConnectionNoSpeak
							.getGroupMemberModel();
					if (item != null) {
						ReceiveUserName = item.getDriverName();
					}
					int action = netConnectionNoSpeak.getAction();
					UpdateAdapter(ReceiveUserID, ReceiveUserName, action);
				}
			}

			@Override
			public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
				// On failure only a toast with the response message is shown; the switch state in
				// the list is not changed here.
				Utility.toastGolbalMsg(UUGroupNotAllowTalkActivity.this,
						mCode.getMessage());
			}

			@Override
			public void onCanceled(Object connection) {
			}
		};
		netConnectionNoSpeak = new NetConnectionNoSpeak(this, mCallback, item);
		netConnectionNoSpeak.setNoSpeak(GroupID, mBean);
	}

	private void StopChangeSwitch() {
		if (netConnectionNoSpeak != null) {
			netConnectionNoSpeak.StopThread();
			netConnectionNoSpeak = null;
		}
	}

	/**
	 * Type is fixed at 1, and the JMessage user name goes into the message's SendUserID slot. If
	 * that name is empty, the code logs an error and skips both the message and the list refresh.
	 */
	public void UpdateAdapter(String ReceiveUserID, String ReceiveUserName,
			int Action) {
		setResult(RESULT_OK);
		boolean isSucess = true;
		String SendUserID = "" + mApplication.getBaseUserInfoConfig().getUserId();
		String SendUserName = getChatMemberModel(SendUserID).getDriverName();
		String JMessageID = ChatUtil.getMyInfoUserName();
		int Type = 1;
		if (!TextUtils.isEmpty(JMessageID)) {
			SubmitNoSpeakMessage(Type, JMessageID, SendUserName, ReceiveUserID,
					ReceiveUserName, Action);
		} else {
			Log.e("Finals", "出现异常");
			isSucess = false;
		}
		if (isSucess && mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rebuilds the list from the group-member map. Example: members self, B "L", C "L", D "Z" give
	 * the list B, C, D and add L:2 and Z:1 to mNameNum.
	 */
	public void onDataRefreshed() {
		List<GroupMemberModel> priceRuleItems = null;
		// If mApplication is null, priceRuleItems stays null and the current adapter is left in
		// place.
		if (mApplication != null) {
			priceRuleItems = new ArrayList<GroupMemberModel>();
			Map<String, GroupMemberModel> map = mApplication
					.getBaseUserInfoConfig().getGroupInfoModel()
					.getGroupMembers();
			Iterator<GroupMemberModel> mIterator = map.values().iterator();
			int Count = 0;
			String userIDString = ""
					+ mApplication.getBaseUserInfoConfig().getUserId();
			while (mIterator.hasNext()) {
				GroupMemberModel item = mIterator.next();
				if (!item.getDriverID().equals(userIDString)) {
					priceRuleItems.add(item);
					if (!mNameNum.containsKey(item.getFirstPinYin())) {
						mNameNum.put(item.getFirstPinYin(), 1);
					} else {
						Count = mNameNum.get(item.getFirstPinYin());
						mNameNum.put(item.getFirstPinYin(), Count + 1);
					}
				}
			}
			Comparator<GroupMemberModel> groupMemberModelComparator = new Comparator<GroupMemberModel>() {

				@Override
				public int compare(GroupMemberModel lhs, GroupMemberModel rhs) {
					return sort(lhs, rhs);
				}

				private int sort(GroupMemberModel item1, GroupMemberModel item2) {
					String a = item1.getFirstPinYin();
					String b = item2.getFirstPinYin();
					// An empty or null first pinyin is compared as "", so such members sort before
					// every lettered member; the sort is stable, so members with the same letter
					// keep their map order.
					if (TextUtils.isEmpty(a)) {
						a = "";
					}
					if (TextUtils.isEmpty(b)) {
						b = "";
					}
					return a.compareTo(b);
				}
			};
			Collections.sort(priceRuleItems, groupMemberModelComparator);
		}
		if (priceRuleItems != null) {
			mAdapter = new ZGroupListAdapter(this, priceRuleItems, mNameNum,
					fImageLoader);
			mGroupListView.setAdapter(mAdapter);
		}
	}

	/**
	 * Builds a string map tagged "SPEAK_NOTALLOW" and sends it to GroupID. It reuses the existing
	 * group conversation when there is one and otherwise creates a group custom message directly.
	 */
	public void SubmitNoSpeakMessage(int Type, String SendUserID,
			String SendUserName, String ReceiveUserID,
			String ReceiveUserName, int Action) {
		Map<String, String> itemMap = new HashMap<String, String>();
		itemMap.put("MessageType", "SPEAK_NOTALLOW");
		itemMap.put("Type", String.valueOf(Type));
		itemMap.put("SendUserID", SendUserID);
		itemMap.put("SendUserName", SendUserName);
		itemMap.put("ReceiveUserID", ReceiveUserID);
		itemMap.put("ReceiveUserName", ReceiveUserName);
		itemMap.put("Action", String.valueOf(Action));
		Message message;
		Conversation mConversation = JMessageClient
				.getGroupConversation(GroupID);
		if (mConversation != null) {
			message = mConversation.createSendCustomMessage(itemMap);
		} else {
			message = JMessageClient.createGroupCustomMessage(GroupID, itemMap);
		}

		if (message != null) {
			// The send result is ignored, and an exception from sendMessage is only printed.
			message.setOnSendCompleteCallback(new BasicCallback() {
				@Override
				public void gotResult(final int status, final String desc) {
				}
			});
			try {
				JMessageClient.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ChatUtil.Toast(this, "发送消息失败");
		}
	}

	/**
	 * Returns a new empty model when ChatUtil has no receiver callback registered; otherwise it
	 * returns whatever the callback gives for that user name.
	 */
	public FinalsChatMemberModel getChatMemberModel(String userNameString) {
		FinalsChatMemberModel mMemberModel = new FinalsChatMemberModel();
		ChatUtil.onCallReceiverMember mCallReceiverMember = ChatUtil
				.getOnCallReceiverMember();
		if (mCallReceiverMember != null) {
			mMemberModel = mCallReceiverMember
					.getFinalsChatMemberModel(userNameString);
		}
		return mMemberModel;
	}

	/**
	 * Frees the image loader and stops both requests before the base class tears down.
	 */
	@Override
	protected void onDestroy() {
		if (fImageLoader != null) {
			fImageLoader.onDestroy();
		}
		StopChangeSwitch();
		StopGetGroupInfo();
		super.onDestroy();
	}

}
