/*
 * Stand-in for the Baidu map SDK (not served): the map view, a plain renderer. It draws a plain
 * background, the overlays of its BaiduMap (Web-Mercator projection around the map status) and the
 * device position; a tap goes to the marker or map click listener, a drag moves the map.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    /** Pixels of the whole world's width at zoom 0. */
    static final double TILE = 256;
    private static final int BACKGROUND = 0xfff2efe9;
    private static final int TEXT = 0xff888888;

    private final BaiduMap mMap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SparseArray<Drawable> mDrawables = new SparseArray<>();
    private final int mTouchSlop;
    private float mDownX, mDownY, mLastX, mLastY;
    private boolean mDragging;
    private PointF mTap;
    private boolean mLoaded;
    private boolean mPaused;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMap = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /** The plain map has no zoom buttons. */
    public void showZoomControls(boolean show) {
    }

    /** The plain map has no scale bar. */
    public void showScaleControl(boolean show) {
    }

    public void onResume() {
        mPaused = false;
        invalidate();
    }

    /** While paused only the background is drawn. */
    public void onPause() {
        mPaused = true;
    }

    public void onDestroy() {
        mMap.clear();
        mDrawables.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!mLoaded && w > 0 && h > 0) {
            mLoaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    mMap.loaded();
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        if (!SDKInitializer.isInitialized()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(TEXT);
            mPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
            canvas.drawText("map SDK not initialised", 10, getHeight() / 2f, mPaint);
            return;
        }
        if (mPaused) {
            return;
        }
        for (Overlay overlay : mMap.overlays) {
            overlay.draw(canvas, this, mPaint);
        }
        if (mMap.myLocationEnabled && mMap.myLocationData != null) {
            BitmapDescriptor icon = mMap.myLocationConfiguration == null ? null : mMap.myLocationConfiguration.marker;
            new Marker(mMap.myLocationData.position, icon, 0.5f, 0.5f).draw(canvas, this, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Only the first finger is followed, and other pointer actions fall to default, so a pinch
        // does not zoom the way it does on Baidu's own map. The zoom changes only through a map
        // status update.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop)) {
                    mDragging = true;
                    mMap.dragStarted();
                }
                if (mDragging) {
                    mMap.dragged(x - mLastX, y - mLastY);
                    mLastX = x;
                    mLastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mMap.dragFinished();
                } else {
                    mTap = new PointF(x, y);
                    performClick();
                }
                break;
            default:
                break;
        }
        mMap.touched(event);
        return true;
    }

    /** A click without a touch (e.g. from a harness) taps the map's centre. */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        PointF tap = mTap != null ? mTap : new PointF(centre().x, centre().y);
        mTap = null;
        mMap.tapped(tap.x, tap.y);
        return handled;
    }

    // ---- projection ----

    static double mercator(double latitude) {
        return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)));
    }

    static double latitude(double mercator) {
        return Math.toDegrees(2 * Math.atan(Math.exp(Math.toRadians(mercator))) - Math.PI / 2);
    }

    /** Pixels per degree of longitude at the current zoom. */
    private double scale() {
        return TILE * Math.pow(2, mMap.zoom) / 360;
    }

    int usableWidth() {
        int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return Math.max(1, w - mMap.padding.left - mMap.padding.right);
    }

    int usableHeight() {
        int h = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        return Math.max(1, h - mMap.padding.top - mMap.padding.bottom);
    }

    /** The screen point of the map status's target: the middle of the padded view. */
    Point centre() {
        return new Point((getWidth() + mMap.padding.left - mMap.padding.right) / 2,
                (getHeight() + mMap.padding.top - mMap.padding.bottom) / 2);
    }

    PointF toScreen(LatLng point) {
        Point c = centre();
        double s = scale();
        return new PointF((float) (c.x + (point.longitude - mMap.target.longitude) * s),
                (float) (c.y - (mercator(point.latitude) - mercator(mMap.target.latitude)) * s));
    }

    LatLng fromScreen(float x, float y) {
        Point c = centre();
        double s = scale();
        return new LatLng(latitude(mercator(mMap.target.latitude) - (y - c.y) / s),
                mMap.target.longitude + (x - c.x) / s);
    }

    int markerSize() {
        return Math.round(24 * getResources().getDisplayMetrics().density);
    }

    /** The marker's drawable, or null (a plain dot is drawn) when there is none. */
    Drawable drawable(BitmapDescriptor icon) {
        if (icon == null) {
            return null;
        }
        Drawable d = mDrawables.get(icon.resId);
        if (d == null) {
            try {
                d = getContext().getDrawable(icon.resId);
            } catch (Resources.NotFoundException e) {
                return null;
            }
            mDrawables.put(icon.resId, d);
        }
        return d;
    }
}
