/*
 * Opens PushHelpMeDoOrderFragment as the home menu does, with a CitySkillBean for skill 1010. The
 * stub starts as a customer at home and holds one usual address added in setUp. The first test
 * checks the form's refusals, picks that address from the address page and submits to PayActivity.
 * The second goes from the form to the address page, the map and the address edit page, then hands
 * each finished page's result back down the chain in reverse order. deliver replays each result
 * with the request code the caller used, so the caller can tell which request it answers.
 */
package com.selveno.fastdoor.iteration.fragment;

import static com.selveno.fastdoor.StubBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.StubBackend;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.activity.PayActivity;
import com.selveno.fastdoor.iteration.bean.CitySkillBean;
import com.selveno.fastdoor.module.order.actb.ChooseMapAddressActivity;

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
 * Help-me-do (skill 1010): nothing is sent without a description or with a reward that is no
 * number; with a usual address picked and a reward, the order goes to the cashier as a help-me-do order of that reward, with the pay channels;
 * a place picked on the map and completed on the address page comes back to the form.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpMeDoOrderTest {
    @Before
    public void setUp() throws Exception {
        StubBackend.startAsCustomerAtHome();
        // The usual address goes in through the stub, so the address page lists exactly one entry
        // and its area text can be checked on the form.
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
        Activity form = form();

        form.findViewById(R.id.btn_submit).performClick();
        // The description is the first check, so the empty form stops there.
        assertEquals("事项内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_do_info)).setText("帮我去医院排队挂号");
        ((EditText) form.findViewById(R.id.et_price)).setText("20");

        form.findViewById(R.id.ll_service_addr).performClick();
        ShadowActivity.IntentForResult usual = shadowOf(form).getNextStartedActivityForResult();
        Activity choose = Robolectric.buildActivity(NewPageActivity.class, usual.intent).setup().get();
        ListView mine = choose.findViewById(R.id.listView_addresses);
        // The address page loads from the server; exactly one row means only the setUp address is
        // there.
        waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1);
        mine.performItemClick(null, 0, 0);
        // The chosen address is passed back by hand, and the form's service label shows its area
        // field.
        shadowOf(form).receiveResult(usual.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("景山前街4号", ((TextView) form.findViewById(R.id.tv_addr_service)).getText().toString());

        ((EditText) form.findViewById(R.id.et_price)).setText(".");
        form.findViewById(R.id.btn_submit).performClick();
        // A lone dot is text but no amount, and the form must refuse it with the reward toast.
        assertEquals("请输入打赏金额", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_price)).setText("20");
        form.findViewById(R.id.btn_submit).performClick();
        // With a valid reward, submit starts the cashier for a result, carrying the skill id as
        // category, the reward as the total and a non-empty pay channel list.
        Intent pay = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1010, pay.getIntExtra("category", 0));
        assertEquals(20f, pay.getFloatExtra("ship_expense_total", 0), 0.001);
        assertFalse(((List<?>) pay.getSerializableExtra("pay_channel")).isEmpty());
    }

    @Test
    public void aPlacePickedOnTheMapComesBackThroughTheAddressPageToTheForm() {
        // The map page starts Baidu's location client, which needs the privacy consent flag set
        // first.
        LocationClient.setAgreePrivacy(true);
        Activity form = form();

        form.findViewById(R.id.ll_service_addr).performClick();
        ShadowActivity.IntentForResult toChoose = shadowOf(form).getNextStartedActivityForResult();
        Activity choose = Robolectric.buildActivity(NewPageActivity.class, toChoose.intent).setup().get();
        choose.findViewById(R.id.ll_map_search).performClick();
        ShadowActivity.IntentForResult toMap = shadowOf(choose).getNextStartedActivityForResult();
        Activity map = Robolectric.buildActivity(ChooseMapAddressActivity.class, toMap.intent).setup().get();
        ListView places = map.findViewById(R.id.place_list);
        // The map's place list fills asynchronously, so the test waits for more than one row
        // before scanning for the target name.
        waitFor(() -> places.getAdapter().getCount() > 1);
        int row = 0;
        // Rows are built with getView instead of being taken from laid-out children, so any
        // position can be read even when it is off screen.
        while (!"故宫博物院".contentEquals(((TextView) places.getAdapter().getView(row, null, places).findViewById(R.id.place_name)).getText())) {
            row++;
        }
        places.performItemClick(null, row, row);
        // Clicking the row selects it; the tv_pub button in that row then opens the address edit
        // page for a result.
        places.getAdapter().getView(row, null, places).findViewById(R.id.tv_pub).performClick();
        ShadowActivity.IntentForResult toEdit = shadowOf(map).getNextStartedActivityForResult();
        Activity edit = Robolectric.buildActivity(NewPageActivity.class, toEdit.intent).setup().get();
        ((EditText) edit.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) edit.findViewById(R.id.et_addr)).setText("2号门");
        // Phone and house number complete the map place before submit, which finishes the edit
        // page with its result.
        edit.findViewById(R.id.btn_submit).performClick();

        // Results go back innermost first (edit to map, map to address page, address page to
        // form), because each page sets its result only after receiving the one below it.
        deliver(map, toEdit, edit);
        deliver(choose, toMap, map);
        deliver(form, toChoose, choose);
        // The form shows the area in one label and, in the other, the title joined to the house
        // number by a hyphen.
        assertEquals("景山前街4号", ((TextView) form.findViewById(R.id.tv_addr_service)).getText().toString());
        assertEquals("故宫博物院-2号门", ((TextView) form.findViewById(R.id.tv_addr_detail_service)).getText().toString());
    }

    /** The finished page's result goes to its caller with the request code the caller started it for. */
    private static void deliver(Activity caller, ShadowActivity.IntentForResult started, Activity page) {
        // The page must have finished, since only then is its result final.
        assertTrue(page.isFinishing());
        // The recorded request code is passed with the page's result code and intent, so the
        // caller handles it as it would a system-delivered result.
        shadowOf(caller).internalCallDispatchActivityResult(null, started.requestCode, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /** The form as the home menu opens it. */
    private static Activity form() {
        // Skill 1010, its title and price type 3 are what the menu passes for this form; the skill
        // id returns later as the pay page's category.
        CitySkillBean skill = new CitySkillBean().setSkill_id(1010).setTitle("求帮帮").setPrice_type(3);
        Intent intent = new Intent().putExtra("fragmentName", PushHelpMeDoOrderFragment.class.getName())
                .putExtra("intent_back", "求帮帮").putExtra("key_child_skill", skill);
        return Robolectric.buildActivity(NewPageActivity.class, intent).setup().get();
    }
}
