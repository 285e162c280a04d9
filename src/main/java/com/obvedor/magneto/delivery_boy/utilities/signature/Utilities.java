/*
 * Turns a drawn view into a stored image. convertToBitmap renders the view at its current size,
 * getCompressedBitmap shrinks the result to fit a limit, and saveImage writes it as a PNG. The
 * only shared state is the lazily created single instance.
 */
package com.obvedor.magneto.delivery_boy.utilities.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utilities {

    private static Utilities instance = null;

    private Utilities() {
    }

    public static Utilities getInstance() {
        if (instance == null) {
            instance = new Utilities();
        }
        return instance;
    }

    public Bitmap convertToBitmap(View view) {
        // A view not yet laid out has width or height 0, so each side is clamped to 1 pixel for
        // createBitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Scales the bitmap down, keeping its aspect ratio, so it fits in maxWidth x maxHeight.
     */
    public Bitmap getCompressedBitmap(Bitmap bitmap, float maxWidth, float maxHeight) {
        // The smaller ratio keeps both sides within bounds: 800x400 into 400x400 gives min(0.5,
        // 1.0) = 0.5 and so 400x200. A ratio of 1 or more returns the same bitmap, never enlarged.
        float scale = Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Writes the bitmap as a PNG and returns the file's absolute path, or null if it can't be written.
     */
    public String saveImage(Context context, Bitmap bitmap) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            // Falls back to the internal cache directory when external storage is unavailable.
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        // The millisecond timestamp gives each save a new file name.
        File file = new File(dir, "signature_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
