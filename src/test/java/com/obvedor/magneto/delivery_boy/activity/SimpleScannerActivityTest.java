/*
 * Checks SimpleScannerActivity's camera permission handling on a prepared phone without a server.
 * With the camera denied, the activity asks for it under REQUEST_CAMERA_PERMISSION. A denied
 * result shows a toast and opens this app's details settings. A granted result delivered
 * afterwards shows no toast, starts nothing and leaves the scanner running.
 */
package com.obvedor.magneto.delivery_boy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.obvedor.magneto.delivery_boy.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SimpleScannerActivityTest {

    /**
     * Not a DriverSession subclass, so no server is started and only preparePhone runs before each
     * test.
     */
    private final AppDriver phone = new AppDriver();

    @Before
    public void setUp() {
        AppDriver.preparePhone();
    }

    @Test
    public void withoutTheCameraItAsksAndOnRefusalSendsTheDriverToTheAppSettings() {
        shadowOf(AppDriver.app()).denyPermissions(Manifest.permission.CAMERA);
        SimpleScannerActivity scanner = (SimpleScannerActivity) phone.start(new Intent(AppDriver.app(), SimpleScannerActivity.class));
        ShadowActivity.PermissionsRequest asked = shadowOf(scanner).getLastRequestedPermission();
        assertEquals(SimpleScannerActivity.REQUEST_CAMERA_PERMISSION, asked.requestCode);
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);

        scanner.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Camera permission not granted", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI is "package:" plus this app's package name, which points the details
        // settings at this app.
        assertEquals("package:" + AppDriver.app().getPackageName(), settings.getDataString());

        // Clears the toast and the started activities so the granted case is judged only by what
        // it causes itself.
        ShadowToast.reset();
        shadowOf(AppDriver.app()).clearNextStartedActivities();
        scanner.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
        assertFalse(scanner.isFinishing());
    }
}
