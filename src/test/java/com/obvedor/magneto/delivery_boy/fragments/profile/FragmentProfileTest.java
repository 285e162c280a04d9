/*
 * Drives the profile screen through a session logged in by DriverSession: openProfile logs in,
 * swaps in the profile fragment and waits until the email shows. One test checks the driver's
 * fields and that the downloaded image, not the placeholder, ends up in the image view. The other
 * walks the change-password dialog through both of its validation errors, then logs out and proves
 * that the old password is refused and the new one accepted.
 */
package com.obvedor.magneto.delivery_boy.fragments.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.obvedor.magneto.delivery_boy.AppDriver;
import com.obvedor.magneto.delivery_boy.DriverSession;
import com.obvedor.magneto.delivery_boy.activity.main.ActivityMain;
import com.obvedor.magneto.delivery_boy.fragments.base.FragmentNames;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FragmentProfileTest extends DriverSession {

    /**
     * Returns only once the email is on screen, so callers can read the fields without racing the
     * profile load.
     */
    private ActivityMain openProfile(String email, String password) {
        ActivityMain main = phone.login(email, password);
        main.replaceFragment(FragmentNames.FragmentProfile, null, false, false);
        AppDriver.waitFor(() -> phone.find(email));
        return main;
    }

    @Test
    public void profileShowsTheDriverAndTheStoredImage() {
        openProfile("sara@fleet.example", "sara123");
        String screen = phone.screenText();
        for (String field : new String[]{"Sara Qasim", "sara@fleet.example", "P5502917", "DXB B 22871", "0507654321"}) {
            assertTrue(field, screen.contains(field));
        }
        // the stored image (the server's is 96 px, the placeholder user_default 48 px)
        ImageView image = (ImageView) phone.find("iv_userImage");
        // The bitmap is read only after the progress bar hides; before that the view may still
        // hold the 48 px placeholder.
        AppDriver.waitFor(() -> !phone.find("progressBar").isShown());
        assertEquals(96, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void changedPasswordIsTheOneTheNextLoginNeeds() {
        ActivityMain main = openProfile("rashid@fleet.example", "rashid123");
        phone.tap("Change password");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText newPassword = (EditText) phone.find("New password");
        EditText confirm = (EditText) phone.find("Confirm password");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With both fields empty the error lands on the new-password field; the "" + prefix turns
        // the CharSequence error into a String for comparison.
        assertEquals("Please enter password", "" + newPassword.getError());
        phone.type("New password", "fresh456");
        phone.type("Confirm password", "fresh457");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Passwords do not match", "" + confirm.getError());
        // A mismatch keeps the dialog open, so the confirm field can be corrected in place.
        assertTrue(dialog.isShowing());

        phone.type("Confirm password", "fresh456");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running pending main-looper work makes the dismiss visible before isShowing is checked.
        AppDriver.idle(0);
        assertFalse(dialog.isShowing());
        AppDriver.waitFor(() -> "Password changed successfully".equals(ShadowToast.getTextOfLatestToast()));

        main.logoutUser();
        AppDriver.waitFor(() -> main.isFinishing());
        // The finishing main activity is not destroyed on its own, so its controller is walked
        // through pause, stop and destroy before the login screen is followed.
        phone.activities.stream().filter(c -> c.get() == main).findFirst().get().pause().stop().destroy();
        phone.followActivity();
        phone.type("input_username", "rashid@fleet.example");
        phone.type("input_password", "rashid123");
        phone.tap("btn_login");
        // A newer dialog than the password dialog is the error shown for the refused old password.
        AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        assertTrue(phone.screenText().contains("Invalid email or password"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        phone.type("input_password", "fresh456");
        phone.tap("btn_login");
        // ActivityMain only follows a login that succeeds, here with the new password.
        assertTrue(AppDriver.waitFor(() -> phone.followActivity()) instanceof ActivityMain);
    }
}
