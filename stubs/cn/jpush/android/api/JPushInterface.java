// Stand-in for the JPush SDK (cn.jpush.android.api), written from the app's calls: a local push channel
// that keeps the registration id, alias and tags, and hands pushes to the app's receivers as broadcasts.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    /** 别名或标签不合法（如标签为空） */
    public static final int ERROR_INVALID_TAGALIAS = 6005;
    /** 尚未初始化 */
    public static final int ERROR_NOT_INIT = 6001;

    private static final String TAG = "JPushStandIn";
    private static boolean debug = false;
    private static boolean inited = false;
    private static boolean stopped = false;
    private static String alias = "";
    private static Set<String> tags = Collections.emptySet();
    private static final AtomicLong msgId = new AtomicLong(System.currentTimeMillis());

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    /** 初始化：没有注册ID时生成一个并保存，然后发出 REGISTRATION 广播 */
    public static synchronized void init(Context context) {
        inited = true;
        stopped = false;
        Intent intent = new Intent(ACTION_REGISTRATION_ID);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, getRegistrationID(context));
        context.sendBroadcast(intent);
        log("init, registration id " + getRegistrationID(context));
    }

    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
        String id = sp.getString("registration_id", "");
        if (TextUtils.isEmpty(id)) {
            // This stub makes the registration ID locally from a random UUID on first call and
            // keeps it in shared preferences, unlike JPush, which receives it from its server and
            // returns an empty string until registration succeeds.
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            sp.edit().putString("registration_id", id).commit();
        }
        return id;
    }

    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        setAliasAndTags(context, newAlias, null, callback);
    }

    /** 设置别名和标签（null 表示不改），结果经回调返回：0 成功，6005 别名/标签不合法 */
    public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags, TagAliasCallback callback) {
        int code = 0;
        synchronized (JPushInterface.class) {
            if (!inited) {
                code = ERROR_NOT_INIT;
            } else if (newTags != null && (newTags.contains(null) || newTags.contains(""))) {
                code = ERROR_INVALID_TAGALIAS;
            } else {
                if (newAlias != null)
                    alias = newAlias;
                if (newTags != null)
                    tags = new HashSet<String>(newTags);
            }
        }
        log("setAliasAndTags " + newAlias + " " + newTags + " -> " + code);
        if (callback != null)
            callback.gotResult(code, newAlias, newTags);
    }

    public static synchronized void stopPush(Context context) {
        stopped = true;
    }

    public static synchronized boolean getConnectionState(Context context) {
        return inited && !stopped;
    }

    public static void onPause(Activity activity) {
        log("onPause " + activity.getClass().getSimpleName());
    }

    public static void onResume(Activity activity) {
        log("onResume " + activity.getClass().getSimpleName());
    }

    public static void onKillProcess(Context context) {
        log("onKillProcess");
    }

    /**
     * 本地推送入口（测试与本地服务用）：target 为空时推给本机，否则只在它等于别名或某个标签时送达。
     * 以 NOTIFICATION_RECEIVED 广播交给应用的接收器，返回是否送达。
     */
    public static boolean deliverNotification(Context context, String target, String title, String content, String extras) {
        synchronized (JPushInterface.class) {
            if (!inited || stopped)
                return false;
            if (!TextUtils.isEmpty(target) && !target.equals(alias) && !tags.contains(target))
                return false;
        }
        Intent intent = new Intent(ACTION_NOTIFICATION_RECEIVED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_NOTIFICATION_TITLE, title);
        intent.putExtra(EXTRA_MESSAGE, content);
        intent.putExtra(EXTRA_EXTRA, extras);
        intent.putExtra(EXTRA_MSG_ID, String.valueOf(msgId.incrementAndGet()));
        context.sendBroadcast(intent);
        return true;
    }

    private static void log(String text) {
        if (debug)
            Log.d(TAG, text);
    }
}
