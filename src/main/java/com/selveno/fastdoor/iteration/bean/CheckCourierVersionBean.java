package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

/**
 * Reply of checkCourierVersion: result 1 when the courier's app can take chat orders.
 */
public class CheckCourierVersionBean extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private int result;

        public int getResult() {
            return result;
        }
    }
}
