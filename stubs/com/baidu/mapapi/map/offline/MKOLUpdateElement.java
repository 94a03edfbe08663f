// Stand-in for the Baidu map SDK, written from this app's calls: download state of one city's offline map.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
    /** 1 下载中，3 已暂停，4 已完成 */
    public int status;
    public int cityID;
    public String cityName;
    /** 下载进度，0-100 */
    public int ratio;
}
