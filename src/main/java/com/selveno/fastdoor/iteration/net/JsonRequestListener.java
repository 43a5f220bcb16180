/*
 * Extends HttpRequestListener's JsonResponse callbacks with parsing a raw body into T and a start
 * notification.
 */
package com.selveno.fastdoor.iteration.net;

import com.selveno.fastdoor.iteration.net.volleyhttp.HttpRequestListener;

public interface JsonRequestListener<T> extends HttpRequestListener<JsonResponse<T>> {
    T parseResponse(String response) throws Throwable;

    void onRequestStart();
}
