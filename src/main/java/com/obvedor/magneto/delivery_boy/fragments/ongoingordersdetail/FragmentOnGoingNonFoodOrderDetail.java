/*
 * Shows one ongoing parcel order to a courier and walks it through its steps: arriving at pickup,
 * picking up, arriving at drop-off, then submitting the delivery with the collector's name, an ID
 * photo and a signature. When online, getOrderInfo and onSuccess load the order from the server
 * and cache it in the local DBHelper tables. When offline, the screen is filled straight from
 * those tables, and updateOrderDetails then picks the stage method that decides which radios are
 * usable. Each step goes through updateFetchItStatusOnServer, whose status field tells onSuccess
 * which stage to show next. A map shows sender and receiver pins and the route between them, and a
 * countdown runs after pickup.
 */
package com.obvedor.magneto.delivery_boy.fragments.ongoingordersdetail;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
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
import com.obvedor.magneto.delivery_boy.ApplicationContext;
import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.activity.main.ActivityMain;
import com.obvedor.magneto.delivery_boy.base.ErrorType;
import com.obvedor.magneto.delivery_boy.base.OnViewClickListener;
import com.obvedor.magneto.delivery_boy.database.DBHelper;
import com.obvedor.magneto.delivery_boy.fragments.base.BaseFragment;
import com.obvedor.magneto.delivery_boy.fragments.base.GoogleMapView;
import com.obvedor.magneto.delivery_boy.fragments.base.GooglePresenterImpl;
import com.obvedor.magneto.delivery_boy.interactor.AsynchronousTask;
import com.obvedor.magneto.delivery_boy.interactor.InteractorConst;
import com.obvedor.magneto.delivery_boy.interactor.InteractorImpl;
import com.obvedor.magneto.delivery_boy.interactor.ResponsePacket;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanOrderInfo;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanReceiverDetail;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanSenderDetail;
import com.obvedor.magneto.delivery_boy.utilities.PopupUtils;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;
import com.obvedor.magneto.delivery_boy.utilities.ProjectUtils;
import com.obvedor.magneto.delivery_boy.utilities.Utils;
import com.obvedor.magneto.delivery_boy.utilities.signature.ActivitySignature;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements the platform LocationListener for periodic fixes and GoogleMapView for route drawing.
 * Fields such as senderAmount, receiverAmount, disableAddressDetails, status and apiStatus are set
 * by the loading and step methods and read later by click and checked-change listeners, so their
 * values depend on which load or step ran last.
 */
@SuppressWarnings({"unused", "unchecked", "MissingPermission"})
public class FragmentOnGoingNonFoodOrderDetail extends BaseFragment implements android.location.LocationListener,GoogleMapView{
    // There is one shared instance while the screen lives, and it keeps its view in fragmentView
    // so the view survives being recreated; onDestroy drops the instance with its view.
    private static FragmentOnGoingNonFoodOrderDetail instance;
    public View fragmentView;
    // Request codes passed to requestPermissions by openCamera. onRequestPermissionsResult treats
    // both alike, and on a grant it calls openCamera again, so the next missing permission or the
    // capture follows.
    public static final int REQUEST_EXTERNAL_PERMISSION = 1055;
    public static final int REQUEST_CAMERA_PERMISSION = 1056;
    // Local store for the order, sender, receiver and delivery rows. It is created anew on every
    // initializeView call, which onResume repeats on each reload.
    private DBHelper helper;
    ParallaxScrollView parallaxScroll;
    ProgressDialog progressDialog;
    Location location;
    LocationManager locationManager;
    String provider;
    MapFragment mapFragment;
    private GoogleMap googleMap;
    // True when the receiver record carries the disable flag "t". It hides the receiver payment
    // buttons and the collector panel in the drop-off stages. onResume resets it to false, and
    // updateReceiverDetails, getOrderInfo and onSuccess set it again.
    private boolean disableAddressDetails;
    BeanOrderInfo orderInfo;
    TextView tv_packageDescription, tv_orderRef, tv_senderTotal, tv_receiverTotal;
    LinearLayout rg_senderButton, rg_receiverButton;
    RadioButton radioCashSender, radioCardSender, radioCashReceiver, radioCardReceiver;
    TableRow tr_deliverySlot, tr_pickupSlot, tr_pickupTime;
    TextView tv_receiverdeliverSlote, tv_senderPickUpSlote;
    TextView tv_senderName, tv_senderPhoneNumber, tv_senderEmail, tv_senderAddress,tv_senderInstruction, tv_payCashToSender;
    TextView tv_receiverName, tv_receiverPhone, tv_receiverEmail, tv_receiverAddress, tv_receiverInstructions;
    RadioButton radioIHaveArrivedForPickup, radioPickup, radioIHaveArrivedForDelivery;
    LinearLayout llPickTimeInfo;
    TextView tv_pickupTime, txtEstimatedTime, txtRemainTime;
    LinearLayout ll_parcelReceiverInfo;
    EditText et_collectorName;
    ImageView iv_IdProof, iv_signature;
    File idFile, signatureFile;
    Bitmap idBitmap;
    Bitmap signatureBitmap;
    LinearLayout ll_senderCashCollection, ll_senderCashCollections;
    TextView tv_s_cashToCollect;
    LinearLayout ll_s_deliveryFee;
    TextView tv_s_DeliveryFeeAmount;
    LinearLayout ll_s_cashToBeCollected;
    TextView tv_s_CashToBeCollected;
    LinearLayout ll_s_total;
    TextView tv_s_Total;
    LinearLayout ll_receiverCashCollection, ll_receiverCashCollections;
    TextView tv_r_cashToCollect;
    LinearLayout ll_r_deliveryFee;
    TextView tv_r_DeliveryFeeAmount;
    LinearLayout ll_r_cashToBeCollected;
    TextView tv_r_CashToBeCollected;
    LinearLayout ll_r_total;
    TextView tv_r_Total;
    // Amounts due at pickup and at drop-off, rebuilt by updateOrderDetails from the order's fee
    // and cash strings. A value above zero makes the stage methods show payment choices and makes
    // the delivery-done click ask how the receiver paid.
    private double senderAmount;
    private double receiverAmount;
    LinearLayout ll_getDirectionSen, ll_getDirectionSender, ll_getDirectionRec, ll_getDirectionReceiver;
    // Taken from the "orderId" argument in onResume. deliverDone and the local deletes parse it
    // with Integer.parseInt, so it must be numeric by then.
    String orderId = "";
    // Cleared by onActivityResult after a photo or signature arrives, so the onResume that follows
    // skips the reload that would reset the screen. onResume sets it back to true right after that
    // check.
    private boolean isReloadData = true;
    private String receiverPhoneNumber;
    private String senderPhoneNumber;
    // One-shot listener used by initLocation when no last known fix exists. The first fix closes
    // the progress dialog and is kept in location, then the listener unregisters itself. The
    // removal sits behind the same location permission check the platform requires for location
    // calls.
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(final Location loc) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            location = loc;
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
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
    // Both flags are reset to false on every load in updateOrderDetails. cutReceiverAmount decides
    // whether the drop-off arrival also shows the card payment notice.
    private boolean cutSenderAmount = false;
    private boolean cutReceiverAmount = false;
    // Countdown shown in txtRemainTime after pickup. Only startTimer creates it, and only
    // stopPickUpTimer cancels and clears it.
    CountDownTimer pickUpTimer;

