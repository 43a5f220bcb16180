package com.selveno.fastdoor.base;

/**
 * A reply whose "data" is one payload of type T.
 */
public class DataResponse<T> extends BaseResponse {
    public T data;

    public T getData() {
        return data;
    }
}
