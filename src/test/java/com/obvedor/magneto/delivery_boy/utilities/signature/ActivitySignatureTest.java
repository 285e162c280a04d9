package com.obvedor.magneto.delivery_boy.utilities.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obvedor.magneto.delivery_boy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivitySignatureTest {

    /** Draws a stroke across the signature pad with the finger. */
    public static void draw(Activity signature) {
        View pad = ((ViewGroup) signature.findViewById(R.id.layout_signature)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        float[][] points = {{20, 20}, {120, 80}, {200, 40}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < points.length; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], points[i][0], points[i][1], 0));
        }
    }

    private static void done(Activity signature) {
        shadowOf(signature).clickMenuItem(R.id.action_done_sign);
    }

    @Test
    public void doneIsRefusedUntilDrawnClearStartsAgainAndDoneSavesTheDrawing() {
        Activity signature = Robolectric.buildActivity(ActivitySignature.class).setup().get();
        done(signature);
        assertFalse(signature.isFinishing());

        draw(signature);
        shadowOf(signature).clickMenuItem(R.id.action_clear_sign);
        done(signature);
        assertFalse(signature.isFinishing());

        draw(signature);
        done(signature);
        assertTrue(signature.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signature).getResultCode());
        String path = shadowOf(signature).getResultIntent().getStringExtra(ActivitySignature.RETURN_IMAGE_PATH);
        Bitmap saved = BitmapFactory.decodeFile(path);
        View pad = signature.findViewById(R.id.layout_signature);
        assertEquals(pad.getWidth(), saved.getWidth());
        Canvas canvas = new Canvas(Bitmap.createBitmap(saved.getWidth(), saved.getHeight(), Bitmap.Config.ARGB_8888));
        ((ViewGroup) pad).getChildAt(0).draw(canvas);
        assertEquals("the pad draws the finger's stroke", 1, shadowOf(canvas).getPathPaintHistoryCount());
    }
}
