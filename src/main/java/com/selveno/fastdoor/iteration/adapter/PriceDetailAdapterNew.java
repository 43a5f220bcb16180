package com.selveno.fastdoor.iteration.adapter;

import android.content.Context;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.GetPriceBean;

import java.util.List;

/**
 * The same rows in the look of the v2.0 payment detail (item_payment_detail_other).
 */
public class PriceDetailAdapterNew extends PriceDetailAdapter {

    public PriceDetailAdapterNew(Context context, List<GetPriceBean.DataBean.DBean> dataList) {
        super(context, dataList, R.layout.item_payment_detail_other);
    }
}
