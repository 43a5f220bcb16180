/*
 * Stand-in for the Baidu search SDK (not served): a walking route.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class WalkingRouteLine extends RouteLine {

    WalkingRouteLine(List<LatLng> points) {
        super(points);
    }
}
