/*
 * Tests the ongoing food order detail screen. Before each test the driver logs in. The helpers
 * open the ongoing food list, click a customer's row and keep the detail fragment from its static
 * instance, then wait until it shows that customer. The tests check the order fields and map pins,
 * route and camera; the arrival scan; the food-ready popup; offline queueing and later replay;
 * payment and delivery rules; the info, call and direction links; location updates; and
 * recreation. Server facts are read through field, which returns one property of the fake server's
 * order as a string.
 */
package com.obvedor.magneto.delivery_boy.fragments.ongoingordersdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvedor.magneto.delivery_boy.AppDriver;
import com.obvedor.magneto.delivery_boy.DriverSession;
import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.activity.ImageViewPager;
import com.obvedor.magneto.delivery_boy.activity.SimpleScannerActivity;
import com.obvedor.magneto.delivery_boy.activity.main.ActivityMain;
import com.obvedor.magneto.delivery_boy.database.DBHelper;
import com.obvedor.magneto.delivery_boy.fragments.dashboard.FragmentDashboard;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class FragmentOnGoingFoodOrderDetailTest extends DriverSession {

    /**
     * Replaced when the activity is recreated, so later helpers use the new instance.
     */
    private ActivityMain main;
    /**
     * Reassigned after every row click, because a later open can produce a new fragment.
     */
    private FragmentOnGoingFoodOrderDetail detail;

    @Before
    public void setUp() {
        main = phone.login("rashid@fleet.example", "rashid123");
    }

    /** From the dashboard's ongoing food tile, taps the row of this customer's order. */
    private void tapOrderOf(String customer) {
        phone.tap("ll_outgoingFoodOrder");
        tapRowOf(customer);
    }

    private void tapRowOf(String customer) {
        // The customer text itself has no click listener, so the loop climbs to the nearest
        // ancestor that does and clicks it.
        View row = AppDriver.waitFor(() -> phone.find(customer));
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        // The detail is taken from the fragment's static instance right after the click.
        detail = FragmentOnGoingFoodOrderDetail.getInstance();
    }

    private void open(String customer) {
        phone.tap("ll_outgoingFoodOrder");
        openRowOf(customer);
    }

    /** On the ongoing food list shown, opens this customer's order and waits for it. */
    private void openRowOf(String customer) {
        tapRowOf(customer);
        // The detail's fields are filled after its order loads, so the wait ends only when the
        // name matches the customer clicked.
        AppDriver.waitFor(() -> detail.isResumed() && detail.tv_customerName.getText().toString().equals(customer));
    }

    private GoogleMap map() {
        return detail.mapFragment.getMap();
    }

    private String field(String id, String key) {
        return order(id).get(key).getAsString();
    }

    private static boolean shown(View view) {
        return view.isShown();
    }

    /** Taps "I have arrived" and the camera decodes each text in front of the scanner; back at the order. */
    private void arriveScanning(String... texts) {
        // Clicking the arrival radio must start the scanner activity, and the phone follows it.
        phone.find("radioIHaveArrived").performClick();
        assertTrue(phone.followActivity() instanceof SimpleScannerActivity);
        for (String text : texts) {
            // Every text is scanned while the scanner is still in front: a refused code keeps it
            // open for the next text, and an accepted one returns to the main activity.
            assertTrue(phone.current() instanceof SimpleScannerActivity);
            phone.scan(text);
        }
        assertEquals(main, phone.current());
    }

    private void foodReady(String orderId, double lat) {
        JsonObject n = new JsonObject();
        n.addProperty("notificationType", "FoodReady");
        n.addProperty("orderType", "food");
        n.addProperty("orderId", orderId);
        n.addProperty("message", "The food is ready");
        server.queueNotification("EMP101", n);
        // Advances the main looper's clock ten seconds after queueing the note, then moves the
        // phone, and only then waits for the popup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        AppDriver.moveTo(lat, AppDriver.LNG);
        AppDriver.waitFor(() -> detail.isFoodReadyDialog != null && detail.isFoodReadyDialog.isShowing());
    }

    @Test
    public void detailShowsTheOrderItsPinsRouteAndTimesAndNextOrderReplacesThem() {
        open("Lena Fischer");
        String screen = phone.screenText();
        for (String text : new String[]{"FD-5003", "INV-5003", "Picked up", "prepaid", "Cedar Grill House",
                "Pick up from the side counter", "Marina Gate 2, Dubai Marina", "0561112233", "2201,22,Marina Gate 2"}) {
            assertTrue(text + " in " + screen, screen.contains(text));
        }
        // One pin each for the restaurant and the customer, in that order by latitude.
        assertEquals(2, map().getMarkers().size());
        assertEquals(25.2048, map().getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(25.0805, map().getMarkers().get(1).getPosition().latitude, 1e-9);
        // The route line comes later than the pins, so the test waits for it before reading the
        // camera.
        AppDriver.waitFor(() -> map().getPolylines().size() == 1);
        LatLng centre = map().getCameraPosition().target;
        // The camera centres between the two pins: (25.2048 + 25.0805) / 2 = 25.14265 and (55.2708
        // + 55.1403) / 2 = 55.20555, within 1e-3.
        assertEquals((25.2048 + 25.0805) / 2, centre.latitude, 1e-3);
        assertEquals((55.2708 + 55.1403) / 2, centre.longitude, 1e-3);

        assertTrue(shown(detail.tv_pickupTime) && shown(detail.txtRemainTime));
        assertEquals(field("5003", "pickup"), detail.tv_pickupTime.getText().toString());
        // Estimated time is shown as HH:MM:SS between 00:10:00 and 00:59:59.
        assertTrue(detail.txtEstimatedTime.getText().toString().matches("00:[1-5]\\d:\\d\\d"));
        // Both times have the same fixed-width format, so string order equals time order and the
        // remaining time must be shorter.
        assertTrue(detail.txtRemainTime.getText().toString().compareTo(detail.txtEstimatedTime.getText().toString()) < 0);

        main.onBackPressed();
        AppDriver.idle(50);
        open("Omar Haddad");
        // The second order replaces the previous pins: still two markers, the customer one at the
        // new latitude.
        assertEquals(25.1857, map().getMarkers().get(1).getPosition().latitude, 1e-9);
        assertEquals(2, map().getMarkers().size());
        assertFalse(shown(detail.tv_pickupTime) || shown(detail.txtRemainTime));
        // Before arrival only the arrival step is enabled and the pickup times stay hidden.
        assertTrue(detail.radioIHaveArrived.isEnabled() && !detail.radioPickup.isEnabled());
    }

    @Test
    public void gpsOffShowsTheLocationDialogInsteadOfTheOrder() {
        // With GPS off, the order stays empty and a dialog asks for location; its OK opens the
        // location settings screen.
        AppDriver.setGps(false);
        tapOrderOf("Omar Haddad");
        AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(phone.screenText().contains("Please turn on location (GPS) to continue."));
        phone.tap("OK");
        AppDriver.idle(0);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(AppDriver.app()).getNextStartedActivity().getAction());
        assertEquals("", detail.tv_customerName.getText().toString());
    }

    @Test
    public void arrivalNeedsTheRestaurantCodeAndTellsTheServer() {
        open("Omar Haddad");
        // The first text is refused with a toast and the second accepted, after which the server
        // records the arrival time.
        arriveScanning("QRMagnetoBuddy", "QRMagnetoBuddyDubai");
        assertTrue(ShadowToast.showedToast("Invalid code! Please try again."));
        AppDriver.waitFor(() -> !field("5001", "arrivalTime").isEmpty() && detail.radioPickup.isEnabled());
        // Lets the screen settle after the server reply before the radio states are checked.
        AppDriver.idle(300);
        assertTrue(detail.radioIHaveArrived.isChecked() && !detail.radioIHaveArrived.isEnabled());
        // After arrival, arrival is checked and locked, pickup becomes available but unchecked,
        // and the server has no pickup yet.
        assertTrue(detail.radioPickup.isEnabled() && !detail.radioPickup.isChecked());
        assertEquals("", field("5001", "pickup"));
    }

    @Test
    public void foodReadyPopupTellsNotReadyOrPicksUpAndStartsTheTimers() {
        open("Priya Nair");
        // Follows the started services so the location service runs and fetches the queued
        // food-ready note.
        phone.followServices();
        foodReady("5002", 25.10);
        assertTrue(phone.screenText().contains("Food is not ready"));
        // "No" records foodNotReady on the server, closes the popup and leaves pickup empty.
        phone.tap("tv_no");
        AppDriver.waitFor(() -> order("5002").has("foodNotReady"));
        assertFalse(detail.isFoodReadyDialog.isShowing());
        assertEquals("", field("5002", "pickup"));

        foodReady("5002", 25.11);
        // Picking up from the second popup sets order status "1" on the server and shows the same
        // pickup time, the timers, the payment buttons and the confirm button.
        phone.tap("tv_pickup");
        AppDriver.waitFor(() -> shown(detail.tv_pickupTime) && detail.txtRemainTime.getText().length() > 0);
        assertEquals("1", field("5002", "orderStatus"));
        assertEquals(field("5002", "pickup"), detail.tv_pickupTime.getText().toString());
        assertTrue(shown(detail.txtEstimatedTime) && shown(detail.rg_fourButtons) && shown(detail.llBtnConfirmPayment));
    }

    @Test
    public void pickupFromTheFoodReadyPopupOfflineIsQueuedOnce() {
        open("Priya Nair");
        phone.followServices();
        foodReady("5002", 25.10);
        // Offline, pickup still advances the screen, and exactly one step is stored in the local
        // ongoing queue.
        AppDriver.setNetwork(false);
        phone.tap("tv_pickup");
        assertTrue(shown(detail.tv_pickupTime) && shown(detail.rg_fourButtons));
        assertEquals(1, new DBHelper(main).fetchOnGoingFoodOrderAll().size());
    }

    @Test
    public void replyWithoutTheRestaurantShowsTheRestOfTheOrder() {
        // neither the list's reply nor the detail's own holds a restaurant; both cache the rest
        order("5001").addProperty("restaurantId", "none");
        // Waits for the list to cache the customer before opening the order, so the detail has
        // cached data to show alongside its own reply.
        phone.tap("ll_outgoingFoodOrder");
        AppDriver.waitFor(() -> "Omar Haddad".equals(new DBHelper(main).fetchCustomerDetail("5001").getCustomerName()));
        openRowOf("Omar Haddad");
        assertEquals("", detail.tv_restaurantName.getText().toString());
        assertEquals("FD-5001", detail.tv_orderRef.getText().toString());
        // With no restaurant, only the customer pin is placed and the restaurant name stays empty,
        // while the other fields and arrival still work.
        assertEquals(1, map().getMarkers().size());
        assertTrue(detail.radioIHaveArrived.isEnabled());
    }

    @Test
    public void mapLocationUpdatesStopWhileTheScreenIsAwayAndStartAgainWhenItComesBack() {
        open("Omar Haddad");
        // The detail itself is the listener: it is removed while the scanner is in front, added
        // again on return, and removed after back to the dashboard.
        ShadowLocationManager locations = shadowOf(detail.locationManager);
        assertTrue(locations.getLocationUpdateListeners().contains(detail));
        phone.find("radioIHaveArrived").performClick();
        assertTrue(phone.followActivity() instanceof SimpleScannerActivity);
        assertFalse(locations.getLocationUpdateListeners().contains(detail));
        phone.back();
        assertEquals(main, phone.current());
        assertTrue(locations.getLocationUpdateListeners().contains(detail));
        main.onBackPressed();
        AppDriver.idle(50);
        assertFalse(locations.getLocationUpdateListeners().contains(detail));
    }

    @Test
    public void aRecreatedMainScreenOpensTheOrderOnAFreshScreen() {
        open("Omar Haddad");
        FragmentOnGoingFoodOrderDetail old = detail;
        ActivityController<? extends Activity> controller = phone.activities.stream().filter(c -> c.get() == main).findFirst().get();
        // recreate returns the new activity; opening the order again must build a new detail whose
        // view belongs to that activity.
        main = (ActivityMain) controller.recreate().get();
        AppDriver.idle(300);
        open("Omar Haddad");
        assertNotSame(old, detail);
        assertSame(main, detail.fragmentView.getContext());
    }

    @Test
    public void cardSendsTheAppLinkCashIsConfirmedAndDeliveryDoneLeavesTheOrder() {
        open("Priya Nair");
        // The opened order is cached locally under its id.
        assertEquals("5002", new DBHelper(main).fetchFoodOrderInfo("5002").getOrderId());
        phone.find("radioPickup").performClick();
        AppDriver.waitFor(() -> shown(detail.rg_fourButtons));
        phone.find("radioCard").performClick();
        // Choosing card makes the server record one SMS to the customer's number.
        AppDriver.waitFor(() -> server.state().getAsJsonArray("sms").size() == 1);
        assertEquals("0524567890", ((JsonObject) server.state().getAsJsonArray("sms").get(0)).get("phoneNumber").getAsString());
        assertFalse(shown(detail.table_deliverDone));
        phone.tap("txtBtnConfirmPayment");
        // Confirming payment sets cashPaymentConfirmed on the server and hides the confirm button.
        AppDriver.waitFor(() -> order("5002").has("cashPaymentConfirmed") && !shown(detail.llBtnConfirmPayment));

        phone.find("radioCash").performClick();
        // Cash with 2 salik crossings; delivery done first asks via a dialog that mentions the
        // remaining ongoing orders.
        phone.type("et_salikCrossed", "2");
        phone.tap("tv_deliveryDone");
        AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(phone.screenText().contains("You have 4 more ongoing orders"));
        phone.tap("OK");
        AppDriver.idle(0);
        assertEquals("Order delivered", ShadowToast.getTextOfLatestToast());
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof FragmentDashboard);
        // After OK the order leaves the local cache and the dashboard shows; the server has status
        // "3", cash, salik "2" and a delivery time.
        assertNull(new DBHelper(main).fetchFoodOrderInfo("5002").getOrderId());
        assertEquals("3", field("5002", "orderStatus"));
        assertEquals("cash", field("5002", "paymentType"));
        assertEquals("2", field("5002", "salik"));
        assertFalse(field("5002", "delivery").isEmpty());
    }

    @Test
    public void deliveryDoneNeedsTheSalikAndAPaymentMode() {
        // Clearing the server's payment type means no mode is preselected.
        order("5003").addProperty("paymentType", "");
        open("Lena Fischer");
        assertTrue(shown(detail.table_deliverDone) && shown(detail.rg_fourButtons));
        phone.type("et_salikCrossed", "  ");
        // Blank salik hides the done button, so onClick is called directly to reach the salik
        // error.
        assertFalse(shown(phone.find("tv_deliveryDone")));
        detail.onClick(phone.find("tv_deliveryDone"));
        assertEquals("Please enter the salik crossed", "" + detail.et_salikCrossed.getError());

        // "0" is an accepted salik, so the next refusal is the missing payment mode; choosing
        // complimentary completes the delivery.
        phone.type("et_salikCrossed", "0");
        phone.tap("tv_deliveryDone");
        assertEquals("Please select the payment mode", ShadowToast.getTextOfLatestToast());
        phone.find("radioComp").performClick();
        phone.tap("tv_deliveryDone");
        AppDriver.waitFor(() -> !field("5003", "delivery").isEmpty());
        assertEquals("complimentary", field("5003", "paymentType"));
    }

    @Test
    public void furtherInfoShowsTheRestaurantImagesCallAndDirectionsStartTheirApps() {
        open("Lena Fischer");
        // Further info opens the image pager with the restaurant's note and two images, and
        // closing finishes it.
        phone.tap("tv_getFurtherInfo");
        Activity pager = AppDriver.waitFor(() -> phone.followActivity());
        assertTrue(pager instanceof ImageViewPager);
        assertTrue(phone.screenText().startsWith("Park behind the building."));
        assertEquals(2, ((ViewPager) pager.findViewById(R.id.viewPager)).getAdapter().getCount());
        phone.tap("iv_close");
        assertTrue(pager.isFinishing());

        // With the restaurant's image list emptied on the server, further info gives the no-data
        // toast instead.
        server.state().getAsJsonArray("restaurants").get(0).getAsJsonObject().add("images", new JsonArray());
        phone.tap("tv_getFurtherInfo");
        AppDriver.waitFor(() -> "No data found".equals(ShadowToast.getTextOfLatestToast()));

        phone.tap("tv_customerPhoneNumber");
        Intent call = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The call starts a dial intent whose data is "tel:" plus the number shown.
        assertEquals("tel:" + detail.tv_customerPhoneNumber.getText(), call.getDataString());
        phone.tap("tv_getDirectionCustomer");
        // The directions intent's data ends with the customer's coordinates as the destination.
        assertTrue(shadowOf(AppDriver.app()).getNextStartedActivity().getDataString().endsWith("&daddr=25.0805,55.1403"));
    }

    @Test
    public void anOrderOpenedByTheFoodReadyPromptKeepsItsCachedDetailsWhenArrivingOffline() {
        // the prompt opens the order by id, the ongoing list was never shown
        phone.activities.get(phone.activities.size() - 1).newIntent(new Intent(main, ActivityMain.class).putExtra("orderId", "5001"));
        detail = FragmentOnGoingFoodOrderDetail.getInstance();
        AppDriver.waitFor(() -> detail.isResumed() && detail.tv_customerName.getText().toString().equals("Omar Haddad"));
        AppDriver.setNetwork(false);
        arriveScanning("QRMagnetoBuddyDubai");
        // Arriving offline keeps the order number cached from the detail's own load.
        assertEquals("FD-5001", new DBHelper(main).fetchFoodOrderInfo("5001").getOrderNumber());
    }

    @Test
    public void offlineStepsAreShownQueuedAndReplayedOnceOnline() {
        open("Omar Haddad");
        phone.followServices();
        AppDriver.setNetwork(false);
        // Offline, arrival and pickup still advance the screen, confirming payment is refused with
        // a toast, and delivery ends with a dialog.
        arriveScanning("QRMagnetoBuddyDubai");
        assertTrue(detail.radioPickup.isEnabled());
        phone.find("radioPickup").performClick();
        assertTrue(shown(detail.tv_pickupTime) && shown(detail.rg_fourButtons));
        phone.tap("txtBtnConfirmPayment");
        assertEquals("No internet access", ShadowToast.getTextOfLatestToast());
        phone.find("radioCash").performClick();
        phone.type("et_salikCrossed", "1");
        phone.tap("tv_deliveryDone");
        assertTrue(phone.screenText().contains("Please go to Iwant"));
        phone.tap("OK");
        AppDriver.idle(0);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof FragmentDashboard);
        // Three steps are queued locally (arrival, pickup and delivery), and the server still has
        // no arrival time.
        assertEquals(3, new DBHelper(main).fetchOnGoingFoodOrderAll().size());
        assertEquals("", field("5001", "arrivalTime"));

        AppDriver.setNetwork(true);
        // Up to six rounds: each moves the phone 0.001 degrees further north from 25.190 and
        // advances ten seconds so queued steps are sent. The loop stops once the server has a
        // delivery time.
        for (int i = 0; i < 6 && field("5001", "delivery").isEmpty(); i++) {
            AppDriver.moveTo(25.19 + i / 1000.0, AppDriver.LNG);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            AppDriver.idle(500);
        }
        assertFalse(field("5001", "arrivalTime").isEmpty() || field("5001", "pickup").isEmpty());
        assertEquals("3", field("5001", "orderStatus"));
        assertEquals("1", field("5001", "salik"));
        // After replay the server has every step, status "3" and salik "1", and the local queue is
        // empty.
        assertEquals(0, new DBHelper(main).fetchOnGoingFoodOrderAll().size());
    }
}
