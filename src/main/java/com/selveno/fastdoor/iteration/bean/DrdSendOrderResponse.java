/*
 * Holds the id of a newly sent locker delivery, reached as getData().getData().getShip_id().
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

/**
 * Reply of drdSendOrder: the id of the new locker delivery.
 */
public class DrdSendOrderResponse extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private SendOrder data;

        public SendOrder getData() {
            return data;
        }

        public static class SendOrder {
            /**
             * Kept as a string, matching the locker detail reply.
             */
            private String ship_id;

            public String getShip_id() {
                return ship_id;
            }
        }
    }
}
