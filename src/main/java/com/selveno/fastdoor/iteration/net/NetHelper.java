/*
 * Creates HttpRequest.Builder instances and keeps the session cookie and the API host in
 * preferences. Relative paths are joined to the stored host and then go through builder. builder
 * adds the stored cookie and a user agent as headers, plus device and version parameters.
 * builderFull and builderCustomFullGET start from the bare URL without any of these.
 */
package com.selveno.fastdoor.iteration.net;

import com.selveno.common.utils.DeviceUtils;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.App;
import com.selveno.fastdoor.iteration.net.volleyhttp.HttpMethod;
import com.selveno.fastdoor.iteration.net.volleyhttp.HttpRequest;
import com.selveno.fastdoor.iteration.util.PrefUtil;

public class NetHelper {
    public static final int FIRST_TIMEOUT_MILLIS = 20000;
    public static final String KEY_COOKIE = "Cookie";
    public static final String KEY_USER_AGENT = "User-Agent";

    /**
     * Removes the same key that setCookie writes and getCookie reads.
     */
    public static void cleanCookie() {
        PrefUtil.remove("cookieid");
    }


    public static void setCookie(String cookie) {
        Logger.d("set cookie");
        PrefUtil.applyString("cookieid", cookie);
    }

    public static String getCookie() {
        return PrefUtil.getString("cookieid");
    }

    public static void setHostUrl(String hostUrl) {
        Logger.d("set host url = " + hostUrl);
        PrefUtil.applyString("host", hostUrl);
    }

    public static String getHostUrl() {
        // Falls back to a built-in default host when none has been stored.
        return PrefUtil.getString("host", "https://api.example");
    }

    public static String getFullUrl(String partUrl) {
        return getHostUrl() + partUrl;
    }

    public static HttpRequest.Builder builderPOST(String partUrl) {
        return builderMethod(partUrl, HttpMethod.POST);
    }

    public static HttpRequest.Builder builderGET(String partUrl) {
        return builderMethod(partUrl, HttpMethod.GET);
    }

    public static HttpRequest.Builder builderDelete(String partUrl) {
        return builderMethod(partUrl, HttpMethod.DELETE);
    }

    public static HttpRequest.Builder builderMethod(String partUrl, HttpMethod method) {
        return builderPartUrl(partUrl).setMethod(method);
    }

    public static HttpRequest.Builder builderPartUrl(String partUrl) {
        // Every relative-path helper ends here and then in builder, so each one carries the
        // cookie, the user agent and the default parameters.
        return builder(getFullUrl(partUrl));
    }

    public static HttpRequest.Builder builderFullGET(String fullUrl) {
        return builderFullUrlMethod(fullUrl, HttpMethod.GET);
    }

    public static HttpRequest.Builder builderCustomFullGET(String fullUrl) {
        // Unlike builderFullGET, this adds no cookie, no user agent and no device or version
        // parameters.
        return builderFull(fullUrl).setMethod(HttpMethod.GET);
    }

    public static HttpRequest.Builder builderFullUrlMethod(String fullUrl, HttpMethod method) {
        return builder(fullUrl).setMethod(method);
    }


    public static HttpRequest.Builder builder(String fullUrl) {
        Logger.d("user_agent = " + DeviceUtils.getUserAgent());
        // The cookie and user agent are read when the builder is created, so a cookie set later
        // reaches only builders made afterwards.
        return new HttpRequest.Builder(fullUrl)
                .addHeader(KEY_COOKIE, NetHelper.getCookie())
                .addHeader(KEY_USER_AGENT, DeviceUtils.getUserAgent())
                .put("device", "android")
                .put("version", App.getAppVersionCode());
    }

    public static HttpRequest.Builder builderFull(String fullUrl) {
        return new HttpRequest.Builder(fullUrl);
    }

    public static String getHostName() {
        String hostUrl = getHostUrl();
        return hostUrl.substring(hostUrl.indexOf("://") + 3);
    }

    private static String user_agent;
}
