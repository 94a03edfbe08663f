// Stand-in for the Baidu map SDK, written from this app's calls: offline-map events (type 0: download progress of city `state`).
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
    void onGetOfflineMapState(int type, int state);
}
