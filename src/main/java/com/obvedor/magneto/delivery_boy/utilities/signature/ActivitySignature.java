package com.obvedor.magneto.delivery_boy.utilities.signature;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.obvedor.magneto.delivery_boy.R;

/**
 * Activity for signature merchant.
 */
public class ActivitySignature extends AppCompatActivity {
    /**
     * Intent extra key under which the saved signature image path is returned to the caller.
     */
    public static final String RETURN_IMAGE_PATH = "IMAGE_BITMAP_PATH";
    MenuItem action_clear;
    MenuItem action_done;
    /**
     * Field to handle signature on screen.
     */
    DrawingView dv;
    /**
     * Field to handle status of signature support for customer.
     */
    private boolean isSignatured = false;
    /**
     * Field to handle arranging layouts of this screen.
     */
    LinearLayout layout_signature;
    /**
     * Field to handle painting of signature.
     */
    Paint mPaint;

    /**
     * Method to modify signature support for customer.
     *
     * @param isSignatured to pass status of signature support.
     */
    protected void setIsSignatured(boolean isSignatured)
    {
        this.isSignatured = isSignatured;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signature_image_activity);
        initLayout();
    }

    /**
     * Method to initialize all UI views of this screen.
     */
    private void initLayout() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(5);
        dv = new DrawingView(ActivitySignature.this, mPaint);
        dv.setBackgroundColor(Color.WHITE);
        layout_signature = (LinearLayout) findViewById(R.id.layout_signature);
        layout_signature.addView(dv);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.signature_menu, menu);
        action_clear = menu.findItem(R.id.action_clear_sign);
        action_done = menu.findItem(R.id.action_done_sign);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Matches against ids read in onCreateOptionsMenu, so that menu must be built before any
        // item is selected.
        if (item.getItemId() == action_clear.getItemId())
            clearSignaturePanel();
        else if (item.getItemId() == action_done.getItemId())
            setImageBitmapInData();
        // Handled items still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Method to clear all drawing view from screen.
     */
    private void clearSignaturePanel() {
        isSignatured = false;
        layout_signature.removeAllViews();
        // A fresh DrawingView replaces the old one to drop all strokes; it reuses mPaint, so
        // stroke style stays the same.
        dv = new DrawingView(ActivitySignature.this, mPaint);
        dv.setBackgroundColor(Color.WHITE);
        layout_signature.addView(dv);
    }

    /**
     * Method to save the signature image and return its path to the parent screen via intent data.
     */
    private void setImageBitmapInData() {
        // Done does nothing until isSignatured is true, so the screen stays open and no result is
        // sent; clearing the panel resets it to false.
        if (isSignatured) {
            Bitmap originalBitmap = Utilities.getInstance().convertToBitmap(layout_signature);
            if (originalBitmap != null) {
                originalBitmap = Utilities.getInstance().getCompressedBitmap(originalBitmap, 2160.0f, 1440.0f);
                Intent data = new Intent();
                data.putExtra(RETURN_IMAGE_PATH, Utilities.getInstance().saveImage(this, originalBitmap));
                setResult(RESULT_OK, data);
            }
            // Closes the screen even when the bitmap is null; then no result was set, so the
            // caller gets the default canceled result.
            ActivitySignature.this.onBackPressed();
        }
    }
}
