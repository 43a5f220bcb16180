/*
 * Holds one courier service as a UserServiceBean, reached as getData().getData().
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

/**
 * Reply of getServiceDetail: one service of a courier.
 */
public class GetServiceDetailBean extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private UserServiceBean data;

        public UserServiceBean getData() {
            return data;
        }
    }
}
