/*
 * Shows an order summary for a date range and order type: ongoing and delivered counts plus cash,
 * card and total collection amounts. initializeView sets both date fields to today. onResume may
 * drop local tables on a version change, then applies the dates and type from the fragment
 * arguments and requests the summary. The date fields open pickers capped at today, and the OK
 * control checks both dates before posting them again. Replies come back through onSuccess, which
 * fills the views through updateFields.
 */
package com.obvedor.magneto.delivery_boy.fragments.summary;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.activity.main.ActivityMain;
import com.obvedor.magneto.delivery_boy.base.ErrorType;
import com.obvedor.magneto.delivery_boy.database.DBHelper;
import com.obvedor.magneto.delivery_boy.fragments.base.BaseFragment;
import com.obvedor.magneto.delivery_boy.interactor.InteractorConst;
import com.obvedor.magneto.delivery_boy.interactor.InteractorImpl;
import com.obvedor.magneto.delivery_boy.interactor.ResponsePacket;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanSummary;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;
import com.obvedor.magneto.delivery_boy.utilities.ProjectUtils;
import com.obvedor.magneto.delivery_boy.utilities.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

import org.json.JSONObject;

public class FragmentSummary extends BaseFragment {

    public View fragmentView;

    /**
     * Returned by getInstance. It is created on the first call and reused after that, so the date
     * fields and type persist between uses.
     */
    private static FragmentSummary instance = null;

    /**
     * The order type sent with each request. It starts as "food", but onResume replaces it with
     * the "type" argument whenever arguments exist. Bundle.getString returns null for a missing
     * key, so the type can become null.
     */
    private String type = "food";

    private DBHelper helper;

