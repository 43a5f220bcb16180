/*
 * Holds the support contact, reached as getData().getData(). CustomerServiceBean is nested in the
 * outer class, not in DataEntity, so other code can name it on its own.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

/**
 * Reply of getCustomerService: the support contact.
 */
public class GetCustomerServiceBean extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private CustomerServiceBean data;

        public CustomerServiceBean getData() {
            return data;
        }
    }

    public static class CustomerServiceBean {
        /**
         * An int that reads 0 when the reply leaves it out.
         */
        private int csid;
        private String name;
        private String mobile;

        public int getCsid() {
            return csid;
        }

        public String getName() {
            return name;
        }

        /**
         * The phone number stays a string, so leading zeros are kept.
         */
        public String getMobile() {
            return mobile;
        }
    }
}
