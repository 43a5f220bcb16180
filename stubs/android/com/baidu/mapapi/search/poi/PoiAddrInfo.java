/*
 * Stand-in for the Baidu search SDK (not served): an address (not a place) that a keyword search
 * found. The backend replacement's place data has none, so PoiResult.getAllAddr is always empty.
 */
package com.baidu.mapapi.search.poi;

public class PoiAddrInfo {
    public String address;

    private PoiAddrInfo() {
    }
}
