package com.obvedor.magneto.delivery_boy;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.net.URL;

public class ApplicationContext extends Application {

    private static ApplicationContext instance;

    /**
     * Screen flags shared by the dashboard and the list screens: which tab (food or parcel) opens,
     * and which screen the dashboard forwards to on its next resume.
     */
    public boolean isFoodNotification = true, isFoodOnGoingOrder = true, isFoodOrderHistory = true,
            isNotificationScreen = false, isOnGoingScreen = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static ApplicationContext getInstance() {
        return instance;
    }

    /**
     * The one setting that points the app at another server: the system property server.url
     * (e.g. http://127.0.0.1:8089) replaces the scheme and host of every URL the app calls.
     * Unset, the URL stays as given.
     */
    public static String getServerUrl(String url) {
        String server = System.getProperty("server.url");
        if (TextUtils.isEmpty(server) || url == null) {
            return url;
        }
        int hostStart = url.indexOf("://");
        if (hostStart < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', hostStart + 3);
        return server.replaceAll("/+$", "") + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    /**
     * Shows the image at url in imageView, with progressBar visible while it loads; an empty url
     * or a failed load shows defaultImage.
     */
    public void loadImage(final String url, final ImageView imageView, final ProgressBar progressBar, final int defaultImage) {
        imageView.setImageResource(defaultImage);
        if (TextUtils.isEmpty(url)) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            return;
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(getServerUrl(url)).openStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    logExceptionRecord(e, ApplicationContext.class);
                }
                final Bitmap loaded = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null) {
                            imageView.setImageBitmap(loaded);
                        }
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }.start();
    }

    public void logExceptionRecord(Exception e, Class<?> source) {
        Log.e(source.getSimpleName(), "" + e, e);
    }
}
