// Stand-in for the AMap location SDK, written from this app's calls: reports what android.location.LocationManager
// knows (getLastKnownLocation of the GPS/network providers) on the main thread, address fields from android.location.Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapLocationClient {
    private final Context mContext;
    /** 地址取自这个 Geocoder（测试可用 Robolectric 的 ShadowGeocoder 给它设定结果） */
    private final Geocoder mGeocoder;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> mListeners = new CopyOnWriteArrayList<AMapLocationListener>();
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private boolean mStarted;

    public AMapLocationClient(Context context) {
        mContext = context;
        mGeocoder = new Geocoder(context, Locale.CHINA);
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) mOption = option;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void startLocation() {
        if (mStarted) return;
        mStarted = true;
        mHandler.post(mScan);
    }

    public void stopLocation() {
        mStarted = false;
        mHandler.removeCallbacks(mScan);
    }

    /**
     * Locates afresh on every call and never returns null (errorCode 13 when no provider has a
     * fix), unlike AMap, whose getLastKnownLocation returns the SDK's stored last fix or null.
     */
    public AMapLocation getLastKnownLocation() {
        return locate();
    }

    public void onDestroy() {
        stopLocation();
        mListeners.clear();
    }

    private final Runnable mScan = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) return;
            AMapLocation location = locate();
            for (AMapLocationListener listener : mListeners) {
                listener.onLocationChanged(location);
            }
            if (mOption.interval > 0) mHandler.postDelayed(this, mOption.interval);
            else mStarted = false;
        }
    };

    private AMapLocation locate() {
        AMapLocation result = new AMapLocation();
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location gps = null, network = null;
        try {
            if (mOption.mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving)
                gps = lastKnown(manager, LocationManager.GPS_PROVIDER);
            if (mOption.mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors)
                network = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            result.errorCode = 12;
            return result;
        }
        Location fix = gps;
        // Here gpsFirst only keeps a stored GPS fix over a newer network one, in every mode; in
        // AMap it applies only to a single high-accuracy fix and waits for GPS.
        if (fix == null || (!mOption.gpsFirst && network != null && network.getTime() > fix.getTime())) fix = network;
        if (fix == null) return result;
        result.errorCode = 0;
        result.locationType = fix == gps ? 1 : 2;
        // These are the device's WGS-84 values as given, whereas AMap reports GCJ-02 coordinates
        // for fixes inside China.
        result.latitude = fix.getLatitude();
        result.longitude = fix.getLongitude();
        if (mOption.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> list = mGeocoder.getFromLocation(result.latitude, result.longitude, 1);
                if (list != null && !list.isEmpty()) {
                    Address address = list.get(0);
                    result.province = address.getAdminArea();
                    result.city = address.getLocality();
                    result.district = address.getSubLocality();
                    result.address = address.getAddressLine(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static Location lastKnown(LocationManager manager, String provider) {
        try {
            return manager != null ? manager.getLastKnownLocation(provider) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
