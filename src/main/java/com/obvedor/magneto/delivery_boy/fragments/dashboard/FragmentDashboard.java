/*
 * Builds the delivery driver's dashboard, picking a layout and visible cards by driver type, and
 * shows order and notification counters with a pair of break buttons. Order counts come from the
 * local database when offline, or from a counters request whose reply onSuccess handles by request
 * code; that reply also updates the shared parcel total in ActivityMain and preferences. A break
 * tap sends a break request, and only a successful reply saves the new break state and refreshes
 * the screen. On resume, a version bump drops the local tables, then an ApplicationContext flag
 * can forward the user to the ongoing-orders or notification screen; otherwise the counters are
 * refreshed.
 */
package com.obvedor.magneto.delivery_boy.fragments.dashboard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvedor.magneto.delivery_boy.ApplicationContext;
import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.activity.main.ActivityMain;
import com.obvedor.magneto.delivery_boy.base.ErrorType;
import com.obvedor.magneto.delivery_boy.database.DBHelper;
import com.obvedor.magneto.delivery_boy.database.beans.NotificationDB;
import com.obvedor.magneto.delivery_boy.fragments.base.BaseFragment;
import com.obvedor.magneto.delivery_boy.fragments.base.FragmentNames;
import com.obvedor.magneto.delivery_boy.interactor.InteractorConst;
import com.obvedor.magneto.delivery_boy.interactor.InteractorImpl;
import com.obvedor.magneto.delivery_boy.interactor.ResponsePacket;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;
import com.obvedor.magneto.delivery_boy.utilities.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * use for card count
 */
public class FragmentDashboard extends BaseFragment {

    /**
     * Card containers shown or hidden by driver type in initializeView; each is also registered as
     * a click target that onClick routes by view id.
     */
    LinearLayout ll_historyNonFoodOrder, ll_historyFoodOrder, ll_nonFoodNotification, ll_foodNotification,
            ll_outgoingFoodOrder, ll_outgoingNonFoodOrder;
    /**
     * Counter labels and the two break buttons; refreshScreen shows exactly one break button,
     * chosen from the saved break flag.
     */
    TextView tv_food_order_number, tv_non_food_order_number, tv_food_notification_number, tv_non_food_notification_number,
            tv_takeBreak, tv_finishBreak;

    private static FragmentDashboard instance;
    public View fragmentView;
    private DBHelper helper;
    // The break state last sent to the server; saved once the server accepts it.
    private boolean takeBreak;

    //=====initialize class===================================================
    public static FragmentDashboard getInstance() {
        // Created lazily on the first call; later calls return the same object, so its fields
        // persist between visits to the dashboard.
        if (instance == null) {
            instance = new FragmentDashboard();
        }
        return instance;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            // Driver type "p" (any case) gets the full dashboard layout; every other type,
            // including "c" and "f", gets the contract layout. initializeView then looks up its
            // views by id in whichever layout was inflated.
            if (PrefSetup.getInstance().getDRIVER_TYPE().equalsIgnoreCase("p")) {
                fragmentView = inflater.inflate(R.layout.fragment_dashboard, container, false);
            } else {
                fragmentView = inflater.inflate(R.layout.fragment_dashboard_contract, container, false);
            }

            initializeView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();


        ((ActivityMain) activity).unlockDrawer();

        if (activity instanceof ActivityMain){
            ((ActivityMain) activity).setCheckedItem(R.id.nav_dashboard);
            ((ActivityMain) activity).setHeaderText(R.string.nav_dashboard);
        }

        // This reads the helper that initializeView creates, so it depends on onCreateView having
        // run first.
        if (Integer.parseInt(PrefSetup.getInstance().getUpdateVersion()) > Integer.parseInt(PrefSetup.getInstance().getCurrentVersion())) {
            PrefSetup.getInstance().setDeleteDB("");
            PrefSetup.getInstance().setCurrentVersion(PrefSetup.getInstance().getUpdateVersion());
            helper.dropDataBaseTable();
        }

        // The ongoing-orders flag is checked first, so if both flags are set only the ongoing
        // screen opens now; the notification flag stays set and redirects on a later resume of
        // this fragment.
        if (ApplicationContext.getInstance().isOnGoingScreen){
            openOnGoingOrderScreen();
        } else if (ApplicationContext.getInstance().isNotificationScreen){

            openNotificationScreen();
        } else {
            refreshScreen();
        }

    }

    public void openOnGoingOrderScreen(){
        // The flag is cleared before the switch, so coming back to the dashboard refreshes it
        // instead of redirecting again.
        ApplicationContext.getInstance().isOnGoingScreen =false;
        ((ActivityMain) activity).replaceFragment(FragmentNames.FragmentOnGoingOrders,null,false,false);
    }

