// Stand-in for the Baidu map SDK, written from this app's calls: start and end of a route to open in a navigation app.
package com.baidu.mapapi.utils.route;

import com.baidu.mapapi.model.LatLng;

public class RouteParaOption {
    String startName, endName;
    LatLng startPoint, endPoint;

    public RouteParaOption startName(String name) { startName = name; return this; }
    public RouteParaOption endName(String name) { endName = name; return this; }
    public RouteParaOption startPoint(LatLng point) { startPoint = point; return this; }
    public RouteParaOption endPoint(LatLng point) { endPoint = point; return this; }
}
