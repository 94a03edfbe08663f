// Stand-in for the JPush IM (JMessage) SDK, written from the app's calls: an in-process IM service.
// Accounts, group members and every user's conversations live in memory; media files on local disk.
// A sent message is stored in the sender's conversation and delivered into the other members'
// conversations; messages from other users (serverDeliver) reach the registered event receivers.
package cn.jpush.im.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.LocationContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JMessageClient {
    public static final int NOTI_MODE_DEFAULT = 0;
    public static final int NOTI_MODE_NO_NOTIFICATION = 1;

    /** 未登录 */
    public static final int ERR_NOT_LOGIN = 871300;
    /** 用户名或密码为空 */
    public static final int ERR_EMPTY_ACCOUNT = 801003;
    /** 密码错误 */
    public static final int ERR_WRONG_PASSWORD = 801004;
    /** 不是该群成员 */
    public static final int ERR_NOT_GROUP_MEMBER = 899002;

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Map<String, String> passwords = new HashMap<String, String>();
    private static final Map<Long, Set<String>> groups = new HashMap<Long, Set<String>>();
    private static final Map<String, Map<String, Conversation>> stores = new HashMap<String, Map<String, Conversation>>();
    private static final List<Object> receivers = new ArrayList<Object>();
    private static String appKey = "";
    private static int notificationMode = NOTI_MODE_DEFAULT;
    private static UserInfo me;
    private static String enteredKey;
    /** 登录的用户名存在设备上（新进程启动时由 init 恢复），事件接收者和当前会话只属于本进程 */
    private static SharedPreferences session;

    public static synchronized void init(Context context) {
        MessageContent.setStorageRoot(new File(context.getFilesDir(), "jmessage"));
        session = context.getSharedPreferences("jmessage_standin", Context.MODE_PRIVATE);
        receivers.clear();
        enteredKey = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("JPUSH_APPKEY") != null)
                appKey = info.metaData.getString("JPUSH_APPKEY");
        } catch (Exception e) {
            Log.w("JMessageStandIn", "no JPUSH_APPKEY: " + e);
        }
        String user = session.getString("user", null);
        me = user == null ? null : new UserInfo(user, appKey);
    }

    /** 本地服务不发系统通知，模式只记下 */
    public static synchronized void setNotificationMode(int mode) {
        // In this stub the mode is only stored and changes nothing, unlike JMessage, where it
        // controls how notifications for incoming messages are shown.
        notificationMode = mode;
    }

    public static synchronized void registerEventReceiver(Object receiver) {
        if (!receivers.contains(receiver))
            receivers.add(receiver);
    }

    public static synchronized void unRegisterEventReceiver(Object receiver) {
        receivers.remove(receiver);
    }

    /** 首次登录的用户名即注册，之后须用同一密码 */
    public static void login(String userName, String password, BasicCallback callback) {
        int code = 0;
        String desc = "Success";
        synchronized (JMessageClient.class) {
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                code = ERR_EMPTY_ACCOUNT;
                desc = "用户名或密码为空";
            } else if (passwords.containsKey(userName) && !passwords.get(userName).equals(password)) {
                code = ERR_WRONG_PASSWORD;
                desc = "密码错误";
            } else {
                // In this stub a first login with an unknown name creates the account, unlike
                // JMessage, where an account must first be created with register and logging in
                // with an unknown user fails.
                passwords.put(userName, password);
                me = new UserInfo(userName, appKey);
                enteredKey = null;
                if (session != null) session.edit().putString("user", userName).commit();
            }
        }
        answer(callback, code, desc);
    }

    public static synchronized void logout() {
        me = null;
        enteredKey = null;
        if (session != null) session.edit().remove("user").commit();
    }

    public static synchronized UserInfo getMyInfo() {
        return me;
    }

    public static void getGroupIDList(final GetGroupIDListCallback callback) {
        final List<Long> ids;
        synchronized (JMessageClient.class) {
            ids = me == null ? null : new ArrayList<Long>();
            if (me != null) {
                for (Map.Entry<Long, Set<String>> e : groups.entrySet()) {
                    if (e.getValue().contains(me.getUserName()))
                        ids.add(e.getKey());
                }
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (ids == null)
                    callback.gotResult(ERR_NOT_LOGIN, "未登录", null);
                else
                    callback.gotResult(0, "Success", ids);
            }
        });
    }

    public static synchronized Conversation getGroupConversation(long groupId) {
        return me == null ? null : conversation(me.getUserName(), new GroupInfo(groupId), false);
    }

    public static synchronized Conversation getSingleConversation(String userName, String appKey) {
        return me == null ? null : conversation(me.getUserName(), new UserInfo(userName, appKey), false);
    }

    /** 进入会话：进入期间收到的消息不计未读；会话不在此建立，第一条消息发出或收到时才有 */
    public static synchronized void enterGroupConversation(long groupId) {
        if (me != null)
            enteredKey = key(new GroupInfo(groupId));
    }

    public static synchronized void enterSingleConversation(String userName, String appKey) {
        if (me != null)
            enteredKey = key(new UserInfo(userName, appKey));
    }

    public static synchronized void exitConversation() {
        enteredKey = null;
    }

    public static Message createGroupTextMessage(long groupId, String text) {
        return create(new GroupInfo(groupId), new TextContent(text));
    }

    public static Message createSingleTextMessage(String userName, String appKey, String text) {
        return create(new UserInfo(userName, appKey), new TextContent(text));
    }

    public static Message createGroupCustomMessage(long groupId, Map<? extends String, ? extends String> values) {
        return create(new GroupInfo(groupId), new CustomContent(values));
    }

    public static Message createSingleCustomMessage(String userName, String appKey, Map<? extends String, ? extends String> values) {
        return create(new UserInfo(userName, appKey), new CustomContent(values));
    }

    public static Message createGroupImageMessage(long groupId, File image) throws FileNotFoundException {
        return create(new GroupInfo(groupId), new ImageContent(image));
    }

    public static Message createSingleImageMessage(String userName, String appKey, File image) throws FileNotFoundException {
        return create(new UserInfo(userName, appKey), new ImageContent(image));
    }

    public static Message createGroupVoiceMessage(long groupId, File voice, int duration) throws FileNotFoundException {
        return create(new GroupInfo(groupId), new VoiceContent(voice, duration));
    }

    public static Message createSingleVoiceMessage(String userName, String appKey, File voice, int duration) throws FileNotFoundException {
        return create(new UserInfo(userName, appKey), new VoiceContent(voice, duration));
    }

    public static Message createGroupLocationMessage(long groupId, double latitude, double longitude, int scale, String address) {
        return create(new GroupInfo(groupId), new LocationContent(latitude, longitude, scale, address));
    }

    public static Message createSingleLocationMessage(String userName, String appKey, double latitude, double longitude, int scale, String address) {
        return create(new UserInfo(userName, appKey), new LocationContent(latitude, longitude, scale, address));
    }

    /** 发送：投递到其他成员的会话，结果经消息的 BasicCallback 在主线程返回 */
    public static void sendMessage(final Message message) {
        message.onSending();
        int code = 0;
        String desc = "Success";
        List<MessageEvent> events = null;
        synchronized (JMessageClient.class) {
            String from = message.getFromUser().getUserName();
            if (me == null || !me.getUserName().equals(from)) {
                code = ERR_NOT_LOGIN;
                desc = "未登录";
            } else if ((events = deliver(from, message.getTargetInfo(), message.getContent(), message.getCreateTime())) == null) {
                code = ERR_NOT_GROUP_MEMBER;
                desc = "你不是该群成员";
            }
        }
        postAll(events);
        final int resultCode = code;
        final String resultDesc = desc;
        main.post(new Runnable() {
            @Override
            public void run() {
                message.onSendComplete(resultCode, resultDesc);
            }
        });
    }

    /** 服务端（本进程的后台替身分配战队时调用）：把用户加入群，群不存在时建立 */
    public static synchronized void serverAddGroupMember(long groupId, String userName) {
        Set<String> members = groups.get(groupId);
        if (members == null) {
            members = new LinkedHashSet<String>();
            groups.put(groupId, members);
        }
        members.add(userName);
    }


    /**
     * 服务端：另一用户 fromUser 发来一条消息（groupId 非 0 时发到群，否则发给 toUser）。
     * 发送者的会话里记为已发送，收件人的会话里记为收到；收件人是本机登录用户时交给事件接收者。
     * 发送者不是群成员时返回 false。
     */
    public static boolean serverDeliver(String fromUser, long groupId, String toUser, MessageContent content) {
        Object target = groupId != 0 ? new GroupInfo(groupId) : new UserInfo(toUser, appKey);
        long now = System.currentTimeMillis();
        List<MessageEvent> events;
        synchronized (JMessageClient.class) {
            events = deliver(fromUser, target, content, now);
            if (events == null)
                return false;
            Message sent = new Message(new UserInfo(fromUser, appKey), target, content, MessageDirect.send,
                    MessageStatus.send_success, now);
            conversation(fromUser, target, true).add(sent, false);
        }
        postAll(events);
        return true;
    }

    /** 服务端：让本机登录的用户下线，并把原因交给事件接收者 */
    public static void serverSignOut(LoginStateChangeEvent.Reason reason) {
        synchronized (JMessageClient.class) {
            if (me == null)
                return;
            if (reason == LoginStateChangeEvent.Reason.user_deleted)
                passwords.remove(me.getUserName());
            me = null;
            enteredKey = null;
            if (session != null) session.edit().remove("user").commit();
        }
        post(new LoginStateChangeEvent(reason));
    }

    private static Message create(Object target, MessageContent content) {
        Conversation conversation;
        synchronized (JMessageClient.class) {
            conversation = me == null ? null : conversation(me.getUserName(), target, true);
        }
        return conversation == null ? null : conversation.createSendMessage(content);
    }

    /** 投递到每个收件人的会话（不含发送者），返回给本机登录用户的 MessageEvent；发送者不在群内时返回 null */
    private static List<MessageEvent> deliver(String from, Object target, MessageContent content, long time) {
        List<String> recipients = new ArrayList<String>();
        List<MessageEvent> events = new ArrayList<MessageEvent>();
        if (target instanceof GroupInfo) {
            Set<String> members = groups.get(((GroupInfo) target).getGroupID());
            if (members == null || !members.contains(from))
                return null;
            recipients.addAll(members);
            recipients.remove(from);
        } else {
            recipients.add(((UserInfo) target).getUserName());
        }
        UserInfo sender = new UserInfo(from, appKey);
        for (String user : recipients) {
            Object theirTarget = target instanceof GroupInfo ? target : sender;
            Message received = new Message(sender, theirTarget, content.forReceiver(), MessageDirect.receive,
                    MessageStatus.receive_success, time);
            boolean mine = me != null && me.getUserName().equals(user);
            boolean open = mine && key(theirTarget).equals(enteredKey);
            conversation(user, theirTarget, true).add(received, !open);
            if (mine)
                events.add(new MessageEvent(received));
        }
        return events;
    }

    private static void postAll(List<MessageEvent> events) {
        if (events != null) {
            for (MessageEvent event : events)
                post(event);
        }
    }

    private static Conversation conversation(String owner, Object target, boolean create) {
        Map<String, Conversation> store = stores.get(owner);
        if (store == null) {
            store = new HashMap<String, Conversation>();
            stores.put(owner, store);
        }
        Conversation conversation = store.get(key(target));
        if (conversation == null && create) {
            conversation = new Conversation(new UserInfo(owner, appKey), target);
            store.put(key(target), conversation);
        }
        return conversation;
    }

    private static String key(Object target) {
        return target instanceof GroupInfo ? "g" + ((GroupInfo) target).getGroupID() : "s" + ((UserInfo) target).getUserName();
    }

    private static void answer(final BasicCallback callback, final int code, final String desc) {
        if (callback == null)
            return;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, desc);
            }
        });
    }

    /** 按参数类型把事件交给接收者的 onEvent（当前线程）或 onEventMainThread（主线程）方法 */
    private static void post(final Object event) {
        List<Object> targets;
        synchronized (JMessageClient.class) {
            targets = new ArrayList<Object>(receivers);
        }
        for (final Object receiver : targets) {
            for (final Method method : receiver.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (types.length != 1 || !types[0].isInstance(event))
                    continue;
                Runnable call = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            method.invoke(receiver, event);
                        } catch (Exception e) {
                            Log.e("JMessageStandIn", "event receiver failed", e);
                        }
                    }
                };
                if ("onEventMainThread".equals(method.getName()) && Looper.myLooper() != Looper.getMainLooper())
                    main.post(call);
                else if ("onEventMainThread".equals(method.getName()) || "onEvent".equals(method.getName()))
                    call.run();
            }
        }
    }
}
