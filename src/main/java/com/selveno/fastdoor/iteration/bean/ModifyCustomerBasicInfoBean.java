/*
 * Models the profile-update reply: data gives back the stored avatar link, name and int gender, so
 * the caller sees what the server kept.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

/**
 * Reply of modifyCustomerBasicInfo: the stored profile.
 */
public class ModifyCustomerBasicInfoBean extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String head_portrait_url;
        private String name;
        /**
         * gender is an int code, so it reads 0 when it was never set.
         */
        private int gender;

        public String getHead_portrait_url() {
            return head_portrait_url;
        }

        public String getName() {
            return name;
        }

        public int getGender() {
            return gender;
        }
    }
}
