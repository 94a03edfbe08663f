// Stand-in for the JPush IM (JMessage) SDK, written from the app's calls: one user's conversation with a group or a user: its messages and unread count.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Conversation {
    private final UserInfo owner;
    private final Object targetInfo;
    private final List<Message> messages = new ArrayList<Message>();
    private int unread;

    /** owner 是会话所属的用户，targetInfo 为 GroupInfo 或对方的 UserInfo */
    public Conversation(UserInfo owner, Object targetInfo) {
        this.owner = owner;
        this.targetInfo = targetInfo;
    }

    public Object getTargetInfo() {
        return targetInfo;
    }

    public synchronized Message getMessage(int id) {
        for (Message m : messages) {
            if (m.getId() == id)
                return m;
        }
        return null;
    }

    public synchronized int getUnReadMsgCnt() {
        return unread;
    }

    public synchronized boolean setUnReadMessageCnt(int count) {
        unread = Math.max(0, count);
        return true;
    }

    /** 从最新的消息往前跳过 offset 条，取最多 limit 条，最新的在前 */
    public synchronized List<Message> getMessagesFromNewest(int offset, int limit) {
        List<Message> result = new ArrayList<Message>();
        for (int i = messages.size() - 1 - offset; i >= 0 && result.size() < limit; i--)
            result.add(messages.get(i));
        return result;
    }

    public synchronized boolean deleteAllMessage() {
        messages.clear();
        unread = 0;
        return true;
    }

    public Message createSendTextMessage(String text) {
        return createSendMessage(new TextContent(text));
    }

    public Message createSendCustomMessage(Map<? extends String, ? extends String> values) {
        return createSendMessage(new CustomContent(values));
    }

    public Message createSendImageMessage(File image) throws FileNotFoundException {
        return createSendMessage(new ImageContent(image));
    }

    public Message createSendVoiceMessage(File voice, int duration) throws FileNotFoundException {
        return createSendMessage(new VoiceContent(voice, duration));
    }

    /** 建一条待发送的消息并放进本会话，发送由 JMessageClient.sendMessage 完成 */
    public Message createSendMessage(MessageContent content) {
        Message message = new Message(owner, targetInfo, content, MessageDirect.send, MessageStatus.created,
                System.currentTimeMillis());
        add(message, false);
        return message;
    }

    /** 放入一条消息，countUnread 时未读数加一 */
    public synchronized void add(Message message, boolean countUnread) {
        messages.add(message);
        if (countUnread)
            unread++;
    }
}
