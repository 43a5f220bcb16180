/*
 * Models the wallet-record reply, nested twice: data is a DataBeanX whose own data is the DataBean
 * with the record's amount, creation time, order number and ship_id, all as strings.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

/**
 * Reply of getWalletHistoryDetail: one wallet record.
 */
public class IncomeHistoryDetailResponse extends BaseResponse {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        /**
         * Callers reach the record through getData().getData(). Either level is null when the
         * reply leaves it out.
         */
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private String amount;
            private String create_time;
            private String order_no;
            private String ship_id;

            public String getAmount() {
                return amount;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getOrder_no() {
                return order_no;
            }

            public String getShip_id() {
                return ship_id;
            }
        }
    }
}
