/*
 * Controls the advert page flow. When a stored image file exists, it shows the image and runs a
 * five-second countdown on the main handler; otherwise it goes straight to the main page. Skip
 * taps, the end of the countdown and a return from the web page all lead to startMain, and
 * isMainStarted makes it act only once. Tapping the image opens the stored click-through url when
 * one exists, and pauses the countdown until the web page returns.
 */
package com.selveno.fastdoor.iteration.fragment.advert;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.iteration.helper.FdCommon;
import com.selveno.fastdoor.iteration.util.PrefUtil;

import java.io.File;

/**
 * 广告页面的 {@link AdvertContract.Presenter}
 */

public class AdvertPresenter implements AdvertContract.Presenter, Runnable {

    //启动web页面，等待web页面返回时候的code
    private static final int REQUEST_CODE_ADVERT = 290;

    private AdvertContract.IView mView;

    //主页是否开启了， 如果开启了，那么调用任何方法都无意义
    private boolean isMainStarted;

    //广告页面展示时间
    private int countDownTime = 5;

    /**
     * The shared main-thread handler; AdvertFragment.onDestroy removes this presenter's pending
     * ticks from it.
     */
    private Handler handler = FdCommon.getMainHandler();


    public AdvertPresenter(AdvertContract.IView iView) {
        mView = iView;
        iView.setPresenter(this);
    }

    @Override
    public void start(Context context) {
        String advertPath = PrefUtil.getString("advert");
        // A stored path whose file no longer exists is treated the same as no advert.
        if (!TextUtils.isEmpty(advertPath) && new File(advertPath).exists()) {
            String clickTo = PrefUtil.getString("advert_click_to_url");
            Logger.d("display advert : %s ,click to url = %s", advertPath, clickTo);
            mView.displayAdvert("file://" + advertPath);
            // Posting instead of delaying makes the first tick run right away.
            handler.post(this);
        } else {
            //没有广告，直接跳转到主页面
            startMain();
        }
    }

    @Override
    public void run() {
        // Each tick shows the count and then decrements it. The text shows 5, 4, 3, 2, 1 one
        // second apart; one second after 1, the count is 0 and the main page starts.
        if (countDownTime > 0) {
            //广告页面可以显示了，那么定时的去切换时间
            mView.setSkipBtnText(String.format("跳过(%d)", countDownTime));
            countDownTime--;
            handler.postDelayed(this, 1000);
        } else if (!isMainStarted) {
            //广告时间已经倒计时结束，并且主页并未启动，那么启动主页
            startMain();
        }
    }

    /**
     * 启动主页，并且结束广告页面
     */
    private void startMain() {
        if (!isMainStarted) {
            isMainStarted = true;
            // Drops any pending tick so the countdown cannot act after leaving.
            handler.removeCallbacks(this);
            mView.skipToMainActivity();
        }
    }

    @Override
    public void dispatchClick(AdvertButton buttonType) {
        switch (buttonType) {
            case ADVERT_IMAGE:
                startWebIfNeed();
                break;
            case SKIP:
                startMain();
                break;
            default:
                break;
        }
    }

    /**
     * 如果有点击跳转地址，那么就启动web页面，将时间停止，等待web返回后，在启动主页，并且结束广告页面
     */
    private void startWebIfNeed() {
        String clickTo = PrefUtil.getString("advert_click_to_url");
        // Without a url, tapping the image does nothing and the countdown keeps running.
        if (!TextUtils.isEmpty(clickTo)) {
            //停止定时更新
            handler.removeCallbacks(this);
            mView.startWebPageForResult(clickTo, REQUEST_CODE_ADVERT);
        }
    }

    @Override
    public void result(int requestCode, int resultCode) {
        // Any result code with this request code leads to the main page.
        if (REQUEST_CODE_ADVERT == requestCode) {
            //那么页面从web页面返回，直接跳转到主页
            startMain();
        }
    }

}
