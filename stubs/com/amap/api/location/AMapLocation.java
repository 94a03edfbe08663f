// Stand-in for the AMap location SDK, written from this app's calls: one fix as AMapLocationClient reports it.
package com.amap.api.location;

public class AMapLocation {
    /** 0 成功，12 缺少定位权限，13 GPS不可用且没有网络定位结果 */
    int errorCode = 13;
    /** 1 GPS定位，2 网络定位 */
    int locationType;
    double latitude, longitude;
    String city, address, district, province;

    public int getErrorCode() { return errorCode; }
    public int getLocationType() { return locationType; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getCity() { return city; }
    public String getAddress() { return address; }
    public String getDistrict() { return district; }
    public String getProvince() { return province; }
}
