package com.selveno.fastdoor.iteration;

import com.selveno.fastdoor.R;

/**
 * Fixed lists of the pay screens that do not get their channels from the server. Each label array
 * is index-aligned with its value array, and PAY_CHANNELS_ICON2 with the recharge labels.
 */
public final class FdConstant {

    private FdConstant() {
    }

    /**
     * Amounts offered for a red packet to a courier (chat), in yuan. At least two distinct values,
     * none above the 500 yuan limit of the dialog.
     */
    public static final String[] LUCKY_NUMBER_ARRAY = {"5.20", "6.66", "8.88", "9.99", "16.8", "18.8"};

    /**
     * Red packet channels: the wallet is settled by the server, the others return a charge.
     */
    public static final String[] PAY_CHANNELS_SHOW = {"余额支付", "支付宝支付", "微信支付"};
    public static final String[] PAY_CHANNELS_ACTUAL = {"wallet", "alipay", "wx"};

    /**
     * Recharge channels (the wallet itself cannot pay a recharge).
     */
    public static final String[] PAY_CHANNELS_SHOW_UCAP = {"支付宝支付", "微信支付", "银联支付"};
    public static final String[] PAY_CHANNELS_ACTUAL2 = {"alipay", "wx", "upacp"};

    /**
     * Recharge channels on a phone with an SE pay wallet (AndroidPayUtil.getSeType() != null): the
     * phone's pay is paid through UnionPay.
     */
    public static final String[] PAY_CHANNELS_SHOW_UCAP2 = {"支付宝支付", "微信支付", "银联支付", "手机Pay支付"};
    public static final String[] PAY_CHANNELS_ACTUAL3 = {"alipay", "wx", "upacp", "upacp"};

    public static final int[] PAY_CHANNELS_ICON2 = {R.drawable.pay_alipay, R.drawable.pay_wx,
            R.drawable.pay_upacp, R.drawable.pay_upacp};
}
