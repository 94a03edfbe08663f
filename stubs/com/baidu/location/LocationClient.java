// Stand-in for the Baidu location SDK, written from this app's calls: reports what android.location.LocationManager
// knows (getLastKnownLocation of the GPS/network providers) on the main thread, address fields from android.location.Geocoder.
package com.baidu.location;

import android.app.Notification;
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

public class LocationClient {
    private final Context mContext;
    /** 地址取自这个 Geocoder（测试可用 Robolectric 的 ShadowGeocoder 给它设定结果） */
    private final Geocoder mGeocoder;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> mListeners = new CopyOnWriteArrayList<BDAbstractLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context;
        mGeocoder = new Geocoder(context, Locale.CHINA);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) mOption = option;
    }

    public LocationClientOption getLocOption() {
        return mOption;
    }

    /** 替身不运行前台服务，通知无处可挂 */
    public void enableLocInForeground(int id, Notification notification) {
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        if (mStarted) return;
        mStarted = true;
        mHandler.post(mScan);
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mScan);
        mHandler.removeCallbacks(mRequest);
    }

    public void requestLocation() {
        if (mStarted) mHandler.post(mRequest);
    }

    /**
     * Locates afresh on every call and never returns null (locType 62 when no provider has a fix),
     * unlike Baidu, whose getLastKnownLocation returns the SDK's stored last result, which may be
     * null.
     */
    public BDLocation getLastKnownLocation() {
        return locate();
    }

    private final Runnable mRequest = new Runnable() {
        @Override
        public void run() {
            deliver();
        }
    };

    // 按 scanSpan 周期定位；小于1000毫秒只定位一次
    private final Runnable mScan = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) return;
            deliver();
            if (mOption.scanSpan >= 1000) mHandler.postDelayed(this, mOption.scanSpan);
        }
    };

    private void deliver() {
        BDLocation location = locate();
        for (BDAbstractLocationListener listener : mListeners) {
            listener.onReceiveLocation(location);
        }
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location gps = null, network = null;
        try {
            if (mOption.openGps && mOption.mode != LocationClientOption.LocationMode.Battery_Saving)
                gps = lastKnown(manager, LocationManager.GPS_PROVIDER);
            if (mOption.mode != LocationClientOption.LocationMode.Device_Sensors)
                network = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            result.locType = 167;
            return result;
        }
        Location fix = gps;
        if (fix == null || (network != null && network.getTime() > fix.getTime())) fix = network;
        if (fix == null) return result;
        result.locType = fix == gps ? 61 : 161;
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
                    result.addrStr = address.getAddressLine(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private Location lastKnown(LocationManager manager, String provider) {
        Location location = null;
        try {
            location = manager != null ? manager.getLastKnownLocation(provider) : null;
        } catch (IllegalArgumentException e) {
            // 设备没有这个定位源
        }
        if (location != null && !mOption.simulateGps && location.isFromMockProvider()) return null;
        return location;
    }
}
