/*
 * Exercises the location service that a login starts: it stores and posts each GPS fix, and its
 * repeating timer posts the latest position again and fetches notifications queued on
 * DeliveryServer. The results are checked in preferences, the local databases, the main screen,
 * system notifications and the dialog activities the service opens. The public static helpers are
 * shared with other tests: loginWithService starts the service with a fix, tickUntil advances the
 * main looper 10 s per try, deliverInBackground queues notes with the app sent home, and driver
 * reads the first seed driver. Server state is only read inside synchronized (server) blocks.
 */
package com.obvedor.magneto.delivery_boy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvedor.magneto.delivery_boy.AppDriver;
import com.obvedor.magneto.delivery_boy.DriverSession;
import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.activity.dialog.ActivityGoOnlineDialog;
import com.obvedor.magneto.delivery_boy.activity.dialog.ActivityIsFoodReadyDialog;
import com.obvedor.magneto.delivery_boy.activity.dialog.ActivityMessageDialog;
import com.obvedor.magneto.delivery_boy.activity.dialog.ActivityOrderDetailDialog;
import com.obvedor.magneto.delivery_boy.activity.main.ActivityMain;
import com.obvedor.magneto.delivery_boy.database.DBHelper;
import com.obvedor.magneto.delivery_boy.database.LocationDB.DatabaseHandler;
import com.obvedor.magneto.delivery_boy.database.beans.NotificationDB;
import com.obvedor.magneto.delivery_boy.fragments.base.FragmentNames;
import com.obvedor.magneto.delivery_boy.fragments.ongoingordersdetail.FragmentOnGoingNonFoodOrderDetail;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import stubserver.DeliveryServer;

public class ServiceLatLngTest extends DriverSession {

    /** A notification as the control centre queues it for a driver. */
    public static JsonObject note(String message, String orderId, String orderType, String type, String fullPopup, String isAdmin) {
        // Every field is added as a string, so the flags travel as "t" or "f".
        JsonObject n = new JsonObject();
        n.addProperty("message", message);
        n.addProperty("orderId", orderId);
        n.addProperty("orderType", orderType);
        n.addProperty("notificationType", type);
        n.addProperty("showFullPopup", fullPopup);
        n.addProperty("isAdmin", isAdmin);
        return n;
    }

    /** Logs in, lets the system start ServiceLatLng and hands it a first GPS fix. */
    public static ActivityMain loginWithService(AppDriver phone, String email, String password) {
        // followServices runs before moveTo, so the service has been started when the fix is
        // delivered.
        ActivityMain main = phone.login(email, password);
        phone.followServices();
        AppDriver.moveTo(AppDriver.LAT + 0.001, AppDriver.LNG + 0.001);
        return main;
    }

