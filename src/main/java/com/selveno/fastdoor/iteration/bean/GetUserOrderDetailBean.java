/*
 * Wraps the order-detail reply: data holds a single OrderDetail, which getData returns as is, or
 * null when it was never set.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;
import com.selveno.fastdoor.bean.OrderDetail;

/**
 * Reply of getUserOrderDetail: the order detail.
 */
public class GetUserOrderDetailBean extends BaseResponse {
    private OrderDetail data;

    public OrderDetail getData() {
        return data;
    }
}
