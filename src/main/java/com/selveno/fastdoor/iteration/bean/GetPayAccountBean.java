/*
 * Holds the bound payout accounts as one PayAccountData object, reached as getData().getData().
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;
import com.selveno.fastdoor.bean.PayAccountData;

/**
 * Reply of getPayAccount: the bound payout accounts.
 */
public class GetPayAccountBean extends BaseResponse {
    private GetPayAccount data;

    public GetPayAccount getData() {
        return data;
    }

    public static class GetPayAccount {
        private PayAccountData data;

        public PayAccountData getData() {
            return data;
        }
    }
}
