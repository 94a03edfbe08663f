// Stand-in for the Qiyu (Unicorn) customer-service SDK, written from the app's calls: an in-process service session per user
// (messages kept in memory), the unread count of staff replies, and the screen that shows the session.
package com.qiyukf.unicorn.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qiyukf.unicorn.api.msg.UnicornMessage;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;
import com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * All state is static and shared. init only stores the options and image loader and sets the flag.
 * Messages sit in a map keyed by the current user's id, created lazily by session(), with one
 * fixed key shared while no user is set; clearCache empties every session. Most state changes hold
 * the class lock. Unread-count listeners and setUserInfo callbacks run later, posted to the main
 * thread.
 */
public class Unicorn {
    /** setUserInfo 的用户没有 userId */
    public static final int ERR_NO_USER_ID = 414;

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Map<String, List<UnicornMessage>> sessions = new HashMap<String, List<UnicornMessage>>();
    private static final List<UnreadCountChangeListener> listeners = new CopyOnWriteArrayList<UnreadCountChangeListener>();
    private static boolean inited;
    private static YSFOptions options = new YSFOptions();
    private static UnicornImageLoader imageLoader;
    private static YSFUserInfo user;
    private static int unread;
    private static Runnable visibleSession;

    public static synchronized boolean init(Context context, String appKey, YSFOptions ysfOptions, UnicornImageLoader loader) {
        if (context == null || TextUtils.isEmpty(appKey))
            return false;
        options = ysfOptions != null ? ysfOptions : new YSFOptions();
        imageLoader = loader;
        inited = true;
        return true;
    }

    private static synchronized boolean isInit() {
        return inited;
    }

    public static boolean isServiceAvailable() {
        return isInit();
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Intent intent = new Intent(context, ServiceMessageActivity.class);
        intent.putExtra("title", title);
        if (source != null)
            intent.putExtra("source", new String[]{source.uri, source.title, source.custom});
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 会话界面；未初始化时返回 null。界面会把 title 设为宿主页面的标题 */
    public static ServiceMessageFragment newServiceFragment(String title, ConsultSource source, ViewGroup rightPanel) {
        if (!isInit())
            return null;
        ServiceMessageFragment fragment = new ServiceMessageFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (add) {
            if (!listeners.contains(listener))
                listeners.add(listener);
        } else {
            listeners.remove(listener);
        }
    }

    /** 设置当前用户（null 为退出），未初始化时返回 false；结果在主线程回调 */
    public static boolean setUserInfo(YSFUserInfo info, final RequestCallback<Void> callback) {
        final int code;
        synchronized (Unicorn.class) {
            if (!inited)
                return false;
            if (info != null && TextUtils.isEmpty(info.userId)) {
                code = ERR_NO_USER_ID;
            } else {
                code = 0;
                user = info;
                unread = 0;
            }
        }
        if (code == 0)
            notifyUnread(0);
        if (callback != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (code == 0)
                        callback.onSuccess(null);
                    else
                        callback.onFailed(code);
                }
            });
        }
        return true;
    }

    public static boolean setUserInfo(YSFUserInfo info) {
        return setUserInfo(info, null);
    }

    public static void logout() {
        synchronized (Unicorn.class) {
            user = null;
            unread = 0;
        }
        notifyUnread(0);
    }

    /** 清除本地保存的会话消息 */
    public static void clearCache() {
        synchronized (Unicorn.class) {
            sessions.clear();
            unread = 0;
        }
        notifyUnread(0);
    }

    public static synchronized UnicornMessage queryLastMessage() {
        List<UnicornMessage> session = session();
        return session.isEmpty() ? null : session.get(session.size() - 1);
    }

    /** 当前用户会话的全部消息 */
    public static synchronized List<UnicornMessage> queryMessages() {
        return new ArrayList<UnicornMessage>(session());
    }

    /** 用户发出一条消息，未初始化时返回 false */
    public static synchronized boolean sendMessage(String text) {
        if (!inited)
            return false;
        session().add(new UnicornMessage(text, false, null));
        return true;
    }


    /** 会话界面显示时传入刷新动作（未读清零），隐藏时传 null */
    public static void setSessionVisible(Runnable onChange) {
        boolean cleared;
        synchronized (Unicorn.class) {
            visibleSession = onChange;
            cleared = onChange != null && unread != 0;
            if (onChange != null)
                unread = 0;
        }
        if (cleared)
            notifyUnread(0);
    }

    /** 用 init 时的图片加载器显示 UICustomization.rightAvatar，没有时隐藏 */
    public static void showRightAvatar(ImageView view) {
        String avatar = options.uiCustomization != null ? options.uiCustomization.rightAvatar : null;
        if (imageLoader == null || TextUtils.isEmpty(avatar)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            imageLoader.loadImage(avatar, view.getLayoutParams().width, view.getLayoutParams().height, view);
        }
    }

    private static List<UnicornMessage> session() {
        String key = user == null ? "" : user.userId;
        List<UnicornMessage> session = sessions.get(key);
        if (session == null) {
            session = new ArrayList<UnicornMessage>();
            sessions.put(key, session);
        }
        return session;
    }

    private static void notifyUnread(final int count) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (UnreadCountChangeListener l : listeners)
                    l.onUnreadCountChange(count);
            }
        });
    }
}