    /** Lets ServiceLatLng's 10 s timer post latlng again and again until the condition holds. */
    public static <T> T tickUntil(Supplier<T> condition) {
        // The condition is checked after each 10 s advance, and its value is what tickUntil
        // returns, for example the activity from followActivity.
        return AppDriver.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            return condition.get();
        });
    }

    /** Queues the notifications, lets the timer fetch them and opens the dialog the service asks for. */
    public static Activity deliverInBackground(AppDriver phone, DeliveryServer server, JsonObject... notes) {
        // Going home first puts the app in the background, the case in which a dialog activity is
        // expected.
        phone.home();
        for (JsonObject n : notes) {
            // Notes are queued under the code of the logged-in user read from PrefSetup.
            server.queueNotification(PrefSetup.getInstance().getUserCode(), n);
        }
        return tickUntil(phone::followActivity);
    }

    /** A field of the first seed driver (EMP101) in the stand-in's state. */
    public static String driver(DeliveryServer server, String key) {
        synchronized (server) {
            JsonObject d = server.state().getAsJsonArray("drivers").get(0).getAsJsonObject();
            // A key the driver lacks gives null instead of an exception.
            return d.has(key) ? d.get(key).getAsString() : null;
        }
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void eachFixIsStoredAndPostedAndTheTimerPostsTheLatest() {
        phone.login("rashid@fleet.example", "rashid123");
        phone.followServices();
        AppDriver.moveTo(25.2101, 55.2801);
        // The first fix reaches the server and preferences without a timer tick.
        AppDriver.waitFor(() -> "25.2101".equals(driver(server, "lat")));
        assertEquals("25.2101", PrefSetup.getInstance().getCurrentLat());
        assertEquals("55.2801", PrefSetup.getInstance().getCurrentLong());

        tickUntil(() -> {
            // Moving again before each tick keeps a new fix current until the server holds its
            // longitude.
            AppDriver.moveTo(25.2301, 55.3001);
            return "55.3001".equals(driver(server, "lng"));
        });
        assertEquals("25.2301", PrefSetup.getInstance().getCurrentLat());

        // With ongoing orders each post is also kept locally; past 25 rows the table starts again at id 1.
        DatabaseHandler locations = new DatabaseHandler(AppDriver.app());
        // The newest local row holds the latest latitude.
        assertEquals("25.2301", locations.getAllLocations().get(locations.getAllLocations().size() - 1).getLatitude());
        // Waiting for 25 and then for 1 shows the count wraps instead of growing on.
        tickUntil(() -> locations.getAllLocations().size() == 25);
        tickUntil(() -> locations.getAllLocations().size() == 1);
        assertEquals(1, locations.getAllLocations().get(0).getID());
    }

    @Test
    public void inFrontNotificationsComeOnceAreStoredRingAndRefreshTheScreen() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each MediaPlayer the app creates is captured so the ring's playback can be checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActivityMain main = loginWithService(phone, "rashid@fleet.example", "rashid123");
        DBHelper db = new DBHelper(main);

        server.queueNotification("EMP101", note("New order FD-5201###5201", "5201", "food", "Order", "f", "f"));
        server.queueNotification("EMP101", note("New parcel PC-6201###6201", "6201", "parcel", "Order", "f", "f"));
        // Two notes fetched together give two stored rows.
        tickUntil(() -> db.fetchAllNotifications().size() == 2);
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_notification_counter)).getText().toString());
        // The total counter reads 2 but the food badge 1, since only one of the two notes is a
        // food order.
        assertEquals("1", ((TextView) phone.find("tv_food_notification_number")).getText().toString());
        // Arrival also vibrates for 500 ms.
        assertEquals(500, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // The ring plays to its end (0.3 s), then its player is released.
        tickUntil(() -> players.get(0).getState() == ShadowMediaPlayer.State.END);
        assertEquals(300, players.get(0).getCurrentPositionRaw());
        // The system notification carries the parcel note's text.
        assertEquals("New parcel PC-6201###6201",
                shadowOf(shadowOf(notificationManager()).getAllNotifications().get(0)).getContentText());
        // In front, no dialog activity is started.
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());

        // The ids of the first two rows are kept so the third note can be checked against them.
        List<Integer> rows = new ArrayList<>();
        for (NotificationDB n : db.fetchAllNotifications()) rows.add(n.getId());
        server.queueNotification("EMP101", note("Order 5001 changed", "5001", "food", "Order", "f", "f"));
        tickUntil(() -> db.fetchAllNotifications().size() == 3);
        for (NotificationDB n : db.fetchAllNotifications()) {
            // Each row is one of the earlier two or the new 5001 row, and the count of 3 rules out
            // duplicates, so earlier notes are neither stored again nor replaced.
            assertTrue(rows.contains(n.getId()) || n.getOrderId().equals("5001"));
        }
        assertEquals("3", ((TextView) main.findViewById(R.id.tv_notification_counter)).getText().toString());
    }

    @Test
    public void inTheBackgroundTheLastNotificationOpensItsDialog() {
        loginWithService(phone, "rashid@fleet.example", "rashid123");
        // Each case holds the dialog class expected, the count of system notifications expected
        // and the note delivered last.
        Object[][] cases = {
                {ActivityMessageDialog.class, 1, note("Order 5001 changed", "5001", "food", "Order", "f", "f")},
                {ActivityGoOnlineDialog.class, 0, note("Your break is over", "0", "food", "BreakNoify", "f", "f")},
                {ActivityIsFoodReadyDialog.class, 0, note("Is the food ready?", "5002", "food", "FoodReady", "f", "f")},
                {ActivityOrderDetailDialog.class, 1, note("New parcel", "6201", "parcel", "Order", "t", "f")}};
        // earlier is queued before each case's note, so the dialog must follow the last note of
        // the fetch; the first earlier has both flags "t", the later ones neither.
        JsonObject earlier = note("Order 5003 changed", "5003", "food", "Order", "t", "t");
        for (Object[] c : cases) {
            // Clearing first makes the count cover only this round.
            notificationManager().cancelAll();
            Activity dialog = deliverInBackground(phone, server, earlier, (JsonObject) c[2]);
            assertEquals(c[0], dialog.getClass());
            // The count is 1 when an Order note comes last and 0 after the BreakNoify or FoodReady
            // note, though an Order note came earlier in every round.
            assertEquals(c[1], shadowOf(notificationManager()).size());
            earlier = note("Order 5004 changed", "5004", "food", "Order", "f", "f");
        }
        // The last dialog opened carries the order id and type of the final parcel note.
        assertEquals("6201", phone.current().getIntent().getStringExtra("orderId"));
        assertEquals("parcel", phone.current().getIntent().getStringExtra("orderType"));
    }

    @Test
    public void controlCentreAssignmentsAreStoredAndCompletedOrReassignedOrdersRemoved() {
        ActivityMain main = loginWithService(phone, "rashid@fleet.example", "rashid123");
        DBHelper db = new DBHelper(main);
        String assigned = "You have been assigned a delivery from the control center";
        // Notes with the control-centre assignment text make the service store the order locally,
        // food and parcel alike.
        server.queueNotification("EMP101", note(assigned, "5001", "food", "Order", "f", "f"));
        server.queueNotification("EMP101", note(assigned, "6001", "parcel", "Order", "f", "f"));
        tickUntil(() -> db.fetchFoodOrderInfo("5001").getOrderId() != null
                && db.fetchNonFoodOrderInfo("6001").getOrderId() != null);
        // The food order is stored together with its restaurant details.
        assertEquals("Cedar Grill House", db.fetchRestaurantDetail("5001").getRestaurantName());

        // These notes differ from the assignments only in their text, which is enough to remove
        // both orders again.
        server.queueNotification("EMP101", note("This order is now completed", "5001", "food", "Order", "f", "f"));
        server.queueNotification("EMP101", note("This order is assign to another driver.", "6001", "parcel", "Order", "f", "f"));
        tickUntil(() -> db.fetchFoodOrderInfo("5001").getOrderId() == null
                && db.fetchNonFoodOrderInfo("6001").getOrderId() == null);
        assertEquals(0, db.fetchNonFoodOrderInfoAll().size());
    }

    @Test
    public void inFrontFoodReadyAsksOnTheOpenOrderScreenOfThatOrderOnly() {
        ActivityMain main = loginWithService(phone, "rashid@fleet.example", "rashid123");
        Bundle bundle = new Bundle();
        bundle.putString("orderId", "5001");
        // The open screen is the ongoing detail of food order 5001, the order the next FoodReady
        // note names.
        main.replaceFragment(FragmentNames.FragmentOnGoingFoodOrderDetail, bundle, false, false);
        server.queueNotification("EMP101", note("Is the food ready?", "5001", "food", "FoodReady", "f", "f"));
        tickUntil(() -> phone.screenText().contains("Food is not ready"));
        // Asked in place on that screen, no activity is started.
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());

        // for another order the prompt opens for that order, and picking up there opens that food order
        // (even after a parcel notification came)
        phone.tap("tv_no");
        server.queueNotification("EMP101", note("Is the food ready?", "5002", "food", "FoodReady", "f", "f"));
        // For order 5002, not on screen, the prompt opens as its own activity.
        Activity prompt = tickUntil(phone::followActivity);
        assertEquals(ActivityIsFoodReadyDialog.class, prompt.getClass());
        DBHelper db = new DBHelper(main);
        server.queueNotification("EMP101", note("Parcel 6001 changed", "6001", "parcel", "Order", "f", "f"));
        // The parcel note is stored before pickup is tapped.
        tickUntil(() -> db.fetchAllNotifications().stream().anyMatch(n -> n.getOrderId().equals("6001")));
        phone.tap("tv_pickup");
        AppDriver.waitFor(() -> shadowOf(AppDriver.app()).peekNextStartedActivity());
        phone.followActivity();
        AppDriver.waitFor(() -> phone.find("FD-5002"));
        // order() values compare as JSON text, hence the escaped quotes; status "1" on 5002 and an
        // empty pickup on 5001 show the pickup went to 5002 only.
        assertEquals("\"1\"", order("5002", "orderStatus"));
        assertEquals("\"\"", order("5001", "pickup"));
    }

    @Test
    public void offlineStepsWhosePostFailsAreKeptAndSentAgainOnce() {
        ActivityMain main = loginWithService(phone, "rashid@fleet.example", "rashid123");
        DBHelper db = new DBHelper(main);
        // As the order screens queue them offline: food 5001 picked up; parcel 6001 arrived at the
        // receiver, then delivered with the receiver's signature and ID.
        byte[] png = FragmentOnGoingNonFoodOrderDetail.getBytes(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        db.insertOnGoingFoodOrder("5001", "EMP101", "25.2", "55.27", "", "", "1", "1");
        db.insertNonFoodOrderDelivery("6001", "EMP101", "deliveryarrived", "", "", "t", "f", "f", "f", "f", "f", "t", "f", "", "0", "t", new byte[0], new byte[0]);
        db.insertNonFoodOrderDelivery("6001", "EMP101", "", "Ahmed Saleh", "e", "", "f", "f", "f", "f", "f", "f", "f", "0", "0", "", png, png);
        // Each of the three endpoints fails once, so the first sync fails and the rows must be
        // kept for a later tick.
        for (String name : List.of("ordstatus", "fetchitStatus", "fetchitdeliverydone")) {
            server.unavailableOnce(name);
        }
        // Both queues being empty means every stored step was finally posted.
        tickUntil(() -> db.fetchOnGoingFoodOrderAll().isEmpty() && db.fetchNonFoodOrderDeliveryAll().isEmpty());
        assertNotEquals("\"\"", order("5001", "pickup"));
        assertNotEquals("\"\"", order("6001", "deliveryArrivalTime"));
        assertEquals("\"6\"", order("6001", "orderStatus"));
        synchronized (server) {
            // Exactly one upload, despite the failed first try, shows the delivery was sent only
            // once.
            assertEquals(1, server.state().getAsJsonArray("uploads").size());
        }
    }
}
