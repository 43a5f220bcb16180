package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

/**
 * Reply of calls that only report an outcome: data.status is "ok" on success; addAddress also
 * returns the new address_id.
 */
public class SimpleResultBean extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String status;
        private int address_id;

        public String getStatus() {
            return status;
        }

        public int getAddress_id() {
            return address_id;
        }
    }
}
