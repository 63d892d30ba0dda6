// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served; a renderer): where the map looks.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
    public final LatLng target;
    public final float zoom;
    /**
     * Set only by BaiduMap.getMapStatus, as the view's centre; this Builder cannot set it.
     */
    public Point targetScreen;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static class Builder {
        private LatLng target;
        private float zoom = 12;

        public Builder target(LatLng latLng) {
            target = latLng;
            return this;
        }

        public Builder zoom(float level) {
            zoom = level;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom);
        }
    }
}
