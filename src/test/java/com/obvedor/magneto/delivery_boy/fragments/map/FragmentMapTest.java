/*
 * Tests the map screen opened from the dashboard's map tile. The first test checks the camera
 * centres on the emulated phone position at zoom 15 with the my-location layer on. The second
 * checks that leaving the screen removes it from the location manager's listeners. It then moves
 * the phone, logs out and back in, and checks the same map screen object is resumed and centred on
 * the new position.
 */
package com.obvedor.magneto.delivery_boy.fragments.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.maps.GoogleMap;
import com.obvedor.magneto.delivery_boy.AppDriver;
import com.obvedor.magneto.delivery_boy.DriverSession;
import com.obvedor.magneto.delivery_boy.activity.main.ActivityMain;

import org.junit.Test;

public class FragmentMapTest extends DriverSession {

    @Test
    public void mapTileShowsTheMapCentredOnThePhone() {
        phone.login("rashid@fleet.example", "rashid123");
        phone.tap("iv_map");
        // getInstance is read again on each poll, and the screen is returned only once resumed, so
        // later reads see a fully started map.
        FragmentMap screen = AppDriver.waitFor(() -> FragmentMap.getInstance().isResumed() ? FragmentMap.getInstance() : null);
        assertTrue(phone.screenText().startsWith("Map\n"));
        GoogleMap map = screen.mapFragment.getMap();
        assertTrue(map.isMyLocationEnabled());
        // AppDriver.LAT and LNG are the emulated phone position; the camera must match to within
        // 1e-9 degrees.
        assertEquals(AppDriver.LAT, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(AppDriver.LNG, map.getCameraPosition().target.longitude, 1e-9);
        assertEquals(15f, map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void leavingTheMapStopsItsUpdatesAndAfterLoggingInAgainItShowsWhereThePhoneIsNow() {
        ActivityMain main = phone.login("rashid@fleet.example", "rashid123");
        phone.tap("iv_map");
        FragmentMap screen = AppDriver.waitFor(() -> FragmentMap.getInstance().isResumed() ? FragmentMap.getInstance() : null);
        phone.back();
        LocationManager lm = (LocationManager) AppDriver.app().getSystemService(Context.LOCATION_SERVICE);
        // The screen itself is the location listener, so its absence from the shadow's listener
        // list shows updates stopped when back left the screen.
        assertFalse(shadowOf(lm).getRequestLocationUpdateListeners().contains(screen));

        // Moves the phone 0.01 degrees north before logging out, so after logging in again the
        // camera target must be LAT + 0.01.
        AppDriver.moveTo(AppDriver.LAT + 0.01, AppDriver.LNG);
        phone.menu("Log out");
        AppDriver.waitFor(main::isFinishing);
        // The finished main activity is destroyed through its controller in lifecycle order before
        // the login screen is followed.
        phone.activities.stream().filter(c -> c.get() == main).findFirst().get().pause().stop().destroy();
        phone.followActivity();
        phone.type("input_username", "rashid@fleet.example");
        phone.type("input_password", "rashid123");
        phone.tap("btn_login");
        AppDriver.waitFor(phone::followActivity);
        phone.tap("iv_map");
        // Waits on the object captured in the first session, so the test expects that same map
        // screen object to be resumed again.
        AppDriver.waitFor(screen::isResumed);
        assertEquals(AppDriver.LAT + 0.01, screen.mapFragment.getMap().getCameraPosition().target.latitude, 1e-9);
    }
}
