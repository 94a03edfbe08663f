// Stand-in for the Baidu location SDK, written from this app's calls: one fix as LocationClient reports it.
package com.baidu.location;

public class BDLocation {
    /** 61 GPS定位成功，161 网络定位成功，62 无法获取有效定位依据，167 缺少定位权限 */
    int locType = 62;
    double latitude = Double.MIN_VALUE;
    double longitude = Double.MIN_VALUE;
    String city, addrStr, district, province;

    public int getLocType() { return locType; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getCity() { return city; }
    public String getAddrStr() { return addrStr; }
    public String getDistrict() { return district; }
    public String getProvince() { return province; }
}
