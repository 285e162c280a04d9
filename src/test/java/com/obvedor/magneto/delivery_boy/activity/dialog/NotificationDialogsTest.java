/*
 * Drives the dialogs that notifications open, after logging in with the location service running
 * through ServiceLatLngTest.loginWithService. Each test builds a notification with note and hands
 * it to deliverInBackground, which returns the dialog activity. It then taps a button and reads
 * the server's order or driver fields, the toast, the local notification table and the status bar.
 * Order offers can be accepted, rejected or found already taken. The break-over and food-ready
 * prompts send the driver's choice to the server. A plain message opens the app.
 */
package com.obvedor.magneto.delivery_boy.activity.dialog;

import static com.obvedor.magneto.delivery_boy.service.ServiceLatLngTest.deliverInBackground;
import static com.obvedor.magneto.delivery_boy.service.ServiceLatLngTest.driver;
import static com.obvedor.magneto.delivery_boy.service.ServiceLatLngTest.note;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.obvedor.magneto.delivery_boy.AppDriver;
import com.obvedor.magneto.delivery_boy.DriverSession;
import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.activity.ActivitySplash;
import com.obvedor.magneto.delivery_boy.activity.main.ActivityMain;
import com.obvedor.magneto.delivery_boy.database.DBHelper;
import com.obvedor.magneto.delivery_boy.fragments.ongoingordersdetail.FragmentOnGoingFoodOrderDetail;
import com.obvedor.magneto.delivery_boy.service.ServiceLatLngTest;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NotificationDialogsTest extends DriverSession {

    private ActivityMain main;

    @Before
    public void setUp() {
        // This login has user code EMP101, the value the driver and rejectedBy asserts below
        // expect.
        main = ServiceLatLngTest.loginWithService(phone, "rashid@fleet.example", "rashid123");
    }

    /**
     * Counts the notifications posted to the shadow NotificationManager, which are the ones in the
     * status bar.
     */
    private static int statusBarNotifications() {
        return shadowOf((NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    @Test
    public void aFoodOfferShowsItsDetailsAndAcceptingAssignsIt() {
        // Order 5201 is a food order; the dialog fills in its details from the server, so the test
        // waits until that text appears.
        Activity dialog = deliverInBackground(phone, server, note("New order", "5201", "food", "Order", "t", "t"));
        AppDriver.waitFor(() -> phone.screenText().contains("Cedar Grill House"));
        assertTrue(phone.screenText().contains("Priya Nair"));
        assertEquals(1, statusBarNotifications());

        phone.tap("tv_accept");
        AppDriver.waitFor(dialog::isFinishing);
        // order(id, key) returns JSON text, hence the quotes around the driver code.
        assertEquals("\"EMP101\"", order("5201", "driver"));
        assertEquals("Order FD-5201 has been assigned to you", ShadowToast.getTextOfLatestToast());
        // Accepting clears both the stored notifications and the status-bar notification.
        assertEquals(0, new DBHelper(main).fetchAllNotifications().size());
        assertEquals(0, statusBarNotifications());
    }

    @Test
    public void aParcelOfferCanBeRejectedAndAnOfferTakenByAnotherDriverCloses() {
        Activity dialog = deliverInBackground(phone, server, note("New order", "6201", "parcel", "Order", "t", "t"));
        AppDriver.waitFor(() -> phone.screenText().contains("Maya Electronics"));
        assertTrue(phone.screenText().contains("Documents envelope"));
        phone.tap("tv_reject");
        AppDriver.waitFor(dialog::isFinishing);
        // rejectedBy is a JSON array of driver codes; the rejecting driver is added to it.
        assertEquals("[\"EMP101\"]", order("6201", "rejectedBy"));
        assertEquals("Order PC-6201 rejected", ShadowToast.getTextOfLatestToast());

        // The server already gives 5101 to EMP102, so this dialog closes by itself with a toast
        // and needs no tap.
        Activity taken = deliverInBackground(phone, server, note("New order", "5101", "food", "Order", "t", "t"));
        AppDriver.waitFor(taken::isFinishing);
        assertEquals("This order is assign to another driver.", ShadowToast.getTextOfLatestToast());
        assertEquals("\"EMP102\"", order("5101", "driver"));
    }

    @Test
    public void aMessageOfferWithFewFieldsShowsItAndCanBeAccepted() {
        // A title with "###" and an id is shown as "title : id": "New order FD-5201###5201"
        // becomes "New order FD-5201 : 5201". This dialog is then answered by its button text
        // rather than a view id.
        Activity dialog = deliverInBackground(phone, server, note("New order FD-5201###5201", "5201", "food", "Order", "t", "d"));
        assertTrue(phone.screenText().contains("New order FD-5201 : 5201"));
        phone.tap("Accept");
        AppDriver.waitFor(dialog::isFinishing);
        assertEquals("\"EMP101\"", order("5201", "driver"));
    }

    @Test
    public void goOnlineDialogSendsTheChoiceAndRefusesAnExpiredSession() {
        PrefSetup.getInstance().setOnBreak(true);
        Activity dialog = deliverInBackground(phone, server, note("Your break is over", "0", "food", "BreakNoify", "f", "f"));
        // The valid key is kept so the session can be restored after the expired attempt.
        String key = PrefSetup.getInstance().getHeaderKey();
        // The server does not accept this key; the dialog must stay open and the break flag must
        // stay set.
        PrefSetup.getInstance().setHeaderKey("expired");
        phone.tap("Go online");
        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your session has expired, please login again", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());
        assertTrue(PrefSetup.getInstance().isOnBreak());

        PrefSetup.getInstance().setHeaderKey(key);
        phone.tap("Go online");
        AppDriver.waitFor(dialog::isFinishing);
        // driver(server, "onBreak") reads the server's copy of the driver: "f" after going online,
        // "t" after staying on break.
        assertEquals("f", driver(server, "onBreak"));
        assertFalse(PrefSetup.getInstance().isOnBreak());

        // A second notification of the same kind checks the other button.
        Activity again = deliverInBackground(phone, server, note("Your break is over", "0", "food", "BreakNoify", "f", "f"));
        phone.tap("Stay on break");
        AppDriver.waitFor(again::isFinishing);
        assertEquals("t", driver(server, "onBreak"));
        assertTrue(PrefSetup.getInstance().isOnBreak());
    }

    @Test
    public void foodReadyDialogSaysNotReadyOrPicksUpAndOpensTheOrder() {
        Activity dialog = deliverInBackground(phone, server, note("Is the food ready?", "5001", "food", "FoodReady", "f", "f"));
        phone.tap("tv_no");
        AppDriver.waitFor(dialog::isFinishing);
        // Answering no stores "Food not ready" as the order's status detail.
        assertEquals("\"Food not ready\"", order("5001", "orderStatusDetail"));

        Activity pickup = deliverInBackground(phone, server, note("Is the food ready?", "5002", "food", "FoodReady", "f", "f"));
        phone.tap("tv_pickup");
        // Waits until an activity start is queued, which is the pickup opening the order.
        AppDriver.waitFor(() -> shadowOf(AppDriver.app()).peekNextStartedActivity());
        assertTrue(pickup.isFinishing());
        // Picking up sets the order's status to "1" on the server.
        assertEquals("\"1\"", order("5002", "orderStatus"));
        // ActivityMain is singleTask: the running one gets the intent.
        assertEquals(main, phone.followActivity());
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof FragmentOnGoingFoodOrderDetail);
        // The detail fragment was opened for the order the notification carried.
        assertEquals("5002", FragmentOnGoingFoodOrderDetail.getInstance().getArguments().getString("orderId"));
    }

    @Test
    public void messageDialogOkClosesItAndOpensTheApp() {
        Activity dialog = deliverInBackground(phone, server, note("Your payout is ready", "5004", "food", "Order", "f", "f"));
        assertTrue(phone.screenText().contains("Your payout is ready"));
        assertEquals(1, statusBarNotifications());
        phone.tap("tv_ok");
        // OK finishes the dialog at once, so no wait is needed before the checks.
        assertTrue(dialog.isFinishing());
        assertEquals(0, statusBarNotifications());
        assertEquals(ActivitySplash.class.getName(), shadowOf(AppDriver.app()).getNextStartedActivity().getComponent().getClassName());
    }
}
