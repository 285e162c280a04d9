/*
 * Opens the shift schedule from the menu and checks that it lists seven day rows, with start, end,
 * break and status for a working day and dashes for a day off.
 */
package com.obvedor.magneto.delivery_boy.fragments.dutyroster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.obvedor.magneto.delivery_boy.AppDriver;
import com.obvedor.magneto.delivery_boy.DriverSession;

import org.junit.Test;

public class FragmentShiftScheduleTest extends DriverSession {

    @Test
    public void theDriversWeekIsListedDayByDay() {
        phone.login("rashid@fleet.example", "rashid123");
        phone.menu("Shift schedule");
        RecyclerView list = (RecyclerView) phone.find("rv_empSchedule");
        // The adapter is set only once the schedule has loaded, so the test waits for it and then
        // idles so the rows are bound before screenText reads them.
        AppDriver.waitFor(() -> list.getAdapter());
        AppDriver.idle(50);
        assertEquals(7, list.getAdapter().getItemCount());
        String screen = phone.screenText();
        // Each expected string is one row's texts in order, separated by newlines as screenText
        // returns them.
        assertTrue(screen, screen.contains("Monday\n09:00\n18:00\n13:00 - 14:00\nWorking"));
        assertTrue(screen, screen.contains("Thursday\n12:00\n21:00\n16:00 - 17:00\nWorking"));
        assertTrue(screen, screen.contains("Friday\n-\n-\n-\nOff"));
    }
}
