/*
 * Maps the getAuxiliaryInfo reply: the envelope's code and error come from BaseResponse, and data
 * carries the activity id, reason and multiple.
 */
package com.selveno.fastdoor.bean;

import com.selveno.fastdoor.base.BaseResponse;

/**
 * Reply of getAuxiliaryInfo: the price multiplier of the group and its activity.
 */
public class AuxiliaryBean extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int p;
        private int act_id;
        private String reason;
        /**
         * A double, so fractional multiples such as 1.5 are kept.
         */
        private double multiple;

        public int getP() {
            return p;
        }

        public int getAct_id() {
            return act_id;
        }

        public String getReason() {
            return reason;
        }

        public double getMultiple() {
            return multiple;
        }
    }
}
