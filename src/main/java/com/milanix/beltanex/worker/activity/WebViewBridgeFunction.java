/*
 * Receives JSON messages from web page scripts through the JavaScript bridge and dispatches on
 * their "method" field to native actions: picking or uploading a file, sharing a link or an image,
 * opening map navigation, or reporting the location. Each action stores the page's response
 * callback in a field, so listeners that fire later can answer it. Those listeners are network
 * threads, share listeners, the auth callback and onActivityResult. A newer call of the same kind
 * replaces the stored callback. The host activity must forward onActivityResult for file selection
 * to complete, and must call onDestroy to release the dialog, the navigation helper and the
 * running threads.
 */
package com.milanix.beltanex.worker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.FormatUtile;
import com.milanix.beltanex.lib.util.NavLocationUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.FAuthUtil;
import com.milanix.beltanex.worker.acom.LocationBean;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetLocation;
import com.milanix.beltanex.worker.asyn.net.NetConnectionUploadFile;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import finals.util.WebJavascriptBridge;
import finals.view.DialogNavNew;

import org.json.JSONObject;

import java.io.File;

//建立JS调用原生的方法
public class WebViewBridgeFunction implements WebJavascriptBridge.WVJBHandler {
    WebViewFunction webViewFunction;
    WebJavascriptBridge mBridge;
    Activity activity;
    /**
     * Application instance that supplies the cached LocationBean and the navigation settings read
     * below.
     */
    protected BaseApplication mApplication = null;
    /**
     * May be null; sharing and image sharing then do nothing and send no reply.
     */
    FAuthUtil mFAuthUtil;

    public WebViewBridgeFunction(WebViewFunction webViewFunction,Activity activity, WebJavascriptBridge mBridge, FAuthUtil mFAuthUtil){
        this.webViewFunction = webViewFunction;
        this.activity = activity;
        this.mBridge = mBridge;
        this.mFAuthUtil = mFAuthUtil;
        mApplication = Utility.getBaseApplication(this.activity);
    }

    public void Init(){

    }

    /**
     * Each held resource is released and its field nulled, so a repeated call does nothing more;
     * StopUploadFile also ends any upload in progress.
     */
    public void onDestroy(){
        if (mDialogNav!=null){
            mDialogNav.dismiss();
            mDialogNav = null;
        }
        if (navLocationUtils!=null){
            navLocationUtils.onDestroy();
            navLocationUtils = null;
        }
        if (locationThread!=null){
            locationThread.StopThread();
            locationThread = null;
        }
        StopUploadFile();
    }


