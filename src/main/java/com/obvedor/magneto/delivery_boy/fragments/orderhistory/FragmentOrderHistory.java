/*
 * Shows a delivery driver's order history for a chosen date range, split into a food tab and a
 * non-food tab. onCreateView inflates the layout and initializeView wires the tabs, the date
 * fields, OK and summary; onResume then opens the tab named by ApplicationContext. Each tab switch
 * or OK press posts a JSON request built from orderType and both date texts, and onSuccess hands
 * the returned list to the food or non-food adapter setter. The fields isFoodOrder and orderType
 * are shared state that the request, the reply check and the item click targets all follow, and
 * getInstance hands out one static instance until onDestroy clears it.
 */
package com.obvedor.magneto.delivery_boy.fragments.orderhistory;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvedor.magneto.delivery_boy.ApplicationContext;
import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.activity.main.ActivityMain;
import com.obvedor.magneto.delivery_boy.base.ErrorType;
import com.obvedor.magneto.delivery_boy.base.OnItemClickListener;
import com.obvedor.magneto.delivery_boy.database.DBHelper;
import com.obvedor.magneto.delivery_boy.fragments.base.BaseFragment;
import com.obvedor.magneto.delivery_boy.fragments.base.FragmentNames;
import com.obvedor.magneto.delivery_boy.interactor.InteractorImpl;
import com.obvedor.magneto.delivery_boy.interactor.ResponsePacket;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanOrderItem;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;
import com.obvedor.magneto.delivery_boy.utilities.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * @desc FragmentOrderHistory to show all orders listing
 */
public class FragmentOrderHistory extends BaseFragment {

    /**
     * fragment unique instance
     */
    private static FragmentOrderHistory instance;
    /**
     * view used to inflate fragment layout
     */
    public View fragmentView;
    /**
     * adapter for the order history list
     */
    AdapterOrderHistory adapterOrder;
    /**
     * boolean value : true when user want to see details of food order else false
     */
    boolean isFoodOrder = true;
    /**
     * orderType variable : it contains ordertype : f or p
     */
    String orderType = "f";
    /**
     * recyclerview will be used to show order list
     */
    RecyclerView rv_list;
    /**
     * textview : shown when no orders are found
     */
    TextView tv_noDataFound;
    /**
     * object of DBHelper : used for local storage
     */
    private DBHelper helper;
    /*
    textviews : tabs to switch between food and non-food orders
     */
    private TextView tv_food;
    private TextView tv_nonFood;
    LinearLayout ll_timeSelector, ll_fieldChooser, ll_summary;
    /*
    textviews : used for date picker
     */
    TextView tv_fromTime;
    TextView tv_toTime;


