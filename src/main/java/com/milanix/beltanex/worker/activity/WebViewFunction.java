/*
 * Backs a WebView page with native actions: the object itself is exposed to page JavaScript as
 * "slkj", and a WebJavascriptBridge is exposed as "_WebViewJavascriptBridge" with a
 * WebViewBridgeFunction registered as its handler. Methods marked @JavascriptInterface are called
 * from the page off the UI thread, so most of them post their work to mHandler on the main looper
 * before touching the activity or WebView. Network work (album saves, share downloads, login,
 * order detail, QR saves) runs through task objects held in fields; each starter cancels the
 * previous task of its kind, and onDestroy cancels them all. Payment methods share one lazily
 * created PayUtils, and the UU* and five-argument UnifyPay variants store Type and backUrl so that
 * OpenCallbackUrl can report success by toast, by page load or by a JavaScript call. The host must
 * call Init once after construction, forward onActivityResult, and call onDestroy; subclasses
 * supply the title handling through UpdateTitle and ShowOrHideTitle.
 */
package com.milanix.beltanex.worker.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.milanix.beltanex.lib.util.DeviceUtils;
import com.alvirel.common.FileUtils;
import com.alvirel.common.MD5Utils;
import com.alvirel.dialog.CommonDialog;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.screen.OnScreenCastCallback;
import com.alvirel.util.PayUtils;
import com.milanix.beltanex.lib.util.FormatUtile;
import com.milanix.beltanex.lib.util.JMessageOpenHelper;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseAppConfig;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.FAuthUtil;
import com.milanix.beltanex.worker.acom.LocationBean;
import com.milanix.beltanex.worker.asyn.NetConSavePictureAsyn;
import com.milanix.beltanex.worker.asyn.net.NetConnectionDownloadTask;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetBarcode;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetSelfInfo;
import com.milanix.beltanex.worker.asyn.net.NetConnectionLogin;
import com.milanix.beltanex.worker.asyn.net.NetConnectionOrderDetail;
import com.milanix.beltanex.worker.model.OrderModel;
import com.tencent.mm.opensdk.modelpay.PayReq;

import finals.util.WebJavascriptBridge;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统内置WEB处理逻辑
 *
 */
public abstract class WebViewFunction {
    /**
     * Bound to the main looper in the constructor; every Runnable posted here runs on the UI
     * thread, which is why the JavaScript entry points post their activity and WebView work
     * through it.
     */
    protected Handler mHandler;
    /**
     * The login request that is currently in flight; gotoLogin stops and replaces it, and
     * onDestroy stops it.
     */
    private NetConnectionLogin connectionLogin;
    /**
     * The current order-detail request; gotoDetail's success callback reads the model from this
     * field rather than from the connection argument.
     */
    NetConnectionOrderDetail connectionOrderDetial;
    /**
     * Created and registered once by RegisterMessageNum, from Init; the null check there keeps
     * repeated Init calls from registering it twice.
     */
    CallbackReceiver callbackReceiver;
    BaseApplication mApplication;
    WebView webView;
    Activity activity;
    private final int PERSONALINFO_CODE = 103;
    /**
     * The current album download; its success callback compares the reporting connection with this
     * field to decide whether to run the media scan.
     */
    NetConnectionGetBarcode mBarcode;
    /**
     * Rebuilt from the arguments on every WeiPay or UUWeiPay call, then handed to
     * PayUtils.WeixinPay.
     */
    PayReq payreq;
    FAuthUtil mFAuthUtil;
    /**
     * Set by SVIPShareImage before its auth step and read again in the auth callback and the
     * download callback, so a later SVIPShareImage call replaces the bean that an earlier,
     * still-pending share will use.
     */
    private FAuthUtil.ShareImageBean mshareBean;
    WebJavascriptBridge mBridge;
    WebViewBridgeFunction webViewBridgeFunction;
    JMessageOpenHelper jMessageOpenHelper;
    /**
     * Created on the first payment call and reused by every later one; each call installs its own
     * callback, replacing the previous one.
     */
    PayUtils payUtils;
    /**
     * Cleared while a screen capture is running and set again when it finishes or fails, so
     * ScreenshotSharing ignores requests made during a capture.
     */
    boolean screenEnable = true;
    /**
     * Absolute path of the last captured screenshot file, null until a capture reports a non-null
     * file; read through getSavePath.
     */
    String savePath = null;
    /**
     * Together with Type, written by UUAliPay, UUWeiPay and the five-argument UnifyPay before the
     * payment starts, and read by OpenCallbackUrl when it succeeds.
     */
    String backUrl;
    int Type;
    /**
     * The share-image download in progress; DownloadShareFile stops and replaces it, and its
     * success callback only acts when the reporting connection is this instance.
     */
    NetConnectionDownloadTask netConnectionDownloadTask = null;
    //保存长图业务
    NetConSavePictureAsyn mSavePictureAsyn;

