/*
 * Shows the details of one food order from the history: on every resume it reads the order id from
 * the arguments, posts it with the employee code to the order info service, and fills the order,
 * restaurant and customer sections from the reply. onCreateView must run before onResume, since it
 * inflates the layout, binds the views in initializeView and creates the DBHelper that onResume
 * uses. The reply reaches onSuccess, which hands each part of the response packet to its own
 * update method, and a missing part blanks that section. getInstance hands out one static
 * instance, and onDestroy releases it.
 */
package com.obvedor.magneto.delivery_boy.fragments.orderhistorydetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nirhart.parallaxscroll.views.ParallaxScrollView;
import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.activity.main.ActivityMain;
import com.obvedor.magneto.delivery_boy.base.ErrorType;
import com.obvedor.magneto.delivery_boy.database.DBHelper;
import com.obvedor.magneto.delivery_boy.fragments.base.BaseFragment;
import com.obvedor.magneto.delivery_boy.interactor.InteractorConst;
import com.obvedor.magneto.delivery_boy.interactor.InteractorImpl;
import com.obvedor.magneto.delivery_boy.interactor.ResponsePacket;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanCustomerDetail;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanOrderInfo;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanRestaurantDetail;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;
import com.obvedor.magneto.delivery_boy.utilities.ProjectUtils;

import org.json.JSONObject;

public class FragmentFoodOrderHistoryDetail extends BaseFragment {

    /**
     * The inflated root: initializeView looks up child views in it and onCreateView returns it.
     */
    public View fragmentView;
    private static FragmentFoodOrderHistoryDetail instance;
    /**
     * Created anew with each view in onCreateView, and used by onResume to drop the database table
     * after a version change.
     */
    private DBHelper helper;

    ParallaxScrollView parallaxScroll;

    TextView tv_orderStatus;
    TextView tv_orderInvoiceNo;
    TextView tv_orderRef;
    TextView tv_orderValue;
    TextView tv_orderPayment;
    TextView tv_restaurantName;
    TextView tv_restaurantAddress;
    TextView tv_pickupTime;
    TextView tv_deliveryTime;
    LinearLayout ll_deliveryButton;
    TextView tv_customerName;
    TextView tv_customerAddress;
    TextView tv_customerPhoneNumber;

    /**
     * Starts empty. onResume overwrites it from the arguments, and an empty value closes the
     * screen instead of loading.
     */
    String orderId = "";