    // Method for singleton pattern
    public static FragmentOrderHistory getInstance() {
        // Builds the fragment on the first call and returns that same object on every later call,
        // until onDestroy sets instance back to null and the next call builds a fresh one.
        if (instance == null) {
            instance = new FragmentOrderHistory();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated and helper created before initializeView runs, because
        // initializeView finds every widget through fragmentView and onResume later uses helper.
        fragmentView = inflater.inflate(R.layout.fragment_food_nonfood_list, container, false);
        helper = new DBHelper(getActivity());
        initializeView();
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header text is set only when the host is ActivityMain; any other host keeps its own
        // title.
        if (activity instanceof ActivityMain)
            ((ActivityMain) activity).setHeaderText(R.string.orderHistory);
        // drop local tables when a newer app version is available
        if (Integer.parseInt(PrefSetup.getInstance().getUpdateVersion())
                > Integer.parseInt(PrefSetup.getInstance().getCurrentVersion())) {
            // Both version strings are parsed as integers, so an update version of 12 against a
            // current version of 11 clears the flag and the tables, while equal versions leave
            // both untouched.
            PrefSetup.getInstance().setDeleteDB("");
            helper.dropDataBaseTable();
        }
        // The tab comes from the application-wide flag rather than isFoodOrder, and each resume
        // reloads that tab's list using the dates currently shown.
        if (ApplicationContext.getInstance().isFoodOrderHistory)
            showFoodOrders();
        else
            showNonFoodOrders();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared instance goes with its screen, so no destroyed activity or views stay held.
        instance = null;
    }

    @Override
    public void initializeView() {
        // Tabs, date fields, OK and summary all go through setTouchNClick, and their ids are
        // exactly the cases handled in onClick.
        tv_food = (TextView) setTouchNClick(R.id.tv_food, fragmentView);
        tv_nonFood = (TextView) setTouchNClick(R.id.tv_nonFood, fragmentView);
        ll_timeSelector = (LinearLayout) fragmentView.findViewById(R.id.ll_timeSelector);
        ll_timeSelector.setVisibility(View.VISIBLE);
        tv_fromTime = (TextView) setTouchNClick(R.id.tv_fromTime, fragmentView);
        tv_toTime = (TextView) setTouchNClick(R.id.tv_toTime, fragmentView);
        // Both date fields start at today's date, so the first load covers a single day until
        // another range is picked.
        Calendar calendar = Calendar.getInstance();
        tv_fromTime.setText(Utils.getInstance().getFormattedDate(calendar));
        tv_toTime.setText(Utils.getInstance().getFormattedDate(calendar));
        setTouchNClick(R.id.tv_ok, fragmentView);
        tv_noDataFound = (TextView) fragmentView.findViewById(R.id.tv_noDataFound);
        ll_summary = (LinearLayout) fragmentView.findViewById(R.id.ll_summary);
        rv_list = (RecyclerView) fragmentView.findViewById(R.id.rv_list);
        // A grid with one column lays the orders out as a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 1);
        rv_list.setHasFixedSize(true);
        rv_list.setLayoutManager(gridLayoutManager);
        rv_list.setItemAnimator(new DefaultItemAnimator());
        ll_summary.setVisibility(View.VISIBLE);
        setTouchNClick(R.id.tv_summary, fragmentView);
        // Drivers of type c or f, compared ignoring case, get the field chooser hidden; for any
        // other type it keeps the visibility set in the layout.
        if (PrefSetup.getInstance().getDRIVER_TYPE().equalsIgnoreCase("c") || (PrefSetup.getInstance().getDRIVER_TYPE().equalsIgnoreCase("f"))) {
            ll_fieldChooser = (LinearLayout) fragmentView.findViewById(R.id.ll_fieldChooser);
            ll_fieldChooser.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // now is read once per click and serves both as the picker's starting date and as its
        // upper limit, so no date after today can be chosen.
        final Calendar now = Calendar.getInstance();
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_food:
                showFoodOrders();
                break;
            case R.id.tv_nonFood:
                showNonFoodOrders();
                break;
            case R.id.tv_summary:
                // The summary screen receives the two displayed date strings as they stand.
                Bundle bundle = new Bundle();
                bundle.putString("fromTime", tv_fromTime.getText().toString());
                bundle.putString("toTime", tv_toTime.getText().toString());
                // The summary type is the tab currently shown here.
                bundle.putString("type", isFoodOrder ? "food" : "parcel");
                if (activity instanceof ActivityMain)
                    ((ActivityMain) activity).replaceFragment(FragmentNames.FragmentSummary, bundle, false, false);
                break;
            case R.id.tv_ok:
                // Each date text is trimmed before the empty check, and the request goes out only
                // when both hold text.
                if (tv_fromTime.getText().toString().trim().equals(""))
                    activity.makeToast(activity.getString(R.string.selectFromTime));
                else if (tv_toTime.getText().toString().trim().equals(""))
                    activity.makeToast(activity.getString(R.string.selectToTime));
                else
                    getOrderHistoryList();
                break;
            case R.id.tv_fromTime:
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                // A fresh Calendar keeps the current time of day, and only year,
                                // month and day are replaced; monthOfYear is zero-based like
                                // Calendar.MONTH, so it is set unchanged.
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, monthOfYear);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                tv_fromTime.setText(Utils.getInstance().getFormattedDate(calendar));
                            }
                        },
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                // Limits selection to today or earlier.
                dpd.setMaxDate(now);
                dpd.show(activity.getFragmentManager(), "Datepickerdialog");
                break;
            case R.id.tv_toTime:
                dpd = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                // Works like the from-date picker but writes the to-date field;
                                // picking a date does not reload the list, which waits for OK.
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, monthOfYear);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                tv_toTime.setText(Utils.getInstance().getFormattedDate(calendar));
                            }
                        },
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                dpd.setMaxDate(now);
                dpd.show(activity.getFragmentManager(), "Datepickerdialog");
                break;
        }
    }

    /**
     * to show food delivery orders : History
     */
    public void showFoodOrders() {
        // Both the list and the empty message are hidden while the request is pending; a matching
        // successful reply makes one of them visible again.
        rv_list.setVisibility(View.GONE);
        tv_noDataFound.setVisibility(View.GONE);
        // The active tab gets a white background with primary-colored text, the other a very light
        // gray background with black text.
        tv_food.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        tv_food.setTextColor(getResources().getColor(R.color.colorPrimary));
        tv_nonFood.setBackgroundColor(getResources().getColor(R.color.colorVeryLightGray));
        tv_nonFood.setTextColor(getResources().getColor(R.color.colorBlack));
        // isFoodOrder must be set before the request, because the request code and onSuccess
        // follow it. If the tab changes before a reply arrives, that reply is dropped.
        isFoodOrder = true;
        orderType = "f";
        getOrderHistoryList();
    }

    /*
    show History Food Orders
     */
    private void setFoodOrderAdapter(ArrayList<BeanOrderItem> objects) {
        // A null or empty list shows the food empty message instead; a non-empty list gets a
        // brand-new adapter each time rather than updating the old one.
        if (objects != null && objects.size() > 0) {
            tv_noDataFound.setVisibility(View.GONE);
            adapterOrder = new AdapterOrderHistory(activity, objects, new OnItemClickListener() {
                @Override
                public void onItemClick(Object object, int position) {
                    Bundle bundle = new Bundle();
                    // Only the tapped order's id goes in the bundle for the food detail screen.
                    bundle.putString("orderId", ((BeanOrderItem) object).getOrderId());
                    ((ActivityMain) activity).replaceFragment(FragmentNames.FragmentFoodOrderHistoryDetail, bundle, false, false);
                }
            });
            rv_list.setAdapter(adapterOrder);
            rv_list.setVisibility(View.VISIBLE);
        } else {
            rv_list.setVisibility(View.GONE);
            tv_noDataFound.setVisibility(View.VISIBLE);
            tv_noDataFound.setText(activity.getString(R.string.noFoodOrderHistoryFound));
        }
    }

    /**
     * to show non-food delivery orders:History
     */
    public void showNonFoodOrders() {
        rv_list.setVisibility(View.GONE);
        tv_noDataFound.setVisibility(View.GONE);
        tv_nonFood.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        tv_nonFood.setTextColor(getResources().getColor(R.color.colorPrimary));
        tv_food.setBackgroundColor(getResources().getColor(R.color.colorVeryLightGray));
        tv_food.setTextColor(getResources().getColor(R.color.colorBlack));
        isFoodOrder = false;
        orderType = "p";
        getOrderHistoryList();
    }

    /**
     * Mirrors setFoodOrderAdapter, except taps open the non-food detail screen and an empty result
     * shows the non-food message.
     */
    private void setNonFoodOrderAdapter(ArrayList<BeanOrderItem> objects) {
        if (objects != null && objects.size() > 0) {
            tv_noDataFound.setVisibility(View.GONE);
            adapterOrder = new AdapterOrderHistory(activity, objects, new OnItemClickListener() {
                @Override
                public void onItemClick(Object object, int position) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", ((BeanOrderItem) object).getOrderId());
                    ((ActivityMain) activity).replaceFragment(FragmentNames.FragmentNonFoodOrderHistoryDetail, bundle, false, false);
                }
            });
            rv_list.setAdapter(adapterOrder);
            rv_list.setVisibility(View.VISIBLE);
        } else {
            rv_list.setVisibility(View.GONE);
            tv_noDataFound.setVisibility(View.VISIBLE);
            tv_noDataFound.setText(activity.getString(R.string.noNonFoodOrderHistoryFound));
        }
    }

    /**
     * to get order delivery list of both food and non-food
     */
    private void getOrderHistoryList() {
        // The progress bar is shown before any request field is built.
        showProgressBar();
        JSONObject jsonObject = new JSONObject();
        try {
            // reqtype h marks a history request, orderType is f or p from the current tab, and
            // both dates are sent exactly as displayed, in the format Utils produced.
            jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());
            jsonObject.put("reqtype", "h");
            jsonObject.put("orderType", orderType);
            jsonObject.put("todt", tv_toTime.getText().toString());
            jsonObject.put("fromdt", tv_fromTime.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Request code 9 (food) or 11 (non-food) links this call to the check in onSuccess, which
        // takes only the code of the tab shown.
        new InteractorImpl(activity, this, isFoodOrder ? 9 : 11, "Tag_orderlist")
                .makeJsonPostRequest("https://www.delivery-service.example/api/buddyapisecureNewV10.php/orderlist", jsonObject, false);
    }

    @Override
    public void onSuccess(int requestCode, ResponsePacket responsePacket) {
        // The base class handles the reply first, before it is routed to a list here.
        super.onSuccess(requestCode, responsePacket);

        if (responsePacket.getStatus().equalsIgnoreCase("success")) {
            // Example: the food tab asks with code 9, then the user switches to non-food before
            // the reply; isFoodOrder is now false so 11 is expected, the 9 reply is ignored, and
            // only the later 11 reply fills the list.
            if ((isFoodOrder ? 9 : 11) == requestCode) {
                if (isFoodOrder)
                    setFoodOrderAdapter(responsePacket.getOrderlist());
                else
                    setNonFoodOrderAdapter(responsePacket.getOrderlist());
            }
        } else if (responsePacket.getErrorCode() != 410) {
            activity.makeToast(responsePacket.getMessage());
        }
    }

    @Override
    public void onError(int requestCode, ErrorType errorType) {
        // Only the base class handles errors; nothing here changes the list or the empty message.
        super.onError(requestCode, errorType);
    }

}
