package com.selveno.fastdoor.iteration.fragment;

import static com.selveno.fastdoor.StubBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.StubBackend;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.activity.PayActivity;
import com.selveno.fastdoor.iteration.bean.CitySkillBean;
import com.selveno.fastdoor.iteration.util.PrefUtil;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Help-me-do (skill 1010): nothing is sent without a description; with a usual address picked
 * and a reward, the order goes to the cashier as a help-me-do order of that reward, with the pay channels.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpMeDoOrderTest {
    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        StubBackend.login("13800000000", "123456", 1);
        PrefUtil.applyFloat("location_lat", 39.915119f);
        PrefUtil.applyFloat("location_lng", 116.403963f);
        PrefUtil.applyInt("group_id", 1);
        StubBackend.command("/flow/v1_0/customer/addAddress", "user_id", "1", "city", "北京市", "district", "东城区",
                "title", "故宫博物院", "area", "景山前街4号", "address", "2号门", "latitude", "39.924091",
                "longitude", "116.403414", "mobile", "13800000000");
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    @Test
    public void aDescribedTaskWithAPlaceAndRewardGoesToTheCashier() {
        CitySkillBean skill = new CitySkillBean().setSkill_id(1010).setTitle("求帮帮").setPrice_type(3);
        Intent intent = new Intent().putExtra("fragmentName", PushHelpMeDoOrderFragment.class.getName())
                .putExtra("intent_back", "求帮帮").putExtra("key_child_skill", skill);
        Activity form = Robolectric.buildActivity(NewPageActivity.class, intent).setup().get();

        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("事项内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_do_info)).setText("帮我去医院排队挂号");
        ((EditText) form.findViewById(R.id.et_price)).setText("20");

        form.findViewById(R.id.ll_service_addr).performClick();
        ShadowActivity.IntentForResult usual = shadowOf(form).getNextStartedActivityForResult();
        Activity choose = Robolectric.buildActivity(NewPageActivity.class, usual.intent).setup().get();
        ListView mine = choose.findViewById(R.id.listView_addresses);
        waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1);
        mine.performItemClick(null, 0, 0);
        shadowOf(form).receiveResult(usual.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("景山前街4号", ((TextView) form.findViewById(R.id.tv_addr_service)).getText().toString());

        form.findViewById(R.id.btn_submit).performClick();
        Intent pay = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1010, pay.getIntExtra("category", 0));
        assertEquals(20f, pay.getFloatExtra("ship_expense_total", 0), 0.001);
        assertFalse(((List<?>) pay.getSerializableExtra("pay_channel")).isEmpty());
    }
}
