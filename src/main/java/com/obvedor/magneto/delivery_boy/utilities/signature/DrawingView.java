/*
 * Keeps one Path for every stroke: each touch extends it and redraws the view, and onDraw paints
 * the whole path with the paint passed in. Moves and lifts also tell a hosting ActivitySignature
 * that something was signed, so putting the finger down alone does not count.
 */
package com.obvedor.magneto.delivery_boy.utilities.signature;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the finger's strokes with the given paint and marks the signature screen as signed.
 */
public class DrawingView extends View {
    private Paint paint;
    private Path path = new Path();
    private float lastX, lastY;

    public DrawingView(Context context, Paint paint) {
        super(context);
        this.paint = paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves toward the midpoint of the previous and current points, with the previous
                // point as control, which smooths the line: from (0,0) to (10,20) the segment ends
                // at (5,10).
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                setSigned();
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                setSigned();
                break;
            default:
                return false;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private void setSigned() {
        if (getContext() instanceof ActivitySignature) {
            ((ActivitySignature) getContext()).setIsSignatured(true);
        }
    }
}
