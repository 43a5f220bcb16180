/*
 * Stand-in for the Baidu search SDK (not served): keyword search of places in a city, asked of the
 * backend replacement (search.core.PlaceHttp describes the contract); the listener is called on
 * the main thread.
 */
package com.baidu.mapapi.search.poi;

import android.text.TextUtils;

import com.baidu.mapapi.search.core.PlaceHttp;

import org.json.JSONObject;

public class PoiSearch {
    private OnGetPoiSearchResultListener mListener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    /** False (and no call of the listener) without a keyword. Only the first page is asked. */
    public boolean searchInCity(PoiCitySearchOption option) {
        if (TextUtils.isEmpty(option.keyword)) {
            return false;
        }
        // the listener set now gets the answer, even if another is set meanwhile
        final OnGetPoiSearchResultListener listener = mListener;
        PlaceHttp.ask("search", new PlaceHttp.Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                if (listener != null) {
                    listener.onGetPoiResult(new PoiResult(json));
                }
            }
        }, "q", option.keyword, "city", option.city, "limit", String.valueOf(option.pageCapacity));
        return true;
    }

    /** Later searches call no listener; answers already on their way still arrive. */
    public void destroy() {
        mListener = null;
    }
}
