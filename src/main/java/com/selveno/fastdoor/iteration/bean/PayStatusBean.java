/*
 * Maps a payment-result reply: data is a DataEntity with an int pay_result and three strings,
 * reason, charge and third_id, each reached only through its getter and setter.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

public class PayStatusBean extends BaseResponse{

    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * pay_result is a primitive int, so a value that was never set reads as 0 and cannot be
         * told apart from an explicit 0.
         */
        private int pay_result;
        private String reason;
        private String charge;
        private String third_id;

        public int getPay_result() {
            return pay_result;
        }

        public void setPay_result(int pay_result) {
            this.pay_result = pay_result;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getCharge() {
            return charge;
        }

        public void setCharge(String charge) {
            this.charge = charge;
        }

        public String getThird_id() {
            return third_id;
        }

        public void setThird_id(String third_id) {
            this.third_id = third_id;
        }
    }
}
