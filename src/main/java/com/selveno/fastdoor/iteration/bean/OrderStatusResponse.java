/*
 * Maps an order-tracking reply: data.data is a Location with three lat/lng pairs, an int s, a
 * reminder_flag and a list of couriers, each courier a lat/lng pair. All fields are public and
 * every nested class is static.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

import java.util.List;

public class OrderStatusResponse extends BaseResponse {
    public  DataEntity  data;

    public static class DataEntity {
        public Location data;

        public static class Location {
            public double lat;
            public double lng;
            public double rlat;
            public double rlng;
            public double slat;
            public double slng;
            public int s;

            public List<CouriersBean> couriers;
            public int reminder_flag;

            public static class CouriersBean{
                public double lat;
                public double lng;
            }
        }
    }
}
