// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served; a renderer): turns a point of the view into a place, in the web-mercator scale of the zoom level around the
// map's centre.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        MapStatus status = map.getMapStatus();
        LatLng centre = status.target != null ? status.target : new LatLng(0, 0);
        double degreesPerPixel = 360 / (256 * Math.pow(2, status.zoom));
        return new LatLng(centre.latitude - (point.y - status.targetScreen.y) * degreesPerPixel,
                centre.longitude + (point.x - status.targetScreen.x) * degreesPerPixel);
    }
}
