package com.selveno.fastdoor.iteration.activity;

import com.selveno.fastdoor.StubBackend;

import java.util.Arrays;

/** Orders of the logged-in user placed and moved on the backend replacement, as the forms and the courier's app do. */
public final class TestOrders {
    private TestOrders() {
    }

    /** Places an unpaid errand order; returns its order_id. */
    public static String place(String info, String... more) throws Exception {
        String[] fields = {"order_type", "1011", "supplier_area", "王府井大街", "supplier_address", "88号",
            "supplier_phone", "13800000001", "supplier_lat", "39.9139", "supplier_lng", "116.4105",
            "receiver_area", "朝阳门外大街", "receiver_address", "1号", "receiver_phone", "13800000002",
            "receiver_lat", "39.938", "receiver_lng", "116.455", "order_info", info};
        String[] all = Arrays.copyOf(fields, fields.length + more.length);
        System.arraycopy(more, 0, all, fields.length, more.length);
        return StubBackend.command("/flow/v1_3/order/addErrandsOrderX", all).replaceAll(".*\"order_id\":\"(\\d+)\".*", "$1");
    }

    /** Pays it from the wallet and lets courier 9001 take it through the steps: accept, pickup, deliver. */
    public static void move(String orderId, String... steps) throws Exception {
        StubBackend.command("/trade/v1_1/trade/cashier", "oid", orderId, "pay_c", "wallet");
        String shipId = String.valueOf(Integer.parseInt(orderId.substring(8)));
        for (String step : steps) {
            StubBackend.command("/stub/courier/" + step, "ship_id", shipId, "courier_id", "9001");
        }
    }
}
