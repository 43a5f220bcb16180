/*
 * Stand-in for the Baidu search SDK (not served): a driving route.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class DrivingRouteLine extends RouteLine {

    DrivingRouteLine(List<LatLng> points) {
        super(points);
    }
}
