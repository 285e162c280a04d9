/*
 * Drives the ongoing parcel order detail screen end to end under Robolectric, logged in as the
 * driver rashid. Each test calls open to reach an order through the dashboard's outgoing tile and
 * the sender's list row. It then taps the step radios and dialogs and checks the screen, the fake
 * server's order status and its sms and uploads arrays, or the local offline queue. The activity
 * from the first login is kept in main, so a second open in the same test skips logging in. The
 * records and status helpers read server state while holding the server's lock.
 */
package com.obvedor.magneto.delivery_boy.fragments.ongoingordersdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.gson.JsonObject;
import com.obvedor.magneto.delivery_boy.AppDriver;
import com.obvedor.magneto.delivery_boy.DriverSession;
import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.activity.main.ActivityMain;
import com.obvedor.magneto.delivery_boy.database.DBHelper;
import com.obvedor.magneto.delivery_boy.fragments.dashboard.FragmentDashboard;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class FragmentOnGoingNonFoodOrderDetailTest extends DriverSession {

    /**
     * Null until the first open in a test; afterwards it is reused for back presses, the fragment
     * manager lookup of the map and permission results.
     */
    private ActivityMain main;

    /** Logs in as rashid, then opens the ongoing parcel order of this sender from the dashboard's tile. */
    private void open(String senderName) {
        // Logs in only once per test, so a second open after a back press starts from the
        // dashboard that is already showing.
        if (main == null) {
            main = phone.login("rashid@fleet.example", "rashid123");
        }
        AppDriver.waitFor(() -> phone.find("ll_outgoingNonFoodOrder")).performClick();
        // The list counts as ready only when it exists, is visible and has at least one laid-out
        // row, so the scan below does not run against an empty list.
        RecyclerView list = AppDriver.waitFor(() -> {
            View rv = phone.find("rv_list");
            return rv != null && rv.getVisibility() == View.VISIBLE && ((RecyclerView) rv).getChildCount() > 0 ? (RecyclerView) rv : null;
        });
        // Only attached child views are scanned, so the sender's row must be laid out on screen;
        // every matching row is clicked, and with no match nothing is clicked and the wait below
        // cannot succeed.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i).findViewById(R.id.tv_name)).equals(senderName)) {
                list.getChildAt(i).findViewById(R.id.ll_item).performClick();
            }
        }
        // Matching the sender name as well as the reference view keeps a detail left over from an
        // earlier order from satisfying the wait.
        AppDriver.waitFor(() -> phone.find("tv_orderRef") != null && text(phone.find("tv_senderName")).equals(senderName));
        AppDriver.idle(100);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * False for a missing view as well as a hidden one; isShown also needs every ancestor to be
     * visible.
     */
    private boolean shown(String id) {
        View view = phone.find(id);
        return view != null && view.isShown();
    }

    private void tap(String id) {
        phone.find(id).performClick();
        AppDriver.idle(0);
    }

    /**
     * Acts on the most recently shown AlertDialog, pressing the positive button for yes and the
     * negative one for no.
     */
    private void answer(boolean yes) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle(0);
    }

    /**
     * Size of a named array in the server state, for example 1 once a single SMS or upload has
     * been recorded.
     */
    private int records(String list) {
        synchronized (server) {
            return server.state().getAsJsonArray(list).size();
        }
    }

    /**
     * The status is kept as a string; the tests expect "1" while untouched, then "3" after
     * arriving for pickup, "4" after pickup, "5" after arriving for delivery and "6" once
     * delivered.
     */
    private String status(String orderId) {
        synchronized (server) {
            return order(orderId).get("orderStatus").getAsString();
        }
    }

    /** Opens the signature screen, signs, taps done and comes back with its result. */
    private void sign() {
        phone.tap("tv_scanSignature");
        phone.followActivity();
        phone.sign();
        phone.tap("action_done_sign");
    }

    /**
     * Returns null when the ImageView has no drawable yet; any drawable that is not a
     * BitmapDrawable makes the cast throw.
     */
    private Bitmap image(String id) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) phone.find(id)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    /**
     * The declared size is tested first, so a zero-size part returns false without indexing into
     * the decoded bytes; bytes 1 to 3 are the letters of the PNG signature that follow its first
     * byte.
     */
    private static boolean isPng(JsonObject part) {
        byte[] data = Base64.getDecoder().decode(part.get("base64").getAsString());
        return part.get("size").getAsInt() > 0 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
    }

    /**
     * Parcel 6001 still waits for pickup, so only the pickup arrival radio is enabled; its totals
     * add up as 20.0 fee plus 150.0 cash to collect, giving 170.0.
     */
    @Test
    public void detailShowsPackageSenderReceiverAmountsSlotsPinsAndRoute() {
        open("Gulf Print Shop");
        assertEquals("PC-6001", text(phone.find("tv_orderRef")));
        assertEquals("Printed brochures, 2 boxes", text(phone.find("tv_packageDescription")));
        assertEquals("0042281100", text(phone.find("tv_senderPhoneNumber")));
        // the help text stands in place of the address
        assertTrue(text(phone.find("tv_senderAddress")).contains("Building name- Rigga Plaza"));
        assertTrue(text(phone.find("tv_receiverAddress")).contains("Other- Gate on the left"));
        assertEquals("10:00 - 12:00", text(phone.find("tv_senderPickUpSlote")));
        assertEquals("14:00 - 16:00", text(phone.find("tv_receiverdeliverSlote")));
        assertEquals("AED 20.0", text(phone.find("tv_r_DeliveryFeeAmount")));
        assertEquals("AED 150.0", text(phone.find("tv_r_CashToBeCollected")));
        assertEquals("AED 170.0", text(phone.find("tv_r_Total")));
        assertFalse(shown("ll_senderCashCollections"));
        assertTrue(phone.find("radioIHaveArrivedForPickup").isEnabled());
        assertFalse(phone.find("radioIHaveArrivedForDelivery").isEnabled());
        // The map is the MapFragment nested in the child fragments of the fragment in the
        // container.
        GoogleMap map = ((MapFragment) main.getFragmentManager().findFragmentById(R.id.container)
                .getChildFragmentManager().findFragmentById(R.id.nonFoodOrderLocationSummary)).getMap();
        // The route polyline is awaited rather than asserted at once; the two markers are the
        // sender's and the receiver's positions, checked by one coordinate each.
        AppDriver.waitFor(() -> map.getPolylines().size() == 1);
        assertEquals(2, map.getMarkers().size());
        assertEquals(25.2697, map.getMarkers().get(0).getPosition().latitude, 1e-6);
        assertEquals(55.245, map.getMarkers().get(1).getPosition().longitude, 1e-6);
        assertTrue(shown("tv_getDirectionSender"));

        // Back leaves the detail so that open can find the dashboard tile again without logging in
        // a second time.
        main.onBackPressed();
        open("Maya Electronics");
        assertEquals("PC-6002", text(phone.find("tv_orderRef")));
        assertEquals("Karama Centre, Karama", text(phone.find("tv_senderAddress")));
        assertEquals("Uptown Mirdif, Mirdif", text(phone.find("tv_receiverAddress")));
        assertFalse(shown("tr_pickupSlot"));
        assertFalse(shown("ll_receiverCashCollections"));
        // picked up already: the screen opens at the drop-off
        assertFalse(phone.find("radioIHaveArrivedForPickup").isEnabled());
        assertTrue(phone.find("radioIHaveArrivedForDelivery").isEnabled());
    }

    /**
     * Removes both slot fields from the server order before the app loads it; both slot rows must
     * then be hidden while the receiver's total is still 170.
     */
    @Test
    public void orderWithoutSlotsStillShowsWhatTheReceiverPays() {
        synchronized (server) {
            order("6001").remove("deliverySlot");
            order("6001").remove("pickupSlot");
        }
        open("Gulf Print Shop");
        assertFalse(shown("tr_deliverySlot") || shown("tr_pickupSlot"));
        assertEquals("AED 170.0", text(phone.find("tv_r_Total")));
    }

    /**
     * Walks order 6001 through arrival, sender payment, pickup and delivery arrival, checking
     * after each step the status the server holds.
     */
    @Test
    public void arrivalPickupWithTheSendersCashOrCardAndDropOffEachSendTheirStep() {
        synchronized (server) {
            // The sender fee is stored as the string "25" and must be shown formatted as "AED
            // 25.0".
            order("6001").addProperty("senderDeliveryFee", "25");
        }
        open("Gulf Print Shop");
        assertEquals("AED 25.0", text(phone.find("tv_s_Total")));
        tap("radioIHaveArrivedForPickup");
        AppDriver.waitFor(() -> shown("rg_senderButton"));
        assertEquals("3", status("6001"));
        // The pickup radio stays hidden after arrival until a sender payment mode leads to it.
        assertFalse(shown("radioPickup"));

        // card: the sender gets the app's download link by SMS, and pickup waits for the payment
        tap("radioCardSender");
        AppDriver.waitFor(() -> records("sms") == 1);
        synchronized (server) {
            // The SMS goes to "042281100", which has one leading zero fewer than the "0042281100"
            // shown as the sender's phone.
            assertEquals("042281100", server.state().getAsJsonArray("sms").get(0).getAsJsonObject().get("phoneNumber").getAsString());
        }
        assertFalse(shown("radioPickup"));

        // cash: picked up once the driver says the cash is collected
        tap("radioCashSender");
        tap("radioPickup");
        assertTrue(phone.screenText().contains("Have you collected the cash?"));
        // Saying no must leave the pickup radio unchecked, so the driver has to tap it again
        // before the cash question returns.
        answer(false);
        assertFalse(((android.widget.RadioButton) phone.find("radioPickup")).isChecked());
        tap("radioPickup");
        answer(true);
        AppDriver.waitFor(() -> phone.find("radioIHaveArrivedForDelivery").isEnabled());
        assertEquals("4", status("6001"));
        assertTrue(shown("llPickTimeInfo"));
        // The pickup time on screen must equal the pickup value the server recorded for the order.
        assertEquals(order("6001").get("pickup").getAsString(), text(phone.find("tv_pickupTime")));

        tap("radioIHaveArrivedForDelivery");
        AppDriver.waitFor(() -> shown("ll_parcelReceiverInfo"));
        assertEquals("5", status("6001"));
        // The receiver total is shown here without the "AED " prefix used in the amounts section.
        assertEquals("170.0", text(phone.find("tv_receiverTotal")));
    }

    /**
     * Tapping done reports only the first missing item, in this order: the collector's name as a
     * field error, then the ID scan, then the signature, each as a toast.
     */
    @Test
    public void deliveryNeedsNameIdPhotoAndSignatureThenUploadsThemAndLeavesOngoing() {
        open("Maya Electronics");
        // The static ongoing parcel count is read first so the later check can confirm that
        // delivery lowers it by exactly one.
        long ongoing = ActivityMain.mStalkParcel;
        tap("radioIHaveArrivedForDelivery");
        AppDriver.waitFor(() -> shown("ll_parcelReceiverInfo"));
        assertEquals("5", status("6002"));

        phone.tap("tv_deliveryDone");
        assertEquals("Name required", "" + ((EditText) phone.find("et_collectorName")).getError());
        phone.type("et_collectorName", "Fatima Noor");
        phone.tap("tv_deliveryDone");
        assertEquals("Please scan ID Proof", ShadowToast.getTextOfLatestToast());
        phone.tap("tv_scanID");
        phone.photo();
        // The camera helper supplies a blue image, so a blue pixel shows the ID photo reached the
        // preview.
        assertEquals(Color.BLUE, image("iv_IdProof").getPixel(1, 1));
        phone.tap("tv_deliveryDone");
        assertEquals("Please take signature", ShadowToast.getTextOfLatestToast());
        sign();
        assertNotNull(image("iv_signature"));
        // The name typed before signing must survive the round trip to the signature screen.
        assertEquals("Fatima Noor", ((EditText) phone.find("et_collectorName")).getText().toString());
        tap("radioPassport");
        // Nothing is uploaded before done succeeds, even with every field filled in.
        assertEquals(0, records("uploads"));

        phone.tap("tv_deliveryDone");
        AppDriver.waitFor(() -> phone.screenText().contains("You have 4 more ongoing orders"));
        assertEquals("Order delivered successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(ongoing - 1, ActivityMain.mStalkParcel);
        synchronized (server) {
            JsonObject upload = server.state().getAsJsonArray("uploads").get(0).getAsJsonObject();
            assertEquals("Fatima Noor", upload.get("name").getAsString());
            // Choosing the passport radio is sent as the ID type "p"; the offline test expects "e"
            // for the Emirates ID.
            assertEquals("p", upload.get("idType").getAsString());
            assertTrue(isPng(upload.getAsJsonObject("Signature")) && isPng(upload.getAsJsonObject("IDProof")));
            assertEquals("6", status("6002"));
        }
        // Confirming the remaining-orders dialog returns to the dashboard, and the delivered
        // parcel must then be gone from the outgoing list.
        answer(true);
        AppDriver.waitFor(() -> main.getFragmentManager().findFragmentById(R.id.container) instanceof FragmentDashboard);
        AppDriver.waitFor(() -> phone.find("ll_outgoingNonFoodOrder")).performClick();
        AppDriver.waitFor(() -> phone.screenText().contains("Gulf Print Shop"));
        assertFalse(phone.screenText().contains("Maya Electronics"));
    }

    /** Answers the permission dialog the fragment asked for, as the system would. */
    private String answerPermission(boolean grant) {
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        if (grant) {
            // Granting also has to change the app's shadow permissions; the result intent alone
            // does not make later permission checks pass.
            shadowOf(AppDriver.app()).grantPermissions(names);
        }
        Intent result = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
        AppDriver.idle(0);
        return names[0];
    }

    @Test
    public void scanIdAsksForStorageThenCameraThenOpensTheCamera() {
        open("Maya Electronics");
        tap("radioIHaveArrivedForDelivery");
        AppDriver.waitFor(() -> shown("ll_parcelReceiverInfo"));
        // Both permissions start out denied, so each of them has to be requested.
        shadowOf(AppDriver.app()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        phone.tap("tv_scanID");
        // Storage is requested before the camera; denying it shows a toast and opens the app's
        // settings page.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, answerPermission(false));
        assertEquals("Storage permission not granted", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(AppDriver.app()).getNextStartedActivity().getAction());

        phone.tap("tv_scanID");
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, answerPermission(true));
        // Once storage is granted, the camera is requested next, and only after that does the
        // camera open.
        assertEquals(Manifest.permission.CAMERA, answerPermission(true));
        phone.photo();
        assertEquals(48, image("iv_IdProof").getHeight());
    }

    /**
     * With the network off, every step still unlocks the next one on screen and is queued in the
     * local database, then replayed to the server once the device is online again.
     */
    @Test
    public void offlineStepsAndDeliveryAreQueuedThenReplayedWhenOnline() {
        open("Gulf Print Shop");
        AppDriver.setNetwork(false);
        tap("radioIHaveArrivedForPickup");
        assertTrue(phone.find("radioPickup").isEnabled());
        tap("radioPickup");
        assertTrue(phone.find("radioIHaveArrivedForDelivery").isEnabled());
        tap("radioIHaveArrivedForDelivery");
        tap("radioCashReceiver");
        phone.type("et_collectorName", "Ahmed Saleh");
        tap("radioEmiratesId");
        phone.tap("tv_scanID");
        phone.photo();
        sign();
        phone.tap("tv_deliveryDone");
        answer(true);
        AppDriver.waitFor(() -> main.getFragmentManager().findFragmentById(R.id.container) instanceof FragmentDashboard);

        DBHelper db = new DBHelper(AppDriver.app());
        List<String> queued = new ArrayList<>();
        db.fetchNonFoodOrderDeliveryAll().forEach(row -> queued.add(row.getReady_state()));
        // Each step gets its own row in order; the last row, with an empty ready state, holds the
        // delivery itself.
        assertEquals(List.of("collectionarrived", "collectionpickup", "deliveryarrived", ""), queued);
        BeanNFDeliveryOrder delivery = db.fetchNonFoodOrderDeliveryAll().get(3);
        // The delivery row marks all three earlier steps with "t", and the server still shows the
        // order as untouched.
        assertEquals(List.of("t", "t", "t"), List.of(delivery.getIarrivesender(), delivery.getPickupsd(), delivery.getIarrivereceiver()));
        assertEquals("1", status("6001"));

        AppDriver.setNetwork(true);
        phone.followServices();
        // After services are followed, the device moves 0.001 degree of latitude, a little north
        // of the start.
        AppDriver.moveTo(AppDriver.LAT + 0.001, AppDriver.LNG);
        AppDriver.waitFor(() -> {
            // Each poll advances the main looper by ten seconds, and the wait ends only when one
            // upload exists and the local queue is empty.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            return records("uploads") == 1 && db.fetchNonFoodOrderDeliveryAll().isEmpty();
        });
        synchronized (server) {
            JsonObject o = order("6001");
            assertEquals("6", status("6001"));
            for (String step : new String[]{"arrivalTime", "pickup", "deliveryArrivalTime", "delivery"}) {
                assertFalse(step, o.get(step).getAsString().isEmpty());
            }
            JsonObject upload = server.state().getAsJsonArray("uploads").get(0).getAsJsonObject();
            assertEquals("Ahmed Saleh", upload.get("name").getAsString());
            assertEquals("e", upload.get("idType").getAsString());
            // The replayed upload carries an offline_time field and the same name, ID type and PNG
            // images as an online delivery.
            assertTrue(upload.has("offline_time"));
            assertTrue(isPng(upload.getAsJsonObject("Signature")) && isPng(upload.getAsJsonObject("IDProof")));
        }
    }
}
