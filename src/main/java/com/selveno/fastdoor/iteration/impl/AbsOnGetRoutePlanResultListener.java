/*
 * Gives route plan listeners empty walking, driving and biking callbacks, so a subclass overrides
 * only the ones it needs.
 */
package com.selveno.fastdoor.iteration.impl;

import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.WalkingRouteResult;

/**
 * Route plan listener whose callbacks do nothing; subclasses override the ones they need.
 */
public abstract class AbsOnGetRoutePlanResultListener implements OnGetRoutePlanResultListener {
    /**
     * A result whose callback is not overridden is dropped with no effect.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
    }
}
