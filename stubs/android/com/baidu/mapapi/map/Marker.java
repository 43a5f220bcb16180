/*
 * Stand-in for the Baidu map SDK (not served): a picture at a point of the map.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.model.LatLng;

/**
 * Position, picture and anchor stay as built in this stub, while the SDK's Marker can change them
 * later with setters such as setPosition and setIcon.
 */
public final class Marker extends Overlay {
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final float anchorX;
    private final float anchorY;

    Marker(LatLng position, BitmapDescriptor icon, float anchorX, float anchorY) {
        this.position = position;
        this.icon = icon;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public LatLng getPosition() {
        return position;
    }

    /** Where the picture lies on the screen. */
    Rect bounds(MapView view) {
        PointF p = view.toScreen(position);
        Drawable d = view.drawable(icon);
        int w = d != null && d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : view.markerSize();
        int h = d != null && d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : view.markerSize();
        int left = Math.round(p.x - w * anchorX);
        int top = Math.round(p.y - h * anchorY);
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    void draw(Canvas canvas, MapView view, Paint paint) {
        Rect r = bounds(view);
        Drawable d = view.drawable(icon);
        if (d != null) {
            d.setBounds(r);
            d.draw(canvas);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xffe53935);
            canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), r.width() / 2f, paint);
        }
    }
}
