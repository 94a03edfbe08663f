// Stand-in for the JPush IM (JMessage) SDK, written from the app's calls: whether a message was sent or received by the logged-in user.
package cn.jpush.im.android.api.enums;

public enum MessageDirect {
    send, receive
}
