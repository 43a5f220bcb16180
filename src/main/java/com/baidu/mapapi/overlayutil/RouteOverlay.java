package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.RouteLine;
import com.selveno.fastdoor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A planned route on the map: its line, a start and an end marker, and the knight's marker when
 * his position is set. The walking, driving and biking overlays differ only in their route type.
 */
abstract class RouteOverlay extends OverlayManager {

    private static final int LINE_COLOR = 0xff3385ff;
    private static final int LINE_WIDTH = 10;
    private RouteLine mRouteLine;
    private LatLng mKnightLoction;

    RouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    void setRouteLine(RouteLine routeLine) {
        mRouteLine = routeLine;
    }

    /** 骑士位置, marked on the route. */
    public void setKnightLoction(LatLng knightLoction) {
        mKnightLoction = knightLoction;
    }

    public BitmapDescriptor getStartMarker() {
        return BitmapDescriptorFactory.fromResource(R.drawable.dian2);
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        if (mRouteLine == null) {
            return null;
        }
        List<LatLng> points = mRouteLine.getPoints();
        List<OverlayOptions> options = new ArrayList<>();
        options.add(new PolylineOptions().points(points).color(LINE_COLOR).width(LINE_WIDTH));
        options.add(new MarkerOptions().position(points.get(0)).icon(getStartMarker()));
        options.add(new MarkerOptions().position(points.get(points.size() - 1))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_end)));
        if (mKnightLoction != null) {
            options.add(new MarkerOptions().position(mKnightLoction)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_c_map_new)));
        }
        return options;
    }

    /** Taps on the route's own markers are taken; they show nothing more. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return contains(marker);
    }
}
