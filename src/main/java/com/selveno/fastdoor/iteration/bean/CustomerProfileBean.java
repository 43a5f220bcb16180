/*
 * Carries a customer's profile inside a response object. CustomerProfileBean extends BaseResponse
 * and holds one DataEntity with the customer's identity, contact details, address and order
 * counts. DataEntity has only setters and getters and no validation, so values pass through
 * unchanged.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

public class CustomerProfileBean extends BaseResponse {

    /**
     * The payload is null until setData is called; read it through getData and check it before
     * use.
     */
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * This class is unrelated to CourierInfoBean.DataEntity despite the shared simple name. Each
     * is nested in its own outer class, so code that uses both must qualify which one it means.
     */
    public static class DataEntity {

        private String status;
        /**
         * Both order counts are ints that default to 0. Nothing here keeps order_cancel_count at
         * or below order_total_count.
         */
        private int order_cancel_count;
        private String addr_mobile;
        private String addr_addr;
        private String kind;
        private String head_portrait_url;
        private int order_total_count;
        private String name;
        private String addr_area;
        private String mobile;
        /**
         * Gender is an int code with no range check; it defaults to 0.
         */
        private int gender;

        public void setStatus(String status) {
            this.status = status;
        }

        public void setOrder_cancel_count(int order_cancel_count) {
            this.order_cancel_count = order_cancel_count;
        }

        public void setAddr_mobile(String addr_mobile) {
            this.addr_mobile = addr_mobile;
        }

        public void setAddr_addr(String addr_addr) {
            this.addr_addr = addr_addr;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setHead_portrait_url(String head_portrait_url) {
            this.head_portrait_url = head_portrait_url;
        }

        public void setOrder_total_count(int order_total_count) {
            this.order_total_count = order_total_count;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setAddr_area(String addr_area) {
            this.addr_area = addr_area;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getStatus() {
            return status;
        }

        public int getOrder_cancel_count() {
            return order_cancel_count;
        }

        public String getAddr_mobile() {
            return addr_mobile;
        }

        public String getAddr_addr() {
            return addr_addr;
        }

        public String getKind() {
            return kind;
        }

        public String getHead_portrait_url() {
            return head_portrait_url;
        }

        public int getOrder_total_count() {
            return order_total_count;
        }

        public String getName() {
            return name;
        }

        public String getAddr_area() {
            return addr_area;
        }

        public String getMobile() {
            return mobile;
        }

        public int getGender() {
            return gender;
        }
    }
}
