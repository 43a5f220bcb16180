/*
 * Keeps one process-wide Baidu LocationClient, set up for GPS, bd09ll coordinates and address
 * lookup, and passes each location fix on to a list of registered listeners. Every fix arrives at
 * MainLocationListener. It moves to the UI thread, saves non-empty city, address and district to
 * preferences, records the fix as the latest location and calls notifyLocationUpdate. That call
 * invokes each listener and drops OneTimeLocationListener instances after their single call.
 * runAfterGetNewLocation adds a one-shot listener and requests a fix. It also arms a one-second
 * fallback that replays the stored latest location if no fix comes first.
 */
package com.selveno.fastdoor.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.App;
import com.selveno.fastdoor.AppConfig;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.SimpleResultBean;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.OnlineConfigHelper;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.lrz.coroutine.Dispatcher;
import com.lrz.coroutine.handler.CoroutineLRZContext;
import com.lrz.coroutine.handler.Job;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 封装百度定位相关功能
 */
public class LocationManager {

    /**
     * Created lazily by initialize. Once set it is never replaced, so later initialize calls
     * return at once.
     */
    private static LocationManager instance;

    private LocationClient mClient;
    /**
     * Null until the first addLocationListener. A listener is held at most once, and one-time
     * listeners leave after being called.
     */
    private List<BDLocationListener> mListeners;
    /**
     * Null until the first fix reaches MainLocationListener. The timeout and the requestLocation
     * fallback deliver this value, so they may deliver null.
     */
    private BDLocation mLatestLocation;//存放最近一次定位到的位置

    public static final int DURATION_DEFAULT = 60 * 1000;//60秒
    /**
     * A single shared option object. Each change to it reaches the client only through
     * resetOption.
     */
    private LocationClientOption mClientOption;

    /**
     * The pending one-second fallback from runAfterGetNewLocation. Any notifyLocationUpdate call
     * cancels it.
     */
    Job locationJob;

    private LocationManager() {
    }

