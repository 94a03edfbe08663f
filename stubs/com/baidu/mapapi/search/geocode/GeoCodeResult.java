// Stand-in for the Baidu map SDK, written from this app's calls: result of an address search (the app starts none).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
