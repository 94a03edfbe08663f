/*
 * Builds chat messages (text, custom key/value maps, voice, image, location) and sends them
 * through JMessageClient, either to a group (TalkType 0) or to one user named by userName and
 * appKey (TalkType 1). Each send method first calls InitGroupConversation to look up and cache a
 * Conversation. Most send methods then build the message from that conversation, or from
 * JMessageClient's group or single factory methods when the lookup gave nothing. They attach a
 * completion callback, send, and refresh the chat activity's list twice: once right away and again
 * when the send result arrives. Failures show a toast. UpdateGroupID drops the cached conversation
 * so that the next send looks it up again.
 */
package com.alvirel.uuchat.util;

import android.app.Activity;
import android.content.Intent;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.alvirel.uuchat.FinalsChatGroupChatActivity;
import com.alvirel.uuchat.model.LocationInfoModel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 並且帶有 吐司提示， 且自動刷新
 */
public class SendGroupMessageUtil {
    /**
     * Chooses the target: 0 is the group GroupID and 1 is the single user userName/appKey.
     * InitGroupConversation treats any value other than 0 as single, but the fallback factory
     * branches handle only 0 and 1, so any other value leaves the message null when no
     * conversation is cached.
     */
    int TalkType;
    protected long GroupID = 0L;
    String appKey;
    String userName;
    /**
     * Filled lazily by InitGroupConversation and cleared by UpdateGroupID; while it is null, the
     * send methods fall back to the JMessageClient factory methods.
     */
    Conversation groupConversation;
    Activity mActivity;
    FinalsChatGroupChatActivity mChatActivity;

    public SendGroupMessageUtil(Activity mActivity, FinalsChatGroupChatActivity mChatActivity, int TalkType,
                                long GroupID, String userName, String appKey) {
        this.mActivity = mActivity;
        this.mChatActivity = mChatActivity;
        this.TalkType = TalkType;
        this.GroupID = GroupID;
        this.userName = userName;
        this.appKey = appKey;

    }

