/*
 * Shows the details of one package order from the history: the package description, order
 * reference, pickup and delivery times, sender, receiver, and the cash rows for amounts collected
 * or paid at each end. Unlike the food screen, it reads the order id and posts the order info
 * request with orderType "p" once in onCreateView, right after the views are bound. onResume only
 * sets the header and runs the database version check, so the reply is not fetched again on
 * resume. onSuccess hands each part of the reply to its update method. updateOrderDetails chooses
 * the cash rows from the order option, the payment mode and the amount strings, parsed as
 * BigDecimal. getInstance hands out one static instance, and onDestroy releases it.
 */
package com.obvedor.magneto.delivery_boy.fragments.orderhistorydetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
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
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanOrderInfo;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanReceiverDetail;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanSenderDetail;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;
import com.obvedor.magneto.delivery_boy.utilities.ProjectUtils;

import java.math.BigDecimal;

import org.json.JSONObject;

public class FragmentNonFoodOrderHistoryDetail extends BaseFragment {

    /**
     * The inflated root: initializeView looks up child views in it and onCreateView returns it.
     */
    public View fragmentView;
    private static FragmentNonFoodOrderHistoryDetail instance;
    /**
     * Created with each view in onCreateView and used only by the version check in onResume.
     */
    private DBHelper helper;

    ParallaxScrollView parallaxScroll;

    TextView tv_packageDescription;
    TextView tv_orderRef;
    TextView tv_senderName;
    TextView tv_senderPhoneNumber;
    TextView tv_senderEmail;
    TextView tv_senderAddress;
    TextView tv_receiverName;
    TextView tv_receiverPhone;
    TextView tv_receiverEmail;
    TextView tv_receiverAddress;
    TextView tv_pickupTime;
    TextView tv_deliveryTime;

    /**
     * The sender has a collection row and a paid-cash row, and the receiver has a collection row.
     * Only updateOrderDetails sets their visibility and totals.
     */
    TableRow ll_senderCashCollection;
    TableRow ll_senderCashPay;
    TextView tv_senderTotal;
    TextView tv_paidCash;
    TableRow ll_receiverCashCollection;
    TextView tv_receiverTotal;

    /**
     * Filled once in onCreateView. An empty value closes the screen before any request is made.
     */
    String orderId = "";