    /**
     * Any exception from parsing or from dispatch is printed and swallowed, and the page then
     * receives no reply. This includes a missing "params" object for a method that reads it.
     */
    @Override
    public void handle(String data, WebJavascriptBridge.WVJBResponseCallback jsCallback) {
        try {
            JSONObject mJsonObject = new JSONObject(data);
            String method = mJsonObject.optString("method");
            ParseData(jsCallback,method, mJsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void ParseData(WebJavascriptBridge.WVJBResponseCallback jsCallback,String method, JSONObject mJsonObject){
        if("selectFile".equals(method)){
            JSONObject mparams = mJsonObject.optJSONObject("params");
            String typeString = "";
            if(mparams!=null){
                typeString = mparams.optString("FileType");
            }
            OpenSelectFile(jsCallback,typeString);
        }else if("uploadFile".equals(method)){
            JSONObject mparams = mJsonObject.optJSONObject("params");
            String urlString = mparams.optString("url");
            String pathString = mparams.optString("path");
            UploadFile(jsCallback,urlString,pathString);
        }else if ("openShare".equals(method)){
            JSONObject mparams = mJsonObject.optJSONObject("params");
            // A missing "type" defaults to 0; the value is passed on unchanged to the share
            // helper.
            int type = mparams.optInt("type", 0);
            String title = mparams.optString("title");
            String content = mparams.optString("content");
            String url = mparams.optString("url");
            BridgeShare(jsCallback,url,title,content,type);
        }else if ("shareImage".equals(method)){
            JSONObject mparams = mJsonObject.optJSONObject("params");
            int type = mparams.optInt("type", 0);
            String title = mparams.optString("title");
            String url = mparams.optString("url");
            BridgeShareImage(jsCallback,type,title,url);
        }else if ("openNavigation".equals(method)){
            JSONObject mparams = mJsonObject.optJSONObject("params");
            String title = mparams.optString("title");
            String address = mparams.optString("address");
            String lat = mparams.optString("lat");
            String lng = mparams.optString("lng");
            // No callback is passed here, so the page never gets an answer for navigation.
            BridgeNavLocation(title,address,lat,lng);
        }else if ("getGeolocation".equals(method)){
            BridgeReLocation(jsCallback);
        }
    }

    /**
     * Holds at most one location request; starting a new one stops the previous thread first.
     */
    NetConnectionGetLocation locationThread;
    WebJavascriptBridge.WVJBResponseCallback locationJsCallback;
    /**
     *H5调用重新定位
     */
    private void BridgeReLocation(WebJavascriptBridge.WVJBResponseCallback jsCallback) {
         // ProcessData reads this field when a thread finishes, so only the most recent caller is
         // answered.
         locationJsCallback = jsCallback;
        if (locationThread != null) {
            locationThread.StopThread();
        }
        // Success and failure both report the application's cached location and ignore the
        // response code; a cancelled request sends nothing.
        locationThread = new NetConnectionGetLocation(activity, new NetConnectionThread.FRequestCallBack() {
            @Override
            public void onFailure(Object data, BaseNetConnection.ResponseCode mCode) {
               ProcessData(mCode);
            }
            @Override
            public void onSuccess(Object data, BaseNetConnection.ResponseCode mCode) {
                ProcessData(mCode);
            }
            @Override
            public void onCanceled(Object data) {}
        });
        locationThread.execute("");
    }

    /**
     * Sends {title: city, address, lat, lng} taken from the cached LocationBean. If reading the
     * bean throws, the fields put so far are kept, so a null bean yields "{}".
     */
    private void ProcessData(BaseNetConnection.ResponseCode mCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            LocationBean locationBean = mApplication.getLocationBean();
            jsonObject.put("title",locationBean.getCity());
            jsonObject.put("address",locationBean.getAddress());
            jsonObject.put("lat",locationBean.getLatitude());
            jsonObject.put("lng",locationBean.getLongitude());
        }catch (Exception e){ e.printStackTrace(); }
        if(locationJsCallback!=null){
            locationJsCallback.callback(jsonObject.toString());
        }
    }


    /**
     * Target of the latest openNavigation call, kept so the dialog buttons, pressed later,
     * navigate to it.
     */
    private String AddressTitle;
    private String AddressNote;
    private String lat;
    private String lng;
    private DialogNavNew mDialogNav;
    private NavLocationUtils navLocationUtils;
    private void BridgeNavLocation(String title, String address, String lat, String lng) {
        AddressTitle = title;
        AddressNote = address;
        this.lat = lat;
        this.lng = lng;
        // The dialog and its listener are built once and reused. The listener reads the fields at
        // click time, so a reused dialog uses the newest target.
        if(mDialogNav == null){
            mDialogNav = new DialogNavNew(activity, 2);
            DialogNavNew.OnStartNavListener onStartNavListener = new DialogNavNew.OnStartNavListener() {
                @Override
                public void onSaveNavType() {}
                @Override
                public void onStartNav() {
                    StartNavLocation(false);
                }
                @Override
                public void onStartLocalNav() {
                    StartNavLocation(true);
                }
            };
            mDialogNav.setOnStartNavListener(onStartNavListener);
        }

        // When the config says not to prompt, navigation starts at once with isNeedLocal false
        // instead of showing the dialog.
        if (mApplication.getBaseAppConfig().getNavIsNotTip()) {
            StartNavLocation(false);
        }else {
            mDialogNav.show();
        }
    }

    /**
     * Creates the navigation helper lazily and keeps it for onDestroy. The route starts at the
     * cached current location and ends at the stored lat/lng strings.
     */
    private void StartNavLocation(boolean isNeedLocal) {
        if (navLocationUtils == null){
            navLocationUtils = new NavLocationUtils(activity);
        }
        int navMapType = mApplication.getBaseAppConfig().getNavMapType();
        LocationBean locationBean = mApplication.getLocationBean();
        LatLng startLatLng = new LatLng(locationBean.getLatitude(),locationBean.getLongitude());
        String startAddString = locationBean.getAddress();
        LatLng endLatLng = null;
        try {
            // For example, "31.2" and "121.5" give LatLng(31.2, 121.5). An empty or non-numeric
            // string makes Double.valueOf throw; the exception is caught and endLatLng stays null,
            // so nothing opens.
            endLatLng = new LatLng(Double.valueOf(lat),Double.valueOf(lng));
        }catch (Exception e){ e.printStackTrace(); }
        if (endLatLng!=null){
            // The label joins title and address with no separator, e.g. "Station" + "No.1 Road"
            // gives "StationNo.1 Road".
            String endAddString = AddressTitle+AddressNote;
            int navType = mApplication.getBaseAppConfig().getNavType();
            if (navLocationUtils!=null){
                navLocationUtils.OpenNav(navMapType,startLatLng, startAddString,endLatLng,endAddString, navType);
            }
        }
    }

    /**
     * Waits for the picker result in onActivityResult; the field is not cleared after replying.
     */
    WebJavascriptBridge.WVJBResponseCallback mSelectCallback;
    //选择文件
    protected void  OpenSelectFile(WebJavascriptBridge.WVJBResponseCallback jsCallback,String acceptType){
        mSelectCallback = jsCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (TextUtils.isEmpty(acceptType)){
            intent.setType("*/*");
        }else {
            intent.setType(acceptType);
        }
        try {
            // Request code 35 must match the check in onActivityResult. If no app can handle the
            // chooser, the user sees a toast and the page gets no reply.
            activity.startActivityForResult(Intent.createChooser(intent, "请选择文件"), 35);
        } catch (Exception e) {
            e.printStackTrace();
            Utility.toastGolbalMsg(activity, "无法打开选择文件夹，请确保安装有文件选择工具");
        }
    }

    WebJavascriptBridge.WVJBResponseCallback uploadCallback;
    NetConnectionUploadFile netConnectionUploadFile;
    //上传文件
    protected void  UploadFile(WebJavascriptBridge.WVJBResponseCallback jsCallback,String urlString,String pathString){
        // The callback is stored before the previous upload is stopped, so only the newest caller
        // is answered.
        uploadCallback = jsCallback;
        StopUploadFile();
        // Paths inside the app's own data directory are refused with State 0 before any network
        // work starts.
        if (isAppPrivatePath(pathString)) {
            JSONObject mJsonObject = new JSONObject();
            try {
                mJsonObject.put("State", 0);
                mJsonObject.put("Msg", "文件路径无效");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(uploadCallback!=null){
                uploadCallback.callback(mJsonObject.toString());
            }
            return;
        }
        // Success and failure both forward the response code's state and message as {State, Msg};
        // a cancel sends nothing.
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {
            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                JSONObject mJsonObject = new JSONObject();
                if (mJsonObject != null) {
                    try {
                        mJsonObject.put("State", mCode.getState());
                        mJsonObject.put("Msg", mCode.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if(uploadCallback!=null){
                    uploadCallback.callback(mJsonObject.toString());
                }
            }

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                JSONObject mJsonObject = new JSONObject();
                if (mJsonObject != null) {
                    try {
                        mJsonObject.put("State", mCode.getState());
                        mJsonObject.put("Msg", mCode.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if(uploadCallback!=null){
                    uploadCallback.callback(mJsonObject.toString());
                }
            }

            @Override
            public void onCanceled(Object connection) {

            }
        };
        netConnectionUploadFile = new NetConnectionUploadFile(activity,mCallback);
        // The upload thread takes an array of paths; here it always holds exactly one.
        netConnectionUploadFile.PostData(urlString,new String[]{pathString});
    }

    /**
     * Canonical paths resolve ".." and links before comparing. With data directory D, "D" matches
     * by equality and "D/files/a.txt" by prefix, while "Dx/a.txt" does not because the separator
     * is appended. Any error while resolving returns true, so the path is refused.
     */
    private boolean isAppPrivatePath(String pathString) {
        try {
            String canonical = new File(pathString).getCanonicalPath();
            String dataDir = new File(activity.getApplicationInfo().dataDir).getCanonicalPath();
            return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Does nothing when no upload is held; otherwise stops the thread and drops the reference so a
     * new upload can start.
     */
    private void StopUploadFile() {
        if (netConnectionUploadFile != null){
            netConnectionUploadFile.StopThread();
            netConnectionUploadFile = null;
        }
    }

    WebJavascriptBridge.WVJBResponseCallback bridgeShareCallback;
    //分享
    private void BridgeShare(WebJavascriptBridge.WVJBResponseCallback jsCallback,String url,String title,String content,int type){
        bridgeShareCallback = jsCallback;
        UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                JSONObject mJsonObject = new JSONObject();
                if (mJsonObject != null) {
                    try {
                        mJsonObject.put("State", 1);
                        mJsonObject.put("Msg", "分享成功");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if(bridgeShareCallback!=null){
                    bridgeShareCallback.callback(mJsonObject.toString());
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                JSONObject mJsonObject = new JSONObject();
                if (mJsonObject != null) {
                    try {
                        mJsonObject.put("State", 0);
                        mJsonObject.put("Msg", throwable.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if(bridgeShareCallback!=null){
                    bridgeShareCallback.callback(mJsonObject.toString());
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                JSONObject mJsonObject = new JSONObject();
                if (mJsonObject != null) {
                    try {
                        mJsonObject.put("State", 2);
                        mJsonObject.put("Msg", "分享取消");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if(bridgeShareCallback!=null){
                    bridgeShareCallback.callback(mJsonObject.toString());
                }
            }
        };

        if(mFAuthUtil!=null){
            mFAuthUtil.ShareContent(activity,url,title,content,type,"", umShareListener);
        }
    }

    /**
     * Parameters of the pending image share, kept in fields because the auth callback that uses
     * them runs later.
     */
    WebJavascriptBridge.WVJBResponseCallback bridgeImageCallback;
    String bridgeImagePath ;
    int bridgeType;
    String bridgeTitle;
    //分享图片
    private void BridgeShareImage(WebJavascriptBridge.WVJBResponseCallback jsCallback,int type,String title,String url){
        bridgeImageCallback = jsCallback;
        bridgeType = type;
        bridgeTitle = title;
        bridgeImagePath = url;

        // Once authorization supplies the user's info, the image URL is first passed through
        // replaceWebUr. Then {$nickname} and {$heading} are replaced with the URL-encoded nickname
        // and head image URL before sharing.
        FAuthUtil.onAuthorCallback authorCallback = new FAuthUtil.onAuthorCallback() {
            @Override
            public void onAuthInfoCallback(FAuthUtil.AuthInfo mAuthInfo,int type) {
                // The path field is rewritten in place, so the placeholders are gone after the
                // first substitution.
                bridgeImagePath = FormatUtile.replaceWebUr(bridgeImagePath,mApplication);
                String nicknameString = Utility.URLEncoder(mAuthInfo.getNickname());
                bridgeImagePath = bridgeImagePath.replace("{$nickname}",nicknameString);
                String headimgString = Utility.URLEncoder(mAuthInfo.getHeadimgurl());
                bridgeImagePath = bridgeImagePath.replace("{$heading}",headimgString);

                UMShareListener umShareListener = new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        JSONObject mJsonObject = new JSONObject();
                        if (mJsonObject != null) {
                            try {
                                mJsonObject.put("State", 1);
                                mJsonObject.put("Msg", "分享成功");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if(bridgeImageCallback!=null){
                            bridgeImageCallback.callback(mJsonObject.toString());
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        JSONObject mJsonObject = new JSONObject();
                        if (mJsonObject != null) {
                            try {
                                mJsonObject.put("State", 0);
                                mJsonObject.put("Msg", throwable.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if(bridgeImageCallback!=null){
                            bridgeImageCallback.callback(mJsonObject.toString());
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        JSONObject mJsonObject = new JSONObject();
                        if (mJsonObject != null) {
                            try {
                                mJsonObject.put("State", 2);
                                mJsonObject.put("Msg", "分享取消");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if(bridgeImageCallback!=null){
                            bridgeImageCallback.callback(mJsonObject.toString());
                        }
                    }
                };
                if(mFAuthUtil!=null){
                    // Reads the fields rather than the method arguments, so a newer shareImage
                    // call made before authorization finishes changes what is shared.
                    mFAuthUtil.shareImage(bridgeImagePath,bridgeTitle,bridgeType,umShareListener);
                }
            }

            @Override
            public void onAuthInfoCancel() {
                JSONObject mJsonObject = new JSONObject();
                if (mJsonObject != null) {
                    try {
                        mJsonObject.put("State", 2);
                        mJsonObject.put("Msg", "分享取消");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if(bridgeImageCallback!=null){
                    bridgeImageCallback.callback(mJsonObject.toString());
                }

            }

            @Override
            public void onAuthInfoError(String message) {
                JSONObject mJsonObject = new JSONObject();
                if (mJsonObject != null) {
                    try {
                        mJsonObject.put("State", 0);
                        mJsonObject.put("Msg", message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if(bridgeImageCallback!=null){
                    bridgeImageCallback.callback(mJsonObject.toString());
                }
            }
        };
        if(mFAuthUtil!=null){
            // The callback is registered before Autho so that the authorization result reaches it.
            mFAuthUtil.setAuthorCallback(authorCallback);
            // Maps share type to authorization type: 0 or 1 gives 1, 2 or 3 gives 2, 4 gives 3,
            // and any other value stays 1. For example, type 3 yields authType 2.
            int authType = 1;
            if(type==0||type==1){
                authType = 1;
            }else if(type==2||type==3){
                authType = 2;
            }else if(type==4){
                authType = 3;
            }
            mFAuthUtil.Autho(authType);
        }

    }


    //选择文件回调
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Acts only on request code 35 while a select callback is held. A cancelled picker (data
        // null) or a Uri that can't be resolved replies with "", so the page always receives a
        // string.
        if(requestCode == 35 && mSelectCallback!=null){
            Uri mUri = null;
            if (data != null) {
                mUri = data.getData();
            }
            String pathString = "";
            if (mUri != null) {
                pathString = getPath(activity,mUri);
            }else {
                pathString = "";
            }

            if (TextUtils.isEmpty(pathString)){
                pathString = "";
            }
            mSelectCallback.callback(pathString);

        }
    }


    /**
     * 根据Uri获取文件路径
     */
    private String getPath(Context context, Uri uri) {
        // For content URIs the "_data" column of the first row is returned. A null cursor, a
        // missing column or an empty result ends in null, and the cursor is closed in every case.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {"_data"};
            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
            return null;
        } else {
            // File URIs yield their path directly; any other scheme yields null.
            return "file".equalsIgnoreCase(uri.getScheme()) ? uri.getPath() : null;
        }
    }

}
