/*
 * Reports a caught error to a fixed logging endpoint by building a query string and handing it to
 * NetApi.sendLog. It carries a millisecond timestamp, a network label where any non-Wi-Fi
 * connection counts as "4G", the encoded user agent, the stored user id and the error text, plus
 * api and other only when they are non-empty.
 */
package com.selveno.fastdoor.util;

import android.net.Uri;
import android.text.TextUtils;

import com.selveno.common.utils.DeviceUtils;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.AppConfig;
import com.selveno.fastdoor.iteration.net.JsonRequestListener;
import com.selveno.fastdoor.iteration.net.JsonResponse;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.net.volleyhttp.HttpError;
import com.selveno.fastdoor.iteration.util.PrefUtil;

/**
 * 异常日志上传
 */
public class LogSender {
    //异常日志上传
    public static void sendLog(String api, String catchInfo, String others) {
        String logMsg = "http://api.example/app/exp?ts=" + System.currentTimeMillis();
        //网络状态
        logMsg += "&nt=" + (AppConfig.isNetConnected() ? (AppConfig.isWIFIConnected() ? "wifi" : "4G") : "noConn");
        //设备标识
        String deviceId = DeviceUtils.getUserAgent();
        // Free text goes through Uri.encode so spaces, & and = cannot break the query; the int
        // user id needs no encoding.
        logMsg += "&uuid=" + Uri.encode(deviceId);
        //用户id号
        int userId = PrefUtil.getInt("user_id");
        logMsg += "&userid=" + userId;
        //异常详情
        logMsg += "&desc=" + Uri.encode(catchInfo);
        //cookie: NetApi.sendLog sends it in the Cookie header, not in the URL
        //api方法
        if (!TextUtils.isEmpty(api))
            logMsg += "&api=" + Uri.encode(api);
        //其他
        if (!TextUtils.isEmpty(others))
            logMsg += "&other=" + Uri.encode(others);
        // The start, success and error callbacks are empty, so the caller gets no feedback.
        NetApi.sendLog(logMsg, new JsonRequestListener<Object>() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(JsonResponse<Object> result) {
            }

            @Override
            public void onError(HttpError httpError) {
            }

            @Override
            public Object parseResponse(String responseJson) throws Throwable {
                // The reply is pretty-printed for the debug log; JsonUtil.format throws
                // JsonParseException if it is not JSON, and null is returned as the parsed value.
                Logger.d("上传异常日志 - 服务器返回：%s", JsonUtil.format(responseJson));
                return null;
            }
        });
    }
}
