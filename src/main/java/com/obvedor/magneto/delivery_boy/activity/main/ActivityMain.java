/*
 * Hosts the driver's screens in one container and sends every way of navigating through
 * replaceFragment: drawer items, the notification counter, the ongoing menu item, Back presses and
 * intents carrying an orderId. replaceFragment looks up a shared screen instance by name and
 * records it in currentFragment, which the notification receiver and Back handling then test. A
 * local "RECEIVE_Notification" broadcast refreshes the counter from the notification table and,
 * for food-ready notices, raises the prompt. Logout and issue reports go to the server through
 * InteractorImpl with this activity as listener, and the callbacks tell them apart by request
 * code. Logout clears local data and opens login whether the server call succeeds or fails.
 */
package com.obvedor.magneto.delivery_boy.activity.main;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.activity.dialog.ActivityIsFoodReadyDialog;
import com.obvedor.magneto.delivery_boy.activity.login.ActivityLogin;
import com.obvedor.magneto.delivery_boy.base.BaseAppCompatActivity;
import com.obvedor.magneto.delivery_boy.base.ErrorType;
import com.obvedor.magneto.delivery_boy.database.DBHelper;
import com.obvedor.magneto.delivery_boy.fragments.base.BaseFragment;
import com.obvedor.magneto.delivery_boy.fragments.base.FragmentNames;
import com.obvedor.magneto.delivery_boy.fragments.conatctus.FragmentContactUs;
import com.obvedor.magneto.delivery_boy.fragments.dashboard.FragmentDashboard;
import com.obvedor.magneto.delivery_boy.fragments.dutyroster.FragmentShiftSchedule;
import com.obvedor.magneto.delivery_boy.fragments.fuel.FragmentFuelTracker;
import com.obvedor.magneto.delivery_boy.fragments.map.FragmentMap;
import com.obvedor.magneto.delivery_boy.fragments.notification.FragmentNotification;
import com.obvedor.magneto.delivery_boy.fragments.ongoingorders.FragmentOnGoingOrders;
import com.obvedor.magneto.delivery_boy.fragments.ongoingordersdetail.FragmentOnGoingFoodOrderDetail;
import com.obvedor.magneto.delivery_boy.fragments.ongoingordersdetail.FragmentOnGoingNonFoodOrderDetail;
import com.obvedor.magneto.delivery_boy.fragments.orderdetail.FragmentInsertOrderDetail;
import com.obvedor.magneto.delivery_boy.fragments.orderhistory.FragmentOrderHistory;
import com.obvedor.magneto.delivery_boy.fragments.orderhistorydetail.FragmentFoodOrderHistoryDetail;
import com.obvedor.magneto.delivery_boy.fragments.orderhistorydetail.FragmentNonFoodOrderHistoryDetail;
import com.obvedor.magneto.delivery_boy.fragments.profile.FragmentProfile;
import com.obvedor.magneto.delivery_boy.fragments.summary.FragmentSummary;
import com.obvedor.magneto.delivery_boy.interactor.InteractorConst;
import com.obvedor.magneto.delivery_boy.interactor.InteractorImpl;
import com.obvedor.magneto.delivery_boy.interactor.OnResponseListener;
import com.obvedor.magneto.delivery_boy.interactor.ResponsePacket;
import com.obvedor.magneto.delivery_boy.service.ServiceLatLng;
import com.obvedor.magneto.delivery_boy.utilities.PopupUtils;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;

import org.json.JSONObject;

/**
 * The driver's main screen: toolbar, drawer and the container the screens are shown in.
 */
public class ActivityMain extends BaseAppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, OnResponseListener {

    /**
     * Ongoing orders of the driver, shown on the options menu.
     */
    public static long mStalkParcel = 0;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private TextView tv_title, tv_notification_counter;
    /**
     * The screen last handed to replaceFragment. It is set when the transaction is committed,
     * before the transaction has run.
     */
    private Fragment currentFragment;

