/*
 * Models the withdrawal-history reply in three levels: data, then a list of month groups, then
 * each group's label val and its list of HistoryEntity rows. Every value in a row, including the
 * amount, is kept as a string.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

import java.util.List;

/**
 * Reply of getWDHistory: the withdrawals grouped by month.
 */
public class GetWDHistoryBean extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * The outer data is itself a wrapper, and the month groups sit one level down, so callers
         * read getData().getData().
         */
        private List<DataDataEntity> data;

        public List<DataDataEntity> getData() {
            return data;
        }
    }

    public static class DataDataEntity {
        private String val;
        private List<HistoryEntity> history;

        public String getVal() {
            return val;
        }

        public List<HistoryEntity> getHistory() {
            return history;
        }
    }

    /**
     * One withdrawal; color is the "#rrggbb" colour of its status text.
     */
    public static class HistoryEntity {
        private String date;
        private String w_status;
        private String color;
        private String amount;

        public String getDate() {
            return date;
        }

        public String getW_status() {
            return w_status;
        }

        public String getColor() {
            return color;
        }

        public String getAmount() {
            return amount;
        }
    }
}
