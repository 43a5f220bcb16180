/*
 * Holds the wallet totals, reached as getData().getData(). WalletBean is nested in the outer class
 * beside DataEntity, so it can be named on its own.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

/**
 * Reply of getMyWalletX: the wallet totals.
 */
public class GetMyWalletBean extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private WalletBean data;

        public WalletBean getData() {
            return data;
        }
    }

    public static class WalletBean {
        /**
         * The three money values are floats, so amounts such as 0.1 are not held exactly;
         * consume_count is a whole count.
         */
        private float amount;
        private int consume_count;
        private float expense_wallet;
        private float credit;

        public float getAmount() {
            return amount;
        }

        public int getConsume_count() {
            return consume_count;
        }

        public float getExpense_wallet() {
            return expense_wallet;
        }

        public float getCredit() {
            return credit;
        }
    }
}
