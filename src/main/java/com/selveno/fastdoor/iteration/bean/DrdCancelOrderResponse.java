/*
 * Holds the outcome of cancelling a locker delivery as two strings reached through
 * getData().getData().
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

/**
 * Reply of drdCancelOrder.
 */
public class DrdCancelOrderResponse extends BaseResponse {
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
             * A string here, so callers compare text, not numbers.
             */
            private String status;
            private String info;

            public String getStatus() {
                return status;
            }

            public String getInfo() {
                return info;
            }
        }
    }
}
