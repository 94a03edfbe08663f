// Stand-in for the JPush IM (JMessage) SDK, written from the app's calls: the logged-in user was signed out by the server side (JMessageClient.serverSignOut).
package cn.jpush.im.android.api.event;

public class LoginStateChangeEvent {
    public enum Reason {
        user_password_change, user_logout, user_deleted
    }

    private final Reason reason;

    public LoginStateChangeEvent(Reason reason) {
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }
}
