// Stand-in for the Baidu map SDK, written from this app's calls: converts COMMON (GCJ-02) points to BD-09,
// with the same offset formula the app itself uses in NavLocationUtils.bd_encrypt.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    public enum CoordType { COMMON }

    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    private CoordType mFrom;
    private LatLng mPoint;

    public CoordinateConverter from(CoordType from) {
        mFrom = from;
        return this;
    }

    public CoordinateConverter coord(LatLng point) {
        mPoint = point;
        return this;
    }

    /** 未设置来源坐标系时原样返回 */
    public LatLng convert() {
        if (mPoint == null || mFrom != CoordType.COMMON) return mPoint;
        double x = mPoint.longitude, y = mPoint.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }
}
