/*
 * Stand-in for the Baidu search SDK (not served): the answer to a biking route search.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class BikingRouteResult extends SearchResult {
    private final List<BikingRouteLine> routeLines;

    BikingRouteResult(ERRORNO error, List<BikingRouteLine> routeLines) {
        super(error);
        this.routeLines = routeLines;
    }

    /** Empty unless error is NO_ERROR. */
    public List<BikingRouteLine> getRouteLines() {
        return routeLines;
    }
}
