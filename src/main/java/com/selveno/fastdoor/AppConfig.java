package com.selveno.fastdoor;

import android.content.pm.ApplicationInfo;
import android.os.Environment;

import com.selveno.common.BaseApp;
import com.selveno.common.utils.AndroidUtil;

import java.io.File;

/**
 * Build and device facts the app asks for.
 */
public class AppConfig {

    private AppConfig() {
    }

    /**
     * The build's debuggable flag.
     */
    public static boolean isDebug() {
        return (App.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isNetConnected() {
        return AndroidUtil.isNetworkConnected(BaseApp.get());
    }

    public static boolean isWIFIConnected() {
        return AndroidUtil.isNetworkConnectedByWifi(BaseApp.get());
    }

    /**
     * A folder under the app's files folder, made if missing.
     */
    public static String getFilesDirPath(String child) {
        return AndroidUtil.getFilesDirPath(child);
    }

    /**
     * The app's own Downloads folder (no storage permission needed), made if missing.
     */
    public static String getDownloadDirPath() {
        File dir = App.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            return getFilesDirPath(Environment.DIRECTORY_DOWNLOADS);
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
