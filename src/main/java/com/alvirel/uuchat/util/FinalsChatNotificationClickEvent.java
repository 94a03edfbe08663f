package com.alvirel.uuchat.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事件监听类
 * 接收新消息的时候：onEventMainThread(MessageEvent event)方法
 * 处理完毕后调用ChatUtil中的onNewMessage进行界面的刷新操作
 * 其中主要逻辑是将用到的参数放到onNewMessage，将逻辑留给工具类来处理，
 * 有特殊的需要的可以自己实现
 */
public class FinalsChatNotificationClickEvent
{
    int customentUnCount = 0;
    Context context;
    SharedPreferences mPreferences;
    Map<String, List<ReadPackageItem>> mReadBagList;

    public FinalsChatNotificationClickEvent(Context context)
    {
        this.context = context;
        mPreferences = context.getSharedPreferences("FinalsChatNotificationClickEvent", Context.MODE_PRIVATE);
        mReadBagList = new LinkedHashMap<>();
        RetoreInfo();
    }

    /**
     * 接收新消息
     * 根据不同的消息类型选择不同的逻辑进行处理
     */
    public void onEventMainThread(MessageEvent event)
    {
        if (event != null)
        {
            Message msg = event.getMessage();
            if (msg != null)
            {
                Object tagID = msg.getTargetInfo();
                if (tagID instanceof GroupInfo)//群聊信息
                {
                    GroupInfo info = (GroupInfo) tagID;

                    UpDataReadPackage(msg, String.valueOf(info.getGroupID()), "");

                    Conversation mCAonversation = JMessageClient.getGroupConversation(info.getGroupID());
                    if (mCAonversation != null)
                    {
                        if (msg.getContentType() == ContentType.custom)
                        {
                            customentUnCount++;
                        }
                        ChatUtil.onNewMessage(0, info.getGroupID(), "", "", mCAonversation.getUnReadMsgCnt() + customentUnCount, getMessageStr(msg));
                    }
                } else if (tagID instanceof UserInfo)//个人信息
                {
                    UserInfo info = (UserInfo) tagID;
                    Conversation mCAonversation = JMessageClient.getSingleConversation(info.getUserName(), info.getAppKey());
                    if (mCAonversation != null)
                    {
                        ChatUtil.onNewMessage(1, 0, info.getUserName(), info.getAppKey(), mCAonversation.getUnReadMsgCnt(), getMessageStr(msg));
                    }
                } else
                {
                    Log.e("Finals", "未知消息类型");
                }
            }
        }
    }

    /**
     * 消息格式化输出（主要是在不支持的消息格式下显示）
     */
    private String getMessageStr(Message message)
    {
        String content = "";
        if (message != null)
            switch (message.getContentType())
            {
                case text:
                    content = ((TextContent) message.getContent()).getText();
                    break;
                case image:
                    content = "[图片]";
                    break;
                case voice:
                    content = "[语音]";
                    break;
                case location:
                    content = "[位置]";
                    break;
                case custom:
                    content = "[自定义消息]";
                    break;
                default:
                    content = "[其他]";
                    break;
            }
        return content;
    }

    /**
     * 登录状态监听事件
     */
    public void onEvent(LoginStateChangeEvent event)
    {
        if (event == null)
        {
            Log.e("Finals", "登录信息为空");
        } else
        {
            LoginStateChangeEvent.Reason reason = event.getReason();
            if (reason == null)
            {
                Log.e("Finals", "登录原因为空");
            } else
            {
                int state = -1;
                switch (reason)
                {
                    case user_password_change:
                        state = 0;
                        break;
                    case user_logout:
                        state = 1;
                        break;
                    case user_deleted:
                        state = 2;
                        break;
                }
                ChatUtil.onLoginStateChange(state);
            }
        }

    }

    public void SaveRedPackageInfo(String groupID, int ID, String PackageID, String PassCode)
    {
        ReadPackageItem item = new ReadPackageItem(ID, PackageID, PassCode);
        List<ReadPackageItem> mItems = getReadPackageItemList(groupID);
        if (mItems != null)
        {
            mItems.add(0, item);
        } else
        {
            List<ReadPackageItem> mItems1 = new ArrayList<>();
            mItems1.add(item);
            mReadBagList.put(groupID, mItems1);
        }
        SaveInfo();
    }

