/*
 * Response carrying one DataEntity payload on top of BaseResponse; the nested DataEntity holds a
 * user's location, contact details, two payment channel lists and several flags and multipliers.
 * All state sits in plain fields written and read through getters and setters that do no checking,
 * so any value, null included, is stored exactly as given. Field names use underscores like the
 * keys in the sample shown in the Javadoc. Both classes override toString to print their contents,
 * and the outer class delegates to DataEntity's text for its data field.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

import java.util.List;

public class AuxiliaryInfoBean extends BaseResponse {

    /**
     * data : {"status":"eeeccvvvvvvvvvvv","category":"eeeeeeeeeeeeeee","kind":"eeeeeeeeee","user_id":3333333333333,"area":"eeeeeeeeeee","city":"234","mobile":"eeeeeeeeeeeeee","longitude":34525235,"address":"dddddddddddd","latitude":234324234,"pay_channel":[],"pay_channel_info":[]}
     */

    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    @Override
    public String toString() {
        // String concatenation calls DataEntity.toString, so the payload's field list appears
        // nested inside these braces; a null payload prints as data=null.
        return "{" +
                "data=" + data +
                '}';
    }

    /**
     * Static nested class, so it can be created without an enclosing AuxiliaryInfoBean instance.
     */
    public static class DataEntity {
        /**
         * status : eeeccvvvvvvvvvvv
         * category : eeeeeeeeeeeeeee
         * kind : eeeeeeeeee
         * user_id : 3333333333333
         * area : eeeeeeeeeee
         * city : 234
         * mobile : eeeeeeeeeeeeee
         * longitude : 34525235
         * address : dddddddddddd
         * latitude : 234324234
         * pay_channel : []
         * pay_channel_info : []
         */

        private String status;
        private String category;
        private String kind;
        /**
         * A long, like act_id, so ids beyond the int range (as in the sample) fit.
         */
        private long user_id;
        /**
         * Like user_id, this is a long, so ids beyond the int range fit.
         */
        private long act_id;
        private String area;
        private String city;
        private String mobile;
        private float longitude;
        private String address;
        private float latitude;
        /**
         * Two payment lists exist side by side: pay_channel holds plain strings while
         * pay_channel_info holds PayChannelEntity objects, each with its own getter and setter,
         * and setting one never touches the other.
         */
        private List<String> pay_channel;

        private List<PayChannelEntity> pay_channel_info;
        private String contact_mobile;
        private String contact_name;
        private int address_id;
        /**
         * Unlike the other fields this one is public, so callers can read or write it directly as
         * well as through getTitle and setTitle.
         */
        public String title;
        private int merchant_group_id;
        private int yqdf_flag; //1：是2：否
        private String multiple_reason;
        private float multiple;
        private int p;
        private String district;

        @Override
        public String toString() {
            // String fields are wrapped in single quotes and numbers printed bare, so a null
            // string shows as 'null' in quotes; both lists print through List.toString, which in
            // turn calls each element's toString.
            return "{" +
                    "title='" + title + '\'' +
                    ", status='" + status + '\'' +
                    ", category='" + category + '\'' +
                    ", kind='" + kind + '\'' +
                    ", user_id=" + user_id +
                    ", area='" + area + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", longitude=" + longitude +
                    ", address='" + address + '\'' +
                    ", latitude=" + latitude +
                    ", city='" + city + '\'' +
                    ", district='" + district + '\'' +
                    ", pay_channel_info=" + pay_channel_info +
                    ", contact_mobile='" + contact_mobile + '\'' +
                    ", contact_name='" + contact_name + '\'' +
                    ", address_id=" + address_id +
                    ", pay_channel=" + pay_channel +
                    ", actId=" + merchant_group_id +
                    ", act_id=" + act_id +
                    ", multiple_reason='" + multiple_reason + '\'' +
                    ", multiple=" + multiple +
                    ", yqdf_flag=" + yqdf_flag +
                    '}';
        }

        /**
         * This id is an int, unlike the long user_id and act_id, so values beyond the int range
         * cannot be held here.
         */
        public int getMerchant_group_id() {
            return merchant_group_id;
        }

        public void setMerchant_group_id(int merchant_group_id) {
            this.merchant_group_id = merchant_group_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        /**
         * An int field, so it reads as 0 until setAddress_id is called.
         */
        public int getAddress_id() {
            return address_id;
        }

        public void setAddress_id(int address_id) {
            this.address_id = address_id;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        /**
         * Takes a long to match the field, so an int argument widens without loss.
         */
        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setLongitude(float longitude) {
            this.longitude = longitude;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setLatitude(float latitude) {
            this.latitude = latitude;
        }

        /**
         * Keeps the caller's list object itself, so later changes made to that list are visible
         * through getPay_channel_info.
         */
        public void setPay_channel_info(List<PayChannelEntity> pay_channel_info) {
            this.pay_channel_info = pay_channel_info;
        }

        public String getStatus() {
            return status;
        }

        public String getCategory() {
            return category;
        }

        public String getKind() {
            return kind;
        }

        public long getUser_id() {
            return user_id;
        }

        public String getArea() {
            return area;
        }

        public String getMobile() {
            return mobile;
        }

        public float getLongitude() {
            return longitude;
        }

        public String getAddress() {
            return address;
        }

        public float getLatitude() {
            return latitude;
        }

        /**
         * Returns the held list reference, so changes a caller makes to it alter this entity's
         * data too.
         */
        public List<PayChannelEntity> getPay_channel_info() {
            return pay_channel_info;
        }

        public void setContact_mobile(String contact_mobile) {
            this.contact_mobile = contact_mobile;
        }

        public void setContact_name(String contact_name) {
            this.contact_name = contact_name;
        }

        public String getContact_mobile() {
            return contact_mobile;
        }

        public String getContact_name() {
            return contact_name;
        }

        public List<String> getPay_channel() {
            return pay_channel;
        }

        /**
         * Like setPay_channel_info, stores the given list reference rather than building a new
         * list.
         */
        public void setPay_channel(List<String> pay_channel) {
            this.pay_channel = pay_channel;
        }

        public String getMultiple_reason() {
            return multiple_reason;
        }

        public void setMultiple_reason(String multiple_reason) {
            this.multiple_reason = multiple_reason;
        }

        public float getMultiple() {
            return multiple;
        }

        public void setMultiple(float multiple) {
            this.multiple = multiple;
        }

        /**
         * An unset int field reads as 0, which is neither of the two values noted at the field.
         */
        public int getYqdf_flag() {
            return yqdf_flag;
        }

        public void setYqdf_flag(int yqdf_flag) {
            this.yqdf_flag = yqdf_flag;
        }

        /**
         * Reads as 0 until setAct_id runs; it is kept apart from merchant_group_id, which has its
         * own int accessors.
         */
        public long getAct_id() {
            return act_id;
        }

        public void setAct_id(long act_id) {
            this.act_id = act_id;
        }

        public int getP() {
            return p;
        }

        public void setP(int p) {
            this.p = p;
        }

    }
}
