/*
 * Builds Intents that open WebViewtActivity with a "title" extra and a "url" extra. The URL comes
 * from one of two paths. getWebIntent fills the placeholders of a template URL through
 * FormatUtile.replaceWebUr. getActionIntent and getTeamActionIntent instead pass a base URL from
 * the system config to getActionUrl, which appends the session, location, version and action query
 * parameters and then the caller's extras. statisticsWeb reports a click inside a web page through
 * Utility.statistics.
 */
package com.milanix.beltanex.lib.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.milanix.beltanex.lib.util.DeviceUtils;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.activity.WebViewtActivity;

import java.util.HashMap;
import java.util.Map;

public class FWebUtils {
    /**
     * Action codes passed as the action argument of getActionIntent or getTeamActionIntent;
     * getActionUrl appends the string value verbatim as the action query parameter.
     */
    public static final String ACTION_4001 = "4001";
    public static final String ACTION_4002 = "4002";
    public static final String ACTION_4003 = "4003";
    public static final String ACTION_4021 = "4021";
    public static final String ACTION_4006 = "4006";
    public static final String ACTION_4055 = "4055";
    public static final String ACTION_4023 = "4023";
    public static final String ACTION_4029 = "4029";
    public static final String ACTION_4052 = "4052";
    public static final String ACTION_4076 = "4076";
    public static final String ACTION_4053 = "4053";
    public static final String ACTION_4059 = "4059";
    public static final String ACTION_4010 = "4010";
    public static final String ACTION_4011 = "4011";

    public static final String ACTION_4051 = "4051";
    public static final String ACTION_4018 = "4018";
    public static final String ACTION_4032 = "4032";
    public static final String ACTION_4074 = "4074";

    /**
     * 公共配置接口 获取响应URL(字典)
     */
    public static Intent getWebIntent(Context mContext, BaseApplication mApp, String title, String url, Map<String, String> urlReplaceMaps) {
        Intent intent = new Intent(mContext, WebViewtActivity.class);
        intent.putExtra("title", title);
        // An empty url becomes "" because replaceWebUr returns "" for empty input; a null
        // urlReplaceMaps skips only the caller-specific replacements, and the built-in
        // placeholders are still filled.
        url = FormatUtile.replaceWebUr(url, mApp, urlReplaceMaps);
        intent.putExtra("url", url);
        return intent;
    }

    /**
     * 公共配置接口 获取响应URL
     *
     * @param mContext
     * @param mApp
     * @param action
     * @param url
     * @return
     */
    public static Intent getActionIntent(Context mContext,
                                         BaseApplication mApp, String title, String action, HashMap<String, Object> url) {
        Intent intent = null;
        intent = new Intent(mContext, WebViewtActivity.class);
        intent.putExtra("title", title);
        // The base URL is the config's page URL; getTeamActionIntent is identical except that it
        // uses the team base URL.
        String uUrl = getActionUrl(mContext, mApp, mApp.getBaseSystemConfig()
                .getPageUrl(), action, url);
        intent.putExtra("url", uUrl);
        return intent;
    }

    public static Intent getTeamActionIntent(Context mContext,
                                             BaseApplication mApp, String title, String action, HashMap<String, Object> url) {
        Intent intent = null;
        intent = new Intent(mContext, WebViewtActivity.class);
        intent.putExtra("title", title);
        String uUrl = getActionUrl(mContext, mApp, mApp.getBaseSystemConfig()
                .getDriverTeamBaseUrl(), action, url);
        intent.putExtra("url", uUrl);
        return intent;
    }

    /**
     * Starts a new query string with "?" right after baseUrl, so the result has the form
     * base?t=TOKEN&ctype=C&action=A&v=A+version&city=..&county=..&driverid=ID&UserType=1 followed
     * by the extras; only city, county and String extras go through Utility.URLEncoder, and the
     * token and user id are appended as they are.
     */
    private static String getActionUrl(Context mContext, BaseApplication mApp,
                                       String baseUrl, String action, HashMap<String, Object> url) {
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);
        sb.append("?t=");
        sb.append(mApp.getBaseUserInfoConfig().getToken());
        sb.append("&ctype=");
        sb.append(mApp.getBaseSystemConfig().getCtype());
        sb.append("&action=");
        sb.append(action);
        sb.append("&v=A");
        sb.append(DeviceUtils.getVersion(mContext));
        sb.append("&city=");
        sb.append(Utility.URLEncoder(mApp.getLocationBean().getCity()));
        sb.append("&county=");
        sb.append(Utility.URLEncoder(mApp.getLocationBean().getCounty()));
        sb.append("&driverid=");
        sb.append(mApp.getBaseUserInfoConfig().getUserId());
        sb.append("&UserType=1");
        // Extras with an empty key or a null value are skipped; other non-String values are
        // appended through their toString form. They follow HashMap iteration order, and a key
        // that repeats a fixed parameter such as "action" is appended a second time rather than
        // replacing the first.
        if (url != null) {
            for (String key : url.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    Object obj = url.get(key);
                    if (obj == null) continue;
                    sb.append("&");
                    sb.append(key);
                    sb.append("=");
                    if (obj instanceof String) {
                        String value = (String) obj;
                        value = Utility.URLEncoder(value);
                        sb.append(value);
                    } else {
                        sb.append(obj);
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * 统计 web页面点击事件
     *
     * @param mContext
     * @param curPage  当前页面名字统计
     * @param eventID  网页中点击的名字标识
     */
    public static void statisticsWeb(Context mContext, String curPage, String eventID) {
        // The activity's simple class name is passed as the second argument, so every web click is
        // reported under WebViewtActivity whatever the calling screen.
        Utility.statistics(mContext, curPage, WebViewtActivity.class.getSimpleName(), eventID);
    }
}
