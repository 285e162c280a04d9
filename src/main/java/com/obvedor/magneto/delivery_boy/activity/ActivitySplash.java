/*
 * Shows the splash screen, gates entry on location being available, then after a two-second pause
 * opens the main screen for a stored user or the login screen otherwise. Each resume runs
 * checkLocationAccess, which leads to pauseUI, a GPS settings dialog, a permission request, or the
 * app settings page. The permission callback either re-runs that check or marks the request
 * denied. The denied flag makes later checks open settings instead of asking again. The
 * location-change receiver is registered in onStart and unregistered in onStop, so it is only held
 * while the screen is visible.
 */
package com.obvedor.magneto.delivery_boy.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.activity.login.ActivityLogin;
import com.obvedor.magneto.delivery_boy.activity.main.ActivityMain;
import com.obvedor.magneto.delivery_boy.base.BaseAppCompatActivity;
import com.obvedor.magneto.delivery_boy.database.DBHelper;
import com.obvedor.magneto.delivery_boy.service.LocationOnOffReceiver;
import com.obvedor.magneto.delivery_boy.utilities.PopupUtils;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;
import com.obvedor.magneto.delivery_boy.utilities.Utils;

public class ActivitySplash extends BaseAppCompatActivity {
    /**
     * Used to drop the local tables on first online launch and when a newer version is stored.
     */
    private DBHelper helper;

    public static final int REQUEST_LOCATION_PERMISSION = 1057;
    LocationOnOffReceiver receiver;
    private Thread splashThread;
    /**
     * Set once the user denies the request; from then on, missing access sends the user to app
     * settings rather than asking again.
     */
    private boolean isPermissionDenied = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent();
        setContentView(R.layout.activity_splash);

        helper = new DBHelper(this);
        // An empty delete marker means the reset has not run yet, so preferences are cleared, the
        // marker is set to "Yes" and the tables are dropped. This runs only while online.
        if (Utils.getInstance().isOnline(this)) if (PrefSetup.getInstance().getDeleteDB().equalsIgnoreCase("")) {
            PrefSetup.getInstance().clearPrefSetup();
            PrefSetup.getInstance().setDeleteDB("Yes");
            helper.dropDataBaseTable();
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so returning from settings re-checks access. Only the first check
        // that passes starts the pause thread.
        checkLocationAccess();
        super.onResume();

        // Both stored versions must parse as integers, or parseInt throws. When the update version
        // is higher, the delete marker is cleared and the tables are dropped.
        if (Integer.parseInt(PrefSetup.getInstance().getUpdateVersion()) > Integer.parseInt(PrefSetup.getInstance().getCurrentVersion())) {
            PrefSetup.getInstance().setDeleteDB("");
            helper.dropDataBaseTable();
        }

    }

    @Override
    protected void onStart() {
        receiver = new LocationOnOffReceiver();
        IntentFilter filters = new IntentFilter();
        filters.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        // Listens for location provider changes while the screen is visible.
        registerReceiver(receiver, filters);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Pairs with the registration in onStart.
        unregisterReceiver(receiver);
        super.onStop();
    }

    private void pauseUI(){
        // Started once: the permission callback and the resume after it both get here.
        if (splashThread != null) return;
        splashThread = new Thread(){
            @Override
            public void run() {
                try{
                    int waited = 0;
                    // Waits 2000 ms as 20 sleeps of 100 ms each, so an interrupt is noticed within
                    // one step.
                    while (waited < 2000) {
                        sleep(100);
                        waited += 100;
                    }
                    goToMain();
                } catch (InterruptedException e) {
                    // do nothing
                }
                finally {
                    // Runs whether the wait finished or was interrupted, so the splash always
                    // closes itself.
                    finish();
                }
            }
        };

        splashThread.start();
    }

    @Override
    public void onBackPressed() {
        // The wait stops, so the closed splash opens no next screen.
        if (splashThread != null) splashThread.interrupt();
        super.onBackPressed();
    }

    @TargetApi(23)
    private void checkLocationAccess() {
        boolean access = Utils.isLocationAccess(this);
        boolean gps = Utils.isGPSEnabled(this);
        if (access && gps) {
            pauseUI();
        } else {
            // GPS is checked before permission, so a device with GPS off sees the settings dialog
            // even if permission is also missing.
            if (!gps)
                buildAlertMessageNoGps();
            else if (!access) {
                if (!isPermissionDenied) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
                } else {
                    // Reached after a denial. When the user returns, onResume checks again, and
                    // access granted in settings leads to pauseUI.
                    Utils.goToAppSettings(this);
                }
            }
        }
    }

    private void buildAlertMessageNoGps() {
        // The dialog cannot be dismissed without its button, and the button only opens the
        // location source settings.
        PopupUtils.getInstance().showOkDialogNoCancelable(this,
                getString(R.string.locationRequired),
                getString(R.string.locationRequiredMsg),
                getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });
    }

    private void goToMain() {
        Intent intent;
        // A stored user id of 0 means no logged-in user, so the login screen opens instead. Both
        // targets get the orderId extra set to "No".
        if (PrefSetup.getInstance().getUserId() != 0) {
            intent = new Intent(this, ActivityMain.class);
            intent.putExtra("orderId","No");
        } else {
            intent = new Intent(this, ActivityLogin.class);
            intent.putExtra("orderId","No");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, which is fine location in the request above. A cancelled
        // request has no results and is asked again on the next resume.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (REQUEST_LOCATION_PERMISSION == requestCode) {
                isPermissionDenied = false;
                checkLocationAccess();
            }
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (REQUEST_LOCATION_PERMISSION == requestCode) {
                isPermissionDenied = true;
                Utils.goToAppSettings(this);
            }
        }
    }
}
