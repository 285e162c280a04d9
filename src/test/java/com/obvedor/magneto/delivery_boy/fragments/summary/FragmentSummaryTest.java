/*
 * Opens the summary screen from the navigation drawer and checks its date range and totals,
 * reusing the date helpers of the order history test. openFromDrawer waits until the outgoing
 * count reads 3, so the first load is done before a test acts. One test widens the range and
 * checks the counts and sums; the other blanks each date and checks the toast.
 */
package com.obvedor.magneto.delivery_boy.fragments.summary;

import static com.obvedor.magneto.delivery_boy.fragments.orderhistory.FragmentOrderHistoryTest.day;
import static com.obvedor.magneto.delivery_boy.fragments.orderhistory.FragmentOrderHistoryTest.pickDate;
import static com.obvedor.magneto.delivery_boy.fragments.orderhistory.FragmentOrderHistoryTest.text;
import static org.junit.Assert.assertEquals;

import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.obvedor.magneto.delivery_boy.AppDriver;
import com.obvedor.magneto.delivery_boy.DriverSession;
import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.activity.main.ActivityMain;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FragmentSummaryTest extends DriverSession {

    private void openFromDrawer() {
        ActivityMain main = phone.login("rashid@fleet.example", "rashid123");
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_summary));
        AppDriver.waitFor(() -> text(phone, "tv_outgoingOrders").equals("3"));
    }

    @Test
    public void fromTheDrawerItCountsAndTotalsTheFoodOrdersOfTheChosenRange() {
        openFromDrawer();
        // Both dates start at day(0).
        assertEquals(day(0), text(phone, "tv_fromTime"));
        assertEquals(day(0), text(phone, "tv_toTime"));
        // Moves the from date by an offset of -6 from day(0), widening the range before it is
        // applied with tv_ok.
        pickDate(phone, "tv_fromTime", -6);
        phone.tap("tv_ok");
        AppDriver.waitFor(() -> text(phone, "tv_deliveredOrders").equals("3"));
        assertEquals("165", text(phone, "tv_cash"));
        assertEquals("140", text(phone, "tv_card"));
        // 305 is the 165 cash plus the 140 card.
        assertEquals("305", text(phone, "tv_totalCollection"));
    }

    @Test
    public void anEmptyDateGivesItsToast() {
        openFromDrawer();
        ((TextView) phone.find("tv_toTime")).setText("");
        phone.tap("tv_ok");
        // Only the to date is empty, so its toast shows.
        assertEquals("Please select the to date", ShadowToast.getTextOfLatestToast());
        ((TextView) phone.find("tv_fromTime")).setText("");
        phone.tap("tv_ok");
        // With both dates now empty the from-date toast wins, so the from date is checked before
        // the to date.
        assertEquals("Please select the from date", ShadowToast.getTextOfLatestToast());
    }
}
