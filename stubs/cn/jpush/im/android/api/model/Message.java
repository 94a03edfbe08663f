// Stand-in for the JPush IM (JMessage) SDK, written from the app's calls: one chat message with its sender, target (GroupInfo or UserInfo), content, direction and status.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

import java.util.concurrent.atomic.AtomicInteger;

public class Message {
    private static final AtomicInteger ids = new AtomicInteger(1);

    private final int id = ids.getAndIncrement();
    private final UserInfo fromUser;
    private final Object targetInfo;
    private final MessageContent content;
    private final MessageDirect direct;
    private final long createTime;
    private volatile MessageStatus status;
    private BasicCallback sendCallback;

    public Message(UserInfo fromUser, Object targetInfo, MessageContent content, MessageDirect direct,
                   MessageStatus status, long createTime) {
        this.fromUser = fromUser;
        this.targetInfo = targetInfo;
        this.content = content;
        this.direct = direct;
        this.status = status;
        this.createTime = createTime;
    }

    public int getId() {
        return id;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    /** 群消息为 GroupInfo，单聊为对方的 UserInfo */
    public Object getTargetInfo() {
        return targetInfo;
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        this.sendCallback = callback;
    }

    /** JMessageClient.sendMessage 用：标记发送中 */
    public void onSending() {
        status = MessageStatus.send_going;
    }

    /** JMessageClient.sendMessage 用：记下发送结果并回调 */
    public void onSendComplete(int code, String desc) {
        status = code == 0 ? MessageStatus.send_success : MessageStatus.send_fail;
        if (sendCallback != null)
            sendCallback.gotResult(code, desc);
    }
}
