/*
 * Models the pay-info reply: data holds a list of pay channels typed as
 * GetPriceBean.DataBean.PayBean, so one type serves both replies.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;
import com.selveno.fastdoor.bean.GetPriceBean;

import java.util.List;

/**
 * Reply of getPayInfo(ship_id): the pay channels of an order.
 */
public class PayInfoBean extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The list is null when the reply has no pay list.
         */
        private List<GetPriceBean.DataBean.PayBean> pay;

        public List<GetPriceBean.DataBean.PayBean> getPay() {
            return pay;
        }
    }
}
