/*
 * Maps a payment-info reply as data.data holding exp, a Coupon with cpa and cpid, and a list of
 * GetPriceBean.DataBean.PayBean; every class here is a non-static inner class with public fields.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;
import com.selveno.fastdoor.bean.GetPriceBean;

import java.util.List;

public class PayInfoResponse extends BaseResponse {
    public DataEntity data;

    public class DataEntity {
        public Datas data;

        public class Datas {
            public double exp;
            public Coupon cp;
            public List<GetPriceBean.DataBean.PayBean> pay;

            public class Coupon {
                public double cpa;
                public int cpid;
            }
        }
    }
}
