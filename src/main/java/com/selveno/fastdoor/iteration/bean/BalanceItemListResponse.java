/*
 * Holds one period's balance items as a reported size and a list of records reached through
 * getData().
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

import java.util.List;

/**
 * Reply of getAmountItem: the items of one period.
 */
public class BalanceItemListResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Whatever count the reply reports; it is not compared with the length of records.
         */
        private int size;
        private List<RecordsBean> records;

        public int getSize() {
            return size;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public static class RecordsBean {
            /**
             * The record fields are public and have no getters, so callers read them directly.
             */
            public int amount;
            public String dt;
            public String info;
            public String oid;
        }
    }
}
