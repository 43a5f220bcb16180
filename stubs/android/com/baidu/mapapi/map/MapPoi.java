/*
 * Stand-in for the Baidu map SDK (not served): a place printed on the map's base layer. The plain
 * map prints none, so OnMapClickListener.onMapPoiClick is never called.
 */
package com.baidu.mapapi.map;

public final class MapPoi {
    private MapPoi() {
    }
}
