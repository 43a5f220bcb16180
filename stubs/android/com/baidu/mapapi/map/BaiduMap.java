/*
 * Stand-in for the Baidu map SDK (not served): the map of a MapView. It keeps the overlays, the
 * map status (centre and zoom), the device position and the listeners; MapView draws them on a
 * plain background and turns taps and drags into the listeners' calls.
 */
package com.baidu.mapapi.map;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    /** Where a new map looks before anything moves it: Beijing (Tian'anmen), the code's default city. */
    static final LatLng DEFAULT_TARGET = new LatLng(39.915119, 116.403963);
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;
    /** onMapStatusChangeStart's reason for a change made by the user's finger. */
    private static final int REASON_GESTURE = 1;

    private final MapView view;
    final List<Overlay> overlays = new ArrayList<>();
    LatLng target = DEFAULT_TARGET;
    float zoom = 12f;
    final Rect padding = new Rect();
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    MyLocationConfiguration myLocationConfiguration;

    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMapTouchListener touchListener;
    private OnMapLoadedCallback loadedCallback;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.build();
        overlay.map = this;
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlay.map = null;
        overlays.remove(overlay);
        view.invalidate();
    }

    /** Removes every overlay. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        view.invalidate();
    }

    public MapStatus getMapStatus() {
        return new MapStatus(target, view.centre(), zoom);
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    /** The plain map moves at once, without an animation. */
    public void animateMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    private void apply(MapStatusUpdate update) {
        if (update.bounds != null) {
            fit(update.bounds);
        } else {
            if (update.target != null) {
                target = update.target;
            }
            if (!Float.isNaN(update.zoom)) {
                zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
            }
        }
        view.invalidate();
    }

    /** Centres on the box and picks the largest zoom at which it fits the padded view. */
    private void fit(LatLngBounds bounds) {
        LatLng ne = bounds.northeast;
        LatLng sw = bounds.southwest;
        target = new LatLng(MapView.latitude((MapView.mercator(ne.latitude) + MapView.mercator(sw.latitude)) / 2),
                (ne.longitude + sw.longitude) / 2);
        double spanX = (ne.longitude - sw.longitude) * MapView.TILE / 360;
        double spanY = (MapView.mercator(ne.latitude) - MapView.mercator(sw.latitude)) * MapView.TILE / 360;
        double fit = Math.min(spanX > 0 ? view.usableWidth() / spanX : Double.MAX_VALUE,
                spanY > 0 ? view.usableHeight() / spanY : Double.MAX_VALUE);
        if (fit < Double.MAX_VALUE) {
            // 0.8: a margin, so that markers at the edge of the box stay whole
            zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.log(fit * 0.8) / Math.log(2)));
        }
    }

    /** Space kept free at the map's edges (for views laid over it); the centre moves accordingly. */
    public void setPadding(int left, int top, int right, int bottom) {
        padding.set(left, top, right, bottom);
        view.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.invalidate();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        view.invalidate();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    // ---- called by MapView ----

    void loaded() {
        if (loadedCallback != null) {
            loadedCallback.onMapLoaded();
        }
    }

    void touched(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
    }

    /** A tap on a marker goes to the marker listener; elsewhere to the map listener. */
    void tapped(float x, float y) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = overlays.get(i);
            if (overlay instanceof Marker && ((Marker) overlay).bounds(view).contains((int) x, (int) y)) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick((Marker) overlay);
                    return;
                }
                break;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(view.fromScreen(x, y));
        }
    }

    void dragStarted() {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(getMapStatus());
            statusChangeListener.onMapStatusChangeStart(getMapStatus(), REASON_GESTURE);
        }
    }

    /** Moves the map with the finger: the point under it stays under it. */
    void dragged(float dx, float dy) {
        android.graphics.Point c = view.centre();
        target = view.fromScreen(c.x - dx, c.y - dy);
        view.invalidate();
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(getMapStatus());
        }
    }

    void dragFinished() {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeFinish(getMapStatus());
        }
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }
}
