/*
 * Adds packet messages, a rotating headline banner, keyboard and camera-permission hooks, call
 * actions and suggested service questions to the group chat screen it extends. Tapping a packet
 * message or submitting text that matches a stored packet code calls GetRedPackageState. Its
 * callback either shows the outcome through grabSuccess or, for a typed code whose state is not 2
 * or 3, calls GrabRedPackage, whose result reaches gotoRedPacketRecord and the shared
 * DialogApartRedPackage. Sending a packet goes through RedPackageActivity with request code 4, and
 * onActivityResult then posts the packet message. The headline runnable on the main-thread handler
 * drains mApplication.GroupPersionMessages and then falls back to the group notice, and onDestroy
 * stops the three requests, the handler posts and the dialogs.
 */
package com.alvirel.push.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.alvirel.anno.FCallback;
import com.alvirel.common.FUtils;
import com.alvirel.dialog.NoCallMeDialog;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.util.PermissionUtils;
import com.alvirel.uuchat.FinalsChatGroupChatActivity;
import com.alvirel.uuchat.model.CommonProblemModel;
import com.alvirel.uuchat.model.FinalsChatMemberModel;
import com.alvirel.uuchat.model.LocationInfoModel;
import com.alvirel.uuchat.util.ChatUtil;
import com.alvirel.uuchat.util.ReadPackageItem;
import com.alvirel.uuchat.view.ChatListView;
import com.alvirel.uuchat.view.ServerProView;
import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.lib.util.InputMethodLayout;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.FActivityLifecycleCallbacks;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.FMapLocationActivity;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetCommonQuestion;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetRedPacketState;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGrabRedPackage;
import com.milanix.beltanex.worker.req.RedPackageReq;
import com.umeng.analytics.MobclickAgent;
import com.wt.beltanex.worker.redpackage.DialogApartRedPackage;
import com.wt.beltanex.worker.redpackage.RedPackageActivity;
import com.wt.beltanex.worker.redpackage.RedPacketListActivity;
import com.wt.beltanex.worker.redpackage.RedPacketStateModel;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinalsChatActivity extends FinalsChatGroupChatActivity implements
		ChatListView.onPicClickedListener,
		ChatListView.onCustomItemClickListener,
		InputMethodLayout.onKeyboardsChangeListener,
		ChatListView.ChatListDataCallBack {

	// 红包id
	String PacketID = "";
	/**
	 * Content of the last tapped packet message or the last grab result;
	 * SubmitRedBagMessageSuccess re-sends its values, so gotoRedPacketRecord assigns it before
	 * calling that method.
	 */
	CustomContent customContent;
	protected BaseApplication mApplication;
	InputMethodLayout methodLayout;
	/**
	 * Created lazily by grabSuccess or gotoRedPacketRecord and then reused; dismissDialog destroys
	 * and nulls it only while it is showing.
	 */
	DialogApartRedPackage mDialogApartRedPackage;
	NetConnectionGrabRedPackage netConnectionGrabRedPackage;
	/**
	 * GetRedPackageState stops any previous lookup before assigning a new one, so at most one
	 * state lookup is held here at a time.
	 */
	NetConnectionGetRedPacketState netConnectionGetRedPacketState;
	FinalsChatMemberModel memberModel;
	/**
	 * Bound to the main looper in onCreate; it drives updatPersionRunnable, and onDestroy removes
	 * everything posted to it.
	 */
	Handler mHandler;
	// 是否正在播放头条
	public boolean isPlayPersonMessage = false;
	/**
	 * Shows the first queued headline, removes it and reposts itself 30 seconds later; removing
	 * callbacks first keeps a single pending post. With an empty queue it clears
	 * isPlayPersonMessage so UpdateGroupPersionMessage can start it again, and shows the notice
	 * instead. With two queued headlines, they appear at 0 s and 30 s, and the notice appears at
	 * 60 s.
	 */
	Runnable updatPersionRunnable = new Runnable() {
		@Override
		public void run() {
			if (mApplication.GroupPersionMessages.size() > 0) {
				applyRotation();
				String textString = mApplication.GroupPersionMessages.get(0);
				UpdateGroupMessage(textString, true);
				mApplication.GroupPersionMessages.remove(0);
				mHandler.removeCallbacks(updatPersionRunnable);
				mHandler.postDelayed(updatPersionRunnable, 30000);
			} else {
				isPlayPersonMessage = false;
				UpdateGroupMessageNotification();
			}
		}
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so that overridden methods reading mApplication or the
		// data callback already have them if the parent calls them while it is being created.
		mApplication = Utility.getBaseApplication(this);
		setChatListDataCallback(this);
		super.onCreate(savedInstanceState);
		methodLayout = new InputMethodLayout(this);
		methodLayout.setOnkeyboarddStateListener(this);
		// The handler has to exist before UpdateGroupPersionMessage on the next line posts the
		// runnable to it.
		mHandler = new Handler(Looper.getMainLooper());
		UpdateGroupPersionMessage();
		permissionUtils = new PermissionUtils(this);
		com.alvirel.common.PermissionUtils.onPermissionCallback permissionCallback = new com.alvirel.common.PermissionUtils.onPermissionCallback() {
			@Override
			public void onCallback(boolean isOpen) {
			}
		};
		permissionUtils.setOnPermissionCallback(permissionCallback);
		// Requests the camera permission with request code 1; the answer comes back through
		// onRequestPermissionsResult, and the registered callback ignores it.
		permissionUtils.CheckPermission(1, new String[]{"android.permission.CAMERA"});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Results go to permissionUtils before the parent, so its callback sees the answer to the
		// camera request.
		if (permissionUtils != null) {
			permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	PermissionUtils permissionUtils;
	@Override
	protected Uri getFinalsChatUri(File saveFile) {
		Uri mImageCaptureUri = null;
		if (Build.VERSION.SDK_INT >= 24) {
			try {
				String authorities = getPackageName() + ".fileprovider";
				mImageCaptureUri = FileProvider.getUriForFile(this, authorities, saveFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			mImageCaptureUri = super.getFinalsChatUri(saveFile);
		}
		return mImageCaptureUri;
	}

	/**
	 * Outside TalkType 0 the banner is cleared. In TalkType 0 it shows the group notice from the
	 * user config, which is empty when no GroupInfoModel exists, and plays the rotation only for a
	 * non-empty notice.
	 */
	private void UpdateGroupMessageNotification() {
		if (TalkType != 0) {
			UpdateGroupMessage("", false);
		} else {
			String notificationString = "";
			GroupInfoModel model = mApplication.getBaseUserInfoConfig().getGroupInfoModel();
			if (model != null) {
				notificationString = model.getGroupNotice();
			}
			if (!TextUtils.isEmpty(notificationString)) {

				applyRotation();
			}
			UpdateGroupMessage(notificationString, false);
		}
	}

	@Override
	protected void InitExtra() {
		// Both list listeners point at this activity, so picture, map, custom-message, face and
		// packet-detail taps all land in the methods below.
		if (mChatListView != null) {
			mChatListView.setPicClickedListener(this);
		}
		if (mChatListView != null) {
			mChatListView.setCustomItemClickListener(this);
		}
		// Tapping a suggested question only copies its text into the input box; the user still has
		// to send it.
		setServerProblemCallBack(new ServerProView.ServerItemClickCallback() {

			@Override
			public void onServerProItemClick(CommonProblemModel itemProblem) {
				if (mEditPanel != null) {
					mEditPanel.edit_text.setText(itemProblem.getProblem());
				}
			}
		});
		// The call view is shown only for Theme 1 and hidden for every other value.
		if (Theme == 1) {
			isShowCallView(true);
		} else {
			isShowCallView(false);
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
		// The ring flag is true while this screen is paused and false again in onResume, so it
		// tracks whether the chat is in front.
		mApplication.getBaseSystemConfig().setPlayRingNewMessage(true);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mApplication.getBaseSystemConfig().setPlayRingNewMessage(false);
		// Speaking rights are refreshed on each resume, so changes made elsewhere take effect when
		// the user returns.
		RefreshSpeakPanel();
		MobclickAgent.onResume(this);
	}
	

	@Override
	protected void onDestroy() {
		if (methodLayout != null) {
			methodLayout.onDestroy();
		}
		if (mHandler != null) {
			// Passing null removes every pending post, including the headline runnable, so it
			// cannot run on a destroyed activity.
			mHandler.removeCallbacksAndMessages(null);
		}
		closeNoCallDialog();
		dismissDialog();
		StopGetServiceProblemData();
		StopGetRedPackageState();
		StopGrabRedPackage();
		super.onDestroy();
	}

	protected void HideKeyboard()
	{
		// peekDecorView gives null before a decor view exists, and a view without a window token
		// is not attached, so the keyboard is hidden only when both are present.
		View view = getWindow().peekDecorView();
		if (view != null && view.getWindowToken() != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void onPicCLicked(String imagePathString) {
		Utility.statistics(this, FinalsChatActivity.class.getSimpleName(),
				PreviewImageActivity.class.getSimpleName(), "ToPreviewImage");
		Intent intent = new Intent(this, PreviewImageActivity.class);
		// The preview screen starts only for a non-empty image path.
		if (!TextUtils.isEmpty(imagePathString)) {
			intent.putExtra("ImageUrl", imagePathString);
			startActivity(intent);
		}

	}

	@Override
	public void onMapClicked(LocationInfoModel locationInfoModel) {
		// The intent comes from the overridable getMapIntent, and the tapped location goes with it
		// under "location".
		Intent intent = getMapIntent();
		intent.putExtra("location",locationInfoModel);
		startActivity(intent);
	}

	@Override
	protected Intent getMapIntent(){
		Intent intent = new Intent(this,FMapLocationActivity.class);
		return intent;
	}

	@Override
	public void onCustomClicked(CustomContent customContent,
                                final FinalsChatMemberModel memberModel, int messageID) {
		// Both arguments must be non-null. They are stored in fields before the message type is
		// checked, so even a non-packet tap replaces the previous packet context and PacketID.
		if (memberModel == null) {
			return;
		}
		if (customContent == null) {
			return;
		}
		this.memberModel = memberModel;
		this.customContent = customContent;
		String MessageType = customContent.getStringValue("MessageType");
		PacketID = customContent.getStringValue("ID");
		if ("RED_BAG".equals(MessageType) || "UU_RED_BAG".equals(MessageType)) {// 点击的是红包
			// Type "1" is the value SubmitRedBagMessageSuccess writes after a successful grab, so
			// such a message opens the packet list (request 6). Any other Type queries the packet
			// state as a tap (Type 0) with the message's stored password.
			if ("1".equals(customContent.getStringValue("Type"))) {
				if (mChatListView != null) {
					Utility.statistics(this, FinalsChatActivity.class.getSimpleName(),
							RedPacketListActivity.class.getSimpleName(), "ToRedPacketList");
					Intent intent = new Intent(this, RedPacketListActivity.class);
					intent.putExtra("PacketID", PacketID);
					intent.putExtra("MessageType", MessageType);
					startActivityForResult(intent, 6);
				}
			} else {
				String pasString = customContent.getStringValue("Password");
				GetRedPackageState(customContent, messageID, PacketID, pasString, 0);
			}
		}
	}

	/**
	 * Type 0 marks a tap and Type 1 a typed code. The request object carries the message id,
	 * content, member and type back to the callback, so the callback reads them from the
	 * connection rather than from this activity's fields.
	 */
	private void GetRedPackageState(CustomContent customContent, int messageID,
                                    String PacketID, String pasString, int Type) {
		StopGetRedPackageState();
		netConnectionGetRedPacketState = new NetConnectionGetRedPacketState(this, GroupID, customContent,
				messageID, Type, new NetConnectionThread.FRequestCallBack() {
			@Override
			public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
				if (connection instanceof NetConnectionGetRedPacketState) {
					NetConnectionGetRedPacketState netConnectionGetRedPacketState = (NetConnectionGetRedPacketState) connection;
					int messageID = netConnectionGetRedPacketState.getMessageID();
					long JGrouID = netConnectionGetRedPacketState.getJGrouID();
					RedPacketStateModel model = netConnectionGetRedPacketState.getModel();
					String password = netConnectionGetRedPacketState.getPassword();
					String packetID = netConnectionGetRedPacketState.getPacketID();
					CustomContent customContent = netConnectionGetRedPacketState.getCustomContent();
					FinalsChatMemberModel memberModel = netConnectionGetRedPacketState.getMemberModel();
					String GroupID = netConnectionGetRedPacketState.getGroupID();
					// A tap always goes to grabSuccess. A typed code grabs unless the state is 2
					// or 3, so a typed code for a packet in any other state goes to
					// GrabRedPackage, while state 2 or 3 shows the dialog.
					if (netConnectionGetRedPacketState.getType() == 0) {
						grabSuccess(model, password, packetID, customContent, memberModel);
					} else if (netConnectionGetRedPacketState.getType() == 1) {
						if (model.getRedPacketState() == 2|| model.getRedPacketState() == 3) {
							grabSuccess(model, password, packetID, customContent, memberModel);
						} else {
							GrabRedPackage(messageID, JGrouID, packetID, GroupID, password);
						}
					}
				}
			}

			@Override
			public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
				Utility.toastGolbalMsg(FinalsChatActivity.this, mCode.getMessage());
			}

			@Override
			public void onCanceled(Object connection) {

			}
		});
		// The group id posted here comes from the app config, while the constructor above receives
		// the GroupID field.
		netConnectionGetRedPacketState.PostData(PacketID, mApplication.getBaseAppConfig().getGroupid() + "", pasString);
	}

	private void StopGetRedPackageState() {
		if (netConnectionGetRedPacketState != null) {
			netConnectionGetRedPacketState.StopThread();
			netConnectionGetRedPacketState = null;
		}
	}

	/**
	 * Unlike GetRedPackageState, this does not stop an earlier grab first. Success passes the
	 * amount, state message, packet id, content and member to gotoRedPacketRecord.
	 */
	private void GrabRedPackage(int messageID, long JGrouID, String strPackagePacketID, String strGroupID, String password) {
		netConnectionGrabRedPackage = new NetConnectionGrabRedPackage(this, messageID, JGrouID, 1,
				new NetConnectionThread.FRequestCallBack() {
					@Override
					public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
						if (connection instanceof NetConnectionGrabRedPackage) {
							NetConnectionGrabRedPackage netConnectionGrabRedPackage = (NetConnectionGrabRedPackage) connection;
							double GrabMoney = netConnectionGrabRedPackage.getGrabMoney();
							String StateMsg = netConnectionGrabRedPackage.getStateMsg();
							String PacketID = netConnectionGrabRedPackage.getPacketID();
							FinalsChatMemberModel memberModel = netConnectionGrabRedPackage.getMemberModel();
							CustomContent mCustomContent = netConnectionGrabRedPackage.getCustomContent();
							gotoRedPacketRecord(GrabMoney, StateMsg, PacketID, mCustomContent, memberModel);
						}
					}

					@Override
					public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
						Utility.toastGolbalMsg(FinalsChatActivity.this, mCode.getMessage());
					}

					@Override
					public void onCanceled(Object connection) {
					}
				});
		netConnectionGrabRedPackage.PostData(strPackagePacketID, strGroupID, password);
	}

	private void StopGrabRedPackage() {
		if (netConnectionGrabRedPackage != null) {
			netConnectionGrabRedPackage.StopThread();
			netConnectionGrabRedPackage = null;
		}
	}

	@Override
	protected void onRedPackageClicked() {
		/**
		 * 发红包
		 */

		if (TalkType != 0) {
			// Sending packets is only supported in TalkType 0; other chat types just show a toast.
			Utility.toastGolbalMsg(FinalsChatActivity.this, "暂不支持打开");
		} else {
			// A user who is not signed in to JMessage gets a login toast, and no group lookup is
			// made.
			if (JMessageClient.getMyInfo() == null) {
				FUtils.Toast(FinalsChatActivity.this, "请先登录");
				return;
			}
			// Opens the send screen only if the user's JMessage group list contains GroupID, and a
			// match wins whatever responseCode says. Without a match, code 871310 gets its own
			// toast and any other code is shown in the message.
			JMessageClient.getGroupIDList(new GetGroupIDListCallback() {
				@Override
				public void gotResult(int responseCode, String responseMessage, List<Long> groupList) {
					boolean hasGroup = false;
					if (groupList != null && groupList.size() > 0) {
						for (int i = 0; i < groupList.size(); i++) {
							long currentID = groupList.get(i);
							if (currentID == GroupID) {
								hasGroup = true;
								break;
							}
						}
					}
					if (hasGroup) {
						openRedPackageActivity();
					} else if (responseCode == 871310) {
						FUtils.Toast(FinalsChatActivity.this, "网络连接已断开，请检查网络");
					} else {
						FUtils.Toast(FinalsChatActivity.this, "无法获取群组信息(" + responseCode + ")");
					}
				}
			});
		}
	}

	private void openRedPackageActivity() {
		Utility.statistics(this, FinalsChatActivity.class.getSimpleName(), RedPackageActivity.class.getSimpleName(), "ToRedPackage");
		Intent intent = new Intent(this, RedPackageActivity.class);
		intent.putExtra("GroupID", GroupID);
		// Request 4 is handled in onActivityResult, which posts the packet message from the
		// returned extras.
		startActivityForResult(intent, 4);
	}

	/**
	 * Request codes used here: 4 is the send screen, 5 is the member screen, which resets the
	 * list, and 6 is the packet list, which closes the packet dialog. Results other than RESULT_OK
	 * are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			RedPackageReq req = null;
			if (bundle != null) {
				// Overwrites the PacketID field with the id returned by the send screen.
				PacketID = bundle.getString("PacketID");
				req = bundle.getParcelable("RedPackageReq");
			}
			// Called even when the bundle was empty; SubmitRedBagMessage does nothing when req is
			// null.
			SubmitRedBagMessage(PacketID, req);

		} else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
			if (mChatListView != null) {
				mChatListView.RestListView();
			}
		} else if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
			dismissDialog();
		}
	}

	/**
	 * Re-sends the stored packet values with Type set to "1" and the same MessageType. This posts
	 * the record message that onCustomClicked later opens as a list.
	 */
	private void SubmitRedBagMessageSuccess() {
		if (customContent == null) {
			Log.e("Finals", "customContent 为空");
		} else {
			Map<String, String> itemMap = customContent.getAllStringValues();
			itemMap.put("Type", "1");
			if ("UU_RED_BAG".equals(itemMap.get("MessageType"))) {
				mGroupMessageUtil.SubmitRedBagMessage("UU_RED_BAG", itemMap);
			} else {
				mGroupMessageUtil.SubmitRedBagMessage("RED_BAG", itemMap);
			}
		}
	}

	/**
	 * Builds the packet message map from the request. Pay type 2 is sent as UU_RED_BAG and any
	 * other pay type as RED_BAG. The group, message id, packet id and password are saved through
	 * ChatUtil only when a message came back.
	 */
	private void SubmitRedBagMessage(String strPacketID, RedPackageReq req) {
		if (req != null) {
			Map<String, String> itemMap = new HashMap<String, String>();
			itemMap.put("Name", req.getTitle());
			itemMap.put("Password", req.getPassword());
			itemMap.put("Type", "0");
			itemMap.put("Count", req.getNumber()+"");
			itemMap.put("PackageType",req.getPacketType()+"");
			itemMap.put("Money", req.getMoney()+"");
			itemMap.put("ID", strPacketID);
			itemMap.put("SendUserID", ChatUtil.getMyInfoUserName());
			// The sender name is looked up from the chat member model for the current user id.
			itemMap.put("SendUserName",getChatMemberModel(""+mApplication.getBaseUserInfoConfig().getUserId()).getDriverName());
			Message resultMessage;
			if (req.getPacketPayType() == 2) {
				resultMessage = mGroupMessageUtil.SubmitRedBagMessage("UU_RED_BAG", itemMap);
			} else {
				resultMessage = mGroupMessageUtil.SubmitRedBagMessage("RED_BAG", itemMap);
			}
			if (resultMessage != null) {
				ChatUtil.SaveRedCodePackageInfo(GroupID + "", resultMessage.getId(), strPacketID, req.getPassword());
			}
		}
	}

	@Override
	protected void onMoreClicked() {
		// The TITLE extra passes straight through, and request 5 resets the chat list when the
		// member screen returns RESULT_OK.
		Utility.statistics(this, FinalsChatActivity.class.getSimpleName(),
				UUGroupMemberActivity.class.getSimpleName(), "ToUUGroupMember");
		Intent intent = new Intent(this, UUGroupMemberActivity.class);
		intent.putExtra("TITLE", getIntent().getStringExtra("TITLE"));
		intent.putExtra("GroupID", GroupID);
		startActivityForResult(intent, 5);
	}

	/**
	 * Three outcomes. If the state is not 3 and getIsRob() is 1, the stored code entry is removed
	 * and the packet list opens. Otherwise a state of 2 or 3 shows the dialog, marks the packet
	 * grabbed, refreshes the list and removes the entry. Any other state copies the password. For
	 * example, state 3 with IsRob 1 skips the first branch and shows the dialog.
	 */
	private void grabSuccess(RedPacketStateModel model, String password, String PacketID, CustomContent customContent, FinalsChatMemberModel memberModel) {
		if (model.getRedPacketState() != 3 && model.getIsRob() == 1) {
			ChatUtil.RemoveRedPackageMessage(GroupID, PacketID);
			Utility.statistics(this, FinalsChatActivity.class.getSimpleName(),
					RedPacketListActivity.class.getSimpleName(), "ToRedPacketList");
			Intent intent = new Intent(this, RedPacketListActivity.class);
			intent.putExtra("PacketID", PacketID);
			if (customContent != null) {
				intent.putExtra("MessageType", customContent.getStringValue("MessageType"));
			}
			startActivityForResult(intent, 6);
		} else if (model.getRedPacketState() == 2 || model.getRedPacketState() == 3) {
			if(mDialogApartRedPackage==null){
				mDialogApartRedPackage = new DialogApartRedPackage(this);
			}
			if(mDialogApartRedPackage!=null){
				mDialogApartRedPackage.setStateMessage(model.getStateMsg(), memberModel, customContent, model.getRedPacketState());
			}
			mDialogApartRedPackage.show();
			// Marking grab state "1" makes onTextSubmit skip this packet later, because it only
			// proceeds while the stored state is still "0".
			ChatUtil.putGrabState(PacketID, "1");
			if (mChatListView != null) {
				mChatListView.notifyChatList();
			}
			ChatUtil.RemoveRedPackageMessage(GroupID, PacketID);
		} else {
			copyRedBagPassword(password);
		}
	}

	@Override
	protected void onTextSubmit(String textString) {
		if (TalkType == 0) {
			ReadPackageItem mItem = ChatUtil.getRedPackageMessage(GroupID, textString);
			if (mItem != null && ChatUtil.getGrabState(mItem.getPackageID(), "0").equals("0")) {
				CustomContent itemContent = null;
				Conversation conversation = JMessageClient.getGroupConversation(GroupID);
				Message itemMessage = conversation != null ? conversation.getMessage(mItem.getID()) : null;
				if (itemMessage != null && itemMessage.getContent() instanceof CustomContent) {
					itemContent = (CustomContent) itemMessage.getContent();
				}
				GetRedPackageState(itemContent, mItem.getID(), mItem.getPackageID(), mItem.getPassCode(), 1);
			}
		}
	}

	/**
	 * The field is assigned first because SubmitRedBagMessageSuccess reads it. A positive
	 * GrabMoney posts the success record and shows the amount. Zero or less shows StateMessage
	 * with state 2. In both cases the packet's ID is marked as grabbed.
	 */
	public void gotoRedPacketRecord(double GrabMoney, String StateMessage, String packageID, CustomContent mContent, FinalsChatMemberModel memberModel) {
		customContent = mContent;
		if(mDialogApartRedPackage == null){
			mDialogApartRedPackage = new DialogApartRedPackage(this);
		}
		if (GrabMoney > 0) {
			SubmitRedBagMessageSuccess();
			if(mDialogApartRedPackage!=null){
				mDialogApartRedPackage.initData(GrabMoney, memberModel, customContent);
			}
		} else {
			if(mDialogApartRedPackage!=null){
				mDialogApartRedPackage.setStateMessage(StateMessage, memberModel, customContent, 2);
			}
		}
		mDialogApartRedPackage.show();
		if (customContent != null) {
			ChatUtil.putGrabState(customContent.getStringValue("ID"), "1");
		}
	}

	/**
	 * A dialog that is not showing is kept for reuse; only a showing one is destroyed and
	 * released.
	 */
	public void dismissDialog() {
		if (mDialogApartRedPackage != null && mDialogApartRedPackage.isShowing()) {
			mDialogApartRedPackage.onDestroy();
			mDialogApartRedPackage = null;
		}
	}

	@Override
	public void onItemFaceClicked(FinalsChatMemberModel memberModel, int position,
                                  int headType) {
		// Only TalkType 0 opens member pages. headType 0 shows the member detail, and any other
		// value shows the PK detail with the tapped member's driver id as VSCode.
		if (TalkType == 0) {
			FWebUtils.statisticsWeb(this,
					FinalsChatActivity.class.getSimpleName(),
					"ToTeamMemberDetail");
			Intent intent = null;
			if (headType == 0) {
				intent = FWebUtils.getTeamActionIntent(this, mApplication,
						memberModel.getDriverName(),
						"TeamMemberDetail", null);
			} else {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("VSCode", memberModel.getDriverID());
				intent = FWebUtils.getTeamActionIntent(this, mApplication,
						memberModel.getDriverName(),
						"TeamMemberPKDetail", map);
			}
			startActivity(intent);
		}
	}

	@Override
	protected void onGroupMessagePanelClick() {
		FWebUtils.statisticsWeb(this,
				FinalsChatActivity.class.getSimpleName(), "ToNoticeDetail");
		// Tapping the notice panel opens the web notice detail page with no extra parameters.
		Intent intent = FWebUtils.getTeamActionIntent(this, mApplication,
				"公告详情", "NoticeDetail", null);
		startActivity(intent);
	}

	@Override
	public void onKeyBoardStateChange(int state, int keyboardHeight,
                                      int displayHeight) {
		// Any keyboard change, whether it opens or closes, resets the packet dialog's gravity with
		// 0.
		if (mDialogApartRedPackage != null) {
			mDialogApartRedPackage.UpdateGravity(0);
		}
	}

	@FCallback(name = FActivityLifecycleCallbacks.class)
	public void RefreshSpeakPanel() {
		if (TalkType != 0) {
			SetCanSpeak(true);
		} else if (mApplication.getBaseUserInfoConfig().getIsAllowSpeak() == 1) {
			SetCanSpeak(false);
		} else {
			SetCanSpeak(true);
		}
	}

	public void UpdateGroupPersionMessage() {
		// The flag stops a second start while the runnable is already cycling. The runnable clears
		// it once the queue is empty.
		if (TalkType == 0 && !isPlayPersonMessage) {
			isPlayPersonMessage = true;
			mHandler.removeCallbacks(updatPersionRunnable);
			mHandler.post(updatPersionRunnable);
		}
	}

	@Override
	protected FinalsChatMemberModel getMyselfHead() {
		FinalsChatMemberModel memberModel = new FinalsChatMemberModel();
		memberModel.setDriverPhoto(mApplication.getBaseAppConfig()
				.getDriverFace());
		return memberModel;
	}

	@FCallback(name = FActivityLifecycleCallbacks.class)
	public void refreshUnReadCount(String userName, int unreadCount) {
		boolean isEqual = false;
		try{
			if(this.userName.equals(userName)){
				isEqual = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		if(!isEqual){
			mApplication.getBaseAppConfig().setUnReadSingleChatMessageCount(
					userName,unreadCount);
		}else{
			mApplication.getBaseAppConfig().setUnReadSingleChatMessageCount(
					userName,0);
		}
	}

	/**
	 * 显示已领取列表页面
	 */
	@Override
	public void onItemBagDetailed(CustomContent mCustomContent, FinalsChatMemberModel memberModel) {
		// Outside TalkType 0 only a toast is shown. In TalkType 0, packet messages of either type
		// open the packet list with request 6, and missing content leaves MessageType empty, so
		// nothing opens.
		if (TalkType != 0) {
			Utility.toastGolbalMsg(FinalsChatActivity.this, "暂不支持打开");
		} else {
			String MessageType = "";
			if (mCustomContent != null) {
				MessageType = mCustomContent.getStringValue("MessageType");
			}
			if ("RED_BAG".equals(MessageType) || "UU_RED_BAG".equals(MessageType)) {
				if (mChatListView != null) {
					Utility.statistics(this, FinalsChatActivity.class.getSimpleName(),
							RedPacketListActivity.class.getSimpleName(), "ToRedPacketList");
					Intent intent = new Intent(this, RedPacketListActivity.class);
					if(mCustomContent!=null){
						intent.putExtra("PacketID", mCustomContent.getStringValue("ID"));
					}
					intent.putExtra("MessageType", MessageType);
					startActivityForResult(intent, 6);
				}
			}
		}
	}

	@Override
	protected void onCallClicked() {
		// With the isNoCallMe extra set, the user confirms in a dialog first; otherwise the call
		// goes straight to the number from PubUserMobile.
		boolean isNoCallMe = getIntent().getBooleanExtra("isNoCallMe", false);
		String PubUserMobile = getIntent().getStringExtra("PubUserMobile");
		if (isNoCallMe) {
			showShowNoCallDialog(PubUserMobile);
		} else {
			callPubPerson(PubUserMobile);
		}
	}

	private void callPubPerson(String PubUserMobile) {
		// An empty or missing number makes no call.
		if (!TextUtils.isEmpty(PubUserMobile)) {
			Utility.CallPhone(FinalsChatActivity.this, PubUserMobile);
		}
	}


	NoCallMeDialog noCallMeDialog;

	private void showShowNoCallDialog(final String pubUserMobile) {
		// The dialog is created once and reused; closeNoCallDialog in onDestroy dismisses and
		// releases it.
		if (noCallMeDialog == null) {
			noCallMeDialog = new NoCallMeDialog(FinalsChatActivity.this, 0);
		}
		noCallMeDialog.setIcon(R.drawable.no_call_me_0);
		noCallMeDialog.setTitleText("用户不希望被打扰，是否继续拨打给他");
		noCallMeDialog.setSureText("确定");
		noCallMeDialog.setCancelText("取消");
		noCallMeDialog.setTitleText("下单人设置了免打扰模式\n是否继续拨打电话?");
		NoCallMeDialog.onNoCallClickListener mNoCallClickListener = new NoCallMeDialog.onNoCallClickListener() {
			@Override
			public void onClick(Dialog mDialog, int which) {
				// Button 0 cancels; any other button dials the number and then dismisses the
				// dialog.
				if (which == 0) {
					mDialog.cancel();
				} else {
					callPubPerson(pubUserMobile);
					mDialog.dismiss();
				}
			}
		};
		noCallMeDialog.setOnNoCallClickListener(mNoCallClickListener);
		noCallMeDialog.show();
	}

	private void closeNoCallDialog() {
		if (noCallMeDialog != null) {
			noCallMeDialog.dismiss();
			noCallMeDialog = null;
		}
	}

	boolean isShowServerProblem = false;

	@Override
	public void isGetServerProblem() {
		// Common questions load only for TalkType 1.
		if (TalkType == 1) {
			isShowServerProblem = true;
			getServerProblemData();
		}
	}

	NetConnectionGetCommonQuestion getCommonQuestion;

	private void getServerProblemData() {
		// The previous request is stopped first, so only the newest one stays in
		// getCommonQuestion.
		StopGetServiceProblemData();
		String userID = mApplication.getBaseUserInfoConfig().getUserId();
		getCommonQuestion = new NetConnectionGetCommonQuestion(
				FinalsChatActivity.this,
				new NetConnectionThread.FRequestCallBack() {

					@Override
					public void onSuccess(Object connection,
							BaseNetConnection.ResponseCode mCode) {
						// The identity check drops results from a request that has since been
						// replaced or stopped, because the field no longer points at it.
						if (connection == getCommonQuestion) {
							updateServerProblemDara(getCommonQuestion
									.getProblemList());
						}
					}

					@Override
					public void onFailure(Object connection,
							BaseNetConnection.ResponseCode mCode) {
						Utility.toastGolbalMsg(FinalsChatActivity.this,
								mCode.getMessage());
					}

					@Override
					public void onCanceled(Object connection) {

					}
				});
		getCommonQuestion.PostData(7, userID);
	}

	private void StopGetServiceProblemData() {
		if (getCommonQuestion != null) {
			getCommonQuestion.StopThread();
			getCommonQuestion = null;
		}
	}

	/**
	 * An empty list hides the question panel; a non-empty list shows it and fills it.
	 */
	public void updateServerProblemDara(List<CommonProblemModel> proData) {
		if (proData.size() > 0) {
			isShowServerProblem(true);
			updateServerProblem(proData);
		} else {
			isShowServerProblem(false);
		}
	}
}
