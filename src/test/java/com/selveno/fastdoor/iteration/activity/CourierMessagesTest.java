/*
 * Checks how messages from a courier reach the logged-in user through the app's chat and push
 * paths, driven by /stub/ commands on the backend replacement. Robolectric does not launch started
 * activities, so each test builds the next screen itself from the Intent the previous one started.
 * It polls with waitFor because messages arrive asynchronously. find() and text() locate messages
 * by their exact text in list rows and view trees, so the tests do not depend on row order or on
 * view ids inside rows.
 */
package com.selveno.fastdoor.iteration.activity;

import static com.selveno.fastdoor.StubBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selveno.fastdoor.App;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.StubBackend;
import com.selveno.fastdoor.iteration.fragment.PushAgencyOrderFragment;
import com.selveno.fastdoor.iteration.util.FdUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What a courier sends reaches the user: a chat message shows in the messages tab and opens the
 * chat, whose reply reaches the courier; a chat with a courier offers an order with him; a push
 * message becomes a notification that opens the order.
 */
@RunWith(RobolectricTestRunner.class)
public class CourierMessagesTest {
    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        // The app is initialised before the on-screen login. The screen login is used instead of
        // StubBackend.login because these tests need the chat login and push alias that the login
        // screen sets up besides the session.
        App.initAfterPrivacyGranted();
        StubBackend.loginOnScreen("13800000000", "123456");
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    @Test
    public void aCourierChatShowsInTheMessagesTabAndTheReplyReachesHim() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The stub delivers a chat message from user 9001 to this mobile as a courier would, after
        // the main screen already exists.
        StubBackend.command("/stub/courier/chat", "from", "9001", "mobile", "13800000000", "text", "我已到达楼下");
        main.findViewById(R.id.rb_main_news).performClick();
        ListView conversations = main.findViewById(R.id.lv_conversation);
        // Each poll leaves the messages tab and comes back, so the conversation list is shown anew
        // until the stub's message turns up in it.
        waitFor(() -> {
            main.findViewById(R.id.rb_main_home).performClick();
            main.findViewById(R.id.rb_main_news).performClick();
            return find(conversations, "我已到达楼下") >= 0;
        });

