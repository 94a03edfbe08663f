// Stand-in for the Baidu map SDK, written from this app's calls: reverse geocoding through android.location.Geocoder,
// the result handed to the listener on the main thread.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;
import java.util.Locale;

public class GeoCoder {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;
    /** 检索用的 Geocoder（测试可用 Robolectric 的 ShadowGeocoder 给它设定结果） */
    private Geocoder mGeocoder;

    public static GeoCoder newInstance() {
        GeoCoder coder = new GeoCoder();
        Context context = SDKInitializer.getContext();
        if (context != null) coder.mGeocoder = new Geocoder(context, Locale.CHINA);
        return coder;
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    /** 返回 false 表示没有发起检索（缺少坐标或未调用 SDKInitializer.initialize） */
    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        final Context context = SDKInitializer.getContext();
        if (option == null || option.location == null || context == null) return false;
        if (mGeocoder == null) mGeocoder = new Geocoder(context, Locale.CHINA);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ReverseGeoCodeResult result = search(option.location);
                if (mListener != null) mListener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    private ReverseGeoCodeResult search(LatLng point) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        if (!Geocoder.isPresent()) return result;
        try {
            // The point goes to the platform geocoder unconverted and results come from its data,
            // whereas Baidu reads LatLng as BD-09 by default and searches its own place data, so
            // names, count and order can differ.
            List<Address> list = mGeocoder.getFromLocation(point.latitude, point.longitude, 10);
            if (list == null) return result;
            for (Address address : list) {
                PoiInfo info = new PoiInfo();
                info.address = address.getAddressLine(0);
                info.name = address.getFeatureName() != null ? address.getFeatureName() : info.address;
                info.location = address.hasLatitude() && address.hasLongitude()
                        ? new LatLng(address.getLatitude(), address.getLongitude()) : point;
                result.poiList.add(info);
            }
            if (!result.poiList.isEmpty()) result.error = SearchResult.ERRORNO.NO_ERROR;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
