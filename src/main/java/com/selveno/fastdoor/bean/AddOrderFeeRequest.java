/*
 * Field holder for an order fee request: amount, order id and payment details.
 */
package com.selveno.fastdoor.bean;

public class AddOrderFeeRequest {

    public int amount;
    public String oid;
    public String pay;
    public String pay_channel;
    public String openid;
}
