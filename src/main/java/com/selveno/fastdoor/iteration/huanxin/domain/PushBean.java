package com.selveno.fastdoor.iteration.huanxin.domain;

/**
 * The "detail" of a chat push command (Gson): the order an activity result (ACT_001) or a
 * delivery (ODR_002) is about.
 */
public class PushBean {

    public OrderInfo info_ACT_001;
    public OrderInfo info_ODR_002;

    public static class OrderInfo {
        public String order_id;
        public int ship_id;
    }
}
