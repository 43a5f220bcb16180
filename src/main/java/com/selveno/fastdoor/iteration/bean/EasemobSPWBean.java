/*
 * Holds a chat password string, reached as getData().getData(); it is null when missing.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

/**
 * Reply of getEasemobSPW: the chat password in data.data.
 */
public class EasemobSPWBean extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String data;

        public String getData() {
            return data;
        }
    }
}
