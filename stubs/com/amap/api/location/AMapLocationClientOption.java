// Stand-in for the AMap location SDK, written from this app's calls: the options AMapLocationClient honours.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }
    /**
     * Only Sport is declared, whereas AMap's enum also has SignIn and Transport.
     */
    public enum AMapLocationPurpose { Sport }

    AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    boolean gpsFirst;
    boolean needAddress = true;
    long interval = 2000;

    public void setLocationMode(AMapLocationMode mode) { this.mode = mode; }
    public void setGpsFirst(boolean gpsFirst) { this.gpsFirst = gpsFirst; }
    public boolean isGpsFirst() { return gpsFirst; }
    public void setNeedAddress(boolean needAddress) { this.needAddress = needAddress; }
    /** 连续定位的间隔（毫秒），小于等于0时只定位一次 */
    public void setInterval(long interval) { this.interval = interval; }

    // 替身没有缓存、服务器和场景调校，只接受设置
    public void setLocationCacheEnable(boolean enable) { }
    public void setHttpTimeOut(long timeOut) { }
    public void setLocationPurpose(AMapLocationPurpose purpose) { }
}
