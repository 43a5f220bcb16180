/*
 * Runs the auto-turn as one Runnable reposted on a main-thread handler. setPageListener installs
 * the adapter and the indicator and starts the turning, onReusme restarts its 4 s delay, and
 * onPause and leaving the window remove it. Turns go through setCurrentItem, so the page change
 * listener moves the indicator the same way a swipe does.
 */
package com.selveno.widget.viewpagerlib.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selveno.widget.viewpagerlib.bean.PageBean;
import com.selveno.widget.viewpagerlib.callback.PageHelperListener;

/**
 * A banner: one page per data object, each inflated from the given layout and filled by the
 * listener. With more than one page it turns to the next page every few seconds, from the last
 * back to the first, between onReusme and onPause.
 */
public class BannerViewPager extends ViewPager {
    private static final long TURN_MILLIS = 4000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // Advances modulo the page count: with 3 pages, item 2 turns to (2 + 1) % 3 = 0.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
            }
            // Reposts whatever the page count, so with one page or none each turn does nothing but
            // wait again.
            handler.postDelayed(this, TURN_MILLIS);
        }
    };

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageListener(final PageBean pageBean, final int layoutRes, final PageHelperListener listener) {
        // Drops the listeners of an earlier call, so an old indicator is not moved along with the
        // new one.
        clearOnPageChangeListeners();
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageBean.datas.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as its key, so identity matches a
                // view to its key.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = LayoutInflater.from(container.getContext()).inflate(layoutRes, container, false);
                listener.getItemView(view, pageBean.datas.get(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        if (pageBean.indicator != null) {
            // Rebuilds the dots for the new count and selects the first.
            pageBean.indicator.setCount(pageBean.datas.size());
            addOnPageChangeListener(new SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    pageBean.indicator.select(position);
                }
            });
        }
        onReusme();
    }

    public void onReusme() {
        // Removing before posting keeps at most one turn pending, so repeated calls do not speed
        // up the turning.
        handler.removeCallbacks(turn);
        handler.postDelayed(turn, TURN_MILLIS);
    }

    public void onPause() {
        handler.removeCallbacks(turn);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the turns when the view leaves its window, so the handler no longer posts to it.
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
