/*
 * Stand-in for the chinaums UnifyPay SDK (not served): one payment request.
 */
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
