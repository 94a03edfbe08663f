/*
 * Wraps the Unicorn customer-service SDK with app defaults. init passes a PicassoImageLoader built
 * from the same context, options builds YSFOptions with custom push keyed to the given
 * registration id, and openServiceActivity checks the network and then service availability before
 * opening the chat, showing a toast otherwise. inMainProcess compares the process name read from
 * /proc with the application's process name. CheckInfoUtil sets user info behind an optional
 * progress dialog and relays the outcome to the caller's callback, while logOut clears the user
 * info and only logs the result.
 */
package com.qiyukf.unicorn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.RequestCallback;
import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.msg.UnicornMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class FUnicorn {
    public static boolean init(Context context, String appKey, YSFOptions options) {
        return Unicorn.init(context, appKey, options, new PicassoImageLoader(context));
    }

    public static YSFOptions options(UICustomization uiCustomization, String JpushRegisterID) {
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = null;
        SavePowerConfig savePowerConfig = new SavePowerConfig();
        savePowerConfig.activeDelay = 300;
        savePowerConfig.customPush = true;
        savePowerConfig.deviceIdentifier = JpushRegisterID;
        options.savePowerConfig = savePowerConfig;
        options.uiCustomization = uiCustomization;
        return options;
    }

    public static boolean inMainProcess(Context context) {
        String mainProcessName = context.getApplicationInfo().processName;
        String processName = getProcessName();
        // An unreadable name makes this return true, so callers treat an unknown process as the
        // main one.
        if (TextUtils.isEmpty(processName)) {
            Log.e("Finals", "当前进程为NULL");
            return true;
        }
        return TextUtils.equals(mainProcessName, processName);
    }

    private static String getProcessName() {
        BufferedReader bufferedReader = null;
        String str = null;
        try {
            // The cmdline file holds the process name first; trim also strips the trailing NUL,
            // since it removes every character at or below space.
            bufferedReader = new BufferedReader(new FileReader(new File("/proc/" + android.os.Process.myPid() + "/cmdline")));
            str = bufferedReader.readLine().trim();
        } catch (IOException e) {
            // Any read failure yields null, which inMainProcess then treats as the main process.
            str = null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return str;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        // The network is checked first, so with no connection the network toast shows even when
        // the service is not bound.
        if (!isNetworkConnected(context)) {
            Toast.makeText(context, "请检查网络连接", Toast.LENGTH_SHORT).show();
        } else if (Unicorn.isServiceAvailable()) {
            Unicorn.openServiceActivity(context, title, source);
        } else {
            Toast.makeText(context, "未成功绑定 AppKey 无法联系客服", Toast.LENGTH_SHORT).show();
        }
    }

    public static void openServiceActivity(Context context, String title) {
        openServiceActivity(context, title, null);
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener) {
        Unicorn.addUnreadCountChangeListener(listener, true);
    }

    public static void removeUnreadCountChangeListener(UnreadCountChangeListener listener) {
        // Removal is the same SDK call as adding, with false as the flag.
        Unicorn.addUnreadCountChangeListener(listener, false);
    }

    public static void clearCache() {
        Unicorn.clearCache();
    }

    public static class CheckInfoUtil {
        Activity activity;
        /**
         * Dialog from the latest CheckInfo call; dismissed on any result or in onDestroy.
         */
        ProgressDialog mProgressDialog;
        /**
         * Caller's callback, replaced on each CheckInfo call; the wrapper reads this field only
         * when a result arrives, so a newer call redirects any result still pending.
         */
        RequestCallback<Void> mRequestCallback;

        public CheckInfoUtil(Activity activity) {
            this.activity = activity;
        }

        public void CheckInfo(YSFUserInfo currentInfo, RequestCallback<Void> requestCallback, ProgressDialog progressDialog) {
            // Each wrapper method dismisses the dialog first, then forwards the outcome to
            // mRequestCallback if one is set.
            final RequestCallback<Void> callback = new RequestCallback<Void>() {

                @Override
                public void onSuccess(Void aVoid) {
                    CheckInfoUtil.this.DismissDialog();
                    if (CheckInfoUtil.this.mRequestCallback != null) {
                        CheckInfoUtil.this.mRequestCallback.onSuccess(aVoid);
                    }
                }

                @Override
                public void onFailed(int i) {
                    CheckInfoUtil.this.DismissDialog();
                    if (CheckInfoUtil.this.mRequestCallback != null) {
                        CheckInfoUtil.this.mRequestCallback.onFailed(i);
                    }
                }

                @Override
                public void onException(Throwable throwable) {
                    CheckInfoUtil.this.DismissDialog();
                    if (CheckInfoUtil.this.mRequestCallback != null) {
                        CheckInfoUtil.this.mRequestCallback.onException(throwable);
                    }
                }
            };
            // Both fields are set before any SDK call, so a result that arrives during the call
            // already sees them.
            this.mRequestCallback = requestCallback;
            this.mProgressDialog = progressDialog;
            if (progressDialog != null) {
                progressDialog.show();
            }
            // if the user info cannot be saved, clear it and report the failure
            if (!Unicorn.setUserInfo(currentInfo, callback) && !Unicorn.setUserInfo(null, new RequestCallback<Void>() {

                @Override
                public void onSuccess(Void aVoid) {
                    if (callback != null) {
                        callback.onFailed(-1);
                    }
                }

                @Override
                public void onFailed(int i) {
                    if (callback != null) {
                        callback.onFailed(i);
                    }
                }

                @Override
                public void onException(Throwable throwable) {
                    if (callback != null) {
                        callback.onException(throwable);
                    }
                }
            }) && callback != null) {
                callback.onFailed(0);
            }
        }

        private void DismissDialog() {
            ProgressDialog progressDialog = this.mProgressDialog;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        /**
         * Dismisses and drops the dialog so later results skip it; mRequestCallback stays set, so
         * a late result still reaches the caller.
         */
        public void onDestroy() {
            DismissDialog();
            this.mProgressDialog = null;
        }
    }

    public static void logOut() {
        // Passing null clears the user info; each outcome is only logged and nothing reaches the
        // caller.
        Unicorn.setUserInfo(null, new RequestCallback<Void>() {

            @Override
            public void onSuccess(Void aVoid) {
                Log.d("devlog", "FUnicorn onSuccess");
            }

            @Override
            public void onFailed(int i) {
                Log.d("devlog", "FUnicorn 失败了");
            }

            @Override
            public void onException(Throwable throwable) {
                Log.d("devlog", "FUnicorn onException");
            }
        });
    }

    public static boolean setUserInfo(YSFUserInfo userInfo) {
        return Unicorn.setUserInfo(userInfo);
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo activeNetworkInfo;
        // A null context or no active network yields false; "connectivity" is the value of
        // Context.CONNECTIVITY_SERVICE.
        if (context == null || (activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo()) == null) {
            return false;
        }
        return activeNetworkInfo.isAvailable();
    }

    public static UnicornMessage queryLastMessage() {
        return Unicorn.queryLastMessage();
    }
}
