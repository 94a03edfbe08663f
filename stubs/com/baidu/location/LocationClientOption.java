// Stand-in for the Baidu location SDK, written from this app's calls: the options LocationClient honours.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    LocationMode mode = LocationMode.Hight_Accuracy;
    boolean openGps;
    int scanSpan;
    boolean needAddress;
    boolean simulateGps;

    public void setLocationMode(LocationMode mode) { this.mode = mode; }
    public void setOpenGps(boolean openGps) { this.openGps = openGps; }
    public boolean isOpenGps() { return openGps; }
    /** 小于1000毫秒时只定位一次 */
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public void setIsNeedAddress(boolean needAddress) { this.needAddress = needAddress; }
    /** false 时丢弃模拟位置 */
    public void setEnableSimulateGps(boolean simulateGps) { this.simulateGps = simulateGps; }

    // 以下选项在替身中没有对应的东西（无缓存、无服务器、坐标按设备给出的原样报告），只接受设置
    public void disableCache(boolean disable) { }
    public void setTimeOut(long timeOut) { }
    public void setCoorType(String coorType) { }
    public void setProdName(String prodName) { }
    public void setIsNeedLocationPoiList(boolean need) { }
    public void setIsNeedLocationDescribe(boolean need) { }
    public void setNeedDeviceDirect(boolean need) { }
}
