/*
 * Models one page of wallet records, nested as data, then a DataBean with page_num and the records
 * list. Per the class comment, page_num is the page to request next, so it is the value to send
 * for the following page while the records are added to the list. Each record keeps its order
 * number, title, amount and creation time as strings.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

import java.util.List;

/**
 * Reply of getWalletHistoryNew: one page of wallet records; page_num is the next page.
 */
public class IncomeHistoryResponse extends BaseResponse {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            /**
             * page_num is an int, so it reads 0 when it was never set.
             */
            private int page_num;
            private List<RecordsBean> records;

            public int getPage_num() {
                return page_num;
            }

            public List<RecordsBean> getRecords() {
                return records;
            }

            public static class RecordsBean {
                private String order_no;
                private String title;
                private String amount;
                private String create_time;

                public String getOrder_no() {
                    return order_no;
                }

                public String getTitle() {
                    return title;
                }

                public String getAmount() {
                    return amount;
                }

                public String getCreate_time() {
                    return create_time;
                }
            }
        }
    }
}
