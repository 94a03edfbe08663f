/*
 * Defines the provider-neutral location API that app code uses: configure with InitLocationConfig,
 * register listeners, start the client, and receive FBDLocation results, then call onDestroy for
 * teardown. Subclasses wrap a concrete SDK and convert its results into this form.
 */
package com.alvirel.nav;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;

/**
 * <span style="font-size:18px;font-weight:blod;">地图定位基类</span>
 */
public abstract class FLocationClient {
    protected Context context;

    public FLocationClient(Context context) {
        this.context = context;
    }

    public abstract void InitLocationConfig(FLocationOption fLocationOption);

    public abstract void enableLocInForeground(int id,
                                               Notification notification);

    public abstract boolean isStarted();

    public abstract void start();

    public abstract void requestLocation();

    public abstract void stop();

    public abstract void registerLocationListener(
            FBDLocationListener locationListener);

    public abstract void unRegisterLocationListener(
            FBDLocationListener locationListener);

    public abstract FBDLocation getLastKnownLocation();

    public abstract void onDestroy();

    public abstract void OpenGPS();

    public abstract void CloseGPS();

    public interface FBDLocationListener {
        void onReceiveLocation(FBDLocation bdLocation);
    }

    /**
     * Maps a null or empty address to an empty string, so any address field passed through here is
     * never null.
     */
    public String ReplaceNullAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return "";
        } else {
            return address;
        }
    }
}
