/*
 * Parses a three-item price answer with Gson into GetPriceBean and hands its item list to
 * PriceDetailAdapter under Robolectric. It then checks that the adapter gives one row per item,
 * and that each row's description and fee text views show that item's d_h and d_v values in order.
 */
package com.selveno.fastdoor.iteration.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.GetPriceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The price detail of an order form shows every price item of the server's answer as its own row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PriceDetailAdapterTest {
    @Test
    public void everyPriceItemIsOneRowWithItsNameAndValue() {
        String json = "{\"respcd\":\"0000\",\"data\":{\"d\":[{\"d_h\":\"起步价\",\"d_v\":\"10.0元\"},"
                + "{\"d_h\":\"里程费\",\"d_v\":\"4.5元\"},{\"d_h\":\"夜间费\",\"d_v\":\"2.0元\"}]}}";
        // The adapter gets the same list the assertions read back, so each row is compared with
        // the parsed item at its own index rather than with fixed text.
        List<GetPriceBean.DataBean.DBean> items = new Gson().fromJson(json, GetPriceBean.class).getData().getD();
        PriceDetailAdapter adapter = new PriceDetailAdapter(RuntimeEnvironment.getApplication(), items);

        assertEquals(3, adapter.getCount());
        for (int i = 0; i < 3; i++) {
            // Passing null as convertView gives the adapter no view to reuse, so no text from a
            // previous index can carry into this row's check.
            View row = adapter.getView(i, null, null);
            assertEquals(items.get(i).getD_h(), ((TextView) row.findViewById(R.id.item_tv_desc)).getText().toString());
            assertEquals(items.get(i).getD_v(), ((TextView) row.findViewById(R.id.item_tv_fee)).getText().toString());
        }
    }
}
