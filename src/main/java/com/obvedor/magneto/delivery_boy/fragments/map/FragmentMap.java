/*
 * Shows the device's position on a Google map inside the main screen. Creating the view inflates
 * the layout once and finds the map in the child fragment. If location permission is granted, it
 * picks the network provider when that is enabled and GPS otherwise, then starts location updates.
 * With no last known fix, a one-shot listener and a cancelable progress dialog wait for the first
 * fix; with a fix, the camera moves to it. Every resume sets the header, applies the map UI
 * settings and, after a stored version bump, drops the database tables.
 */
package com.obvedor.magneto.delivery_boy.fragments.map;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.activity.main.ActivityMain;
import com.obvedor.magneto.delivery_boy.database.DBHelper;
import com.obvedor.magneto.delivery_boy.fragments.base.BaseFragment;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;

/**
 * Map screen that shows the device's location. The inflated view is kept until the screen is
 * destroyed: a view created again before then reuses it, and map setup runs only when it is
 * inflated.
 */
public class FragmentMap extends BaseFragment implements LocationListener {


    /**
     * Static holder for getInstance; it keeps one fragment, and so its kept view, for the life of
     * the process.
     */
    private static FragmentMap instance;

    public View fragmentView;
    private GoogleMap googleMap;
    MapFragment mapFragment;
    LocationManager locationManager;
    String provider;
    Location location;
    private DBHelper helper;

    public FragmentMap() {
    }

    /**
     * Creates the fragment on the first call and returns that same object on every later call.
     */
    public static FragmentMap getInstance() {
        if (instance == null) {
            instance = new FragmentMap();
        }
        return instance;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A kept view may still be attached to a previous container, and a view can have only one
        // parent, so it is detached before being returned again; the helper is rebuilt for the
        // current activity.
        if (fragmentView != null) {
            ViewGroup parent = (ViewGroup) fragmentView.getParent();
            helper = new DBHelper(getActivity());
            if (parent != null)
                parent.removeView(fragmentView);
        } else {
            // A failed inflate or map setup is only logged; if the inflate itself failed,
            // fragmentView stays null and null is returned as the view.
            try {
                fragmentView = inflater.inflate(R.layout.fragment_map, container,
                        false);
                helper = new DBHelper(getActivity());
                initializeView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is set only when the host is the main activity.
        if (activity instanceof ActivityMain) {
            ((ActivityMain) activity).setHeaderText(activity.getString(R.string.map));
        }
        // Versions are stored as strings and compared as integers, so a non-numeric value throws
        // NumberFormatException here. Example: update "3" and current "2" clears the delete flag,
        // sets current to "3" and drops the tables; on the next resume 3 > 3 is false, so this
        // runs once per bump.
        if (Integer.parseInt(PrefSetup.getInstance().getUpdateVersion()) > Integer.parseInt(PrefSetup.getInstance().getCurrentVersion())) {
            PrefSetup.getInstance().setDeleteDB("");
            PrefSetup.getInstance().setCurrentVersion(PrefSetup.getInstance().getUpdateVersion());
           helper.dropDataBaseTable();

        }
        // Reapplies the map UI settings on each resume; nothing happens while the map is null or
        // neither location permission is held.
        onMapReady();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the screen stops both location listeners and drops the view, so the next visit
        // inflates the map again and asks for updates again.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.removeUpdates(mLocationListener);
        }
        if (progressDialog != null)
            progressDialog.dismiss();
        fragmentView = null;
    }

    @Override
    public void initializeView() {
        initializeMap();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the default case exists, so clicks do nothing beyond the base class handling.
        switch (v.getId()) {
            default:
                break;
        }
    }

    private void initLocation() {

        // Either fine or coarse permission is enough; with neither, no provider, fix or updates
        // are set up and the map stays without location.
        if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // The network provider is preferred when enabled; otherwise GPS is chosen without
            // checking whether it is on.
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else {
                provider = LocationManager.GPS_PROVIDER;
            }
            location = locationManager.getLastKnownLocation(provider);

            // With no cached fix, updates with zero minimum time and distance go to the one-shot
            // listener, and the dialog stays up until a fix arrives, the user cancels it or the
            // screen is destroyed.
            if (location == null) {
                locationManager.requestLocationUpdates(provider,
                        0, 0, mLocationListener);
                progressDialog = ProgressDialog.show(getActivity(), "", "Finding current location...");
                progressDialog.setCancelable(true);
            }
            // Any exception thrown while loading the map is swallowed here.
            try {
                loadMap();
            } catch (Exception e) {
            }
        }
    }

    private void loadMap() {
        // Uses the same map and permission guard as onMapReady.
        if (googleMap != null && (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED)) {

            googleMap.setMyLocationEnabled(true);
            // With a fix in hand, this applies the UI settings, animates the camera to the fix,
            // clears map overlays and passes the fix to onLocationChanged; without a fix, only the
            // update request below runs.
            if (location != null) {
                onMapReady();
                pointToCurrentLocation();
                if (googleMap != null) {
                    googleMap.clear();
                }
                onLocationChanged(location);
            }
            // Ongoing updates to this fragment arrive at most every 20000 ms and only after at
            // least 20 m of movement; onDestroy removes them.
            locationManager.requestLocationUpdates(provider, 20000, 20, this);
        }
    }

    /**
     * Fixes from the ongoing request are accepted but not used: neither the stored location nor
     * the camera changes here.
     */
    @Override
    public void onLocationChanged(Location location) {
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

    /**
     * The map comes from this fragment's child fragment manager. A missing fragment or a null
     * map shows the toast, and location setup runs only for a non-null map.
     */
    private void initializeMap() {
        try {
            try {
                mapFragment = (MapFragment) getChildFragmentManager()
                        .findFragmentById(R.id.googleMap);
                googleMap = mapFragment.getMap();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (googleMap == null) {
                Toast.makeText(getActivity(), "Sorry! unable to create maps", Toast.LENGTH_LONG)
                        .show();
            } else {
                initLocation();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Sorry! unable to create maps", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called from onResume and loadMap. It turns on the my-location layer, hides the zoom buttons
     * but keeps pinch zoom, and shows the compass, the my-location button and rotate gestures.
     */
    public void onMapReady() {
        if (googleMap != null && (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED)) {

            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setZoomGesturesEnabled(true);
            googleMap.getUiSettings().setCompassEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            googleMap.getUiSettings().setRotateGesturesEnabled(true);
        }
    }

    /**
     * Animates the camera to the stored fix at zoom level 15; it does nothing if either the fix or
     * the map is null.
     */
    private void pointToCurrentLocation() {
        if (location != null) {
            if (googleMap != null) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(latLng).zoom(15).build();
                googleMap.animateCamera(CameraUpdateFactory
                        .newCameraPosition(cameraPosition));
            }
        }
    }

    /**
     * Shared by initLocation, which shows it, and by the one-shot listener and onDestroy, which
     * dismiss it.
     */
    ProgressDialog progressDialog;

    // One-shot listener: stores the first fix and stops further updates.
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(final Location loc) {
            // Any arriving fix closes the dialog that initLocation started.
            if (progressDialog != null)
                progressDialog.dismiss();
            // The fix is stored in the fragment's field, where later loadMap or
            // pointToCurrentLocation calls can read it; nothing here moves the camera.
            location = loc;
            // Without either permission, the listener stays registered after its first fix, until
            // the screen is destroyed.
            if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED) {
                locationManager.removeUpdates(this);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };
}
