/*
 * Opens the chat screen for the group configured in BaseAppConfig through the JMessage SDK.
 * StartGroupChat first logs in with the stored JMessage credentials when the SDK reports no
 * current user. It then lists the user's group IDs, checks that the configured group is among
 * them, clears the unread counters and starts FinalsChatActivity. Once membership is confirmed,
 * the hasInGroup field lets later calls on the same helper skip the group lookup. Login or lookup
 * failures only show a toast with the response code.
 */
package com.milanix.beltanex.lib.util;

import android.app.Activity;
import android.content.Intent;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.api.BasicCallback;

import com.alvirel.common.FUtils;
import com.alvirel.push.chat.FinalsChatActivity;
import com.alvirel.uuchat.util.ChatUtil;
import com.milanix.beltanex.worker.BaseAppConfig;
import com.milanix.beltanex.worker.BaseApplication;

import java.util.List;

public class JMessageOpenHelper {
    BaseApplication mApplication;
    Activity mActivity;
    /**
     * Set only from the group-list callback; once true it stays true for this helper's lifetime,
     * so later calls go straight to OpenGroupChat.
     */
    boolean hasInGroup = false;

    public JMessageOpenHelper(Activity activity, BaseApplication mApplication) {
        this.mActivity = activity;
        this.mApplication = mApplication;

    }

    public void onDestroy() {
    }

    public void StartGroupChat() {
        // Does nothing if either reference is null. Login runs only when getMyInfo returns null,
        // and a response code of 0 continues to the group lookup.
        if (mActivity != null && mApplication != null) {
            if (JMessageClient.getMyInfo() == null) {
                BaseAppConfig baseAppConfig = mApplication.getBaseAppConfig();
                JMessageClient.login(baseAppConfig.getJIMUName(), baseAppConfig.getJIMUPwd(), new BasicCallback() {

                    @Override
                    public void gotResult(int responseCode, String responseMessage) {
                        if (responseCode == 0) {
                            GetGroupInfo();
                        } else {
                            FUtils.Toast(mActivity, "登录失败(" + responseCode + ")");
                        }
                    }
                });
            } else {
                GetGroupInfo();
            }
        }
    }

    private void GetGroupInfo() {
        if (hasInGroup) {
            OpenGroupChat();
        } else {
            // The callback checks membership whatever the responseCode. A failed call with a null
            // list therefore counts as not in the group and shows a toast carrying that code.
            JMessageClient.getGroupIDList(new GetGroupIDListCallback() {

                @Override
                public void gotResult(int responseCode, String responseMessage, List<Long> longs) {

                    hasInGroup = hasInGroup(longs);
                    if (hasInGroup) {
                        OpenGroupChat();
                    } else {
                        FUtils.Toast(mActivity, "无法获取群组信息(" + responseCode + ")");
                    }
                }
            });
        }
    }

    private boolean hasInGroup(List<Long> groupInfo) {
        boolean hasGroup = false;

        // A null or empty list returns false. Otherwise the list is scanned until the first ID
        // equal to the configured group ID.
        if (groupInfo != null && groupInfo.size() > 0) {
            long GroupId = mApplication.getBaseAppConfig().getJIMGid();
            for (int i = 0; i < groupInfo.size(); i++) {
                long myGroup = groupInfo.get(i);
                if (myGroup == GroupId) {
                    hasGroup = true;
                    break;
                }
            }
        }
        return hasGroup;
    }

    /**
     * 打开群聊
     */
    private void OpenGroupChat() {

        BaseAppConfig baseAppConfig = mApplication.getBaseAppConfig();
        // Both the stored unread count and ChatUtil's count are cleared before the chat opens,
        // even if startActivity later fails.
        baseAppConfig.setUnReadChatMessageCount(0);
        ChatUtil.clearUnreadMsgCount();

        Intent intent = new Intent(mActivity, FinalsChatActivity.class);

        // The chat screen receives the group ID, the group name as its title, and the JMessage
        // user name and password as extras.
        intent.putExtra("GroupID", baseAppConfig.getJIMGid());
        intent.putExtra("TITLE", mApplication
                .getBaseUserInfoConfig().getGroupInfoModel().getGroupName());
        intent.putExtra("JIMUName", baseAppConfig.getJIMUName());
        intent.putExtra("JIMUPwd", baseAppConfig.getJIMUPwd());
        try {
            // A failure to start the activity is caught and only printed, so callers get no signal
            // that the chat did not open.
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
