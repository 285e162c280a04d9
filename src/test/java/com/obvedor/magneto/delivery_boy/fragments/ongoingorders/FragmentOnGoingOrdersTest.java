/*
 * Tests the ongoing orders list opened from the dashboard's ongoing food tile. Online it shows the
 * driver's food and parcel orders in tabs whose labels carry the counts, and it caches orders,
 * customers, restaurants and receivers in the local database. Offline, with the server stopped,
 * the tabs show the cached rows and a cached row still opens its detail. When the server no longer
 * has the driver's orders the list empties and no stale rows remain for offline. screenWith polls
 * until a text appears, and assertInOrder checks that texts occur in the given order in one screen
 * dump.
 */
package com.obvedor.magneto.delivery_boy.fragments.ongoingorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvedor.magneto.delivery_boy.AppDriver;
import com.obvedor.magneto.delivery_boy.DriverSession;
import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.activity.main.ActivityMain;
import com.obvedor.magneto.delivery_boy.database.DBHelper;
import com.obvedor.magneto.delivery_boy.fragments.ongoingordersdetail.FragmentOnGoingNonFoodOrderDetail;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * A 1000dp-tall screen lets every row be laid out, so all of them appear in screenText.
 */
@Config(qualifiers = "h1000dp")
public class FragmentOnGoingOrdersTest extends DriverSession {

    private String screenWith(String text) {
        return AppDriver.waitFor(() -> phone.screenText().contains(text) ? phone.screenText() : null);
    }

    private static void assertInOrder(String screen, String... texts) {
        // Compares each neighbouring pair, so ("A", "B", "C") checks A before B and then B before
        // C; with fewer than two texts nothing is checked.
        for (int i = 1; i < texts.length; i++) {
            // indexOf finds the first occurrence, and a missing later text gives -1, which fails
            // the comparison.
            assertTrue(texts[i - 1] + " before " + texts[i] + " in " + screen,
                    screen.indexOf(texts[i - 1]) >= 0 && screen.indexOf(texts[i - 1]) < screen.indexOf(texts[i]));
        }
    }

    @Test
    public void tabsListTheDriversOngoingOrdersCacheThemAndOfflineShowAndOpenTheCachedOnes() {
        ActivityMain main = phone.login("rashid@fleet.example", "rashid123");
        DBHelper db = new DBHelper(main);
        phone.tap("ll_outgoingFoodOrder");
        // The label "Food (3)" carries the count of 3 food orders; the non-food tab label must
        // show 2.
        String food = screenWith("Food (3)");
        assertTrue(food.contains("Non food (2)"));
        assertInOrder(food, "Omar Haddad", "Priya Nair", "Lena Fischer");
        String datetime;
        // The server's state is read under its lock, the same lock the other test holds while
        // editing orders.
        synchronized (server) {
            datetime = server.state().getAsJsonArray("orders").get(0).getAsJsonObject().get("datetime").getAsString();
        }
        // The row shows the order's datetime split over two lines, which is why the space is
        // replaced by a newline.
        assertTrue(food.contains("Omar Haddad\n" + datetime.replace(' ', '\n')));
        // Caching runs after the list shows, so the test waits until all three food rows and the
        // last customer are stored.
        AppDriver.waitFor(() -> db.fetchNonFoodOrderInfoOrderType("f").size() == 3 && db.fetchCustomerDetail("5003").getCustomerName() != null);
        assertEquals("Spice Route Kitchen", db.fetchRestaurantDetail("5002").getRestaurantName());
        assertEquals("Lena Fischer", db.fetchCustomerDetail("5003").getCustomerName());

        phone.tap("tv_nonFood");
        assertInOrder(screenWith("Maya Electronics"), "Gulf Print Shop", "Maya Electronics");
        AppDriver.waitFor(() -> db.fetchNonFoodOrderInfoOrderType("p").size() == 2 && db.fetchNonFoodReceiverInfo("6002").getOrderId() != null);
        assertEquals("Printed brochures, 2 boxes", db.fetchNonFoodOrderDetails("6001"));
        assertEquals("Fatima Noor", db.fetchNonFoodReceiverInfo("6002").getReciverName());

        // With both the network and the server off, every row shown from here on comes from the
        // cache.
        AppDriver.setNetwork(false);
        server.stop();
        phone.tap("tv_food");
        food = phone.screenText();
        assertTrue(food, food.contains("Food (3)") && food.contains("Non food (2)"));
        // The cached food list shows the three customers in reverse of the online order.
        assertInOrder(food, "Lena Fischer", "Priya Nair", "Omar Haddad");
        phone.tap("tv_nonFood");
        ((View) phone.find("Maya Electronics").getParent()).performClick();
        // Gives the detail fragment transaction time to commit before the container is read.
        AppDriver.idle(300);
        Fragment shown = main.getFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof FragmentOnGoingNonFoodOrderDetail);
        // Opening the cached row passes that order's id to the detail screen.
        assertEquals("6002", shown.getArguments().getString("orderId"));
    }

    @Test
    public void ordersGoneFromTheServerShowNoOrderFoundAndLeaveNoStaleRowsForOffline() {
        DBHelper db = new DBHelper(phone.login("rashid@fleet.example", "rashid123"));
        phone.tap("ll_outgoingFoodOrder");
        AppDriver.waitFor(() -> db.fetchNonFoodOrderInfoOrderType("f").size() == 3);
        // Reassigns every food order of this driver to another driver, so the next fetch returns
        // no food orders for this driver.
        synchronized (server) {
            for (JsonElement e : server.state().getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("type").getAsString().equals("f") && o.get("driver").getAsString().equals("EMP101")) {
                    o.addProperty("driver", "EMP102");
                }
            }
        }
        // Tapping the food tab fetches again: the list shows its empty text with "Food (0)", and
        // the earlier customer is gone.
        phone.tap("tv_food");
        String empty = screenWith("No food order found");
        assertTrue(empty.contains("Food (0)") && !empty.contains("Lena Fischer"));

        // Offline the list is still empty, so the earlier cached rows were removed rather than
        // shown again.
        AppDriver.setNetwork(false);
        phone.tap("tv_food");
        empty = phone.screenText();
        assertTrue(empty, empty.contains("No food order found") && empty.contains("Food (0)"));
    }
}
