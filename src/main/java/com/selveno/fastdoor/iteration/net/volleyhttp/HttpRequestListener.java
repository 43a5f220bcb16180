/*
 * onSuccess receives the parsed bean of type T, and onError receives an HttpError.
 */
package com.selveno.fastdoor.iteration.net.volleyhttp;

/**
 * Http请求结果回调
 *
 */
public interface HttpRequestListener<T> {

    void onSuccess(T bean);

    void onError(HttpError error);

}
