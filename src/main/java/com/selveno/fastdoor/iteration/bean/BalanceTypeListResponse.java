/*
 * Holds a paged list of balance records, three levels deep: getData().getData().getRecords(). Each
 * record carries the fields needed to draw one row, and a marker row uses page to say which page
 * to load next.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

import java.util.List;

/**
 * Reply of getBalanceList: the balance records of a period, paged.
 */
public class BalanceTypeListResponse extends BaseResponse {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private int size;
        /**
         * This inner data, not the outer one, holds the records and the period totals.
         */
        private DataBean data;

        public int getSize() {
            return size;
        }

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            /**
             * Public totals read directly; both are ints, so amounts arrive as whole numbers.
             */
            public int quantity;
            public int amount;
            private List<RecordsBean> records;

            public List<RecordsBean> getRecords() {
                return records;
            }

            public static class RecordsBean {
                public int amount;
                public String dt;
                public String name;
                public String oid;
                public String flag;
                /**
                 * Two plain ints read directly by callers; this class gives them no meaning or
                 * range.
                 */
                public int type;
                public int style;
                /** On a load-more marker row: the next page of its date's details. */
                public int page;
            }
        }
    }
}
