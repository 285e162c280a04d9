/*
 * Checks ActivityLogin against the server. Empty, malformed and missing fields put errors on their
 * TextInputLayouts, GPS off blocks the attempt with a toast, and a wrong password shows an alert
 * and stores no user. The right password stores the driver's id, code, type and header key and
 * opens ActivityMain with FragmentDashboard. With Remember me checked, both fields are filled in
 * again after a restart.
 */
package com.obvedor.magneto.delivery_boy.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.obvedor.magneto.delivery_boy.AppDriver;
import com.obvedor.magneto.delivery_boy.DriverSession;
import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.activity.main.ActivityMain;
import com.obvedor.magneto.delivery_boy.fragments.dashboard.FragmentDashboard;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends DriverSession {

    /**
     * The error sits on the TextInputLayout wrapper, not on the EditText; the "" + at the call
     * sites turns a missing error into "null", so the assert shows it.
     */
    private CharSequence error(String layoutId) {
        return ((TextInputLayout) phone.find(layoutId)).getError();
    }

    @Test
    public void fieldChecksAndGpsOffAndWrongPasswordKeepTheDriverOnLogin() {
        phone.startApp();
        phone.tap("btn_login");
        assertEquals("Please enter email", "" + error("input_layout_username"));
        // This value passes the empty check but not the email format check.
        phone.type("input_username", "rashid@fleet");
        phone.tap("btn_login");
        assertEquals("Please enter a valid email", "" + error("input_layout_username"));
        phone.type("input_username", "rashid@fleet.example");
        phone.tap("btn_login");
        assertEquals("Please enter password", "" + error("input_layout_password"));

        phone.type("input_password", "wrong");
        // All fields are filled now, so only the GPS check can stop this attempt.
        AppDriver.setGps(false);
        phone.tap("btn_login");
        assertEquals("GPS is disabled!", ShadowToast.getTextOfLatestToast());

        AppDriver.setGps(true);
        phone.tap("btn_login");
        // The server answers asynchronously, so the test waits until an alert dialog exists before
        // reading it.
        AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(phone.screenText().contains("Invalid email or password"));
        assertEquals(0, PrefSetup.getInstance().getUserId());
    }

    @Test
    public void rightPasswordStoresTheDriverOpensTheDashboardAndIsRemembered() {
        phone.startApp();
        phone.find("checkBox_RememberMe").performClick();
        phone.type("input_username", "rashid@fleet.example");
        phone.type("input_password", "rashid123");
        phone.tap("btn_login");
        // Waits until following the newly started activity yields ActivityMain and hands it back.
        ActivityMain main = AppDriver.waitFor(() -> (ActivityMain) phone.followActivity());
        AppDriver.idle(300);

        assertEquals(101, PrefSetup.getInstance().getUserId());
        assertEquals("EMP101", PrefSetup.getInstance().getUserCode());
        assertEquals("p", PrefSetup.getInstance().getDRIVER_TYPE());
        // The stored header key is the key the server holds for its first driver.
        assertEquals(server.state().getAsJsonArray("drivers").get(0).getAsJsonObject().get("key").getAsString(),
                PrefSetup.getInstance().getHeaderKey());
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof FragmentDashboard);

        // Clearing the user id makes the restart open login instead of main, where the remembered
        // fields can be read.
        PrefSetup.getInstance().setUserId(0);
        phone.restart();
        assertEquals("rashid@fleet.example", ((EditText) phone.find("input_username")).getText().toString());
        assertEquals("rashid123", ((EditText) phone.find("input_password")).getText().toString());
    }
}
