package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

/**
 * Reply of addErrandsOrderX for an hourly order: the ids of the new order.
 */
public class AddHourlyOrderBean extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String order_id;
        private int ship_id;

        public String getOrder_id() {
            return order_id;
        }

        public int getShip_id() {
            return ship_id;
        }
    }
}
