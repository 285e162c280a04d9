package com.obvedor.magneto.delivery_boy.fragments.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.GoogleMap;
import com.obvedor.magneto.delivery_boy.AppDriver;
import com.obvedor.magneto.delivery_boy.DriverSession;

import org.junit.Test;

public class FragmentMapTest extends DriverSession {

    @Test
    public void mapTileShowsTheMapCentredOnThePhone() {
        phone.login("rashid@fleet.example", "rashid123");
        phone.tap("iv_map");
        FragmentMap screen = AppDriver.waitFor(() -> FragmentMap.getInstance().isResumed() ? FragmentMap.getInstance() : null);
        assertTrue(phone.screenText().startsWith("Map\n"));
        GoogleMap map = screen.mapFragment.getMap();
        assertTrue(map.isMyLocationEnabled());
        assertEquals(AppDriver.LAT, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(AppDriver.LNG, map.getCameraPosition().target.longitude, 1e-9);
        assertEquals(15f, map.getCameraPosition().zoom, 0f);
    }
}