    public List<ReadPackageItem> getReadPackageItemList(String groupID)
    {
        List<ReadPackageItem> result = null;
        if (mReadBagList != null)
        {
            result = mReadBagList.get(groupID);
        }
        return result;
    }

    public void SaveInfo()
    {
        if (mReadBagList != null)
        {
            JSONArray Root = new JSONArray();
            Iterator<String> mIterator = mReadBagList.keySet().iterator();
            while (mIterator.hasNext())
            {
                String keString = mIterator.next();
                List<ReadPackageItem> valueItems = mReadBagList.get(keString);
                JSONArray mArray = new JSONArray();
                for (int i = 0; i < valueItems.size(); i++)
                {
                    ReadPackageItem cuItem = valueItems.get(i);
                    JSONObject mJsonObject = new JSONObject();
                    try
                    {
                        if (i == 0)
                        {
                            mJsonObject.put("KEY", keString);
                        }
                        mJsonObject.put("ID", cuItem.getID());
                        mJsonObject.put("PassCode", cuItem.getPassCode());
                        mJsonObject.put("PackageID", cuItem.getPackageID());
                        mArray.put(mJsonObject);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                Root.put(mArray);
            }
            putString("mReadBagList", Root.toString());
        }
    }

    public void RetoreInfo()
    {
        if (mReadBagList != null)
        {
            JSONArray Root = null;
            try
            {
                String string = getString("mReadBagList", "");
                if (!TextUtils.isEmpty(string))
                {
                    Root = new JSONArray(string);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            if (Root != null)
            {
                for (int i = 0; i < Root.length(); i++)
                {
                    JSONArray mArray = Root.optJSONArray(i);
                    if (mArray != null)
                    {
                        String keString = "";
                        List<ReadPackageItem> cuItemList = new ArrayList<>();
                        for (int j = 0; j < mArray.length(); j++)
                        {
                            JSONObject mJsonObject = mArray.optJSONObject(j);
                            if (mJsonObject != null)
                            {
                                if (mJsonObject.has("KEY"))
                                {
                                    keString = mJsonObject.optString("KEY");
                                }
                                int ID = mJsonObject.optInt("ID");
                                String PackageID = mJsonObject.optString("PackageID");
                                String PassCode = mJsonObject.optString("PassCode");

                                ReadPackageItem cuItem = new ReadPackageItem(ID, PackageID, PassCode);
                                cuItemList.add(cuItem);
                            }
                        }

                        if (!TextUtils.isEmpty(keString))
                        {
                            mReadBagList.put(keString, cuItemList);
                        }
                    }

                }
            }
        }
    }

    private void UpDataReadPackage(Message msg, String GroupId, String userName)
    {
        ContentType mContentType = msg.getContentType();
        if (mContentType == ContentType.custom)
        {
            CustomContent content = (CustomContent) msg.getContent();
            String MessageType = content.getStringValue("MessageType");
            if ("RED_BAG".equals(MessageType) || "UU_RED_BAG".equals(MessageType))
            {
                int subType = 0;
                try
                {
                    subType = Integer.parseInt(content.getStringValue("Type"));
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                String passCode = content.getStringValue("Password");
                String PackageID = content.getStringValue("ID");
                if (subType == 0 && mReadBagList != null)
                {
                    List<ReadPackageItem> mIntegers = null;
                    if (mReadBagList.containsKey(GroupId))
                    {
                        mIntegers = mReadBagList.get(GroupId);
                    }
                    if (mIntegers == null)
                    {
                        mIntegers = new ArrayList<>();
                    }

                    ReadPackageItem mItem = new ReadPackageItem(msg.getId(), PackageID, passCode);
                    mIntegers.add(0, mItem);

                    mReadBagList.put(GroupId, mIntegers);
                    SaveInfo();
                }
            }
        }
    }

    public void putString(String key, String value)
    {
        if (mPreferences != null)
        {
            SharedPreferences.Editor mEditor = mPreferences.edit();
            if (mEditor != null)
            {
                mEditor.putString(key, value);
                mEditor.commit();
            }
        }
    }

    public String getString(String key, String defaultValue)
    {
        String result = "";
        if (mPreferences != null)
        {
            result = mPreferences.getString(key, defaultValue);
        }
        return result;
    }

    public void setUnreadMsgCount()
    {
        customentUnCount=0;
    }

}
