/*
 * Sign-in screen for the delivery app: it reads the email and password, checks that GPS is on, and
 * hands the credentials to a LoginPresenterImpl. The presenter validates them and reports back
 * through the LoginView methods this activity implements. On creation the activity starts
 * ServiceLatLng and tries to read a position once, storing latitude and longitude in PrefSetup,
 * where the presenter picks them up for the login request. If location permission is missing, the
 * permission result loops back into getLocation once it is granted. Saved remember-me credentials
 * prefill the form, and a successful login records the remember-me choice before opening
 * ActivityMain.
 */
package com.obvedor.magneto.delivery_boy.activity.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.activity.main.ActivityMain;
import com.obvedor.magneto.delivery_boy.base.BaseAppCompatActivity;
import com.obvedor.magneto.delivery_boy.base.ErrorType;
import com.obvedor.magneto.delivery_boy.database.DBHelper;
import com.obvedor.magneto.delivery_boy.service.GPSTracker;
import com.obvedor.magneto.delivery_boy.service.ServiceLatLng;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;
import com.obvedor.magneto.delivery_boy.utilities.SystemOut;

import java.util.Locale;

public class ActivityLogin extends BaseAppCompatActivity implements LoginView {

    public LoginPresenter loginPresenter;
    TextInputLayout input_layout_username, input_layout_password;
    TextView btn_login, tv_header_text;
    EditText input_username, input_password;
    CheckBox checkBox_RememberMe;
    Geocoder geocoder;
    GPSTracker gpsTracker;
    /**
     * Last fix read in getLocation. They stay at 0.0 when no location could be read, and the login
     * request reads the copies written to PrefSetup, not these fields.
     */
    Double lat = 0.0, lng = 0.0;
    private DBHelper helper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setStatusBarColor();

        //DB Handler
        helper = new DBHelper(ActivityLogin.this);

        //start service to fetch current latlng
        startService(new Intent(ActivityLogin.this, ServiceLatLng.class));

        geocoder = new Geocoder(this, Locale.getDefault());
        // Reads the location before any login can be sent. When permission is still missing, this
        // call only starts the permission request.
        getLocation();
        loginPresenter = new LoginPresenterImpl(ActivityLogin.this, this);
        initializeView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Integer.parseInt throws NumberFormatException on a non-numeric version string. Example:
        // update version 5 against current version 4 clears the delete-DB flag and drops the local
        // tables, while equal versions leave the database alone.
        if (Integer.parseInt(PrefSetup.getInstance().getUpdateVersion()) > Integer.parseInt(PrefSetup.getInstance().getCurrentVersion())) {
            PrefSetup.getInstance().setDeleteDB("");
            helper.dropDataBaseTable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void initializeView() {
        tv_header_text = (TextView) findViewById(R.id.tv_header_text);

        input_layout_username = (TextInputLayout) findViewById(R.id.input_layout_username);
        input_layout_password = (TextInputLayout) findViewById(R.id.input_layout_password);

        input_username = (EditText) findViewById(R.id.input_username);
        input_password = (EditText) findViewById(R.id.input_password);
        findViewById(R.id.iv_back).setVisibility(View.GONE);
        checkBox_RememberMe = (CheckBox) findViewById(R.id.checkBox_RememberMe);

        btn_login = (TextView) setTouchNClick(R.id.btn_login);

        input_password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index into getCompoundDrawables, whose array is ordered left, top, right,
                // bottom.
                final int DRAWABLE_RIGHT = 2;

                // pressing the right drawable reveals the password until the touch is released
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Hit test for the right icon. With the field's right edge at 1000 px and a 60
                    // px icon, any press at raw x 940 or more counts. A null transformation shows
                    // the text in plain form, and returning true consumes the press.
                    if (event.getRawX() >= (input_password.getRight() - input_password.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        SystemOut.println("right-------click");
                        input_password.setTransformationMethod(null);
                        return true;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Restores masking on release. This path returns false, so the field still
                    // handles the touch itself.
                    input_password.setTransformationMethod(new PasswordTransformationMethod());
                }
                return false;
            }
        });

