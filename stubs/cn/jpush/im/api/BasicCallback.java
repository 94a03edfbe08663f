// Stand-in for the JPush IM (JMessage) SDK, written from the app's calls: result of login and of a sent message.
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseDesc);
}
