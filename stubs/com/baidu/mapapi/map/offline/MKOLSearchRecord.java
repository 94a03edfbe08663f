// Stand-in for the Baidu map SDK, written from this app's calls: a city of the offline-map catalogue.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {
    public int cityID;
    public String cityName;
    /** 替身的城市表是扁平的，始终为 null */
    public ArrayList<MKOLSearchRecord> childCities;
}
