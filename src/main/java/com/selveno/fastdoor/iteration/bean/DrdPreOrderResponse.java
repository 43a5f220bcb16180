/*
 * Holds the quoted price of a locker delivery, reached as getData().getData(), with the total, the
 * coupon applied and two time strings.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

/**
 * Reply of drdPrepareOrder: the price of a locker delivery.
 */
public class DrdPreOrderResponse extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private PreOrderInfo data;

        public PreOrderInfo getData() {
            return data;
        }

        public static class PreOrderInfo {
            /**
             * The total and coupon amount are floats, so a price such as 12.35 may not be held
             * exactly.
             */
            private float total_fee;
            /**
             * Reads 0 when the reply carries no coupon id.
             */
            private int coupon_id;
            private float coupon_amount;
            /**
             * Both time values stay as raw strings.
             */
            private String receive_time;
            private String timelines;

            public float getTotal_fee() {
                return total_fee;
            }

            public int getCoupon_id() {
                return coupon_id;
            }

            public float getCoupon_amount() {
                return coupon_amount;
            }

            public String getReceive_time() {
                return receive_time;
            }

            public String getTimelines() {
                return timelines;
            }
        }
    }
}