    /**
     * Registered in onCreate and removed in onDestroy, so it also fires while another activity is
     * in front. The notification type and order id are read from PrefSetup rather than from the
     * intent, so they must be stored before the broadcast is sent.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The counter is refreshed for every notice type, before the type is checked.
            updateNotificationCounter();
            if ("FoodReady".equalsIgnoreCase(PrefSetup.getInstance().getNotificationType())) {
                // the prompt of the open detail only when it shows the order the food is ready for
                String orderId = PrefSetup.getInstance().getOrder_id();
                // Example: a food-ready notice for order "42" while the food detail of "42" is
                // shown raises the prompt in place. If the detail of "17" is shown, or any other
                // screen, the prompt activity starts instead.
                if (currentFragment instanceof FragmentOnGoingFoodOrderDetail && currentFragment.getArguments() != null
                        && TextUtils.equals(orderId, currentFragment.getArguments().getString("orderId"))) {
                    ((FragmentOnGoingFoodOrderDetail) currentFragment).showIsFoodReadyDialog();
                } else {
                    // The prompt activity receives the orderId, which openOrder reads back when an
                    // intent with that extra reaches this activity.
                    startActivity(new Intent(ActivityMain.this, ActivityIsFoodReadyDialog.class).putExtra("orderId", orderId));
                }
            } else if (currentFragment instanceof BaseFragment) {
                ((BaseFragment) currentFragment).refreshScreen();
            }
        }
    };

    /**
     * The order matters: setSupportActionBar must run before getSupportActionBar, and drawerLayout
     * must be set before replaceFragment, which closes the drawer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setStatusBarColor();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's own title is hidden because tv_title, filled through setHeaderText, shows
        // it instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_notification_counter = (TextView) setTouchNClick(R.id.tv_notification_counter);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The ongoing count is loaded from prefs before the options menu is built, so
        // onCreateOptionsMenu shows the stored value.
        mStalkParcel = PrefSetup.getInstance().getMStalkParcel();
        // The location service is started here and stopped only in clearUserAndOpenLogin.
        startService(new Intent(this, ServiceLatLng.class));
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, new IntentFilter("RECEIVE_Notification"));

        // The dashboard goes in first, then openOrder may replace it. Neither is added to the back
        // stack, so Back from an order opened at launch reaches the dashboard through
        // onBackPressed's third branch.
        replaceFragment(FragmentNames.FragmentDashboard, null, false, false);
        openOrder(getIntent());
    }

    /**
     * An intent delivered to this running instance has its orderId handled the same way as at
     * creation.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openOrder(intent);
    }

    /**
     * Opens the ongoing food order named by the intent's orderId (sent by the food-ready prompt), unless it is "No".
     */
    private void openOrder(Intent intent) {
        String orderId = intent.getStringExtra("orderId");
        // A null or empty id is ignored. "No" is the marker clearUserAndOpenLogin passes to login,
        // and it means there is no order to open.
        if (!TextUtils.isEmpty(orderId) && !orderId.equalsIgnoreCase("No")) {
            Bundle bundle = new Bundle();
            bundle.putString("orderId", orderId);
            replaceFragment(FragmentNames.FragmentOnGoingFoodOrderDetail, bundle, false, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The counter is read again from the table on every resume, so changes made while the
        // activity was not in front show up.
        updateNotificationCounter();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver never calls into a destroyed
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
        super.onDestroy();
    }

    /**
     * Shows the named screen in the container, handing it the bundle as its arguments.
     */
    public void replaceFragment(FragmentNames fragmentName, Bundle bundle, boolean isAddToBackStack, boolean isAnimate) {
        // getFragment returns shared instances, so arguments set here stay on that instance for
        // later calls.
        Fragment fragment = getFragment(fragmentName);
        // A null bundle leaves the old arguments in place. Reopening a detail from the drawer with
        // null keeps its previous orderId.
        if (bundle != null) {
            // Arguments that already exist are replaced in place because
            // android.app.Fragment.setArguments throws IllegalStateException once the fragment is
            // active. Clearing first drops keys that are absent from the new bundle.
            if (fragment.getArguments() != null) {
                fragment.getArguments().clear();
                fragment.getArguments().putAll(bundle);
            } else {
                fragment.setArguments(bundle);
            }
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (isAnimate) {
            transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        }
        if (fragment == currentFragment) {
            // the screen shown already (screens are shared instances): build it again, so it reads the new arguments
            transaction.setReorderingAllowed(false).detach(fragment).attach(fragment);
        } else {
            // The tag is the enum constant's name, so findFragmentByTag with that name finds the
            // screen.
            transaction.replace(R.id.container, fragment, fragmentName.name());
        }
        if (isAddToBackStack) {
            // Entries are pushed only when a caller asks. onBackPressed pops them before it falls
            // back to the dashboard.
            transaction.addToBackStack(fragmentName.name());
        }
        // This commit does not throw after onSaveInstanceState, for example when it is reached
        // from the receiver or a network callback. In that case the change can be lost if the
        // activity is restored.
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
        // Closing the drawer here covers every route into a screen, not just the drawer items.
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Each listed name returns its screen's getInstance. FragmentDashboard has no case of its own
     * and is served by default, as is any name not listed.
     */
    private Fragment getFragment(FragmentNames fragmentName) {
        switch (fragmentName) {
            case FragmentProfile:
                return FragmentProfile.getInstance();
            case FragmentSummary:
                return FragmentSummary.getInstance();
            case FragmentShiftSchedule:
                return FragmentShiftSchedule.getInstance();
            case FragmentFuelTracker:
                return FragmentFuelTracker.getInstance();
            case FragmentInsertOrderDetail:
                return FragmentInsertOrderDetail.getInstance();
            case FragmentContactUs:
                return FragmentContactUs.getInstance();
            case FragmentMap:
                return FragmentMap.getInstance();
            case FragmentNotification:
                return FragmentNotification.getInstance();
            case FragmentOnGoingOrders:
                return FragmentOnGoingOrders.getInstance();
            case FragmentOnGoingFoodOrderDetail:
                return FragmentOnGoingFoodOrderDetail.getInstance();
            case FragmentOnGoingNonFoodOrderDetail:
                return FragmentOnGoingNonFoodOrderDetail.getInstance();
            case FragmentOrderHistory:
                return FragmentOrderHistory.getInstance();
            case FragmentFoodOrderHistoryDetail:
                return FragmentFoodOrderHistoryDetail.getInstance();
            case FragmentNonFoodOrderHistoryDetail:
                return FragmentNonFoodOrderHistoryDetail.getInstance();
            default:
                return FragmentDashboard.getInstance();
        }
    }

    public void setHeaderText(int resId) {
        setHeaderText(getString(resId));
    }

    public void setHeaderText(String text) {
        tv_title.setText(text);
    }

    public void setCheckedItem(int id) {
        navigationView.setCheckedItem(id);
    }

    public void unlockDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Shows the number of notifications in the local table on the toolbar.
     */
    public void updateNotificationCounter() {
        // The count is the size of the full list fetched from the local table. At zero the badge
        // is hidden rather than showing 0.
        int count = new DBHelper(this).fetchAllNotifications().size();
        tv_notification_counter.setText(String.valueOf(count));
        tv_notification_counter.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onViewClick(View v) {
        // The counter is the only view this activity binds with setTouchNClick, so it is the only
        // id checked.
        if (v.getId() == R.id.tv_notification_counter) {
            replaceFragment(FragmentNames.FragmentNotification, null, false, false);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Logout does not navigate here; the screen changes only when the server answers. Item ids
        // not listed just close the drawer.
        switch (item.getItemId()) {
            case R.id.nav_dashboard:
                replaceFragment(FragmentNames.FragmentDashboard, null, false, false);
                break;
            case R.id.nav_profile:
                replaceFragment(FragmentNames.FragmentProfile, null, false, false);
                break;
            case R.id.nav_summary:
                replaceFragment(FragmentNames.FragmentSummary, null, false, false);
                break;
            case R.id.nav_shiftSchedule:
                replaceFragment(FragmentNames.FragmentShiftSchedule, null, false, false);
                break;
            case R.id.nav_fuelTracker:
                replaceFragment(FragmentNames.FragmentFuelTracker, null, false, false);
                break;
            case R.id.nav_insertOrderDetail:
                replaceFragment(FragmentNames.FragmentInsertOrderDetail, null, false, false);
                break;
            case R.id.nav_contact:
                replaceFragment(FragmentNames.FragmentContactUs, null, false, false);
                break;
            case R.id.nav_logout:
                logoutUser();
                break;
        }
        // The drawer is closed here as well, because logout and unlisted items never reach
        // replaceFragment, which would otherwise close it.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // mStalkParcel is formatted into the ongoingCount string. The menu is built when the
        // options menu is created, so a later change to the count shows only once the menu is
        // invalidated.
        menu.findItem(R.id.action_ongoing).setTitle(getString(R.string.ongoingCount, mStalkParcel));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_ongoing) {
            replaceFragment(FragmentNames.FragmentOnGoingOrders, null, false, false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back closes the drawer, then returns to the dashboard, then leaves the app.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else if (!(currentFragment instanceof FragmentDashboard)) {
            replaceFragment(FragmentNames.FragmentDashboard, null, false, false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sends the employee code and the last stored position. The answer arrives in onSuccess, where
     * errorCode 410 starts a logout and any other code shows the server's message in a dialog.
     */
    public void reportAnIssue() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());
            jsonObject.put("lat", PrefSetup.getInstance().getCurrentLat());
            jsonObject.put("lng", PrefSetup.getInstance().getCurrentLong());
        } catch (Exception e) {
            e.printStackTrace();
        }
        new InteractorImpl(this, this, InteractorConst.Code_rissue, InteractorConst.Tag_rissue)
                .makeJsonPostRequest(InteractorConst.Method_rissue, jsonObject, true);
    }

    /**
     * Tells the server, then clears the driver's data and returns to the login screen.
     */
    public void logoutUser() {
        // The employee code is read before anything is cleared. Clearing happens only in the
        // onSuccess or onError callback for Code_Emplogout.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        new InteractorImpl(this, this, InteractorConst.Code_Emplogout, InteractorConst.Tag_Emplogout)
                .makeJsonPostRequest(InteractorConst.Method_Emplogout, jsonObject, true);
    }

    /**
     * Stops the location service, wipes prefs and the database tables, resets the ongoing count,
     * then opens login.
     */
    private void clearUserAndOpenLogin() {
        stopService(new Intent(this, ServiceLatLng.class));
        PrefSetup.getInstance().clearPrefSetup();
        new DBHelper(this).clearDataBaseTables();
        mStalkParcel = 0;
        Intent intent = new Intent(this, ActivityLogin.class);
        // "No" is the same marker openOrder skips, so login is not asked to open an order.
        intent.putExtra("orderId", "No");
        // NEW_TASK together with CLEAR_TASK removes this activity's task, so Back on the login
        // screen cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSuccess(int requestCode, ResponsePacket responsePacket) {
        if (requestCode == InteractorConst.Code_Emplogout) {
            clearUserAndOpenLogin();
        } else if (requestCode == InteractorConst.Code_rissue) {
            // An answer with errorCode 410 is treated as a logout, the same code BaseFragment
            // treats that way.
            if (responsePacket.getErrorCode() == 410) {
                logoutUser();
            } else {
                PopupUtils.getInstance().showOkDialog(this, getString(R.string.alert), responsePacket.getMessage(), getString(R.string.ok));
            }
        }
    }

    @Override
    public void onError(int requestCode, ErrorType errorType) {
        if (requestCode == InteractorConst.Code_Emplogout) {
            clearUserAndOpenLogin();
        } else {
            // Failed calls other than logout, that is the issue report, only get a toast chosen by
            // the error type.
            makeToast(getString(errorType == ErrorType.NO_INTERNET ? R.string.noInternetAccess : R.string.somethingWentWrong));
        }
    }
}
