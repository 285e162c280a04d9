/*
 * Checks the signature pad screen's done and clear menu actions with Robolectric, without a
 * logged-in session. Done is refused on an empty pad and again after clear; after a stroke it
 * finishes with RESULT_OK and the path of a saved image as wide as the pad. Redrawing the pad's
 * first child onto a new canvas confirms a single stroke path was drawn.
 */
package com.obvedor.magneto.delivery_boy.utilities.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.obvedor.magneto.delivery_boy.AppDriver;
import com.obvedor.magneto.delivery_boy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivitySignatureTest {

    private static void done(Activity signature) {
        // Clicks the done menu item through the activity's shadow.
        shadowOf(signature).clickMenuItem(R.id.action_done_sign);
    }

    @Test
    public void doneIsRefusedUntilDrawnClearStartsAgainAndDoneSavesTheDrawing() {
        AppDriver phone = new AppDriver();
        Activity signature = phone.start(new Intent(AppDriver.app(), ActivitySignature.class));
        done(signature);
        // An activity that is not finishing means done was refused.
        assertFalse(signature.isFinishing());

        phone.sign();
        shadowOf(signature).clickMenuItem(R.id.action_clear_sign);
        done(signature);
        // Clearing after a stroke makes the pad count as empty again.
        assertFalse(signature.isFinishing());

        phone.sign();
        done(signature);
        assertTrue(signature.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signature).getResultCode());
        String path = shadowOf(signature).getResultIntent().getStringExtra(ActivitySignature.RETURN_IMAGE_PATH);
        Bitmap saved = BitmapFactory.decodeFile(path);
        View pad = signature.findViewById(R.id.layout_signature);
        // The saved image is as wide as the pad view.
        assertEquals(pad.getWidth(), saved.getWidth());
        Canvas canvas = new Canvas(Bitmap.createBitmap(saved.getWidth(), saved.getHeight(), Bitmap.Config.ARGB_8888));
        ((ViewGroup) pad).getChildAt(0).draw(canvas);
        assertEquals("the pad draws the finger's stroke", 1, shadowOf(canvas).getPathPaintHistoryCount());
    }
}
