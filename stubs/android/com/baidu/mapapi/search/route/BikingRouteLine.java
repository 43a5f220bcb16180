/*
 * Stand-in for the Baidu search SDK (not served): a biking route.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class BikingRouteLine extends RouteLine {

    BikingRouteLine(List<LatLng> points) {
        super(points);
    }
}
