// Stand-in for the Baidu location SDK, written from this app's calls: receives each fix of LocationClient.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
