// Stand-in for the JPush IM (JMessage) SDK, written from the app's calls: kind of a message's content.
package cn.jpush.im.android.api.enums;

public enum ContentType {
    text, image, voice, location, custom, eventNotification
}
