/*
 * Gson model whose top-level data object holds kind, status and a typed payload under its own data
 * key.
 */
package com.selveno.fastdoor.base;

import com.google.gson.annotations.SerializedName;

public class DataComResponse<T> extends BaseResponse {
    @SerializedName("data")
    public Data<T> response;

    public static class Data<T> {
        @SerializedName("kind")
        public String kind;
        @SerializedName("status")
        public String status;
        @SerializedName("data")
        public T data;
    }

}
