/*
 * Tests the notification screen with notifications delivered by the running location service.
 * receive logs in with the service, queues the notes on the fake server for this driver and
 * advances the service until the local table holds that many; it also sets main, which badge
 * needs. tapRow and tapButton click and then let the main looper run. badge returns the counter
 * text, or an empty string when the counter is hidden. The tests check accepting, rejecting,
 * acknowledging, refusing an order already assigned to another driver, and swipe deletion, each
 * against the server state and the badge.
 */
package com.obvedor.magneto.delivery_boy.fragments.notification;

import static com.obvedor.magneto.delivery_boy.service.ServiceLatLngTest.note;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvedor.magneto.delivery_boy.AppDriver;
import com.obvedor.magneto.delivery_boy.DriverSession;
import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.activity.main.ActivityMain;
import com.obvedor.magneto.delivery_boy.database.DBHelper;
import com.obvedor.magneto.delivery_boy.fragments.ongoingordersdetail.FragmentOnGoingFoodOrderDetail;
import com.obvedor.magneto.delivery_boy.service.ServiceLatLngTest;

import org.junit.Test;

public class FragmentNotificationTest extends DriverSession {

    private ActivityMain main;

    /** Logs in and lets the service fetch these notifications while the app is in front. */
    private void receive(JsonObject... notes) {
        main = ServiceLatLngTest.loginWithService(phone, "rashid@fleet.example", "rashid123");
        // Notes are queued under the employee code the server uses for this driver.
        for (JsonObject n : notes) server.queueNotification("EMP101", n);
        DBHelper db = new DBHelper(main);
        // tickUntil advances the service until the local notification count equals the number of
        // notes queued.
        ServiceLatLngTest.tickUntil(() -> db.fetchAllNotifications().size() == notes.length);
    }

    private void tapRow(String text) {
        ((View) phone.find(text).getParent()).performClick();
        AppDriver.idle(50);
    }

    private void tapButton(String text) {
        phone.tap(text);
        AppDriver.idle(0);
    }

    private String badge() {
        TextView counter = main.findViewById(R.id.tv_notification_counter);
        // A hidden counter reads as "", which lets tests assert that no badge is shown.
        return counter.getVisibility() == View.VISIBLE ? counter.getText().toString() : "";
    }

    @Test
    public void tappingAnOfferAcceptsOrRejectsItAndAcceptingOpensTheOrder() {
        receive(note("New order FD-5201###5201", "5201", "food", "Order", "f", "f"),
                note("New parcel PC-6201###6201", "6201", "parcel", "Order", "f", "f"));
        // The food tile lists only food notifications, so the parcel message is absent.
        phone.tap("ll_foodNotification");
        assertTrue(phone.screenText().contains("New order FD-5201"));
        assertFalse(phone.screenText().contains("New parcel PC-6201"));

        tapRow("New order FD-5201");
        assertTrue(phone.screenText().contains("ORD15202"));
        tapButton("Accept");
        AppDriver.waitFor(() -> phone.screenText().contains("Order FD-5201 has been assigned to you"));
        // order returns the server's JSON value, so a string comes back with its quotes. The badge
        // falls to 1 because only the parcel note is left.
        assertEquals("\"EMP101\"", order("5201", "driver"));
        assertEquals("1", badge());
        // Dismissing the assigned message opens the food order detail with the accepted order's id
        // as its argument.
        tapButton("OK");
        AppDriver.idle(50);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof FragmentOnGoingFoodOrderDetail);
        assertEquals("5201", FragmentOnGoingFoodOrderDetail.getInstance().getArguments().getString("orderId"));

        phone.tap("tv_notification_counter");
        // The counter opens the notification list and tv_nonFood switches it to the parcel tab.
        phone.tap("tv_nonFood");
        tapRow("New parcel PC-6201");
        assertTrue(phone.screenText().contains("MAGF0006201"));
        tapButton("Reject");
        AppDriver.waitFor(() -> phone.screenText().contains("Order PC-6201 rejected"));
        // Rejecting adds this driver to the order's rejectedBy array on the server and removes the
        // last note, so the badge is hidden.
        assertEquals("[\"EMP101\"]", order("6201", "rejectedBy"));
        assertEquals("", badge());
    }

    @Test
    public void okAndSwipeDeleteAndAnOrderTakenByAnotherDriverIsRefused() {
        receive(note("Order 5001 is ready to collect", "5001", "food", "Order", "f", "f"),
                note("New order FD-5101###5101", "5101", "food", "Order", "f", "f"),
                note("Parcel 6001 is waiting", "6001", "parcel", "Order", "f", "f"));
        phone.tap("tv_notification_counter");
        tapRow("Order 5001 is ready to collect");
        // OK on a plain message deletes it: three notes become 2.
        tapButton("OK");
        assertFalse(phone.screenText().contains("Order 5001 is ready to collect"));
        assertEquals("2", badge());

        tapRow("New order FD-5101");
        tapButton("Accept");
        // The server has this order assigned to another driver, so accepting is refused and the
        // order's driver is unchanged.
        AppDriver.waitFor(() -> phone.screenText().contains("This order is assign to another driver."));
        assertEquals("\"EMP102\"", order("5101", "driver"));
        tapButton("OK");
        // After the refusal the note is removed, leaving the food tab empty.
        assertTrue(phone.screenText().contains("No food notification found"));

        phone.tap("tv_nonFood");
        // Swiping deletes the last note from the local table, so the badge hides and the parcel
        // tab shows its empty text.
        phone.swipe("Parcel 6001 is waiting");
        assertEquals(0, new DBHelper(main).fetchAllNotifications().size());
        assertEquals("", badge());
        assertTrue(phone.screenText().contains("No parcel notification found"));
    }
}
