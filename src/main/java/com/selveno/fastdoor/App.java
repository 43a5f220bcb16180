package com.selveno.fastdoor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.selveno.common.BaseApp;
import com.selveno.common.utils.AndroidUtil;
import com.selveno.common.utils.DeviceUtils;
import com.selveno.fastdoor.confige.DBConfig;
import com.selveno.fastdoor.confige.FdConfig;
import com.selveno.fastdoor.iteration.helper.FdCommon;
import com.selveno.fastdoor.iteration.huanxin.FdHxSdkHelper;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.push.GTPushService;
import com.selveno.push.manager.GTPushManager;
import com.sobot.chat.ZCSobotApi;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalsara.lbase.orm.OrmDatabase;

/**
 * The application. The SDKs start only once the user has agreed to the privacy policy: right after
 * the agreement (initAfterPrivacyGranted) and on every later launch (onCreate). It keeps
 * FdCommon's current activity and FdConfig.isFromFore up to date.
 */
public class App extends Application {
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String SOBOT_APP_KEY = "YOUR_SOBOT_APP_KEY";

    private static App instance;
    private OrmDatabase db;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        BaseApp.init(this, AppConfig.isDebug());
        PrefUtil.init(this);
        // The push service runs in a process of its own; the SDKs start in the main process only.
        String process = AndroidUtil.getProcessName(this);
        if (process != null && !process.equals(getPackageName())) {
            return;
        }
        registerActivityLifecycleCallbacks(new ActivityTracker());
        if (PrefUtil.getBoolean("pricacy_policy")) {
            initAfterPrivacyGranted();
        }
    }

    public static App getInstance() {
        return instance;
    }

    public static PackageInfo getPackageInfo() {
        try {
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getAppVersionCode() {
        return getPackageInfo().versionCode;
    }

    /**
     * The local database (address history).
     */
    public static synchronized OrmDatabase db() {
        if (instance.db == null) {
            instance.db = new OrmDatabase(instance, DBConfig.DB_NAME, DBConfig.DB_VERSION, DBConfig.DB_DEBUG);
        }
        return instance.db;
    }

    /**
     * Starts what may run only after the privacy agreement.
     */
    public static void initAfterPrivacyGranted() {
        App app = instance;
        DeviceUtils.setSensitiveEnable(true);
        SDKInitializer.setAgreePrivacy(app, true);
        SDKInitializer.initialize(app);
        LocationClient.setAgreePrivacy(true);
        FdHxSdkHelper.getInstance().onInit(app);
        GTPushManager.getInstance().initialize(app);
        GTPushManager.getInstance().setDebugLogger(app, AppConfig.isDebug());
        GTPushManager.getInstance().registerListener(new GTPushService());
        IWXAPI wxApi = WXAPIFactory.createWXAPI(app, WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
        FdCommon.setWxApi(wxApi);
        ZCSobotApi.initSobotSDK(app, SOBOT_APP_KEY, NetApi.getUserId() + "");
        if (PrefUtil.getInt("user_id") > 0) {
            FdUtils.tryBindAlias();
        }
    }

    /**
     * The resumed activity is the current one. The app comes back to the foreground when its first
     * activity starts again; after leaving for an outside payment (isFromStop) that is isFromFore.
     */
    private static class ActivityTracker implements ActivityLifecycleCallbacks {
        private int started;

        @Override
        public void onActivityStarted(Activity activity) {
            if (started == 0 && FdConfig.isFromStop) {
                FdConfig.isFromFore = true;
            }
            started++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            FdCommon.setCurrentActivity(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            started--;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (FdCommon.getCurrentActivity() == activity) {
                FdCommon.setCurrentActivity(null);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