    // Lazily creates the shared instance. onDestroy clears it, so the next call after the screen
    // is destroyed builds a new fragment with no cached view.
    public static FragmentOnGoingNonFoodOrderDetail getInstance() {
        if (instance == null) {
            instance = new FragmentOnGoingNonFoodOrderDetail();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Reuse path: a view kept from an earlier onCreateView is first detached from its old
            // parent, because a view can have only one parent and the container would fail to add
            // it while still attached. Only a first call inflates the layout and binds the fields.
            if (fragmentView != null) {
                try {
                    ViewGroup parent = (ViewGroup) fragmentView.getParent();
                    if (parent != null)
                        parent.removeView(fragmentView);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    fragmentView = inflater.inflate(R.layout.fragment_ongoing_non_food_order_detail, container, false);
                    initializeView();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException iaex) {
                    iaex.printStackTrace();
                }
            }
        } catch (InflateException ex) {
            ex.printStackTrace();
        } catch (IllegalArgumentException iaex) {
            iaex.printStackTrace();
        }
        // Every new view drops the instructions and the captured ID and signature, so a reopened
        // screen starts without images. The try catches the case where inflation failed and the
        // image views were never found.
        specialInstructionOfSender = "";
        specialInstructionOfReceiver = "";
        try {
            idFile = null;
            signatureFile = null;
            idBitmap = null;
            signatureBitmap = null;
            iv_IdProof.setImageDrawable(null);
            iv_signature.setImageDrawable(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
            // Skipped once after a camera or signature result (see isReloadData), so the captured
            // images and the typed collector name survive the return.
            if (isReloadData) {
                // GPS must be on; otherwise the settings dialog is shown and nothing loads.
                // Returning from the settings screen runs onResume again, which repeats this
                // check.
                if (Utils.isGPSEnabled(getContext())) {
                    // The old countdown is cancelled here and restarted by startTimer once order
                    // data arrives, so no stale timer keeps writing into txtRemainTime.
                    stopPickUpTimer();
                    if (activity instanceof ActivityMain)
                        ((ActivityMain) activity).setHeaderText(activity.getString(R.string.orderDetail));
                    // Both stored version strings are compared as integers. A greater update
                    // version, for example 12 against 11, drops the local tables before the order
                    // is loaded below.
                    if (Integer.parseInt(PrefSetup.getInstance().getUpdateVersion()) > Integer.parseInt(PrefSetup.getInstance().getCurrentVersion())) {
                        PrefSetup.getInstance().setDeleteDB("");
                        helper.dropDataBaseTable();
                    }
                    disableAddressDetails = false;
                    txtRemainTime.setText("00:00:00");
                    try {
                        radioCashSender.setChecked(false);
                        radioCardSender.setChecked(false);
                        // With an ID photo or signature already taken, the receiver's cash option
                        // is kept selected; otherwise it is cleared, so the stage methods start
                        // without a payment choice.
                        if (idBitmap != null || signatureBitmap != null)
                            radioCashReceiver.setChecked(true);
                        else
                            radioCashReceiver.setChecked(false);
                        // Only reapplies the map's interface settings; it draws nothing.
                        onMapReady();
                        // If getArguments() returns null, this line throws and the inner catch
                        // stops the load, leaving the screen unloaded. An empty id closes the
                        // screen instead.
                        orderId = getArguments().getString("orderId");
                        if (!TextUtils.isEmpty(orderId)) {
                            // initializeView runs again on each reload. It re-finds the views,
                            // re-creates DBHelper, repeats the map setup, and resets the step
                            // radios and collector name before the data arrives.
                            initializeView();
                            getOrderInfo(orderId);
                        } else
                            activity.onBackPressed();
                        // Online, the order request above is asynchronous, so this hides the cash
                        // panels and clears the fee and total texts before the response refills
                        // them. Offline, getOrderInfo has already filled them from the local
                        // tables, and they are left as they are.
                        if (Utils.getInstance().isOnline(activity))
                            updateSenderAndReceiverFields();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    buildAlertMessageNoGps();
                }
            }
            // Reset here so that only the one resume right after an activity result is skipped.
            isReloadData = true;
        } catch (NullPointerException e) {
            e.printStackTrace();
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
        // Clears the shared reference only while it still points at this fragment, so a newer
        // instance created meanwhile is kept.
        if (instance == this) {
            instance = null;
        }
    }

    private void buildAlertMessageNoGps() {
        // The dialog cannot be cancelled, so its only way out is the OK button, which opens the
        // system location settings.
        PopupUtils.getInstance().showOkDialogNoCancelable(getContext(), getString(R.string.locationRequired), getString(R.string.locationRequiredMsg), getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
    }

    @Override
    public void refreshScreen() {
        super.refreshScreen();
        // Reloads with the order id taken in the last onResume, through the same online or offline
        // path.
        getOrderInfo(orderId);
    }

    @Override
    public void initializeView() {
        // Called from onCreateView on first inflation and again from onResume on each reload. It
        // must run after fragmentView is set, because every lookup goes through it. initializeMap
        // runs first and may start the location lookup before the views below are bound.
        helper = new DBHelper(activity);
        initializeMap();
        parallaxScroll = (ParallaxScrollView) fragmentView.findViewById(R.id.parallaxScroll);
        setClick(R.id.ll_bottom, fragmentView);
        tv_packageDescription = (TextView) fragmentView.findViewById(R.id.tv_packageDescription);
        tv_orderRef = (TextView) fragmentView.findViewById(R.id.tv_orderRef);
        tv_senderTotal = (TextView) fragmentView.findViewById(R.id.tv_senderTotal);
        tv_receiverTotal = (TextView) fragmentView.findViewById(R.id.tv_receiverTotal);
        rg_senderButton = (LinearLayout) fragmentView.findViewById(R.id.rg_senderButton);
        radioCashSender = (RadioButton) fragmentView.findViewById(R.id.radioCashSender);
        radioCardSender = (RadioButton) fragmentView.findViewById(R.id.radioCardSender);
        rg_receiverButton = (LinearLayout) fragmentView.findViewById(R.id.rg_receiverButton);
        radioCashReceiver = (RadioButton) fragmentView.findViewById(R.id.radioCashReceiver);
        radioCardReceiver = (RadioButton) fragmentView.findViewById(R.id.radioCardReceiver);
        tr_deliverySlot = (TableRow) fragmentView.findViewById(R.id.tr_deliverySlot);
        tv_receiverdeliverSlote = (TextView) fragmentView.findViewById(R.id.tv_receiverdeliverSlote);
        tr_pickupSlot = (TableRow) fragmentView.findViewById(R.id.tr_pickupSlot);
        tv_senderPickUpSlote = (TextView) fragmentView.findViewById(R.id.tv_senderPickUpSlote);
        tv_senderName = (TextView) fragmentView.findViewById(R.id.tv_senderName);
        tv_senderPhoneNumber = (TextView) fragmentView.findViewById(R.id.tv_senderPhoneNumber);
        tv_senderEmail = (TextView) fragmentView.findViewById(R.id.tv_senderEmail);
        tv_senderAddress = (TextView) fragmentView.findViewById(R.id.tv_senderAddress);
        tv_senderInstruction = (TextView) fragmentView.findViewById(R.id.tv_senderInstruction);
        tv_payCashToSender = (TextView) fragmentView.findViewById(R.id.tv_payCashToSender);
        // The cash-to-pay note starts hidden. updateOrderDetails shows it only when the order has
        // a non-zero pay-other-party amount.
        tv_payCashToSender.setVisibility(View.GONE);
        tv_receiverName = (TextView) fragmentView.findViewById(R.id.tv_receiverName);
        tv_receiverPhone = (TextView) fragmentView.findViewById(R.id.tv_receiverPhone);
        tv_receiverEmail = (TextView) fragmentView.findViewById(R.id.tv_receiverEmail);
        tv_receiverAddress = (TextView) fragmentView.findViewById(R.id.tv_receiverAddress);
        tv_receiverInstructions = (TextView) fragmentView.findViewById(R.id.tv_receiverInstructions);
        radioIHaveArrivedForPickup = (RadioButton) fragmentView.findViewById(R.id.radioIHaveArrivedForPickup);
        radioPickup = (RadioButton) fragmentView.findViewById(R.id.radioPickup);
        radioIHaveArrivedForDelivery = (RadioButton) fragmentView.findViewById(R.id.radioIHaveArrivedForDelivery);
        radioIHaveArrivedForPickup.setChecked(false);
        radioPickup.setChecked(false);
        radioIHaveArrivedForDelivery.setChecked(false);
        llPickTimeInfo = (LinearLayout) fragmentView.findViewById(R.id.llPickTimeInfo);
        tr_pickupTime = (TableRow) fragmentView.findViewById(R.id.tr_pickupTime);
        tv_pickupTime = (TextView) fragmentView.findViewById(R.id.tv_pickupTime);
        txtEstimatedTime = (TextView) fragmentView.findViewById(R.id.txtEstimatedTime);
        txtRemainTime = (TextView) fragmentView.findViewById(R.id.txtRemainTime);
        ll_parcelReceiverInfo = (LinearLayout) fragmentView.findViewById(R.id.ll_parcelReceiverInfo);
        et_collectorName = (EditText) fragmentView.findViewById(R.id.et_collectorName);
        et_collectorName.setText("");
        iv_IdProof = (ImageView) fragmentView.findViewById(R.id.iv_IdProof);
        iv_signature = (ImageView) fragmentView.findViewById(R.id.iv_signature);
        ll_senderCashCollection = (LinearLayout) fragmentView.findViewById(R.id.ll_senderCashCollection);
        ll_senderCashCollections = (LinearLayout) fragmentView.findViewById(R.id.ll_senderCashCollections);
        tv_s_cashToCollect = (TextView) fragmentView.findViewById(R.id.tv_s_cashToCollect);
        tv_s_cashToCollect.setPaintFlags(tv_s_cashToCollect.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        ll_s_deliveryFee = (LinearLayout) fragmentView.findViewById(R.id.ll_s_deliveryFee);
        tv_s_DeliveryFeeAmount = (TextView) fragmentView.findViewById(R.id.tv_s_DeliveryFeeAmount);
        ll_s_cashToBeCollected = (LinearLayout) fragmentView.findViewById(R.id.ll_s_cashToBeCollected);
        tv_s_CashToBeCollected = (TextView) fragmentView.findViewById(R.id.tv_s_CashToBeCollected);
        ll_s_total = (LinearLayout) fragmentView.findViewById(R.id.ll_s_total);
        tv_s_Total = (TextView) fragmentView.findViewById(R.id.tv_s_Total);
        ll_receiverCashCollection = (LinearLayout) fragmentView.findViewById(R.id.ll_receiverCashCollection);
        ll_receiverCashCollections = (LinearLayout) fragmentView.findViewById(R.id.ll_receiverCashCollections);
        tv_r_cashToCollect = (TextView) fragmentView.findViewById(R.id.tv_r_cashToCollect);
        tv_r_cashToCollect.setPaintFlags(tv_r_cashToCollect.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        ll_r_deliveryFee = (LinearLayout) fragmentView.findViewById(R.id.ll_r_deliveryFee);
        tv_r_DeliveryFeeAmount = (TextView) fragmentView.findViewById(R.id.tv_r_DeliveryFeeAmount);
        ll_r_cashToBeCollected = (LinearLayout) fragmentView.findViewById(R.id.ll_r_cashToBeCollected);
        tv_r_CashToBeCollected = (TextView) fragmentView.findViewById(R.id.tv_r_CashToBeCollected);
        ll_r_total = (LinearLayout) fragmentView.findViewById(R.id.ll_r_total);
        tv_r_Total = (TextView) fragmentView.findViewById(R.id.tv_r_Total);

        // Each pair of direction rows starts with the first layout visible and the second hidden.
        // dropPinsOnMap swaps them once it finds coordinates for that party.
        setTouchNClick(R.id.tv_getDirectionSender, fragmentView);
        ll_getDirectionSen = (LinearLayout) fragmentView.findViewById(R.id.ll_getDirectionSen);
        ll_getDirectionSender = (LinearLayout) fragmentView.findViewById(R.id.ll_getDirectionSender);
        ll_getDirectionSender.setVisibility(View.GONE);
        ll_getDirectionSen.setVisibility(View.VISIBLE);

        setTouchNClick(R.id.tv_getDirectionReceiver, fragmentView);
        ll_getDirectionRec = (LinearLayout) fragmentView.findViewById(R.id.ll_getDirectionRec);
        ll_getDirectionReceiver = (LinearLayout) fragmentView.findViewById(R.id.ll_getDirectionReceiver);
        ll_getDirectionReceiver.setVisibility(View.GONE);
        ll_getDirectionRec.setVisibility(View.VISIBLE);

        // These three views, like the two direction links, route their clicks to onClick below.
        setTouchNClick(R.id.tv_scanID, fragmentView);
        setTouchNClick(R.id.tv_scanSignature, fragmentView);
        setTouchNClick(R.id.tv_deliveryDone, fragmentView);

        // The sender's cash and card options sit in a LinearLayout rather than a RadioGroup, so
        // each listener unchecks the other by hand. Checking cash shows the pickup radio again;
        // checking card hides it and texts the sender through sendSMS. Unchecking does nothing, so
        // the setChecked(false) calls do not loop back.
        radioCashSender.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radioCashSender.setChecked(true);
                    radioCardSender.setChecked(false);
                    radioPickup.setVisibility(View.VISIBLE);
                }
            }
        });

        radioCardSender.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radioCardSender.setChecked(true);
                    radioCashSender.setChecked(false);
                    radioPickup.setVisibility(View.GONE);
                    sendSMS(senderPhoneNumber);
                }
            }
        });

        // Same pairing for the receiver. Cash shows the collector panel and empties its name
        // field, so switching to cash clears a typed name. Card hides the panel and texts the
        // receiver.
        radioCashReceiver.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radioCashReceiver.setChecked(true);
                    radioCardReceiver.setChecked(false);
                    ll_parcelReceiverInfo.setVisibility(View.VISIBLE);
                    et_collectorName.setText("");
                }
            }
        });

        radioCardReceiver.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radioCardReceiver.setChecked(true);
                    radioCashReceiver.setChecked(false);
                    sendSMS(receiverPhoneNumber);
                    ll_parcelReceiverInfo.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_deliveryDone:
                // There are three cases, shown here with receiverAmount 25.0. With no option
                // chosen, a pay-mode toast is shown. With cash, a dialog asks whether the cash was
                // collected, and the delivery is submitted only on yes. With card, it is submitted
                // directly. With receiverAmount 0, the payment options are not consulted and the
                // delivery is submitted.
                if (receiverAmount > 0 && !radioCashReceiver.isChecked() && !radioCardReceiver.isChecked()) {
                    activity.makeToast(activity.getString(R.string.pleaseSelectPayMode));
                } else if (receiverAmount > 0 && radioCashReceiver.isChecked()) {
                    PopupUtils.getInstance().showOkDialogWithOnCancelCallBack(activity, activity.getString(R.string.alert), activity.getString(R.string.haveYouCollectedCash), activity.getString(R.string.yesIHave), new OnViewClickListener() {
                        @Override
                        public void onViewItemClick(Object object) {
                            boolean b = (boolean) object;
                            if (b) {
                                deliverDone();
                            }
                        }
                    }, activity.getString(R.string.notYet));
                } else
                    deliverDone();
                break;
            case R.id.tv_getDirectionSender:
                // sender is set only by dropPinsOnMap, and only when both coordinates are
                // non-zero. The start point is the latitude and longitude saved in PrefSetup,
                // parsed as doubles, not the fix held in location.
                if (sender != null) {
                    Utils.getInstance().getPathFromSourceToDestinationOnGoogleMap(activity, Double.parseDouble(PrefSetup.getInstance().getCurrentLat()), Double.parseDouble(PrefSetup.getInstance().getCurrentLong()), sender.latitude, sender.longitude);
                } else {
                    activity.makeToast(getString(R.string.noDirection));
                }
                break;
            case R.id.tv_getDirectionReceiver:
                if (receiver != null) {
                    Utils.getInstance().getPathFromSourceToDestinationOnGoogleMap(activity, Double.parseDouble(PrefSetup.getInstance().getCurrentLat()), Double.parseDouble(PrefSetup.getInstance().getCurrentLong()), receiver.latitude, receiver.longitude);
                } else {
                    activity.makeToast(getString(R.string.noDirection));
                }
                break;
            case R.id.tv_scanID:
                openCamera();
                break;
            case R.id.tv_scanSignature:
                // Request code 201 is matched in onActivityResult, which expects the saved
                // signature's file path in the IMAGE_BITMAP_PATH extra.
                startActivityForResult(new Intent(activity, ActivitySignature.class), 201);
                break;
        }
    }

    // Below API level M, permissions are granted at install, so both checks pass without asking.
    private boolean checkStoragePermission() {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED));
    }

    private boolean checkCameraPermission() {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (getActivity().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted permission request delivers empty results
        if (grantResults.length == 0) {
            return;
        }
        // Only the first result is read, which is enough because openCamera asks for one
        // permission per call. A grant re-enters openCamera, which asks for the camera after
        // storage and then starts the capture.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (REQUEST_EXTERNAL_PERMISSION == requestCode || REQUEST_CAMERA_PERMISSION == requestCode) {
                openCamera();
            }
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (REQUEST_EXTERNAL_PERMISSION == requestCode || REQUEST_CAMERA_PERMISSION == requestCode) {
                // A denial of either permission shows a toast and opens this app's details page in
                // system settings, where the permission can be granted by hand.
                Toast.makeText(getActivity(), getString(R.string.storagePermissionNotGranted), Toast.LENGTH_LONG).show();
                Intent i = new Intent();
                i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                i.setData(Uri.parse("package:" + getActivity().getPackageName()));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(i);
            }
        }
    }

    // Storage is requested before the camera, one permission at a time. The capture intent carries
    // no output URI, so the camera returns only a small bitmap in the "data" extra, which
    // onActivityResult reads under request code 100.
    public void openCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkStoragePermission()) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_PERMISSION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkCameraPermission()) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {
            Intent photoCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(photoCaptureIntent, 100);
        }
    }

    private void deliverDone() {
        try {
            if (cutReceiverAmount) {
            }
            // validateSubmit guarantees a collector name and both bitmaps, which the upload and
            // getBytes below depend on.
            if (validateSubmit()) {
                // The proof type is a one-letter code taken from whichever of the three ID radios
                // is checked, or empty if none is.
                String idProofType = "";
                if (((RadioButton) fragmentView.findViewById(R.id.radioEmiratesId)).isChecked()) {
                    idProofType = "e";
                } else if (((RadioButton) fragmentView.findViewById(R.id.radioDL)).isChecked()) {
                    idProofType = "d";
                } else if (((RadioButton) fragmentView.findViewById(R.id.radioPassport)).isChecked()) {
                    idProofType = "p";
                }
                if (Utils.getInstance().isOnline(activity)) {
                    showProgressBar();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("name", et_collectorName.getText().toString().trim());
                    params.put("empcode", PrefSetup.getInstance().getUserCode());
                    params.put("order_id", orderId);
                    params.put("idType", idProofType);

                    // The signature and ID bitmaps are sent together with the form fields. On
                    // completion, the local order rows are deleted before the status is read. A
                    // success shows the message and runs actionOnDeliveryDoneMessage, while error
                    // code 410 logs the user out and closes the screen.
                    new AsynchronousTask(activity, "https://api.delivery.example/api/buddyapisecureNewV10.php/fetchitdeliverydone", signatureBitmap, idBitmap, params, new AsynchronousTask.OnTaskCompleted() {
                        @Override
                        public void onTaskCompleted(ResponsePacket model) {
                            hideProgressBar();
                            helper.deleteNonFoodOrderInfo(Integer.parseInt(orderId));
                            helper.deleteOnGoingOrder(Integer.parseInt(orderId));
                            if (model.getStatus().equalsIgnoreCase("success")) {
                                activity.makeToast(model.getMessage());
                                actionOnDeliveryDoneMessage(model.getDeliveryDoneMessage());
                            } else if (model.getErrorCode() == 410) {
                                if (activity instanceof ActivityMain)
                                    ((ActivityMain) activity).logoutUser();
                                activity.onBackPressed();
                            }
                        }
                    }).execute();
                } else {
                    // Offline: keep the delivery locally until it can be synced
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    String pickUpTime = dateFormat.format(new Date());
                    // Offline, the whole delivery, with both images as PNG bytes, is stored
                    // locally, every step flagged done as in the drop-off arrival's row. The local
                    // order rows are removed only if that insert succeeds, but the screen is
                    // closed either way.
                    if (helper.insertNonFoodOrderDelivery(orderId, PrefSetup.getInstance().getUserCode(), "", et_collectorName.getText().toString().trim(), idProofType, "t", "t", "f", "f", "f", "f", "t", "f", pickUpTime, "0", "t", getBytes(signatureBitmap), getBytes(idBitmap))) {
                        helper.deleteNonFoodOrderInfo(Integer.parseInt(orderId));
                        helper.deleteOnGoingOrder(Integer.parseInt(orderId));
                    }
                    activity.onBackPressed();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    // Encodes the bitmap as PNG into memory for the offline insert. PNG is lossless, so the
    // quality of 100 is ignored. A null bitmap throws, which validateSubmit rules out before
    // deliverDone reaches this.
    public static byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    private void actionOnDeliveryDoneMessage(String message) {
        // Takes one parcel off the counter shared through ActivityMain, then has the activity
        // rebuild its options menu after the change.
        ActivityMain.mStalkParcel--;
        if (activity instanceof ActivityMain)
            activity.invalidateOptionsMenu();
        // A non-empty server message must be acknowledged before the screen closes; with none, the
        // screen closes at once.
        if (message != null && !message.equals("")) {
            PopupUtils.getInstance().showOkCancelDialog(getContext(), getString(R.string.alert), message, getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            }, null, null);
        } else
            activity.onBackPressed();
    }

    // Posts the order id, order type "p" and the given phone number. The reply arrives in
    // onSuccess under Code_downLoadAppSMS, which shows its message as a toast. The number is the
    // one kept by updateSenderDetails or updateReceiverDetails, and it is still null if they have
    // not run.
    private void sendSMS(String phoneNumber) {
        showProgressBar();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());
            jsonObject.put("ordID", orderId);
            jsonObject.put("orderType", "p");
            jsonObject.put("phoneNumber", phoneNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new InteractorImpl(activity, this, InteractorConst.Code_downLoadAppSMS, "Tag_downLoadAppSMS").makeJsonPostRequest("https://api.delivery.example/api/buddyapisecureNewV10.php/downLoadAppSMS", jsonObject, false);
    }

    // The checks run in order and stop at the first gap: name, then ID photo, then signature. It
    // returns true only when all three are present.
    private boolean validateSubmit() {
        boolean isValid = false;
        if (et_collectorName.getText().toString().trim().equals("")) {
            et_collectorName.setError("Name required");
            et_collectorName.requestFocus();
        } else if (idBitmap == null) {
            activity.makeToast("Please scan ID Proof");
        } else if (signatureBitmap == null) {
            activity.makeToast("Please take signature");
        } else {
            isValid = true;
        }
        return isValid;
    }

    // Without a location permission this does nothing, so locationManager stays null and onResume
    // and onPause skip their update calls.
    private void initLocation() {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Getting LocationManager object
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // Prefer the network provider, fall back to GPS
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else {
                provider = LocationManager.GPS_PROVIDER;
            }
            // Last known location from the chosen provider
            location = locationManager.getLastKnownLocation(provider);
            // With no last known fix, the one-shot mLocationListener waits for one behind a
            // cancelable progress dialog, which its first fix dismisses.
            if (location == null) {
                locationManager.requestLocationUpdates(provider, 0, 0, mLocationListener);
                progressDialog = ProgressDialog.show(getActivity(), "", "Finding current location...");
                progressDialog.setCancelable(true);
            }
            try {
                // loadMap turns on the my-location layer and starts periodic updates even while
                // location is still null. Only its map-clearing part waits for a fix.
                loadMap();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadMap() {
        if (googleMap != null) {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Enabling MyLocation in Google Map
                googleMap.setMyLocationEnabled(true);
                // With a fix, the map settings are applied and every marker and line is cleared.
                // dropPinsOnMap redraws them later, once the order data has loaded.
                if (location != null) {
                    onMapReady();
                    if (googleMap != null)
                        googleMap.clear();
                    onLocationChanged(location);
                }
                // The fragment also listens every 20000 ms or 20 m, but its own onLocationChanged
                // does nothing with the fix. onPause removes it and onResume asks again.
                locationManager.requestLocationUpdates(provider, 20000, 20, this);
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    // getMap hands back the map synchronously and can give null. On null, a toast is shown and no
    // location setup follows.
    private void initializeMap() {
        try {
            mapFragment = (MapFragment) getChildFragmentManager().findFragmentById(R.id.nonFoodOrderLocationSummary);
            googleMap = mapFragment.getMap();
            RelativeLayout rl_mapView = (RelativeLayout) fragmentView.findViewById(R.id.rl_mapViewNF);
            // While a finger is on the map container, the parallax scroll view is told not to
            // intercept, so drags pan the map instead of scrolling the page. Returning false lets
            // the touch reach the map.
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
            } catch (Exception ex) {
                Toast.makeText(getActivity(), "Sorry! unable to create maps", Toast.LENGTH_LONG).show();
                return;
            }
        }
        try {
            if (googleMap == null)
                Toast.makeText(getActivity(), "Sorry! unable to create maps", Toast.LENGTH_LONG).show();
            else
                initLocation();

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Sorry! unable to create maps", Toast.LENGTH_LONG).show();
        }
    }

    //**************************Map Settings**********************************
    @SuppressWarnings("deprecation")
    public void onMapReady() {

        // Show my location button
        if (googleMap != null) {
            // A plain method, not the map-ready callback; onResume and loadMap call it directly.
            // It turns on the my-location layer and the gestures only when a location permission
            // is held, since setMyLocationEnabled needs one.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(true);
                googleMap.getUiSettings().setZoomControlsEnabled(false);
                googleMap.getUiSettings().setZoomGesturesEnabled(true);
                googleMap.getUiSettings().setCompassEnabled(true);
                googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                googleMap.getUiSettings().setRotateGesturesEnabled(true);
            }
        }
    }

    //*****************************Override Methods*************************
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    private void showPathOnMap(LatLng origin, LatLng dest) {
        // Hands this fragment over as the GoogleMapView. setPolyLinesOptions is the view method in
        // this class that draws a route and fits the camera to it.
        new GooglePresenterImpl(activity, this).getAllLatLongForDrawingPathBetweenTwoPoints(origin, dest);
    }

    @Override
    public void setAddress(String address) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap thumbnail = null;
        // Only RESULT_OK is handled. After a cancel, isReloadData stays true, so the next onResume
        // reloads and initializeView clears the typed collector name. Images taken earlier stay in
        // their fields.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    try {
                        // The camera thumbnail from the "data" extra becomes the ID image. A
                        // missing extra throws and is caught, leaving the previous image and
                        // isReloadData unchanged.
                        thumbnail = (Bitmap) data.getExtras().get("data");
                        idBitmap = thumbnail;
                        iv_IdProof.setImageBitmap(idBitmap);
                        isReloadData = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 201:
                    try {
                        Bundle bundle = data.getExtras();
                        String path = bundle.getString("IMAGE_BITMAP_PATH");
                        // The signature screen returns a file path rather than a bitmap, and the
                        // file is decoded here. If reading the extras or resolving the file
                        // throws, the catch runs before isReloadData is cleared, so the next
                        // onResume reloads.
                        signatureFile = Utils.getInstance().getFileFromPath(path);
                        signatureBitmap = BitmapFactory.decodeFile(signatureFile.getPath());

                        iv_signature.setImageBitmap(signatureBitmap);
                        isReloadData = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }


    @Override
    public void setPolyLinesOptions(BeanPolyLineOptionsAndDistanceAndDuration beanPolyLineOptionsAndDistanceAndDuration) {
        // Draws the route, then fits the camera to every route point with 100 px of padding. An
        // empty point list makes LatLngBounds.Builder.build throw, and the catch absorbs it after
        // the line is already drawn.
        if (beanPolyLineOptionsAndDistanceAndDuration != null) {
            try {
                googleMap.addPolyline(beanPolyLineOptionsAndDistanceAndDuration.lineOptions);
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LatLng latLng : beanPolyLineOptionsAndDistanceAndDuration.lineOptions.getPoints()) {
                    builder.include(latLng);
                }
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
                googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        // Fitting close points can zoom in past 16, say to 19 for pins a few
                        // metres apart. The first camera change above 16 animates back to 16 and
                        // removes this listener, so later zooming by hand is not limited. While
                        // the zoom stays at or below 16, the listener stays set.
                        if (googleMap.getCameraPosition().zoom > 16) {
                            try {
                                CameraPosition position = new CameraPosition.Builder().target(googleMap.getCameraPosition().target).zoom(16).build();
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

    private void updatePackageDescription(String description) {
        try {
            tv_packageDescription.setText(ProjectUtils.getInstance().getString(description));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateOrderDetails(BeanOrderInfo orderInfo) {
        try {
            // The amounts and cut flags start from zero on every load, so an order with no fees
            // ends with senderAmount and receiverAmount both at 0.
            this.orderInfo = orderInfo;
            senderAmount = 0;
            receiverAmount = 0;
            cutSenderAmount = false;
            cutReceiverAmount = false;
            if (orderInfo != null) {
                try {
                    tv_orderRef.setText(ProjectUtils.getInstance().getString(orderInfo.getOrderNumber()));
                    String pickUpTime = ProjectUtils.getInstance().getString(orderInfo.getPickup());
                    String estimatedTime = ProjectUtils.getInstance().getString(orderInfo.getGoogleTime());
                    // Starts the countdown from the order's pickup time, estimate and remaining
                    // counter; startTimer decides whether it actually runs.
                    long counterTime = orderInfo.getCounterTime();
                    startTimer(pickUpTime, estimatedTime, counterTime);
                    // A value that is non-empty and not literally "0" shows the note; "15", for
                    // example, gives "Cash to pay AED 15". beforePickupProduct uses the same test
                    // to decide whether to ask if that sum was paid.
                    if (!TextUtils.isEmpty(orderInfo.getPayotherpartycash()) && !orderInfo.getPayotherpartycash().equals("0")) {
                        tv_payCashToSender.setVisibility(View.VISIBLE);
                        tv_payCashToSender.setText("Cash to pay AED " + orderInfo.getPayotherpartycash());
                    } else
                        tv_payCashToSender.setVisibility(View.GONE);
                    if (orderInfo.getDeliverySlot() == null || orderInfo.getDeliverySlot().equalsIgnoreCase("") || orderInfo.getDeliverySlot().length() < 1) {
                        tr_deliverySlot.setVisibility(View.GONE);
                    } else {
                        tr_deliverySlot.setVisibility(View.VISIBLE);
                        tv_receiverdeliverSlote.setText(orderInfo.getDeliverySlot());
                    }
                    if (orderInfo.getPickupSlot() == null || orderInfo.getPickupSlot().equalsIgnoreCase("") || orderInfo.getPickupSlot().length() < 1) {
                        tr_pickupSlot.setVisibility(View.GONE);
                    } else {
                        tr_pickupSlot.setVisibility(View.VISIBLE);
                        tv_senderPickUpSlote.setText(orderInfo.getPickupSlot());
                    }
                    // All panels start hidden, and each non-zero amount below shows them again.
                    // The tests compare strings with "0", so "0.00" counts as non-zero: its panels
                    // show, and its parsed value is 0.0.
                    ll_senderCashCollection.setVisibility(View.GONE);
                    ll_senderCashCollections.setVisibility(View.GONE);
                    ll_receiverCashCollection.setVisibility(View.GONE);
                    ll_receiverCashCollections.setVisibility(View.GONE);
                    if (!orderInfo.getSenderDeliveryFee().equalsIgnoreCase("0")) {
                        ll_senderCashCollection.setVisibility(View.VISIBLE);
                        ll_senderCashCollections.setVisibility(View.VISIBLE);
                        tv_s_cashToCollect.setVisibility(View.VISIBLE);
                        ll_s_deliveryFee.setVisibility(View.VISIBLE);
                        // senderAmount is overwritten step by step and ends as fee plus cash
                        // whenever either is non-zero. With fee "10" and cash "50", it goes 10.0,
                        // then 50.0, then 60.0, and the rows read AED 10.0, AED 50.0 and AED 60.0.
                        // With both "0", it stays 0 and the cash row reads AED 00.
                        senderAmount = Double.parseDouble(orderInfo.getSenderDeliveryFee());
                        tv_s_DeliveryFeeAmount.setText("AED " + Double.toString(senderAmount));
                    }
                    if (!orderInfo.getSenderCollectCash().equalsIgnoreCase("0")) {
                        ll_senderCashCollection.setVisibility(View.VISIBLE);
                        ll_senderCashCollections.setVisibility(View.VISIBLE);
                        tv_s_cashToCollect.setVisibility(View.VISIBLE);
                        ll_s_cashToBeCollected.setVisibility(View.VISIBLE);
                        senderAmount = Double.parseDouble(orderInfo.getSenderCollectCash());
                        tv_s_CashToBeCollected.setText("AED " + Double.toString(senderAmount));
                    } else
                        tv_s_CashToBeCollected.setText("AED 00");
                    if (!orderInfo.getSenderDeliveryFee().equalsIgnoreCase("0") || !orderInfo.getSenderCollectCash().equalsIgnoreCase("0")) {
                        ll_senderCashCollection.setVisibility(View.VISIBLE);
                        ll_senderCashCollections.setVisibility(View.VISIBLE);
                        tv_s_cashToCollect.setVisibility(View.VISIBLE);
                        ll_s_total.setVisibility(View.VISIBLE);
                        senderAmount = Double.parseDouble(orderInfo.getSenderDeliveryFee()) + Double.parseDouble(orderInfo.getSenderCollectCash());
                        tv_s_Total.setText("AED " + Double.toString(senderAmount));
                    }
                    // The receiver amount is built the same way. Its final value drives the
                    // delivery-done payment check and the drop-off cash panels.
                    if (!orderInfo.getRecieverDeliveryFee().equalsIgnoreCase("0")) {
                        ll_receiverCashCollection.setVisibility(View.VISIBLE);
                        ll_receiverCashCollections.setVisibility(View.VISIBLE);
                        tv_r_cashToCollect.setVisibility(View.VISIBLE);
                        ll_r_deliveryFee.setVisibility(View.VISIBLE);
                        receiverAmount = Double.parseDouble(orderInfo.getRecieverDeliveryFee());
                        tv_r_DeliveryFeeAmount.setText("AED " + Double.toString(receiverAmount));
                    }
                    if (!orderInfo.getRecieverCollectCash().equalsIgnoreCase("0")) {
                        ll_receiverCashCollection.setVisibility(View.VISIBLE);
                        ll_receiverCashCollections.setVisibility(View.VISIBLE);
                        tv_r_cashToCollect.setVisibility(View.VISIBLE);
                        ll_r_cashToBeCollected.setVisibility(View.VISIBLE);
                        receiverAmount = Double.parseDouble(orderInfo.getRecieverCollectCash());
                        tv_r_CashToBeCollected.setText("AED " + receiverAmount);
                    } else
                        tv_r_CashToBeCollected.setText("AED 00");
                    if (!orderInfo.getRecieverDeliveryFee().equalsIgnoreCase("0") || !orderInfo.getRecieverCollectCash().equalsIgnoreCase("0")) {
                        ll_receiverCashCollection.setVisibility(View.VISIBLE);
                        ll_receiverCashCollections.setVisibility(View.VISIBLE);
                        tv_r_cashToCollect.setVisibility(View.VISIBLE);
                        ll_r_total.setVisibility(View.VISIBLE);
                        receiverAmount = Double.parseDouble(orderInfo.getRecieverDeliveryFee()) + Double.parseDouble(orderInfo.getRecieverCollectCash());
                        tv_r_Total.setText("AED " + Double.toString(receiverAmount));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                tv_orderRef.setText("");
                tv_pickupTime.setText("");
            }
            // apiStatus keeps the server status for the pickup-arrival listener. The stage follows
            // the first empty time: no arrival gives the pickup-arrival stage, and no pickup gives
            // the pickup stage. No delivery gives the submission stage when the status is 5, or
            // drop-off arrival otherwise, and all three times set means the order is already
            // delivered. The local rows written by updateFetchItStatusOnServer feed the same
            // choice when reloaded offline.
            apiStatus = Integer.parseInt(orderInfo.getOrderStatus());
            if (orderInfo.getArrivalTime() == null || orderInfo.getArrivalTime().equals("")) {
                beforePickupArrival();
            } else if (orderInfo.getPickup() == null || orderInfo.getPickup().equals("")) {
                beforePickupProduct();
            } else if (orderInfo.getDelivery() == null || orderInfo.getDelivery().equals("")) {
                if (Utils.getInstance().isOnline(activity)) {
                    if (Integer.parseInt(orderInfo.getOrderStatus()) == 5) {
                        beforeDeliveryDone();
                    } else {
                        beforeDropOffArrival();
                    }
                } else {
                    if (Integer.parseInt(orderInfo.getOrderStatus()) == 5) {
                        beforeDeliveryDone();
                    } else {
                        beforeDropOffArrival();
                    }
                }
            } else {
                deliveryDone();
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    // Hides all four cash panels and clears the fee and total texts, leaving the
    // cash-to-be-collected rows alone. Only onResume calls it, and only online, before the order
    // response refills them.
    private void updateSenderAndReceiverFields() {
        ll_senderCashCollection.setVisibility(View.GONE);
        ll_senderCashCollections.setVisibility(View.GONE);
        ll_receiverCashCollection.setVisibility(View.GONE);
        ll_receiverCashCollections.setVisibility(View.GONE);
        tv_s_DeliveryFeeAmount.setText("");
        ll_s_deliveryFee.setVisibility(View.GONE);
        tv_s_Total.setText("");
        ll_s_total.setVisibility(View.GONE);
        tv_r_DeliveryFeeAmount.setText("");
        ll_r_deliveryFee.setVisibility(View.GONE);
        tv_r_Total.setText("");
        ll_r_total.setVisibility(View.GONE);
    }

    private void updateSenderDetails(BeanSenderDetail senderInfo) {
        if (senderInfo != null) {
            try {
                // The raw phone number is kept for sendSMS, while the display gets a leading "0",
                // so "12345" shows as "012345". When the pickup help text is non-empty, it is
                // shown instead of the plain address.
                senderPhoneNumber = senderInfo.getSenderPhone();
                tv_senderName.setText(ProjectUtils.getInstance().getString(senderInfo.getSenderName()));
                if (!TextUtils.isEmpty(senderInfo.getSenderPhone())) {
                    tv_senderPhoneNumber.setText("0" + ProjectUtils.getInstance().getString(senderInfo.getSenderPhone()));
                }
                tv_senderEmail.setText(ProjectUtils.getInstance().getString(senderInfo.getSenderEmail()));
                tv_senderAddress.setText(TextUtils.isEmpty(ProjectUtils.getInstance().getViewStringForHelp(senderInfo.getPickupLocationHelp())) ? ProjectUtils.getInstance().getString(senderInfo.getSenderAddress()) : ProjectUtils.getInstance().getViewStringForHelp(senderInfo.getPickupLocationHelp()));
                tv_senderInstruction.setText(senderInfo.getSpecialInstructions());
                specialInstructionOfSender = ProjectUtils.getInstance().getString(senderInfo.getSpecialInstructions());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // With no sender, the texts and instruction are cleared, but senderPhoneNumber keeps
            // its previous value.
            tv_senderName.setText("");
            tv_senderPhoneNumber.setText("");
            tv_senderEmail.setText("");
            tv_senderAddress.setText("");
            specialInstructionOfSender = "";
        }
    }

    private void updateReceiverDetails(BeanReceiverDetail receiverInfo) {
        if (receiverInfo != null) {
            try {
                // Follows the sender pattern. A disable flag of "t" then hides the collector panel
                // and the receiver cash panels and sets disableAddressDetails; any other value
                // leaves the field unchanged here. A null flag throws after the texts are set, and
                // the catch absorbs it.
                receiverPhoneNumber = receiverInfo.getReciverPhone();
                tv_receiverName.setText(ProjectUtils.getInstance().getString(receiverInfo.getReciverName()));
                if (!TextUtils.isEmpty(receiverInfo.getReciverPhone())) {
                    tv_receiverPhone.setText("0" + ProjectUtils.getInstance().getString(receiverInfo.getReciverPhone()));
                }
                tv_receiverEmail.setText(ProjectUtils.getInstance().getString(receiverInfo.getReciverEmail()));
                tv_receiverAddress.setText(TextUtils.isEmpty(ProjectUtils.getInstance().getViewStringForHelp(receiverInfo.getDropOffLocationHelp())) ? ProjectUtils.getInstance().getString(receiverInfo.getReciverAddress()) : ProjectUtils.getInstance().getViewStringForHelp(receiverInfo.getDropOffLocationHelp()));
                tv_receiverInstructions.setText(receiverInfo.getSpecialinstructions_confirm());
                specialInstructionOfReceiver = ProjectUtils.getInstance().getString(receiverInfo.getSpecialinstructions_confirm());
                if (receiverInfo.getDisableAddressDetails().equalsIgnoreCase("t")) {
                    ll_parcelReceiverInfo.setVisibility(View.GONE);
                    ll_receiverCashCollection.setVisibility(View.GONE);
                    ll_receiverCashCollections.setVisibility(View.GONE);
                    disableAddressDetails = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tv_receiverName.setText("");
            tv_receiverPhone.setText("");
            tv_receiverEmail.setText("");
            tv_receiverAddress.setText("");
        }
    }

    // Filled from the sender and receiver records; cleared in onCreateView, and the sender's also
    // on a null sender.
    String specialInstructionOfSender, specialInstructionOfReceiver;

    // First stage: only the pickup-arrival radio is usable, and every payment and collector
    // control is hidden.
    private void beforePickupArrival() {
        radioIHaveArrivedForPickup.setEnabled(true);
        radioIHaveArrivedForPickup.setChecked(false);
        tr_pickupTime.setVisibility(View.GONE);
        llPickTimeInfo.setVisibility(View.GONE);
        radioPickup.setVisibility(View.VISIBLE);
        radioPickup.setEnabled(false);
        radioIHaveArrivedForDelivery.setEnabled(false);
        ll_parcelReceiverInfo.setVisibility(View.GONE);
        rg_senderButton.setVisibility(View.GONE);
        rg_receiverButton.setVisibility(View.GONE);
        // The step is sent only when apiStatus is 1. The listener is removed before sending, so a
        // later programmatic setChecked(true) cannot send it twice. With any other status, the
        // radio stays checked and nothing is sent.
        radioIHaveArrivedForPickup.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (apiStatus == 1) {
                        radioIHaveArrivedForPickup.setOnCheckedChangeListener(null);
                        updateFetchItStatusOnServer(orderId, "collectionarrived");
                    }
                }
            }
        });
    }

    // Pickup stage. When there is something to collect from the sender, for example senderAmount
    // 60.0, the cash and card options show, and the pickup radio stays hidden until cash is
    // chosen. With nothing to collect, the pickup radio shows at once.
    private void beforePickupProduct() {
        radioIHaveArrivedForPickup.setChecked(true);
        radioIHaveArrivedForPickup.setEnabled(false);
        tr_pickupTime.setVisibility(View.GONE);
        llPickTimeInfo.setVisibility(View.GONE);
        if (senderAmount > 0) {
            rg_senderButton.setVisibility(View.VISIBLE);
            radioPickup.setVisibility(View.GONE);
        } else {
            rg_senderButton.setVisibility(View.GONE);
            radioPickup.setVisibility(View.VISIBLE);
        }
        radioPickup.setEnabled(true);
        radioPickup.setChecked(false);
        rg_receiverButton.setVisibility(View.GONE);
        radioIHaveArrivedForDelivery.setEnabled(false);
        ll_parcelReceiverInfo.setVisibility(View.GONE);
        radioPickup.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // With a sender amount, a pickup check without a payment choice is undone,
                    // cash requires the collected-cash confirmation, and card sends
                    // collectionpickup straight away. Without a sender amount, a non-zero
                    // pay-other-party sum must first be confirmed as paid. Declining any dialog
                    // unchecks the radio and keeps the listener for another try.
                    if (senderAmount > 0) {
                        if (!radioCashSender.isChecked() && !radioCardSender.isChecked()) {
                            radioPickup.setChecked(false);
                            if (radioPickup.getVisibility() == View.VISIBLE)
                                activity.makeToast(activity.getString(R.string.pleaseSelectPayMode));
                        } else if (radioCashSender.isChecked()) {
                            PopupUtils.getInstance().showOkDialogWithOnCancelCallBack(activity, activity.getString(R.string.alert), activity.getString(R.string.haveYouCollectedCash), activity.getString(R.string.yesIHave), new OnViewClickListener() {
                                @Override
                                public void onViewItemClick(Object object) {
                                    boolean b = (boolean) object;
                                    if (b) {
                                        radioPickup.setOnCheckedChangeListener(null);
                                        updateFetchItStatusOnServer(orderId, "collectionpickup");
                                    } else {
                                        radioPickup.setChecked(false);
                                    }
                                }
                            }, activity.getString(R.string.notYet));
                        } else {
                            radioPickup.setOnCheckedChangeListener(null);
                            updateFetchItStatusOnServer(orderId, "collectionpickup");
                        }
                    } else {
                        if (radioPickup.getVisibility() == View.VISIBLE) {
                            if (!TextUtils.isEmpty(orderInfo.getPayotherpartycash()) && !orderInfo.getPayotherpartycash().equals("0")) {
                                PopupUtils.getInstance().showOkDialogWithOnCancelCallBack(activity, activity.getString(R.string.alert), "Have you paid AED " + orderInfo.getPayotherpartycash() + "?", activity.getString(R.string.yesIHave), new OnViewClickListener() {
                                    @Override
                                    public void onViewItemClick(Object object) {
                                        boolean b = (boolean) object;
                                        if (b) {
                                            radioPickup.setOnCheckedChangeListener(null);
                                            updateFetchItStatusOnServer(orderId, "collectionpickup");
                                        } else {
                                            radioPickup.setChecked(false);
                                        }
                                    }
                                }, activity.getString(R.string.notYet));
                            } else {
                                radioPickup.setOnCheckedChangeListener(null);
                                updateFetchItStatusOnServer(orderId, "collectionpickup");
                            }
                        }
                    }
                }
            }
        });
    }

    // Drop-off arrival stage: both pickup steps show as done, the countdown rows are visible, and
    // only the drop-off arrival radio is usable.
    private void beforeDropOffArrival() {
        radioIHaveArrivedForPickup.setEnabled(false);
        radioIHaveArrivedForPickup.setChecked(true);
        radioPickup.setVisibility(View.GONE);
        radioPickup.setChecked(true);
        radioPickup.setEnabled(false);
        tr_pickupTime.setVisibility(View.VISIBLE);
        llPickTimeInfo.setVisibility(View.VISIBLE);
        rg_senderButton.setVisibility(View.GONE);
        // During a load, updateOrderDetails calls this before updateReceiverDetails reads the
        // current receiver. This check therefore sees the flag left by onResume or an earlier
        // load, while the listener below reads it at check time.
        if (disableAddressDetails)
            rg_receiverButton.setVisibility(View.GONE);
        else
            rg_receiverButton.setVisibility(View.VISIBLE);
        ll_receiverCashCollection.setVisibility(View.GONE);
        ll_receiverCashCollections.setVisibility(View.GONE);
        radioIHaveArrivedForDelivery.setEnabled(true);
        radioIHaveArrivedForDelivery.setChecked(false);
        ll_parcelReceiverInfo.setVisibility(View.GONE);
        et_collectorName.setText("");
        radioIHaveArrivedForDelivery.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    if (isChecked) {
                        // After deliveryarrived is sent, a disabled receiver or a zero receiver
                        // amount also writes a local order row with status 3. With an amount due,
                        // the receiver cash panel shows the total, for example 25.0, and the
                        // collector panel stays hidden.
                        radioIHaveArrivedForDelivery.setOnCheckedChangeListener(null);
                        updateFetchItStatusOnServer(orderId, "deliveryarrived");
                        if (disableAddressDetails) {
                            ll_receiverCashCollection.setVisibility(View.GONE);
                            ll_receiverCashCollections.setVisibility(View.GONE);
                            helper.insertNonFoodOrderInfo(orderId, "", "", "", "", "1", "", "", "", "3",
                                    "", "", "", "", "", "", "", "", "", "", "", "", "",
                                    "true", "", "", "", "", "", "");
                        } else if (receiverAmount > 0) {
                            ll_receiverCashCollection.setVisibility(View.VISIBLE);
                            ll_receiverCashCollections.setVisibility(View.VISIBLE);
                            tv_receiverTotal.setText("" + receiverAmount);
                            ll_parcelReceiverInfo.setVisibility(View.GONE);
                        } else {
                            helper.insertNonFoodOrderInfo(orderId, "", "", "", "", "1", "", "", "", "3",
                                    "", "", "", "", "", "", "", "", "", "", "", "", "",
                                    "true", "", "", "", "", "", "");
                        }
                        if (cutReceiverAmount)
                            PopupUtils.getInstance().showOkDialog(activity, activity.getString(R.string.alert), "Payed by credit card", activity.getString(R.string.ok));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Submission stage: all earlier steps show as done. Unless the receiver is disabled, the
    // collector panel ends up visible in both amount branches, and the cash panels show only when
    // an amount is due.
    private void beforeDeliveryDone() {
        try {
            radioIHaveArrivedForPickup.setChecked(true);
            radioIHaveArrivedForPickup.setEnabled(false);
            radioPickup.setVisibility(View.GONE);
            radioPickup.setChecked(true);
            radioPickup.setEnabled(false);
            tr_pickupTime.setVisibility(View.VISIBLE);
            llPickTimeInfo.setVisibility(View.VISIBLE);
            radioIHaveArrivedForDelivery.setEnabled(false);
            if (disableAddressDetails)
                ll_parcelReceiverInfo.setVisibility(View.GONE);
            else {
                if (receiverAmount > 0) {
                    ll_receiverCashCollection.setVisibility(View.VISIBLE);
                    ll_receiverCashCollections.setVisibility(View.VISIBLE);
                    tv_receiverTotal.setText("" + receiverAmount);
                    ll_parcelReceiverInfo.setVisibility(View.GONE);
                } else {
                    ll_receiverCashCollection.setVisibility(View.GONE);
                    ll_receiverCashCollections.setVisibility(View.GONE);
                }
                ll_parcelReceiverInfo.setVisibility(View.VISIBLE);
                et_collectorName.setText("");
            }
            rg_senderButton.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Reached when the order already has a delivery time; it only reports that and closes the
    // screen.
    private void deliveryDone() {
        activity.makeToast(activity.getString(R.string.orderDelivered));
        activity.onBackPressed();
    }

    // Pin positions kept for the direction clicks and the route. A null means that party had no
    // usable coordinates on the last load.
    LatLng sender = null;
    LatLng receiver = null;

    private void dropPinsOnMap(BeanSenderDetail senderInfo, BeanReceiverDetail receiverInfo) {
        sender = null;
        receiver = null;
        try {
            // If googleMap is null, clear throws before any pin is set, so both positions stay
            // null and the camera below is left alone.
            googleMap.clear();
            // A latitude or longitude of exactly 0 counts as missing, so that party gets no pin
            // and keeps its placeholder direction row.
            if (senderInfo != null && senderInfo.getSenderLat() != 0 && senderInfo.getSenderLong() != 0) {
                ll_getDirectionSen.setVisibility(View.GONE);
                ll_getDirectionSender.setVisibility(View.VISIBLE);
                sender = new LatLng(senderInfo.getSenderLat(), senderInfo.getSenderLong());
                MarkerOptions originMarker = new MarkerOptions().position(sender).title(activity.getString(R.string.senderLocation)).icon(BitmapDescriptorFactory.fromBitmap(Utils.getInstance().drawableToBitmap(getResources().getDrawable(R.drawable.pickup_location))));
                googleMap.addMarker(originMarker);
            } else {
                ll_getDirectionSender.setVisibility(View.GONE);
                ll_getDirectionSen.setVisibility(View.VISIBLE);
            }

            if (receiverInfo != null && receiverInfo.getReciverLat() != 0 && receiverInfo.getReciverLong() != 0) {
                ll_getDirectionRec.setVisibility(View.GONE);
                ll_getDirectionReceiver.setVisibility(View.VISIBLE);
                receiver = new LatLng(receiverInfo.getReciverLat(), receiverInfo.getReciverLong());
                MarkerOptions destMarker = new MarkerOptions();
                destMarker.position(receiver);
                destMarker.title(activity.getString(R.string.receiverLocation));
                destMarker.icon(BitmapDescriptorFactory.fromBitmap(Utils.getInstance().drawableToBitmap(getResources().getDrawable(R.drawable.dropoff_location))));
                googleMap.addMarker(destMarker);
            } else {
                ll_getDirectionReceiver.setVisibility(View.GONE);
                ll_getDirectionRec.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Two pins give a drawn route, and one pin centres the camera on it at zoom 15. With none,
        // the camera stays where it was.
        if (sender != null && receiver != null) {
            showPathOnMap(sender, receiver);
        } else {
            LatLng latLng = null;
            if (sender != null)
                latLng = sender;
            else if (receiver != null) {
                latLng = receiver;
            }
            if (latLng != null) {
                CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(15).build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }
    }

    // Online, the request is asynchronous, and onSuccess both caches and displays the reply.
    // Offline, the same four views are filled synchronously from the local tables in the same
    // order as onSuccess, and only a SQLiteException is caught.
    private void getOrderInfo(String orderId) {
        if (Utils.getInstance().isOnline(activity)) {
            showProgressBar();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());
                jsonObject.put("ordID", orderId);
                jsonObject.put("orderType", "p");
            } catch (Exception e) {
                e.printStackTrace();
            }
            new InteractorImpl(activity, this, InteractorConst.Code_orderinfo, "Tag_orderinfo").makeJsonPostRequest("https://api.delivery.example/api/buddyapisecureNewV10.php/orderinfo", jsonObject, false);
        } else {
            try {
                updatePackageDescription(helper.fetchNonFoodOrderDetails(orderId));
                updateOrderDetails(helper.fetchNonFoodOrderInfo(orderId));
                updateSenderDetails(helper.fetchNonFoodSenderInfo(orderId));
                updateReceiverDetails(helper.fetchNonFoodReceiverInfo(orderId));
                dropPinsOnMap(helper.fetchNonFoodSenderInfo(orderId), helper.fetchNonFoodReceiverInfo(orderId));
                if (helper.fetchNonFoodReceiverInfo(orderId).getDisableAddressDetails().equalsIgnoreCase("t"))
                    disableAddressDetails = true;
                else
                    disableAddressDetails = false;
            } catch (SQLiteException ex) {
                ex.printStackTrace();
            }
        }
    }

    // status is the step last sent by updateFetchItStatusOnServer (1 for arrival at pickup, 2 for
    // pickup, 3 for arrival at drop-off), and it tells onSuccess which stage to show next.
    // apiStatus is the order status from the last load, checked before the first step is sent.
    int status = 0;
    int apiStatus = 0;

    private void updateFetchItStatusOnServer(String orderId, String status) {
        if (cutSenderAmount) {
        }
        // An unknown step name leaves status at its previous value.
        if (status.equals("collectionarrived"))
            this.status = 1;
        else if (status.equals("collectionpickup"))
            this.status = 2;
        else if (status.equals("deliveryarrived"))
            this.status = 3;
        if (Utils.getInstance().isOnline(activity)) {
            if (status.equals("collectionarrived")) {
                this.status = 1;
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                String pickUpTime = dateFormat.format(new Date());
                // Writes the step time into the local order row before the request is sent, so an
                // offline reload later starts at the matching stage. Arrival leaves the pickup
                // empty: the parcel is not picked up yet.
                helper.insertNonFoodOrderInfo(orderId, "", "", "", pickUpTime, "", "", "", "", "1",
                        "", "", "", "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "", "");
            } else if (status.equals("collectionpickup")) {
                this.status = 2;
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                String pickUpTime = dateFormat.format(new Date());
                // Pickup writes the same time as both arrival and pickup, with status "2", so an
                // offline reload continues in the drop-off arrival stage.
                helper.insertNonFoodOrderInfo(orderId, "", "", "", pickUpTime, pickUpTime, "", "", "", "2",
                        "", "", "", "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "", "");
            } else if (status.equals("deliveryarrived")) {
                this.status = 3;
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                String pickUpTime = dateFormat.format(new Date());
                // Drop-off arrival writes "1" as the pickup value and status "5", which
                // updateOrderDetails reads as the submission stage.
                helper.insertNonFoodOrderInfo(orderId, "", "", "", pickUpTime, "1", "", "", "", "5",
                        "", "", "", "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "", "");
            }
            // The next stage is shown only when the reply reaches onSuccess. On a failed reply the
            // screen stays in its current stage, with the radio checked and its listener already
            // removed.
            showProgressBar();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());
                jsonObject.put("order_id", orderId);
                jsonObject.put("ready_state", status);
            } catch (Exception e) {
                e.printStackTrace();
            }
            new InteractorImpl(activity, this, InteractorConst.Code_fetchitStatus, "Tag_fetchitStatus").makeJsonPostRequest("https://api.delivery.example/api/buddyapisecureNewV10.php/fetchitStatus", jsonObject, false);
        } else {
            // Offline: record the step locally and move the screen to the next stage
            try {
                // counterTime stays 0 offline, so startTimer never starts a countdown from here.
                long counterTime = 0;
                if (this.status == 1) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    String pickUpTime = dateFormat.format(new Date());
                    // Offline arrival at pickup writes a delivery row with only the first flag set
                    // to "t" and empty images, plus the local order row with the arrival time. It
                    // then moves straight to the pickup stage.
                    helper.insertNonFoodOrderDelivery(orderId, PrefSetup.getInstance().getUserCode(), status, "", "", "t", "f", "f", "f", "f", "f", "f", "f", pickUpTime, "0", "f", new byte[0], new byte[0]);
                    helper.insertNonFoodOrderInfo(orderId, "", "", "", pickUpTime, "", "", "", "", "1",
                            "", "", "", "", "", "", "", "", "", "",
                            "", "", "", "", "", "", "", "", "", "");
                    beforePickupProduct();
                } else if (this.status == 2) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    String pickUpTime = dateFormat.format(new Date());
                    // With an estimate of "0", startTimer shows the pickup time and a zero
                    // estimate but no countdown, since both values must be above zero.
                    startTimer(pickUpTime, "0", counterTime);
                    helper.insertNonFoodOrderInfo(orderId, "", "", "", pickUpTime, pickUpTime, "", "", "", "2",
                            "", "", "", "", "", "", "", "", "", "",
                            "", "", "", "", "", "", "", "", "", "");
                    String arriveSender;
                    // The arrival flag from the stored delivery row is carried into the new row,
                    // so a later read still sees the earlier step as done. If the stored row is
                    // missing, the resulting NullPointerException is caught below before the stage
                    // changes.
                    if (helper.fetchNonFoodOrderDelivery(orderId).getIarrivesender() != null && helper.fetchNonFoodOrderDelivery(orderId).getIarrivesender().equalsIgnoreCase("t")) {
                        arriveSender = "t";
                    } else
                        arriveSender = "f";
                    helper.insertNonFoodOrderDelivery(orderId, PrefSetup.getInstance().getUserCode(), status, "", "", arriveSender, "f", "f", "f", "f", "f", "t", "f", pickUpTime, "0", "f", new byte[0], new byte[0]);
                    beforeDropOffArrival();
                } else if (this.status == 3) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    String pickUpTime = dateFormat.format(new Date());
                    helper.insertNonFoodOrderInfo(orderId, "", "", "", pickUpTime, "1", "", "", "", "5",
                            "", "", "", "", "", "", "", "", "", "",
                            "", "", "", "", "", "", "", "", "", "");
                    String arriveSender, pickupSender;
                    if (helper.fetchNonFoodOrderDelivery(orderId).getIarrivesender() != null && helper.fetchNonFoodOrderDelivery(orderId).getIarrivesender().equalsIgnoreCase("t")) {
                        arriveSender = "t";
                    } else
                        arriveSender = "f";
                    if (helper.fetchNonFoodOrderDelivery(orderId).getPickupsd() != null && helper.fetchNonFoodOrderDelivery(orderId).getPickupsd().equalsIgnoreCase("t")) {
                        pickupSender = "t";
                    } else
                        pickupSender = "f";
                    // Arrival at drop-off carries both earlier flags forward the same way and sets
                    // the second flag to "t", then moves to the submission stage.
                    helper.insertNonFoodOrderDelivery(orderId, PrefSetup.getInstance().getUserCode(), status, "", "", arriveSender, "t", "f", "f", "f", "f", pickupSender, "f", pickUpTime, "0", "t", new byte[0], new byte[0]);
                    beforeDeliveryDone();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(int requestCode, ResponsePacket responsePacket) {
        super.onSuccess(requestCode, responsePacket);
        // Any response whose status is not "success" goes to the error branch at the end.
        if (responsePacket.getStatus().equalsIgnoreCase("success")) {
            if (InteractorConst.Code_orderinfo == requestCode) {
                try {
                    // The reply is first cached in the four local tables that the offline path of
                    // getOrderInfo reads, then shown with the same update calls. Any exception,
                    // such as a missing sender or receiver block, is logged through
                    // ApplicationContext and skips the rest of this branch.
                    helper.insertNonFoodOrderDetails(responsePacket.getPackageDescription(), responsePacket.getOrderInfo().getOrderId());
                    helper.insertNonFoodOrderInfo(responsePacket.getOrderInfo().getOrderId(), responsePacket.getOrderInfo().getOrderOption(), responsePacket.getOrderInfo().getOrderNumber(), responsePacket.getOrderInfo().getOrderAmount(), responsePacket.getOrderInfo().getArrivalTime(), responsePacket.getOrderInfo().getPickup(), responsePacket.getOrderInfo().getGoogleTime(), "" + responsePacket.getOrderInfo().getCounterTime(), responsePacket.getOrderInfo().getDelivery(), responsePacket.getOrderInfo().getOrderStatus(), responsePacket.getOrderInfo().getDeliveryFee(), responsePacket.getOrderInfo().getDeliveryOrderCash(), responsePacket.getOrderInfo().getPaymentType(), responsePacket.getOrderInfo().getPaymentMode(), responsePacket.getOrderInfo().getIsSandorPaid(), responsePacket.getOrderInfo().getIsReciverPaid(), responsePacket.getOrderInfo().getPaymentfortid(), responsePacket.getOrderInfo().getPaymentfortidreciver(), responsePacket.getOrderInfo().getPayotherpartycash(), responsePacket.getOrderInfo().getSenderDeliveryFee(), responsePacket.getOrderInfo().getRecieverDeliveryFee(), responsePacket.getOrderInfo().getSenderCollectCash(), responsePacket.getOrderInfo().getSenderPayCash(), responsePacket.getOrderInfo().getRecieverCollectCash(), responsePacket.getOrderInfo().getPickupSlot(), responsePacket.getOrderInfo().getDeliverySlot(), responsePacket.getOrderInfo().getCustomerName(), responsePacket.getOrderInfo().getDatetime(), responsePacket.getOrderInfo().getOrderStatusDetail(), "p");
                    helper.insertNonFoodSenderInfo(responsePacket.getSenderInfo().getSenderName(), responsePacket.getSenderInfo().getSenderPhone(), responsePacket.getSenderInfo().getSenderEmail(), responsePacket.getOrderInfo().getOrderId(), responsePacket.getSenderInfo().getSenderAddress(), "" + responsePacket.getSenderInfo().getSenderLat(), "" + responsePacket.getSenderInfo().getSenderLong(), responsePacket.getSenderInfo().getPickupLocationHelp(), responsePacket.getSenderInfo().getSpecialInstructions());
                    helper.insertNonFoodReceiverInfo(responsePacket.getReciverInfo().getReciverName(), responsePacket.getReciverInfo().getReciverPhone(), responsePacket.getReciverInfo().getReciverEmail(), responsePacket.getOrderInfo().getOrderId(), responsePacket.getReciverInfo().getReciverAddress(), "" + responsePacket.getReciverInfo().getReciverLat(), "" + responsePacket.getReciverInfo().getReciverLong(), responsePacket.getReciverInfo().getDropOffLocationHelp(), responsePacket.getReciverInfo().getSpecialinstructions_confirm(), responsePacket.getReciverInfo().getDisableAddressDetails());
                    updatePackageDescription(responsePacket.getPackageDescription());
                    updateOrderDetails(responsePacket.getOrderInfo());
                    updateSenderDetails(responsePacket.getSenderInfo());
                    updateReceiverDetails(responsePacket.getReciverInfo());
                    dropPinsOnMap(responsePacket.getSenderInfo(), responsePacket.getReciverInfo());
                    if (responsePacket.getReciverInfo().getDisableAddressDetails().equalsIgnoreCase("t"))
                        disableAddressDetails = true;
                    else
                        disableAddressDetails = false;
                } catch (Exception e) {
                    ApplicationContext.getInstance().logExceptionRecord(e, FragmentOnGoingNonFoodOrderDetail.class);
                }
            } else if (InteractorConst.Code_fetchitStatus == requestCode) {
                // On arrival at pickup, a payment gateway error is shown and the screen stays in
                // its stage; otherwise the pickup stage follows.
                if (status == 1) {
                    if (TextUtils.isEmpty(responsePacket.getPaymentGatwayError())) {
                        beforePickupProduct();
                    } else
                        PopupUtils.getInstance().showOkDialog(activity, activity.getString(R.string.alert), responsePacket.getPaymentGatwayError(), activity.getString(R.string.ok));
                } else if (status == 2) {
                    // After pickup, the server supplies the pickup time, estimate and remaining
                    // counter, which restart the countdown before the drop-off stage is shown.
                    String pickUpTime = ProjectUtils.getInstance().getString(responsePacket.getPickupTime());
                    String estimatedTime = ProjectUtils.getInstance().getString(responsePacket.getGoogleTime());
                    long counterTime = responsePacket.getCounterTime();
                    startTimer(pickUpTime, estimatedTime, counterTime);
                    beforeDropOffArrival();
                } else if (status == 3) {
                    beforeDeliveryDone();
                }
            } else if (InteractorConst.Code_downLoadAppSMS == requestCode) {
                activity.makeToast(responsePacket.getMessage());
            }
        } else {
            // Error 420 closes the screen and still shows the message. Error 410 shows nothing
            // here.
            if (responsePacket.getErrorCode() == 420) {
                getActivity().onBackPressed();
            }
            if (responsePacket.getErrorCode() != 410)
                activity.makeToast(responsePacket.getMessage());
        }
    }

    // The running countdown is cancelled first, so two timers never tick into txtRemainTime.
    // estimatedTime must parse as a long. If it does not, the exception is caught and neither the
    // pickup time nor the estimate is shown. The countdown starts only when both counterTime and
    // the estimate are above zero.
    private void startTimer(String pickUpTime, String estimatedTime, long counterTime) {
        try {
            stopPickUpTimer();
            long emSeconds = Long.parseLong(estimatedTime);
            tv_pickupTime.setText(pickUpTime);
            txtEstimatedTime.setText(Utils.getFormattedTime(emSeconds));
            if (counterTime > 0 && emSeconds > 0) {
                // counterTime is used in milliseconds with a one-second tick, so a value of 90000
                // ticks about ninety times, from roughly 90000 down, before onFinish runs.
                pickUpTimer = new CountDownTimer(counterTime, 1000) {
                    @Override
                    public void onTick(long millis) {
                        txtRemainTime.setText(Utils.getFormattedTime(millis));
                    }

                    @Override
                    public void onFinish() {
                        // Writes the zero time and then the fixed "00:00:00", then clears the
                        // field so a later startTimer begins fresh.
                        txtRemainTime.setText(Utils.getFormattedTime(0));
                        txtRemainTime.setText("00:00:00");
                        stopPickUpTimer();
                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Nulling after the cancel makes repeated calls harmless; onResume, startTimer and onFinish
    // all call this.
    private void stopPickUpTimer() {
        if (pickUpTimer != null) {
            pickUpTimer.cancel();
            pickUpTimer = null;
        }
    }

    @Override
    public void onError(int requestCode, ErrorType errorType) {
        super.onError(requestCode, errorType);
    }
}
