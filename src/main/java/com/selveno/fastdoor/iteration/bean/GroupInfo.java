/*
 * Models the group-lookup reply: data names the city and district of a position, gives its
 * coordinates as doubles, and gives the int group_id of the serving group.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

/**
 * Reply of getGroupInfo: the group serving a position.
 */
public class GroupInfo extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String city;
        private String district;
        private double lat;
        private double lng;
        /**
         * group_id reads 0 when it was never set, and so do lat and lng.
         */
        private int group_id;

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public int getGroup_id() {
            return group_id;
        }
    }
}