        // Prefills the form from the saved remember-me values; navigateToHome stores blank strings
        // here when remember-me is off.
        input_username.setText(PrefSetup.getInstance().getRememberEmail());
        input_password.setText(PrefSetup.getInstance().getRememberPassword());
    }


    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);

        switch (v.getId()) {
            case R.id.btn_login:
                // Login only proceeds with the GPS provider enabled. A disabled provider just
                // shows a toast and sends nothing.
                LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (gps_enabled == false) {
                    Toast.makeText(ActivityLogin.this, "GPS is disabled!", Toast.LENGTH_SHORT).show();
                } else {
                    LoginBean loginBean = new LoginBean();
                    // Concatenating with an empty string turns the Editable into a String before
                    // trimming, so a username of only spaces reaches validation as empty and gets
                    // RequiredText.
                    loginBean.setUserName(("" + input_username.getText()).trim());
                    loginBean.setPassword(("" + input_password.getText()).trim());
                    // Local tables are dropped before every login attempt, even one that then
                    // fails validation.
                    helper.dropDataBaseTable();
                    loginPresenter.validateLoginCredential(loginBean);
                }
                break;
        }
    }

    @Override
    public void setUserNameError(ErrorType errorType) {
        input_layout_username.setErrorEnabled(true);
        switch (errorType) {
            case RequiredText:
                input_layout_username.setError(getString(R.string.requiredEmail));
                break;
            case NotValidText:
                input_layout_username.setError(getString(R.string.notValidEmail));
                break;
        }
        input_username.requestFocus();
        hideProgressBar();
    }

    @Override
    public void setPasswordError(ErrorType errorType) {
        input_layout_password.setErrorEnabled(true);
        switch (errorType) {
            case RequiredText:
                input_layout_password.setError(getString(R.string.requiredPassword));
                break;
            case NotValidText:
                input_layout_password.setError(getString(R.string.notValidPassword));
                break;
        }
        input_password.requestFocus();
        hideProgressBar();
    }

    @Override
    public void removeErrors() {
        input_layout_username.setErrorEnabled(false);
        input_layout_password.setErrorEnabled(false);
    }

    @Override
    public void navigateToHome() {
        PrefSetup.getInstance().setRememberMe(checkBox_RememberMe.isChecked());
        if (checkBox_RememberMe.isChecked()) {
            PrefSetup.getInstance().setRememberEmail(("" + input_username.getText()).trim());
            PrefSetup.getInstance().setRememberPassword(("" + input_password.getText()).trim());
        } else {
            PrefSetup.getInstance().setRememberEmail("");
            PrefSetup.getInstance().setRememberPassword("");
        }
        Intent intent = new Intent(ActivityLogin.this, ActivityMain.class);
        intent.putExtra("orderId", "No");
        startActivity(intent);
        finish();
    }


    @Override
    public void showProgressBar() {
        showProgressingView();
    }

    @Override
    public void hideProgressBar() {
        hideProgressingView();
    }

    @Override
    public void onBackPressed() {
        if (!isProgressShowing()) {
            super.onBackPressed();
        }
    }

    /**
     * Asks for fine location, with request code 1, when neither fine nor coarse location is
     * granted. Otherwise it reads one fix through GPSTracker and stores it in PrefSetup as strings
     * for doLogin. When GPSTracker cannot get a location, it shows its settings prompt and
     * PrefSetup keeps whatever values it already had.
     */
    public void getLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            // You can directly ask for the permission.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1);
        } else {
            gpsTracker = new GPSTracker(getBaseContext(), ActivityLogin.this);
            try {
                if (gpsTracker.canGetLocation()) {
                    lat = gpsTracker.getLatitude();
                    lng = gpsTracker.getLongitude();
                    PrefSetup.getInstance().setCurrentLat(lat + "");
                    PrefSetup.getInstance().setCurrentLong(lng + "");
                    if (lat == 0.0 && lng == 0.0) {
                    }
                } else {
                    // can't get location
                    // GPS or Network is not enabled
                    // Ask user to enable GPS/network in settings
                    gpsTracker.showSettingsAlert(ActivityLogin.this);

                }
            } catch (IllegalStateException ex) {
                // An IllegalStateException from GPSTracker is only printed, and the activity
                // carries on without a fresh fix.
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // the location asked for in getLocation, fetched once it is granted
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getLocation();
        }
    }

}
