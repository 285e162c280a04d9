/*
 * Checks ActivityMain after phone.login. Drawer navigation keeps the shown fragment, the toolbar
 * title and the checked drawer item in step. The ongoing order count and ServiceLatLng start with
 * the session, and a new intent with an orderId shows that food order. The found-problem button
 * posts an issue with the phone's position. Both logging out and a key the server no longer
 * accepts clear the driver and return to ActivityLogin. The helpers read the fragment in
 * R.id.container, the title, the checked item, and a driver's entry in the server state.
 */
package com.obvedor.magneto.delivery_boy.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvedor.magneto.delivery_boy.AppDriver;
import com.obvedor.magneto.delivery_boy.DriverSession;
import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.activity.login.ActivityLogin;
import com.obvedor.magneto.delivery_boy.database.DBHelper;
import com.obvedor.magneto.delivery_boy.fragments.conatctus.FragmentContactUs;
import com.obvedor.magneto.delivery_boy.fragments.dashboard.FragmentDashboard;
import com.obvedor.magneto.delivery_boy.fragments.dutyroster.FragmentShiftSchedule;
import com.obvedor.magneto.delivery_boy.fragments.fuel.FragmentFuelTracker;
import com.obvedor.magneto.delivery_boy.fragments.ongoingorders.FragmentOnGoingOrders;
import com.obvedor.magneto.delivery_boy.fragments.orderdetail.FragmentInsertOrderDetail;
import com.obvedor.magneto.delivery_boy.fragments.profile.FragmentProfile;
import com.obvedor.magneto.delivery_boy.fragments.summary.FragmentSummary;
import com.obvedor.magneto.delivery_boy.service.ServiceLatLng;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ActivityMainTest extends DriverSession {

    /**
     * Package-visible, so other tests in this package can read the shown fragment too.
     */
    static Fragment shown(ActivityMain main) {
        return main.getFragmentManager().findFragmentById(R.id.container);
    }

    private static String header(ActivityMain main) {
        return ((TextView) main.findViewById(R.id.tv_title)).getText().toString();
    }

    private static String checked(ActivityMain main) {
        // The "" + turns the item's CharSequence title into a String for assertEquals.
        return "" + ((NavigationView) main.findViewById(R.id.nav_view)).getCheckedItem().getTitle();
    }

    private JsonObject driver(int index) {
        return server.state().getAsJsonArray("drivers").get(index).getAsJsonObject();
    }

    @Test
    public void drawerOpensEachScreenWithItsHeaderAndCheckedItemAndBackReturnsToTheDashboard() {
        ActivityMain main = phone.login("rashid@fleet.example", "rashid123");
        assertEquals("Dashboard", header(main));
        assertEquals("Dashboard", checked(main));
        // Each row is a drawer title and the fragment class it must show; the same title is
        // expected as the header and the checked item. The list ends on Contact us reached from
        // Dashboard, so the back press below starts from there.
        Object[][] screens = {{"Profile", FragmentProfile.class}, {"Summary", FragmentSummary.class},
                {"Shift schedule", FragmentShiftSchedule.class}, {"Fuel tracker", FragmentFuelTracker.class},
                {"Insert order detail", FragmentInsertOrderDetail.class}, {"Contact us", FragmentContactUs.class},
                {"Dashboard", FragmentDashboard.class}, {"Contact us", FragmentContactUs.class}};
        for (Object[] screen : screens) {
            phone.menu((String) screen[0]);
            assertEquals(screen[1], shown(main).getClass());
            assertEquals(screen[0], header(main));
            assertEquals(screen[0], checked(main));
        }

        // Back from a drawer screen returns to the dashboard, not out of the app.
        main.onBackPressed();
        AppDriver.idle(50);
        assertTrue(shown(main) instanceof FragmentDashboard);
        assertEquals("Dashboard", header(main));
        assertEquals("Dashboard", checked(main));
    }

    @Test
    public void toolbarShowsTheOngoingCountAndTheLocationServiceStartsWithTheDriver() {
        ActivityMain main = phone.login("rashid@fleet.example", "rashid123");
        // Drains the queue of started services; the last one must be ServiceLatLng.
        Intent service = shadowOf(AppDriver.app()).getNextStartedService();
        while (shadowOf(AppDriver.app()).peekNextStartedService() != null) {
            service = shadowOf(AppDriver.app()).getNextStartedService();
        }
        assertEquals(ServiceLatLng.class.getName(), service.getComponent().getClassName());

        // EMP101 has three ongoing food orders and two parcels
        AppDriver.waitFor(() -> phone.find("Orders: 5"));
        // The stored count matches the total shown in the toolbar.
        assertEquals(5, PrefSetup.getInstance().getMStalkParcel());
        // The count text itself is tappable and opens the ongoing orders list.
        phone.tap("Orders: 5");
        assertTrue(shown(main) instanceof FragmentOnGoingOrders);
    }

    @Test
    public void startedAgainWithAnOrderIdShowsThatFoodOrder() {
        ActivityMain main = phone.login("rashid@fleet.example", "rashid123");
        PrefSetup.getInstance().setOrder_type("parcel"); // the last notification was for a parcel
        for (String order : new String[]{"5001", "5002"}) {
            // The new intent goes to the newest activity controller, and the "FD-" food order
            // appears even though the stored type is parcel; for 5001 the test waits for
            // "FD-5001".
            phone.activities.get(phone.activities.size() - 1).newIntent(new Intent(main, ActivityMain.class).putExtra("orderId", order));
            AppDriver.waitFor(() -> phone.find("FD-" + order));
            assertEquals(order, shown(main).getArguments().getString("orderId"));
        }
    }

    @Test
    public void reportAnIssueSendsThePositionAndShowsTheAnswer() {
        phone.login("rashid@fleet.example", "rashid123");
        phone.tap("tv_foundProblem");
        AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(phone.screenText().contains("Your issue has been reported"));
        JsonObject issue = server.state().getAsJsonArray("issues").get(0).getAsJsonObject();
        assertEquals("EMP101", issue.get("empcode").getAsString());
        // The issue carries the phone's fixed latitude, compared with a 1e-6 tolerance.
        assertEquals(AppDriver.LAT, issue.get("lat").getAsDouble(), 1e-6);
    }

    @Test
    public void logOutFromTheDrawerAndOnAnExpiredKeyClearsTheDriverAndShowsLogin() {
        ActivityMain main = phone.login("rashid@fleet.example", "rashid123");
        // A stored notification lets the test check that logging out empties the table.
        new DBHelper(main).insertNotification("1", "New order", "5201", "NewOrder", "", "food", "f");
        phone.menu("Log out");
        AppDriver.waitFor(() -> main.isFinishing());
        // as the system does once the login screen shows: the finished main screen is destroyed
        phone.activities.stream().filter(c -> c.get() == main).findFirst().get().pause().stop().destroy();
        assertTrue(phone.followActivity() instanceof ActivityLogin);
        // Logging out removes the first driver's key on the server.
        assertFalse(driver(0).has("key"));
        assertEquals("", PrefSetup.getInstance().getUserCode());
        assertEquals(0, new DBHelper(main).fetchAllNotifications().size());

        // signed in elsewhere: the next answer is errorCode 410
        ActivityMain again = phone.login("rashid@fleet.example", "rashid123");
        // Overwriting the key on the server makes the phone's saved key stale, so the request that
        // opening Profile makes is refused.
        driver(0).addProperty("key", "signed-in-elsewhere");
        phone.menu("Profile");
        AppDriver.waitFor(() -> again.isFinishing());
        assertEquals(ActivityLogin.class.getName(), shadowOf(AppDriver.app()).getNextStartedActivity().getComponent().getClassName());
        // Being sent back to login also resets the stored user id to 0.
        assertEquals(0, PrefSetup.getInstance().getUserId());
    }
}
