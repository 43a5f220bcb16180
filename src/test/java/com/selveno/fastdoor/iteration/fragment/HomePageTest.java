/*
 * Drives MainActivity's home screen under Robolectric against a stub backend, checking its menu,
 * its city label and the forms its rows start. setUp starts the backend, logs a customer in and
 * grants location permissions before each test, and tearDown stops the backend, so each test
 * starts from a fresh session. Each test builds MainActivity and polls with waitFor until the
 * asynchronous loads have filled the views. It then reads started intents off the activity's
 * shadow. Where a page answers with a result, the test builds that page itself from the captured
 * intent and hands the result back through receiveResult.
 */
package com.selveno.fastdoor.iteration.fragment;

import static com.selveno.fastdoor.StubBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.ServerConsole;
import com.selveno.fastdoor.StubBackend;
import com.selveno.fastdoor.iteration.activity.MainActivity;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.bean.GetAddressListBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The home page: the device's place gives the city and district, the service menu and the
 * banners; a menu row opens its order form (help-me-do included), a service's form offers that
 * service's sub-services; a city chosen in the city list replaces the one shown.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        StubBackend.login("13800000000", "123456", 1);
        // The location client is told that privacy was agreed and both location permissions are
        // granted before any activity is built, so the home page's locating can go ahead during
        // setup.
        LocationClient.setAgreePrivacy(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    @Test
    public void homeShowsCityMenuAndBannersOpensFormsAndChangesCity() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = main.findViewById(R.id.list_services);
        TextView city = main.findViewById(R.id.tv_city);
        // The menu fills asynchronously, so the test waits for exactly 11 rows; only then do the
        // fixed positions 10 and 7 clicked below exist.
        waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() == 11);
        waitFor(() -> main.findViewById(R.id.fl_banner).getVisibility() == View.VISIBLE);
        assertEquals("北京市东城区", city.getText().toString());

        // Takes one pending started intent off the shadow's queue, so that the next
        // getNextStartedActivity returns the intent started by the row click rather than one left
        // from setup.
        shadowOf(main).getNextStartedActivity();
        // The click passes a null view; only the position and id reach the list's item listener.
        menu.performItemClick(null, 10, 10);
        Intent helpMeDo = shadowOf(main).getNextStartedActivity();
        assertEquals(PushHelpMeDoOrderFragment.class.getName(), helpMeDo.getStringExtra("fragmentName"));
        menu.performItemClick(null, 7, 7);
        assertEquals(PushHourlyOrderFragment.class.getName(), shadowOf(main).getNextStartedActivity().getStringExtra("fragmentName"));

        // The city list is started for a result, and Robolectric does not run it, so the test
        // builds it from the captured intent.
        city.performClick();
        ShadowActivity.IntentForResult choose = shadowOf(main).getNextStartedActivityForResult();
        Activity cities = Robolectric.buildActivity(NewPageActivity.class, choose.intent).setup().get();
        ListView list = cities.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        int shanghai = -1;
        // Each row is inflated fresh with getView(i, null, list) and matched by its name text, so
        // the test does not rely on row order; if no row matches, shanghai stays -1 and the
        // assertion fails.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.name);
            if ("上海市".equals(name.getText().toString())) {
                shanghai = i;
            }
        }
        assertTrue(shanghai >= 0);
        list.performItemClick(null, shanghai, shanghai);
        // Passes the city page's result code and intent back to MainActivity as the answer to the
        // request captured above.
        shadowOf(main).receiveResult(choose.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        // Only the prefix is checked, so the label may carry more text after the city.
        waitFor(() -> city.getText().toString().startsWith("上海"));
    }

    @Test
    public void aServiceFormOffersItsSkillsSubServices() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = main.findViewById(R.id.list_services);
        waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() == 11);
        shadowOf(main).getNextStartedActivity();
        // Position 9 is the row whose started intent names PushServiceOrderFragment.
        menu.performItemClick(null, 9, 9);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PushServiceOrderFragment.class.getName(), started.getStringExtra("fragmentName"));

        // The form is built from the intent the menu started; its service type label fills
        // asynchronously, hence the wait.
        Activity form = Robolectric.buildActivity(NewPageActivity.class, started).setup().get();
        TextView type = form.findViewById(R.id.tv_service_type);
        waitFor(() -> "日常保洁".contentEquals(type.getText()));
    }

    @Test
    public void aServiceAddressChosenFromTheBookIsQuotedWithItsCity() throws Exception {
        // The address is added at the stub backend before MainActivity is built, so it is already
        // saved when the address book loads.
        StubBackend.command("/flow/v1_0/customer/addAddress", "area", "南京东路100号", "latitude", "31.2389",
                "longitude", "121.4843", "mobile", "13800000000", "city", "上海市", "district", "黄浦区");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = main.findViewById(R.id.list_services);
        waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() == 11);
        shadowOf(main).getNextStartedActivity();
        menu.performItemClick(null, 9, 9);
        Activity form = Robolectric.buildActivity(NewPageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> "日常保洁".contentEquals(((TextView) form.findViewById(R.id.tv_service_type)).getText()));
        // Capture starts before the address is picked, so the price request that the pick leads to
        // can be awaited below; release ends the capture once that line is found.
        ServerConsole.capture();
        form.findViewById(R.id.ll_service_addr).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        Activity book = Robolectric.buildActivity(NewPageActivity.class, pick.intent).setup().get();
        ListView addresses = book.findViewById(R.id.listView_addresses);
        waitFor(() -> addresses.getAdapter() != null && addresses.getAdapter().getCount() > 0);
        int row = 0;
        // Walks the rows until one's area matches; the loop has no bound, so it relies on the
        // added address being listed.
        while (!"南京东路100号".equals(((GetAddressListBean.AddressEntity) addresses.getAdapter().getItem(row)).getArea())) {
            row++;
        }
        addresses.performItemClick(null, row, row);
        // The book's result goes to the form, which asked for it, not to MainActivity.
        shadowOf(form).receiveResult(pick.intent, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        // The pattern picks the POST to the price endpoint whose parameters carry the picked
        // address's latitude, which sets it apart from any earlier quote; the captured group is
        // the parameter text checked below.
        String quote = ServerConsole.await("\\[server\\] POST \\S*/price/getPrice (.*supplier_lat=31\\.2389.*)");
        ServerConsole.release();
        assertTrue(quote, quote.contains("receiver_city=上海市") && quote.contains("receiver_district=黄浦区"));
    }
}
