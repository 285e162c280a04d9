/*
 * Screen where the delivery user enters three daily totals and posts them to the server as JSON.
 * The view is inflated in onCreateView, then the fields are bound and cleared. Tapping submit
 * checks that each field is non-empty before building the request. The server reply comes back
 * through onSuccess, which clears the form only on a clean success. On resume the screen also
 * compares stored app versions and may drop the local database tables.
 */
package com.obvedor.magneto.delivery_boy.fragments.orderdetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.activity.main.ActivityMain;
import com.obvedor.magneto.delivery_boy.base.ErrorType;
import com.obvedor.magneto.delivery_boy.database.DBHelper;
import com.obvedor.magneto.delivery_boy.fragments.base.BaseFragment;
import com.obvedor.magneto.delivery_boy.interactor.InteractorConst;
import com.obvedor.magneto.delivery_boy.interactor.InteractorImpl;
import com.obvedor.magneto.delivery_boy.interactor.ResponsePacket;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;

import org.json.JSONObject;

public class FragmentInsertOrderDetail extends BaseFragment {
    public View fragmentView;
    private TextView tv_submit;
    private DBHelper helper;
    private EditText et_totalOrderReceived, et_totalDelivered, et_cod;

    private static FragmentInsertOrderDetail instance;

    /**
     * Each call builds a new fragment and overwrites the static field, so callers never get back
     * an earlier instance.
     */
    public static FragmentInsertOrderDetail getInstance() {
        instance = new FragmentInsertOrderDetail();
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentView = inflater.inflate(R.layout.fragment_insert_order_detail, container, false);
        // The helper is created here because onResume, which runs after onCreateView in the
        // fragment lifecycle, uses it to drop tables.
        helper = new DBHelper(getActivity());
        initializeView();
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity instanceof ActivityMain) {
            ((ActivityMain) activity).setHeaderText(R.string.nav_insertOrderDetail);
        }
        // Drop the local tables when a newer app version has been reported
        if (Integer.parseInt(PrefSetup.getInstance().getUpdateVersion()) > Integer.parseInt(PrefSetup.getInstance().getCurrentVersion())) {
            // Runs only when the reported version is strictly greater, for example update "12"
            // against current "11"; equal versions keep the tables. The delete flag is reset to an
            // empty string before the drop.
            PrefSetup.getInstance().setDeleteDB("");
            helper.dropDataBaseTable();
        }
    }

    @Override
    public void initializeView() {
        et_totalOrderReceived = (EditText) fragmentView.findViewById(R.id.et_totalOrderReceived);
        et_totalDelivered = (EditText) fragmentView.findViewById(R.id.et_totalDelivered);
        et_cod = (EditText) fragmentView.findViewById(R.id.et_cod);
        tv_submit = (TextView) fragmentView.findViewById(R.id.tv_submit);
        setTouchNClick(R.id.tv_submit, fragmentView);
        // The form starts empty, and the same method clears it again after a successful save.
        updateFields();
    }

    private void updateFields() {
        et_totalOrderReceived.setText("");
        et_totalDelivered.setText("");
        et_cod.setText("");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_submit:
                // Checks run in order and only the first empty field is reported. Whitespace-only
                // input counts as empty because of trim. For example, received "5" with delivered
                // "  " shows "Please enter total delivered".
                if (et_totalOrderReceived.getText().toString().trim().equals("")) {
                    activity.makeToast("Please enter total order received");
                } else if (et_totalDelivered.getText().toString().trim().equals("")) {
                    activity.makeToast("Please enter total delivered");
                } else if (et_cod.getText().toString().trim().equals("")) {
                    activity.makeToast("Please enter cod");
                } else {
                    insertOrderDetail();
                }
                break;
        }
    }

    private void insertOrderDetail() {
        showProgressBar();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());
            // Values are sent untrimmed and as strings, not numbers; validation above only
            // rejected empty input.
            jsonObject.put("totalOrderReceived", et_totalOrderReceived.getText().toString());
            jsonObject.put("totalDelivered", et_totalDelivered.getText().toString());
            jsonObject.put("cod", et_cod.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This request code is the one handed back to onSuccess and onError for this call.
        new InteractorImpl(activity, this, InteractorConst.Code_insertOrderDetail, "insertOrderDetail").makeJsonPostRequest(
                "https://www.courier-app.example/api/buddyapisecureNewV10.php/insertOrderDetail", jsonObject, false);
    }

    @Override
    public void onSuccess(int requestCode, ResponsePacket responsePacket) {
        super.onSuccess(requestCode, responsePacket);
        // Status is compared case-insensitively. Fields are cleared only when status is success
        // and errorCode is 0, so a success with a non-zero error code keeps the user's input. The
        // server message is shown in every branch.
        if (responsePacket.getStatus().equalsIgnoreCase("success")) {
            if (responsePacket.getErrorCode() == 0) {
                updateFields();
            }
            activity.makeToast(responsePacket.getMessage());
        } else {
            activity.makeToast(responsePacket.getMessage());
        }
    }

    @Override
    public void onError(int requestCode, ErrorType errorType) {
        super.onError(requestCode, errorType);
    }
}
