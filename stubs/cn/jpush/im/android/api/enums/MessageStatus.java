// Stand-in for the JPush IM (JMessage) SDK, written from the app's calls: state of a message (Message.getStatus).
package cn.jpush.im.android.api.enums;

public enum MessageStatus {
    created, send_going, send_success, send_fail, receive_success
}
