/*
 * Turns push payloads into in-app reactions: ParsePushInfo fills a PushInfo from a JSON message
 * string, and UpdateNotification switches on its InfoType to show system notifications or tips
 * dialogs, bump unread counters in the application's config objects, start refreshes, or send
 * local broadcasts to other screens. onReceive has an empty body, so the caller must parse first
 * and then pass the filled PushInfo to UpdateNotification. The red-packet and count-down paths
 * look at the foreground activity to choose between opening a screen, broadcasting a refresh or
 * posting a notification. Shared static state written here includes
 * MainVoiceActivity.refreshPacket and NotificationId and NetConnectionGetSelfInfo.LastUpdateTime.
 */
package com.alvirel.push.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dramenia.activity.FeedbackChatNewActivity;
import com.dramenia.activity.FeedbackOnLineNewActivity;
import com.alvirel.activity.MainVoiceActivity;
import com.alvirel.activity.SpeakOrderActivity;
import com.alvirel.push.chat.GroupInfoModel;
import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.lib.util.NotificationUtil;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.FActivityLifecycleCallbacks;
import com.milanix.beltanex.worker.activity.CountDownPacketActivity;
import com.milanix.beltanex.worker.activity.DriverLevelActivity;
import com.milanix.beltanex.worker.activity.NewInvitePeopleActivity;
import com.milanix.beltanex.worker.activity.NewLoginActivity;
import com.milanix.beltanex.worker.activity.RedPacketActivity;
import com.milanix.beltanex.worker.activity.RegisterActivity;
import com.milanix.beltanex.worker.activity.SelfInfoActivity;
import com.milanix.beltanex.worker.activity.SplashActivity;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetSelfInfo;
import com.milanix.beltanex.worker.model.AppRedPacketMode;
import com.milanix.beltanex.worker.req.CityConfigReq;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonPushBroadcastReceiver extends BroadcastReceiver {

	public static boolean canUploadInfo = false;

	/**
	 * One parsed push. The fields are package-private, so UpdateNotification reads them directly,
	 * while ParsePushInfo writes them through the setters; SendType starts at 0 and the rest hold
	 * Java defaults until parsing.
	 */
	public static class PushInfo {
		int InfoType;
		String OrderID;
		String NotifyID;
		String NotifyBody;
		String MsgTitle;
		String MsgContent;
		String SysTime;
		String JpushMessageID;
		int SendType = 0;
		int ServiceType;

		public int getSendType() {
			return SendType;
		}

		public void setSendType(int sendType) {
			SendType = sendType;
		}

		public int getInfoType() {
			return InfoType;
		}

		public void setInfoType(int infoType) {
			InfoType = infoType;
		}

		public String getOrderID() {
			return OrderID;
		}

		public void setOrderID(String orderID) {
			OrderID = orderID;
		}

		public String getNotifyID() {
			return NotifyID;
		}

		public void setNotifyID(String notifyID) {
			NotifyID = notifyID;
		}

		public String getNotifyBody() {
			return NotifyBody;
		}

		public void setNotifyBody(String notifyBody) {
			NotifyBody = notifyBody;
		}

		public String getMsgTitle() {
			return MsgTitle;
		}

		public void setMsgTitle(String msgTitle) {
			MsgTitle = msgTitle;
		}

		public String getMsgContent() {
			return MsgContent;
		}

		public void setMsgContent(String msgContent) {
			MsgContent = msgContent;
		}

		public String getSysTime() {
			return SysTime;
		}

		public void setSysTime(String sysTime) {
			SysTime = sysTime;
		}

		public String getJpushMessageID() {
			return JpushMessageID;
		}

		public void setJpushMessageID(String jpushMessageID) {
			JpushMessageID = jpushMessageID;
		}

		public int getServiceType() {
			return ServiceType;
		}

		public void setServiceType(int serviceType) {
			ServiceType = serviceType;
		}

	}

	@Override
	public void onReceive(Context context, Intent intent) {

	}

	/**
	 * 根据推送类型显示通知或发送本地广播
	 */
	public void UpdateNotification(Context context, BaseApplication mApp, PushInfo mPushInfo, int PushChannel) {
		// One NotificationUtil per call, also handed to ShowNotification and
		// displayQiYuNotification so every branch posts through the same instance.
		NotificationUtil notifyUtil = new NotificationUtil(context);

		Intent notifyIntent;
		Intent mIntent;
		Intent intent;
		// InfoType values without a case here, such as 6, 7, 11 or 18, reach default and do
		// nothing.
		switch (mPushInfo.InfoType) {
		case 0:// 用户下新单
			notifyIntent = Utility.getOrderInfoIntent(context, mPushInfo.SendType, mPushInfo.ServiceType);

			notifyIntent.putExtra("order", mPushInfo.OrderID);
			notifyIntent.putExtra("isCanBack", 1);

			notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The notification is posted only when a user id is stored; the refresh flag and both
			// broadcasts below still go out when no user id is stored.
			if (!TextUtils.isEmpty(mApp.getBaseUserInfoConfig().getUserId()))
				notifyUtil.displayNotification(mPushInfo.MsgTitle, mPushInfo.MsgContent, notifyIntent, 2);
			MainVoiceActivity.refreshPacket = true;

			intent = new Intent("push_order_state_change_action");
			sendLocalBroadcast(context, intent);
			Intent intentz = new Intent("update_main_panel");
			sendLocalBroadcast(context, intentz);
			break;
		case 1:// 消息中心
			if (TextUtils.isEmpty(mPushInfo.MsgTitle)) {
				mPushInfo.MsgTitle = "通知中心";
			}

			// Unread slot 0 belongs to the message center and slot 1 to the mission center in case
			// 12; the count is read, then written back one higher.
			int number = mApp.getBaseUserInfoConfig().getUnReadMessageNumber(0);
			mApp.getBaseUserInfoConfig().setUnReadMessageNumber(0, number + 1);

			notifyIntent = FWebUtils.getActionIntent(context, mApp, "消息通知", "4001", null);
			notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notifyUtil.displayNotification(mPushInfo.MsgTitle, mPushInfo.MsgContent, notifyIntent,
					MainVoiceActivity.NotificationId++);

			intent = new Intent("push_msg_center_action");
			intent.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", mPushInfo.MsgTitle);
			sendLocalBroadcast(context, intent);
			break;
		case 2:// 重新获取单子列表
			notifyIntent = Utility.getMainIntent(context);
			notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notifyUtil.displayNotification(mPushInfo.MsgTitle, mPushInfo.MsgContent, notifyIntent, 3);

			intent = new Intent("push_list_change_action");
			sendLocalBroadcast(context, intent);
			break;
		case 3:
			// The speak-content broadcast is sent only while the worker's start-work state is
			// nonzero or the push carries NotifyID "1"; otherwise the push is dropped without any
			// notification.
			if (isWork(context, mApp) || "1".equals(mPushInfo.NotifyID)) {
				intent = new Intent("push_speak_content_action");
				intent.putExtra("order", mPushInfo.OrderID);
				intent.putExtra("serviceType", mPushInfo.getServiceType());
				sendLocalBroadcast(context, intent);
			}
			break;
		case 4:
		case 17:
			if (isWork(context, mApp) || "1".equals(mPushInfo.NotifyID)) {
				intent = new Intent("push_four_content_action");
				intent.putExtra("order", mPushInfo.OrderID);
				intent.putExtra("serviceType", mPushInfo.getServiceType());

				// Both InfoTypes share one action, and the Type extra tells receivers apart: 17
				// sends 3, 4 sends 2.
				if (mPushInfo.InfoType == 17)
					intent.putExtra("Type", 3);
				else
					intent.putExtra("Type", 2);

				sendLocalBroadcast(context, intent);
			}
			break;
		case 5:
			intent = new Intent("push_delete_action");
			intent.putExtra("messageid", mPushInfo.NotifyID);
			sendLocalBroadcast(context, intent);
			break;
		case 8:
			mApp.getBaseApplicationFunction().UpdateBaseConfig();
			break;
		case 9:
			boolean bChatTop = Utility.isTop(context, FeedbackChatNewActivity.class);

			// With the chat screen on top, no notification is posted. The per-chat unread count
			// rises only when neither the chat nor the feedback list screen is on top and NotifyID
			// is non-empty. The push_server_msg broadcast is sent in every case.
			if (!bChatTop) {
				boolean bListTop = Utility.isTop(context, FeedbackOnLineNewActivity.class);
				if (!bListTop) {
					if (!TextUtils.isEmpty(mPushInfo.NotifyID)) {
						int temp = mApp.getBaseSystemConfig().getPidUnReadCount(mPushInfo.NotifyID);
						mApp.getBaseSystemConfig().putPidUnReadCount(mPushInfo.NotifyID, temp + 1);
					}
				}
				Intent mpIntent = new Intent(context, FeedbackChatNewActivity.class);
				mpIntent.putExtra("ChatId", mPushInfo.NotifyID);
				mpIntent.putExtra("OrderId", mPushInfo.OrderID);

				notifyUtil.displayNotification(mPushInfo.MsgTitle, mPushInfo.MsgContent, mpIntent, 11);
			}
			Intent mIIntent = new Intent("push_server_msg");
			mIIntent.putExtra("OrderId", mPushInfo.OrderID);
			mIIntent.putExtra("ChatId", mPushInfo.NotifyID);
			sendLocalBroadcast(context, mIIntent);
			break;
		case 10:
			mApp.getBaseApplicationFunction().StartUpdateSelInfo(0, "", "");
			break;
		case 12:
			int missionMsgNum = mApp.getBaseUserInfoConfig().getUnReadMessageNumber(1);
			mApp.getBaseUserInfoConfig().setUnReadMessageNumber(1, missionMsgNum + 1);

			if (TextUtils.isEmpty(mPushInfo.MsgTitle)) {
				mPushInfo.MsgTitle = "任务中心";
			}

			notifyIntent = FWebUtils.getActionIntent(context, mApp, "任务中心", "4021", null);
			notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notifyUtil.displayNotification(mPushInfo.MsgTitle, mPushInfo.MsgContent, notifyIntent, 4);
			intent = new Intent("push_mission_center");
			sendLocalBroadcast(context, intent);
			break;
		case 13:
			intent = new Intent("push_notifization");
			intent.putExtra("NotifyBody", mPushInfo.NotifyBody);
			// An empty NotifyBody suppresses both the broadcast and the dialog, even though the
			// intent is already built.
			if (!TextUtils.isEmpty(mPushInfo.NotifyBody)) {
				sendLocalBroadcast(context, intent);
			}
			if (!TextUtils.isEmpty(mPushInfo.NotifyBody)) {
				mApp.showTipsDialog("系统通知", mPushInfo.NotifyBody, "", false);
			}
			break;
		case 14: // 推送推荐跑男订单
			// Unlike cases 10 and 33, which pass mode 0 and empty strings, this passes mode 1 with
			// NotifyBody and NotifyID; the notification then opens page 2 of MainVoiceActivity
			// with NotifyID as the order id.
			mApp.getBaseApplicationFunction().StartUpdateSelInfo(1, mPushInfo.NotifyBody, mPushInfo.NotifyID);
			sendLocalBroadcast(context, new Intent("update_my_order")); // 通知更新订单列表
			mIntent = new Intent(context, MainVoiceActivity.class);
			mIntent.putExtra("Page", 2);
			mIntent.putExtra("ClickRecommend", true);
			mIntent.putExtra("OrderID", mPushInfo.NotifyID);
			notifyUtil.displayNotification("UU飞人", "您有一笔推荐订单；点击进入跑男端待完成列表", mIntent, 1045);
			break;

		case 15: // 转单
			mIntent = new Intent("push_turnorder_msg");
			mIntent.putExtra("order", mPushInfo.OrderID);
			sendLocalBroadcast(context, mIntent);
			break;
		case 16: // 预约订单提醒
			mApp.showTipsDialog("预约订单提醒", "您有一笔预约订单需要去完成", "", true);
			mApp.getBaseApplicationFunction().PlayAudio("1", "4", "3", "1");
			break;
		case 19:
			mApp.getBaseApplicationFunction().GetChatGroup();
			break;
		case 20:
			// MsgContent is expected as "<type>($)<rest>", split on the regex-escaped "($)". For
			// "1($)abc", type is 1. A null or non-numeric first segment throws, the catch swallows
			// it, type stays -1 and no audio plays.
			int type = -1;
			try {
				String newStr = mPushInfo.MsgContent;
				newStr = newStr.split("\\(\\$\\)")[0];
				type = Integer.parseInt(newStr);
			} catch (Exception e) {

			}
			if (type == 1) {
				mApp.getBaseApplicationFunction().PlayAudio("-1", "-1", "10", "-1");
			} else if (type == 2) {
				mApp.getBaseApplicationFunction().PlayAudio("-1", "-1", "-1", "-1");
			}
			break;
		case 21:
			// type is the variable declared in case 20, shared by the switch block, so it is reset
			// here. "2($)hello" gives type 2 and notice "hello". "3" has no second part: type is
			// already 3 when strs[1] throws, the catch keeps it and the notice stays "".
			type = -1;
			String noticeString = "";
			try {
				String newStr = mPushInfo.MsgContent;
				String[] strs = newStr.split("\\(\\$\\)");
				type = Integer.parseInt(strs[0]);
				noticeString = strs[1];
			} catch (Exception e) {

			}

			if (type == 1) {
				GroupInfoModel model = mApp.getBaseUserInfoConfig().getGroupInfoModel();
				if (model != null) {
					model.setGroupNotice(noticeString);
				}
				mApp.UpdateGroupMessage();// 通知主页更新群公告
			} else if (type == 2) {
				// 群聊未读消息数加一
				int msgCount = mApp.getBaseAppConfig().getUnReadChatMessageCount();
				// The new total (old count plus one) is passed, not an increment.
				mApp.getBaseApplicationFunction().onReceiveNewMessageCount(0, mApp.getBaseAppConfig().getJIMGid(), "", "",
						msgCount + 1);
				if (mApp.GroupPersionMessages != null)
					mApp.UpdateGroupPersionMessage(noticeString);// 通知群聊更新未读消息
			} else if (type == 3) {
				mApp.getBaseApplicationFunction().StartUpdateSelInfo(0, "", "");
			}
			break;
		case 22: // 推送小红包
			// NotifyID is checked against the stored small red package list; a new id is appended
			// and the list saved before showing, while a known id is just shown again. An empty
			// NotifyID does nothing.
			if (!TextUtils.isEmpty(mPushInfo.NotifyID)) {
				boolean isEq = false;
				List<String> mList = mApp.getBaseUserInfoConfig().getSmallRedPackageList();
				for (int i = 0; i < mList.size(); i++) {
					String tmpString = mList.get(i);
					if (tmpString.equals(mPushInfo.NotifyID)) {
						isEq = true;
						break;
					}
				}

				if (isEq) {
					mApp.ShowSmallRedPackage();
				} else {
					mList.add(mPushInfo.NotifyID);
					mApp.getBaseUserInfoConfig().SaveSmallRedPackageList();
					mApp.ShowSmallRedPackage();
				}

			}
			break;
		case 23: // 推送最新配置
			// The request carries the config version the app currently holds, together with the
			// stored city name.
			int currentConfigVer = mApp.getBaseCityConfig().getUserPriceRuleItem().getConfigVer();
			CityConfigReq cityConfigReq = new CityConfigReq(0, mApp.getBaseUserInfoConfig().getCityName(), "",
					currentConfigVer);
			mApp.getBaseApplicationFunction().UpdateCityConfig(cityConfigReq);
			break;
		case 24: // 推送接收到推送后请求接口
			Intent mIntent24 = new Intent("push_receive_push");
			// The application, not the receiver's context, is used as the broadcast context here.
			Utility.sendLocalBroadcast(mApp, mIntent24);
			break;
		case 25: // 推送展示通知
			// "##gotoForword" shows a dialog that also gets NotifyBody as its third argument; any
			// other NotifyID goes to ShowNotification's routing.
			if (mPushInfo.NotifyID.equals("##gotoForword")) {
				mApp.showTipsDialog(mPushInfo.MsgTitle, mPushInfo.MsgContent, mPushInfo.NotifyBody, false);
			} else {
				ShowNotification(mApp, mPushInfo, notifyUtil);
			}
			break;
		case 26: // 系统通知
			mApp.showTipsDialog(mPushInfo.MsgTitle, mPushInfo.MsgContent, "", false);
			break;
		case 27: // 系统消息
			mApp.displayQiYuNotification(notifyUtil, mPushInfo.MsgTitle, mPushInfo.MsgContent);
			break;
		case 30:
			// This returns rather than breaks, which has the same effect because nothing follows
			// the switch.
			if (TextUtils.isEmpty(mPushInfo.MsgContent) || !mPushInfo.MsgContent.contains("($)"))
				return;
			try {
				// The limit of 3 keeps any further "($)" inside the third element:
				// "a1($)2($)x($)y" gives id "a1", type "2" and rest "x($)y". A stored packet
				// matches only when both id and type are equal.
				String[] redPackets = mPushInfo.MsgContent.split("\\(\\$\\)", 3);
				boolean isExist = false;
				List<AppRedPacketMode> redPacketModeList = mApp.getBaseUserInfoConfig().getRedPackedList();
				for (int i = 0; i < redPacketModeList.size(); i++) {
					AppRedPacketMode itemRed = redPacketModeList.get(i);

					if (!TextUtils.equals(redPackets[0], itemRed.getId()) || !TextUtils.equals(redPackets[1], itemRed.getType())) {
						continue;
					}
					isExist = true;
					showAppRedBag(mApp, itemRed.getId(), itemRed.getType(), mPushInfo.getMsgTitle());
					break;
				}
				// A new id/type pair is appended and saved before showing; a matching pair is
				// shown again without being saved twice.
				if (!isExist) {
					AppRedPacketMode redPacketMode = new AppRedPacketMode(redPackets[0], redPackets[1]);
					redPacketModeList.add(redPacketMode);
					mApp.getBaseUserInfoConfig().saveRedPackedList();

					showAppRedBag(mApp, redPackets[0], redPackets[1], mPushInfo.getMsgTitle());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 32:
			// NotifyID "1" zeroes the shared last-update time, then asks for a self-info update;
			// "2" refreshes the order list; any other value does nothing.
			if ("1".equals(mPushInfo.NotifyID)) {
				NetConnectionGetSelfInfo.LastUpdateTime = 0;
				intent = new Intent("update_self_info");
				Utility.sendLocalBroadcast(mApp, intent);
			} else if ("2".equals(mPushInfo.NotifyID)) {
				sendLocalBroadcast(context, new Intent("update_my_order")); // 通知更新订单列表
			}

			break;
		case 33:
			mApp.getBaseApplicationFunction().StartUpdateSelInfo(0, "", "");
			ShowNotification(mApp, mPushInfo, notifyUtil);
			break;
		case 38:
			int actionType = 1;
			showCountDownPacket(mApp, actionType, mPushInfo.MsgContent, mPushInfo.NotifyID);
			break;
		default:
			break;
		}
	}

	/**
	 * NotifyID is a routing key that picks the tap target. For "##gotoWeb", NotifyBody is the URL.
	 * The invite page prefers a configured web URL and falls back to the native screen. Any other
	 * key leaves an empty Intent with no component. The number passed is always 25.
	 */
	private void ShowNotification(BaseApplication mApp, PushInfo mPushInfo, NotificationUtil notifyUtil) {
		Intent intent = new Intent();
		if (mPushInfo.NotifyID.equals("##gotoMain")) {
			intent = new Intent(mApp, MainVoiceActivity.class);
		} else if (mPushInfo.NotifyID.equals("##gotoWeb")) {
			intent = FWebUtils.getWebIntent(mApp, mApp, "", mPushInfo.NotifyBody, null);
		} else if (mPushInfo.NotifyID.equals("##gotoUserInfo")) {
			intent = new Intent(mApp, SelfInfoActivity.class);
		} else if (mPushInfo.NotifyID.equals("##gotoInvitePeople")) {
			String url = mApp.getBaseAppConfig().getPrizeRecommendUrl();
			if (!TextUtils.isEmpty(url)) {
				intent = FWebUtils.getWebIntent(mApp, mApp, "", url, null);
			} else {
				intent = new Intent(mApp, NewInvitePeopleActivity.class);
			}
		} else if (mPushInfo.NotifyID.equals("##gotoGlory")) {
			intent = new Intent(mApp, DriverLevelActivity.class);
		}
		notifyUtil.displayNotification(mPushInfo.MsgTitle, mPushInfo.MsgContent, intent, 25);
	}

	/**
	 * Thin wrapper so every branch broadcasts through Utility.sendLocalBroadcast.
	 */
	private void sendLocalBroadcast(Context context, Intent intent) {
		Utility.sendLocalBroadcast(context, intent);

	}

	/**
	 * 解析推送消息内容到PushInfo
	 */
	protected void ParsePushInfo(PushInfo mPushInfo, String message, String title, String text, String JpushMessageID) {
		// These defaults hold when a key is missing or the JSON fails to parse, so a message that
		// cannot be parsed yields InfoType 0 and ServiceType 2.
		int infotype = 0;
		String ordercode = "";
		String messageid = "";
		String notifityBody = "";
		int sendType = 0;
		String SysTime = "";
		int ServiceType = 2;

		try {

			// Two layouts are read. In one, a "msginfo" string holds nested JSON with OrderID,
			// NotifyID and SendType. In the other, the keys are flat and spelled infotype,
			// ordercode, NotifyId and sendType. Example: {"infotype":3,"ordercode":"A1"} gives
			// InfoType 3 and OrderID "A1".
			JSONObject messageJsonObject = new JSONObject(message);
			if (messageJsonObject.has("msginfo")) {
				// optString without a default returns "" for a missing key, so a successful parse
				// always overwrites the title and text arguments. They reach PushInfo unchanged
				// only when parsing throws before these assignments.
				String infoString = messageJsonObject.optString("msginfo");

				JSONObject msginfoObject = new JSONObject(infoString);

				infotype = msginfoObject.optInt("InfoType", 0);
				ordercode = msginfoObject.optString("OrderID", "");
				messageid = msginfoObject.optString("NotifyID");
				notifityBody = msginfoObject.optString("NotifyBody");
				title = msginfoObject.optString("MsgTitle");
				text = msginfoObject.optString("MsgContent");
				sendType = msginfoObject.optInt("SendType", 0);
				SysTime = msginfoObject.optString("SysTime", "");
				ServiceType = msginfoObject.optInt("ServiceType", 2);
			} else {
				infotype = messageJsonObject.optInt("infotype", 0);
				ordercode = messageJsonObject.optString("ordercode", "");
				messageid = messageJsonObject.optString("NotifyId");
				notifityBody = messageJsonObject.optString("NotifyBody");
				title = messageJsonObject.optString("MsgTitle");
				text = messageJsonObject.optString("MsgContent");
				sendType = messageJsonObject.optInt("sendType", 0);
				SysTime = messageJsonObject.optString("SysTime", "");
				ServiceType = messageJsonObject.optInt("ServiceType", 2);
			}

		} catch (JSONException e1) {
			// On a parse error, values assigned before the failing step are kept and the rest stay
			// at the defaults above.
			e1.printStackTrace();
		}
		mPushInfo.setInfoType(infotype);
		mPushInfo.setOrderID(ordercode);
		mPushInfo.setMsgTitle(title);
		mPushInfo.setMsgContent(text);
		mPushInfo.setNotifyID(messageid);
		mPushInfo.setNotifyBody(notifityBody);
		mPushInfo.setSendType(sendType);
		mPushInfo.setJpushMessageID(JpushMessageID);
		mPushInfo.setSysTime(SysTime);
		mPushInfo.setServiceType(ServiceType);

	}

	/**
	 * On duty means any nonzero start-work state in the app config.
	 */
	public boolean isWork(Context mContext, BaseApplication mApplication) {
		return mApplication.getBaseAppConfig().getStartWorkState() == 0 ? false : true;
	}

	/**
	 * With the app in the foreground, splash, register and login screens get nothing, not even a
	 * notification. The order-speaking and red-packet screens get a notification plus an update
	 * broadcast, and any other activity opens the red-packet screen directly. In the background,
	 * only the notification is posted.
	 */
	private void showAppRedBag(BaseApplication mApp, String redPacketId, String redPacketType, String content) {
		if (FActivityLifecycleCallbacks.isTopApplication()) {
			Activity currentActivity = mApp.getFActivityLifecycleCallbacks().getCurrentActivity();
			if (currentActivity instanceof SplashActivity || currentActivity instanceof RegisterActivity
					|| currentActivity instanceof NewLoginActivity) {
				return;
			} else if (currentActivity instanceof SpeakOrderActivity) {
				mApp.getBaseApplicationFunction().pushRedBagNotification(redPacketId, redPacketType, content);
				Utility.sendUpdateRedPacketBroadcast(currentActivity);
			} else if (currentActivity instanceof RedPacketActivity) {
				mApp.getBaseApplicationFunction().pushRedBagNotification(redPacketId, redPacketType, content);
				Utility.sendUpdateRedPacketBroadcast(currentActivity);
			} else {
				Utility.OpenRedPacketActivity(currentActivity, redPacketId, redPacketType);
			}
		} else {
			mApp.getBaseApplicationFunction().pushRedBagNotification(redPacketId, redPacketType, content);
		}

	}

	/**
	 * refreshPacket is set before any check, so it is set even when the app is in the background
	 * and nothing else happens.
	 */
	private void showCountDownPacket(BaseApplication mApp, int actionType, String msgContent, String NotifyID) {
		MainVoiceActivity.refreshPacket = true;
		if (FActivityLifecycleCallbacks.isTopApplication()) {
			Activity currentActivity = mApp.getFActivityLifecycleCallbacks().getCurrentActivity();
			if (currentActivity == null)
				return;
			// If the count-down screen is already showing, it is only told to refresh, not started
			// again.
			if (currentActivity instanceof CountDownPacketActivity) {
				Intent intent = new Intent("refresh_packet");
				sendLocalBroadcast(mApp, intent);
			} else {
				// The main screen is told to stop its own count-down before the count-down screen
				// opens over it.
				if (currentActivity instanceof MainVoiceActivity) {
					Intent intent = new Intent("stop_count_down");
					sendLocalBroadcast(mApp, intent);
				}

				// NotifyID "3" stops the count-down screen from being started, though the main
				// screen's stop broadcast above has still been sent.
				if (!"3".equals(NotifyID)) {
					Intent coundIntent = new Intent(currentActivity, CountDownPacketActivity.class);

					coundIntent.putExtra("actionType", actionType);
					if (!TextUtils.isEmpty(msgContent) && msgContent.contains("($)")) {
						try {
							// Only the first "($)" segment is used: "p9($)x" gives RedPacketId
							// "p9".
							String[] redPacket = msgContent.split("\\(\\$\\)");
							if (redPacket.length > 0)
								coundIntent.putExtra("RedPacketId", redPacket[0]);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					currentActivity.startActivity(coundIntent);
				}

			}
		}

	}
}
