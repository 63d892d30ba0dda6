// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served; a renderer): the user's own position on the map.
package com.baidu.mapapi.map;

/**
 * Immutable value copied from the nested Builder, whose setters chain; any field left unset stays
 * zero.
 */
public class MyLocationData {
    public final double latitude;
    public final double longitude;
    public final float accuracy;
    public final float direction;

    MyLocationData(Builder builder) {
        latitude = builder.latitude;
        longitude = builder.longitude;
        accuracy = builder.accuracy;
        direction = builder.direction;
    }

    public static class Builder {
        private double latitude;
        private double longitude;
        private float accuracy;
        private float direction;

        public Builder latitude(double value) {
            latitude = value;
            return this;
        }

        public Builder longitude(double value) {
            longitude = value;
            return this;
        }

        public Builder accuracy(float value) {
            accuracy = value;
            return this;
        }

        public Builder direction(float value) {
            direction = value;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(this);
        }
    }
}