    /**
     * Only stores references and builds the main-looper handler; nothing is exposed to the page
     * until Init runs.
     */
    public WebViewFunction(Activity activity, WebView webView, FAuthUtil mFAuthUtil) {
        super();
        this.activity = activity;
        this.mApplication = Utility.getBaseApplication(this.activity);
        this.webView = webView;
        this.mFAuthUtil = mFAuthUtil;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Order matters: the bridge must exist before WebViewBridgeFunction is built with it and
     * initialized, and only then is that object registered under "uuptObjcCallback" and the bridge
     * added to the page. It also registers the local receiver for message-count pushes, which
     * onDestroy unregisters.
     */
    public void Init() {
        webView.addJavascriptInterface(this, "slkj");
        mBridge = new WebJavascriptBridge(activity, webView, new WebJavascriptBridge.WVJBHandler() {
            @Override
            public void handle(String data, WebJavascriptBridge.WVJBResponseCallback jsCallback) {
                // Default bridge handler: any message without a registered handler is echoed back
                // unchanged to the page's callback.
                jsCallback.callback(data);
            }
        });
        webViewBridgeFunction = new WebViewBridgeFunction(this, activity, mBridge, mFAuthUtil);
        webViewBridgeFunction.Init();
        mBridge.registerHandler("uuptObjcCallback", webViewBridgeFunction);
        webView.addJavascriptInterface(mBridge, "_WebViewJavascriptBridge");
        RegisterMessageNum();
    }

    /**
     * Runs directly on the JavaScript thread: it zeroes the static LastUpdateTime held by
     * NetConnectionGetSelfInfo, then sends the local "update_self_info" broadcast.
     */
    @JavascriptInterface
    public void UpdateSelfInfo() {
        NetConnectionGetSelfInfo.LastUpdateTime = 0;
        Intent intent = new Intent("update_self_info");
        Utility.sendLocalBroadcast(activity, intent);
    }

    //更新新的标题
    public abstract void UpdateTitle(String newTitle);

    /**
     * 保存到相册
     *
     * @param ImageUrl
     */
    @JavascriptInterface
    public void SavePhotosAlbum(String ImageUrl) {
        // Cancels any earlier album download first, so only the newest request can trigger the
        // media scan; an empty or null URL stops the old download and starts nothing.
        StopDownloadAlbum();
        if (!TextUtils.isEmpty(ImageUrl)) {
            // The file name is the MD5 of the URL, so saving the same image URL twice produces the
            // same name.
            String picName = MD5Utils.string2MD5(ImageUrl);
            NetConnectionThread.FRequestCallBack callBack = new NetConnectionThread.FRequestCallBack() {
                @Override
                public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                    // An older download that still reports success fails this identity check and
                    // skips the scan, but the "saved" toast below is shown either way.
                    if (connection == mBarcode) {
                        ScannerImage(mBarcode.getDownloadFile());
                    }
                    Utility.toastGolbalMsg(activity, "图片已保存");
                }

                @Override
                public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                    Utility.toastGolbalMsg(activity, mCode.getMessage());
                }

                @Override
                public void onCanceled(Object connection) {

                }
            };
            mBarcode = new NetConnectionGetBarcode(activity, callBack);
            mBarcode.PostData(ImageUrl, picName);
        }
    }

    private void StopDownloadAlbum() {
        if (mBarcode != null) {
            mBarcode.StopThread();
            mBarcode = null;
        }
    }

    /*
  * 刷新图库
  */
    private void ScannerImage(File saveImage) {
        Uri uri = Uri.parse("file://" + saveImage.getPath());
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        try {
            activity.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 截屏分享
     */
    @android.webkit.JavascriptInterface
    public void ScreenshotSharing() {
        // Posted to the main thread; below API 21 it only shows a toast. When screenEnable is
        // false, a capture is already running and the request is silently dropped.
        mHandler.post(new Runnable() {
            @Override
            public void run() {//5.0以下手机，暂时不能使用
                if (Build.VERSION.SDK_INT < 21) {
                    Utility.toastGolbalMsg(activity, "您的手机版本过低,暂时无法截图");
                } else {
                    if (screenEnable) {
                        mApplication.getBaseApplicationFunction().getScreenShotManager();
                        // When isCanOpenScreenShot returns false, no capture starts here; the
                        // capture is started from onActivityResult when a result with request code
                        // 37, the same value passed here, comes back.
                        if (mApplication
                                .getBaseApplicationFunction()
                                .isCanOpenScreenShot(activity, 37, 4, 1)) {
                            StartScreenShotCast();
                        }
                    }
                }
            }
        });
    }

    /**
     * 启动开始录屏操作
     */
    private void StartScreenShotCast() {
        // The flag is cleared before StartShotCast and restored only by the finish and fail
        // callbacks, so a capture that reports neither leaves ScreenshotSharing disabled.
        screenEnable = false;
        mApplication.getBaseApplicationFunction().StartShotCast(new OnScreenCastCallback() {
            @Override
            public void onScreenCastStart() {

            }

            @Override
            public void onScreenCastFinish(String tip, File saveFile) {
                // A finish with a null file leaves the previous savePath in place but still
                // re-enables capturing.
                if (saveFile != null) {
                    savePath = saveFile.getAbsolutePath();
                }
                screenEnable = true;
            }

            @Override
            public void onScreenCastFail(String message) {
                Utility.toastGolbalMsg(activity, message);
                screenEnable = true;
            }
        });
    }

    /**
     * 获取设备信息
     *
     * @return
     */
    @android.webkit.JavascriptInterface
    public String GetDeviceInfo() {
        // Runs synchronously on the JavaScript thread and returns the JSON text. Longitude and
        // latitude become strings through + "", for example 120.5 becomes "120.5". If any put
        // throws JSONException, the remaining keys are skipped and the partial object is still
        // returned; org.json drops a key whose value is null, for example a missing city.
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonAddress = new JSONObject();
        try {
            LocationBean locationBean = mApplication.getLocationBean();
            jsonAddress.put("city", locationBean.getCity());
            jsonAddress.put("county", locationBean.getCounty());
            jsonAddress.put("district", locationBean.getDistrict());
            jsonAddress.put("addr", locationBean.getAddress());
            jsonAddress.put("lng", locationBean.getLongitude() + "");
            jsonAddress.put("lat", locationBean.getLatitude() + "");
            jsonObject.put("address", jsonAddress);
            // ctype and plat are fixed string values sent with every response, alongside the
            // user's token, the app version and the device model.
            jsonObject.put("ctype", "2");
            jsonObject.put("token", mApplication.getBaseUserInfoConfig().getToken());
            jsonObject.put("plat", "1");
            jsonObject.put("ver", DeviceUtils.getVersion(activity));
            jsonObject.put("device", DeviceUtils.getMobileModel());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }


    /**
     * 返回选中的城市信息
     */
    @android.webkit.JavascriptInterface
    public void ResultCheckCityInfo(final String CityID, final String CityName) {
        // Posted because setResult and finish must run on the UI thread; the caller receives
        // RESULT_OK with the CityName and CityID extras, and the page's activity closes.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("CityName", CityName);
                intent.putExtra("CityID", CityID);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        };

        mHandler.post(runnable);

    }


    /**
     * 获取APP的版本号
     *
     * @return
     */
    @android.webkit.JavascriptInterface
    public String getAppVersion() {
        // Returned synchronously to the page, taken from DeviceUtils with the application context.
        return DeviceUtils.getVersionWithPlam(mApplication);
    }

    /**
     * 设置是否携带保温箱
     *
     * @param isCrray
     */
    @android.webkit.JavascriptInterface
    public void isCarrayUUBox(final int isCrray) {
        // The int is stored as given in the app config on the main thread; no range check is made
        // here.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mApplication.getBaseAppConfig().setCarryHotBox(isCrray);
            }
        };

        mHandler.post(runnable);
    }


    /**
     * 打开极光群组
     */
    @android.webkit.JavascriptInterface
    public void OpenGroupChat() {
        // The helper is created lazily on the first call and reused afterwards; onDestroy releases
        // it. A group id of 0 means no chat opens and a toast is shown instead.
        if (jMessageOpenHelper == null) {
            jMessageOpenHelper = new JMessageOpenHelper(activity, mApplication);
        }
        if (mApplication.getBaseAppConfig().getJIMGid() == 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Utility.toastGolbalMsg(activity, "极光群组ID不存在");
                }
            });
        } else {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (jMessageOpenHelper != null) {
                        jMessageOpenHelper.StartGroupChat();
                    }
                }
            };
            mHandler.post(runnable);
        }

    }


    /**
     * 常规Goback方法
     */
    @android.webkit.JavascriptInterface
    public void goback() {
        // Finishes the page's activity with RESULT_OK and no data; used directly by the page and
        // by SaveTransport.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        });
    }

    @android.webkit.JavascriptInterface
    public void SaveTransport(String Transports) {
        // Stores the raw transport string before goback posts the finish, so the config already
        // holds the new value when the activity closes.
        mApplication.getBaseAppConfig().setTransportList(Transports);
        goback();
    }

    /**
     * 返回到主界面或未完成订单界面
     */
    @android.webkit.JavascriptInterface
    public void gotoNewOrder() {
        // Picks the next screen from the number of orders in progress: 0 opens the main screen,
        // and any other count, for example 2, opens the unfinished-order screen. The current
        // activity then finishes with RESULT_OK.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                if (mApplication.getBaseUserInfoConfig().getGoingOrderNum() == 0) {
                    activity.startActivity(Utility.getMainIntent(activity));
                } else {
                    activity.startActivity(Utility.getUnFinishOrderIntent(activity));
                }
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        };
        mHandler.post(runnable);
    }

    @android.webkit.JavascriptInterface
    public void setShowPanel(final int isShow) {
        // Forwards the page's flag unchanged to the subclass on the main thread; HideWebTitle and
        // ShowWebTitle call the same hook with 0 and 1.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ShowOrHideTitle(isShow);
            }
        };
        mHandler.post(runnable);
    }

    /**
     * Implemented by the hosting screen; always invoked on the main thread by the posted runnables
     * in this class.
     */
    public abstract void ShowOrHideTitle(int isShow);

    @android.webkit.JavascriptInterface
    public void gotoMainPanel() {
        // If the user's phone and password are saved, the main screen opens; otherwise
        // NewLoginActivity opens. The web activity finishes in both cases.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                Intent intent;
                if (mApplication.getBaseUserInfoConfig().isSaveUserPhoneAndPass()) {
                    intent = Utility.getMainIntent(activity);
                } else {
                    intent = new Intent(activity, NewLoginActivity.class);
                }
                activity.startActivity(intent);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        };
        mHandler.post(runnable);
    }


    @android.webkit.JavascriptInterface
    public void getphone(final String phone) {

        // ACTION_DIAL with a tel: Uri only opens the dialer with the number filled in; the user
        // still has to place the call.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                String tmpString = phone;
                Uri uri = Uri.parse("tel:" + tmpString);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                activity.startActivity(intent);
            }
        };

        mHandler.post(runnable);
    }

    /**
     * 通过传来的图片和授权渠道分享网络图片
     *
     * @param shareType     分享渠道
     * @param title         分享的标题
     * @param imageShareUrl 分享图片的URL
     */
    @android.webkit.JavascriptInterface
    public void SVIPShareImage(int shareType, String title, String imageShareUrl) {
        // The bean is stored before the post, so the auth callback reads it later. Authorization
        // runs on the main thread through FAuthUtil; error and cancel show nothing, and if
        // mFAuthUtil is null nothing happens at all.
        mshareBean = new FAuthUtil.ShareImageBean(shareType, title, imageShareUrl);
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (mFAuthUtil != null) {
                    FAuthUtil.onAuthorCallback callback = new FAuthUtil.onAuthorCallback() {

                        @Override
                        public void onAuthInfoError(String message) {

                        }

                        @Override
                        public void onAuthInfoCancel() {

                        }

                        @Override
                        public void onAuthInfoCallback(FAuthUtil.AuthInfo mAuthInfo, int type) {
                            // An empty image path gives a toast; otherwise the path is first
                            // rewritten by replaceWebUr and then its placeholders are filled.
                            String sharePath = mshareBean.getImagePath();
                            if (TextUtils.isEmpty(sharePath)) {
                                Utility.toastGolbalMsg(activity, "分享图片为空");
                            } else {
                                sharePath = FormatUtile.replaceWebUr(sharePath, mApplication);
                                // For example "...?n={$nickname}&h={$heading}" gets the
                                // URL-encoded nickname and head image URL from the auth result, so
                                // both can be sent safely as query values.
                                sharePath = sharePath.replace("{$nickname}", Utility.URLEncoder(mAuthInfo.getNickname()));
                                sharePath = sharePath.replace("{$heading}", Utility.URLEncoder(mAuthInfo.getHeadimgurl()));
                                // The built URL is downloaded with type 0; the actual share
                                // happens in the download callback.
                                DownloadShareFile(sharePath, 0);
                            }
                        }
                    };
                    mFAuthUtil.setAuthorCallback(callback);
                    mFAuthUtil.Autho(mshareBean.getShareType());

                }
            }
        };
        mHandler.post(runnable);
    }

    /**
     * 下载分享的文件
     *
     * @param ShareUrl
     */
    private void DownloadShareFile(String ShareUrl, final int Type) {
        // The parameter Type hides the field of the same name and only goes to the task
        // constructor. Any earlier share download is cancelled first, and every download writes to
        // the same "tmp.png" in the download directory, overwriting the last one.
        StopDownloadShareFile();
        NetConnectionThread.FRequestCallBack requestCallBack = new NetConnectionThread.FRequestCallBack() {
            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                if (connection == netConnectionDownloadTask) {
                    String downloadFile = netConnectionDownloadTask.getDownloadFile();
                    // The file is decoded only to check that it is a usable image; null or zero
                    // width gives a toast, and otherwise the file path is shared with the stored
                    // bean's title and share type.
                    Bitmap mBitmap = BitmapFactory.decodeFile(downloadFile);
                    if (mBitmap == null || mBitmap.getWidth() == 0) {
                        Utility.toastGolbalMsg(activity, "图片格式有问题，请重试");
                    } else {
                        if (mFAuthUtil != null && mshareBean != null) {
                            mFAuthUtil.shareImage(downloadFile, mshareBean.getTitle(), mshareBean.getShareType(), null);
                        }
                    }

                }

            }

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                Utility.toastGolbalMsg(activity, mCode.getMessage());
            }

            @Override
            public void onCanceled(Object connection) {

            }
        };
        netConnectionDownloadTask = new NetConnectionDownloadTask(activity, requestCallBack, Type);
        File mFile = new File(FileUtils.getDownloadFile(activity), "tmp.png");
        netConnectionDownloadTask.PostData(ShareUrl, mFile);
    }

    private void StopDownloadShareFile() {
        if (netConnectionDownloadTask != null) {
            netConnectionDownloadTask.StopThread();
            netConnectionDownloadTask = null;
        }
    }

    @android.webkit.JavascriptInterface
    public void openShare(final String url, final String title, final String content, final int type, final String iconUrl) {

        // Posted to the main thread; this overload also passes iconUrl, while the four-argument
        // one leaves it out.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                String tmpUrl = url;
                String tmpTitle = title;
                String tmpContent = content;
                int tmpType = type;
                mFAuthUtil.ShareContent(activity, tmpUrl, tmpTitle, tmpContent, tmpType, iconUrl);
            }
        };

        mHandler.post(runnable);
    }

    @android.webkit.JavascriptInterface
    public void openShare(final String url, final String title, final String content, final int type) {

        // Same as the five-argument openShare, minus the icon; mFAuthUtil is used without a null
        // check.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                String tmpUrl = url;
                String tmpTitle = title;
                String tmpContent = content;
                int tmpType = type;
                mFAuthUtil.ShareContent(activity, tmpUrl, tmpTitle, tmpContent, tmpType);
            }
        };

        mHandler.post(runnable);
    }

    /**
     * 分享结果页
     *
     * @param url    分享连接
     * @param imgUrl 分享头像
     * @param content 分享内容
     */
    @android.webkit.JavascriptInterface
    public void shareGameResult(final String url,final String imgUrl,final String content){}

    @android.webkit.JavascriptInterface
    public void goDriverPersonData() {
        // Opens SettingActivity on top of the web page without finishing it.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity,
                        SettingActivity.class);
                activity.startActivity(intent);
            }
        };
        mHandler.post(runnable);
    }


    @android.webkit.JavascriptInterface
    public void GetMessageNum() {
        // Posted because the count is pushed back into the page through WebView.loadUrl, which
        // must be called on the UI thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                UpdateMessageNum();
            }
        };
        mHandler.post(runnable);

    }

    /*
     * 更新快递员未读消息个数
     */
    private void UpdateMessageNum() {
        // Injects script that calls the page's SetMessageNum only if the page defines it; with a
        // count of 3 it loads "javascript:if(typeof(SetMessageNum) ==
        // 'function'){SetMessageNum(3)};". Also triggered by the "push_msg_center_action"
        // broadcast.
        if (webView != null) {
            webView.loadUrl("javascript:if(typeof(SetMessageNum) == 'function'){SetMessageNum("
                    + getNewMessageCount() + ")};");
        }
    }

    /**
     * Reads unread-count slot 0, the same slot that SetClientMessageNum writes, so a count set by
     * the page is the one later pushed back to it.
     */
    public int getNewMessageCount() {
        int num = mApplication.getBaseUserInfoConfig().getUnReadMessageNumber(0);
        return num;
    }

    @android.webkit.JavascriptInterface
    public void UpdateDriverAccoutState(final String content, final String title, final String linkurl) {
        // The three strings are written into the app config on the main thread, unchanged and
        // without checks.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                BaseAppConfig baseAppConfig = mApplication.getBaseAppConfig();
                baseAppConfig.setStateContent(content);
                baseAppConfig.setStateActionTitle(title);
                baseAppConfig.setStateActionLink(linkurl);
            }
        };
        mHandler.post(runnable);

    }

    @android.webkit.JavascriptInterface
    public void SetClientMessageNum(int num) {
        // Writes the count synchronously on the JavaScript thread, without posting.
        mApplication.getBaseUserInfoConfig().setUnReadMessageNumber(0, num);
    }

    /**
     * 反馈与帮助
     */
    @android.webkit.JavascriptInterface
    public void goDriverFeedBack() {
        // Opens the service screen with the fixed OrderId extra "1"; the web activity stays open.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, DriverServiceActivity.class);
                intent.putExtra("OrderId", "1");
                activity.startActivity(intent);
            }
        };
        mHandler.post(runnable);
    }

    @android.webkit.JavascriptInterface
    public void updateWebTitle(final String newTitle) {
        // Hands the new title to the subclass's UpdateTitle on the main thread.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                String tmpString = newTitle;
                UpdateTitle(tmpString);

            }
        };
        mHandler.post(runnable);

    }


    /**
     * 答题成功
     */
    @android.webkit.JavascriptInterface
    public void successAnwser() {
        // The exam state is set immediately on the JavaScript thread; only the finish is posted to
        // the main thread.
        mApplication.getBaseUserInfoConfig().setExamState(1);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });

    }

    /**
    * 登录并进入主界面
    */
    @android.webkit.JavascriptInterface
    public void gotoLogin(String username,String userpwd){
        // The phone and password are saved before the request, so they stay stored even if the
        // login fails.
        mApplication.getBaseUserInfoConfig().setUserPhone(username);
        mApplication.getBaseUserInfoConfig().setPassword(userpwd);
        NetConnectionThread.FRequestCallBack mCallback=new NetConnectionThread.FRequestCallBack() {
            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                // On success, location service starts and the main screen opens with CLEAR_TOP; on
                // failure, the message is shown and the login screen opens. The web activity
                // finishes on both paths.
                mApplication.getBaseApplicationFunction().StartLocationService();//启动定位服务
                Intent mIntent = Utility.getMainIntent(activity);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(mIntent);
                activity.finish();
            }

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                Utility.toastGolbalMsg(activity,mCode.getMessage());
                Intent mIntent = new Intent(activity, NewLoginActivity.class);
                activity.startActivity(mIntent);
                activity.finish();
            }

            @Override
            public void onCanceled(Object connection) {

            }
        };
        // Any earlier login is stopped before the new connection replaces the field.
        StopGoLogin();
        connectionLogin=new NetConnectionLogin(activity,true,true,mCallback,1);
        connectionLogin.PostData(username,userpwd);
    }

    private void StopGoLogin(){
        if(connectionLogin!=null){
            connectionLogin.StopThread();
            connectionLogin=null;
        }
    }

    @android.webkit.JavascriptInterface
    public void gotoDetail(String order){
        // Cancels the previous detail request first; on success the model goes to OrderDetail,
        // which opens the order screen, and a failure only shows the server message.
        StopGetOrderDetial();
        NetConnectionThread.FRequestCallBack mCallback=new NetConnectionThread.FRequestCallBack() {
            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                OrderDetail(connectionOrderDetial.getModel());
            }

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                Utility.toastGolbalMsg(activity,mCode.getMessage());
            }

            @Override
            public void onCanceled(Object connection) {

            }
        };
        connectionOrderDetial=new NetConnectionOrderDetail(activity,true,false,mCallback);
        connectionOrderDetial.PostData(order,3,0,"0",null,2);
    }
    private void StopGetOrderDetial(){
        if(connectionOrderDetial!=null){
            connectionOrderDetial.StopThread();
            connectionOrderDetial=null;
        }
    }
    /**
     * Posted to the main thread: the order screen is chosen from the model's send type and service
     * type, gets the order id and type 1 as extras, and the web activity then finishes.
     */
    public void OrderDetail(final OrderModel model) {
        Runnable runnable = new Runnable() {
            public void run() {
                int sendType = model.getSendType();
                Intent intent = Utility.getOrderInfoIntent(activity,
                        sendType,model.getServiceType());
                intent.putExtra("order", model.getOrderID());
                intent.putExtra("type", 1);
                activity.startActivity(intent);
                activity.finish();
            }
        };
        mHandler.post(runnable);
    }
    /**
     * @title trainSignSuccess
     * @Description 培训签到标记完成
     * */
    @android.webkit.JavascriptInterface
    public void trainSignSuccess(){
        // The training-sign flag is set to 1 before the "update_home_info" broadcast goes out, so
        // receivers of the broadcast already see the new value.
        mApplication.getBaseUserInfoConfig().setIsTrainSign(1);
        Intent intent = new Intent(
                "update_home_info");
        Utility.sendLocalBroadcast(activity, intent);
    }



    /**
     * Null until a screen capture has reported a non-null file.
     */
    public String getSavePath() {
        return savePath;
    }

    /**
     * 调用过Activity 方法的需要回调，该方法回调
     *
     * @param requestCode
     * @param resultCode
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the bridge function first; request code 37 then starts the
        // screen capture, whatever the result code.
        if (webViewBridgeFunction != null) {
            webViewBridgeFunction.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 37) {
            StartScreenShotCast();
        }
    }


    /**
     * Cancels the five kinds of in-flight tasks, unregisters the message receiver, and releases
     * the pay, chat and bridge helpers that were created; the host must call it when the page goes
     * away.
     */
    public void onDestroy() {
        StopDownloadShareFile();
        StopDownloadAlbum();
        StopGoLogin();
        StopGetOrderDetial();
        StopSavePicture();
        UnRegisterMessageNum();
        if (payUtils != null) {
            payUtils.onDestroy();
        }
        if (jMessageOpenHelper != null) {
            jMessageOpenHelper.onDestroy();
        }
        if (webViewBridgeFunction != null) {
            webViewBridgeFunction.onDestroy();
        }
    }


    /**
     * 注册消息广播
     */
    private void RegisterMessageNum() {
        // Listens for two local actions; only "push_msg_center_action" has an effect in
        // CallbackReceiver.
        if (callbackReceiver == null) {
            callbackReceiver = new CallbackReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("push_msg_center_action");
            filter.addAction("push_mission_center");
            Utility.RegisterLocalReceiver(activity, callbackReceiver,
                    filter);
        }
    }

    /**
     * 反注册消息广播
     */
    private void UnRegisterMessageNum() {
        // Unregisters the receiver registered by RegisterMessageNum; the field is not cleared
        // here.
        if (callbackReceiver != null) {
            Utility.UnRegisterLocalReceiver(activity, callbackReceiver);
        }
    }

    /**
     * @param OrderID 订单
     * @param OrderUrl 支付宝URL
     * */
    @android.webkit.JavascriptInterface
    public void AliPay(String OrderID ,String OrderUrl){
        // The payment URL arrives URL-encoded and is decoded before it goes to PayUtils. Success
        // finishes the page through RechargeSuccess, and failure shows the type-1 tip dialog.
        if(payUtils==null){
            payUtils = new PayUtils(activity);
        }
        // Each payment call replaces the callback on the shared PayUtils, so only the most
        // recently started payment's success and failure handlers run.
        payUtils.setOnPayCallback(new PayUtils.onPayCallback() {
            @Override
            public void onSuccess() {
                RechargeSuccess();
            }

            @Override
            public void onFail(int code, String message) {
                ShowTips(1, message);
            }
        });
        payUtils.AliPay(Utility.URLDecoder(new String(OrderUrl)));
    }

    /**
     * 跳转到完成界面的支付宝接口
     * @param OrderUrl 支付宝URL
     * */
    @android.webkit.JavascriptInterface
    public void UUAliPay(String OrderUrl , int Type ,String backUrl){
        // Type and backUrl are stored before paying so that OpenCallbackUrl, run on success, knows
        // how to report back to the page instead of closing it.
        this.Type = Type;
        this.backUrl = backUrl;
        if(payUtils==null){
            payUtils = new PayUtils(activity);
        }
        payUtils.setOnPayCallback(new PayUtils.onPayCallback() {
            @Override
            public void onSuccess() {
                OpenCallbackUrl();
            }

            @Override
            public void onFail(int code, String message) {
                ShowTips(1, message);
            }
        });
        payUtils.AliPay(Utility.URLDecoder(new String(OrderUrl)));
    }
    /**
     * 微信支付
     */
    @android.webkit.JavascriptInterface
    public void WeiPay(String OrderID,String appid,String noncestr,String pazkage,String partnerid,String prepayid,String sign,String timestamp){
        // The request is filled field by field from the page's strings, which PayUtils.WeixinPay
        // then receives; failure shows the tip dialog with type 2, which gets the non-type-1
        // title.
        payreq=new PayReq();
        payreq.appId=appid;
        payreq.nonceStr=noncestr;
        payreq.packageValue=pazkage;
        payreq.partnerId=partnerid;
        payreq.prepayId=prepayid;
        payreq.sign=sign;
        payreq.timeStamp=timestamp;
        if(payUtils==null){
            payUtils = new PayUtils(activity);
        }
        payUtils.setOnPayCallback(new PayUtils.onPayCallback() {
            @Override
            public void onSuccess() {
                RechargeSuccess();
            }

            @Override
            public void onFail(int code, String message) {
                ShowTips(2, message);
            }
        });
        payUtils.WeixinPay(payreq);
    }
    /**
     * 跳转到完成界面的微信接口
     */
    @android.webkit.JavascriptInterface
    public void UUWeiPay(String appid,String noncestr,String pazkage,String partnerid,String prepayid,String sign,String timestamp,int Type,String backUrl){
        // As in UUAliPay, the reporting mode and target are saved first; success goes through
        // OpenCallbackUrl instead of finishing the page.
        this.Type = Type;
        this.backUrl = backUrl;
        payreq=new PayReq();
        payreq.appId=appid;
        payreq.nonceStr=noncestr;
        payreq.packageValue=pazkage;
        payreq.partnerId=partnerid;
        payreq.prepayId=prepayid;
        payreq.sign=sign;
        payreq.timeStamp=timestamp;
        if(payUtils==null){
            payUtils = new PayUtils(activity);
        }
        payUtils.setOnPayCallback(new PayUtils.onPayCallback() {
            @Override
            public void onSuccess() {
                OpenCallbackUrl();
            }

            @Override
            public void onFail(int code, String message) {
                ShowTips(2, message);
            }
        });
        payUtils.WeixinPay(payreq);
    }


    /**
     * @Description 统一支付方法
     * @param payData 支付数据
     * @param payType 支付方式
     * @param alertMessage 提示的文字
     * **/
    @android.webkit.JavascriptInterface
    public void UnifyPay(String payData,int payType, String alertMessage){
        // Failure code 0 maps to tip type 1, and any other code maps to type 0; both types other
        // than 1 get the same second title in ShowTips.
        if(payUtils==null){
            payUtils = new PayUtils(activity);
        }
        payUtils.setOnPayCallback(new PayUtils.onPayCallback() {
            @Override
            public void onSuccess() {
                RechargeSuccess();
            }

            @Override
            public void onFail(int code, String message) {
                if (code == 0) {
                    ShowTips(1, message);
                } else {
                    ShowTips(0, message);
                }
            }
        });
        payUtils.UnifyPay(payData, payType,alertMessage);
    }

    /**
     * 完成界面的统一支付跳转方式
     * @param payData 支付数据
     * @param payType 支付方式
     * @param alertMessage 提示的文字
     * @param Type  回调类型，0提示支付成功，1通过URL回调，2JS方法回调
     * @param backUrl 回调方法
     * **/
    @android.webkit.JavascriptInterface
    public void UnifyPay(String payData,int payType, String alertMessage,int Type,String backUrl){
        // Same failure mapping as the three-argument UnifyPay, but success reports through
        // OpenCallbackUrl using the Type and backUrl stored here.
        this.Type = Type;
        this.backUrl = backUrl;
        if(payUtils==null){
            payUtils = new PayUtils(activity);
        }
        payUtils.setOnPayCallback(new PayUtils.onPayCallback() {
            @Override
            public void onSuccess() {
                OpenCallbackUrl();
            }

            @Override
            public void onFail(int code, String message) {
                if (code == 0) {
                    ShowTips(1, message);
                } else {
                    ShowTips(0, message);
                }
            }
        });
        payUtils.UnifyPay(payData, payType,alertMessage);
    }


    /**
     * The dialog is built before the check but shown only while the activity is not finishing;
     * type 1 gets the first title, and every other value the second.
     */
    private void ShowTips(int type, String message) {
        CommonDialog dialog = new CommonDialog(activity, 1);
        if (!activity.isFinishing()) {
            if (type == 1) {
                dialog.setCommonTitle("支付宝提示");
            } else {
                dialog.setCommonTitle("微信提示");
            }
            dialog.setCommonContent(message);
            dialog.show();
        }
    }

    /**
     * 充值成功回调方法
     */
    public void RechargeSuccess() {
        // Sets the static flag on WebViewtActivity before finishing with RESULT_OK, so it is
        // already true when the activity closes.
        WebViewtActivity.isRechargeSucces = true;
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * Type 0 shows a success toast, 1 loads the decoded backUrl in the WebView, and 2 calls the
     * page function named by backUrl; any other Type does nothing.
     */
    public void OpenCallbackUrl(){
        switch (Type){
            case 0:
                Utility.toastGolbalMsg(activity,"支付成功");
                break;
            case 1:
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            String result = "";
                            try {
                                // If decoding throws, result stays empty and the empty-URL branch
                                // only logs.
                                result = Utility.URLDecoder(backUrl);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (!TextUtils.isEmpty(result)) {
                                webView.loadUrl(result);
                            } else {
                                Log.e("Finals", "URL为空");
                            }
                        }
                    }
                });
                break;
            case 2:
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the empty check is done here; decoding and the WebView null check
                        // happen inside InvokeJSMethod.
                        if (!TextUtils.isEmpty(backUrl)) {
                            InvokeJSMethod(backUrl);
                        } else {
                            Log.e("Finals", "URL 为空2");
                        }
                    }
                });
                break;
        }
    }


    /**
     * The name is URL-decoded first, and the raw name is kept if decoding throws. For "onPaid" it
     * loads "javascript:if(typeof(onPaid) == 'function'){onPaid(1,'')};", so a page without that
     * function sees nothing.
     */
    private void InvokeJSMethod(String name) {
        try {
            name = Utility.URLDecoder(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (webView != null) {
            webView.loadUrl("javascript:if(typeof(" + name
                    + ") == 'function'){" + name + "(1,'')};");
        }
    }

    /**
    * 保存常驻地址
    */
    @android.webkit.JavascriptInterface
    public void SavePermanentAddress(String encodeAdr){
        // A null or empty value is ignored; otherwise the encoded address is stored as given and
        // "save_permanent_address" is broadcast.
        if(!TextUtils.isEmpty(encodeAdr)){
            mApplication.getBaseUserInfoConfig().setPermanentAddress(encodeAdr);
            Intent intent = new Intent("save_permanent_address");
            Utility.sendLocalBroadcast(activity, intent);
        }

    }

    /**
     * 保存活跃时段
     */
    @android.webkit.JavascriptInterface
    public void SaveActivePeriod(String period){
        // Same pattern as SavePermanentAddress: empty input is ignored, and otherwise the value is
        // stored and "save_active_period" is broadcast.
        if(!TextUtils.isEmpty(period)){
            mApplication.getBaseUserInfoConfig().setActivePeriod(period);
            Intent intent = new Intent("save_active_period");
            Utility.sendLocalBroadcast(activity, intent);
        }
    }

    /*
     * 隐藏WEB的整个TITLE
     */
    @android.webkit.JavascriptInterface
    public void HideWebTitle() {
        // Posts ShowOrHideTitle(0), the same hook that setShowPanel drives with the page's value.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ShowOrHideTitle(0);
            }
        });

    }

    /**
     * 显示整个TITLE
     */
    @android.webkit.JavascriptInterface
    public void ShowWebTitle() {
        // Posts ShowOrHideTitle(1).
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ShowOrHideTitle(1);
            }
        });

    }


    /**
    * 保存邀请二维码图片
     codeUrl - 二维码地址
     ShareTitle - 分享标题
     ShareContent - 分享内容
    */
    @android.webkit.JavascriptInterface
    public void  SaveInvitationQrcode(int Type, String codeUrl, String ShareTitle, String ShareContent){
        // Cancels any earlier QR save before starting a new one; the callbacks test the
        // connection's type rather than identity, so a result from any NetConSavePictureAsyn is
        // reported.
        StopSavePicture();
        NetConnectionThread.FRequestCallBack mCallBack = new NetConnectionThread.FRequestCallBack() {
            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                if (connection instanceof NetConSavePictureAsyn) {
                    Utility.toastGolbalMsg(activity,"保存成功");
                }
            }

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                if (connection instanceof NetConSavePictureAsyn) {
                    Utility.toastGolbalMsg(activity, mCode.getMessage());
                }
            }

            @Override
            public void onCanceled(Object connection) {

            }
        };
        mSavePictureAsyn = new NetConSavePictureAsyn(activity, mCallBack);
        mSavePictureAsyn.PostData(Type, codeUrl, ShareTitle, ShareContent);
    }

    private void StopSavePicture(){
        if (mSavePictureAsyn != null) {
            mSavePictureAsyn.StopThread();
            mSavePictureAsyn = null;
        }
    }


    /**
     * 广播接收器
     */
    class CallbackReceiver extends BroadcastReceiver {
        /**
         * Compares actions against the two strings registered in RegisterMessageNum;
         * "push_msg_center_action" refreshes the page's unread count, and "push_mission_center"
         * matches but does nothing.
         */
        @Override
        public void onReceive(Context context, Intent intent) { // 更新未读消息个数
            if (intent.getAction().equals("push_msg_center_action")) {
                UpdateMessageNum();
            } else if (intent.getAction().equals("push_mission_center")) {

            }

        }

    }



}