    public void openNotificationScreen(){
        ApplicationContext.getInstance().isNotificationScreen = false;
        ((ActivityMain) activity).replaceFragment(FragmentNames.FragmentNotification,null,false,false);
    }

    @Override
    public void refreshScreen(){
        try {
            // Online, this only starts a request, so the order labels update later in onSuccess;
            // the notification counts below are read locally and appear at once.
            getOrderCounters();
            setNotificationCounter();

            // The saved flag changes only after the server accepts a break request, so the buttons
            // reflect the last accepted state, not the last tap.
            if (PrefSetup.getInstance().isOnBreak()){
                tv_takeBreak.setVisibility(View.GONE);
                tv_finishBreak.setVisibility(View.VISIBLE);
            } else {
                tv_takeBreak.setVisibility(View.VISIBLE);
                tv_finishBreak.setVisibility(View.GONE);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void initializeView() {

        // Created before any database read below; onResume, getOrderCounters and updateBreak reuse
        // this field.
        helper = new DBHelper(activity);
        ll_outgoingFoodOrder = (LinearLayout) fragmentView.findViewById(R.id.ll_outgoingFoodOrder);
        ll_historyFoodOrder = (LinearLayout) fragmentView.findViewById(R.id.ll_historyFoodOrder);
        ll_foodNotification = (LinearLayout) fragmentView.findViewById(R.id.ll_foodNotification);
        ll_nonFoodNotification = (LinearLayout) fragmentView.findViewById(R.id.ll_nonFoodNotification);
        ll_outgoingNonFoodOrder = (LinearLayout) fragmentView.findViewById(R.id.ll_outgoingNonFoodOrder);
        ll_historyNonFoodOrder = (LinearLayout) fragmentView.findViewById(R.id.ll_historyNonFoodOrder);

        // Each call hooks the view up to this fragment's onClick through the base class;
        // setTouchNClick also returns the view, which is how the two break buttons are captured
        // below.
        setTouchNClick(R.id.ll_foodNotification, fragmentView);
        setTouchNClick(R.id.ll_nonFoodNotification, fragmentView);
        setTouchNClick(R.id.ll_outgoingFoodOrder, fragmentView);
        setTouchNClick(R.id.ll_outgoingNonFoodOrder, fragmentView);
        setTouchNClick(R.id.ll_historyFoodOrder, fragmentView);
        setTouchNClick(R.id.ll_historyNonFoodOrder, fragmentView);
        setTouchNClickSrc(R.id.iv_map, fragmentView);
        setTouchNClick(R.id.tv_foundProblem, fragmentView);

        tv_food_order_number = (TextView) fragmentView.findViewById(R.id.tv_food_order_number);
        tv_non_food_order_number = (TextView) fragmentView.findViewById(R.id.tv_non_food_order_number);
        tv_food_notification_number = (TextView) fragmentView.findViewById(R.id.tv_food_notification_number);
        tv_non_food_notification_number = (TextView) fragmentView.findViewById(R.id.tv_non_food_notification_number);


        tv_takeBreak = (TextView) setTouchNClick(R.id.tv_takeBreak, fragmentView);
        tv_finishBreak = (TextView) setTouchNClick(R.id.tv_finishBreak, fragmentView);


        // Type "c" keeps only the food cards and "f" only the non-food cards; any other type keeps
        // the layout's own visibility. Both listed types relabel the take-break button.
        if (PrefSetup.getInstance().getDRIVER_TYPE().equalsIgnoreCase("c")) {
            ll_outgoingFoodOrder.setVisibility(View.VISIBLE);
            ll_outgoingNonFoodOrder.setVisibility(View.GONE);
            ll_foodNotification.setVisibility(View.VISIBLE);
            ll_nonFoodNotification.setVisibility(View.GONE);
            ll_historyFoodOrder.setVisibility(View.VISIBLE);
            ll_historyNonFoodOrder.setVisibility(View.GONE);

            tv_takeBreak.setText("I am busy");
        } else if (PrefSetup.getInstance().getDRIVER_TYPE().equalsIgnoreCase("f")) {
            ll_outgoingFoodOrder.setVisibility(View.GONE);
            ll_outgoingNonFoodOrder.setVisibility(View.VISIBLE);
            ll_foodNotification.setVisibility(View.GONE);
            ll_nonFoodNotification.setVisibility(View.VISIBLE);

            ll_historyFoodOrder.setVisibility(View.GONE);
            ll_historyNonFoodOrder.setVisibility(View.VISIBLE);

            tv_takeBreak.setText("I am busy");
        }


        // Offline, the counters come from the local database: order type "p" feeds the non-food
        // count and "f" the food count. Online, they stay hidden until the counters reply
        // shows them.
        if (!Utils.getInstance().isOnline(activity)) {
            tv_non_food_order_number.setText("" + helper.fetchNonFoodOrderInfoOrderType("p").size());
            tv_food_order_number.setText("" + helper.fetchNonFoodOrderInfoOrderType("f").size());

            tv_food_order_number.setVisibility(View.VISIBLE);
            tv_non_food_order_number.setVisibility(View.VISIBLE);
        } else {
            tv_food_order_number.setVisibility(View.GONE);
            tv_non_food_order_number.setVisibility(View.GONE);
        }


    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Paired cards open the same fragment and differ only in the ApplicationContext flag set
        // just before, so that flag has to be written before replaceFragment is called.
        switch (v.getId()) {
            case R.id.ll_foodNotification:
                ApplicationContext.getInstance().isFoodNotification = true;
                ((ActivityMain) activity).replaceFragment(FragmentNames.FragmentNotification,null,false,false);
                break;
            case R.id.ll_nonFoodNotification:
                ApplicationContext.getInstance().isFoodNotification = false;
                ((ActivityMain) activity).replaceFragment(FragmentNames.FragmentNotification,null,false,false);
                break;
            case R.id.ll_outgoingFoodOrder:
                ApplicationContext.getInstance().isFoodOnGoingOrder = true;
                ((ActivityMain) activity).replaceFragment(FragmentNames.FragmentOnGoingOrders,null,false,false);
                break;
            case R.id.ll_outgoingNonFoodOrder:
                ApplicationContext.getInstance().isFoodOnGoingOrder = false;
                ((ActivityMain) activity).replaceFragment(FragmentNames.FragmentOnGoingOrders,null,false,false);
                break;
            case R.id.iv_map:
                ((ActivityMain) activity).replaceFragment(FragmentNames.FragmentMap,null,false,false);
                break;
            // The issue report opens only under ActivityMain; under any other host the tap does
            // nothing.
            case R.id.tv_foundProblem: {
                if (activity instanceof ActivityMain){
                    ((ActivityMain) activity).reportAnIssue();
                }
            }
            break;
            case R.id.ll_historyFoodOrder:
                ApplicationContext.getInstance().isFoodOrderHistory = true;
                ((ActivityMain) activity).replaceFragment(FragmentNames.FragmentOrderHistory,null,false,false);
                break;
            case R.id.ll_historyNonFoodOrder:
                ApplicationContext.getInstance().isFoodOrderHistory = false;
                ((ActivityMain) activity).replaceFragment(FragmentNames.FragmentOrderHistory,null,false,false);
                break;
            // Both break buttons go through updateBreak; the visible button swaps only after the
            // server's reply.
            case R.id.tv_takeBreak:
                updateBreak(true);
                break;
            case R.id.tv_finishBreak:
                updateBreak(false);
                break;
        }
    }


    /**
     * Counts every stored notification by type: "food" in any case goes to the food count and
     * every other label to the non-food count. Example: types food, FOOD and parcel give food 2
     * and non-food 1. Each count is formatted by Utils before display, then ActivityMain is asked
     * to update its own notification counter.
     */
    public void setNotificationCounter() {
        DBHelper helper = new DBHelper(activity);
        int nonFoodNotificationCounter=0;
        int foodNotificationCounter=0;
        ArrayList<NotificationDB> notificationDBArrayList = helper.fetchAllNotifications();
        for (NotificationDB notificationDB : notificationDBArrayList) {
            if (notificationDB.getOrderType().equalsIgnoreCase("food")) {
                foodNotificationCounter++;
            } else {
                nonFoodNotificationCounter++;
            }
        }
        tv_food_notification_number.setText(Utils.getInstance().getFormattedCounter(foodNotificationCounter));
        tv_non_food_notification_number.setText(Utils.getInstance().getFormattedCounter(nonFoodNotificationCounter));

        ((ActivityMain) activity).updateNotificationCounter();
    }

    private void getOrderCounters() {


        if (!Utils.getInstance().isOnline(activity)) {
            tv_non_food_order_number.setText("" + helper.fetchNonFoodOrderInfoOrderType("p").size());
            tv_food_order_number.setText("" + helper.fetchNonFoodOrderInfoOrderType("f").size());

            tv_food_order_number.setVisibility(View.VISIBLE);
            tv_non_food_order_number.setVisibility(View.VISIBLE);
        } else {
            tv_food_order_number.setVisibility(View.GONE);
            tv_non_food_order_number.setVisibility(View.GONE);
        }


        // The body carries only the user code under "empcode"; if the put fails the error is
        // printed and the request is still sent.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());
        }catch(Exception e){
            e.printStackTrace();
        }
        // The request code routes the reply to the counter branch of onSuccess.
        new InteractorImpl(activity, this, InteractorConst.Code_orderscounter, "Tag_orderscounter").makeJsonPostRequest("https://www.delivery-service.example/api/buddyapisecureNewV10.php/orderscounter", jsonObject, false);

    }

    /**
     * onBreak true means taking a break and is sent as "t"; false is sent as "f".
     */
    private void updateBreak(boolean onBreak) {
        // Stored before the request so that onSuccess can save exactly the state that was sent
        // once the server accepts it.
        takeBreak = onBreak;
        // Offline, the order labels are refilled from the database, but the break request below is
        // still sent.
        if (!Utils.getInstance().isOnline(activity)) {
            tv_non_food_order_number.setText("" + helper.fetchNonFoodOrderInfoOrderType("p").size());
            tv_food_order_number.setText("" + helper.fetchNonFoodOrderInfoOrderType("f").size());

            tv_food_order_number.setVisibility(View.VISIBLE);
            tv_non_food_order_number.setVisibility(View.VISIBLE);
        }


        // If either put fails the error is printed and the request goes out with whatever fields
        // were added.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());
            jsonObject.put("onBreak", onBreak?"t":"f");
        }catch(Exception e){
            e.printStackTrace();
        }
        // The request code routes the reply to the break branch of onSuccess.
        new InteractorImpl(activity, this, InteractorConst.Code_onBreak, "Tag_onBreak").makeJsonPostRequest("https://www.delivery-service.example/api/buddyapisecureNewV10.php/onBreak", jsonObject, true);

    }


    @Override
    public void onSuccess(int requestCode, ResponsePacket responsePacket) {
        super.onSuccess(requestCode, responsePacket);

        try {


            // Only a status of "success" in any case reaches the per-request branches; any other
            // status shows the server message as a toast, except error code 410, which stays
            // silent.
            if (responsePacket.getStatus().equalsIgnoreCase("success")) {

                if (InteractorConst.Code_orderscounter == requestCode) {

                    // The labels take the reply's raw strings before any parsing.
                    tv_food_order_number.setText(responsePacket.getOngoingordes());
                    tv_non_food_order_number.setText(responsePacket.getOngoingfetchordes());

                    // Both counts are parsed and summed into ActivityMain's static mStalkParcel,
                    // which is also saved to preferences; for example "3" and "2" give 5. A
                    // non-numeric count throws NumberFormatException, caught below, leaving the
                    // labels holding the raw text but not yet made visible.
                    ActivityMain.mStalkParcel = Integer.parseInt(responsePacket.getOngoingordes()) + Integer.parseInt(responsePacket.getOngoingfetchordes());
                    PrefSetup.getInstance().setMStalkParcel(ActivityMain.mStalkParcel);

                    // Asks ActivityMain to rebuild its options menu after the parcel total
                    // changes.
                    if (activity instanceof ActivityMain) {
                        ((ActivityMain) activity).invalidateOptionsMenu();
                    }

                    tv_food_order_number.setVisibility(View.VISIBLE);
                    tv_non_food_order_number.setVisibility(View.VISIBLE);

                } else if (InteractorConst.Code_onBreak == requestCode) {
                    if (!responsePacket.getStatus().contains("error")){
                        // The counters are hidden here; refreshScreen below requests them again.
                        tv_food_order_number.setVisibility(View.GONE);
                        tv_non_food_order_number.setVisibility(View.GONE);
                    }


                    // The saved state is the one sent, so the replies to two quick taps of the
                    // same button both leave it as sent. refreshScreen then swaps the buttons and
                    // requests the counters again.
                    PrefSetup.getInstance().setOnBreak(takeBreak);
                    refreshScreen();

                }

            } else {
                if (responsePacket.getErrorCode() != 410) {
                    activity.makeToast(responsePacket.getMessage());
                }
            }

        } catch (NumberFormatException nex) {
            // Only NumberFormatException is caught here; any other runtime exception from handling
            // the reply propagates to the caller.
            nex.printStackTrace();
        }

    }


    /**
     * A failed request adds nothing beyond the base handling, so the counters, the saved break
     * flag and the break buttons stay as they were.
     */
    @Override
    public void onError(int requestCode, ErrorType errorType) {
        super.onError(requestCode, errorType);
    }
}
