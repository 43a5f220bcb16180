/*
 * Stand-in for the Baidu map SDK (not served): hands a navigation to the Baidu map app through its
 * baidumap:// link, and fails when no installed app takes that link.
 */
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapNavigation {

    public static void openBaiduMapNavi(NaviParaOption option, Context context) {
        open(option, context, "driving");
    }

    public static void openBaiduMapWalkNavi(NaviParaOption option, Context context) {
        open(option, context, "walking");
    }

    public static void openBaiduMapBikeNavi(NaviParaOption option, Context context) {
        open(option, context, "riding");
    }

    /** Nothing is held between navigations, so there is nothing to release. */
    public static void finish(Context context) {
    }

    private static void open(NaviParaOption option, Context context, String mode) {
        Uri uri = Uri.parse("baidumap://map/direction?origin=" + point(option.startPoint, option.startName)
                + "&destination=" + point(option.endPoint, option.endName) + "&mode=" + mode);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            throw new IllegalStateException("the Baidu map app is not installed");
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static String point(LatLng point, String name) {
        return Uri.encode("latlng:" + point.latitude + "," + point.longitude + "|name:" + (name == null ? "" : name));
    }
}
