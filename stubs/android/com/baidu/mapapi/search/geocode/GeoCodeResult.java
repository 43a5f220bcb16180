/*
 * Stand-in for the Baidu search SDK (not served): the answer to a forward geocode. The app asks
 * none, so no GeoCodeResult is ever made.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    private GeoCodeResult() {
        super(ERRORNO.RESULT_NOT_FOUND);
    }
}
