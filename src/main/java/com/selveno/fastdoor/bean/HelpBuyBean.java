/*
 * Item with a title, a description, an integer drawble value and a buy id, built on BaseResponse.
 */
package com.selveno.fastdoor.bean;

import com.selveno.fastdoor.base.BaseResponse;

public class HelpBuyBean extends BaseResponse {
    private String title;
    private String desc;
    private int drawble;
    private int buyId;

    /**
     * The class has no setters, so these four values are set only here and never change after
     * construction.
     */
    public HelpBuyBean(String title, String desc, int drawble, int buyId) {
        this.title = title;
        this.desc = desc;
        this.drawble = drawble;
        this.buyId = buyId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getDrawble() {
        return drawble;
    }

    public int getBuyId() {
        return buyId;
    }
}
