/*
 * Runs a started background service that keeps the courier's position flowing to the server and
 * acts on what comes back. A Play-services location client and a 10-second handler tick both feed
 * updateLatLngOnServer, which posts the latest fix whenever no earlier latlng post is still in
 * flight. Each answer to that post carries notifications, which are stored and may trigger
 * order-detail fetches, local deletions, a sound, a dialog or a broadcast. The same answer also
 * replays queued offline parcel and food statuses, one of each per pass. The flags
 * isCallingService, apiStatusSuccess and apiFoodStatusSuccess keep one request of each kind
 * outstanding and are cleared by the matching response branch or by onError.
 */
package com.obvedor.magneto.delivery_boy.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.activity.ActivitySplash;
import com.obvedor.magneto.delivery_boy.activity.dialog.ActivityGoOnlineDialog;
import com.obvedor.magneto.delivery_boy.activity.dialog.ActivityIsFoodReadyDialog;
import com.obvedor.magneto.delivery_boy.activity.dialog.ActivityMessageDialog;
import com.obvedor.magneto.delivery_boy.activity.dialog.ActivityOrderDetailDialog;
import com.obvedor.magneto.delivery_boy.base.ErrorType;
import com.obvedor.magneto.delivery_boy.database.DBHelper;
import com.obvedor.magneto.delivery_boy.database.LocationDB.BeanLocation;
import com.obvedor.magneto.delivery_boy.database.LocationDB.DatabaseHandler;
import com.obvedor.magneto.delivery_boy.fragments.ongoingordersdetail.BeanFDeliveryOrder;
import com.obvedor.magneto.delivery_boy.fragments.ongoingordersdetail.BeanNFDeliveryOrder;
import com.obvedor.magneto.delivery_boy.interactor.AsynchronousTask;
import com.obvedor.magneto.delivery_boy.interactor.InteractorConst;
import com.obvedor.magneto.delivery_boy.interactor.InteractorImpl;
import com.obvedor.magneto.delivery_boy.interactor.OnResponseListener;
import com.obvedor.magneto.delivery_boy.interactor.ResponsePacket;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanNotification;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanOrderInfo;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;
import com.obvedor.magneto.delivery_boy.utilities.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own listener for network answers (onSuccess, onError), for location-client
 * connection events and for fused location fixes, so all callbacks share the fields below.
 */
public class ServiceLatLng extends Service implements OnResponseListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener {


    /**
     * Preferred gap between fused location fixes, in milliseconds (10 s).
     */
    private static int UPDATE_INTERVAL = 10000;
    /**
     * Fixes are never delivered faster than this, in milliseconds (5 s), even when other apps
     * request more often.
     */
    private static int FASTEST_INTERVAL = 5000;
    /**
     * Minimum movement in metres before a new fix is delivered, so a parked device sends few
     * updates through onLocationChanged and relies on the handler tick instead.
     */
    private static int DISPLACEMENT = 10;
    /**
     * Period of mHandlerTask in milliseconds; each tick retries the latlng post with the last
     * known fix.
     */
    private static final int INTERVAL = 10000;


    /**
     * Null when Play services are unavailable, because initLocation then skips building it.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Latest fix from onLocationChanged; stays null until the first fix arrives, and
     * updateLatLngOnServer sends nothing while it is null.
     */
    private Location mLastLocation;
    private LocationRequest mLocationRequest;
    /**
     * Nothing sets this to false, so updates always start on connect.
     */
    private boolean mRequestingLocationUpdates = true;
    /**
     * Replaced on every onStartCommand; onSuccess uses it for notification storage, offline queues
     * and order details.
     */
    private DBHelper helper;
    /**
     * "t" while a parcel status upload (fetchitStatus or fetchitdeliverydone) is pending, "f" when
     * another may be sent.
     */
    private String apiStatusSuccess = "f";
    /**
     * Same "t"/"f" scheme for the food status uploads (ordstatus or foodReadyState).
     */
    private String apiFoodStatusSuccess = "f";
    /**
     * The queued offline rows whose status post (request 13, and 11 or 12) awaits its answer; each
     * is deleted only once the server answers success.
     */
    private BeanNFDeliveryOrder sentDelivery;
    private BeanFDeliveryOrder sentFoodOrder;
    /**
     * True from the moment a latlng post goes out until its onSuccess or onError arrives; both the
     * tick and onLocationChanged check it, so posts never overlap.
     */
    private boolean isCallingService = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the pair must stay matched, since
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    LocationOnOffReceiver receiver;

    @Override
    public void onCreate() {
        receiver = new LocationOnOffReceiver();
        IntentFilter filter = new IntentFilter(android.location.LocationManager.PROVIDERS_CHANGED_ACTION);
        // Only senders holding ACCESS_FINE_LOCATION can deliver this broadcast to the
        // receiver. Registered once here, since every start command runs onStartCommand again.
        registerReceiver(receiver, filter,Manifest.permission.ACCESS_FINE_LOCATION,null);
        super.onCreate();
    }

