package com.selveno.fastdoor.util;

public class AmountUtil {
    /**
     * 将 分 格式化为 元
     */
    public static String centsToYuan(int amountFent) {
        return String.format("%.2f", amountFent * 0.01);
    }
}
