/*
 * Stateless helpers behind a lazily created single instance, plus static ones called directly.
 * Device-state checks query system services and treat a missing service as a negative answer.
 * Formatters produce fixed US-locale text. Launchers send the user to app settings, the dialler or
 * map directions through intents, and drawableToBitmap renders any Drawable into a Bitmap.
 */
package com.obvedor.magneto.delivery_boy.utilities;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Patterns;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Utils {

    private static Utils instance = null;

    private Utils() {
    }

    /**
     * Created on the first call; every later call returns that same object.
     */
    public static Utils getInstance() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    public boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager or no active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isValidEmail(String email) {
        // A null or empty string returns false before it reaches the matcher.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isLocationAccess(Context context) {
        // Either fine or coarse permission is enough.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGPSEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void goToAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only a foreground process whose name equals the package name counts; a null list
            // gives false.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public String getFormattedDate(Calendar calendar) {
        // Locale.US keeps the digits fixed whatever the device language.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    /**
     * Formats a duration in milliseconds as "HH:mm:ss".
     */
    public static String getFormattedTime(long millis) {
        // Negative input becomes zero, and hours don't wrap at 24: 3,725,000 ms is 3725 s and
        // prints 01:02:05, while 90,000,000 ms prints 25:00:00.
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    public String getFormattedCounter(int counter) {
        // 100 gives "99+", while 99 gives "99".
        return counter > 99 ? "99+" : String.valueOf(counter);
    }

    public void parseException(Exception e) {
        e.printStackTrace();
    }

    public void doCall(Context context, String phoneNumber) {
        // ACTION_DIAL only fills in the number; the user still places the call.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }

    public void getPathFromSourceToDestinationOnGoogleMap(Context context, double sourceLat, double sourceLng,
                                                          double destinationLat, double destinationLng) {
        // The coordinates go in as the start and destination parameters of a maps URL, which the
        // system opens in whatever app handles it.
        Uri uri = Uri.parse("http://maps.google.com/maps?saddr=" + sourceLat + "," + sourceLng
                + "&daddr=" + destinationLat + "," + destinationLng);
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        // Returns the drawable's own bitmap object, not a copy.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, as a plain colour does, so each side is
        // clamped to 1 pixel.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This resets the bounds on the caller's drawable as well.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public File getFileFromPath(String path) {
        return new File(path);
    }
}