    /**
     * Runs on every start request, in this order: database helper, an immediate first tick, client
     * build, connect, and a start of updates if the client is already connected. Usually it is not
     * yet connected here, so onConnected starts the updates. Any exception is printed and the
     * service still returns START_STICKY.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        try {
            // A fresh helper per start command; everything in onSuccess reads this field, so it
            // must be set before the first network answer can arrive.
            helper = new DBHelper(this);
            // Called directly rather than posted, so one latlng attempt happens now; the task then
            // re-posts itself every INTERVAL.
            mHandlerTask.run();

            initLocation();

            if (mGoogleApiClient != null) {
                mGoogleApiClient.connect();
            }
            Log.v("hello location", "--hello12--"+ receiver.isOrderedBroadcast());
                    // Shows the "not supported" toast a second time when Play services are
                    // missing. In that case mGoogleApiClient is null, the isConnected call below
                    // throws, and the catch leaves only the timed task running.
                    checkPlayServices();

            // Resuming location updates if they are requested
            if (mGoogleApiClient.isConnected() && mRequestingLocationUpdates) {
                startLocationUpdates();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // argument is not read, so a null intent on restart is harmless.
        return START_STICKY;
    }


    /**
     * Created with the field initialiser, so it is bound to the looper of the thread that
     * constructs the service, the main thread.
     */
    Handler mHandler = new Handler();

    /**
     * Self-rescheduling tick: it tries a latlng post, then queues itself again after INTERVAL
     * whether or not a post was made. Only removeCallbacks in onDestroy or in updateLatLngOnServer
     * stops the chain.
     */
    Runnable mHandlerTask = new Runnable() {
        @Override
        public void run() {
            // Skips the call while a latlng post is outstanding; updateLatLngOnServer repeats this
            // check for callers like onLocationChanged.
            if (!isCallingService) {
                updateLatLngOnServer();
            }
            mHandler.postDelayed(mHandlerTask, INTERVAL);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // Drops the pending tick so no latlng post is attempted after the service is gone.
        mHandler.removeCallbacks(mHandlerTask);
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }
    }

