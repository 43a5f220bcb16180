/*
 * Stand-in for the Baidu search SDK (not served): the places a keyword search found.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PlaceHttp;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> pois;

    PoiResult(JSONObject json) {
        this(PlaceHttp.places(json), json);
    }

    private PoiResult(List<PoiInfo> pois, JSONObject json) {
        super(PlaceHttp.status(json, !pois.isEmpty()));
        this.pois = pois;
    }

    public int getTotalPoiNum() {
        return pois.size();
    }

    /** Null when nothing was found. */
    public List<PoiInfo> getAllPoi() {
        return pois.isEmpty() ? null : pois;
    }

    /** The place data holds places only, no bare addresses: always empty. */
    public List<PoiAddrInfo> getAllAddr() {
        return Collections.emptyList();
    }
}
