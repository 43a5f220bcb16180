/*
 * Stand-in for the Baidu search SDK (not served): route planning, asked of the backend
 * replacement (search.core.PlaceHttp describes the contract); the listener is called on the main
 * thread with one route.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceHttp;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {
    private OnGetRoutePlanResultListener mListener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        mListener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        return ask("driving", option.from, option.to, new Route() {
            @Override
            public void deliver(SearchResult.ERRORNO error, List<LatLng> points) {
                // Holds at most one line, built from the backend's points; the SDK's route lines
                // also carry steps, distance and duration, which this stub has none of.
                List<DrivingRouteLine> lines = new ArrayList<>();
                if (points != null) {
                    lines.add(new DrivingRouteLine(points));
                }
                mListener.onGetDrivingRouteResult(new DrivingRouteResult(error, lines));
            }
        });
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        return ask("walking", option.from, option.to, new Route() {
            @Override
            public void deliver(SearchResult.ERRORNO error, List<LatLng> points) {
                List<WalkingRouteLine> lines = new ArrayList<>();
                if (points != null) {
                    lines.add(new WalkingRouteLine(points));
                }
                mListener.onGetWalkingRouteResult(new WalkingRouteResult(error, lines));
            }
        });
    }

    public boolean bikingSearch(BikingRoutePlanOption option) {
        return ask("biking", option.from, option.to, new Route() {
            @Override
            public void deliver(SearchResult.ERRORNO error, List<LatLng> points) {
                List<BikingRouteLine> lines = new ArrayList<>();
                if (points != null) {
                    lines.add(new BikingRouteLine(points));
                }
                mListener.onGetBikingRouteResult(new BikingRouteResult(error, lines));
            }
        });
    }

    /** Answers still on their way are dropped. */
    public void destroy() {
        mListener = null;
    }

    private interface Route {
        /** points is null unless error is NO_ERROR. */
        void deliver(SearchResult.ERRORNO error, List<LatLng> points);
    }

    /** False (and no call of the listener) when an end is missing. */
    private boolean ask(String mode, PlanNode from, PlanNode to, final Route route) {
        if (from == null || to == null || from.location == null || to.location == null) {
            return false;
        }
        PlaceHttp.ask("route", new PlaceHttp.Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                if (mListener == null) {
                    return;
                }
                List<LatLng> points = points(json);
                SearchResult.ERRORNO error = PlaceHttp.status(json, points.size() >= 2);
                route.deliver(error, error == SearchResult.ERRORNO.NO_ERROR ? points : null);
            }
        }, "from", from.location.latitude + "," + from.location.longitude,
                "to", to.location.latitude + "," + to.location.longitude, "mode", mode);
        return true;
    }

    private static List<LatLng> points(JSONObject json) {
        JSONArray array = json == null ? null : json.optJSONArray("points");
        if (array == null) {
            return Collections.emptyList();
        }
        List<LatLng> points = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONArray p = array.optJSONArray(i);
            if (p != null && p.length() == 2) {
                points.add(new LatLng(p.optDouble(0), p.optDouble(1)));
            }
        }
        return points;
    }
}