        int row = find(conversations, "我已到达楼下");
        // The view argument is null, so this relies on the list's click handler using only the
        // position.
        conversations.performItemClick(null, row, row);
        Intent chatIntent = shadowOf(main).getNextStartedActivity();
        Activity chat = Robolectric.buildActivity(FdChatActivity.class, chatIntent).setup().get();
        waitFor(() -> text(chat.getWindow().getDecorView(), "我已到达楼下") != null);
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("好的，谢谢");
        text(chat.getWindow().getDecorView(), "发送").performClick();
        waitFor(() -> {
            try {
                // The history query sits in the path and the form is empty. A failed request
                // counts as "not yet", so waitFor keeps polling up to its 15 s limit instead of
                // failing at once.
                return StubBackend.command("/stub/im/history?user=9001").contains("好的，谢谢");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void aChatWithACourierOffersAnOrderWithHim() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens a chat with courier id 9001 directly, with no message exchanged first.
        FdUtils.chat(main, "9001", "飞毛腿老张");
        Activity chat = Robolectric.buildActivity(FdChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View publish = chat.findViewById(R.id.tv_publish_order);
        // The publish button is set up asynchronously. Waiting for both visibility and a click
        // listener keeps the click from landing on an inert view.
        waitFor(() -> publish.isShown() && publish.hasOnClickListeners());

        publish.performClick();
        Intent form = shadowOf(chat).getNextStartedActivity();
        // The order form opens as a fragment inside a host page named by fragmentName, and it must
        // carry the courier's id.
        assertEquals(PushAgencyOrderFragment.class.getName(), form.getStringExtra("fragmentName"));
        assertEquals("9001", form.getStringExtra("key_courier_id"));
    }

    @Test
    public void aChatWithAnotherCustomerOffersNoOrder() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Sender 3 carries these attributes, and with them the chat must not offer the order
        // button.
        StubBackend.command("/stub/courier/chat", "from", "3", "mobile", "13800000000", "text", "拼单吗",
                "attributes", "{\"msg_status\":1,\"msg_nickname\":\"小红\"}");
        main.findViewById(R.id.rb_main_news).performClick();
        ListView conversations = main.findViewById(R.id.lv_conversation);
        waitFor(() -> {
            main.findViewById(R.id.rb_main_home).performClick();
            main.findViewById(R.id.rb_main_news).performClick();
            return find(conversations, "拼单吗") >= 0;
        });
        int row = find(conversations, "拼单吗");
        conversations.performItemClick(null, row, row);
        Activity chat = Robolectric.buildActivity(FdChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> text(chat.getWindow().getDecorView(), "拼单吗") != null);
        assertFalse(chat.findViewById(R.id.tv_publish_order).isShown());
    }

    @Test
    public void aPushMessageBecomesANotificationThatOpensTheOrder() throws Exception {
        // The push carries both an order_id and a ship_id; the notification's tap target must use
        // the order_id O77.
        StubBackend.command("/stub/courier/push", "mobile", "13800000000", "code", "MS_001",
                "title", "订单已接单", "content", "骑士已接单", "order_id", "O77", "ship_id", "77");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());

        // Only the first notification is inspected, so the push must be the first one posted since
        // setup.
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("订单已接单", shadowOf(n).getContentTitle().toString());
        // The saved Intent of the PendingIntent is what a tap on the notification would send.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(UserOrderDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("O77", open.getStringExtra("ORDER_ID"));
    }

    @Test
    public void aServiceOrderPlacedInTheChatIsPaidFromTheWallet() throws Exception {
        // Gives the user one saved address, so the address chooser later has a row 0 to pick.
        StubBackend.command("/flow/v1_0/customer/addAddress", "area", "王府井大街88号", "latitude", "39.9139",
                "longitude", "116.4105", "mobile", "13800000000");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FdUtils.startServiceDetail(main, 9001, "飞毛腿老张", "", true, 301);
        Activity detail = Robolectric.buildActivity(NewPageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View chatBar = detail.findViewById(R.id.ll_chat);
        waitFor(() -> chatBar.isShown() && chatBar.hasOnClickListeners());
        chatBar.performClick();
        Activity chat = Robolectric.buildActivity(FdChatActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        chat.findViewById(R.id.tv_publish_order).performClick();
        // The chat starts the order form only after a backend reply, so the test peeks until an
        // Intent is there.
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Activity form = Robolectric.buildActivity(NewPageActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();

        form.findViewById(R.id.ll_service_addr).performClick();
        Intent choose = shadowOf(form).getNextStartedActivity();
        Activity chooser = Robolectric.buildActivity(NewPageActivity.class, choose).setup().get();
        ListView addresses = chooser.findViewById(R.id.listView_addresses);
        waitFor(() -> addresses.getAdapter() != null);
        addresses.performItemClick(null, 0, 0);
        // Separately built activities are not linked, so the chooser's result is handed to the
        // form by hand, together with the Intent it was started with.
        shadowOf(form).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        waitFor(() -> {
            // Submit is pressed on every poll until the form starts the pay page; a press that
            // starts nothing is simply retried.
            form.findViewById(R.id.btn_submit).performClick();
            return shadowOf(form).peekNextStartedActivity() != null;
        });
        Activity pay = Robolectric.buildActivity(NewPageActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        ((ListView) pay.findViewById(R.id.lv_pay_channel)).performItemClick(null, 0, 0);
        pay.findViewById(R.id.btn_pay).performClick();
        waitFor(pay::isFinishing);
        // The pay page returns the new order's id under key_order_id. Both checks below ask the
        // server, not the screen.
        String oid = shadowOf(pay).getResultIntent().getStringExtra("key_order_id");
        assertTrue(StubBackend.command("/trade/v1_0/trade/payStatus", "oid", oid).contains("\"pay_result\":2"));
        assertTrue(StubBackend.command("/flow/v1_1/order/getUserOrderDetail", "order_id", oid).contains("\"courier_id\":9001"));
    }

    private static int find(ListView list, String message) {
        // Builds each row with getView(i, null, list), so rows that are not on screen are searched
        // too. A missing adapter or no match gives -1.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (text(list.getAdapter().getView(i, null, list), message) != null) {
                return i;
            }
        }
        return -1;
    }

    private static View text(View v, String text) {
        // The whole text must be equal, so a row that merely contains the message does not match.
        // The search is depth-first and returns the first hit.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = text(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
