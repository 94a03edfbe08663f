/*
 * Pull-to-refresh list, built on XListView, that shows a conversation's message history page by
 * page. setConversation stores the target and IniData creates the adapter; both are needed before
 * anything loads. RestListView and a pull-down call getAllData, which looks up the conversation
 * and starts a GetChatMessageAsyn task from currentIndex. onMessageResult receives a loaded page,
 * prepends it and advances currentIndex. Clicks on pictures, maps, custom items and faces are
 * forwarded to whichever listeners are registered.
 */
package com.alvirel.uuchat.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.alvirel.uuchat.model.FinalsChatMemberModel;
import com.alvirel.uuchat.model.LocationInfoModel;
import com.alvirel.uuchat.util.ChatUtil;
import com.alvirel.uuchat.util.GetChatMessageAsyn;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

import me.maxwin.view.XListView;

/**
 * 聊天內容；
 */
public class ChatListView extends XListView implements XListView.IXListViewListener {
    ChatListAdapter mAdapter;
    Context context;
    /**
     * Offset of the next page to load: RestListView resets it to 0 and onMessageResult advances
     * it.
     */
    int currentIndex = 0;
    BitmapUtils mBitmapUtils = null;
    Handler mHandler = new Handler();
    protected int TalkType;
    protected long GroupID = 0L;
    protected String userName = "";
    protected String appKey = "";
    String mySelfHeadPic = "";
    onPicClickedListener picClickedListener = null;
    onCustomItemClickListener customItemClickListener = null;



    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConversation(int TalkType, long GroupID, String userName, String appKey,String mySelfHeadPic) {
        this.TalkType = TalkType;
        this.GroupID = GroupID;
        this.userName = userName;
        this.appKey = appKey;
        this.mySelfHeadPic = mySelfHeadPic;

    }

    /**
     * Must run before results arrive, since with mAdapter null loaded pages are dropped silently.
     * In the layout editor nothing is set up, and loading at the bottom is disabled, so only a
     * pull-down fetches older messages.
     */
    public void IniData(Context context, int Theme) {
        this.context = context;
        if (!isInEditMode()) {
            setXListViewListener(this);
            setPullLoadEnable(false);
            mAdapter = new ChatListAdapter(context, this, Theme);
            this.setAdapter(mAdapter);
            mBitmapUtils = new BitmapUtils(context);
        }
    }

    /**
     * 加載完成
     *
     * @param alList
     * @param hasNext false 代表没有更多内容了
     * @param type    : 0 表示下拉刷新頁面；1 表示重新加載；
     */
    public void onMessageResult(List<Message> alList, boolean hasNext, int type, int currentPage) {
        // Page 0 means a fresh load, so the old messages are cleared first and nothing is
        // duplicated.
        if (currentPage == 0 && mAdapter != null) {
            mAdapter.clearMsg();// 刷新先清空；
        }

        if (mAdapter != null) {
            // Inserting at position 0 puts each older page above the messages already shown.
            mAdapter.addAll(0, alList);
            mAdapter.notifyDataSetChanged();
        }

        // Only a reload (type 1) of the first page scrolls to the newest message; a pull-down
        // keeps the user's place.
        if (currentPage == 0 && type == 1) {
            setSelectionFromTop();
        }

        // Example: a page of 7 messages at currentPage 40 with no more history sets currentIndex
        // to 47, while with more history it becomes 40 plus GetChatMessageAsyn.TotalCount,
        // whatever the list size. The "no more" toast is shown only for a pull-down.
        if (!hasNext) {// 沒有更多內容；
            if (type == 0) {
                ChatUtil.Toast(context, "已经没有更多内容了");
            }
            this.currentIndex = currentPage + alList.size();// 到底部了
        } else {
            this.currentIndex = currentPage + GetChatMessageAsyn.TotalCount;
        }
    }

    /**
     * 用于重新加載聊天；
     */
    public void RestListView() {
        currentIndex = 0;
        getAllData(1);
    }


