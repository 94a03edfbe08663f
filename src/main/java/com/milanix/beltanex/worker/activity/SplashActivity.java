/*
 * Shows a launch screen that waits on two separate gates before leaving: a timer (a one-second
 * default, or a countdown over a cached ad image) and a two-request network chain run by
 * SplashConfig. ShowMain goes on only when the timer flag isWaitTime is set and SplashConfig's
 * step has reached MAX, so whichever gate finishes last triggers navigation. It then either
 * auto-logs in with the saved phone and password or opens the login screen. On API 23 and above,
 * permissions are requested first and InitData runs from the permission callback. A failed request
 * shows a retry or exit dialog that restarts the chain.
 */
package com.milanix.beltanex.worker.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvirel.common.FileUtils;
import com.alvirel.common.MD5Utils;
import com.alvirel.dialog.BaseDialog;
import com.alvirel.dialog.CommonDialog;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.util.PermissionUtils;
import com.milanix.beltanex.lib.util.FormatUtile;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.net.NetConnectionBlink;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetBaseConfig;
import com.milanix.beltanex.worker.asyn.net.NetConnectionLogin;

import java.io.File;

/**
 * 启动欢迎页
 */
public class SplashActivity extends BaseActivity {

    /**
     * 是否退出
     */
    public static boolean isExit = false;

    /**
     * 开启广告页面的请求码
     */
    int adClickCode = 12;

