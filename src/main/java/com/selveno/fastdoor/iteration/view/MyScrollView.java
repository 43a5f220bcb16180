package com.selveno.fastdoor.iteration.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.baidu.mapapi.map.MapView;

public class MyScrollView extends ScrollView {

    public MapView mapView;
    private Boolean mIfOnMap = false;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context) {
        super(context);
    }

    /**
     * Events inside the map's rect, in this view's scrolled coordinates, are left to the map. With
     * no map the rect is empty, contains nothing, and every event is intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        Rect rect = new Rect();
        if (mapView != null){
            mapView.getDrawingRect(rect);
            offsetDescendantRectToMyCoords(mapView, rect);
        }
        mIfOnMap = rect.contains(x + getScrollX(), y + getScrollY());
        return !mIfOnMap;
    }
}
