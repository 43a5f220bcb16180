/*
 * Holds the list of bank names as plain strings, reached as getData().getData().
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

import java.util.List;

/**
 * Reply of getBankList: the bank names.
 */
public class GetBankListBean extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * Null, not empty, when the reply has no list.
         */
        private List<String> data;

        public List<String> getData() {
            return data;
        }
    }
}
