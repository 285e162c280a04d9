/*
 * Tests the order history screens: date range picking, the food and non-food tabs, row details,
 * parcel totals and the summary. Robolectric runs them on a screen 1000dp high. The static day,
 * pickDate and text helpers are public and take the driver as an argument.
 */
package com.obvedor.magneto.delivery_boy.fragments.orderhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvedor.magneto.delivery_boy.AppDriver;
import com.obvedor.magneto.delivery_boy.DriverSession;
import com.obvedor.magneto.delivery_boy.activity.main.ActivityMain;
import com.obvedor.magneto.delivery_boy.fragments.base.FragmentNames;
import com.obvedor.magneto.delivery_boy.utilities.Utils;

import java.time.LocalDate;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "h1000dp")
public class FragmentOrderHistoryTest extends DriverSession {

    /**
     * Expected dates are formatted by the app's own Utils formatter, so they match the text shown
     * in the date fields.
     */
    public static String day(int daysFromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return Utils.getInstance().getFormattedDate(calendar);
    }

    /** Taps the date field, checks tomorrow can't be picked, picks the day and confirms. */
    public static void pickDate(AppDriver phone, String field, int daysFromToday) {
        phone.tap(field);
        // If tomorrow is accepted, fail throws an AssertionError whose message does not end with
        // "can't be picked", so the check in the catch still fails the test.
        try {
            phone.pick(LocalDate.now().plusDays(1));
            fail("tomorrow was picked");
        } catch (AssertionError refused) {
            assertTrue(refused.getMessage().endsWith("can't be picked"));
        }
        phone.pick(LocalDate.now().plusDays(daysFromToday));
        assertEquals(day(daysFromToday), text(phone, field));
    }

    public static String text(AppDriver phone, String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    /**
     * Waits until the text appears and returns the whole screen text, so callers can check other
     * names against it.
     */
    private String screenWith(String text) {
        return AppDriver.waitFor(() -> phone.screenText().contains(text) ? phone.screenText() : null);
    }

    /**
     * Counts the adapter's items, not only the rows laid out on screen.
     */
    private int rows() {
        return ((RecyclerView) phone.find("rv_list")).getAdapter().getItemCount();
    }

    private String openRow(String name) {
        ((View) phone.find(name).getParent()).performClick();
        return AppDriver.waitFor(() -> phone.screenText().contains("Order detail") && phone.screenText().contains(name) ? phone.screenText() : null);
    }

    @Test
    public void aPickedRangeListsTheDriversDeliveriesOfEachTabAndARowOpensItsDetail() {
        ActivityMain main = phone.login("rashid@fleet.example", "rashid123");
        phone.tap("ll_historyFoodOrder");
        assertEquals(day(0), text(phone, "tv_fromTime"));
        assertEquals(day(0), text(phone, "tv_toTime"));
        // A range from six to four days ago holds only Lena Fischer's delivery; extending it to
        // today adds the other two, giving three rows.
        pickDate(phone, "tv_fromTime", -6);
        pickDate(phone, "tv_toTime", -4);
        phone.tap("tv_ok");
        String list = screenWith("Lena Fischer");
        assertTrue(list, !list.contains("Omar Haddad") && !list.contains("Priya Nair"));
        pickDate(phone, "tv_toTime", 0);
        phone.tap("tv_ok");
        list = screenWith("Priya Nair");
        assertTrue(list.contains("Omar Haddad") && list.contains("Lena Fischer"));
        assertEquals(3, rows());

        String detail = openRow("Priya Nair");
        for (String shown : new String[]{"Delivered", "FD-5005", "INV-5005", "140", "card", "Cedar Grill House",
                "Shop 4, Trade Centre Road, Dubai", "Priya Nair", "Cluster D, Lake Terrace, JLT", "0524567890",
                order("5005").get("pickup").getAsString(), order("5005").get("delivery").getAsString()}) {
            assertTrue(shown + " in " + detail, detail.contains(shown));
        }

        main.onBackPressed();
        AppDriver.idle(0);
        phone.tap("ll_historyFoodOrder");
        pickDate(phone, "tv_fromTime", -6);
        // The non-food tab uses the from date just picked and shows the two parcels instead of the
        // food orders.
        phone.tap("tv_nonFood");
        list = screenWith("Maya Electronics");
        assertTrue(list.contains("Gulf Print Shop") && !list.contains("Omar Haddad"));
        assertEquals(2, rows());

        detail = openRow("Maya Electronics");
        for (String shown : new String[]{"PC-6004", "Documents envelope", "Maya Electronics", "043378800", "Karama Centre, Karama",
                "Ahmed Saleh", "0503334455", "Street name- Street 9", "65", order("6004").get("delivery").getAsString()}) {
            assertTrue(shown + " in " + detail, detail.contains(shown));
        }
    }

    @Test
    public void parcelTotalsWithDecimalAmountsAreShownInFull() {
        ActivityMain main = phone.login("rashid@fleet.example", "rashid123");
        // The case message, such as "c2", names the failing option and payment mode. The expected
        // totals are 20 more than orderAmount (12.50 becoming 32.50) for c/2 and g/2, and equal to
        // orderAmount for c/3.
        order("6004").addProperty("orderAmount", "12.50");
        String[][] cases = {{"c", "2", "tv_receiverTotal", "32.50"}, {"c", "3", "tv_senderTotal", "12.50"}, {"g", "2", "tv_senderTotal", "32.50"}};
        for (String[] c : cases) {
            order("6004").addProperty("orderOption", c[0]);
            order("6004").addProperty("paymentMode", c[1]);
            Bundle bundle = new Bundle();
            bundle.putString("orderId", "6004");
            // The fragment is replaced for each case, so the changed order fields are shown.
            main.replaceFragment(FragmentNames.FragmentNonFoodOrderHistoryDetail, bundle, false, false);
            AppDriver.waitFor(() -> phone.screenText().contains("PC-6004") && phone.find(c[2]).isShown() ? true : null);
            assertEquals(c[0] + c[1], c[3], text(phone, c[2]));
        }
    }

    @Test
    public void anEmptyDateGivesItsToastAndTheSummaryButtonCarriesTheRangeAndTheShownTab() {
        phone.login("rashid@fleet.example", "rashid123");
        phone.tap("ll_historyFoodOrder");
        ((TextView) phone.find("tv_fromTime")).setText("");
        phone.tap("tv_ok");
        assertEquals("Please select the from date", ShadowToast.getTextOfLatestToast());
        pickDate(phone, "tv_fromTime", -6);
        ((TextView) phone.find("tv_toTime")).setText(" ");
        phone.tap("tv_ok");
        assertEquals("Please select the to date", ShadowToast.getTextOfLatestToast());

        pickDate(phone, "tv_toTime", 0);
        phone.tap("tv_nonFood");
        screenWith("Maya Electronics");
        phone.tap("tv_summary");
        // The collection total of 125 is the cash 80 plus the card 45 over the two parcels in the
        // range.
        AppDriver.waitFor(() -> text(phone, "tv_totalCollection").equals("125"));
        assertEquals(day(-6), text(phone, "tv_fromTime"));
        assertEquals("2", text(phone, "tv_outgoingOrders"));
        assertEquals("2", text(phone, "tv_deliveredOrders"));
        assertEquals("80", text(phone, "tv_cash"));
        assertEquals("45", text(phone, "tv_card"));
    }
}
