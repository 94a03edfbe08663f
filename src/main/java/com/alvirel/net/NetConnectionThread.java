/*
 * Specializes the netlib request thread for this app. It swaps in the header-adding
 * BaseNetConnection and reacts to server status codes before the result goes on. FilterParse
 * handles forced updates, notices, account removal and expired logins by updating stored config,
 * clearing user data or opening a dialog activity. It returns the code, replaced by a JSON error
 * only when a forced-update body cannot be parsed, and ParseData passes the code through
 * unchanged.
 */
package com.alvirel.net;

import android.content.Context;

import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.asyn.net.NetConnectionLogin;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class NetConnectionThread extends com.alvirel.netlib.NetConnectionThread{

    /**
     * Set in Init, and FilterParse reads config and user state through it.
     */
    protected BaseApplication mApplication;

    public NetConnectionThread(Context mContext, boolean isShowProgress,
                                          boolean isCancelable, String waitText, FRequestCallBack mCallback) {
        // Without an explicit client, the shared client from the netlib BaseNetConnection is used.
        this(mContext,isShowProgress,isCancelable,waitText
                ,mCallback,com.alvirel.netlib.BaseNetConnection.getInstance(mContext,false));
    }

    public NetConnectionThread(Context mContext, boolean isShowProgress,
                                          boolean isCancelable, String waitText, FRequestCallBack mCallback,OkHttpClient client) {
        super(mContext,isShowProgress,isCancelable,waitText
                ,mCallback,client);
    }

    @Override
    protected void Init(Context mContext,OkHttpClient client){
        super.Init(mContext,client);

        mApplication = Utility.getBaseApplication(mContext);
        // Replaces mBaseNetConnection with the app subclass after super.Init has run, so requests
        // from this thread carry the app headers.
        mBaseNetConnection = new BaseNetConnection(mContext,client);
    }

    @Override
    protected com.alvirel.netlib.BaseNetConnection.ResponseCode FilterParse(com.alvirel.netlib.BaseNetConnection.ResponseCode mCode) {
        if (mCode.getCode() == -9)// 强制更新
        {
            JSONObject json = null;
            try {
                // Body is itself a JSON string and is parsed a second time. If that fails, the
                // returned code becomes a JSON error, but the update dialog still opens below.
                json = new JSONObject(mCode.getJsonObject().optString("Body"));
            } catch (Exception e) {
                mCode = com.alvirel.netlib.BaseNetConnection.ResponseCode.getJsonError();
            }
            if (json != null) {
                // The forced flag is stored as the string 1, and IsUpdateFromThird defaults to 1
                // when Body lacks it.
                mApplication.getBaseSystemConfig().setUpdateForced("1");
                mApplication.getBaseSystemConfig().setUpdateUrl(json.optString("UpdateUrl"));
                mApplication.getBaseSystemConfig().setUpdateNote(json.optString("UpdateNote"));
                mApplication.getBaseSystemConfig().setIsUpdateFromThird(json.optInt
                        ("IsUpdateFromThird",1));
            }
            // Dialog type 2 appears only here with empty text, type 1 shows the server message,
            // and type 0 follows the account clearing for -4.
            Utility.OpenDialogActivity(mContext, 2, "");
        } else if (mCode.getCode() == -10)// 提示信息
        {
            Utility.OpenDialogActivity(mContext, 1,
                    mCode.getMessage());
        } else if (mCode.getCode() == -4)
        {
            // For -4 the user data is cleared and the location service stopped before dialog type
            // 0 opens with no text.
            mApplication.getBaseApplicationFunction().clearUsreInfo();
            mApplication.getBaseApplicationFunction().StopLocationService();
            Utility.OpenDialogActivity(mContext, 0, "");
        } else if (mCode.getCode() == -3 || mCode.getCode() == -5)// 登录失效
        {
            // 有缓存手机号和密码
            if (mApplication.getBaseUserInfoConfig()
                    .isSaveUserPhoneAndPass()) {
                // The login request itself only shows the message, so a failing login does not
                // call StartLogin again. Any other request calls StartLogin(1) instead.
                if (this instanceof NetConnectionLogin)// 自己
                {
                    Utility.OpenDialogActivity(mContext, 1,
                            mCode.getMessage());// 登陆失效
                } else {
                    mApplication.getBaseApplicationFunction().StartLogin(1);
                }
            } else {
                // Without saved credentials only the message is shown, and the user data is left
                // in place.
                Utility.OpenDialogActivity(mContext, 1,
                        mCode.getMessage());
            }

        } else if (mCode.getCode() == -12) {

        } else if (mCode.getCode() == -100802) {
            // -100802 shows the message and clears user info but, unlike -4, does not stop the
            // location service.
            Utility.OpenDialogActivity(mContext, 1,
                    mCode.getMessage());
            mApplication.getBaseApplicationFunction().clearUsreInfo();
        }
        // Codes not matched above, -12 included, pass through with no side effect.
        return mCode;
    }

    /**
     * Returns the code untouched, with no payload parsing at this level.
     */
    @Override
    protected com.alvirel.netlib.BaseNetConnection.ResponseCode ParseData(com.alvirel.netlib.BaseNetConnection.ResponseCode mCode) throws Exception {
        return mCode;
    }
}
