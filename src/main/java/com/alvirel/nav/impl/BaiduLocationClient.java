/*
 * Adapts the Baidu location SDK to the FLocationClient API. A single SDK listener, created in the
 * constructor, receives each SDK fix and passes it to getFbdLocation. That method copies the
 * coordinates and address fields into an FBDLocation and attaches a message for the SDK's location
 * type code, and the result is then sent to the registered app listeners. InitLocationConfig sets
 * the SDK options before start. OpenGPS and CloseGPS flip the GPS flag on the current options and
 * restart the client, and onDestroy detaches the listeners and stops the client.
 */
package com.alvirel.nav.impl;

import android.app.Notification;
import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.alvirel.nav.FBDLocation;
import com.alvirel.nav.FLocationClient;
import com.alvirel.nav.FLocationOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * <span style="font-size:18px;font-weight:blod;">百度地图定位类</span>
 */
public class BaiduLocationClient extends FLocationClient {
    protected LocationClient mLocationClient = null;
    /**
     * Synchronized set of app listeners. Because it is a set, a listener added twice is stored
     * only once.
     */
    protected Set<FBDLocationListener> listeners = null;

    public BaiduLocationClient(Context context) {
        super(context);
        mLocationClient = new LocationClient(context);
        // Java runs field initializers, including the null initializer for bdLocationListener
        // further down, before this constructor body, so that initializer does not overwrite this
        // assignment.
        bdLocationListener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                onReceiverBaiduLocation(bdLocation);
            }
        };
        mLocationClient.registerLocationListener(bdLocationListener);
        listeners = Collections.synchronizedSet(new HashSet<FBDLocationListener>());
    }

    protected BDAbstractLocationListener bdLocationListener = null;

    /**
     * Copies the non-null listeners while holding the set's lock, which a synchronized set
     * requires during iteration, and notifies them only after the lock is released. Callbacks
     * therefore never run under the lock, and a callback can register or unregister listeners
     * without disturbing the loop. Listeners receive null when the SDK delivers a null location.
     */
    private void onReceiverBaiduLocation(BDLocation bdLocation) {
        FBDLocation fbdLocation = getFbdLocation(bdLocation);
        List<FBDLocationListener> locations = new ArrayList<FBDLocationListener>();
        synchronized (listeners) {
            Iterator<FBDLocationListener> iterator = listeners.iterator();
            synchronized (iterator) {
                while (iterator.hasNext()) {
                    FBDLocationListener listener = iterator.next();
                    if (listener != null) {
                        locations.add(listener);
                    }
                }
            }
        }
        for (int i = 0; i < locations.size(); i++) {
            FBDLocationListener listener = locations.get(i);
            if (listener != null) {
                listener.onReceiveLocation(fbdLocation);
            }
        }
    }

    /**
     * Returns null for a null input. The type code is stored through the constructor, and the
     * switch only chooses the message. For example, 161 gives the network-success text and 62 the
     * no-valid-basis failure text, while any code not listed, such as 70, falls to the default
     * key-verification-failure text.
     */
    private FBDLocation getFbdLocation(BDLocation bdLocation) {
        FBDLocation fbdLocation = null;
        if (bdLocation != null) {
            String city = bdLocation.getCity();
            city = ReplaceNullAddress(city);
            String desc = bdLocation.getAddrStr();
            desc = ReplaceNullAddress(desc);
            String district = bdLocation.getDistrict();
            district = ReplaceNullAddress(district);
            String province = bdLocation.getProvince();
            province = ReplaceNullAddress(province);
            int errorCode = bdLocation.getLocType();
            fbdLocation = new FBDLocation(bdLocation.getLatitude(),
                    bdLocation.getLongitude(), city, desc, district, province,
                    errorCode);
            // The cases that call setErrorCode pass the same value already given to the
            // constructor. The success and cache cases only set a message.
            switch (errorCode) {
                case 61:
                    fbdLocation.setErrorInfo("GPS定位结果，GPS定位成功");
                    break;
                case 62:
                    fbdLocation.setErrorCode(errorCode);
                    fbdLocation
                            .setErrorInfo("无法获取有效定位依据，定位失败，请检查运营商网络或者WiFi网络是否正常开启，尝试重新请求定位");
                    break;
                case 63:
                    fbdLocation.setErrorCode(errorCode);
                    fbdLocation
                            .setErrorInfo("网络异常，没有成功向服务器发起请求，请确认当前测试手机网络是否通畅，尝试重新请求定位");
                    break;
                case 65:
                    fbdLocation.setErrorInfo("定位缓存的结果。");

                    break;
                case 66:
                    fbdLocation.setErrorInfo("离线定位结果。通过requestOfflineLocaiton调用时对应的返回结果");

                    break;
                case 67:

                    fbdLocation.setErrorCode(errorCode);
                    fbdLocation
                            .setErrorInfo("离线定位失败。通过requestOfflineLocaiton调用时对应的返回结果");
                    break;
                case 68:
                    fbdLocation.setErrorCode(errorCode);
                    fbdLocation.setErrorInfo("网络连接失败时，查找本地离线定位时对应的返回结果");

                    break;
                case 161:
                    fbdLocation.setErrorInfo("网络定位结果，网络定位成功");
                    break;
                case 162:
                    fbdLocation.setErrorCode(errorCode);
                    fbdLocation
                            .setErrorInfo("请求串密文解析失败，一般是由于客户端SO文件加载失败造成，请严格参照开发指南或demo开发，放入对应SO文件");

                    break;
                case 163:
                    fbdLocation.setErrorCode(errorCode);
                    fbdLocation
                            .setErrorInfo("服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位");

                    break;
                case 164:
                    fbdLocation.setErrorCode(errorCode);
                    fbdLocation
                            .setErrorInfo("服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位");

                    break;
                case 165:
                    fbdLocation.setErrorCode(errorCode);
                    fbdLocation
                            .setErrorInfo("服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位");

                    break;
                case 166:
                    fbdLocation.setErrorCode(errorCode);
                    fbdLocation
                            .setErrorInfo("服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位");

                    break;
                case 167:
                    fbdLocation.setErrorCode(errorCode);
                    fbdLocation
                            .setErrorInfo("服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位");

                    break;

                case 502:
                    fbdLocation.setErrorCode(errorCode);
                    fbdLocation.setErrorInfo("AK参数错误");
                    break;


                case 505:
                    fbdLocation.setErrorCode(errorCode);
                    fbdLocation
                            .setErrorInfo("AK不存在或者非法，请按照说明文档重新申请AK");
                    break;
                case 601:
                    fbdLocation.setErrorCode(errorCode);
                    fbdLocation.setErrorInfo("AK服务被开发者自己禁用");

                    break;
                case 602:
                    fbdLocation.setErrorCode(errorCode);
                    fbdLocation.setErrorInfo("KEY Mcode不匹配");

                    break;
                default:
                    fbdLocation.setErrorInfo("KEY验证失败");

                    break;
            }
        }

        return fbdLocation;
    }

    /**
     * Mode values other than the three handled here leave the SDK's default mode in place. Address
     * lookup is switched on because getFbdLocation reads city, address, district and province from
     * each fix. Coordinates are requested in Baidu's bd09ll system.
     */
    @Override
    public void InitLocationConfig(FLocationOption fLocationOption) {
        LocationClientOption locationOption = new LocationClientOption();
        switch (fLocationOption.getLocationMode()) {
            case Battery_Saving:
                locationOption
                        .setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
                break;
            case Device_Sensors:
                locationOption
                        .setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
                break;
            case Hight_Accuracy:
                locationOption
                        .setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                break;
            default:
                break;
        }
        if (fLocationOption.isOpenGps()) {
            locationOption.setOpenGps(true);
        } else {
            locationOption.setOpenGps(false);
        }

        locationOption.disableCache(false);
        locationOption.setTimeOut(fLocationOption.getTimeOut());
        locationOption.setCoorType("bd09ll");
        // The scan span is narrowed to int for the SDK setter.
        locationOption.setScanSpan((int) fLocationOption.getScanSpan());
        locationOption.setIsNeedAddress(true);
        locationOption.setProdName(fLocationOption.getProdName());
        locationOption.setIsNeedLocationPoiList(false);
        locationOption.setIsNeedLocationDescribe(false);
        locationOption.setEnableSimulateGps(fLocationOption
                .isEnableSimulateGps());
        locationOption.setNeedDeviceDirect(false);
        mLocationClient.setLocOption(locationOption);
    }

    @Override
    public void enableLocInForeground(int id, Notification notification) {
        if (mLocationClient != null) {
            mLocationClient.enableLocInForeground(id, notification);
        }
    }

    @Override
    public boolean isStarted() {
        return mLocationClient != null ? mLocationClient.isStarted() : false;
    }

    @Override
    public void start() {
        if (mLocationClient != null) {
            mLocationClient.start();
        }
    }

    /**
     * Does nothing unless the client has already been started.
     */
    @Override
    public void requestLocation() {
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
        }
    }

    @Override
    public void stop() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    @Override
    public void registerLocationListener(FBDLocationListener locationListener) {
        listeners.add(locationListener);
    }

    /**
     * Matches by reference and removes the first hit while holding the set's lock, as iteration
     * and removal on a synchronized set require.
     */
    @Override
    public void unRegisterLocationListener(FBDLocationListener locationListener) {
        synchronized (listeners) {
            Iterator<FBDLocationListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                FBDLocationListener listener = iterator.next();
                if (listener == locationListener) {
                    iterator.remove();
                    break;
                }
            }
        }

    }

    /**
     * Returns null when the client is missing or the SDK has no last location, because
     * getFbdLocation maps null to null.
     */
    @Override
    public FBDLocation getLastKnownLocation() {
        BDLocation bdLocation = null;
        if (mLocationClient != null) {
            bdLocation = mLocationClient.getLastKnownLocation();
        }
        FBDLocation fbdLocation = getFbdLocation(bdLocation);
        return fbdLocation;
    }

    /**
     * Clears the app listeners first so that later fixes find none. It then detaches the SDK
     * listener and stops the client if it is running.
     */
    @Override
    public void onDestroy() {
        listeners.clear();
        if (mLocationClient != null && bdLocationListener != null) {
            mLocationClient.unRegisterLocationListener(bdLocationListener);
        }
        if (isStarted()) {
            stop();
        }

    }

    /**
     * Acts only when options exist and GPS is off: it sets the flag and restarts the client with
     * stop and then start. Calling it again while GPS is on does nothing.
     */
    @Override
    public void OpenGPS() {
        LocationClientOption locationOption = null;
        if (mLocationClient != null) {
            locationOption = mLocationClient.getLocOption();
        }
        if (locationOption != null && !locationOption.isOpenGps()) {
            locationOption.setOpenGps(true);
            stop();
            start();
        }
    }

    /**
     * Works like OpenGPS in reverse: only when GPS is currently on does it clear the flag and
     * restart the client.
     */
    @Override
    public void CloseGPS() {
        LocationClientOption locationOption = null;
        if (mLocationClient != null) {
            locationOption = mLocationClient.getLocOption();
        }
        if (locationOption != null && locationOption.isOpenGps()) {
            locationOption.setOpenGps(false);
            stop();
            start();
        }
    }
}