    public static FragmentSummary getInstance() {
        if (instance == null) {
            instance = new FragmentSummary();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        fragmentView = inflater.inflate(R.layout.fragment_summary, container, false);
        helper = new DBHelper(getActivity());
        // initializeView needs fragmentView to be set and must run before onResume reads the date
        // fields.
        initializeView();
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the header text is set here; no menu item is checked.
        if (activity instanceof ActivityMain)
            ((ActivityMain) activity).setHeaderText(R.string.nav_summary);

        // Clear the local database when a newer version has been flagged
        if (Integer.parseInt(PrefSetup.getInstance().getUpdateVersion()) > Integer.parseInt(PrefSetup.getInstance().getCurrentVersion())) {
            PrefSetup.getInstance().setDeleteDB("");
            // Saving the update version as current makes the next resume compare equal. For
            // example, with update "5" and current "4", the tables are dropped once and current
            // becomes "5". A non-numeric stored value throws NumberFormatException during the
            // parse above.
            PrefSetup.getInstance().setCurrentVersion(PrefSetup.getInstance().getUpdateVersion());
            helper.dropDataBaseTable();
        }

        // getArguments() is null when the fragment was created without arguments. The resulting
        // exception is caught here, so the dates and type keep their previous values.
        try {
            String fromTime = getArguments().getString("fromTime");
            String toTime = getArguments().getString("toTime");
            type = getArguments().getString("type");

            // The dates are replaced only when both arguments are non-empty, but the type is taken
            // either way.
            if (!TextUtils.isEmpty(fromTime) && !TextUtils.isEmpty(toTime)) {
                tv_fromTime.setText(fromTime);
                tv_toTime.setText(toTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on each resume with whatever the date fields show at that moment.
        getOrderSummary();
    }


    TextView tv_outgoingOrders, tv_deliveredOrders, tv_cash, tv_card, tv_totalCollection;
    TextView tv_fromTime, tv_toTime;

    @Override
    public void initializeView() {

        // The date range row is made visible for this screen.
        fragmentView.findViewById(R.id.ll_timeSelector).setVisibility(View.VISIBLE);

        // The view returned by setTouchNClick is kept as the date field, so onClick and
        // getOrderSummary can read its text.
        tv_fromTime = (TextView) setTouchNClick(R.id.tv_fromTime, fragmentView);
        tv_toTime = (TextView) setTouchNClick(R.id.tv_toTime, fragmentView);

        setTouchNClick(R.id.tv_ok, fragmentView);


        // Both dates start as today, so the first request covers a single day unless the arguments
        // override it.
        Calendar calendar = Calendar.getInstance();
        tv_fromTime.setText(Utils.getInstance().getFormattedDate(calendar));
        tv_toTime.setText(Utils.getInstance().getFormattedDate(calendar));


        tv_outgoingOrders = (TextView) fragmentView.findViewById(R.id.tv_outgoingOrders);
        tv_deliveredOrders = (TextView) fragmentView.findViewById(R.id.tv_deliveredOrders);
        tv_cash = (TextView) fragmentView.findViewById(R.id.tv_cash);
        tv_card = (TextView) fragmentView.findViewById(R.id.tv_card);
        tv_totalCollection = (TextView) fragmentView.findViewById(R.id.tv_totalCollection);
    }

    /**
     * Counts are formatted with ProjectUtils.getString and money values with getAmountString.
     */
    private void updateFields(BeanSummary orderSummary) {
        tv_outgoingOrders.setText(ProjectUtils.getInstance().getString(orderSummary.getOngoing_order()));
        tv_deliveredOrders.setText(ProjectUtils.getInstance().getString(orderSummary.getDelivered_order()));
        tv_cash.setText(ProjectUtils.getInstance().getAmountString(orderSummary.getTotal_cash()));
        tv_card.setText(ProjectUtils.getInstance().getAmountString(orderSummary.getTotal_credit()));
        tv_totalCollection.setText(ProjectUtils.getInstance().getAmountString(orderSummary.getTotal_collection()));
    }

    @Override
    public void onClick(View v) {
        // Taken before dispatch. It is used for each picker's initial date and as its maximum
        // date.
        final Calendar now = Calendar.getInstance();
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_ok:
                // OK requires both fields to be non-blank after trimming. A blank from date is
                // reported first.
                if (tv_fromTime.getText().toString().trim().equals("")) {
                    activity.makeToast(activity.getString(R.string.selectFromTime));
                } else if (tv_toTime.getText().toString().trim().equals("")) {
                    activity.makeToast(activity.getString(R.string.selectToTime));
                } else {
                    getOrderSummary();
                }
                break;
            case R.id.tv_fromTime:
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                // Starts from the current moment and overwrites the year, month
                                // and day. The picker's month goes straight into Calendar.MONTH,
                                // matching the now.get(Calendar.MONTH) value it was opened with.
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, monthOfYear);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                tv_fromTime.setText(Utils.getInstance().getFormattedDate(calendar));
                            }
                        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                // Dates after today cannot be picked.
                dpd.setMaxDate(now);
                dpd.show(activity.getFragmentManager(), "Datepickerdialog");
                break;
            case R.id.tv_toTime:
                // The dpd declared in the previous case is in scope for the whole switch, so it is
                // reassigned here rather than declared again.
                dpd = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, monthOfYear);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                tv_toTime.setText(Utils.getInstance().getFormattedDate(calendar));
                            }
                        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                dpd.setMaxDate(now);
                dpd.show(activity.getFragmentManager(), "Datepickerdialog");
                break;
        }
    }

    /**
     * Sends the date texts exactly as shown, in the format getFormattedDate produced. The reply
     * arrives in onSuccess under Code_order_summery.
     */
    private void getOrderSummary() {
        showProgressBar();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());
            jsonObject.put("todt", tv_toTime.getText().toString());
            jsonObject.put("fromdt", tv_fromTime.getText().toString());
            // org.json removes a key when it is put with a null value, so a null type leaves
            // "type" out of the request.
            jsonObject.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onSuccess matches replies by request code (Code_order_summery).
        new InteractorImpl(activity, this, InteractorConst.Code_order_summery, "Tag_order_summery").makeJsonPostRequest(
                "https://api.delivery.example/api/buddyapisecureNewV10.php/order_summery", jsonObject, false);
    }


    @Override
    public void onSuccess(int requestCode, ResponsePacket responsePacket) {
        super.onSuccess(requestCode, responsePacket);
        if (responsePacket.getStatus().equalsIgnoreCase("success")) {
            if (InteractorConst.Code_order_summery == requestCode) {
                // A success reply without a summary object only shows the message and leaves the
                // previous values on screen.
                if (responsePacket.getOrdersummery() != null) {
                    updateFields(responsePacket.getOrdersummery());
                } else {
                    activity.makeToast(responsePacket.getMessage());
                }
            }
        } else if (responsePacket.getErrorCode() != 410) {
            activity.makeToast(responsePacket.getMessage());
        }
    }


    @Override
    public void onError(int requestCode, ErrorType errorType) {
        // Adds nothing beyond the base error handling.
        super.onError(requestCode, errorType);
    }
}
