/*
 * Shares an image file into a chat through SendGroupMessageUtil, logging in to JMessage first when
 * no user is signed in. Init must run before ShareImage: it stores the login name and password and
 * builds the sender for the target chat, and without it nothing is sent. A failed login goes to
 * the caller's callback if one is given, otherwise it shows a toast and closes the activity.
 * onDestroy drops the sender so that a late login result sends nothing.
 */
package com.alvirel.uuchat.util;

import android.app.Activity;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

public class JChatShareUtils
{
    Activity activity;
    String mPath;
    //聊天界面的参数
    protected int TalkType = 0;//0：群聊，1：个人聊天
    protected long GroupID = 0;
    protected String userName = "";
    protected String nickName = "";
    protected String userHead = "";
    protected String appKey = "";

    protected SendGroupMessageUtil mGroupMessageUtil = null;

    public JChatShareUtils(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * The chat parameters go straight to the sender; the TalkType, GroupID, userName and appKey
     * fields are not set here.
     */
    public void Init(int TalkType, long GroupID, String userName, String appKey, String JIMUName, String JIMUPwd)
    {
        this.JIMUName = JIMUName;
        this.JIMUPwd = JIMUPwd;

        mGroupMessageUtil = new SendGroupMessageUtil(activity, null, TalkType, GroupID, userName, appKey);
    }

    String JIMUName = "";
    String JIMUPwd = "";

    public void ShareImage(String path, final BasicCallback basicCallback)
    {
        // Kept in a field so the asynchronous login callback can read it.
        this.mPath = path;
        if (JMessageClient.getMyInfo() == null)//先登录
        {
            JMessageClient.login(JIMUName, JIMUPwd, new BasicCallback()
            {
                @Override
                public void gotResult(int responseCode, String responseDesc)
                {
                    if (responseCode == 0)
                    {
                        if (mGroupMessageUtil != null)
                            mGroupMessageUtil.SubmitImageFile(mPath, basicCallback);
                    } else
                    {
                        if (basicCallback != null)
                        {
                            basicCallback.gotResult(responseCode, responseDesc);
                            return;
                        }
                        Toast.makeText(activity, responseDesc, Toast.LENGTH_SHORT).show();
                        activity.finish();
                    }
                }
            });
        } else
        {
            if (mGroupMessageUtil != null)
                mGroupMessageUtil.SubmitImageFile(path, basicCallback);
        }
    }

    public void onDestroy()
    {
        mGroupMessageUtil = null;
    }
}
