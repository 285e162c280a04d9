/*
 * Base for activities, giving clickable views touch feedback, a progress overlay, toasts and a
 * status-bar colour. setTouchNClick binds a view to the shared TOUCH listener and to this
 * activity's onClick, which forwards to onViewClick for subclasses to override. The overlay is
 * built and added over the content on its first show, then only has its visibility switched.
 */
package com.obvedor.magneto.delivery_boy.base;

import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obvedor.magneto.delivery_boy.R;

/**
 * Base of every screen: touch feedback for clickable views, a progress overlay and toasts.
 */
public class BaseAppCompatActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Dims a view while it is pressed.
     */
    public static final View.OnTouchListener TOUCH = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the touch unconsumed, so the click listener still fires.
            // ACTION_CANCEL restores the alpha when the gesture is taken away, for example by a
            // scroll.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.6f);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setAlpha(1f);
            }
            return false;
        }
    };

    /**
     * Null until showProgressingView first runs. hideProgressingView and isProgressShowing handle
     * that null.
     */
    private View progressingView;

    /**
     * The id must be in the current content view. findViewById returns null otherwise, and the
     * next line fails.
     */
    public View setTouchNClick(int id) {
        View view = findViewById(id);
        view.setOnTouchListener(TOUCH);
        view.setOnClickListener(this);
        return view;
    }

    public View setTouchNClickSrc(int id) {
        return setTouchNClick(id);
    }

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    protected void onViewClick(View v) {
    }

    public void showProgressingView() {
        // Built once, so repeated shows reuse the same overlay rather than stacking new ones.
        if (progressingView == null) {
            FrameLayout overlay = new FrameLayout(this);
            // Translucent black fill. Being clickable, the overlay takes touches so the views
            // below cannot be used while it shows.
            overlay.setBackgroundColor(0x66000000);
            overlay.setClickable(true);
            ProgressBar progressBar = new ProgressBar(this);
            overlay.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
            progressingView = overlay;
            // addContentView layers the overlay above the existing layout at full size.
            addContentView(progressingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        progressingView.setVisibility(View.VISIBLE);
    }

    public void hideProgressingView() {
        if (progressingView != null) {
            progressingView.setVisibility(View.GONE);
        }
    }

    public boolean isProgressShowing() {
        return progressingView != null && progressingView.getVisibility() == View.VISIBLE;
    }

    public void makeToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void setStatusBarColor() {
        // Window.setStatusBarColor exists only from Lollipop on, so older releases keep their
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
    }

    public void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
