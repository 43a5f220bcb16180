/*
 * Models the login reply: data is a LoginData with the user's ids, status codes, wallet sum,
 * invite code, merchant record, pay channel names and profile fields, each read through a getter.
 * Per the class comment the session cookie comes in a header, so no field here holds it.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;
import com.selveno.fastdoor.bean.Merchant;

import java.util.List;

/**
 * Reply of login and hideLogin: the user's data (the session cookie comes as a header).
 */
public class LoginBean extends BaseResponse {
    private LoginData data;

    public LoginData getData() {
        return data;
    }

    public static class LoginData {
        /**
         * The id and status fields are ints, so each reads 0 when the reply leaves it out.
         */
        private int user_id;
        /**
         * The sum is held as a float, so a value such as 0.1 is stored only approximately.
         */
        private float amount_sum_f;
        private int courier_status;
        private int merchant_status;
        private String invite_code;
        private int count;
        /**
         * merchant_info reuses the shared Merchant type and is null when it was never set.
         */
        private Merchant merchant_info;
        /**
         * The pay channels are plain strings; the list is null when it was never set.
         */
        private List<String> pay_channel;
        private int fillin_flag;
        private String head_portrait_url;
        private String nickname;
        private int gender;
        private String name;
        private int courier_id;
        private String spw;

        public int getUser_id() {
            return user_id;
        }

        public float getAmount_sum_f() {
            return amount_sum_f;
        }

        public int getCourier_status() {
            return courier_status;
        }

        public int getMerchant_status() {
            return merchant_status;
        }

        public String getInvite_code() {
            return invite_code;
        }

        public int getCount() {
            return count;
        }

        public Merchant getMerchant_info() {
            return merchant_info;
        }

        public List<String> getPay_channel() {
            return pay_channel;
        }

        public int getFillin_flag() {
            return fillin_flag;
        }

        public String getHead_portrait_url() {
            return head_portrait_url;
        }

        public String getNickname() {
            return nickname;
        }

        public int getGender() {
            return gender;
        }

        public String getName() {
            return name;
        }

        public int getCourier_id() {
            return courier_id;
        }

        public String getSpw() {
            return spw;
        }
    }
}
