/*
 * Models the profile reply: data is a UserStatus with three parts, c, m and b, each a holder of
 * public fields. c carries int status codes, a name, a qr string and a count; m carries a status
 * code and a category; b carries the WeChat id and name, the mobile number and the default
 * address. Per the class comment a part is null when the user lacks that role, so callers check
 * each part before reading it.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

/**
 * Reply of getUserProfile: the user's courier (c), merchant (m) and basic (b) state; a part is null
 * when the user has no such role.
 */
public class UserStatusBean extends BaseResponse {
    private UserStatus data;

    public UserStatus getData() {
        return data;
    }

    /**
     * These fields are public and are read directly rather than through getters.
     */
    public static class UserStatus {
        public UserCStatus c;
        public UserMStatus m;
        public UserBStatus b;
    }

    public static class UserCStatus {
        public int c_s;
        public int g_s;
        public int t_s;
        public String name;
        public String qr;
        public int c_count;
    }

    public static class UserMStatus {
        public int m_s;
        public String cate;
    }

    public static class UserBStatus {
        public String wx_openid;
        public String wx_name;
        public String mobile;
        public AddressBean addr_d;

        /**
         * The default address.
         */
        public static class AddressBean {
            private String mobile;
            private String area;
            private String title;
            /**
             * The coordinates here are floats, unlike the double coordinates in GroupInfo, so they
             * carry less precision.
             */
            private float latitude;
            private float longitude;
            private String address;
            private String city;
            private String district;
            /**
             * group_id and address_id read 0 when they were never set.
             */
            private int group_id;
            private int address_id;

            public String getMobile() {
                return mobile;
            }

            public String getArea() {
                return area;
            }

            public String getTitle() {
                return title;
            }

            public float getLatitude() {
                return latitude;
            }

            public float getLongitude() {
                return longitude;
            }

            public String getAddress() {
                return address;
            }

            public String getCity() {
                return city;
            }

            public String getDistrict() {
                return district;
            }

            public int getGroup_id() {
                return group_id;
            }

            public int getAddress_id() {
                return address_id;
            }
        }
    }
}
