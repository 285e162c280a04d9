/*
 * Checks what ActivitySplash does before it lets the driver in. With GPS off, it shows a
 * non-cancelable "Location required" dialog whose OK button opens the location settings. Without
 * location permission, it asks for it; a denial opens the app's details settings, and a grant
 * starts ActivityLogin exactly once. With everything in place, it opens ActivityLogin, or
 * ActivityMain once a user id is stored. Each test gets a prepared phone and a fresh server from
 * DriverSession.
 */
package com.obvedor.magneto.delivery_boy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.obvedor.magneto.delivery_boy.AppDriver;
import com.obvedor.magneto.delivery_boy.DriverSession;
import com.obvedor.magneto.delivery_boy.activity.login.ActivityLogin;
import com.obvedor.magneto.delivery_boy.activity.main.ActivityMain;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LaunchGateTest extends DriverSession {

    @Test
    public void gpsOffShowsLocationRequiredDialogWhoseOkOpensSettings() {
        AppDriver.setGps(false);
        phone.start(new Intent(AppDriver.app(), ActivitySplash.class));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(phone.screenText().contains("Location required"));
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the click run before the started activity is read.
        AppDriver.idle(0);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(AppDriver.app()).getNextStartedActivity().getAction());
    }

    @Test
    public void missingPermissionIsAskedForThenAppSettingsAfterDenial() {
        // Both fine and coarse are denied, so the splash finds no location permission at all.
        shadowOf(AppDriver.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivitySplash splash = (ActivitySplash) phone.start(new Intent(AppDriver.app(), ActivitySplash.class));
        assertEquals(ActivitySplash.REQUEST_LOCATION_PERMISSION, shadowOf(splash).getLastRequestedPermission().requestCode);
        // The denial is delivered directly, as the system would deliver it after the driver
        // refuses.
        splash.onRequestPermissionsResult(ActivitySplash.REQUEST_LOCATION_PERMISSION,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(AppDriver.app()).getNextStartedActivity().getAction());
    }

    @Test
    public void grantingThePermissionOpensTheNextScreenOnce() {
        shadowOf(AppDriver.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivitySplash splash = (ActivitySplash) phone.start(new Intent(AppDriver.app(), ActivitySplash.class));
        // The system's permission dialog covers the splash; the grant is delivered before it resumes.
        phone.activities.get(0).pause();
        // Drops anything started so far, so the asserts below count only what the grant causes.
        shadowOf(AppDriver.app()).clearNextStartedActivities();
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        splash.onRequestPermissionsResult(ActivitySplash.REQUEST_LOCATION_PERMISSION,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Resuming after the grant gives the splash a second chance to move on; the null check
        // below proves only one start happened.
        phone.activities.get(0).resume();
        AppDriver.waitFor(splash::isFinishing);
        // Leaves time for any delayed second start before the started activities are counted.
        AppDriver.idle(500);
        assertEquals(ActivityLogin.class.getName(), shadowOf(AppDriver.app()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }

    @Test
    public void withLocationTheSplashOpensLoginThenMainOnceLoggedIn() {
        assertTrue(phone.startApp() instanceof ActivityLogin);
        // A nonzero user id is enough for the restart to land on ActivityMain, even with an empty
        // user code.
        PrefSetup.getInstance().setUserId(7);
        PrefSetup.getInstance().setUserCode("");
        assertTrue(phone.restart() instanceof ActivityMain);
    }
}