    /**
     * 發送消息；
     *
     * @param resultString
     */
    public void SubmitMessage(String resultString) {
        InitGroupConversation();
        Message message = null;
        // A cached conversation takes priority; the factory branch below runs only when the lookup
        // returned null.
        if (groupConversation != null) {
            message = groupConversation.createSendTextMessage(resultString);
        } else {
            // Exceptions from the factory are only printed, which leaves message null so the
            // failure toast below is shown.
            try {
                if (TalkType == 0) {
                    message = JMessageClient.createGroupTextMessage(GroupID, resultString);// 創建一條消息
                } else if (TalkType == 1) {
                    message = JMessageClient.createSingleTextMessage(userName, appKey, resultString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (message != null) {
            // Runs when the server answers: it refreshes the list again and, on a nonzero status,
            // toasts the returned description.
            message.setOnSendCompleteCallback(new BasicCallback() {
                @Override
                public void gotResult(int status, String desc) {
                    RefreshChatList();
                    if (status != 0) {
                        ChatUtil.Toast(mActivity, "发送失败" + desc);
                    }
                }
            });
            JMessageClient.sendMessage(message);
            // Refreshes immediately so the outgoing message appears before its send result
            // arrives.
            RefreshChatList();
            // Passes false to isShowServerProblem only after a message was actually handed to
            // sendMessage.
            if (mChatActivity != null)
                mChatActivity.isShowServerProblem(false);
        } else {
            ChatUtil.Toast(mActivity, "发送消息失败");
        }

        // The input box is cleared even when no message could be created, so the typed text is
        // lost on failure.
        if (mChatActivity != null && mChatActivity.mEditPanel != null) {
            mChatActivity.mEditPanel.CleanEnterText();
        }
    }

    /**
     *
     * 發紅包， 返回 消息類
     * @param MessageType
     * @param itemMap
     * @return
     */
    public Message SubmitRedBagMessage(String MessageType, Map<String, String> itemMap) {
        // The caller's map is modified: the MessageType key is written into it before the message
        // is built, replacing any value already there.
        InitGroupConversation();
        itemMap.put("MessageType", MessageType);
        Message message = null;
        if (groupConversation != null) {
            message = groupConversation.createSendCustomMessage(itemMap);
        } else {
            if (TalkType == 0) {
                message = JMessageClient.createGroupCustomMessage(GroupID, itemMap);// 創建一條消息
            } else if (TalkType == 1) {
                message = JMessageClient.createSingleCustomMessage(userName, appKey, itemMap);
            }
        }
        if (message != null) {
            message.setOnSendCompleteCallback(new BasicCallback() {

                @Override
                public void gotResult(int status, String desc) {

                    RefreshChatList();
                    if (status != 0) {
                        ChatUtil.Toast(mActivity, "发送失败" + desc);
                    }
                }
            });
            JMessageClient.sendMessage(message);
            RefreshChatList();
        } else {
            ChatUtil.Toast(mActivity, "发送消息失败");
        }

        if (mChatActivity != null && mChatActivity.mEditPanel != null) {
            mChatActivity.mEditPanel.CleanEnterText();
        }
        // Returns the message that was sent, or null when none could be created, so a caller can
        // keep a reference to a sent red-bag message.
        return message;
    }

    /**
     * 禁言通知帶
     * @param Type
     * @param SendUserID
     * @param SendUserName
     * @param ReceiveUserID
     * @param ReceiveUserName
     * @param Action
     */
    public void SubmitNoSpeakMessage(int Type, String SendUserID, String SendUserName, String ReceiveUserID, String ReceiveUserName, int Action) {
        // Builds a fresh map with MessageType SPEAK_NOTALLOW, the sender and receiver fields, and
        // Type and Action as decimal strings; unlike the text and red-bag sends, it leaves the
        // input panel untouched.
        InitGroupConversation();
        Map<String, String> itemMap = new HashMap<>();
        itemMap.put("MessageType", "SPEAK_NOTALLOW");
        itemMap.put("Type", String.valueOf(Type));
        itemMap.put("SendUserID", SendUserID);
        itemMap.put("SendUserName", SendUserName);
        itemMap.put("ReceiveUserID", ReceiveUserID);
        itemMap.put("ReceiveUserName", ReceiveUserName);
        itemMap.put("Action", String.valueOf(Action));

        Message message = null;
        if (groupConversation != null) {
            message = groupConversation.createSendCustomMessage(itemMap);
        } else {
            if (TalkType == 0) {
                message = JMessageClient.createGroupCustomMessage(GroupID, itemMap);// 創建一條消息
            } else if (TalkType == 1) {
                message = JMessageClient.createSingleCustomMessage(userName, appKey, itemMap);
            }
        }
        if (message != null) {
            message.setOnSendCompleteCallback(new BasicCallback() {

                @Override
                public void gotResult(int status, String desc) {

                    RefreshChatList();
                    if (status != 0) {
                        ChatUtil.Toast(mActivity, "发送失败" + desc);
                    }
                }
            });
            JMessageClient.sendMessage(message);
            RefreshChatList();
        } else {
            ChatUtil.Toast(mActivity, "发送消息失败");
        }
    }

    /**
     * 字節音頻
     *
     * @param duration
     * @param path
     */
    public void SubmitVoice(int duration, String path) {
        InitGroupConversation();
        Message message = null;
        // The path is wrapped in a File and sent with the given duration; any exception from
        // message creation is printed and results in the voice failure toast.
        if (groupConversation != null) {
            try {
                message = groupConversation.createSendVoiceMessage(new File(path), duration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (TalkType == 0) {
                    message = JMessageClient.createGroupVoiceMessage(GroupID, new File(path), duration);// 創建一條消息
                } else if (TalkType == 1) {
                    message = JMessageClient.createSingleVoiceMessage(userName, appKey, new File(path), duration);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (message != null) {
            message.setOnSendCompleteCallback(new BasicCallback() {

                @Override
                public void gotResult(int status, String desc) {

                    RefreshChatList();
                    if (status != 0) {
                        ChatUtil.Toast(mActivity, "发送失败" + desc);
                    }
                }
            });
            JMessageClient.sendMessage(message);
            RefreshChatList();
        } else {
            ChatUtil.Toast(mActivity, "发送语音失败");
        }
    }

    /**
     * 單張图片的發送
     *
     * @param takePhotoPath
     */
    public void SubmitImageFile(String takePhotoPath) {
        SubmitImageFile(takePhotoPath, null);
    }

    /**
     * 單張图片的發送
     *
     * @param takePhotoPath
     */
    public void SubmitImageFile(String takePhotoPath, BasicCallback basicCallback) {
        InitGroupConversation();
        Message message = null;
        // ----------- 來自壓縮-----------//
        String tString = MessageUtil.getThumbUploadPath(mActivity, takePhotoPath, 75);
        if (groupConversation != null) {
            try {
                message = groupConversation.createSendImageMessage(new File(tString));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (TalkType == 0) {
                    message = JMessageClient.createGroupImageMessage(GroupID, new File(tString));// 創建一條消息
                } else if (TalkType == 1) {
                    message = JMessageClient.createSingleImageMessage(userName, appKey, new File(tString));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (message != null) {
            // A caller-supplied callback replaces the default one entirely, so on completion it
            // alone handles refreshing and error toasts; the immediate refresh below still runs.
            message.setOnSendCompleteCallback(basicCallback == null ? new BasicCallback() {

                @Override
                public void gotResult(int status, String desc) {

                    RefreshChatList();
                    if (status != 0) {
                        ChatUtil.Toast(mActivity, "发送失败" + desc);
                    }
                }

            } : basicCallback);
            JMessageClient.sendMessage(message);
            RefreshChatList();
        } else {
            ChatUtil.Toast(mActivity, "发送图片失败");
        }
    }

    /**
     * 坐標發送
     *
     * @param data
     */
    public void SubmitLocation(Intent data) {
        InitGroupConversation();
        Message message = null;
        // When the Intent has no "location" extra, nothing is sent and no toast is shown.
        if (data.hasExtra("location")) {
            LocationInfoModel locationModel = (LocationInfoModel) data.getSerializableExtra("location");
            // This method ignores the cached conversation and always uses the factory methods,
            // although InitGroupConversation still fills the cache.
            try {
                if (TalkType == 0) {
                    message = JMessageClient.createGroupLocationMessage(GroupID, locationModel.getLatitude(), locationModel.getLongitude(),
                            locationModel.getScale(), locationModel.getAddress());// 創建一條消息
                } else if (TalkType == 1) {
                    message = JMessageClient.createSingleLocationMessage(userName, appKey, locationModel.getLatitude(), locationModel.getLongitude(),
                            locationModel.getScale(), locationModel.getAddress());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (message != null) {
                message.setOnSendCompleteCallback(new BasicCallback() {

                    @Override
                    public void gotResult(int status, String desc) {

                        RefreshChatList();
                        if (status != 0) {
                            ChatUtil.Toast(mActivity, "发送失败" + desc);
                        }
                    }
                });
                JMessageClient.sendMessage(message);
                RefreshChatList();
            } else {
                ChatUtil.Toast(mActivity, "发送位置失败");
            }
        }
    }

    /**
     * 建立聊天器
     */
    private void InitGroupConversation() {
        // The lookup runs only while the cache is empty; a null result is retried on every later
        // send.
        if (groupConversation == null) {
            if (TalkType == 0) {
                groupConversation = JMessageClient.getGroupConversation(GroupID);// 群組的ID
            } else {
                groupConversation = JMessageClient.getSingleConversation(userName, appKey);// 单个好友的用户名
            }
        }
    }

    /**
     * 修正到0 的未讀消息；
     *
     * @param msgCount
     */
    public void setUnReadMessageCnt(int msgCount) {
        // The msgCount argument is ignored and the count is always reset to 0; nothing happens
        // until a send has cached a conversation.
        if (groupConversation != null)
            groupConversation.setUnReadMessageCnt(0);
    }

    /**
     * 更新群組ID
     *
     * @param groupId
     */
    public void UpdateGroupID(long groupId) {
        // Clearing the cache makes the next send look up the conversation for the new ID; without
        // it, messages would keep going to the old group.
        this.GroupID = groupId;
        groupConversation = null;
    }

    protected void RefreshChatList() {
        if (mChatActivity != null)
            mChatActivity.RefreshChatList();
    }

}
