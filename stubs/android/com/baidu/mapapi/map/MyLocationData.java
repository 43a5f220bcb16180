/*
 * Stand-in for the Baidu map SDK (not served): the device's position shown on the map.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MyLocationData {
    final LatLng position;
    /**
     * Only stored: the plain map draws no accuracy circle, while Baidu's map draws one of this
     * radius around the position.
     */
    final float accuracy;

    private MyLocationData(LatLng position, float accuracy) {
        this.position = position;
        this.accuracy = accuracy;
    }

    public static class Builder {
        private double latitude;
        private double longitude;
        private float accuracy;

        /** Radius in metres. */
        public Builder accuracy(float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(new LatLng(latitude, longitude), accuracy);
        }
    }
}