    /**
     * type is passed through to the task: 0 for a pull-down, 1 for a reload. A failed or throwing
     * lookup stops the refresh spinner and reports through the data callback, if one is set.
     */
    private void getAllData(int type) {

        Conversation mConveration = null;
        try {
            if (TalkType == 0) {
                mConveration = JMessageClient.getGroupConversation(GroupID);
            } else {
                mConveration = JMessageClient.getSingleConversation(userName, appKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mConveration != null) {
            new GetChatMessageAsyn(this, mConveration, type).execute(currentIndex);
        } else {
            StopLoading();
            if (mChatListDataCallback != null)
                mChatListDataCallback.isGetServerProblem();
        }
    }

    /**
     * 回到底部；
     */
    public void setSelectionFromTop() {
        // Scrolls to the position equal to the item count, which brings the last message into
        // view.
        if (mAdapter != null)
            setSelectionFromTop(mAdapter.getCount(), 0);
    }

    @Override
    public void onRefresh() {
        getAllData(0);
    }

    /**
     * Left empty because loading at the bottom is switched off in IniData.
     */
    @Override
    public void onLoadMore() {

    }

    public void StopLoading() {
        stopRefresh();
    }

    public void onDestroy() {
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
    }

    /**
     * 查看圖片
     *
     * @param path
     */
    public void onPictureClicked(String path) {
        if (this.picClickedListener != null) {
            picClickedListener.onPicCLicked(path);
        }
    }

    /**
     * 查看位置
     *
     * @param locationModel
     */
    public void onMapClicked(LocationInfoModel locationModel) {
        if (this.picClickedListener != null) {
            picClickedListener.onMapClicked(locationModel);
        }
    }

    public void notifyChatList() {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    public int getChatDataCount() {
        if (mAdapter != null)
            return mAdapter.getCount();
        // -1 means the adapter is not created yet, which is distinct from an empty list (0).
        return -1;
    }

    /**
     * @param mCustomContent
     * @param memberModel
     */
    public void onItemDetailClicked(CustomContent mCustomContent, FinalsChatMemberModel memberModel) {
        if(customItemClickListener!=null){
            customItemClickListener.onItemBagDetailed(mCustomContent,memberModel);
        }
    }

    public void onCustomItemClicked(CustomContent mCustomContent, FinalsChatMemberModel memberModel,int Adapter) {
        if(customItemClickListener!=null){
            customItemClickListener.onCustomClicked(mCustomContent,memberModel,Adapter);
        }
    }

    /**
     * 选择头像照片
     * @param memberModel
     * @param position
     * @param headType
     */
    public void onItemFaceClicked(FinalsChatMemberModel memberModel,int position,int headType) {
        if(customItemClickListener!=null){
            customItemClickListener.onItemFaceClicked(memberModel,position,headType);
        }
    }

    public void setPicClickedListener(onPicClickedListener picClickedListener) {
        this.picClickedListener = picClickedListener;
    }

    public void setCustomItemClickListener(onCustomItemClickListener customItemClickListener) {
        this.customItemClickListener = customItemClickListener;
    }

    public interface ChatListDataCallBack {
        void isGetServerProblem();
    }

    /**
     * Told when no conversation could be obtained during a load; may stay null.
     */
    ChatListDataCallBack mChatListDataCallback;

    public void setOnCallReceiverMember(ChatUtil.onCallReceiverMember mCallReceiverMember) {
        // Only takes effect after IniData has created the adapter; an earlier call does nothing.
        if (mAdapter != null)
            mAdapter.setOnCallReceiverMember(mCallReceiverMember);
    }

    public void setChatListDataCallback(ChatListDataCallBack mChatListDataCallback) {
        this.mChatListDataCallback = mChatListDataCallback;
    }


    /**
     * 點擊图片，视频等內容返回；
     */
    public interface onPicClickedListener {
        void onPicCLicked(String path);

        void onMapClicked(LocationInfoModel locationModel);
    }

    /**
     * 點擊紅包內容；
     */
    public interface onCustomItemClickListener {

        void onCustomClicked(CustomContent mCustomContent, FinalsChatMemberModel memberModel, int Adapter);

        void onItemBagDetailed(CustomContent mCustomContent, FinalsChatMemberModel memberModel);

        void onItemFaceClicked(FinalsChatMemberModel memberModel,int position,int headType);
    }
}
