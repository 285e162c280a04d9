package com.obvedor.magneto.delivery_boy.fragments.dutyroster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.obvedor.magneto.delivery_boy.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.DeliveryServer;

@RunWith(RobolectricTestRunner.class)
public class FragmentShiftScheduleTest {

    private DeliveryServer server;
    private final AppDriver phone = new AppDriver();

    @Before
    public void setUp() {
        AppDriver.preparePhone();
        server = AppDriver.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theDriversWeekIsListedDayByDay() {
        phone.login("rashid@fleet.example", "rashid123");
        phone.menu("Shift schedule");
        RecyclerView list = (RecyclerView) phone.find("rv_empSchedule");
        AppDriver.waitFor(() -> list.getAdapter());
        AppDriver.idle(50);
        assertEquals(7, list.getAdapter().getItemCount());
        String screen = phone.screenText();
        assertTrue(screen, screen.contains("Monday\n09:00\n18:00\n13:00 - 14:00\nWorking"));
        assertTrue(screen, screen.contains("Thursday\n12:00\n21:00\n16:00 - 17:00\nWorking"));
        assertTrue(screen, screen.contains("Friday\n-\n-\n-\nOff"));
    }
}
