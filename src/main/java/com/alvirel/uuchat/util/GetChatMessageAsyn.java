/*
 * Loads one page of a conversation's messages off the UI thread and hands it to a ChatListView.
 * The background step fills alList with the page and reports whether it came back full; the UI
 * step stops the list's loading state and passes on the list, that flag, Type and the requested
 * page.
 */
package com.alvirel.uuchat.util;

import android.os.AsyncTask;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.alvirel.uuchat.view.ChatListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetChatMessageAsyn extends AsyncTask<Integer, Integer, Integer>
{

    ChatListView mChatListView;
    public static int TotalCount = 20;//每页加载的消息条数
    Conversation mConversation;
    List<Message> alList=new ArrayList<>();

    public int Type = 0;
    int currentPage=0;

    public GetChatMessageAsyn(final ChatListView mChatListView, Conversation mConversation, int Type)
    {
        this.mChatListView = mChatListView;
        this.mConversation = mConversation;
        this.Type = Type;

    }

    @Override
    protected Integer doInBackground(Integer... request)
    {
        List<Message> result=null;
        currentPage=request[0];
        try
        {
            if(mConversation!=null)
            {
                result=mConversation.getMessagesFromNewest(currentPage, TotalCount);
            }
            // Puts the newest-first page in oldest-first order; with no conversation the null
            // result makes this throw, which the catch absorbs, leaving alList empty.
            Collections.reverse(result);

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        if(result!=null)
           alList.addAll(result);
        // A full page of 20 gives 1 and fewer, say 7, gives 0.
        return alList.size()==TotalCount?1:0;
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        if(mChatListView!=null)
        {
            mChatListView.StopLoading();
            mChatListView.onMessageResult(alList, (result==1?true:false), Type, currentPage);
        }
        super.onPostExecute(result);
    }
}
