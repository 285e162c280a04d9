/*
 * Shows one ongoing food delivery order to the courier and steps it through four states: waiting
 * for arrival, arrived, picked up and delivered. onResume reads the order id and calls
 * getOrderInfo, which either posts a request whose reply lands in onSuccess or, when offline,
 * rebuilds the screen from the local DBHelper tables. updateOrderDetails sets up the payment
 * radios and then picks one state method (onVeryFirstState, iHaveArrived, onPickup or
 * deliveryDone) from which timestamps the order holds. Each state method sets radio buttons,
 * visibility and one-shot listeners. Status changes go out through updateServerOnArrival or
 * updateStatusOnServer, or are written locally when offline, and onError moves the screen back one
 * state using the shared status field. A Google map shows restaurant and customer pins and the
 * route between them, and a CountDownTimer shows the time left for the pickup.
 */
package com.obvedor.magneto.delivery_boy.fragments.ongoingordersdetail;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nirhart.parallaxscroll.views.ParallaxScrollView;
import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.activity.ImageViewPager;
import com.obvedor.magneto.delivery_boy.activity.SimpleScannerActivity;
import com.obvedor.magneto.delivery_boy.activity.main.ActivityMain;
import com.obvedor.magneto.delivery_boy.base.BaseAppCompatActivity;
import com.obvedor.magneto.delivery_boy.base.ErrorType;
import com.obvedor.magneto.delivery_boy.database.DBHelper;
import com.obvedor.magneto.delivery_boy.fragments.base.BaseFragment;
import com.obvedor.magneto.delivery_boy.fragments.base.BeanDuration;
import com.obvedor.magneto.delivery_boy.fragments.base.GoogleMapView;
import com.obvedor.magneto.delivery_boy.fragments.base.GooglePresenterImpl;
import com.obvedor.magneto.delivery_boy.interactor.InteractorConst;
import com.obvedor.magneto.delivery_boy.interactor.InteractorImpl;
import com.obvedor.magneto.delivery_boy.interactor.ResponsePacket;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanCustomerDetail;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanOrderInfo;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanRestaurantDetail;
import com.obvedor.magneto.delivery_boy.utilities.PopupUtils;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;
import com.obvedor.magneto.delivery_boy.utilities.ProjectUtils;
import com.obvedor.magneto.delivery_boy.utilities.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * Implements LocationListener so it can receive the periodic location updates, and GoogleMapView
 * so GooglePresenterImpl can hand back the route through setPolyLinesOptions.
 */
public class FragmentOnGoingFoodOrderDetail extends BaseFragment implements LocationListener, GoogleMapView {
    /**
     * Holder for the shared instance. getInstance fills it, and onDestroy clears it only when it
     * still points at the fragment being destroyed.
     */
    private static FragmentOnGoingFoodOrderDetail instance= null;
    /**
     * Kept across onCreateView calls. When it is non-null, initializeView and initializeMap have
     * already run on it, so they are not run again for a later container.
     */
    public View fragmentView;
    ParallaxScrollView parallaxScroll;
    LinearLayout ll_deliveryButton;
    LinearLayout ll_deliveryButton_disable;
    LinearLayout ll_deliveryButton_enable;
    LinearLayout ll_getDirectionCustomer;
    LinearLayout ll_getDirectionCust;
    LinearLayout ll_getDirectionRestaurant;
    LinearLayout ll_getDirectionRest;
    TableLayout table_deliverDone;
    TextView tv_deliveryTime;
    TextView tv_orderStatus;
    TextView tv_orderInvoiceNo;
    TextView tv_orderRef;
    TextView tv_orderValue;
    TextView tv_orderPayment;
    TextView tv_restaurantName;
    TextView tv_restaurantAddress;
    TextView tv_restaurantComments;
    TextView tv_customerName;
    TextView tv_customerAddress;
    TextView tv_customerPhoneNumber;
    TextView tv_helpBuddy;
    TextView txtEstimatedTime,txtRemainTime;
    TextView txtBtnConfirmPayment;
    EditText et_salikCrossed;
    LinearLayout llPickTimeInfo;
    TableRow tr_pickupTime;
    TextView tv_pickupTime;
    LinearLayout llBtnConfirmPayment;
    RadioButton radioIHaveArrived;
    RadioButton radioPickup;
    RadioGroup rg_fourButtons;
    RadioButton radioCash;
    RadioButton radioCard;
    RadioButton radioComp;
    RadioButton radioPrepaid;

    /**
     * At most one countdown runs at a time. startTimer cancels the previous one through
     * stopPickUpTimer before it creates a new one, and the field is null whenever no countdown
     * runs.
     */
    CountDownTimer pickUpTimer;

    /**
     * Set to null when a route is requested, and filled by setPolyLinesOptions with the duration
     * rounded up to whole five-minute steps.
     */
    private BeanDuration estimatedDuration;

