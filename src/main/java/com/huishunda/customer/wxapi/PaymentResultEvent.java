package com.huishunda.customer.wxapi;

/**
 * Outcome of an online payment, posted on the EventBus by WXPayUtility to the paying screen,
 * which is subscribed from onStart to onStop.
 * The result is one of "success", "fail", "cancel" and "invalid" (the channel's app is missing).
 */
public class PaymentResultEvent {

    private final String result;

    public PaymentResultEvent(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
