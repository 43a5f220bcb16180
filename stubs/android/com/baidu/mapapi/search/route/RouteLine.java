/*
 * Stand-in for the Baidu search SDK (not served): the way of a route, as points from start to end.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteLine {
    private final List<LatLng> points;

    RouteLine(List<LatLng> points) {
        this.points = points;
    }

    /** Two points or more: the first is the start, the last the end. */
    public List<LatLng> getPoints() {
        return points;
    }
}