    /**
     * APP启动要申请的权限
     */
    String[] usePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS};

    PermissionUtils permissionUtils;

    /**
     * 启动图
     */
    private ImageView splash_ad;
    /**
     * 倒计时
     */
    private TextView countdown_tv;

    /**
     * 广告图是否存在
     */
    private boolean AdIsExisted = false;
    /**
     * Created in InitData after the timers are posted, so every reader checks it for null and
     * treats a missing config as step 0.
     */
    private SplashConfig mSplashConfig = null;// 闪屏配置

    private long waitTime = 1000;// 默认进入主程序的时间

    /**
     * Countdown seconds, decremented by splashRunnable; once it drops below zero the ad wait is
     * over.
     */
    private int WAIT_AD_TIME = 5;// 广告等待时长

    /**
     * One of the two gates checked by ShowMain; it is set by the timers, the skip button or an ad
     * tap.
     */
    private boolean isWaitTime = false;// 广告等待时间是否结束

    private Handler mHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing 0 for both animations removes the window transition when the splash opens.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        // A MAIN plus LAUNCHER intent in an activity that is not the task root means the app's
        // task already exists, so this copy finishes at once instead of starting a second splash
        // on top of it.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = "";
            if (intent != null)
                action = intent.getAction();
            // getAction may return null; it is normalized so the action comparison below works.
            if (TextUtils.isEmpty(action))
                action = "";
            boolean isMain = Intent.ACTION_MAIN.equals(action);
            boolean isLauncher = false;
            if (intent != null)
                isLauncher = intent.hasCategory(Intent.CATEGORY_LAUNCHER);
            if (isLauncher && isMain) {
                finish();
                return;
            }
        }
        getWindow().setBackgroundDrawableResource(R.color.color_00ffffff);
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;

        // A "Close" extra of true together with the static isExit flag means this launch exists
        // only to shut the app: it skips the layout, finishes, resets isExit so the next normal
        // launch is not closed, and calls ExitMyApp.
        boolean isClose = Init();
        if (isClose && isExit) {
            try {
                int color = 0x00ffffff;
                ColorDrawable colorDrawable;
                colorDrawable = new ColorDrawable(color);
                getWindow().setBackgroundDrawable(colorDrawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
            isExit = false;
            mApplication.ExitMyApp();
            return;
        }
        setContentView(R.layout.activity_splash);
        InitView();
        // Runtime permissions exist only from API 23, so older devices go straight to InitData.
        if (Build.VERSION.SDK_INT >= 23)
            CheckPermission();
        else InitData();
    }

    /**
     * 是否关闭
     */
    private boolean Init() {
        boolean isClose = getIntent().getBooleanExtra("Close", false);
        return isClose;
    }

    private void InitView() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ad tap opens the ad, and a countdown tap skips the wait. The skip works only
                // when SplashConfig has reached MAX; before that, a tap leaves the countdown
                // running.
                if (v.equals(splash_ad)) {
                    GoToAd();
                } else if (v.equals(countdown_tv)) {
                    int Step = 0;
                    if (mSplashConfig != null)
                        Step = mSplashConfig.getStep();
                    if (Step == SplashConfig.MAX) {
                        isWaitTime = true;
                        if (mHandler != null)
                            mHandler.removeCallbacksAndMessages(null);
                        ShowMain();
                    }
                }
            }

            private void GoToAd() {
                String startUpJumpUrl = mApplication.getBaseAppConfig().getStartUpJumpUrl();
                if (TextUtils.isEmpty(startUpJumpUrl))
                    return;
                isWaitTime = true;
                if (mHandler != null)
                    mHandler.removeCallbacksAndMessages(null);
                startUpJumpUrl = FormatUtile.replaceWebUr(startUpJumpUrl, mApplication);
                String url = "uuclient://web?url=" + Utility.URLEncoder(startUpJumpUrl) + "&title=";
                Uri uri = Uri.parse(url);
                ParseHost(uri, true, adClickCode);
            }
        };
        splash_ad = (ImageView) findViewById(R.id.splash_ad);
        splash_ad.setOnClickListener(listener);
        countdown_tv = (TextView) findViewById(R.id.countdown_tv);
        // Hidden until showAdPic finds a cached ad image.
        countdown_tv.setVisibility(View.GONE);
        countdown_tv.setOnClickListener(listener);
    }

    /**
     * 启动时检测权限是否已经开启
     */
    private void CheckPermission() {
        if (permissionUtils == null) {
            permissionUtils = new PermissionUtils(this);
            // The success flag is ignored, so InitData runs whether or not the permissions were
            // granted.
            com.alvirel.common.PermissionUtils.onPermissionCallback onPermissionCallback = new com.alvirel.common.PermissionUtils.onPermissionCallback() {

                @Override
                public void onCallback(boolean success) {
                    InitData();
                }
            };
            permissionUtils.setOnPermissionCallback(onPermissionCallback);
        }
        permissionUtils.CheckPermission(1, usePermissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarded so that PermissionUtils can fire the callback that starts InitData.
        if (permissionUtils != null)
            permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 主方法
     */
    private void InitData() {
        // Must run before the branch below, because it sets AdIsExisted.
        showAdPic();
        mHandler = new Handler(Looper.getMainLooper());
        if (AdIsExisted) {
            // Posted with no delay, so the first tick shows the full count at once.
            mHandler.post(splashRunnable);// 开始广告倒计时
        } else {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    isWaitTime = true;
                    ShowMain();
                }
            };
            // With no ad, the wait ends after waitTime (1000 ms). If the config chain is still
            // running, ShowMain returns, and SplashConfig's final success calls it again.
            mHandler.postDelayed(runnable, waitTime);// 无广告时的默认等待时长
        }
        mSplashConfig = new SplashConfig(this, mApplication);
        mSplashConfig.Start();
    }

    /**
     * 显示广告图片
     */
    private void showAdPic() {
        // The ad is shown only for a user with an id, with a photo URL set, and when
        // timeDifferences between now and StartUpEndDate is not positive.
        if (TextUtils.isEmpty(mApplication.getBaseUserInfoConfig().getUserId()))
            return;
        if (TextUtils.isEmpty(mApplication.getBaseAppConfig().getStartUpPhotoUrl()))
            return;
        int dayNumc = FormatUtile.timeDifferences(FormatUtile.getCurrentTime(), mApplication.getBaseAppConfig().getStartUpEndDate());
        if (dayNumc > 0)
            return;
        File root = FileUtils.getDownloadFile(this);// 广告图缓存路径
        // The cache file name is the MD5 of the photo URL plus ".jpg", so each URL has its own
        // file. This method only reads it, and a missing or unreadable bitmap leaves AdIsExisted
        // false.
        String ad_pic_md5 = MD5Utils.string2MD5(mApplication.getBaseAppConfig().getStartUpPhotoUrl());
        String cachePath = root
                .getAbsolutePath()
                + File.separator + ad_pic_md5 + ".jpg";// 广告图缓存
        // 显示广告图片
        Bitmap bitmap = Utility.getLocalBitmap(cachePath);
        if (bitmap == null)
            return;
        AdIsExisted = true;
        countdown_tv.setVisibility(View.VISIBLE);
        splash_ad.setImageBitmap(bitmap);
    }

    /**
     * 是否能进入
     */
    private void ShowMain() {
        // Reached from the timers, the skip button, SplashConfig's last success and
        // onActivityResult. Each caller may arrive first, and only a call made when both gates are
        // open goes further.
        int mStep = 0;
        if (mSplashConfig != null)
            mStep = mSplashConfig.getStep();
        if (mStep < SplashConfig.MAX)
            return;
        if (!isWaitTime) {
            return;
        }

        /**
         * 进入主程序时如果已经登录，保留主界面。否则到登录界面进行登录
         */
        if (mApplication.getBaseUserInfoConfig().isSaveUserPhoneAndPass()) {
            StartLogin();// 启动登录
        } else {
            GoNextScreen();//前往下一界面

        }
    }

    /**
     * 前往下一界面
     */
    private void GoNextScreen() {
        Intent mIntent;
        // Re-checks the flag because this method is also the success path of StartLogin, where it
        // selects the main intent.
        if (mApplication.getBaseUserInfoConfig().isSaveUserPhoneAndPass()) {
            mIntent = Utility.getMainIntent(this);
        } else mIntent = new Intent(this, NewLoginActivity.class);
        startActivity(mIntent);
        finish();
    }

    /**
     * Ticks once per second. With WAIT_AD_TIME 5 it shows "5s" down to "0s" (with "跳过 " in front
     * once the config reaches MAX). At the tick about 6 s in, the value is -1, so it opens the
     * gate and stops rescheduling.
     */
    private Runnable splashRunnable = new Runnable() {

        @Override
        public void run() {
            if (WAIT_AD_TIME < 0) {
                isWaitTime = true;
                ShowMain();
            } else {
                StringBuilder sb = new StringBuilder();
                if (mSplashConfig != null) {
                    int step = mSplashConfig.getStep();
                    if (step == SplashConfig.MAX) {
                        sb.append("跳过 ");
                    }
                }
                sb.append(WAIT_AD_TIME);
                sb.append("s");
                countdown_tv.setText(sb.toString());
                WAIT_AD_TIME--;
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * 自动登录
     */
    NetConnectionLogin netConnectionLogin;

    private void StartLogin() {
        // ShowMain can be called more than once, and this guard keeps a second call from starting
        // a second login.
        if (netConnectionLogin != null)
            return;
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {
            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                // A failed auto-login shows the error and falls back to the login screen.
                Utility.toastGolbalMsg(SplashActivity.this, mCode.getMessage());
                Intent intent = new Intent(SplashActivity.this, NewLoginActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                // Starts the location service before moving on to the main screen.
                mApplication.getBaseApplicationFunction().StartLocationService();
                GoNextScreen();
            }

            @Override
            public void onCanceled(Object connection) {

            }
        };
        netConnectionLogin = new NetConnectionLogin(this, false, false, mCallback, 0);
        String name = mApplication.getBaseUserInfoConfig().getUserPhone();
        String pass = mApplication.getBaseUserInfoConfig().getPassword();
        netConnectionLogin.PostData(name, pass);
    }

    /**
     * 结束登录
     */
    private void StopLogin() {
        if (netConnectionLogin != null) {
            netConnectionLogin.StopThread();
            netConnectionLogin = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mApplication.Exit();
    }

    @Override
    protected void onDestroy() {
        // Stops the login request, removes pending countdown or timer callbacks so they do not
        // fire after the activity is finished, dismisses the dialog, and stops SplashConfig's
        // requests.
        StopLogin();
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        if (mCommonDialog != null)
            mCommonDialog.dismiss();
        mCommonDialog = null;
        if (mSplashConfig != null)
            mSplashConfig.onDestroy();
        super.onDestroy();
    }

    public void successRoute() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On return from the ad, isWaitTime is already true from GoToAd. It proceeds if the config
        // is done; otherwise it waits for SplashConfig's final callback.
        if (requestCode == adClickCode) {
            ShowMain();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mApplication.getPushUtil().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mApplication.getPushUtil().onResume(this);
    }

    // 闪屏配置开始
    private static class SplashConfig {

        /**
         * Step goes from 0 to 1 after the Blink request succeeds, then to MAX (2) after the base
         * config succeeds. One callback serves both requests and tells them apart by comparing the
         * connection with the current fields.
         */
        static final int MAX = 2;// 闪屏配置最大步骤数量
        /**
         * 获取地址标记
         */
        NetConnectionBlink mNetConnectionBlink = null;
        /**
         * 获取基础配置
         */
        NetConnectionGetBaseConfig mGetBaseConfig = null;

        int Step = 0;// 步骤
        SplashActivity mSplashActivity;
        BaseApplication mApp;

        public SplashConfig(SplashActivity context, BaseApplication app) {
            mSplashActivity = context;
            mApp = app;
            mFRequestCallBack = new NetConnectionThread.FRequestCallBack() {

                @Override
                public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                    // A failure in either request shows the retry or exit dialog. Step is left
                    // unchanged, so ShowMain keeps waiting.
                    if (mSplashActivity != null) {
                        mSplashActivity.showTips(mCode.getMessage());
                    }
                }

                @Override
                public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                    if (connection == mNetConnectionBlink) {// 地址标记
                        //是否强制升级
                        if ("1".equals(mApp.getBaseSystemConfig().getUpdateForced())) {
                            Utility.OpenDialogActivity(mSplashActivity, 2, "");
                        } else {
                            //如果登陆了需要重新注册推送
                            if (!TextUtils.isEmpty(mApp.getBaseUserInfoConfig().getToken())) {
                                mApp.getPushUtil().RegisterPush();

                            }
                            Step = 1;
                            StartGetConfig();
                        }
                    } else if (connection == mGetBaseConfig) {// 获取基础配置
                        // The last step calls ShowMain itself, which still waits if the timer gate
                        // is not yet open.
                        Step = MAX;
                        mSplashActivity.ShowMain();
                    }
                }

                @Override
                public void onCanceled(Object connection) {

                }
            };
        }

        public void Start() {
            // Resetting to 0 makes a retry from the dialog run the whole chain again from Blink.
            Step = 0;
            StartBlink();
        }

        public int getStep() {
            return Step;
        }

        public void onDestroy() {
            StopBlink();
            StopGetConfig();
        }

        NetConnectionThread.FRequestCallBack mFRequestCallBack;

        /**
         * 开始获取地址标记
         */
        public void StartBlink() {
            // Stops any earlier request first, and the field now holds only the newest connection,
            // so a callback carrying an older connection does not match either branch.
            StopBlink();
            mNetConnectionBlink = new NetConnectionBlink(mSplashActivity, mFRequestCallBack);
            mNetConnectionBlink.PostData();
        }

        /**
         * 开始获取基础配置
         */
        public void StartGetConfig() {
            StopGetConfig();
            mGetBaseConfig = new NetConnectionGetBaseConfig(mSplashActivity, mFRequestCallBack);
            mGetBaseConfig.PostData();
        }

        public void StopBlink() {
            if (mNetConnectionBlink != null) {
                mNetConnectionBlink.StopThread();
            }
            mNetConnectionBlink = null;
        }

        public void StopGetConfig() {
            if (mGetBaseConfig != null) {
                mGetBaseConfig.StopThread();
            }
            mGetBaseConfig = null;
        }
    }

    // 闪屏配置结束

    CommonDialog mCommonDialog = null;

    /**
     * 显示提示
     */
    public void showTips(String Message) {
        // The dialog is built once and reused, with only its message replaced on each failure. It
        // cannot be dismissed by touch or back, so the user must choose: 0 restarts SplashConfig
        // from step 0, and 1 exits the app.
        if (mCommonDialog == null) {
            mCommonDialog = new CommonDialog(this, 0);
            mCommonDialog.setOnCommonDialogClickListener(new CommonDialog.onCommonDialogClickListener() {

                @Override
                public void onClick(BaseDialog mDialog, int mWitch) {
                    if (mWitch == 0) {// 重试
                        if (mSplashConfig != null) {
                            mSplashConfig.Start();
                        }
                    } else if (mWitch == 1) {// 退出
                        mApplication.Exit();
                    }
                    if (mDialog != null)
                        mDialog.dismiss();
                }
            });
        }
        mCommonDialog.setCommonContent(Message);
        mCommonDialog.setSureButtonText("退出");
        mCommonDialog.setCanceledOnTouchOutside(false);
        mCommonDialog.setCancelable(false);
        mCommonDialog.setCancelButtonText("重试");
        mCommonDialog.show();
    }
}
