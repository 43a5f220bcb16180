package com.selveno.fastdoor.bean;

public enum CounpType {

    /**
     * 无门槛 折扣级别是 0
     */
    COUNP_COMMON(0),
    /**
     * 周末 折扣级别是 1
     */
    COUNP_WEEKEND(1),
    /**
     * 品类 折扣级别是 2
     */
    COUNP_CATEGORY(2),
    /**
     * 折扣 折扣级别是 3
     */
    COUNP_DISCOUNT(3);

    /**
     * Every constant sets this value, so the -1 default is never seen.
     */
    public int type = -1;

    CounpType(int type) {
        this.type = type;
    }
}
