/*
 * Asks the courier, over the lock screen, whether an order's food is ready, and reports the answer
 * to the server. The order id comes from the "orderId" intent extra and is shared by both buttons.
 * No calls orderNotReady, which posts to FoodNotReadystate. Pickup calls updateStatusOnServer with
 * status 1, which posts to ordstatus. Both requests swap the buttons for a progress view and
 * report back to onSuccess or onError here. A successful response closes the dialog, which
 * finishes the activity; for ordstatus it also opens ActivityMain with the same order id.
 */
package com.obvedor.magneto.delivery_boy.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.activity.main.ActivityMain;
import com.obvedor.magneto.delivery_boy.base.BaseAppCompatActivity;
import com.obvedor.magneto.delivery_boy.base.ErrorType;
import com.obvedor.magneto.delivery_boy.database.DBHelper;
import com.obvedor.magneto.delivery_boy.interactor.InteractorConst;
import com.obvedor.magneto.delivery_boy.interactor.InteractorImpl;
import com.obvedor.magneto.delivery_boy.interactor.OnResponseListener;
import com.obvedor.magneto.delivery_boy.interactor.ResponsePacket;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;

import org.json.JSONObject;

public class ActivityIsFoodReadyDialog extends BaseAppCompatActivity implements OnResponseListener {

    private Dialog dialog;
    private DBHelper helper;
    LinearLayout ll_progressing, ll_view;
    /**
     * Read once in onCreate and reused by both button handlers, and by onSuccess when it forwards
     * the id to ActivityMain.
     */
    String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new DBHelper(this);

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // If the extra is missing this is null. JSONObject.put with a null value removes the key,
        // so the request then goes out without an order id.
        orderId = getIntent().getStringExtra("orderId");

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.popup_is_food_ready, null, false);
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Show over the lock screen and wake the device
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // Any dismissal, including one caused by pressing back, finishes this activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

        TextView tv_pickup = (TextView) dialogView.findViewById(R.id.tv_pickup);
        TextView tv_no = (TextView) dialogView.findViewById(R.id.tv_no);

        tv_pickup.setOnTouchListener(TOUCH);
        tv_no.setOnTouchListener(TOUCH);

        ll_progressing = (LinearLayout) dialogView.findViewById(R.id.ll_progressing);
        ll_view = (LinearLayout) dialogView.findViewById(R.id.ll_view);

        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderNotReady(orderId);
            }
        });

        tv_pickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pickup sends status 1 with an empty payment type and salik. The click handlers
                // here never pass other values.
                updateStatusOnServer(orderId, 1, "", "");
            }
        });

        dialog.show();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, the first one included. Integer.parseInt throws
        // NumberFormatException if either stored version is not a decimal integer.
        super.onResume();
        // A newer app version is pending: clear the local database
        if (Integer.parseInt(PrefSetup.getInstance().getUpdateVersion()) > Integer.parseInt(PrefSetup.getInstance().getCurrentVersion())) {
            PrefSetup.getInstance().setDeleteDB("");
            helper.dropDataBaseTable();
        }
    }

    /**
     * Tells the server the food is not ready. On success the dialog simply closes.
     */
    private void orderNotReady(String orderId) {
        // The progress view stays up and the buttons stay hidden until onSuccess or onError swaps
        // them back.
        ll_progressing.setVisibility(View.VISIBLE);
        ll_view.setVisibility(View.GONE);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());
            // This endpoint takes the id under "order_id", while ordstatus uses "ordID".
            jsonObject.put("order_id", orderId);
        } catch (Exception e) {
            // A failed put is only logged, and the request is sent regardless.
            e.printStackTrace();
        }
        InteractorImpl interactor = new InteractorImpl(this, this, InteractorConst.Code_FoodNotReadystate, "Tag_FoodNotReadystate");
        interactor.makeJsonPostRequest("https://www.delivery-app.example/api/buddyapisecureNewV10.php/FoodNotReadystate", jsonObject, false);
    }

    /**
     * Posts an order status change as an ordstatus request. The coordinates are read from the stored
     * preferences at call time.
     */
    private void updateStatusOnServer(String orderId, int status, String paymentType, String salik) {
        ll_progressing.setVisibility(View.VISIBLE);
        ll_view.setVisibility(View.GONE);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());
            jsonObject.put("ordID", orderId);
            jsonObject.put("status", status);
            // These are whatever coordinates PrefSetup last stored; nothing here refreshes the
            // location.
            jsonObject.put("lat", PrefSetup.getInstance().getCurrentLat());
            jsonObject.put("lng", PrefSetup.getInstance().getCurrentLong());
            jsonObject.put("payment_type", paymentType);
            jsonObject.put("salik", salik);
        } catch (Exception e) {
            e.printStackTrace();
        }
        InteractorImpl interactor = new InteractorImpl(this, this, InteractorConst.Code_ordstatus, "Tag_ordstatus");
        interactor.makeJsonPostRequest("https://www.delivery-app.example/api/buddyapisecureNewV10.php/ordstatus", jsonObject, false);
    }

    @Override
    public void onSuccess(int requestCode, ResponsePacket responsePacket) {
        // The buttons are restored before the status is checked, so a non-success status leaves
        // the dialog open for another try, with no message shown.
        ll_view.setVisibility(View.VISIBLE);
        ll_progressing.setVisibility(View.GONE);
        if (responsePacket.getStatus().equalsIgnoreCase("success")) {
            if (InteractorConst.Code_FoodNotReadystate == requestCode) {
                dialog.dismiss();
            } else if (InteractorConst.Code_ordstatus == requestCode) {
                // The dialog is dismissed before ActivityMain is started. Its dismiss listener
                // finishes this activity, so the new screen takes its place.
                dialog.dismiss();
                Intent intent = new Intent(this, ActivityMain.class);
                // Passes on the same order id that came in the launching intent.
                intent.putExtra("orderId",orderId);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onError(int requestCode, ErrorType errorType) {
        // Errors only bring the buttons back; neither request is retried automatically.
        ll_view.setVisibility(View.VISIBLE);
        ll_progressing.setVisibility(View.GONE);
    }
}
