/*
 * Stand-in for the Baidu map SDK (not served): a marker to add. The plain renderer draws the first
 * picture of a marker, in the order the markers were added.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private List<BitmapDescriptor> icons = Collections.emptyList();
    private float anchorX = 0.5f;
    private float anchorY = 1f;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icons = Collections.singletonList(icon);
        return this;
    }

    /** Frames of an animated marker. */
    public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
        this.icons = icons;
        return this;
    }

    /** Which point of the picture sits on the position: (0.5, 1) is the middle of its bottom edge. */
    public MarkerOptions anchor(float x, float y) {
        this.anchorX = x;
        this.anchorY = y;
        return this;
    }

    /** Markers are drawn in the order they were added. */
    public MarkerOptions zIndex(int zIndex) {
        return this;
    }

    /** Frames are not animated: the first one is drawn. */
    public MarkerOptions period(int period) {
        return this;
    }

    @Override
    Overlay build() {
        if (position == null) {
            throw new IllegalArgumentException("marker position not set");
        }
        return new Marker(position, icons.isEmpty() ? null : icons.get(0), anchorX, anchorY);
    }
}
