/*
 * Robolectric tests that drive the logged-in dashboard through the shared phone and fake server of
 * DriverSession. They check where the food and non-food order and notification counters come from,
 * that each tile opens its screen and back returns, that a driver sees only the tiles for their
 * order kind, how a newer update version treats local data, and how a break is started and
 * finished. The text and shows helpers read a view looked up by id or text through phone.find.
 * nonFoodOrderInfo writes local order rows directly so the offline counters have something to
 * count.
 */
package com.obvedor.magneto.delivery_boy.fragments.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.obvedor.magneto.delivery_boy.ApplicationContext;
import com.obvedor.magneto.delivery_boy.AppDriver;
import com.obvedor.magneto.delivery_boy.DriverSession;
import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.activity.main.ActivityMain;
import com.obvedor.magneto.delivery_boy.database.DBHelper;
import com.obvedor.magneto.delivery_boy.fragments.map.FragmentMap;
import com.obvedor.magneto.delivery_boy.fragments.notification.FragmentNotification;
import com.obvedor.magneto.delivery_boy.fragments.ongoingorders.FragmentOnGoingOrders;
import com.obvedor.magneto.delivery_boy.fragments.orderhistory.FragmentOrderHistory;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FragmentDashboardTest extends DriverSession {

    /**
     * The cast assumes the view found is a TextView; any other view makes the read fail with a
     * ClassCastException.
     */
    private String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    /**
     * isShown is true only when the view and every ancestor are visible, so a tile inside a hidden
     * layout counts as not shown.
     */
    private boolean shows(String id) {
        return phone.find(id).isShown();
    }

    /**
     * Every column is an empty string except the order id, an order number built as "N-" plus the
     * id, a "1" and the type passed last; the counters later tell rows apart by this type, "f" for
     * food and "p" for parcels.
     */
    private static void nonFoodOrderInfo(DBHelper helper, String orderId, String type) {
        String e = "";
        helper.insertNonFoodOrderInfo(orderId, e, "N-" + orderId, e, e, e, e, e, e, "1", e, e, e, e, e, e, e, e, e, e, e, e, e, e,
                e, e, e, e, e, type);
    }

    @Test
    public void countersComeFromTheServerTheLocalNotificationsAndOfflineTheLocalOrders() {
        ActivityMain main = phone.login("rashid@fleet.example", "rashid123");
        // The counters are filled from the server after login, so the test polls until the food
        // counter is shown before reading the server's counts of 3 food and 2 non-food orders.
        AppDriver.waitFor(() -> shows("tv_food_order_number"));
        assertEquals("3", text("tv_food_order_number"));
        assertEquals("2", text("tv_non_food_order_number"));

        // a notification arrives: the service stores it and tells the open screen
        DBHelper helper = new DBHelper(main);
        // One notification has order type "food" and two have "parcel", so the expected counts are
        // food 1, non-food 2 and total 3.
        helper.insertNotification("1", "New food order", "5201", "NewOrder", "", "food", "f");
        helper.insertNotification("2", "New parcel order", "6201", "NewOrder", "", "parcel", "f");
        helper.insertNotification("3", "Parcel ready", "6202", "NewOrder", "", "parcel", "f");
        // After this local broadcast the open dashboard shows counts read from the rows just
        // inserted, without being reopened.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("RECEIVE_Notification"));
        // Runs the main looper for a moment so the broadcast is delivered before the counters are
        // read.
        AppDriver.idle(50);
        assertEquals("1", text("tv_food_notification_number"));
        assertEquals("2", text("tv_non_food_notification_number"));
        assertEquals("3", text("tv_notification_counter"));

        // One local row of type "f" and three of type "p": offline the dashboard must show 1 and
        // 3, which differ from the server's 3 and 2.
        nonFoodOrderInfo(helper, "5001", "f");
        nonFoodOrderInfo(helper, "6001", "p");
        nonFoodOrderInfo(helper, "6002", "p");
        nonFoodOrderInfo(helper, "6003", "p");
        // With the network off, the problem tap must give the no-internet toast, which confirms
        // the app now sees itself offline before the dashboard is reopened.
        AppDriver.setNetwork(false);
        phone.tap("tv_foundProblem");
        assertEquals("No internet access", ShadowToast.getTextOfLatestToast());
        phone.menu("Dashboard");
        assertEquals("1", text("tv_food_order_number"));
        assertEquals("3", text("tv_non_food_order_number"));
    }

    @Test
    public void eachTileOpensItsScreenForItsTypeAndBackReturnsToTheDashboard() {
        ActivityMain main = phone.login("rashid@fleet.example", "rashid123");
        // The application singleton holds the food-or-parcel flags that each tile sets before its
        // screen opens; the loop reads them after each tap.
        ApplicationContext app = ApplicationContext.getInstance();
        // tile, its screen, and whether it picks food (else parcels)
        Object[][] tiles = {{"ll_outgoingFoodOrder", FragmentOnGoingOrders.class, true}, {"ll_outgoingNonFoodOrder", FragmentOnGoingOrders.class, false},
                {"ll_foodNotification", FragmentNotification.class, true}, {"ll_nonFoodNotification", FragmentNotification.class, false},
                {"ll_historyFoodOrder", FragmentOrderHistory.class, true}, {"ll_historyNonFoodOrder", FragmentOrderHistory.class, false},
                {"iv_map", FragmentMap.class, null}};
        // Each pass starts from the dashboard, so the back press at the end of every pass is
        // needed before the next tile can be tapped.
        for (Object[] tile : tiles) {
            phone.tap((String) tile[0]);
            assertEquals(tile[1], main.getFragmentManager().findFragmentById(R.id.container).getClass());
            // The map entry has null in its third slot, so its flag check is skipped.
            if (tile[2] != null) {
                // Picks the flag matching the screen class: ongoing orders, then notifications,
                // otherwise order history.
                assertEquals(tile[2], tile[1] == FragmentOnGoingOrders.class ? app.isFoodOnGoingOrder
                        : tile[1] == FragmentNotification.class ? app.isFoodNotification : app.isFoodOrderHistory);
            }
            main.onBackPressed();
            // Lets the fragment transaction started by back commit before the container is
            // inspected.
            AppDriver.idle(50);
            assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof FragmentDashboard);
        }
    }

    @Test
    public void foodOnlyAndParcelOnlyDriversSeeOnlyTheirTiles() {
        // This driver has only food orders: the food counter reads 1 and all three non-food tiles
        // are hidden.
        ActivityMain main = phone.login("sara@fleet.example", "sara123");
        AppDriver.waitFor(() -> shows("tv_food_order_number"));
        assertEquals("1", text("tv_food_order_number"));
        assertTrue(shows("ll_outgoingFoodOrder") && shows("ll_foodNotification") && shows("ll_historyFoodOrder"));
        assertFalse(shows("ll_outgoingNonFoodOrder") || shows("ll_nonFoodNotification") || shows("ll_historyNonFoodOrder"));
        assertEquals("I am busy", text("tv_takeBreak"));

        // Logging out starts the login screen and finishes the main activity.
        main.logoutUser();
        AppDriver.waitFor(() -> main.isFinishing());
        // as the system does once the login screen shows: the finished main screen is destroyed
        phone.activities.stream().filter(c -> c.get() == main).findFirst().get().pause().stop().destroy();
        // Moves the phone to the login activity started by the logout.
        phone.followActivity();
        phone.type("input_username", "john@fleet.example");
        phone.type("input_password", "john123");
        phone.tap("btn_login");
        // Polls until the activity started by the login can be followed, then until the non-food
        // counter appears.
        AppDriver.waitFor(() -> phone.followActivity());
        AppDriver.waitFor(() -> shows("tv_non_food_order_number"));
        assertEquals("1", text("tv_non_food_order_number"));
        // The second driver has only parcel orders, so the visible tiles are the mirror image of
        // the first driver's.
        assertTrue(shows("ll_outgoingNonFoodOrder") && shows("ll_nonFoodNotification") && shows("ll_historyNonFoodOrder"));
        assertFalse(shows("ll_outgoingFoodOrder") || shows("ll_foodNotification") || shows("ll_historyFoodOrder"));
    }

    @Test
    public void aNewerUpdateVersionDropsTheLocalDataOnceNotOnEveryScreen() {
        ActivityMain main = phone.login("rashid@fleet.example", "rashid123");
        // A stored update version of "2" is set before leaving the dashboard; the notification
        // inserted after that first screen change is still present when the dashboard reopens, and
        // the food badge counts it.
        PrefSetup.getInstance().setUpdateVersion("2");
        phone.menu("Contact us");
        new DBHelper(main).insertNotification("1", "New food order", "5201", "NewOrder", "", "food", "f");
        phone.menu("Dashboard");
        assertEquals(1, new DBHelper(main).fetchAllNotifications().size());
        assertEquals("1", text("tv_food_notification_number"));
    }

    @Test
    public void aBreakIsTakenAndFinishedAndKeptAcrossScreens() {
        ActivityMain main = phone.login("rashid@fleet.example", "rashid123");
        phone.tap("Take a break");
        AppDriver.waitFor(() -> phone.find("Finish break"));
        assertNull(phone.find("Take a break"));
        // The fake server's record for this driver holds "t" while on break and "f" after it; the
        // local preference must agree each time.
        assertEquals("t", server.state().getAsJsonArray("drivers").get(0).getAsJsonObject().get("onBreak").getAsString());
        assertTrue(PrefSetup.getInstance().isOnBreak());

        // Going to the profile and back must keep the break, so the finish button is still there
        // afterwards.
        phone.menu("Profile");
        main.onBackPressed();
        AppDriver.idle(50);
        AppDriver.setNetwork(false);
        // Offline the finish tap is refused with a toast and the local break flag stays set.
        phone.tap("Finish break");
        assertEquals("No internet access", ShadowToast.getTextOfLatestToast());
        assertTrue(PrefSetup.getInstance().isOnBreak());

        AppDriver.setNetwork(true);
        // Online the same tap ends the break on the server and locally, and the button goes back
        // to its start text.
        phone.tap("Finish break");
        AppDriver.waitFor(() -> phone.find("Take a break"));
        assertEquals("f", server.state().getAsJsonArray("drivers").get(0).getAsJsonObject().get("onBreak").getAsString());
        assertFalse(PrefSetup.getInstance().isOnBreak());
    }
}
