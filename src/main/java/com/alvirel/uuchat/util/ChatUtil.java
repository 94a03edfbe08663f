/*
 * Static helpers around the JMessage IM client. init registers a FinalsChatNotificationClickEvent,
 * and the red-package, grab-state and unread-count helpers all go through that object, so before
 * init they do nothing or return defaults. The member-lookup and new-message listeners are static
 * slots holding one listener each app-wide. onDestory unregisters the event object and clears both
 * slots.
 */
package com.alvirel.uuchat.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.alvirel.uuchat.model.FinalsChatMemberModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatUtil {
    //根据用户名取得成员信息的接口
	public interface onCallReceiverMember {
		public FinalsChatMemberModel getFinalsChatMemberModel(String userName);
	}
	
	List<FinalsChatMemberModel> mFinalsChatMemberModels = new ArrayList<>();

	/**
	 * Shared by every caller; a later setOnCallReceiverMember replaces the earlier listener.
	 */
	static  onCallReceiverMember onCallReceiverMember = null;

	public interface onReceiveNewMessage{
        public void onLoginStateChange(int aState);
        public void onReceiveNewMessageCount(int TalkType,long GroupID,String userName,String appKey,int unreadCount,String message);
    }
	
	/**
	 * Single app-wide receiver of new-message and login-state callbacks; while it is null those
	 * events are dropped.
	 */
	static onReceiveNewMessage mNewMessage = null;

	/**
	 * Turns off the client's own notifications and creates the event object that the helpers below
	 * read and write.
	 */
	public static void init(Context mContext) {
		JMessageClient.init(mContext);
		JMessageClient.setNotificationMode(JMessageClient.NOTI_MODE_NO_NOTIFICATION);
		JPushInterface.setDebugMode(true);
		mChatNotificationClickEvent = new FinalsChatNotificationClickEvent(mContext);
		JMessageClient.registerEventReceiver(mChatNotificationClickEvent);
	}
	static FinalsChatNotificationClickEvent mChatNotificationClickEvent;
	
	/**
	 * Forwards to the registered listener; with none set the event is silently dropped.
	 */
	public static void onNewMessage(int TalkType,long GroupID,String userName, String appKey, int unreadCount, String message){
		if(mNewMessage != null){
			mNewMessage.onReceiveNewMessageCount(TalkType,GroupID,userName, appKey,unreadCount,message);
		}
	}
	
	public static void onLoginStateChange(int aState){
		if(mNewMessage!=null){
			mNewMessage.onLoginStateChange(aState);
		}
	}
	
	public static void onDestory(){
		if(mChatNotificationClickEvent != null)
			JMessageClient.unRegisterEventReceiver(mChatNotificationClickEvent);
		
		if(onCallReceiverMember!=null){
			onCallReceiverMember = null;
		}
		
		if(mNewMessage!=null){
			mNewMessage = null;
		}
	}
	
	
	
	/**
	 * The list is looked up by the group ID as a decimal string, so 1024 becomes "1024". Only the
	 * first item with a matching package ID is removed, then SaveInfo persists the change and the
	 * method returns.
	 */
	public static void RemoveRedPackageMessage(long groupID,String packageID){
		List<ReadPackageItem> result = null;
		if(mChatNotificationClickEvent!=null){
			result = mChatNotificationClickEvent.getReadPackageItemList(""+groupID);
		}
		if(result!=null){
			for(int i=0; i < result.size(); i++){
				ReadPackageItem mItem = result.get(i);
				if(mItem != null && mItem.getPackageID().equals(packageID)){
					result.remove(i);
					mChatNotificationClickEvent.SaveInfo();
					return;
				}
			}
		}else{
			Log.e("Finals", "没有数据");
		}
	}
	
	public static void SaveRedCodePackageInfo(String groupID,int ID,String PackageID,String PassCode){
		if(mChatNotificationClickEvent != null){
			mChatNotificationClickEvent.SaveRedPackageInfo(groupID, ID, PackageID, PassCode);
		}		
	}
	
	/**
	 * Returns the first item whose pass code equals key, or null when nothing matches, no list
	 * exists or init has not run.
	 */
	public static ReadPackageItem getRedPackageMessage(long groupID,String key){
		List<ReadPackageItem> result = null;
		if(mChatNotificationClickEvent!=null){
			result = mChatNotificationClickEvent.getReadPackageItemList(""+groupID);
		}
		ReadPackageItem mItem = null;
		if(result!=null){
			for(int i=0; i < result.size(); i++){
				ReadPackageItem curItem = result.get(i);
				if(curItem != null && curItem.getPassCode().equals(key)){
					mItem = curItem;
					break;
				}
			}
		}else{
			Log.e("Finals", "没有数据");
		}
		return mItem;
	}
	
	/**
	 * Null when the group conversation does not exist or either lookup throws.
	 */
	public static Message getRedPackageMessage(long groupID,int messageID){
		Message resultMessage = null;
		Conversation mConversation = null;
		try {
			mConversation= JMessageClient.getGroupConversation(groupID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(mConversation!=null){
			try {
				resultMessage = mConversation.getMessage(messageID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resultMessage;
	}
	
	public static onCallReceiverMember getOnCallReceiverMember() {
		return onCallReceiverMember;
	}
	
	// Set New Message Event 
	public static void setonReceiveNewMessage(onReceiveNewMessage aMessage){
		mNewMessage = aMessage;
	}

	public static void setOnCallReceiverMember(
			ChatUtil.onCallReceiverMember onCallReceiverMember) {
		ChatUtil.onCallReceiverMember = onCallReceiverMember;
	}

	/**
	 * 在List、Adapter、Fragment中缓存View, 避免每次都调用findViewById()
	 * @param view parent view the expect to get view in it 
	 * @param id element's res id
	 * @return element's view
	 */
	public static <T extends View> T getHolderView(View view,int id){
		// Found children are cached in a SparseArray stored as the parent's tag, so that tag must
		// not hold anything else or this cast fails. On a miss the child is found once with
		// findViewById and stored, so later calls with the same id skip the search.
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		View childView;
		if (null == viewHolder) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		else {
			childView = viewHolder.get(id);
			if (null == childView) {
				childView = view.findViewById(id);
				viewHolder.put(id, childView);
			}
		}
		return (T) childView;
	}
	
	/**
	 * Toast a tip, ignoring a null context or empty text
	 */
	public static void Toast(Context context,String textString){
		if(context == null)
			return ;
		if(TextUtils.isEmpty(textString))
			return;
		Toast toast = Toast.makeText(context, textString, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	/**
	 * Uses the app's external Downloads directory when storage is mounted, creating it if needed
	 * and keeping it only if it exists and is writable. Otherwise, or if any step throws, it falls
	 * back to internal storage, and it can still return null if that also fails.
	 */
	public static File getPhotoCacheFile(Context c) {
		File des = null;
		String sdcard = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(sdcard)) {
			try {
				des = c.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
				if (des != null && !des.exists()) {
					des.mkdir();
				}
				if (!des.exists()) {
					des = null;
				}
				if (!des.canWrite()) {
					des = null;
				}
			} catch (Exception ex) {
				des = null;
			}
		}
		if (des == null) {
			try {
				des = c.getFilesDir();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return des;
	}
	
	/**
	 * Get the emoji string for a hex unicode code point, dropping the first "u"
	 * @param unicode
	 * @return the emoji string, or "" if the code cannot be parsed
	 */
	public static String getEmojiStringByUnicode(String unicode){
		// Only the first "u" is removed, so "u263a" becomes "263a" and parses as hex 0x263A. A
		// code point above 0xFFFF yields two chars.
		String s = unicode.replaceFirst("u", "");
		int code;
		try {
			code = Integer.parseInt(s, 16);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return new String(Character.toChars(code));
	}
    
	/**
	 * 取得当前未读消息
	 * @param groupID
	 * @return
	 */
	public static int getUnreadMesage(long groupID){
		// -1 means no conversation was found or the lookup threw, which keeps it apart from a real
		// count of 0.
		int result = -1;
		try {
			Conversation groupConversation = JMessageClient.getGroupConversation(groupID);
			if(groupConversation!=null){
				result = groupConversation.getUnReadMsgCnt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 取得ID中第一个"_"之后的部分
	 * @param id
	 * @return
	 */
	public static String getChatIDString(String id){
		// Without an underscore the whole ID is returned. Otherwise the text after the first one
		// is returned, so "abc_12_x" gives "12_x" and "abc_" gives "".
		String idString = new String(id);
		try{
		 int currentINdex =  id.indexOf("_");
		 if(currentINdex!=-1){
		    idString = id.substring(currentINdex+1);
		 }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return idString;
	}
	
	/**
	 * 取得自己的登入名字
	 * @return
	 */
	public static String getMyInfoUserName(){
		// Returns "" rather than null when no user info is available or the call throws.
		String reString = "";
		UserInfo mInfo = null;
		try {
			mInfo = JMessageClient.getMyInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(mInfo!=null){
			reString = mInfo.getUserName();
		}
		return reString;
	}
	
	/**
	 * A missing conversation or an exception leaves history untouched and nothing is reported.
	 */
	public static void CleanHistory(long id){
		try {
			Conversation mConversation =  JMessageClient.getGroupConversation(id);
			if(mConversation!=null){
				mConversation.deleteAllMessage();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void logout(){
		JMessageClient.logout();
	}
	
	/**
	 * 保存領取狀態值
	 * @param GrabStateKey
	 * @param hasGrabState
	 */
	public static void putGrabState(String GrabStateKey,String hasGrabState){
		if(mChatNotificationClickEvent != null){
			mChatNotificationClickEvent.putString(GrabStateKey, hasGrabState);
		}
	}
	
	/**
	 * "0" before init. Otherwise the value comes from the event object's getString, with
	 * hasGrabState passed as the second argument.
	 */
	public static String getGrabState(String GrabStateKey,String hasGrabState){
		String result = "0";
		if(mChatNotificationClickEvent!=null){
			result =  mChatNotificationClickEvent.getString(GrabStateKey, hasGrabState);
		}
		return result;
	}
	
	public static void clearUnreadMsgCount(){
		if(mChatNotificationClickEvent!=null){
			mChatNotificationClickEvent.setUnreadMsgCount();
		}
	}
}
