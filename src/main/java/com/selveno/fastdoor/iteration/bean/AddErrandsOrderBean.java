/*
 * Response wrapper that adds a single ErrandsOrderBean payload, set and read through setData and
 * getData, to the BaseResponse fields.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

public class AddErrandsOrderBean extends BaseResponse {
    private ErrandsOrderBean data;

    public ErrandsOrderBean getData() {
        return data;
    }

    public void setData(ErrandsOrderBean data) {
        this.data = data;
    }
}
