/*
 * Full-screen guide that pages through the images array in a ViewPager and shows one indicator dot
 * per adapter page. When it is left, through the adapter's onInClick callback or back on the last
 * page, startMain stores false under FdConfig.Key.first_splash, opens MainActivity and finishes.
 */
package com.selveno.fastdoor.iteration.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.confige.FdConfig;
import com.selveno.fastdoor.iteration.adapter.SplashAdapter;
import com.selveno.fastdoor.iteration.base.BaseActivity;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.iteration.util.ResUtil;

public class UserGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        SplashAdapter.SplashItemListener {

    private ViewPager viewpager_splash;
    private SplashAdapter adapter;
    private LinearLayout point_container;

    /**
     * One drawable; the dots and the last-page check follow adapter.getCount().
     */
    private int[] images = {R.drawable.splash_5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before setContentView inflates the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        initView();
    }

    @Override
    protected void initView() {
        viewpager_splash = findViewById(R.id.viewpager_splash);
        adapter = new SplashAdapter(images, this);
        viewpager_splash.setAdapter(adapter);

        point_container = findViewById(R.id.point_container);
        int pointWidth = ResUtil.getDimensPixel(R.dimen.point_size);
        point_container.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pointWidth, pointWidth);
            // Every dot after the first gets a left margin of one dot width, so the gaps equal the
            // dot size.
            params.setMargins(i==0? 0: pointWidth, 0, 0, 0);
            View iv = new View(this);
            iv.setLayoutParams(params);
            iv.setBackgroundResource(i==0? R.drawable.shape_bc_point : R.drawable.shape_f2_point);
            point_container.addView(iv);
        }

        viewpager_splash.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The dot at the selected index gets the bc drawable and all others get f2, matching the
        // initial state where index 0 is highlighted.
        for (int i = 0; i < point_container.getChildCount(); i++) {
            point_container.getChildAt(i).setBackgroundResource(i==position? R.drawable.shape_bc_point : R.drawable.shape_f2_point);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: on the last page it opens the main screen, and elsewhere it
        // does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (viewpager_splash.getCurrentItem() == adapter.getCount() - 1) {
                startMain();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onInClick() {
        startMain();
    }

    private void startMain() {

        // Stores false under first_splash before moving on.
        PrefUtil.applyBoolean(FdConfig.Key.first_splash, false);
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        // Finishing removes the guide, so back from MainActivity does not return here.
        finish();
    }
}
