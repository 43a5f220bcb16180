/*
 * Stand-in for the Baidu map SDK (not served): something on the map, kept by BaiduMap until
 * removed or cleared.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class Overlay {
    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }

    abstract void draw(Canvas canvas, MapView view, Paint paint);
}
