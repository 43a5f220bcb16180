/*
 * Stand-in for the Baidu search SDK (not served): reverse geocoding, asked of the backend
 * replacement (search.core.PlaceHttp describes the contract); the listener is called on the main
 * thread.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PlaceHttp;

import org.json.JSONObject;

public class GeoCoder {
    /** How many nearby places a reverse geocode lists. */
    private static final int NEARBY = 10;
    private OnGetGeoCoderResultListener mListener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    /** False (and no call of the listener) when the option has no point. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option.location == null) {
            return false;
        }
        PlaceHttp.ask("reverse", new PlaceHttp.Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                if (mListener != null) {
                    mListener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(json));
                }
            }
        }, "lat", String.valueOf(option.location.latitude), "lng", String.valueOf(option.location.longitude),
                "limit", String.valueOf(NEARBY));
        return true;
    }

    /** Answers still on their way are dropped. */
    public void destroy() {
        mListener = null;
    }
}
