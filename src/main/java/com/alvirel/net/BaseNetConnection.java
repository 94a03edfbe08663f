/*
 * Adds the app's identity, location, session and push headers to every outgoing request. It also
 * sends errors to analytics and widens the proxy check, building on the shared netlib connection.
 * Every value is read from the BaseApplication resolved in the constructor, at the moment each
 * request is built. getBase64Code joins location, phone and an estimate of the server clock into
 * one string and has it encoded, and InitHead sends the result only when it is non-empty.
 */
package com.alvirel.net;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.milanix.beltanex.lib.util.DeviceUtils;
import com.alvirel.common.MD5Utils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.umeng.analytics.MobclickAgent;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class BaseNetConnection extends com.alvirel.netlib.BaseNetConnection{

    /**
     * Resolved once from the Context passed in, and every header value is read through it.
     */
    BaseApplication context ;

    public BaseNetConnection(Context mContext, OkHttpClient mHttpClient) {
        super(mContext, mHttpClient);
        context = Utility.getBaseApplication(mContext);
    }

    @Override
    public void InitHead(Request.Builder requestBuilder) {
        // The version is sent with an A prefix, and plat is always the constant 1.
        requestBuilder.addHeader("v","A" +
                DeviceUtils.getVersion(context));
        requestBuilder.addHeader("plat",
                "1");
        // x carries longitude and y latitude, the same order as the X and Y fields inside the
        // Base64 header.
        requestBuilder.addHeader("x",
                String.valueOf(context.getLocationBean()
                        .getLongitude()));
        requestBuilder.addHeader("y",
                String.valueOf(context.getLocationBean()
                        .getLatitude()));
        String result = getBase64Code(context);
        // A null or empty encoding, including the null returned when encoding threw, leaves this
        // header out.
        if (!TextUtils.isEmpty(result))
            requestBuilder.addHeader("Base64", result);
        requestBuilder.addHeader("did",
                context.getBaseSystemConfig().getDid());
        requestBuilder.addHeader("phone",
                context.getBaseUserInfoConfig().getUserPhone());
        requestBuilder.addHeader("t",
                context.getBaseUserInfoConfig().getToken());
        requestBuilder.addHeader("Ctype", ""
                + context.getBaseSystemConfig().getCtype());
        // The MD5 of the getSinHash value joined to the session token with an underscore, so it
        // changes whenever the token changes.
        requestBuilder.addHeader("ASGN",
                MD5Utils.string2MD5(DeviceUtils.
                        getSinHash(context)
                        + "_"
                        + context.getBaseUserInfoConfig().getToken()));
        // City and county are URL-encoded because OkHttp rejects non-ASCII characters in header
        // values.
        requestBuilder.addHeader("city",
                Utility.URLEncoder(context.getLocationBean().getCity()));
        requestBuilder.addHeader("county",
                Utility.URLEncoder(context.getLocationBean().getCounty()));
        // The same channel ID is sent under both channelid and p.
        requestBuilder.addHeader("channelid", context.getBaseSystemConfig()
                .getChannelID());
        requestBuilder.addHeader("p", context.getBaseSystemConfig()
                .getChannelID());
        requestBuilder.addHeader("UUBuildTypes",
                "release");
        String JpushRegisterID = context.getBaseSystemConfig()
                .getRegistrationId();
        // Push IDs are optional and are added only when present, and the third-party ID is
        // URL-encoded as well.
        if (!TextUtils.isEmpty(JpushRegisterID))
            requestBuilder.addHeader("JpushRegisterID",
                    JpushRegisterID);
        String xiaomiID = context.getThirdPushUtil().getThirdRegistrationId();
        if (!TextUtils.isEmpty(xiaomiID))
            requestBuilder.addHeader("XingeToken",
                    Utility.URLEncoder(xiaomiID));
    }

    /**
     * 获取Base64Code<br>
     * 格式：<br>
     * X=经度,Y=纬度,手机号,服务器时间
     */
    private String getBase64Code(BaseApplication context) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("X="
                + String.valueOf(context.getLocationBean().getLongitude()));
        buffer.append(",");
        buffer.append("Y="
                + String.valueOf(context.getLocationBean().getLatitude()));
        buffer.append(",");
        buffer.append(context.getBaseUserInfoConfig().getUserPhone());
        buffer.append(",");
        // Estimates server time from the stored snapshot: the time elapsed since the stored
        // elapsedRealtime is added to the server time recorded with it. For example, a snapshot at
        // 10,000 ms, now 15,000 ms and stored server time S give S + 5,000.
        long currentTime = SystemClock.elapsedRealtime() - context.getBaseSystemConfig().getElapsedRealtime() + context.getBaseSystemConfig()
                .getRemoteServerTime();
        buffer.append(String.valueOf(currentTime));
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        byte[] bbytes = buffer.toString().getBytes();
        String result = null;
        try {
            // Any exception from the encoder is printed and swallowed, so the method returns null
            // and InitHead skips the header.
            result = context.getFinalsCode().base64Code(context, bbytes,
                    context.getBaseSystemConfig().getCtype());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Each error is also reported to Umeng analytics after the parent's handling.
     */
    @Override
    protected void reportError(Context mContext,Exception e) {
        super.reportError(mContext,e);
        MobclickAgent.reportError(mContext, e);
    }

    /**
     * A non-empty port from DeviceUtils counts as using a proxy; otherwise the parent decides.
     */
    @Override
    protected boolean IsUseProxy(Context mContext) {
        String port = DeviceUtils.isUseProxy(mContext);
        if (!TextUtils.isEmpty(port)) {
            return true;
        }
        else
            return super.IsUseProxy(mContext);
    }

}
