package com.obvedor.magneto.delivery_boy;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.DeliveryServer;

/**
 * A phone with location on and the stand-in server started from its seed, for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DriverSession {

    protected DeliveryServer server;
    protected final AppDriver phone = new AppDriver();

    @Before
    public void startPhoneAndServer() {
        AppDriver.preparePhone();
        server = AppDriver.startServer();
    }

    /** An order of the stand-in's state by its orderId: the live object, read while holding the server's lock. */
    protected JsonObject order(String id) {
        synchronized (server) {
            for (JsonElement o : server.state().getAsJsonArray("orders")) {
                if (o.getAsJsonObject().get("orderId").getAsString().equals(id)) {
                    return o.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** A field of an order in the stand-in's state, as JSON. */
    protected String order(String id, String key) {
        synchronized (server) {
            return String.valueOf(order(id).get(key));
        }
    }

    /** Taps the view and returns the toast it brings. */
    protected String toastAfterTap(String idOrText) {
        ShadowToast.reset();
        phone.tap(idOrText);
        return AppDriver.waitFor(ShadowToast::getTextOfLatestToast);
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
