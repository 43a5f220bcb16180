/*
 * Stand-in for the Baidu search SDK (not served): the answer to a reverse geocode: the
 * administrative parts of the point and the places near it, nearest first.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PlaceHttp;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONObject;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    private final AddressComponent addressDetail = new AddressComponent();
    private final List<PoiInfo> poiList;

    ReverseGeoCodeResult(JSONObject json) {
        super(PlaceHttp.status(json, PlaceHttp.text(json, "city") != null));
        addressDetail.province = PlaceHttp.text(json, "province");
        addressDetail.city = PlaceHttp.text(json, "city");
        addressDetail.district = PlaceHttp.text(json, "district");
        poiList = PlaceHttp.places(json);
    }

    /** Never null; its parts are null when the point was not found. */
    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    /** Never null; empty when no place is near. */
    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
    }
}