    /**
     * Returns the shared instance, creating it only when onDestroy has cleared it or none exists
     * yet. Until then every caller gets the same fragment and its fields.
     */
    public static FragmentNonFoodOrderHistoryDetail getInstance() {
        if (instance == null) {
            instance = new FragmentNonFoodOrderHistoryDetail();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentView = inflater.inflate(R.layout.fragment_non_food_order_history_detail, container, false);
        helper = new DBHelper(getActivity());
        // Binding must come before the request, so the views exist when onSuccess fills them.
        initializeView();

        try {
            // With no arguments the exception is caught and orderId keeps its earlier value, which
            // is empty on a fresh instance.
            orderId = getArguments().getString("orderId");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null or empty id closes the screen through the back action without any request.
        if(!TextUtils.isEmpty(orderId)){
            getOrderInfo(orderId);
        } else {
            activity.onBackPressed();
        }

        return this.fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity instanceof ActivityMain) {
            ((ActivityMain) activity).setHeaderText(activity.getString(R.string.orderDetail));
        }

        // Both versions are stored as strings and compared as integers. A higher update version,
        // for example 7 against 6, resets the stored delete setting and drops the table.
        if (Integer.parseInt(PrefSetup.getInstance().getUpdateVersion()) > Integer.parseInt(PrefSetup.getInstance().getCurrentVersion())) {
            PrefSetup.getInstance().setDeleteDB("");
            helper.dropDataBaseTable();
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

        // The bottom layout is wired to onClick, whose switch has no cases, so only super.onClick
        // acts on it.
        setClick(R.id.ll_bottom, fragmentView);

        tv_packageDescription = (TextView) fragmentView.findViewById(R.id.tv_packageDescription);
        tv_orderRef = (TextView) fragmentView.findViewById(R.id.tv_orderRef);

        tv_senderName = (TextView) fragmentView.findViewById(R.id.tv_senderName);
        tv_senderPhoneNumber = (TextView) fragmentView.findViewById(R.id.tv_senderPhoneNumber);
        tv_senderEmail = (TextView) fragmentView.findViewById(R.id.tv_senderEmail);
        tv_senderAddress = (TextView) fragmentView.findViewById(R.id.tv_senderAddress);

        tv_receiverName = (TextView) fragmentView.findViewById(R.id.tv_receiverName);
        tv_receiverPhone = (TextView) fragmentView.findViewById(R.id.tv_receiverPhone);
        tv_receiverEmail = (TextView) fragmentView.findViewById(R.id.tv_receiverEmail);
        tv_receiverAddress = (TextView) fragmentView.findViewById(R.id.tv_receiverAddress);

        tv_pickupTime = (TextView) fragmentView.findViewById(R.id.tv_pickupTime);
        tv_deliveryTime = (TextView) fragmentView.findViewById(R.id.tv_deliveryTime);

        ll_senderCashCollection = (TableRow) fragmentView.findViewById(R.id.ll_senderCashCollection);
        ll_senderCashPay = (TableRow) fragmentView.findViewById(R.id.ll_senderCashPay);
        tv_senderTotal = (TextView) fragmentView.findViewById(R.id.tv_senderTotal);
        tv_paidCash = (TextView) fragmentView.findViewById(R.id.tv_paidCash);

        ll_receiverCashCollection = (TableRow) fragmentView.findViewById(R.id.ll_receiverCashCollection);
        tv_receiverTotal = (TextView) fragmentView.findViewById(R.id.tv_receiverTotal);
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
     * Unlike the other update methods, this has no null branch: the value goes straight to
     * getString.
     */
    private void updatePackageDescription(String packageDescription) {
        tv_packageDescription.setText(ProjectUtils.getInstance().getString(packageDescription));
    }

    /**
     * Fills the reference and the times, then sets the cash rows. A null bean blanks only these
     * three text fields, and every cash row and total keeps its last state.
     */
    private void updateOrderDetails(BeanOrderInfo bean) {
        if (bean != null) {
            tv_orderRef.setText(ProjectUtils.getInstance().getString(bean.getOrderNumber()));

            tv_pickupTime.setText(ProjectUtils.getInstance().getString(bean.getPickup()));
            tv_deliveryTime.setText(ProjectUtils.getInstance().getString(bean.getDelivery()));

            // The paid-cash row is shown for any non-empty value other than the exact string "0".
            // The value is shown as received, without getAmountString.
            if(!TextUtils.isEmpty(bean.getPayotherpartycash()) && !bean.getPayotherpartycash().equals("0")) {
                ll_senderCashPay.setVisibility(View.VISIBLE);
                tv_paidCash.setText(bean.getPayotherpartycash());
            } else {
                ll_senderCashPay.setVisibility(View.GONE);
            }

            // Which cash rows are shown depends on the order option and the payment mode.
            if(bean.getOrderOption().equals("c")){
                // For option "c", the sender row appears only in payment mode "3" with a positive
                // amount. The receiver total is the delivery cash, plus the order amount in mode
                // "2". For example, cash 50 and amount 200 in mode "2" show 250, and cash 20 and
                // amount 12.50 show 32.50. Any other option leaves all cash rows as they were.
                ll_senderCashCollection.setVisibility(View.GONE);
                if(bean.getPaymentMode().equals("3")){
                    // An amount that is not a number throws here and leaves the sender row hidden.
                    try {
                        // BigDecimal keeps the exact decimals. Because the check is signum above
                        // zero, an amount of "0.00" or a negative one keeps the sender row hidden.
                        BigDecimal senderPay = new BigDecimal(bean.getOrderAmount());
                        if(senderPay.signum() > 0) {
                            ll_senderCashCollection.setVisibility(View.VISIBLE);
                            tv_senderTotal.setText(ProjectUtils.getInstance().getAmountString(senderPay + ""));
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                ll_receiverCashCollection.setVisibility(View.GONE);
                // Starting at zero means an empty delivery cash counts as nothing. In that case
                // the row appears only if mode "2" adds a positive amount.
                BigDecimal receiverPay = BigDecimal.ZERO;
                // Any non-numeric string in this block throws to the catch below. receiverPay then
                // holds its value from before the failing parse, and that value alone decides
                // visibility.
                try {
                    if(!TextUtils.isEmpty(bean.getDeliveryOrderCash())) {
                        receiverPay = new BigDecimal(bean.getDeliveryOrderCash());
                    }
                    // The total is written before the mode check, so modes other than "2" show the
                    // delivery cash alone.
                    tv_receiverTotal.setText(ProjectUtils.getInstance().getAmountString(receiverPay + ""));

                    if(bean.getPaymentMode().equals("2")){
                        if(!TextUtils.isEmpty(bean.getOrderAmount())) {
                            receiverPay = receiverPay.add(new BigDecimal(bean.getOrderAmount()));
                            tv_receiverTotal.setText(ProjectUtils.getInstance().getAmountString(receiverPay + ""));
                        } else {
                            // Mode "2" without an amount blanks the text. receiverPay still holds
                            // the delivery cash, and visibility below follows it.
                            tv_receiverTotal.setText("");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The row shows only for a positive total. For example, empty delivery cash in
                // mode "3" keeps it hidden.
                if(receiverPay.signum() > 0){
                    ll_receiverCashCollection.setVisibility(View.VISIBLE);
                }

            } else if(bean.getOrderOption().equals("g")){

                // This mirrors the "c" branch with sender and receiver swapped. These parses have
                // no surrounding try, so the delivery cash and amount must be numbers here.
                ll_senderCashCollection.setVisibility(View.GONE);
                // Starting at zero means an empty delivery cash adds nothing to the sender total.
                BigDecimal senderPay = BigDecimal.ZERO;
                if(!TextUtils.isEmpty(bean.getDeliveryOrderCash())) {
                    senderPay = new BigDecimal(bean.getDeliveryOrderCash());
                }
                tv_senderTotal.setText(ProjectUtils.getInstance().getAmountString(senderPay + ""));

                // In mode "2" the order amount is added, so delivery cash 30 and amount 70 show
                // 100 through getAmountString.
                if(bean.getPaymentMode().equals("2")){
                    if(!TextUtils.isEmpty(bean.getOrderAmount())) {
                        senderPay = senderPay.add(new BigDecimal(bean.getOrderAmount()));
                        tv_senderTotal.setText(ProjectUtils.getInstance().getAmountString(senderPay + ""));
                    } else {
                        tv_senderTotal.setText("");
                    }
                }

                // The row shows only for a positive total. In mode "2" with no amount, the text is
                // blank while the sum still holds the delivery cash.
                if(senderPay.signum() > 0){
                    ll_senderCashCollection.setVisibility(View.VISIBLE);
                }

                ll_receiverCashCollection.setVisibility(View.GONE);
                try {
                    // Only in mode "3" does the receiver collect the order amount, and only when
                    // it parses as positive. A null, empty or non-numeric amount throws into the
                    // catch and the row stays hidden.
                    if(bean.getPaymentMode().equals("3")){
                        BigDecimal receiverPay = new BigDecimal(bean.getOrderAmount());
                        if(receiverPay.signum() > 0) {
                            ll_receiverCashCollection.setVisibility(View.VISIBLE);
                            // The amount is shown from the original string passed through
                            // getAmountString, not from the parsed number.
                            tv_receiverTotal.setText(ProjectUtils.getInstance().getAmountString(bean.getOrderAmount()));
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }

            }

        } else {
            tv_orderRef.setText("");

            tv_pickupTime.setText("");
            tv_deliveryTime.setText("");
        }
    }

    /**
     * Fills the sender name, phone and email, or blanks all four sender fields when the reply has
     * no sender part.
     */
    private void updateSenderDetails(BeanSenderDetail detail) {
        if (detail != null) {
            tv_senderName.setText(ProjectUtils.getInstance().getString(detail.getSenderName()));
            tv_senderPhoneNumber.setText(ProjectUtils.getInstance().getString(detail.getSenderPhone()));
            tv_senderEmail.setText(ProjectUtils.getInstance().getString(detail.getSenderEmail()));
            // getViewStringForHelp is called twice: once to test for empty, once to display. An
            // empty result falls back to the sender address through getString.
            tv_senderAddress.setText(TextUtils.isEmpty(ProjectUtils.getInstance().getViewStringForHelp(detail.getPickupLocationHelp())) ? ProjectUtils.getInstance().getString(detail.getSenderAddress()) : ProjectUtils.getInstance().getViewStringForHelp(detail.getPickupLocationHelp()));
        } else {
            tv_senderName.setText("");
            tv_senderPhoneNumber.setText("");
            tv_senderEmail.setText("");
            tv_senderAddress.setText("");
        }
    }

    /**
     * Works the same way as updateSenderDetails, but for the receiver, with the drop-off location
     * help preferred over the address.
     */
    private void updateReceiverDetails(BeanReceiverDetail detail) {
        if (detail != null) {
            tv_receiverName.setText(ProjectUtils.getInstance().getString(detail.getReciverName()));
            tv_receiverPhone.setText(ProjectUtils.getInstance().getString(detail.getReciverPhone()));
            tv_receiverEmail.setText(ProjectUtils.getInstance().getString(detail.getReciverEmail()));
            tv_receiverAddress.setText(TextUtils.isEmpty(ProjectUtils.getInstance().getViewStringForHelp(detail.getDropOffLocationHelp())) ? ProjectUtils.getInstance().getString(detail.getReciverAddress()) : ProjectUtils.getInstance().getViewStringForHelp(detail.getDropOffLocationHelp()));
        } else {
            tv_receiverName.setText("");
            tv_receiverPhone.setText("");
            tv_receiverEmail.setText("");
            tv_receiverAddress.setText("");
        }
    }

    /**
     * Shows the progress bar, then sends empcode, ordID and orderType "p" under request code
     * Code_orderinfo. The reply comes back to onSuccess or onError. A failure while building the
     * JSON is only printed, and the request still goes out.
     */
    private void getOrderInfo(String orderId) {
        showProgressBar();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("empcode", PrefSetup.getInstance().getUserCode());
            jsonObj.put("ordID", orderId);
            jsonObj.put("orderType", "p");
        } catch (Exception e) {
            e.printStackTrace();
        }
        new InteractorImpl(activity, this, InteractorConst.Code_orderinfo, "Tag_orderinfo").makeJsonPostRequest("https://www.delivery-service.example/api/buddyapisecureNewV10.php/orderinfo", jsonObj, false);
    }

    @Override
    public void onSuccess(int requestCode, ResponsePacket response) {
        super.onSuccess(requestCode, response);
        // Only a "success" status, in any letter case, with the order info request code updates
        // the views.
        if (response.getStatus().equalsIgnoreCase("success")) {
            if (InteractorConst.Code_orderinfo == requestCode) {
                updatePackageDescription(response.getPackageDescription());
                updateOrderDetails(response.getOrderInfo());
                updateSenderDetails(response.getSenderInfo());
                updateReceiverDetails(response.getReciverInfo());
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
