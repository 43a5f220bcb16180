/*
 * Holds the reply to creating an errand order; the new order's two ids are read through getData().
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

/**
 * Reply of getErrandsOrderxV13: the ids of the new order.
 */
public class AddErrandsOrderResponse extends BaseResponse {
    private ErrandsOrderData data;

    public ErrandsOrderData getData() {
        return data;
    }

    public static class ErrandsOrderData {
        private String order_id;
        /**
         * Unlike order_id this is an int, so it reads 0 when the reply leaves it out.
         */
        private int ship_id;

        public String getOrder_id() {
            return order_id;
        }

        public int getShip_id() {
            return ship_id;
        }
    }
}