    /**
     * Returns one shared instance, created on the first call after the last one was destroyed.
     * Until then later calls get the same fragment, so fields such as orderId carry over.
     */
    public static FragmentFoodOrderHistoryDetail getInstance() {
        if (instance == null) {
            instance = new FragmentFoodOrderHistoryDetail();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentView = inflater.inflate(R.layout.fragment_food_order_history_detail, container, false);
        helper = new DBHelper(getActivity());
        // Must come after the inflate, because every lookup in initializeView searches
        // fragmentView.
        initializeView();
        return this.fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the main activity has a header to title, so other hosts skip this step.
        if (activity instanceof ActivityMain) {
            ((ActivityMain) activity).setHeaderText(activity.getString(R.string.orderDetail));
        }

        // Both versions are stored as strings and compared as integers. When the update version is
        // higher, for example 5 against 4, the stored delete setting is reset and the table is
        // dropped.
        if (Integer.parseInt(PrefSetup.getInstance().getUpdateVersion()) > Integer.parseInt(PrefSetup.getInstance().getCurrentVersion())) {
            PrefSetup.getInstance().setDeleteDB("");
            helper.dropDataBaseTable();
        }
        try {
            // This runs on every resume, so the order is fetched again each time the screen
            // returns. With no arguments the exception is caught and orderId keeps its previous
            // value.
            orderId = getArguments().getString("orderId");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null or empty id leaves nothing to show, so the screen closes through the back action
        // without a request.
        if(!TextUtils.isEmpty(orderId)){
            getOrderInfo(orderId);
        } else {
            activity.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared instance goes with its screen, so no destroyed activity or views stay held.
        instance = null;
    }

    /**
     * This method binds the views of the layout to their fields.
     */
    @Override
    public void initializeView() {
        parallaxScroll = (ParallaxScrollView) fragmentView.findViewById(R.id.parallaxScroll);

        // The bottom layout is wired to onClick. Its switch has no cases, so only super.onClick
        // acts on the click.
        setClick(R.id.ll_bottom, fragmentView);

        tv_orderStatus = (TextView) fragmentView.findViewById(R.id.tv_orderStatus);
        tv_orderInvoiceNo = (TextView) fragmentView.findViewById(R.id.tv_orderInvoiceNo);
        tv_orderRef = (TextView) fragmentView.findViewById(R.id.tv_orderRef);
        tv_orderValue = (TextView) fragmentView.findViewById(R.id.tv_orderValue);
        tv_orderPayment = (TextView) fragmentView.findViewById(R.id.tv_orderPayment);

        tv_restaurantName = (TextView) fragmentView.findViewById(R.id.tv_restaurantName);
        tv_restaurantAddress = (TextView) fragmentView.findViewById(R.id.tv_restaurantAddress);
        tv_pickupTime = (TextView) fragmentView.findViewById(R.id.tv_pickupTime);
        tv_deliveryTime = (TextView) fragmentView.findViewById(R.id.tv_deliveryTime);

        ll_deliveryButton = (LinearLayout) fragmentView.findViewById(R.id.ll_deliveryButton);

        tv_customerName = (TextView) fragmentView.findViewById(R.id.tv_customerName);
        tv_customerAddress = (TextView) fragmentView.findViewById(R.id.tv_customerAddress);
        tv_customerPhoneNumber = (TextView) fragmentView.findViewById(R.id.tv_customerPhoneNumber);

    }

    /**
     * This method is used to handle click events on views defined in the fragment.
     *
     * @param v is object of View like Button, ImageView, TextView etc.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }
    }

    /**
     * A null bean clears the order fields, the pickup and delivery times included.
     */
    private void updateOrderDetails(BeanOrderInfo bean) {
        if (bean != null) {
            // The status code becomes display text through getFoodOrderStatus. The amount goes
            // through getAmountString and the other fields through getString.
            tv_orderStatus.setText(ProjectUtils.getInstance().getFoodOrderStatus(bean.getOrderStatus()));
            tv_orderInvoiceNo.setText(ProjectUtils.getInstance().getString(bean.getInvoiceNumber()));
            tv_orderRef.setText(ProjectUtils.getInstance().getString(bean.getOrderNumber()));
            tv_orderValue.setText(ProjectUtils.getInstance().getAmountString(bean.getOrderAmount()));
            tv_orderPayment.setText(ProjectUtils.getInstance().getString(bean.getPaymentType()));

            tv_pickupTime.setText(ProjectUtils.getInstance().getString(bean.getPickup()));
            tv_deliveryTime.setText(ProjectUtils.getInstance().getString(bean.getDelivery()));
        } else {
            tv_orderStatus.setText("");
            tv_orderInvoiceNo.setText("");
            tv_orderRef.setText("");
            tv_orderValue.setText("");
            tv_orderPayment.setText("");
            tv_pickupTime.setText("");
            tv_deliveryTime.setText("");

        }
    }

    /**
     * Fills the restaurant name and address, or blanks both when the reply has no restaurant part.
     */
    private void updateRestaurantDetails(BeanRestaurantDetail bean) {
        if (bean != null) {
            tv_restaurantName.setText(ProjectUtils.getInstance().getString(bean.getRestaurantName()));
            tv_restaurantAddress.setText(ProjectUtils.getInstance().getString(bean.getRestaurantAddress()));
        } else {
            tv_restaurantName.setText("");
            tv_restaurantAddress.setText("");
        }
    }

    /**
     * Fills the customer name, address and phone, or blanks all three when the reply has no
     * customer part.
     */
    private void updateCustomerDetails(BeanCustomerDetail bean) {
        if (bean != null) {
            tv_customerName.setText(ProjectUtils.getInstance().getString(bean.getCustomerName()));
            tv_customerAddress.setText(ProjectUtils.getInstance().getString(bean.getCustomerAddress()));
            tv_customerPhoneNumber.setText(ProjectUtils.getInstance().getString(bean.getCustomerPhone()));
        } else {
            tv_customerName.setText("");
            tv_customerAddress.setText("");
            tv_customerPhoneNumber.setText("");
        }
    }

    /**
     * Shows the progress bar, then sends empcode, ordID and orderType "f" under request code
     * Code_orderinfo. The reply comes back to onSuccess or onError with that code. A failure while
     * building the JSON is only printed, and the request still goes out with the fields already
     * put.
     */
    private void getOrderInfo(String orderId) {
        showProgressBar();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("empcode", PrefSetup.getInstance().getUserCode());
            jsonObj.put("ordID", orderId);
            jsonObj.put("orderType", "f");
        } catch (Exception e) {
            e.printStackTrace();
        }
        new InteractorImpl(activity, this, InteractorConst.Code_orderinfo, "Tag_orderinfo").makeJsonPostRequest("https://www.delivery-service.example/api/buddyapisecureNewV10.php/orderinfo", jsonObj, false);
    }

    @Override
    public void onSuccess(int requestCode, ResponsePacket response) {
        super.onSuccess(requestCode, response);
        // Only a "success" status, in any letter case, updates the views. The request code check
        // keeps replies to other requests from being applied here.
        if (response.getStatus().equalsIgnoreCase("success")) {
            if (InteractorConst.Code_orderinfo == requestCode) {
                updateOrderDetails(response.getOrderInfo());
                updateRestaurantDetails(response.getRestaurantDetail());
                updateCustomerDetails(response.getCustomerDetail());
            }
        } else if (response.getErrorCode() != 410) {
            activity.makeToast(response.getMessage());
        }
    }

    @Override
    public void onError(int requestCode, ErrorType error) {
        // Adds nothing to the base class handling of failed requests.
        super.onError(requestCode, error);
    }

}
