/*
 * The constructor registers this listener with each enabled provider, GPS then network, and seeds
 * location from the first non-null last known fix. Each later update from either provider replaces
 * that fix. Callers read canGetLocation and the coordinates, which are 0.0 while no fix exists.
 * showSettingsAlert sends the user to the location settings.
 */
package com.obvedor.magneto.delivery_boy.service;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.utilities.PopupUtils;

/**
 * The phone's current position from the GPS or network provider, for screens that need one fix.
 */
public class GPSTracker implements LocationListener {

    /**
     * Minimum time between updates, in milliseconds: 10 seconds.
     */
    private static final long MIN_TIME_BW_UPDATES = 10000;
    /**
     * Minimum movement, in metres, before an update is delivered.
     */
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    private Context context;
    private Activity activity;
    private LocationManager locationManager;
    private Location location;
    private boolean canGetLocation = false;

    public GPSTracker(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        getLocation();
    }

    private void getLocation() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without fine location permission nothing is registered: canGetLocation stays false and
        // both coordinates read 0.0.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                canGetLocation = true;
                // With no Looper argument, updates go to the calling thread's Looper, so the
                // constructor must run on a thread that has one, such as the main thread.
                locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                Location last = locationManager.getLastKnownLocation(provider);
                // Keeps the first non-null fix: if GPS has none and network has one, the network
                // fix is used; if both have one, GPS wins.
                if (location == null && last != null) {
                    location = last;
                }
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return location == null ? 0.0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0.0 : location.getLongitude();
    }

    /**
     * The parameter, not the field, shows the dialog; it cannot be dismissed without pressing OK,
     * which opens the location source settings.
     */
    public void showSettingsAlert(final Activity activity) {
        PopupUtils.getInstance().showOkDialogNoCancelable(activity, activity.getString(R.string.locationRequired),
                activity.getString(R.string.locationRequiredMsg), activity.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });
    }

    @Override
    public void onLocationChanged(Location location) {
        // Whichever provider reported last wins, even the less precise one.
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
