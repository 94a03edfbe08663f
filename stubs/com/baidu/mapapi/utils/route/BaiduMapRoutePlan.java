// Stand-in for the Baidu map SDK, written from this app's calls: opens the route as a geo: navigation Intent
// for whatever map app the device has; throws ActivityNotFoundException when none can take it.
package com.baidu.mapapi.utils.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapRoutePlan {
    public static void openBaiduMapWalkingRoute(RouteParaOption option, Context context) {
        open(option, context, "walking");
    }

    public static void openBaiduMapDrivingRoute(RouteParaOption option, Context context) {
        open(option, context, "driving");
    }

    public static void openBaiduMapTransitRoute(RouteParaOption option, Context context) {
        open(option, context, "transit");
    }

    /** 替身不保留导航会话，无需释放 */
    public static void finish(Context context) {
    }

    private static void open(RouteParaOption option, Context context, String mode) {
        LatLng end = option.endPoint;
        if (end == null) throw new IllegalArgumentException("终点为空");
        String label = option.endName != null ? option.endName : "";
        Uri uri = Uri.parse("geo:" + end.latitude + "," + end.longitude + "?q=" + end.latitude + ","
                + end.longitude + "(" + Uri.encode(label) + ")&mode=" + mode);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
