/*
 * Shows a delivery driver's ongoing orders as two tabs, food (order type "f") and non-food (order
 * type "p"), and keeps a local database copy so the lists still show offline. onResume picks the
 * tab from the app-wide isFoodOnGoingOrder flag, and the tab methods set isFoodOrder before
 * calling getOnGoingOrderList. Offline, that method fills the list from the database. Online, it
 * clears that type's cached rows and posts a list request with code 9 or 11. onSuccess binds the
 * returned list and asks for each order's info, then stores each info reply in several database
 * tables for later offline use.
 */
package com.obvedor.magneto.delivery_boy.fragments.ongoingorders;

import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvedor.magneto.delivery_boy.ApplicationContext;
import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.activity.main.ActivityMain;
import com.obvedor.magneto.delivery_boy.base.ErrorType;
import com.obvedor.magneto.delivery_boy.base.OnItemClickListener;
import com.obvedor.magneto.delivery_boy.database.DBHelper;
import com.obvedor.magneto.delivery_boy.fragments.base.BaseFragment;
import com.obvedor.magneto.delivery_boy.fragments.base.FragmentNames;
import com.obvedor.magneto.delivery_boy.interactor.InteractorConst;
import com.obvedor.magneto.delivery_boy.interactor.InteractorImpl;
import com.obvedor.magneto.delivery_boy.interactor.ResponsePacket;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanOrderItem;
import com.obvedor.magneto.delivery_boy.utilities.PopupUtils;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;
import com.obvedor.magneto.delivery_boy.utilities.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class FragmentOnGoingOrders extends BaseFragment {

    /**
     * Inflated in onCreateView; initializeView looks up every view inside it, so it must be set
     * before initializeView runs.
     */
    public View fragmentView;
    RecyclerView rv_list;
    AdapterOnGoingOrder adapterOrder;
    TextView tv_noDataFound;
    ProgressBar progressBarOrderList;
    /**
     * Current tab; refreshScreen, getOnGoingOrderList and onSuccess all branch on it, so it must
     * be updated before a list request is made.
     */
    boolean isFoodOrder = true;
    private TextView tv_food, tv_nonFood;
    /**
     * Created again on every initializeView call, so each resume works with a fresh helper bound
     * to the current activity.
     */
    private DBHelper helper;
    LinearLayout ll_fieldChooser;
    /**
     * Set back to "f" when a Code_fetchitStatus reply succeeds.
     */
    private String apiStatusSuccess = "f";
    private Thread splashThread;
    private static FragmentOnGoingOrders instance;

    /**
     * Created lazily and kept in a static field until the fragment is destroyed, so every caller
     * gets the same fragment and its tab state meanwhile.
     */
    public static FragmentOnGoingOrders getInstance() {
        if (instance == null) {
            instance = new FragmentOnGoingOrders();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, database helper and view binding run on every view creation, so a recreated
        // view is fully rebound before it is returned.
        super.onCreate(savedInstanceState);
        fragmentView = inflater.inflate(R.layout.fragment_food_nonfood_list, container, false);
        helper = new DBHelper(getActivity());
        initializeView();
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only ActivityMain has the header to update; other hosts skip this step.
        if (activity instanceof ActivityMain) {
            ((ActivityMain) activity).setHeaderText(R.string.ongoingOrder);
        }

        // Both preference values must parse as integers, or parseInt throws NumberFormatException
        // out of onResume. For example, update "12" against current "11" clears the delete-DB
        // preference and drops the local tables, so stale cached orders are not shown. Equal
        // values such as "11" and "11" leave the database alone.
        if (Integer.parseInt(PrefSetup.getInstance().getUpdateVersion()) > Integer.parseInt(PrefSetup.getInstance().getCurrentVersion())) {
            PrefSetup.getInstance().setDeleteDB("");
            helper.dropDataBaseTable();
        }

        // Views are bound again on each resume, which also rebuilds the layout manager and
        // re-applies the driver-type check.
        initializeView();
        rv_list.invalidate();
        // The tab comes from the app-wide flag rather than isFoodOrder, so the tab chosen before
        // leaving the screen comes back even on a new fragment instance. Each branch shows the
        // progress bar before the request that later hides it.
        if (ApplicationContext.getInstance().isFoodOnGoingOrder) {
            showProgressBar();
            showFoodOrders();
        } else {
            showProgressBar();
            showNonFoodOrders();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared instance goes with its screen, so no destroyed activity or views stay held.
        instance = null;
    }

    @Override
    public void initializeView() {
        // Runs from both onCreateView and onResume, so it must stay repeatable; it only looks up
        // views and sets their properties.
        helper = new DBHelper(activity);
        progressBarOrderList = (ProgressBar) fragmentView.findViewById(R.id.progressBarOrderList);
        tv_food = (TextView) setTouchNClick(R.id.tv_food, fragmentView);
        tv_nonFood = (TextView) setTouchNClick(R.id.tv_nonFood, fragmentView);
        tv_noDataFound = (TextView) fragmentView.findViewById(R.id.tv_noDataFound);
        rv_list = (RecyclerView) fragmentView.findViewById(R.id.rv_list);
        // A one-column grid, which lays the orders out as a single vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 1);
        rv_list.setHasFixedSize(true);
        rv_list.setLayoutManager(gridLayoutManager);
        rv_list.setItemAnimator(new DefaultItemAnimator());
        // For driver type "c" or "f", in any letter case, the tab chooser is hidden, so the driver
        // can't switch tabs by touch. The list still follows isFoodOrder and the app-wide flag.
        if (PrefSetup.getInstance().getDRIVER_TYPE().equalsIgnoreCase("c") || PrefSetup.getInstance().getDRIVER_TYPE().equalsIgnoreCase("f")) {
            ll_fieldChooser = (LinearLayout) fragmentView.findViewById(R.id.ll_fieldChooser);
            ll_fieldChooser.setVisibility(View.GONE);
        }
    }


    @Override
    public void refreshScreen() {
        // Reloads the current tab without changing tab colours, the app-wide flag or the progress
        // bar.
        if (isFoodOrder) {
            getOnGoingOrderList("f");
        } else {
            getOnGoingOrderList("p");
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Both tab views were registered through setTouchNClick, so their clicks arrive here and
        // are told apart by view id.
        switch (view.getId()) {
            case R.id.tv_food:
                showProgressBar();
                showFoodOrders();
                break;

            case R.id.tv_nonFood:
                showProgressBar();
                showNonFoodOrders();
                break;

        }
    }

    public void showFoodOrders() {
        // Recorded app-wide so onResume reopens this tab later.
        ApplicationContext.getInstance().isFoodOnGoingOrder = true;
        // The list and the empty message are hidden until the request or the offline read fills
        // them again.
        rv_list.setVisibility(View.GONE);
        tv_noDataFound.setVisibility(View.GONE);
        tv_food.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        tv_food.setTextColor(getResources().getColor(R.color.colorPrimary));
        tv_nonFood.setBackgroundColor(getResources().getColor(R.color.colorVeryLightGray));
        tv_nonFood.setTextColor(getResources().getColor(R.color.colorBlack));
        // Must be set before getOnGoingOrderList, which picks the request code, cache table and
        // adapter from this field.
        isFoodOrder = true;
        getOnGoingOrderList("f");
    }

    /**
     * A null or empty list shows the food empty message instead of an adapter. A new adapter is
     * built on each call, so the click handler always works on the list passed in.
     */
    private void setFoodOrderAdapter(ArrayList<BeanOrderItem> foodOrderInfo) {
        if (foodOrderInfo != null && foodOrderInfo.size() > 0) {
            tv_noDataFound.setVisibility(View.GONE);
            adapterOrder = new AdapterOnGoingOrder(activity, foodOrderInfo, new OnItemClickListener() {
                @Override
                public void onItemClick(Object object, int position) {
                    // Online with no rows left in the ongoing food order table, or offline, the
                    // click opens the food detail screen with the order id. Online with rows still
                    // present, the click asks for the list again instead of opening the detail
                    // screen.
                    if (Utils.getInstance().isOnline(getContext())) { //online
                        if (helper.fetchOnGoingFoodOrderAll().size() == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("orderId", ((BeanOrderItem) object).getOrderId());
                            ((ActivityMain) activity).replaceFragment(FragmentNames.FragmentOnGoingFoodOrderDetail,
                                    bundle, false, false);
                        } else { // fetch status from server
                            // The reply comes back through onSuccess, which rebuilds the adapter.
                            // The notify here only redraws the list already shown while the driver
                            // is asked to wait.
                            getOnGoingOrderList("f");
                            adapterOrder.notifyDataSetChanged();
                            activity.makeToast("Please wait data is loading.");
                        }

                    } else { //no net found
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", ((BeanOrderItem) object).getOrderId());
                        ((ActivityMain) activity).replaceFragment(FragmentNames.FragmentOnGoingFoodOrderDetail,
                                bundle, false, false);
                    }
                }
            });
            rv_list.setAdapter(adapterOrder);
            adapterOrder.notifyDataSetChanged();
            rv_list.setVisibility(View.VISIBLE);
        } else {
            rv_list.setVisibility(View.GONE);
            tv_noDataFound.setVisibility(View.VISIBLE);
            tv_noDataFound.setText(activity.getString(R.string.noFoodOrderFound));
        }
    }

    public void showNonFoodOrders() {
        // Same sequence as showFoodOrders with the roles swapped: app-wide flag, hidden views, tab
        // colours, isFoodOrder, then the "p" request.
        ApplicationContext.getInstance().isFoodOnGoingOrder = false;
        rv_list.setVisibility(View.GONE);
        tv_noDataFound.setVisibility(View.GONE);
        tv_nonFood.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        tv_nonFood.setTextColor(getResources().getColor(R.color.colorPrimary));
        tv_food.setBackgroundColor(getResources().getColor(R.color.colorVeryLightGray));
        tv_food.setTextColor(getResources().getColor(R.color.colorBlack));
        isFoodOrder = false;

        getOnGoingOrderList("p");
    }


    /**
     * Mirrors setFoodOrderAdapter, but checks the non-food delivery table before opening the
     * non-food detail screen, and shows the non-food empty message.
     */
    private void setNonFoodOrderAdapter(ArrayList<BeanOrderItem> nonFoodOrderInfo) {
        if (nonFoodOrderInfo != null && nonFoodOrderInfo.size() > 0) {
            tv_noDataFound.setVisibility(View.GONE);
            adapterOrder = new AdapterOnGoingOrder(activity, nonFoodOrderInfo, new OnItemClickListener() {
                @Override
                public void onItemClick(Object object, int position) {
                    if (Utils.getInstance().isOnline(getContext())) { //online
                        // Rows still in the non-food delivery table stop navigation while online
                        // and trigger a fresh "p" list request instead.
                        if (helper.fetchNonFoodOrderDeliveryAll().size() == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("orderId", ((BeanOrderItem) object).getOrderId());
                            ((ActivityMain) activity).replaceFragment(FragmentNames.FragmentOnGoingNonFoodOrderDetail,
                                    bundle, false, false);
                        } else { // fetch status from server
                            getOnGoingOrderList("p");
                            adapterOrder.notifyDataSetChanged();
                            activity.makeToast("Please wait data is loading.");
                        }

                    } else { //no net found
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", ((BeanOrderItem) object).getOrderId());
                        ((ActivityMain) activity).replaceFragment(FragmentNames.FragmentOnGoingNonFoodOrderDetail,
                                bundle, false, false);
                    }
                }
            });
            rv_list.setAdapter(adapterOrder);
            adapterOrder.notifyDataSetChanged();
            rv_list.setVisibility(View.VISIBLE);
        } else {
            rv_list.setVisibility(View.GONE);
            tv_noDataFound.setVisibility(View.VISIBLE);
            tv_noDataFound.setText(activity.getString(R.string.noNonFoodOrderFound));
        }
    }

    /**
     * The reply is matched by request code: 9 for the food tab and 11 for the non-food tab. The
     * two date fields are sent empty and reqtype is fixed at "o". If a database call throws
     * SQLiteException, the trace is printed and the method returns. A progress bar shown by the
     * caller then stays up.
     */
    private void getOnGoingOrderList(String orderType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());
            jsonObject.put("reqtype", "o");
            jsonObject.put("orderType", orderType);
            jsonObject.put("todt", "");
            jsonObject.put("fromdt", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Offline, the tab counts and the list both come from the non-food order info table.
            // onSuccess stores food orders there too, tagged "f", which is why food counts come
            // from this table.
            if (!Utils.getInstance().isOnline(activity)) {   // Offline

                // Each label shows the stored row count for its type; three "f" rows and none for
                // "p" give "Food (3)" and "Non food (0)".
                tv_food.setText("Food (" + helper.fetchNonFoodOrderInfoOrderType("f").size() + ")");
                tv_nonFood.setText("Non food (" + helper.fetchNonFoodOrderInfoOrderType("p").size() + ")");

                if (isFoodOrder) {
                    setFoodOrderAdapter(helper.fetchNonFoodOrderInfoOrderType("f"));
                    hideProgressBar();
                } else {
                    setNonFoodOrderAdapter(helper.fetchNonFoodOrderInfoOrderType("p"));
                    hideProgressBar();
                }

            } else {                                            // Online
                if (isFoodOrder) {
                    // Cached info rows for this type are removed before the request, so orders no
                    // longer ongoing don't remain after the new info replies are stored.
                    helper.deleteNonFoodOrderInfoOrderType("f");
                    // deleteOnGoingFoodOrdersAll runs only when fetchOnGoingFoodOrderAll returns
                    // no rows.
                    if (helper.fetchOnGoingFoodOrderAll().size() == 0) {
                        helper.deleteOnGoingFoodOrdersAll();
                    }
                    // Request code 9 must match the food check in onSuccess, or the reply is not
                    // bound to the list.
                    new InteractorImpl(activity, this, 9, "Tag_orderlist")
                            .makeJsonPostRequest("https://www.api-host.example/api/buddyapisecureNewV10.php/orderlist", jsonObject, false);
                } else {
                    helper.deleteNonFoodOrderInfoOrderType("p");
                    if (helper.fetchNonFoodOrderDeliveryAll().size() == 0) {
                        helper.deleteNonFoodOrderDeliveryAll();
                    }
                    // Request code 11 is the non-food counterpart that onSuccess checks when
                    // isFoodOrder is false.
                    new InteractorImpl(activity, this, 11, "Tag_orderlist")
                            .makeJsonPostRequest("https://www.api-host.example/api/buddyapisecureNewV10.php/orderlist", jsonObject, false);
                }
            }
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Decodes the whole byte array with BitmapFactory, which returns null when the bytes are not
     * an image. A null array throws NullPointerException on image.length.
     */
    public static Bitmap getImage(byte[] image) {
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    /**
     * Requests full detail for one order, answered in onSuccess under Code_orderinfo. The type is
     * matched ignoring case and sent as lowercase "f" or "p". Any other value leaves orderType out
     * of the request.
     */
    private void getOrderInfo(String orderId, String orderType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());
            jsonObject.put("ordID", orderId);
            if (orderType.equalsIgnoreCase("f")) {
                jsonObject.put("orderType", "f");
            } else if (orderType.equalsIgnoreCase("p")) {
                jsonObject.put("orderType", "p");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        new InteractorImpl(activity, this, InteractorConst.Code_orderinfo, "Tag_orderinfo")
                .makeJsonPostRequest("https://www.api-host.example/api/buddyapisecureNewV10.php/orderinfo", jsonObject, false);
    }


    @Override
    public void onSuccess(int requestCode, ResponsePacket responsePacket) {
        super.onSuccess(requestCode, responsePacket);
        try {
            // The status is compared ignoring case. Any other status ends up in the error-toast
            // branch below.
            if (responsePacket.getStatus().equalsIgnoreCase("success")) {
                // Request codes used in this class: 9 is the food order list, 11 the non-food one
                // and 10 is one order's info. A list for the tab not shown is dropped.
                if ((isFoodOrder ? 9 : 11) == requestCode) {
                    // Both tab labels take their counts from the reply's two count fields rather
                    // than from the list size. For each listed order, the adapter is rebuilt on
                    // the same full list and one order-info request is sent. Three orders give
                    // three orderinfo requests and three adapter builds.
                    if (responsePacket.getOrderlist() != null && responsePacket.getOrderlist().size() > 0) {
                        for (BeanOrderItem orderItem : responsePacket.getOrderlist()) {
                            tv_food.setText("Food (" + responsePacket.getOngoingordes() + ")");
                            tv_nonFood.setText("Non food (" + responsePacket.getOngoingfetchordes() + ")");
                            if (isFoodOrder) {
                                setFoodOrderAdapter(responsePacket.getOrderlist());
                                adapterOrder.notifyDataSetChanged();
                                getOrderInfo(orderItem.getOrderId(), "f");
                                hideProgressBar();
                            } else {
                                setNonFoodOrderAdapter(responsePacket.getOrderlist());
                                adapterOrder.notifyDataSetChanged();
                                getOrderInfo(orderItem.getOrderId(), "p");
                                hideProgressBar();
                            }
                        }
                    } else {
                        // An empty or missing list still updates both counts, and the adapter
                        // method then shows the tab's empty message.
                        tv_food.setText("Food (" + responsePacket.getOngoingordes() + ")");
                        tv_nonFood.setText("Non food (" + responsePacket.getOngoingfetchordes() + ")");
                        if (isFoodOrder) {
                            setFoodOrderAdapter(responsePacket.getOrderlist());
                            hideProgressBar();
                        } else {
                            setNonFoodOrderAdapter(responsePacket.getOrderlist());
                            hideProgressBar();
                        }
                    }
                } else if (InteractorConst.Code_orderinfo == requestCode) {
                    // A reply with a customer detail is handled as a food order. It is written to
                    // the food info, restaurant and customer tables, and also to the non-food info
                    // table tagged "f", which the offline path counts and lists from. A reply
                    // without a customer detail takes the non-food branch.
                    if (responsePacket.getCustomerDetail() != null) {

                        //Food Order
                        helper.insertFoodOrderInfo(responsePacket.getOrderInfo().getOrderId(),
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
                                responsePacket.getOrderInfo().getGoogleTime());

                        //Restaurant Detail, written only when the reply holds it
                        helper.insertRestaurantDetail(responsePacket.getOrderInfo().getOrderId(), responsePacket.getRestaurantDetail());


                        //Customer Detail
                        helper.insertCustomerDetail(responsePacket.getOrderInfo().getOrderId(), responsePacket.getCustomerDetail());


                        //Non Food Order
                        helper.insertNonFoodOrderInfo(responsePacket.getOrderInfo().getOrderId(),
                                responsePacket.getOrderInfo().getOrderOption(),
                                responsePacket.getOrderInfo().getOrderNumber(),
                                responsePacket.getOrderInfo().getOrderAmount(),
                                responsePacket.getOrderInfo().getArrivalTime(),
                                responsePacket.getOrderInfo().getPickup(),
                                responsePacket.getOrderInfo().getGoogleTime(),
                                "" + responsePacket.getOrderInfo().getCounterTime(),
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

                        //Non Food Order Details
                        helper.insertNonFoodOrderDetails(responsePacket.getPackageDescription(), responsePacket.getOrderInfo().getOrderId());

                        // Tagged "p" so offline reads for the non-food tab find it. The counter
                        // time is turned into a string with an empty-string concatenation.
                        helper.insertNonFoodOrderInfo(responsePacket.getOrderInfo().getOrderId(),
                                responsePacket.getOrderInfo().getOrderOption(),
                                responsePacket.getOrderInfo().getOrderNumber(),
                                responsePacket.getOrderInfo().getOrderAmount(),
                                responsePacket.getOrderInfo().getArrivalTime(),
                                responsePacket.getOrderInfo().getPickup(),
                                responsePacket.getOrderInfo().getGoogleTime(),
                                "" + responsePacket.getOrderInfo().getCounterTime(),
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

                        // Sender Info
                        helper.insertNonFoodSenderInfo(
                                responsePacket.getSenderInfo().getSenderName(),
                                responsePacket.getSenderInfo().getSenderPhone(),
                                responsePacket.getSenderInfo().getSenderEmail(),
                                responsePacket.getOrderInfo().getOrderId(),
                                responsePacket.getSenderInfo().getSenderAddress(),
                                "" + responsePacket.getSenderInfo().getSenderLat(),
                                "" + responsePacket.getSenderInfo().getSenderLong(),
                                responsePacket.getSenderInfo().getPickupLocationHelp(),
                                responsePacket.getSenderInfo().getSpecialInstructions());


                        // Receiver Info
                        helper.insertNonFoodReceiverInfo(
                                responsePacket.getReciverInfo().getReciverName(),
                                responsePacket.getReciverInfo().getReciverPhone(),
                                responsePacket.getReciverInfo().getReciverEmail(),
                                responsePacket.getOrderInfo().getOrderId(),
                                responsePacket.getReciverInfo().getReciverAddress(),
                                "" + responsePacket.getReciverInfo().getReciverLat(),
                                "" + responsePacket.getReciverInfo().getReciverLong(),
                                responsePacket.getReciverInfo().getDropOffLocationHelp(),
                                responsePacket.getReciverInfo().getSpecialinstructions_confirm(),
                                responsePacket.getReciverInfo().getDisableAddressDetails());
                    }
                } else if (InteractorConst.Code_fetchitStatus == requestCode) {
                    // After a status fetch succeeds, the current tab is reloaded only when the
                    // non-food delivery table is empty.
                    apiStatusSuccess = "f";
                    if (helper.fetchNonFoodOrderDeliveryAll().size() == 0) {
                        refreshScreen();
                    }
                }

            } else if (responsePacket.getErrorCode() != 410) {
                activity.makeToast(responsePacket.getMessage());
            }
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onError(int requestCode, ErrorType error) {
        // Errors get only the base fragment's handling; this screen does nothing extra.
        super.onError(requestCode, error);
    }

    /**
     * Shows a dialog that can't be cancelled. Its OK button opens the system location settings
     * screen.
     */
    private void buildAlertMessageNoGps() {
        PopupUtils.getInstance().showOkDialogNoCancelable(getContext(), getString(R.string.locationRequired),
                getString(R.string.locationRequiredMsg), getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
    }
}
