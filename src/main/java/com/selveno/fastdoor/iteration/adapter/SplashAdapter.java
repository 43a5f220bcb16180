/*
 * Pages through intro images in a ViewPager, inflating one page per drawable resource id. Only the
 * final page shows an enter button, which calls SplashItemListener.onInClick. Pages are added to
 * the container when instantiated and removed when destroyed, with each page's root view serving
 * as its key.
 */
package com.selveno.fastdoor.iteration.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.util.imageglider.Glider;

public class SplashAdapter extends PagerAdapter {

    private int images[];
    /**
     * Filled with each page's ImageView by position; it always has the same length as images.
     */
    private ImageView views[];

    private SplashItemListener listener;

    public SplashAdapter(int[] images, SplashItemListener listener) {
        this.images = images;
        views = new ImageView[images.length];
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the inflated root view, so an identity comparison is enough to
        // match a page to its key.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = View.inflate(container.getContext(), R.layout.adapter_splash, null);
        ImageView ivSplash = (ImageView) view.findViewById(R.id.iv_splash);
        TextView tvIn = (TextView) view.findViewById(R.id.tv_in);

        // Only the last page shows the enter button
        if (position == views.length - 1) {
            tvIn.setVisibility(View.VISIBLE);
            tvIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener the button does nothing.
                    if (listener != null)
                        listener.onInClick();
                }
            });
        } else {
            tvIn.setVisibility(View.GONE);
        }

        Glider.loadResource(ivSplash, images[position]);
        views[position] = ivSplash;
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface SplashItemListener {
        void onInClick();
    }
}
