/*
 * Stand-in for the chinaums UnifyPay SDK (not served): receives the payment's result code.
 */
package com.chinaums.pppay.unify;

public interface UnifyPayListener {
    void onResult(String resultCode, String resultInfo);
}
