package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

/**
 * Reply of calls that start a payment: the charge for the pay channel.
 */
public class AddPayBean extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String charge;

        public String getCharge() {
            return charge;
        }
    }
}