    /**
     * Synchronized so concurrent first calls build one instance. If building the client throws,
     * the exception is only printed and the instance keeps a null client, which the instance
     * methods check before use.
     */
    public synchronized static void initialize(Context applicationContext) {
        if (instance != null) {
            return;
        }
        instance = new LocationManager();

        try {
            instance.mClient = new LocationClient(applicationContext);
            //注册位置监听
            instance.mClient.registerLocationListener(new MainLocationListener(instance));
            instance.mClientOption = new LocationClientOption();
            //打开gps
            instance.mClientOption.setOpenGps(true);
            //设置坐标类型，返回的定位结果是百度经纬度
            instance.mClientOption.setCoorType("bd09ll");
            // 返回的定位结果包含地址信息
            instance.mClientOption.setIsNeedAddress(true);
            // Picks the location mode and then sets the whole option on the client, so the GPS,
            // coordinate and address settings above take effect here.
            instance.resetLocationMode();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Initializes lazily with the application context, so callers need not call initialize first.
     */
    public static LocationManager getInstance() {
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    initialize(App.getInstance());
                }
            }
        }
        return instance;
    }


    /**
     * Pushes the option only when the span really changes. Calling twice with DURATION_DEFAULT
     * (60000) applies it once.
     */
    public void setLocationScanSpan(int ms) {
        if (mClientOption.getScanSpan() != ms) {
            mClientOption.setScanSpan(ms);
            resetOption();
        }
    }

    /**
     * 立即获取最新定位位置，并在获得后，回调一次对应listener 然后移除
     * 设置了超时的时间1000毫秒，超时仍未获得定位数据则用最近一次的位置回调
     */
    public void runAfterGetNewLocation(OneTimeLocationListener listener) {
        // The fallback is armed before the request. If no fix arrives within 1000 ms, listeners
        // still get mLatestLocation, which is null before the first fix. A real fix cancels this
        // job inside notifyLocationUpdate.
        locationJob = CoroutineLRZContext.ExecuteDelay(Dispatcher.MAIN, () -> notifyLocationUpdate(mLatestLocation), 1000L);
        addLocationListener(listener);
        requestLocationNow();
    }


    /**
     * 添加定位回调
     */
    public void addLocationListener(BDLocationListener listener) {
        // Duplicate registrations are ignored, so a listener is called once per notification.
        if (mListeners == null) {
            mListeners = new ArrayList<>();
            mListeners.add(listener);
        } else {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void removeLocationListener(BDLocationListener listener) {
        if (mListeners != null) {
            mListeners.remove(listener);
        }
    }

    public void removeAllLocationListener() {
        if (mListeners != null) {
            mListeners.clear();
        }
    }

    public void resetLocationMode() {
        if (mClient == null) {
            initialize(App.getInstance());
        }
        if (mClient == null) {
            return;
        }
        boolean wifiForHightAccuracy = OnlineConfigHelper.isGpsModeOpenWhenWifi(); //用配置来实现
        LocationClientOption.LocationMode mode;
        // Off Wi-Fi always gives Hight_Accuracy. On Wi-Fi with the online switch on it is also
        // Hight_Accuracy, and on Wi-Fi with the switch off it is Battery_Saving.
        if (!AppConfig.isWIFIConnected() || wifiForHightAccuracy) {
            mode = LocationClientOption.LocationMode.Hight_Accuracy;
        } else {
            mode = LocationClientOption.LocationMode.Battery_Saving;
        }
        mClientOption.setLocationMode(mode);

        // A changed mode has no effect until the option is set on the client again.
        resetOption();
    }

    private void resetOption() {
        if (mClient == null) {
            initialize(App.getInstance());
        }
        if (mClient == null) {
            return;
        }
        mClient.setLocOption(mClientOption);
    }


    public void startLocIfStopped() {
        if (mClient == null) {
            initialize(App.getInstance());
        }
        if (mClient == null) {
            return;
        }
        Logger.d("startLocIfStopped-------------------------startLocIfStopped---------------------");
        if (mClient == null) {
            return;
        }
        // Starts the client only if it is not already running, so repeated calls are harmless.
        if (!mClient.isStarted()) {
            mClient.start();
            Logger.d("开启定位成功");
        }
    }


    public void stopLocIfStarted() {
        if (mClient == null) {
            initialize(App.getInstance());
        }
        if (mClient == null) {
            return;
        }
        Logger.d("stopLocIfStarted-------------------------stopLocIfStarted---------------------");
        if (mClient.isStarted()) {
            Logger.d("停止定位成功");
            mClient.stop();
        }
    }


    public void requestLocationNow() {
        if (mClient == null) {
            initialize(App.getInstance());
        }
        if (mClient == null) {
            return;
        }
        startLocIfStopped();
        int state = mClient.requestLocation();
        // When requestLocation returns 6, listeners get the stored latest location at once instead
        // of waiting for a new fix. This also cancels a pending fallback.
        if (state == 6) {
            //返回6时用最近一次定位到的位置通知
            notifyLocationUpdate(mLatestLocation);
        }
        Logger.d("requestLocationNow-------------------------requestLocationNow--------------------- state = " + state);
    }


    /**
     * A running client is stopped and started again, and a stopped one is just started, so the
     * client ends up running either way.
     */
    public void restart() {
        if (mClient == null) {
            initialize(App.getInstance());
        }
        if (mClient == null) {
            return;
        }
        if (mClient.isStarted()) {
            mClient.stop();
            mClient.start();
        } else {
            mClient.start();
        }
    }

    public BDLocation getLatestLocation() {
        return mLatestLocation;
    }

    /**
     * Synchronized so the main-dispatcher timeout and UI-thread fixes do not walk the list at
     * once. It cancels the fallback first, then calls each non-null listener with location, which
     * may be null. One-time listeners are removed through the iterator so the loop can go on.
     */
    private synchronized void notifyLocationUpdate(BDLocation location) {
        if (locationJob != null) {
            locationJob.cancel();
        }
        if (mListeners == null) {
            return;
        }
        List<BDLocationListener> tem = mListeners;
        for (Iterator<BDLocationListener> it = tem.iterator(); it.hasNext(); ) {
            BDLocationListener listener = it.next();
            if (listener != null) {
                listener.onReceiveLocation(location);

                if (listener instanceof OneTimeLocationListener) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Sends city and district to the server only for a logged-in user. It returns early when the
     * hide_login flag is set or user_id is 0 or below.
     */
    private void updateGeoInfo(String locationCity, String locationDistrict) {
        if (PrefUtil.getBoolean("hide_login")) {
            return;
        }
        if (PrefUtil.getInt("user_id") <= 0) {
            return;
        }

        // One handler is built on first use and reused afterwards. Failure tips are suppressed and
        // success is only logged.
        if (mGeoUpdateHandler == null) {
            mGeoUpdateHandler = new BaseFDHandler<SimpleResultBean>(App.getInstance()) {
                @Override
                protected boolean ignoreFailTip() {
                    return true;
                }

                @Override
                protected String setHttpTaskName() {
                    return "更新经纬度";
                }

                @Override
                protected void onSuccess(SimpleResultBean response, String rawJsonResponse) {
                    Logger.i("更新经纬度 成功");
                }
            };
        }
        NetApi.geoUpdate(locationCity, locationDistrict, mGeoUpdateHandler);
    }

    private BaseFDHandler<SimpleResultBean> mGeoUpdateHandler;

    /**
     * Turns each raw SDK fix into saved preferences, the latest location and a notification for
     * the manager passed at registration.
     */
    private static class MainLocationListener implements BDLocationListener {
        private LocationManager manager;

        MainLocationListener(LocationManager manager) {
            this.manager = manager;
        }

        @Override
        public void onReceiveLocation(final BDLocation location) {
            if (AppConfig.isDebug() && location != null) {
                Logger.d("百度定位时间是" + location.getTime());
                Logger.d("百度定位经度" + location.getLatitude() + "百度定位纬度" + location.getLongitude());
                Logger.d("定位" + location.getLocType());
            }
            // Runs on the UI thread, so the preference writes, the mLatestLocation update and the
            // listener calls all happen there. A null fix is dropped without any notification.
            FdUtils.runOnUIThread(() -> {
                if (manager == null) {
                    return;
                }
                if (location == null) {
                    return;
                }
                // 保存定位到的城市、地址和区县
                SharedPreferences.Editor editor = PrefUtil.editor();
                String city = location.getCity();
                String address = location.getAddrStr();
                String district = location.getDistrict();
                // Empty values are skipped, so a fix without address data keeps the previously
                // saved city, address or district.
                if (!TextUtils.isEmpty(city)) {
                    editor.putString("location_city", city);
                }
                if (!TextUtils.isEmpty(address)) {
                    editor.putString("location_address", address);
                }
                if (!TextUtils.isEmpty(district)) {
                    editor.putString("location_district", district);
                }
                editor.apply();
                // Stored before notifying, so listeners and later getLatestLocation calls see this
                // fix.
                manager.mLatestLocation = location;
                //有新的位置 通知
                manager.notifyLocationUpdate(location);
            });
        }
    }
}
