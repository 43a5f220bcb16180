package com.selveno.fastdoor.util;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.selveno.common.BaseApp;

/**
 * Hands a route to the Baidu map app through its URI scheme.
 */
public class OpenLocalMapUtil {

    private static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";

    public static boolean isBaiduMapInstalled() {
        try {
            BaseApp.get().getPackageManager().getPackageInfo(BAIDU_MAP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A baidumap:// route from origin to destination (bd09ll coordinates).
     *
     * @param mode "driving", "walking", "riding" or "transit"; null or empty means driving
     */
    public static String getBaiduMapUri(String originLat, String originLng, String originName,
                                        String destLat, String destLng, String destName,
                                        String region, String src, String mode) {
        return "baidumap://map/direction?origin=latlng:" + originLat + "," + originLng + "|name:" + Uri.encode(originName)
                + "&destination=latlng:" + destLat + "," + destLng + "|name:" + Uri.encode(destName)
                + "&coord_type=bd09ll&mode=" + (TextUtils.isEmpty(mode) ? "driving" : mode)
                + "&region=" + Uri.encode(region) + "&src=" + Uri.encode(src);
    }
}