    private DBHelper helper;
    /**
     * Empty until onResume reads the "orderId" argument. An empty id makes onResume and
     * refreshScreen leave the screen. The delete calls pass it through Integer.parseInt, so it
     * must hold a decimal integer there.
     */
    String orderId = "";
    /**
     * The phone number as the server sends it, without the "0" that updateCustomerDetails puts in
     * front of the displayed text. It is sent in the SMS request when card payment is chosen.
     */
    private String customerPhoneNumber;
    /**
     * 1 when the loaded order has an arrival time, 0 when it has none. The arrived radio's
     * listener opens the scanner only while this is 0.
     */
    int hasArrived = 0;
    private GoogleMap googleMap;
    MapFragment mapFragment;
    /**
     * Set by initLocation only when a location permission is granted. While it is null, onResume
     * and onPause skip asking for and removing updates.
     */
    LocationManager locationManager;
    Location location;
    /**
     * NETWORK_PROVIDER when that provider is enabled, otherwise GPS_PROVIDER, as chosen in
     * initLocation.
     */
    String provider;
    ProgressDialog progressDialog;
    /**
     * Kept so showIsFoodReadyDialog does not stack a second popup while one is still showing.
     */
    Dialog isFoodReadyDialog;
    /**
     * One-shot listener, used only when initLocation finds no last known fix. The first fix closes
     * the progress dialog, is stored in the location field, and then the listener unregisters
     * itself, but only while a location permission is granted.
     */
    private final LocationListener mLocationListener = new LocationListener()
    {
        @Override
        public void onLocationChanged(final Location location) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            FragmentOnGoingFoodOrderDetail.this.location = location;
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                locationManager.removeUpdates(this);
            }
        }
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) { }

        @Override
        public void onProviderEnabled(String provider) { }

        @Override
        public void onProviderDisabled(String provider) { }
    };

    /**
     * The payment type of the last loaded order, used in the offline database inserts. onClick
     * declares a local variable of the same name, so a delivery tap does not change this field.
     */
    String paymentType = "";
    /**
     * When it equals "t" (any case), the payment radio group is shown and a payment choice is
     * required before delivery. updateOrderDetails resets it to empty each time, copies the server
     * value, and forces it to "t" for complimentary and prepaid orders.
     */
    String isShowPaid = "";
    /**
     * True for cash and card orders. In onPickup, when isShowPaid is "t", it keeps the delivery
     * table hidden until a payment radio that shows the table is checked.
     */
    boolean isCollection = false;

    /**
     * Request code that onActivityResult compares with so that only the scanner's result triggers
     * the arrival update.
     */
    private int ActivityScanning = 4001;
    /**
     * True while the scanner activity is open. getOrderInfo sends no server request while it is
     * set. onActivityResult and onCreateView clear it.
     */
    private boolean isScanning = false;

    /**
     * Restaurant and customer positions, or null when there are no usable coordinates.
     * dropPinsOnMap resets both before it sets them, and the direction buttons show a toast while
     * the one they need is null.
     */
    LatLng restaurant =null;
    LatLng customer =null;

    /**
     * The last non-null detail passed to updateRestaurantDetails. getRestDetail reads its id.
     */
    BeanRestaurantDetail restaurantDetail;

    /**
     * Shared instance while the screen lives. Its fields, including orderId, survive until it is
     * destroyed (left, or its activity ended); onDestroy then drops it, so the next use gets a
     * fresh fragment and view bound to the activity of that time.
     */
    public static FragmentOnGoingFoodOrderDetail getInstance() {
        if ( instance == null ) {
            instance = new FragmentOnGoingFoodOrderDetail();
        }
        return instance;
    }

    /**
     * Only tells that the shared instance exists and that initializeView has bound the pickup row.
     * It does not check whether the view is on screen.
     */
    public static boolean isUIVisible() {
        return instance != null && instance.tr_pickupTime!=null;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            // The shared instance keeps its inflated view between view creations. A view
            // can have only one parent, so it is detached from the old container before being
            // returned again. The database helper is recreated every time.
            if (fragmentView != null) {
                ViewGroup parent = (ViewGroup) fragmentView.getParent();
                helper = new DBHelper(getActivity());
                if (parent != null) {
                    parent.removeView(fragmentView);
                }
            } else {
                try {
                    fragmentView = inflater.inflate(R.layout.fragment_ongoing_food_order_detail, container, false);
                    helper = new DBHelper(getActivity());

                    // initializeView binds the widgets before initializeMap, whose touch handler
                    // uses parallaxScroll. An exception still leaves fragmentView set, so later
                    // view creations skip both calls.
                    initializeView();
                    initializeMap();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

          // A freshly returned view has no scan pending, so getOrderInfo may query the server
          // again.
          isScanning = false;

            return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks again for the periodic updates of loadMap(), which onPause stopped.
        if (locationManager != null) {
            locationManager.requestLocationUpdates(provider, 20000, 20, this);
        }
        try {
            // When GPS is off, a dialog that cannot be cancelled sends the user to the location
            // settings, and the order is not loaded. The check runs again on the next resume.
            if(Utils.isGPSEnabled(getContext())) {
                // Cancels the countdown from the previous showing. Loading the order starts a new
                // one through startTimer.
                stopPickUpTimer();

                if (activity instanceof ActivityMain) {
                    ((ActivityMain) activity).setHeaderText(activity.getString(R.string.orderDetail));
                }
                // Both version strings are parsed as integers. For example, update "12" against
                // current "11" clears the delete flag and drops the local tables, so stale offline
                // copies are not reused. A string that is not a number throws, the outer catch
                // logs it, and the rest of the loading is skipped.
                if (Integer.parseInt(PrefSetup.getInstance().getUpdateVersion()) > Integer.parseInt(PrefSetup.getInstance().getCurrentVersion())) {
                    PrefSetup.getInstance().setDeleteDB("");
                    helper.dropDataBaseTable();
                }

                // Clears the markers and the route so the reload draws fresh pins.
                onMapReady();

                // Clearing the salik text fires its TextWatcher with an empty value, which shows
                // the disabled delivery button again.
                et_salikCrossed.setText("");

                // The pickup rows stay hidden until the order state calls onPickup or
                // deliveryDone.
                tr_pickupTime.setVisibility(View.GONE);
                llPickTimeInfo.setVisibility(View.GONE);

                try {
                    // With no arguments, getArguments returns null and the exception is caught.
                    // orderId then keeps the value from earlier use of the shared instance, so the
                    // earlier order is reloaded.
                    orderId = getArguments().getString("orderId");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(orderId)) {
                    getOrderInfo(orderId);
                } else {
                    activity.onBackPressed();
                }
            }
            else {
                buildAlertMessageNoGps();
            }

        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The periodic location updates stop while the screen is away; onResume starts them again.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * The only button opens the system location settings. When the user comes back, onResume
     * checks GPS again.
     */
    private void buildAlertMessageNoGps() {
        PopupUtils.getInstance().showOkDialogNoCancelable(getContext(),
                getString(R.string.locationRequired),
                getString(R.string.locationRequiredMsg),
                getString(R.string.ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });

    }

    @Override
    public void refreshScreen() {
        super.refreshScreen();
        // Reloads the same order, with the same rule as onResume: an empty id leaves the screen.
        if (!TextUtils.isEmpty(orderId)) {
            getOrderInfo(orderId);
        } else {
            activity.onBackPressed();
        }
    }

    /**
     * Builds a new popup only when none is showing. It fills the whole window with a transparent,
     * undimmed background. "No" posts the not-ready request, and the pickup button sends status 1,
     * the same as checking the pickup radio.
     */
    public void showIsFoodReadyDialog() {
        if (isFoodReadyDialog == null || !isFoodReadyDialog.isShowing()) {
            isFoodReadyDialog = new Dialog(activity);
            isFoodReadyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.popup_is_food_ready, null, false);
            isFoodReadyDialog.setContentView(view);
            Window window = isFoodReadyDialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            isFoodReadyDialog.show();

            TextView tv_pickup = (TextView) view.findViewById(R.id.tv_pickup);
            TextView tv_no = (TextView) view.findViewById(R.id.tv_no);
            tv_pickup.setOnTouchListener(BaseAppCompatActivity.TOUCH);
            tv_no.setOnTouchListener(BaseAppCompatActivity.TOUCH);
            tv_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    orderNotReady(orderId);
                    isFoodReadyDialog.dismiss();

                }
            });

            tv_pickup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateStatusOnServer(orderId, 1, "","");
                    isFoodReadyDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void initializeView() {

        parallaxScroll = (ParallaxScrollView) fragmentView.findViewById(R.id.parallaxScroll);

        setClick(R.id.ll_bottom, fragmentView);

        tv_orderStatus = (TextView) fragmentView.findViewById(R.id.tv_orderStatus);
        tv_orderInvoiceNo = (TextView) fragmentView.findViewById(R.id.tv_orderInvoiceNo);
        txtBtnConfirmPayment  = (TextView) fragmentView.findViewById(R.id.txtBtnConfirmPayment);
        llBtnConfirmPayment  = (LinearLayout) fragmentView.findViewById(R.id.llBtnConfirmPayment);

        llPickTimeInfo = (LinearLayout) fragmentView.findViewById(R.id.llPickTimeInfo);
        tr_pickupTime = (TableRow) fragmentView.findViewById(R.id.tr_pickupTime);
        tv_pickupTime = (TextView) fragmentView.findViewById(R.id.tv_pickupTime);

        txtEstimatedTime = (TextView) fragmentView.findViewById(R.id.txtEstimatedTime);
        txtRemainTime = (TextView) fragmentView.findViewById(R.id.txtRemainTime);

        tv_orderRef = (TextView) fragmentView.findViewById(R.id.tv_orderRef);
        tv_orderValue = (TextView) fragmentView.findViewById(R.id.tv_orderValue);
        tv_orderPayment = (TextView) fragmentView.findViewById(R.id.tv_orderPayment);
        tv_restaurantName = (TextView) fragmentView.findViewById(R.id.tv_restaurantName);
        tv_restaurantAddress = (TextView) fragmentView.findViewById(R.id.tv_restaurantAddress);
        tv_restaurantComments = (TextView) fragmentView.findViewById(R.id.tv_restaurantComments);
        tv_deliveryTime = (TextView) fragmentView.findViewById(R.id.tv_deliveryTime);
        radioIHaveArrived = (RadioButton) fragmentView.findViewById(R.id.radioIHaveArrived);
        radioPickup = (RadioButton) fragmentView.findViewById(R.id.radioPickup);
        ll_deliveryButton = (LinearLayout) fragmentView.findViewById(R.id.ll_deliveryButton);
        ll_deliveryButton_disable = (LinearLayout) fragmentView.findViewById(R.id.ll_deliveryButton_disable);
        ll_deliveryButton_enable = (LinearLayout) fragmentView.findViewById(R.id.ll_deliveryButton_enable);
        setTouchNClick(R.id.tv_getDirectionCustomer, fragmentView);
        ll_getDirectionCust = (LinearLayout) fragmentView.findViewById(R.id.ll_getDirectionCust);
        ll_getDirectionCustomer = (LinearLayout) fragmentView.findViewById(R.id.ll_getDirectionCustomer);
        // Both direction rows start in their unavailable form. dropPinsOnMap swaps in the active
        // row once coordinates are known.
        ll_getDirectionCustomer.setVisibility(View.GONE);
        ll_getDirectionCust.setVisibility(View.VISIBLE);
        setTouchNClick(R.id.txtBtnConfirmPayment, fragmentView);
        setTouchNClick(R.id.tv_getDirectionRestaurant, fragmentView);
        setTouchNClick(R.id.tv_getFurtherInfo, fragmentView);
        ll_getDirectionRest = (LinearLayout) fragmentView.findViewById(R.id.ll_getDirectionRest);
        ll_getDirectionRestaurant = (LinearLayout) fragmentView.findViewById(R.id.ll_getDirectionRestaurant);
        ll_getDirectionRestaurant.setVisibility(View.GONE);
        ll_getDirectionRest.setVisibility(View.VISIBLE);
        tv_customerName = (TextView) fragmentView.findViewById(R.id.tv_customerName);
        tv_customerAddress = (TextView) fragmentView.findViewById(R.id.tv_customerAddress);
        tv_customerPhoneNumber = (TextView) setClick(R.id.tv_customerPhoneNumber, fragmentView);
        tv_helpBuddy = (TextView) fragmentView.findViewById(R.id.tv_helpBuddy);
        rg_fourButtons = (RadioGroup) fragmentView.findViewById(R.id.rg_fourButtons);
        radioCash = (RadioButton) fragmentView.findViewById(R.id.radioCash);
        radioCard = (RadioButton) fragmentView.findViewById(R.id.radioCard);
        radioComp = (RadioButton) fragmentView.findViewById(R.id.radioComp);
        radioPrepaid = (RadioButton) fragmentView.findViewById(R.id.radioPrepaid);

        // The four payment radios are kept exclusive by hand: checking one unchecks the other
        // three. Their listeners then fire with isChecked false and do nothing. table_deliverDone
        // is assigned further down, but the listeners read it only when they fire, after
        // initializeView has finished.
        radioCash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                 if(isChecked)
                {

                    radioCash.setChecked(true);
                    radioCard.setChecked(false);
                    radioComp.setChecked(false);
                    radioPrepaid.setChecked(false);

                    // Cash, complimentary and prepaid show the delivery table. Because
                    // selectComplimentary and selectPrepaid check their radio, they show it
                    // through these listeners as well.
                    table_deliverDone.setVisibility(View.VISIBLE);
                }

            }
        });

        radioCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each time card is checked, an SMS request for the customer's phone is sent
                    // and the delivery table is hidden.
                    if(isChecked)
                    {
                        // Send SMS
                        sendSMS(customerPhoneNumber);

                        radioCash.setChecked(false);
                        radioCard.setChecked(true);
                        radioComp.setChecked(false);
                        radioPrepaid.setChecked(false);

                        table_deliverDone.setVisibility(View.GONE);
                    }

            }
        });

        radioComp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked)
                {

                    radioCash.setChecked(false);
                    radioCard.setChecked(false);
                    radioComp.setChecked(true);
                    radioPrepaid.setChecked(false);

                    table_deliverDone.setVisibility(View.VISIBLE);
                }

            }
        });

        radioPrepaid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked)
                {
                    radioCash.setChecked(false);
                    radioCard.setChecked(false);
                    radioComp.setChecked(false);
                    radioPrepaid.setChecked(true);

                    table_deliverDone.setVisibility(View.VISIBLE);
                }

            }
        });

        table_deliverDone = (TableLayout) fragmentView.findViewById(R.id.table_deliverDone);
        setTouchNClick(R.id.tv_deliveryDone, fragmentView);
        et_salikCrossed = (EditText) fragmentView.findViewById(R.id.et_salikCrossed);
        // Switches between the enabled and disabled delivery buttons while the salik count is
        // typed. For example, "2" enables it, while "" or "  " disables it because the text is
        // trimmed.
        et_salikCrossed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && !TextUtils.isEmpty(s.toString().trim()))
                {
                    ll_deliveryButton_disable.setVisibility(View.GONE);
                    ll_deliveryButton_enable.setVisibility(View.VISIBLE);
                }
                else
                {
                    ll_deliveryButton_enable.setVisibility(View.GONE);
                    ll_deliveryButton_disable.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(final View view) {
        super.onClick(view);
        switch (view.getId()) {

            case R.id.tv_customerPhoneNumber:
                // The displayed number carries the "0" prefix added by updateCustomerDetails.
                // Empty text, as left when there is no customer detail, places no call.
                if (!TextUtils.isEmpty(tv_customerPhoneNumber.getText().toString())) {
                    Utils.getInstance().doCall(activity,tv_customerPhoneNumber.getText().toString());
                }
                break;

            case R.id.tv_getDirectionRestaurant:
                // Route from the courier's stored position, read from preferences and parsed as
                // doubles, to the restaurant pin. Without a pin it shows a "no direction" toast.
                if(restaurant != null) {
                    Utils.getInstance().getPathFromSourceToDestinationOnGoogleMap(activity,
                            Double.parseDouble(PrefSetup.getInstance().getCurrentLat()), Double.parseDouble(PrefSetup.getInstance().getCurrentLong()),
                            restaurant.latitude, restaurant.longitude);
                }
                else {activity.makeToast(getString(R.string.noDirection));}
            break;

            case R.id.tv_getFurtherInfo:
                getRestDetail();
                break;

            case R.id.tv_getDirectionCustomer:
                if(customer != null)
                {
                    Utils.getInstance().getPathFromSourceToDestinationOnGoogleMap(activity,
                            Double.parseDouble(PrefSetup.getInstance().getCurrentLat()),Double.parseDouble( PrefSetup.getInstance().getCurrentLong()),
                            customer.latitude, customer.longitude);
                }
                else {activity.makeToast(getString(R.string.noDirection));}
                break;


            case R.id.txtBtnConfirmPayment:
                // The payment confirmation is sent only when online. Its success reply hides the
                // confirm button.
                if (Utils.getInstance().isOnline(activity)) {
                    confirmCashPayment();
                } else {
                    Toast.makeText(activity, R.string.noInternetAccess, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tv_deliveryDone:

                // A salik value is always required. A payment choice is required only when
                // isShowPaid is "t", and the break inside that branch leaves the switch without
                // sending anything. For example, isShowPaid "t", card checked and salik "2" sends
                // status 3 with "card" and "2". With isShowPaid "f", it sends an empty payment
                // type.
                if(et_salikCrossed.getText().toString().trim().equals(""))
                {
                    et_salikCrossed.setError(activity.getString(R.string.salikCrossedError));
                }
                else
                {
                    String paymentType = "";
                    if(!TextUtils.isEmpty(isShowPaid) && isShowPaid.equalsIgnoreCase("t")) {
                        if (radioCash.isChecked()) {
                        paymentType = "cash";
                        } else if (radioCard.isChecked()) {
                            paymentType = "card";
                        } else if (radioComp.isChecked()) {
                            paymentType = "complimentary";
                        } else if (radioPrepaid.isChecked()) {
                            paymentType = "prepaid";
                        }
                        if(paymentType.equals(""))
                        {
                            activity.makeToast(getString(R.string.pleaseSelectPayMode));
                            break;
                        }
                    }
                    updateStatusOnServer(orderId, 3, paymentType, et_salikCrossed.getText().toString().trim());
                }
                break;
        }

    }

    /**
     * Does nothing without a location permission, so locationManager stays null. Otherwise it
     * prefers the network provider when enabled. If there is no last known fix, it starts one-shot
     * updates and shows a cancelable progress dialog until mLocationListener gets a fix.
     */
    private void initLocation() {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (isGPSEnabled) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else {
                provider = LocationManager.GPS_PROVIDER;
            }
            location = locationManager.getLastKnownLocation(provider);

            if (location == null) {
                locationManager.requestLocationUpdates(provider, 0, 0, mLocationListener);
                progressDialog = ProgressDialog.show(getActivity(), "", "Finding current location...");
                progressDialog.setCancelable(true);
            }

            try {
                // Exceptions from loadMap are dropped, so a map failure does not stop the view
                // from being created.
                loadMap();
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Needs both a map and a permission. With a last known fix, it resets the map and forwards the
     * fix to onLocationChanged, whose body is empty.
     */
    private void loadMap() {
        if (googleMap != null) {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(true);
                if (location != null) {
                    onMapReady();
                    onLocationChanged(this.location);
                }
                // Periodic updates every 20 s or 20 m go to this fragment's own onLocationChanged,
                // whose body is empty. onPause removes them and onResume asks for them again.
                locationManager.requestLocationUpdates(provider, 20000, 20, this);
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) { }

    /**
     * Looks up the map fragment in the child fragment manager and takes the map synchronously
     * through getMap, which may give null. A null map, or any exception while starting location,
     * shows the "unable to create maps" toast.
     */
    private void initializeMap() {
        try {
            mapFragment = (MapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.foodOrderLocationSummary);
            googleMap = mapFragment.getMap();
            RelativeLayout rl_mapView = (RelativeLayout) fragmentView.findViewById(R.id.rl_mapView);
            // Stops the parallax scroll from taking over drags that start on the map, so the map
            // can be panned. Returning false still passes the touch on to the map.
            rl_mapView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    parallaxScroll.requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception exception) {
                Toast.makeText(getActivity(), "Sorry! unable to create maps", Toast.LENGTH_LONG).show();
                return;
            }
        }
        try {
            if (googleMap != null) {
                initLocation();
            } else {
                Toast.makeText(getActivity(), "Sorry! unable to create maps", Toast.LENGTH_LONG).show();
            }
        } catch (Exception exception) {
            Toast.makeText(getActivity(), "Sorry! unable to create maps", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called directly, not as a map callback. With a map and a permission, it sets the gestures
     * and controls, then clears all markers and polylines.
     */
    public void onMapReady() {
        try {
            if (googleMap != null) {
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    googleMap.setMyLocationEnabled(true);
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setZoomGesturesEnabled(true);
                    googleMap.getUiSettings().setCompassEnabled(true);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                    googleMap.getUiSettings().setRotateGesturesEnabled(true);
                    googleMap.clear();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) { }

    @Override
    public void onProviderDisabled(String s) { }

    @Override
    public void onProviderEnabled(String s) { }

    /**
     * The route arrives later through setPolyLinesOptions. Clearing estimatedDuration first means
     * no earlier value stays while the request is pending.
     */
    private void showPathOnMap(LatLng origin, LatLng dest) {
        estimatedDuration = null;

        GooglePresenterImpl googlePresenter = new GooglePresenterImpl(activity, this);
        googlePresenter.getAllLatLongForDrawingPathBetweenTwoPoints(origin, dest);
    }

    @Override
    public void setAddress(String address) { }

    @Override
    public void setPolyLinesOptions(final BeanPolyLineOptionsAndDistanceAndDuration beanPolyLineOptionsAndDistanceAndDuration) {

        if (beanPolyLineOptionsAndDistanceAndDuration != null) {
            try {
                googleMap.addPolyline(beanPolyLineOptionsAndDistanceAndDuration.lineOptions);

                // round the estimated duration up to the next 5 minutes
                estimatedDuration = beanPolyLineOptionsAndDistanceAndDuration.duration;
                // Worked example: 1330 s gives 22 min by integer division, 22 % 5 = 2, so 3 is
                // added, giving 25 min, stored as 1500 s. 299 s gives 4 min, rounded to 5. Exactly
                // 1200 s stays 20 min, and 0 stays 0.
                long nonRoundedMinutes = estimatedDuration.getValue() / 60;
                if ((nonRoundedMinutes % 5L) > 0L) {
                    nonRoundedMinutes += 5L - (nonRoundedMinutes % 5L);
                }
                estimatedDuration.setValue(nonRoundedMinutes * 60L);

                // The camera fits every point of the route with 100 px padding.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LatLng point : beanPolyLineOptionsAndDistanceAndDuration.lineOptions.getPoints()) {
                    builder.include(point);
                }
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));

                // If that fit zooms in past 16, the listener animates back to zoom 16 on the same
                // target and then removes itself. As long as the zoom stays at 16 or below, the
                // listener remains attached.
                googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        if (googleMap.getCameraPosition().zoom > 16f) {
                            try {
                                CameraPosition position = new CameraPosition.Builder().target(googleMap
                                        .getCameraPosition().target).zoom(16f).build();
                                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            googleMap.setOnCameraChangeListener(null);
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The payment setup runs before the state method because onPickup reads radioCash.isEnabled(),
     * isShowPaid and isCollection. The state follows the timestamps: no arrival time gives the
     * first state; arrival without pickup gives arrived; arrival and pickup without delivery give
     * pickup; all three give deliveryDone, which leaves the screen.
     */
    private void updateOrderDetails(final BeanOrderInfo orderInfo) {
        isShowPaid = "";
        //checking for null
        if (orderInfo != null) {

            tv_orderStatus.setText(ProjectUtils.getInstance().getFoodOrderStatus(orderInfo.getOrderStatus()));
            tv_orderInvoiceNo.setText(ProjectUtils.getInstance().getString(orderInfo.getInvoiceNumber()));
            tv_orderRef.setText(ProjectUtils.getInstance().getString(orderInfo.getOrderNumber()));
            tv_orderValue.setText(ProjectUtils.getInstance().getAmountString(orderInfo.getOrderAmount()));
            tv_orderPayment.setText(ProjectUtils.getInstance().getString(orderInfo.getPaymentType()));
            paymentType = ProjectUtils.getInstance().getString(orderInfo.getPaymentType());
            tv_deliveryTime.setText(ProjectUtils.getInstance().getString(orderInfo.getDelivery()));

            String pickUpTime = ProjectUtils.getInstance().getString(orderInfo.getPickup());
            String estimatedTime = ProjectUtils.getInstance().getString(orderInfo.getGoogleTime());
            long counterTime = orderInfo.getCounterTime();
            // An empty or non-numeric estimated time throws inside startTimer and is caught there,
            // so the pickup time and the countdown are not shown.
            startTimer(pickUpTime,estimatedTime,counterTime);

            isShowPaid = orderInfo.getIsShowPaid();

            llBtnConfirmPayment.setVisibility(View.GONE);

            // Payment types are compared without regard to case. Any other value leaves the radios
            // and isCollection as they were.
            if(!TextUtils.isEmpty(orderInfo.getPaymentType())) {

                if (orderInfo.getPaymentType().equalsIgnoreCase("cash")) {
                    isCollection = true;
                    // Cash and card set up the radios the same way: cash and card are enabled and
                    // unchecked, so the courier picks one at delivery, while complimentary and
                    // prepaid are disabled.
                    selectCash();
                } else if (orderInfo.getPaymentType().equalsIgnoreCase("card")) {
                    isCollection = true;
                    selectCard();
                } else if (orderInfo.getPaymentType().equalsIgnoreCase("complimentary")) {
                    isCollection = false;
                    isShowPaid = "t";
                    // Complimentary and prepaid are checked and locked, and their listeners then
                    // show the delivery table.
                    selectComplimentary();
                } else if (orderInfo.getPaymentType().equalsIgnoreCase("prepaid")) {
                    isCollection = false;
                    isShowPaid = "t";
                    selectPrepaid();
                }
            }
            // showing UI according to the order state
            if (orderInfo.getArrivalTime() != null && !orderInfo.getArrivalTime().equals("")) {
                hasArrived = 1;


                if (orderInfo.getPickup() != null && !orderInfo.getPickup().equals("")) {

                    if (orderInfo.getDelivery() != null && !orderInfo.getDelivery().equals("")) {
                        deliveryDone();
                    } else {
                        onPickup();
                    }

                } else {
                    iHaveArrived();


                }
            } else {

                hasArrived = 0;

                onVeryFirstState();
            }

        } else {
            // With a null order only the texts are cleared; the state radios, hasArrived and the
            // payment radios keep their earlier setup.
            tv_orderStatus.setText("");
            tv_orderInvoiceNo.setText("");
            tv_orderRef.setText("");
            tv_orderValue.setText("");
            tv_orderPayment.setText("");
        }
    }

    private void updateRestaurantDetails(final BeanRestaurantDetail restaurantDetail) {
        // A null detail clears the texts but keeps the previous restaurantDetail, so getRestDetail
        // still uses the earlier id.
        if (restaurantDetail != null) {
            this.restaurantDetail = restaurantDetail;
            tv_restaurantName.setText(ProjectUtils.getInstance().getString(restaurantDetail.getRestaurantName()));
            tv_restaurantAddress.setText(ProjectUtils.getInstance().getString(restaurantDetail.getRestaurantAddress()));
            tv_restaurantComments.setText(ProjectUtils.getInstance().getString(restaurantDetail.getRestaurentcomment()));

        } else {
            tv_restaurantName.setText("");
            tv_restaurantAddress.setText("");
              tv_restaurantComments.setText("");
        }
    }

    private void updateCustomerDetails(final BeanCustomerDetail customerDetail) {
        if (customerDetail != null) {
            customerPhoneNumber = customerDetail.getCustomerPhone();
            tv_customerName.setText(ProjectUtils.getInstance().getString(customerDetail.getCustomerName()));
            tv_customerAddress.setText(ProjectUtils.getInstance().getString(customerDetail.getCustomerAddress()));
            tv_customerPhoneNumber.setText("0"+ProjectUtils.getInstance().getString(customerDetail.getCustomerPhone()));
            tv_helpBuddy.setText(customerDetail.getHelpBuddy());

        } else {
            tv_customerName.setText("");
            tv_customerAddress.setText("");
            tv_customerPhoneNumber.setText("");
            tv_helpBuddy.setText("");
        }
    }

    private void selectPrepaid(){

        radioCash.setEnabled(false);
        radioCash.setChecked(false);
        radioCard.setEnabled(false);
        radioCard.setChecked(false);
        radioComp.setEnabled(false);
        radioComp.setChecked(false);
        radioPrepaid.setEnabled(true);
        radioPrepaid.setChecked(true);
    }

    private void selectComplimentary(){

        radioCash.setEnabled(false);
        radioCash.setChecked(false);
        radioCard.setEnabled(false);
        radioCard.setChecked(false);
        radioPrepaid.setEnabled(false);
        radioPrepaid.setChecked(false);
        radioComp.setEnabled(true);
        radioComp.setChecked(true);
    }

    private void selectCash(){


        radioCash.setEnabled(true);
        radioCash.setChecked(false);
        radioCard.setEnabled(true);
        radioCard.setChecked(false);
        radioComp.setEnabled(false);
        radioComp.setChecked(false);
        radioPrepaid.setEnabled(false);
        radioPrepaid.setChecked(false);
    }

    private void selectCard(){

        radioCash.setEnabled(true);
        radioCash.setChecked(false);
        radioCard.setEnabled(true);
        radioCard.setChecked(false);
        radioComp.setEnabled(false);
        radioComp.setChecked(false);
        radioPrepaid.setEnabled(false);
        radioPrepaid.setChecked(false);
    }

    /**
     * The radios are reset before the listener is attached, so the reset itself cannot open the
     * scanner. The listener acts at most once: after the first change that arrives while the
     * fragment is attached and the radio enabled, it removes itself, whether or not it opened the
     * scanner.
     */
    private void onVeryFirstState(){

        radioIHaveArrived.setChecked(false);
        radioPickup.setChecked(false);

        radioIHaveArrived.setEnabled(true);
        radioPickup.setEnabled(false);

        rg_fourButtons.setVisibility(View.GONE);
        table_deliverDone.setVisibility(View.GONE);

        radioIHaveArrived.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(activity != null && isAdded() && radioIHaveArrived.isEnabled())
                {

                    // hasArrived is 1 once the server reports an arrival time, so a replayed
                    // check never re-opens the scanner.
                    if(isChecked && hasArrived == 0)
                    {
                        isScanning = true;
                        startActivityForResult(new Intent(activity, SimpleScannerActivity.class), ActivityScanning);
                    }
                    radioIHaveArrived.setOnCheckedChangeListener(null);
                }
            }
        });
    }

    /**
     * Result of the arrival scan. Nothing changes unless the scanner reports a match containing
     * "Yes" and returned RESULT_OK. A null intent or a missing "isMatched" extra throws here,
     * is caught, and the state stays as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
         isScanning = false;
        try {
            // The "isMatched" extra is read before the request code and result code are checked,
            // so the extras must be present even for a result that is then ignored.
            if (data.getExtras().getString("isMatched").contains("Yes")) {

                if (requestCode == ActivityScanning && resultCode == Activity.RESULT_OK) {
                    {
                        if (Utils.getInstance().isOnline(activity)) {

                            updateServerOnArrival(orderId);
                        } else {
                            // When offline, the arrival is stored with the local time in
                            // "dd-MM-yyyy HH:mm:ss" format. In the food order row, the time sits
                            // where the server reply puts the arrival time, and the pickup slot is
                            // left empty; the screen then moves to the arrived state without a
                            // server round trip.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            String pickUpTime = dateFormat.format(new Date());
                            helper.insertFoodOrderInfo(orderId, "", "", paymentType, "", "", "", 0, pickUpTime, "", "", "", "","","");
                            helper.insertOnGoingFoodOrder(orderId,PrefSetup.getInstance().getUserCode(),PrefSetup.getInstance().getCurrentLat(),
                                    PrefSetup.getInstance().getCurrentLong(), paymentType, "","0",pickUpTime);
                            isArrival = false;
                            iHaveArrived();

                        }
                    }
                }
            }
        } catch (NullPointerException e) {e.printStackTrace();}
    }

    /**
     * The arrived radio is locked as checked, and the pickup radio is shown, enabled and
     * unchecked. Its listener is attached only after that reset, removes itself on the first
     * change, and sends status 1 only when the change is a check.
     */
    private void iHaveArrived(){
           radioIHaveArrived.setEnabled(false);
        radioIHaveArrived.setChecked(true);
        radioPickup.setEnabled(true);
        radioPickup.setVisibility(View.VISIBLE);
        radioPickup.setChecked(false);
        rg_fourButtons.setVisibility(View.GONE);
        table_deliverDone.setVisibility(View.GONE);
        ll_deliveryButton.setVisibility(View.GONE);
        tv_deliveryTime.setVisibility(View.GONE);

        tr_pickupTime.setVisibility(View.GONE);
        llPickTimeInfo.setVisibility(View.GONE);

        radioPickup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                radioPickup.setOnCheckedChangeListener(null);
                if (isChecked) {
                    updateStatusOnServer(orderId, 1, "","");
                }
            }
        });

    }


    /**
     * Moves the screen to the picked-up state and shows the pickup time rows.
     */
    private void onPickup(){
        radioIHaveArrived.setChecked(true);
        radioIHaveArrived.setEnabled(false);

        // The pickup is done already (tapped, food-ready popup or reload), so the arrived state's
        // listener goes before the radio is checked and sends no second status 1.
        radioPickup.setOnCheckedChangeListener(null);
        radioPickup.setChecked(true);
        radioPickup.setEnabled(false);
        radioPickup.setVisibility(View.GONE);
        tr_pickupTime.setVisibility(View.VISIBLE);
        llPickTimeInfo.setVisibility(View.VISIBLE);



        // The confirm-payment button is only ever shown here, for cash and card orders whose cash
        // radio was enabled by selectCash or selectCard. updateOrderDetails hides it beforehand.
        // For example, prepaid has isShowPaid "t" and isCollection false, so the group and the
        // table show. A cash order whose isShowPaid is not "t" hides the group and shows the
        // table.
        if(radioCash.isEnabled()){llBtnConfirmPayment.setVisibility(View.VISIBLE);}
        if(!TextUtils.isEmpty(isShowPaid) && isShowPaid.equalsIgnoreCase("t")) {
            rg_fourButtons.setVisibility(View.VISIBLE);

            if(isCollection){
                table_deliverDone.setVisibility(View.GONE);
            }
            else
            {table_deliverDone.setVisibility(View.VISIBLE);}
        }
        else
        {
            rg_fourButtons.setVisibility(View.GONE);
            table_deliverDone.setVisibility(View.VISIBLE);
        }
        tv_deliveryTime.setVisibility(View.GONE);
        ll_deliveryButton.setVisibility(View.VISIBLE);
    }


    /**
     * Final state. The pickup listener is removed before the radio is checked so no status 1 is
     * sent. The method then shows the delivered toast and leaves the screen through onBackPressed.
     */
    private void deliveryDone(){


        radioIHaveArrived.setEnabled(false);
        radioIHaveArrived.setChecked(true);

        radioPickup.setEnabled(false);
        radioPickup.setOnCheckedChangeListener(null);
        radioPickup.setChecked(true);
        radioPickup.setVisibility(View.GONE);
        tr_pickupTime.setVisibility(View.VISIBLE);
        llPickTimeInfo.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(isShowPaid) && isShowPaid.equalsIgnoreCase("t")) {
            rg_fourButtons.setVisibility(View.VISIBLE);
        }
        else {
            rg_fourButtons.setVisibility(View.GONE);
        }
        table_deliverDone.setVisibility(View.VISIBLE);
          ll_deliveryButton.setVisibility(View.GONE);
        tv_deliveryTime.setVisibility(View.VISIBLE);

        activity.makeToast(activity.getString(R.string.orderDelivered));
        activity.onBackPressed();

    }

    private void dropPinsOnMap(final BeanRestaurantDetail restaurantDetail, final BeanCustomerDetail customerDetail){
        restaurant =null;
        customer =null;
       try {

           googleMap.clear();


           // A latitude or longitude of exactly 0.0 counts as missing, and the matching direction
           // row stays in its unavailable form.
           if(restaurantDetail != null && restaurantDetail.getLat() !=0.0 &&  restaurantDetail.getLng() != 0.0)
           {
               ll_getDirectionRest.setVisibility(View.GONE);
               ll_getDirectionRestaurant.setVisibility(View.VISIBLE);

               restaurant = new LatLng(restaurantDetail.getLat(), restaurantDetail.getLng());
               final MarkerOptions originMarker = new MarkerOptions()
                       .position(restaurant)
                       .title(activity.getString(R.string.restaurantLocation))
                       .icon(BitmapDescriptorFactory.fromBitmap(Utils.getInstance().drawableToBitmap(getResources().getDrawable(R.drawable.pickup_location))));
               googleMap.addMarker(originMarker);
           }
           else
           {

               ll_getDirectionRestaurant.setVisibility(View.GONE);
               ll_getDirectionRest.setVisibility(View.VISIBLE);
           }

           if(customerDetail != null && customerDetail.getLat() != 0.0 && customerDetail.getLng() != 0.0)
           {
               ll_getDirectionCust.setVisibility(View.GONE);
               ll_getDirectionCustomer.setVisibility(View.VISIBLE);
               customer = new LatLng(customerDetail.getLat(), customerDetail.getLng());
               final MarkerOptions destMarker = new MarkerOptions()
                       .position(customer)
                       .title(activity.getString(R.string.customerLocation))
                       .icon(BitmapDescriptorFactory.fromBitmap(Utils.getInstance().drawableToBitmap(getResources().getDrawable(R.drawable.dropoff_location))));
               googleMap.addMarker(destMarker);
           }
           else
           {

               ll_getDirectionCustomer.setVisibility(View.GONE);
               ll_getDirectionCust.setVisibility(View.VISIBLE);
           }

       }catch (final Exception e){e.printStackTrace();}

        // With both pins, the route request draws the path and fits the camera. With only one pin,
        // the camera zooms to 15 on it. With none, the camera stays where it is. If the map is
        // null, the clear call throws, the exception is caught, and both positions stay null.
        if(restaurant != null && customer != null)
        {
            showPathOnMap(restaurant, customer);
        }
        else
              {
                LatLng latLng = null;
                  if(restaurant != null) {
                      latLng = restaurant;
                  }
                  else if(customer != null)
                        {
                            latLng = customer;
                        }

                        if(latLng != null) {
                            CameraPosition cameraPosition = new CameraPosition
                                    .Builder()
                                    .target(latLng)
                                    .zoom(15)
                                    .build();
                            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        }
            }
    }

    /**
     * Posts the employee code, order id, order type and phone number. The reply message is shown
     * as a toast in onSuccess. A failed JSON put is logged and the request is still sent.
     */
    private void sendSMS(String phoneNumber) {
            showProgressBar();

        //creating json object to pass parameters in request
        JSONObject jsonObject = new JSONObject();
        //adding parameters in json object
        try {
            jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());
            jsonObject.put("ordID", orderId);
            jsonObject.put("orderType", "f");
            jsonObject.put("phoneNumber", phoneNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //perform server call
        new InteractorImpl(activity, this, InteractorConst.Code_downLoadAppSMS, "Tag_downLoadAppSMS").makeJsonPostRequest(
                "https://www.deliveryservice.example/api/buddyapisecureNewV10.php/downLoadAppSMS", jsonObject, false);
    }

    /**
     * When online and no scan is open, the order is fetched from the server and the reply is
     * handled in onSuccess. When offline, the screen is rebuilt from the local tables; the
     * restaurant and customer rows are read twice, once for the texts and once for the pins, and
     * only an SQLiteException is caught.
     */
    public void getOrderInfo(final String orderId) {
        //checking for internet connection
        if (Utils.getInstance().isOnline(activity)) {
            if(!isScanning) {
                //Show progress
                showProgressBar();

                //creating json object to pass parameters in request
                final JSONObject jsonObject = new JSONObject();
                //adding parameters in json object
                try {
                    jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());
                    jsonObject.put("ordID", orderId);
                    jsonObject.put("orderType", "f");
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                //perform server call
                new InteractorImpl(activity, this, InteractorConst.Code_orderinfo, "Tag_orderinfo").makeJsonPostRequest(
                        "https://www.deliveryservice.example/api/buddyapisecureNewV10.php/orderinfo", jsonObject, false);
            }
        } else {
            //loading stored data
            try {
                updateOrderDetails(helper.fetchFoodOrderInfo(orderId));
                updateRestaurantDetails(helper.fetchRestaurantDetail(orderId));
                updateCustomerDetails(helper.fetchCustomerDetail(orderId));
                dropPinsOnMap(helper.fetchRestaurantDetail(orderId), helper.fetchCustomerDetail(orderId));

            } catch (final SQLiteException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * True from the arrival request until its success or error reply. The offline arrival path
     * sets it back to false as well.
     */
    private boolean isArrival = false;

    /**
     * Reports the scanned arrival with the stored position. On success the screen moves to
     * arrived; on error it goes back to the first state.
     */
    private void updateServerOnArrival(String orderId) {

        isArrival = true;

        //Show progress
        showProgressBar();
        //creating json object to pass parameters in request
        final JSONObject jsonObject = new JSONObject();
        //adding parameters in json object
        try {
            jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());
            jsonObject.put("order_id", orderId);
            jsonObject.put("lat", PrefSetup.getInstance().getCurrentLat());
            jsonObject.put("lng", PrefSetup.getInstance().getCurrentLong());

        } catch (final Exception e) {
            e.printStackTrace();
        }
        //perform server call
        new InteractorImpl(activity, this, InteractorConst.Code_foodReadyState, "Tag_foodReadyState").makeJsonPostRequest(
                "https://www.deliveryservice.example/api/buddyapisecureNewV10.php/foodReadyState", jsonObject, false);
    }

    /**
     * The status last requested through updateStatusOnServer: 1 means pickup and 3 means
     * delivered. onSuccess and onError read it when a reply arrives, so they act on the value
     * stored at that time rather than the one sent.
     */
    int status = 0;
    private void updateStatusOnServer(final String orderId, final int status, String paymentType, String salik) {
        this.status = status;
        if (Utils.getInstance().isOnline(activity)) {
            //Show progress
            showProgressBar();
            //creating json object to pass parameters in request
            final JSONObject jsonObject = new JSONObject();
            //adding parameters in json object
            try {
                jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());
                jsonObject.put("ordID", orderId);
                jsonObject.put("status", status);
                jsonObject.put("lat", PrefSetup.getInstance().getCurrentLat());
                jsonObject.put("lng", PrefSetup.getInstance().getCurrentLong());
                jsonObject.put("payment_type", paymentType);
                jsonObject.put("salik", salik);
            } catch (final Exception e) {
                e.printStackTrace();
            }
            //perform server call
            new InteractorImpl(activity, this, InteractorConst.Code_ordstatus, "Tag_ordstatus").makeJsonPostRequest(
                    "https://www.deliveryservice.example/api/buddyapisecureNewV10.php/ordstatus", jsonObject, false);

        } else {
            // When offline, the local time is passed where the server reply passes both the pickup
            // and the arrival time, with the status as a string, so a later offline reload has
            // those values.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            String pickUpTime = dateFormat.format(new Date());
            helper.insertFoodOrderInfo(orderId, "", pickUpTime, paymentType, "", "", status + "", 0, pickUpTime, "", "", "", "","","");
            helper.insertOnGoingFoodOrder(orderId,PrefSetup.getInstance().getUserCode(),PrefSetup.getInstance().getCurrentLat(),
                    PrefSetup.getInstance().getCurrentLong(), paymentType, salik,status+"",pickUpTime);
            // When offline, status 3 first stores the row, then shows the fixed delivered message
            // and deletes this order's rows from both tables. Integer.parseInt needs a numeric
            // order id here.
            if (status == 3) {

                actionOnDeliveryDoneMessage("Please go to Iwant");
                helper.deleteFoodOrderInfo(Integer.parseInt(orderId));
                helper.deleteNonFoodOrderInfo(Integer.parseInt(orderId));

            } else if (status == 1) {
                // Estimated time "0" and counter 0 show only the pickup time, with no countdown,
                // before the screen moves to the picked-up state.
                startTimer(pickUpTime,"0",0);
                onPickup();
            }
        }

    }

    /**
     * Sends the employee code and order id. onSuccess has no branch for this request code, so its
     * success reply goes only through the base handling.
     */
    private void orderNotReady(final String orderId) {
        //Show progress
        showProgressBar();
        //creating json object to pass parameters in request
        final JSONObject jsonObject = new JSONObject();
        //adding parameters in json object
        try {
            jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());
            jsonObject.put("order_id", orderId);

        } catch (final Exception e) {
            e.printStackTrace();
        }
        //perform server call
        new InteractorImpl(activity, this, InteractorConst.Code_FoodNotReadystate, "Tag_FoodNotReadystate").makeJsonPostRequest(
                "https://www.deliveryservice.example/api/buddyapisecureNewV10.php/FoodNotReadystate", jsonObject, false);
    }

            /**
             * On success, the reply is handled according to the request code. On failure, the
             * server message is shown, and an order info failure with "Invalid order access" (any
             * case) leaves the screen.
             */
            @Override
            public void onSuccess(final int requestCode, final ResponsePacket responsePacket) {
                super.onSuccess(requestCode, responsePacket);
                if (responsePacket.getStatus().equalsIgnoreCase("success")) {
                    if (InteractorConst.Code_orderinfo == requestCode) {
                        // The order details go first, so the payment and state setup is done
                        // before the restaurant and customer texts and the pins are filled from
                        // the same reply objects.
                        updateOrderDetails(responsePacket.getOrderInfo());
                        updateRestaurantDetails(responsePacket.getRestaurantDetail());
                        updateCustomerDetails(responsePacket.getCustomerDetail());
                        dropPinsOnMap(responsePacket.getRestaurantDetail(), responsePacket.getCustomerDetail());
                        //inserting data
                        helper.insertFoodOrderInfo(responsePacket.getOrderInfo().getOrderId(), responsePacket.getOrderInfo().getCustomerName(),
                                responsePacket.getOrderInfo().getPickup(), responsePacket.getOrderInfo().getPaymentType(),
                                responsePacket.getOrderInfo().getInvoiceNumber(), responsePacket.getOrderInfo().getOrderStatusDetail(),
                                responsePacket.getOrderInfo().getOrderStatus(), responsePacket.getOrderInfo().getCounterTime(),
                                responsePacket.getOrderInfo().getArrivalTime(), responsePacket.getOrderInfo().getIsShowPaid(),
                                responsePacket.getOrderInfo().getOrderAmount(), responsePacket.getOrderInfo().getOrderNumber(),
                                responsePacket.getOrderInfo().getDatetime(), responsePacket.getOrderInfo().getDelivery(),
                                responsePacket.getOrderInfo().getGoogleTime());
                        // Writes the server copy to the local database after the UI update, so
                        // getOrderInfo() can rebuild this screen when offline. A reply without the
                        // restaurant or customer details, which the update methods allow for,
                        // writes only what it holds.
                        helper.insertRestaurantDetail(responsePacket.getOrderInfo().getOrderId(), responsePacket.getRestaurantDetail());
                        if (responsePacket.getCustomerDetail() != null) {
                            helper.insertCustomerDetail(responsePacket.getOrderInfo().getOrderId(), responsePacket.getCustomerDetail());
                        }

                    } else if (InteractorConst.Code_foodReadyState == requestCode) {
                        isArrival = false;
                        iHaveArrived();

                    } else if (InteractorConst.Code_ordstatus == requestCode) {
                        // Status 1 succeeded, so the screen moves to picked up, and the countdown
                        // restarts from the pickup time, estimated time and counter time in the
                        // reply.
                        if (status == 1) {
                            onPickup();

                            String pickUpTime = ProjectUtils.getInstance().getString(responsePacket.getPickupTime());
                            String estimatedTime = ProjectUtils.getInstance().getString(responsePacket.getGoogleTime());
                            long counterTime = responsePacket.getCounterTime();
                            startTimer(pickUpTime,estimatedTime,counterTime);

                        } else if (status == 3) {

                            // Status 3 succeeded: the server's message is shown, or deliveryDone
                            // runs directly when there is none, and this order's local rows are
                            // deleted from both tables.
                            actionOnDeliveryDoneMessage(responsePacket.getDeliveryDoneMessage());
                            helper.deleteFoodOrderInfo(Integer.parseInt(orderId));
                            helper.deleteNonFoodOrderInfo(Integer.parseInt(orderId));

                        }
                    } else if (InteractorConst.Code_downLoadAppSMS == requestCode) {
                        activity.makeToast(responsePacket.getMessage());
                    }else if (InteractorConst.Code_gteRestInfo == requestCode) {
                        // A non-empty image list opens the viewer with the instructions; an empty
                        // list shows "no data found".
                        if(responsePacket.getImages().size()>0)
                        {
                            showRestDetailDialog(responsePacket.getInstructions(),responsePacket.getImages());
                        }
                        else {
                            activity.makeToast(activity.getString(R.string.noDataFound));
                        }

                    }else if (InteractorConst.Code_sendRestMsg == requestCode) {

                        // The payment confirmation was accepted, so its button is hidden until
                        // updateOrderDetails or onPickup decides again.
                        llBtnConfirmPayment.setVisibility(View.GONE);

                    }
                } else {
                    activity.makeToast(responsePacket.getMessage());
                    if (InteractorConst.Code_orderinfo == requestCode) {
                        if(responsePacket.getMessage().equalsIgnoreCase("Invalid order access")){
                            activity.onBackPressed();
                              }
                    } else {
                        if (responsePacket.getErrorCode() == 410) {
                        } else { }
                    }
                }
            }

            /**
             * A null or empty message runs deliveryDone at once. Otherwise an OK/cancel popup
             * shows the message; OK runs deliveryDone, and cancel leaves the screen in place.
             */
            private void actionOnDeliveryDoneMessage(String msg){
                if(msg == null || msg.isEmpty()){deliveryDone();}
                else {
                    PopupUtils.getInstance().showOkCancelDialog(getContext(),
                            getString(R.string.alert), msg,
                            getString(R.string.ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deliveryDone();
                                }
                            },
                            null, null);
                }
            }

            /**
             * estimatedTime is parsed as a long and shown through getFormattedTime. counterTime is
             * the CountDownTimer length in milliseconds, with a tick each second. The countdown
             * runs only when both values are above zero. For example, "1500" and 600000 count down
             * for ten minutes, while "0" and 0 show no countdown. When parsing fails, the pickup
             * time text is left as it was.
             */
            private void startTimer(String pickUpTime, String estimatedTime, long counterTime ){
                try {
                    stopPickUpTimer();

                    long emSeconds = Long.parseLong(estimatedTime);
                    tv_pickupTime.setText(pickUpTime);
                    txtEstimatedTime.setText(Utils.getFormattedTime(emSeconds));
                    if ((counterTime > 0L) && (emSeconds > 0L)) {
                        pickUpTimer = new CountDownTimer(counterTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                txtRemainTime.setText(Utils.getFormattedTime(millisUntilFinished));
                            }
                            @Override
                            public void onFinish() {
                                txtRemainTime.setText(Utils.getFormattedTime(0));
                                stopPickUpTimer();
                            }
                        }.start();
                    }
                }catch (Exception e){e.printStackTrace();}
            }

            /**
             * Safe to call when no timer runs. Afterwards the field is always null.
             */
            private void stopPickUpTimer(){

                if (pickUpTimer != null) {
                    pickUpTimer.cancel();
                    pickUpTimer = null;
                }

            }

            /**
             * Moves the screen back one step after a failed request. A failed arrival gives the
             * first state again. A failed status 1 gives arrived, with the pickup radio unchecked
             * and its listener attached again. A failed status 3 gives picked up, so delivery can
             * be retried.
             */
            @Override
            public void onError(final int requestCode,final ErrorType errorType) {


        super.onError(requestCode, errorType);
        if (InteractorConst.Code_foodReadyState == requestCode) {
            isArrival = false;
            onVeryFirstState();

        } else if (InteractorConst.Code_ordstatus == requestCode) {
            if (status == 1) {
                iHaveArrived();

            } else if (status == 3) {
                onPickup();
            }
        }

    }

    /**
     * Needs a loaded restaurant detail. If it is still null, reading its id throws inside the try,
     * the exception is logged, and the request goes out without rest_id.
     */
    private void getRestDetail() {
        //Show progress
        showProgressBar();
        //creating json object to pass parameters in request
        final JSONObject jsonObject = new JSONObject();
        //adding parameters in json object
        try {
            jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());
            jsonObject.put("rest_id", restaurantDetail.getId());

        } catch (final Exception e) {
            e.printStackTrace();
        }
        //perform server call
        new InteractorImpl(activity, this, InteractorConst.Code_gteRestInfo, "Tag_gteRestInfo").makeJsonPostRequest(
                "https://www.deliveryservice.example/api/buddyapisecureNewV10.php/gteRestInfo", jsonObject, false);
    }

    /**
     * Opens the ImageViewPager activity with the instructions and the image list as extras; no
     * dialog is built here.
     */
    public void showRestDetailDialog(String instructions, ArrayList<String> images) {

        Intent intent = new Intent(activity,ImageViewPager.class);
        intent.putExtra("instructions", instructions);
        intent.putExtra("images", images);
        startActivity(intent);
    }

    /**
     * Asks the server to confirm the payment for this order. The success branch in onSuccess hides
     * the confirm button.
     */
    private void confirmCashPayment() {
        //Show progress
        showProgressBar();
        //creating json object to pass parameters in request
        final JSONObject jsonObject = new JSONObject();
        //adding parameters in json object
        try {
            jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());
            jsonObject.put("order_id", orderId);

        } catch (final Exception e) {
            e.printStackTrace();
        }
        //perform server call
        new InteractorImpl(activity, this, InteractorConst.Code_sendRestMsg, "sendRestMsg").makeJsonPostRequest(
                "https://www.deliveryservice.example/api/buddyapisecureNewV10.php/sendRestMsg", jsonObject, false);
    }
}
