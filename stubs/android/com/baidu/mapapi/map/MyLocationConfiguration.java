/*
 * Stand-in for the Baidu map SDK (not served): how the device's position is shown. The map does
 * not follow the position in any mode; a null marker draws a plain dot.
 */
package com.baidu.mapapi.map;

public final class MyLocationConfiguration {
    final BitmapDescriptor marker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor marker) {
        this.marker = marker;
    }

    public enum LocationMode {
        NORMAL
    }
}
