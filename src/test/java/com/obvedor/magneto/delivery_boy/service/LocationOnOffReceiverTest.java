/*
 * Checks that switching GPS off is reported to the server as a locationOff entry only once the
 * driver is on a break. reports copies that array under the server's lock, so each assertion reads
 * a snapshot.
 */
package com.obvedor.magneto.delivery_boy.service;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvedor.magneto.delivery_boy.AppDriver;
import com.obvedor.magneto.delivery_boy.DriverSession;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class LocationOnOffReceiverTest extends DriverSession {

    private JsonArray reports() {
        synchronized (server) {
            return server.state().getAsJsonArray("locationOff").deepCopy();
        }
    }

    @Test
    public void switchingLocationOffIsReportedAlsoOnABreak() {
        ServiceLatLngTest.loginWithService(phone, "rashid@fleet.example", "rashid123");
        // As the system would, end the activities that finished (the splash unregisters its receiver).
        for (ActivityController<? extends Activity> controller : phone.activities) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        AppDriver.setGps(false);
        AppDriver.setGps(true);
        AppDriver.idle(300);
        // Without a break, an off and on toggle followed by 300 ms of idling leaves no report.
        assertEquals(0, reports().size());

        PrefSetup.getInstance().setOnBreak(true);
        AppDriver.setGps(false);
        AppDriver.waitFor(() -> reports().size() > 0);
        JsonObject report = reports().get(0).getAsJsonObject();
        assertEquals("EMP101", report.get("empcode").getAsString());
        // The report carries the last fix, which loginWithService set to LAT + 0.001.
        assertEquals(String.valueOf(AppDriver.LAT + 0.001), report.get("lat").getAsString());
    }
}