    /**
     * Started-only service: binding returns null, so clients cannot bind to it.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Posts the last fix when a user code exists, no latlng post is pending, and the fix has
     * non-zero latitude and longitude. A fix at exactly 0.0 latitude or longitude is never sent.
     * With a user code but no fix yet, nothing happens and the next tick retries. A null or empty
     * user code stops the service instead.
     */
    private void updateLatLngOnServer() {

        String userCode = PrefSetup.getInstance().getUserCode();

        if (!isCallingService
                && userCode != null
                && !userCode.equals("")
                && mLastLocation != null
                && mLastLocation.getLatitude() != 0
                && mLastLocation.getLongitude() != 0
                ){

            // Stored before the network check, so the prefs hold the latest fix even offline; the
            // food ready-state replay below sends these stored coordinates.
            PrefSetup.getInstance().setCurrentLat(mLastLocation.getLatitude() + "");
            PrefSetup.getInstance().setCurrentLong(mLastLocation.getLongitude() + "");


            // Offline devices post nothing, and isCallingService stays false so the next tick
            // tries again.
            if (Utils.getInstance().isOnline(ServiceLatLng.this)) {

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("empcode", userCode);
                    jsonObject.put("lat", mLastLocation.getLatitude());
                    jsonObject.put("lng", mLastLocation.getLongitude());




                    // Feeds getLocationData, which reads these two fields instead of taking
                    // arguments, so they must be set before that call.
                    latitudeInString = Double.toString(mLastLocation.getLatitude());
                    longitudeInString = Double.toString(mLastLocation.getLongitude());
                    // The local location log is written only while the stored parcel count is
                    // above zero.
                    if(PrefSetup.getInstance().getMStalkParcel() > 0) {
                    getLocationData();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Set just before the post; onSuccess or onError for the latlng request code
                // clears it. If building the JSON threw, the post still goes out with whatever
                // fields were put before the failure.
                isCallingService = true;
                new InteractorImpl(this, ServiceLatLng.this, InteractorConst.Code_latlng, InteractorConst.Tag_latlng).makeJsonPostRequest("https://www.delivery-api.example/api/buddyapisecureNewV10.php/latlng", jsonObject, false);
            }

        } else if (userCode == null || userCode.equals("")) {
            // Only a missing user code ends the service: the tick chain is removed and stopSelf is
            // called.
            mHandler.removeCallbacks(mHandlerTask);
            stopSelf();
        }
    }

    /**
     * Builds the client and request only when Play services report success; otherwise both stay
     * null.
     */
    private void initLocation() {
        if (checkPlayServices()) {
            buildGoogleApiClient();
            createLocationRequest();
        }
    }

    /**
     * Registers this service for connection callbacks and failures and adds the fused location
     * API; connect must still be called separately.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }

    /**
     * High-accuracy request: fixes every 10 s (at most every 5 s), and only after 10 m of
     * movement.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
    }


    /**
     * Returns true only for ConnectionResult.SUCCESS; any other code shows a long toast and
     * returns false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            Toast.makeText(getApplicationContext(),
                    "This device is not supported.", Toast.LENGTH_LONG)
                    .show();
            return false;
        }
        return true;
    }

    /**
     * Starting the location updates
     */
    protected void startLocationUpdates() {
        try {
            // Either fine or coarse permission is enough. With neither, no updates are requested,
            // mLastLocation stays null and nothing is ever posted.
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Fixes arrive in onLocationChanged. Calling this before the client is connected
                // throws IllegalStateException, which the catch prints.
                LocationServices.FusedLocationApi.requestLocationUpdates(
                        mGoogleApiClient, mLocationRequest, this);
            }
        } catch (java.lang.IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stopping location updates
     */
    protected void stopLocationUpdates() {
        // Reverse of startLocationUpdates; needs a connected client.
        LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient, this);
    }

    /**
     * Only shows a toast; no reconnect is attempted on failure.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Toast.makeText(getApplicationContext(), "onConnectionFailed", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        if (mRequestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    /**
     * Reconnects straight away; when the connection returns, onConnected requests location updates
     * again.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        mGoogleApiClient.connect();
        Toast.makeText(getApplicationContext(), "onConnectionSuspended", Toast.LENGTH_LONG).show();
    }

    /**
     * Each fix is stored and an immediate post is tried, so posts go out on a fix or a tick,
     * whichever comes first, still one at a time.
     */
    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        updateLatLngOnServer();
    }
    private BeanLocation beanLocation;
    private DatabaseHandler databaseHandler;
    /**
     * Written only by getLocationData: latitude of the stored row with ID 1 and of the row with ID
     * 25.
     */
    String latitudeOfRow1;
    String latitudeOfRow25;
    /**
     * Dispatches on request code. Only the latlng answer carries notifications, and it is also the
     * only place where the offline queues are replayed, so queued statuses move only while latlng
     * posts keep getting answers. The other branches reset the matching pending flag, delete a
     * confirmed queued row, or store fetched order details.
     */
    @Override
    public void onSuccess(int requestCode, ResponsePacket responsePacket) {
        // The 410 check sits after the latlng branch, so it applies only to responses for the
        // other requests.
        if (InteractorConst.Code_latlng == requestCode) {
            // Only the answer to the latlng post lets the next one go out.
            isCallingService = false;
            // True when any insertNotification call in the loop returned true; only then are the
            // sound and alerts produced.
            boolean isNewNotification = false;

            BeanNotification lastNotification = null;

            // Notifications are read only for a "success" status with a non-empty list; any other
            // answer still runs the offline replay below.
            if (responsePacket.getStatus().equals("success") && responsePacket.getNotify_message() != null && responsePacket.getNotify_message().size() > 0) {

                // Prefs and lastNotification are overwritten on every pass, so after the loop they
                // hold the last notification's values. isNewNotification stays true once any of
                // them was newly inserted, and then the sound and dialogs follow the last one.
                for (BeanNotification notification : responsePacket.getNotify_message()) {
                    lastNotification = notification;

                    PrefSetup.getInstance().setOrder_id(notification.getOrderId());
                    PrefSetup.getInstance().setOrder_type(notification.getOrderType());
                    PrefSetup.getInstance().setNotificationType(notification.getNotificationType());
                    System.out.print("---"+notification.getOrderId()+"---");
                    System.out.print("---"+notification.getOrderType()+"---");

                    // insertNotification runs before the || so every notification is stored even
                    // after one has already set the flag.
                    isNewNotification = helper.insertNotification(notification.getId(),
                            notification.getMessage(),
                            notification.getOrderId(),
                            notification.getNotificationType(),
                            notification.getShowFullPopup(),
                            notification.getOrderType(),
                            notification.getIsAdmin()) || isNewNotification;

                    // Matching is by substring of the message text; the parcel and food checks
                    // make the same getOrderInfo call, whose answer is stored in the
                    // Code_orderinfo branch.
                    if(notification.getOrderType().equalsIgnoreCase("parcel") &&
                            notification.getMessage().contains("You have been assigned a delivery from the control center")){
                        getOrderInfo(notification.getOrderId(), notification.getOrderType());
                    }
                    if(notification.getOrderType().equalsIgnoreCase("food") &&
                            notification.getMessage().contains("You have been assigned a delivery from the control center")){
                        getOrderInfo(notification.getOrderId(), notification.getOrderType());
                    }
                    // A completed order's stored info and ongoing entry are removed. The order ID
                    // must parse as an int here.
                    if(notification.getMessage().contains("This order is now completed")){
                        helper.deleteNonFoodOrderInfo(Integer.parseInt(notification.getOrderId()));
                        helper.deleteOnGoingOrder(Integer.parseInt(notification.getOrderId()));
                        helper.deleteFoodOrderInfo(Integer.parseInt(notification.getOrderId()));
                    }
                    // A reassigned order also loses its queued offline food status and parcel
                    // delivery rows, so nothing for it is replayed afterwards.
                    if(notification.getMessage().contains("This order is assign to another driver.")){
                        helper.deleteNonFoodOrderInfo(Integer.parseInt(notification.getOrderId()));
                        helper.deleteOnGoingOrder(Integer.parseInt(notification.getOrderId()));
                        helper.deleteFoodOrderInfo(Integer.parseInt(notification.getOrderId()));

                        helper.deleteOnGoingFoodOrder(notification.getOrderId());
                        helper.deleteNonFoodOrderDeliveries(notification.getOrderId());
                    }
                }

            }


            try {

                // Parcel deliveries recorded while offline are replayed here, oldest first. A row
                // is deleted only once the server confirms it, so one whose post fails is sent
                // again by a later pass. After the first upload sets apiStatusSuccess to "t",
                // later rows are skipped, so each response sends at most one fetchit upload.
                if (helper.fetchNonFoodOrderDeliveryAll().size() > 0) {
                    // listData is the snapshot the loop reads rows from; the loop bound queries
                    // the table again on each pass.
                    ArrayList<BeanNFDeliveryOrder> listData = helper.fetchNonFoodOrderDeliveryAll();
                    HashMap<String, String> params = new HashMap<>();
                    for (int i = 0; i < helper.fetchNonFoodOrderDeliveryAll().size(); i++) {

                        // apiStatusSuccess is "t" while a fetchit upload is pending. It returns to
                        // "f" on a request 13 response or error, or on any delivery-done callback.
                        if(apiStatusSuccess.equalsIgnoreCase("f")) {
                            // A non-empty ready_state sends a JSON status to fetchitStatus. An
                            // empty one uploads the delivery proof (signature and ID images) to
                            // fetchitdeliverydone.
                            if (listData.get(i).getReady_state() != null && !listData.get(i).getReady_state().equalsIgnoreCase("")) {
                                JSONObject jsonObject = new JSONObject();
                                try {

                                    // offline_time comes from the stored order info's arrival
                                    // time. If that lookup returns null, the NPE is caught after
                                    // empcode, order_id and ready_state were put, and the post
                                    // goes out without offline_time.
                                    BeanOrderInfo beanOrderInfo = helper.fetchNonFoodOrderInfo(listData.get(i).getOrder_id());
                                    jsonObject.put("empcode", listData.get(i).getEmpcode());
                                    jsonObject.put("order_id", listData.get(i).getOrder_id());
                                    jsonObject.put("ready_state", listData.get(i).getReady_state());
                                    jsonObject.put("offline_time", beanOrderInfo.getArrivalTime());

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                new InteractorImpl(this, this, InteractorConst.Code_fetchitStatus, InteractorConst.Tag_fetchitStatus).makeJsonPostRequest("https://www.delivery-api.example/api/buddyapisecureNewV10.php/fetchitStatus", jsonObject, false);
                                apiStatusSuccess = "t";
                                // The queued row is deleted when the server answers success.
                                sentDelivery = listData.get(i);

                            } else if (listData.get(i).getReady_state().equalsIgnoreCase("")) {
                                // Pattern gives day-month-year with 24-hour time; the value is the
                                // replay time, not the time the delivery was recorded offline.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                String pickUpTime = dateFormat.format(new Date());

                                params.put("name", listData.get(i).getName());
                                params.put("empcode", listData.get(i).getEmpcode());
                                params.put("order_id", listData.get(i).getOrder_id());
                                params.put("idType", listData.get(i).getIdType());
                                params.put("offline_time", pickUpTime);
                                // Captures the loop index for the callback, which runs later and
                                // deletes the row at that index of listData by order ID and
                                // ready_state.
                                final int finalID = i;

                                try {
                                    // Both images are decoded from stored byte arrays before the
                                    // task starts. A null array throws NullPointerException and a
                                    // large image may throw OutOfMemoryError; both are caught
                                    // below and the row is tried again on a later pass.
                                    new AsynchronousTask(this, "https://www.delivery-api.example/api/buddyapisecureNewV10.php/fetchitdeliverydone", getImage(listData.get(i).getSignatureBitmap()), getImage(listData.get(i).getIdBitmap()), params, new AsynchronousTask.OnTaskCompleted() {
                                        @Override
                                        public void onTaskCompleted(ResponsePacket model) {
                                            // Any answer resets the flag; only a success status
                                            // deletes the row, so a failed upload is sent again.
                                            apiStatusSuccess = "f";
                                            if (model.getStatus() != null && model.getStatus().equalsIgnoreCase("success")) {
                                                helper.deleteNonFoodOrderDeliveries(listData.get(finalID).getOrder_id(), listData.get(finalID).getReady_state());
                                            } else if (model.getErrorCode() == 410) {
                                            }
                                        }


                                    }).execute();
                                    // Set once the upload is under way, so a row whose image
                                    // can't be read doesn't hold up the rows after it.
                                    apiStatusSuccess = "t";

                                }catch(OutOfMemoryError e){
                                    e.printStackTrace();
                                }
                                catch(NullPointerException e){
                                    e.printStackTrace();
                                }
                            }
                        }


                    }
                }

            /**
             * Offline Data for Food Orders will be sent to server from here
             * */
            if (helper.fetchOnGoingFoodOrderAll().size() > 0) {
                // Food rows follow the same one-pending-upload scheme, gated by
                // apiFoodStatusSuccess and confirmed through sentFoodOrder.
                ArrayList<BeanFDeliveryOrder> beanFDeliveryOrders = helper.fetchOnGoingFoodOrderAll();
                for (int i = 0; i < helper.fetchOnGoingFoodOrderAll().size(); i++) {

                    /**
                     * Status if order pickup completed
                     * */
                    if(apiFoodStatusSuccess.equalsIgnoreCase("f")){
                        // Any status other than "0" is a pickup or delivery step and is sent with
                        // the row's own stored coordinates, payment type and salik. Status "0" is
                        // sent as a ready-state report with the current coordinates from prefs.
                        if (!beanFDeliveryOrders.get(i).getOrderStatus().equalsIgnoreCase("0")) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                // offline_time is stamped at send time, in day-month-year 24-hour
                                // form.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                String pickUpTime = dateFormat.format(new Date());
                                jsonObject.put("empcode", beanFDeliveryOrders.get(i).getFoodEmpCode());
                                jsonObject.put("ordID", beanFDeliveryOrders.get(i).getOrder_id());
                                jsonObject.put("status", beanFDeliveryOrders.get(i).getOrderStatus());
                                jsonObject.put("lat",beanFDeliveryOrders.get(i).getFoodLat() );
                                jsonObject.put("lng",   beanFDeliveryOrders.get(i).getFoodLng());
                                jsonObject.put("payment_type", beanFDeliveryOrders.get(i).getFoodPayment_Type());
                                jsonObject.put("salik", beanFDeliveryOrders.get(i).getFoodSalik());
                                jsonObject.put("offline_time", pickUpTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            new InteractorImpl(this, this, InteractorConst.Code_ordstatus, InteractorConst.Tag_ordstatus).makeJsonPostRequest("https://www.delivery-api.example/api/buddyapisecureNewV10.php/ordstatus", jsonObject, false);
                            // At most one food upload is outstanding. A response or error to
                            // request 11 or 12 resets the flag; the row is deleted on success.
                            apiFoodStatusSuccess = "t";
                            sentFoodOrder = beanFDeliveryOrders.get(i);
                        } else {
                            /**
                             * Status if order ready state
                             * */
                            JSONObject jsonObject = new JSONObject();
                            try {
                                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                String pickUpTime = dateFormat.format(new Date());
                                jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());
                                jsonObject.put("order_id", beanFDeliveryOrders.get(i).getOrder_id());
                                // These are the coordinates saved by updateLatLngOnServer, not
                                // ones stored with the queued row.
                                jsonObject.put("lat", PrefSetup.getInstance().getCurrentLat());
                                jsonObject.put("lng", PrefSetup.getInstance().getCurrentLong());
                                jsonObject.put("offline_time", pickUpTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            new InteractorImpl(this, this, InteractorConst.Code_foodReadyState, InteractorConst.Tag_foodReadyState).makeJsonPostRequest("https://www.delivery-api.example/api/buddyapisecureNewV10.php/foodReadyState", jsonObject, false);
                            apiFoodStatusSuccess = "t";
                            sentFoodOrder = beanFDeliveryOrders.get(i);
                        }
                    }

                }
            }
            }catch (IllegalStateException e)
            {
                e.printStackTrace();
            }
            catch(NullPointerException e)
            {
                e.printStackTrace();
            }
            catch(SQLiteException e){
                e.printStackTrace();
            }

            // lastNotification is non-null here, because isNewNotification can only turn true
            // inside the loop that assigns it.
            if (isNewNotification) {
                playDefaultNotificationSound();

                // Type names are compared case-insensitively and as spelled. Ordinary types alert
                // the open app by local broadcast or, in the background, open a dialog; they also
                // post a system notification either way.
                if (!lastNotification.getNotificationType().equalsIgnoreCase("BreakNoify") &&
                        !lastNotification.getNotificationType().equalsIgnoreCase("FoodReady")) {
                    if (Utils.getInstance().isAppOnForeground(this)) {
                        sendBroadCast();
                    } else {
                        openDialog(lastNotification);
                    }
                    generateAlertNotification(lastNotification);
                } else if (lastNotification.getNotificationType().equalsIgnoreCase("BreakNoify")) {
                    openGoOnlineDialog();
                } else if (lastNotification.getNotificationType().equalsIgnoreCase("FoodReady")) {
                    if (Utils.getInstance().isAppOnForeground(this)) {
                        sendBroadCast();
                    } else {
                        openIsFoodReadyDialog(lastNotification.getOrderId());
                    }
                }
            }

        } else if (responsePacket.getErrorCode() == 410) {
            // Reached only for non-latlng responses with error code 410: all stored prefs and
            // database tables are wiped. The pending flag of that request is not reset on this
            // path.
            PrefSetup.getInstance().clearPrefSetup();
            new DBHelper(ServiceLatLng.this).clearDataBaseTables();
        }
        else if(InteractorConst.Code_fetchitStatus == requestCode){
            // sentDelivery is the row recorded when the fetchitStatus post went out; only a
            // "success" status removes it from the queue.
            apiStatusSuccess = "f";
            if ("success".equals(responsePacket.getStatus()))
                helper.deleteNonFoodOrderDeliveries(sentDelivery.getOrder_id(), sentDelivery.getReady_state());
        }
        else if(InteractorConst.Code_ordstatus == requestCode || InteractorConst.Code_foodReadyState == requestCode){
            // One flag covers both food endpoints, since only one of them can be pending at a
            // time.
            apiFoodStatusSuccess = "f";
            if ("success".equals(responsePacket.getStatus()))
                helper.deleteOnGoingFoodOrder(sentFoodOrder.getOrder_id(), sentFoodOrder.getOrderStatus());
        }
        else if (InteractorConst.Code_orderinfo == requestCode) {

            try {


                // A customer-detail block marks a food order. It is stored with food info,
                // restaurant, customer and an order-info row tagged "f". Otherwise it is a parcel,
                // stored with package description, an info row tagged "p", sender and receiver. An
                // exception stops the writes, keeps the rows already written and is printed.
                if (responsePacket.getCustomerDetail() != null) {
                    helper.insertFoodOrderInfo(
                            responsePacket.getOrderInfo().getOrderId(),
                            responsePacket.getOrderInfo().getCustomerName(),
                            responsePacket.getOrderInfo().getPickup(),
                            responsePacket.getOrderInfo().getPaymentType(),
                            responsePacket.getOrderInfo().getInvoiceNumber(),
                            responsePacket.getOrderInfo().getOrderStatusDetail(),
                            responsePacket.getOrderInfo().getOrderStatus(),
                            responsePacket.getOrderInfo().getCounterTime(),
                            responsePacket.getOrderInfo().getArrivalTime(),
                            responsePacket.getOrderInfo().getIsShowPaid(),
                            responsePacket.getOrderInfo().getOrderAmount(),
                            responsePacket.getOrderInfo().getOrderNumber(),
                            responsePacket.getOrderInfo().getDatetime(),
                            responsePacket.getOrderInfo().getDelivery(),
                            responsePacket.getOrderInfo().getGoogleTime()
                    );

                    // A reply without the restaurant writes the rest of the order.
                    helper.insertRestaurantDetail(responsePacket.getOrderInfo().getOrderId(), responsePacket.getRestaurantDetail());

                    helper.insertCustomerDetail(responsePacket.getOrderInfo().getOrderId(), responsePacket.getCustomerDetail());


                    // The trailing "f" is the same order-type code that getOrderInfo sends for
                    // food orders.
                    helper.insertNonFoodOrderInfo(
                            responsePacket.getOrderInfo().getOrderId(),
                            responsePacket.getOrderInfo().getOrderOption(),
                            responsePacket.getOrderInfo().getOrderNumber(),
                            responsePacket.getOrderInfo().getOrderAmount(),
                            responsePacket.getOrderInfo().getArrivalTime(),
                            responsePacket.getOrderInfo().getPickup(),
                            responsePacket.getOrderInfo().getGoogleTime(),
                            responsePacket.getOrderInfo().getCounterTime() + "",
                            responsePacket.getOrderInfo().getDelivery(),
                            responsePacket.getOrderInfo().getOrderStatus(),
                            responsePacket.getOrderInfo().getDeliveryFee(),
                            responsePacket.getOrderInfo().getDeliveryOrderCash(),
                            responsePacket.getOrderInfo().getPaymentType(),
                            responsePacket.getOrderInfo().getPaymentMode(),
                            responsePacket.getOrderInfo().getIsSandorPaid(),
                            responsePacket.getOrderInfo().getIsReciverPaid(),
                            responsePacket.getOrderInfo().getPaymentfortid(),
                            responsePacket.getOrderInfo().getPaymentfortidreciver(),
                            responsePacket.getOrderInfo().getPayotherpartycash(),
                            responsePacket.getOrderInfo().getSenderDeliveryFee(),
                            responsePacket.getOrderInfo().getRecieverDeliveryFee(),
                            responsePacket.getOrderInfo().getSenderCollectCash(),
                            responsePacket.getOrderInfo().getSenderPayCash(),
                            responsePacket.getOrderInfo().getRecieverCollectCash(),
                            responsePacket.getOrderInfo().getPickupSlot(),
                            responsePacket.getOrderInfo().getDeliverySlot(),
                            responsePacket.getOrderInfo().getCustomerName(),
                            responsePacket.getOrderInfo().getDatetime(),
                            responsePacket.getOrderInfo().getOrderStatusDetail(),
                            "f");
                } else {
                    helper.insertNonFoodOrderDetails(responsePacket.getPackageDescription(),
                            responsePacket.getOrderInfo().getOrderId());
                    // Tagged "p", matching getOrderInfo's code for parcel orders.
                    helper.insertNonFoodOrderInfo(
                            responsePacket.getOrderInfo().getOrderId(),
                            responsePacket.getOrderInfo().getOrderOption(),
                            responsePacket.getOrderInfo().getOrderNumber(),
                            responsePacket.getOrderInfo().getOrderAmount(),
                            responsePacket.getOrderInfo().getArrivalTime(),
                            responsePacket.getOrderInfo().getPickup(),
                            responsePacket.getOrderInfo().getGoogleTime(),
                            responsePacket.getOrderInfo().getCounterTime() + "",
                            responsePacket.getOrderInfo().getDelivery(),
                            responsePacket.getOrderInfo().getOrderStatus(),
                            responsePacket.getOrderInfo().getDeliveryFee(),
                            responsePacket.getOrderInfo().getDeliveryOrderCash(),
                            responsePacket.getOrderInfo().getPaymentType(),
                            responsePacket.getOrderInfo().getPaymentMode(),
                            responsePacket.getOrderInfo().getIsSandorPaid(),
                            responsePacket.getOrderInfo().getIsReciverPaid(),
                            responsePacket.getOrderInfo().getPaymentfortid(),
                            responsePacket.getOrderInfo().getPaymentfortidreciver(),
                            responsePacket.getOrderInfo().getPayotherpartycash(),
                            responsePacket.getOrderInfo().getSenderDeliveryFee(),
                            responsePacket.getOrderInfo().getRecieverDeliveryFee(),
                            responsePacket.getOrderInfo().getSenderCollectCash(),
                            responsePacket.getOrderInfo().getSenderPayCash(),
                            responsePacket.getOrderInfo().getRecieverCollectCash(),
                            responsePacket.getOrderInfo().getPickupSlot(),
                            responsePacket.getOrderInfo().getDeliverySlot(),
                            responsePacket.getOrderInfo().getCustomerName(),
                            responsePacket.getOrderInfo().getDatetime(),
                            responsePacket.getOrderInfo().getOrderStatusDetail(),
                            "p");

                    // Sender and receiver coordinates are stored as strings by appending "".
                    helper.insertNonFoodSenderInfo(
                            responsePacket.getSenderInfo().getSenderName(),
                            responsePacket.getSenderInfo().getSenderPhone(),
                            responsePacket.getSenderInfo().getSenderEmail(),
                            responsePacket.getOrderInfo().getOrderId(),
                            responsePacket.getSenderInfo().getSenderAddress(),
                            responsePacket.getSenderInfo().getSenderLat() + "",
                            responsePacket.getSenderInfo().getSenderLong() + "",
                            responsePacket.getSenderInfo().getPickupLocationHelp(),
                            responsePacket.getSenderInfo().getSpecialInstructions()
                    );


                    helper.insertNonFoodReceiverInfo(
                            responsePacket.getReciverInfo().getReciverName(),
                            responsePacket.getReciverInfo().getReciverPhone(),
                            responsePacket.getReciverInfo().getReciverEmail(),
                            responsePacket.getOrderInfo().getOrderId(),
                            responsePacket.getReciverInfo().getReciverAddress(),
                            responsePacket.getReciverInfo().getReciverLat() + "",
                            responsePacket.getReciverInfo().getReciverLong() + "",
                            responsePacket.getReciverInfo().getDropOffLocationHelp(),
                            responsePacket.getReciverInfo().getSpecialinstructions_confirm(),
                            responsePacket.getReciverInfo().getDisableAddressDetails()
                    );

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Requests full order details; the answer arrives in onSuccess under Code_orderinfo. Order
     * types are matched case-insensitively: "Parcel" becomes "p", "FOOD" becomes "f", and any
     * other type is sent as an empty string.
     */
    private void getOrderInfo(String orderId, String orderType) {


        String orderTypeString = "";

        if (orderType.equalsIgnoreCase("parcel")) {
            orderTypeString = "p";
        } else if (orderType.equalsIgnoreCase("food")) {
            orderTypeString = "f";
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());
            jsonObject.put("ordID", orderId);
            jsonObject.put("orderType", orderTypeString);

        } catch (Exception e) {
            e.printStackTrace();

        }

        new InteractorImpl(this, this, InteractorConst.Code_orderinfo, InteractorConst.Tag_orderinfo).makeJsonPostRequest("https://www.delivery-api.example/api/buddyapisecureNewV10.php/orderinfo", jsonObject, false);
    }
    /**
     * Decodes a stored image byte array into a Bitmap, returning null if the bytes are not a
     * decodable image. A null array throws NullPointerException, which the delivery-done replay
     * catches.
     */
    public static Bitmap getImage(byte[] image) {


        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }



    @Override
    public void onError(int requestCode, ErrorType errorType) {
        // The flag of the failed request is cleared; a queued offline row stays and is sent again.
        if (InteractorConst.Code_latlng == requestCode) {
            isCallingService = false;
        } else if (InteractorConst.Code_fetchitStatus == requestCode) {
            apiStatusSuccess = "f";
        } else if (InteractorConst.Code_ordstatus == requestCode || InteractorConst.Code_foodReadyState == requestCode) {
            apiFoodStatusSuccess = "f";
        }
    }

    /**
     * The broadcast carries no extras; receivers find the order ID, order type and notification
     * type in PrefSetup, where the notification loop wrote the last notification's values.
     */
    private void sendBroadCast() {
        Intent intent = new Intent("RECEIVE_Notification");
        LocalBroadcastManager.getInstance(ServiceLatLng.this).sendBroadcast(intent);
    }

    /**
     * Posts a tray notification with the message text that opens ActivitySplash in a fresh task,
     * clearing any existing one.
     */
    private void generateAlertNotification(BeanNotification lastNotification) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The same ID and request code are used every time, so each alert replaces the previous
        // one in the tray, and FLAG_CANCEL_CURRENT replaces the older pending intent.
        int iUniqueId = 1;
        PendingIntent pIntent = PendingIntent.getActivity(this, iUniqueId, new Intent(this, ActivitySplash.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK), PendingIntent.FLAG_CANCEL_CURRENT);
// build notification
        Bitmap picture = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        Notification n = mBuilder.setContentIntent(pIntent)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(picture)
                .setTicker("Notification!")
                .setWhen(System.currentTimeMillis())
                .setContentTitle(getString(R.string.app_name))
                .setContentText(lastNotification != null ? lastNotification.getMessage() : "")
                .setAutoCancel(true).build();

        notificationManager.notify(iUniqueId, n);
    }

    /**
     * A show-full-popup value of "t" (any case) opens the order detail dialog with message, order
     * ID, order type, notification ID and admin flag; any other value, including null, shows the
     * message alone. A null notification opens nothing.
     */
    private void openDialog(BeanNotification lastNotification) {

        if (lastNotification != null) {
            if (lastNotification.getShowFullPopup() != null && lastNotification.getShowFullPopup().equalsIgnoreCase("t")) {
                Intent dialog = new Intent(this, ActivityOrderDetailDialog.class);
                dialog.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                dialog.putExtra("message", lastNotification.getMessage());
                dialog.putExtra("orderId", lastNotification.getOrderId());
                dialog.putExtra("orderType", lastNotification.getOrderType());
                dialog.putExtra("notificationId", lastNotification.getId());
                dialog.putExtra("isAdmin", lastNotification.getIsAdmin());

                startActivity(dialog);
            } else {
                Intent dialog = new Intent(this, ActivityMessageDialog.class);
                dialog.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                dialog.putExtra("message", lastNotification.getMessage());

                startActivity(dialog);
            }
        }
    }

    /**
     * Shown for the "BreakNoify" type whether or not the app is in the foreground.
     */
    private void openGoOnlineDialog() {

        Intent dialog = new Intent(this, ActivityGoOnlineDialog.class);
        dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(dialog);

    }

    /**
     * Background-only path for "FoodReady"; the dialog receives just the order ID.
     */
    private void openIsFoodReadyDialog(String orderId) {

        Intent dialog = new Intent(this, ActivityIsFoodReadyDialog.class);
        dialog.putExtra("orderId", orderId);
        dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(dialog);

    }

    /**
     * Vibrates, raises the music volume, plays the bundled ring sound and wakes the screen. A
     * failure in the sound part is printed and the screen wake still runs.
     */
    private void playDefaultNotificationSound() {
        try {

            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // One 500 ms vibration.
            v.vibrate(500);


            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Sets the music stream to volume index 10 without showing the volume UI; nothing
            // restores the previous level afterwards.
            am.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);

            // Points at the raw resource named "ring" in this package. MediaPlayer.create returns
            // null when it cannot prepare the file, and the resulting exception lands in the
            // catch.
            Uri notification = Uri.parse("android.resource://" + getPackageName() + "/raw/ring");
            MediaPlayer r = MediaPlayer.create(getApplicationContext(), notification);
            // Each ring gets its own player, released once it has played.
            r.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            r.start();

        } catch (Exception e) {
            e.printStackTrace();
        }

        gotoSplashLight();
    }

    private void gotoSplashLight() {
        try {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // Only acts when the screen is off; with the screen on, no wake lock is taken.
            boolean isScreenOn = pm.isScreenOn();
            if (!isScreenOn) {
                // ACQUIRE_CAUSES_WAKEUP turns the screen on. Both locks are acquired with a 10000
                // ms timeout, so they release themselves without an explicit release call, and
                // ON_AFTER_RELEASE keeps the screen lit briefly after that.
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyLock");
                wl.acquire(10000);
                PowerManager.WakeLock wl_cpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
                wl_cpu.acquire(10000);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Posts only the user code. Its answer reaches onSuccess under its own request code, which
     * matches none of the specific branches; only a 410 error code there has an effect.
     */
    private void sendLocationOffService() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());

        } catch (Exception e) {
            e.printStackTrace();
        }

        new InteractorImpl(this, this, InteractorConst.Code_SendLocationOffService, InteractorConst.Tag_SendLocationOffService).makeJsonPostRequest("https://www.delivery-api.example/api/buddyapisecureNewV10.php/sendLocationOffservice", jsonObject, false);
    }
    /**
     * Copies of the last posted fix as strings, set in updateLatLngOnServer just before
     * getLocationData reads them.
     */
    String latitudeInString;
    String longitudeInString;


    /**
     * Appends the current fix to the local location table, then walks every stored row to track
     * the latitudes of rows 1 and 25. When both are set and equal, both fields are reset to null.
     * A row ID above 25, for example on a 26th insert if IDs count up from 1, clears the whole
     * table and both fields. Any exception is printed and ignored.
     */
    public void getLocationData() {
try {
    // Inserting Locations
    DatabaseHandler db = new DatabaseHandler(this);
    db.addLocation(new BeanLocation(latitudeInString, longitudeInString));


    // Reading all locations
    List<BeanLocation> locations = db.getAllLocations();
    // Iterates the list read before any clearing, so rows cleared inside the loop are still
    // visited for this pass.
    for (BeanLocation location : locations) {
        if (location.getID() == 1) {
            latitudeOfRow1 = location.getLatitude();
        }

        if (location.getID() == 25) {
            latitudeOfRow25 = location.getLatitude();
        }
        if (location.getID() > 25) {
            latitudeOfRow1 = null;
            latitudeOfRow25 = null;
            new DatabaseHandler(this).clearDataBaseTables();

        }
        if (latitudeOfRow1 != null && latitudeOfRow25 != null) {
            if (latitudeOfRow1.equals(latitudeOfRow25)) {
                latitudeOfRow1 = null;
                latitudeOfRow25 = null;
            }
        }
    }
}catch (Exception e){
    e.printStackTrace();
}
    }
}
