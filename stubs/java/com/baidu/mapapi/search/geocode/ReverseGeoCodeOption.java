// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served; a renderer): what to look up: a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
    LatLng location;

    public ReverseGeoCodeOption location(LatLng point) {
        location = point;
        return this;
    }
}
