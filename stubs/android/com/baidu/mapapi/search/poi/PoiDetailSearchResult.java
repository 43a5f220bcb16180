/*
 * Stand-in for the Baidu search SDK (not served): the answer to a place-detail search. The app
 * asks none, so none is ever made.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {

    private PoiDetailSearchResult() {
        super(ERRORNO.RESULT_NOT_FOUND);
    }
}
