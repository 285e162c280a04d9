package com.obvedor.magneto.delivery_boy;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    @After
    public void stopServer() {
        server.stop();
    }
}
