/*
 * Maps a merchant settings reply: the response holds one MerchantConfig with two int flags,
 * ds_flag and fcode_flag, read and written only through their accessors.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

public class MerchantConfigBean extends BaseResponse {
    private MerchantConfig data;

    public MerchantConfig getData() {
        return data;
    }

    public void setData(MerchantConfig data) {
        this.data = data;
    }

    public static class MerchantConfig{

        /**
         * ds_flag : 0
         * fcode_flag : 0
         */

        private int ds_flag;
        /**
         * Both flags read 0 if never set, since that is Java's default for an int field.
         */
        private int fcode_flag;

        public int getDs_flag() {
            return ds_flag;
        }

        public void setDs_flag(int ds_flag) {
            this.ds_flag = ds_flag;
        }

        public int getFcode_flag() {
            return fcode_flag;
        }

        public void setFcode_flag(int fcode_flag) {
            this.fcode_flag = fcode_flag;
        }
    }
}
