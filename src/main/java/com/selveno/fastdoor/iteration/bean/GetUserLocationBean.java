/*
 * Holds the courier-location reply: a BaseResponse whose data carries one latitude and longitude
 * pair as doubles, read through plain getters.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

/**
 * Reply of getCourierLocation: the courier's position.
 */
public class GetUserLocationBean extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    /**
     * Both coordinates are primitives, so a value never set stays 0.0 rather than null.
     */
    public static class DataEntity {
        private double latitude;
        private double longitude;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
