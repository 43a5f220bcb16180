package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A group of map overlays that is added to a BaiduMap as one, and the view that shows them all.
 * It is the marker click listener of its map when passed to setOnMarkerClickListener.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

    protected final BaiduMap mBaiduMap;
    /** With zoomToSpan off, the view keeps this point in its middle. */
    protected LatLng centerLocation;
    private final List<Overlay> mOverlays = new ArrayList<>();
    private boolean mZoomToSpan = true;

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    /** What addToMap adds; null adds nothing. */
    public abstract List<OverlayOptions> getOverlayOptions();

    /** A tap on a line of this group; the map reports none, so by default it is not handled. */
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }

    public void setCenterLocation(LatLng centerLocation) {
        this.centerLocation = centerLocation;
    }

    /** Adds the overlays, in place of those this group added before. */
    public final void addToMap() {
        for (Overlay overlay : mOverlays) {
            overlay.remove();
        }
        mOverlays.clear();
        List<OverlayOptions> options = getOverlayOptions();
        if (options == null) {
            return;
        }
        for (OverlayOptions option : options) {
            mOverlays.add(mBaiduMap.addOverlay(option));
        }
    }

    protected boolean contains(Overlay overlay) {
        return mOverlays.contains(overlay);
    }

    /** True: zoomToSpan fits the group's box. False: it keeps centerLocation (when set) in the middle. */
    public void setZoomToSpan(boolean zoomToSpan) {
        mZoomToSpan = zoomToSpan;
    }

    /** Moves and zooms the map so that every overlay of the group shows. */
    public void zoomToSpan() {
        boolean centred = !mZoomToSpan && centerLocation != null;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Overlay overlay : mOverlays) {
            for (LatLng point : points(overlay)) {
                builder.include(point);
                if (centred) {
                    // the point mirrored through the centre keeps the centre in the box's middle
                    builder.include(new LatLng(2 * centerLocation.latitude - point.latitude,
                            2 * centerLocation.longitude - point.longitude));
                }
            }
        }
        LatLngBounds bounds = builder.build();
        if (bounds != null) {
            // a quarter of the span more on each side leaves room for the markers at the box's edges
            double lat = (bounds.northeast.latitude - bounds.southwest.latitude) / 4;
            double lng = (bounds.northeast.longitude - bounds.southwest.longitude) / 4;
            builder.include(new LatLng(bounds.northeast.latitude + lat, bounds.northeast.longitude + lng));
            builder.include(new LatLng(bounds.southwest.latitude - lat, bounds.southwest.longitude - lng));
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }

    private static List<LatLng> points(Overlay overlay) {
        if (overlay instanceof Marker) {
            return Collections.singletonList(((Marker) overlay).getPosition());
        }
        if (overlay instanceof Polyline) {
            return ((Polyline) overlay).getPoints();
        }
        return Collections.emptyList();
    }
}
