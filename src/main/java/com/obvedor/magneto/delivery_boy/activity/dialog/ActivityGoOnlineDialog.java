/*
 * Shows a full-screen, transparent, untitled dialog that asks the user to go online or stay on
 * break, then posts the choice to the onBreak endpoint. Each button sets takeBreak and calls
 * updateBreak, which swaps the buttons for a progress view and sends the request with this
 * activity as listener. onSuccess and onError swap the views back. Only a success for Code_onBreak
 * stores the flag in PrefSetup and dismisses the dialog, and closing the dialog also finishes the
 * activity.
 */
package com.obvedor.magneto.delivery_boy.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.base.BaseAppCompatActivity;
import com.obvedor.magneto.delivery_boy.base.ErrorType;
import com.obvedor.magneto.delivery_boy.database.DBHelper;
import com.obvedor.magneto.delivery_boy.interactor.InteractorConst;
import com.obvedor.magneto.delivery_boy.interactor.InteractorImpl;
import com.obvedor.magneto.delivery_boy.interactor.OnResponseListener;
import com.obvedor.magneto.delivery_boy.interactor.ResponsePacket;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;

import org.json.JSONObject;

public class ActivityGoOnlineDialog extends BaseAppCompatActivity implements OnResponseListener {

    private Dialog dialog;
    private DBHelper helper;
    LinearLayout ll_view, ll_progressing;
    /**
     * Holds the choice from the last tap. updateBreak sends it and onSuccess stores this same
     * field, so it must not change between the request and its response.
     */
    boolean takeBreak;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new DBHelper(this);

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.popup_go_online, null, false);
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Pressing back cancels the dialog, which also dismisses it, so the activity finishes
        // without any request being sent.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

        ll_view = (LinearLayout) dialogView.findViewById(R.id.ll_view);
        ll_progressing = (LinearLayout) dialogView.findViewById(R.id.ll_progressing);

        // ll_view and ll_progressing are toggled as a pair, so only one of them is visible at a
        // time.
        ll_view.setVisibility(View.VISIBLE);
        ll_progressing.setVisibility(View.GONE);

        TextView tv_goOnline = (TextView) dialogView.findViewById(R.id.tv_goOnline);
        TextView tv_stayOnBreak = (TextView) dialogView.findViewById(R.id.tv_stayOnBreak);

        tv_goOnline.setOnTouchListener(TOUCH);
        tv_stayOnBreak.setOnTouchListener(TOUCH);

        tv_goOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeBreak = false;
                updateBreak();
            }
        });

        tv_stayOnBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeBreak = true;
                updateBreak();
            }
        });

        dialog.show();
    }

    private void updateBreak() {
        ll_view.setVisibility(View.GONE);
        ll_progressing.setVisibility(View.VISIBLE);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());
            // Stay on break sets takeBreak to true and sends "t". Go online sets it to false and
            // sends "f".
            jsonObject.put("onBreak", takeBreak ? "t" : "f");
        } catch (Exception e) {
            // A failed put is only logged, and the request is still sent with whatever fields were
            // added.
            e.printStackTrace();
        }
        // The request code must match the check in onSuccess, or a success would never store the
        // flag or close the dialog.
        InteractorImpl interactor = new InteractorImpl(this, this, InteractorConst.Code_onBreak, "Tag_onBreak");
        interactor.makeJsonPostRequest("https://www.delivery-app.example/api/buddyapisecureNewV10.php/onBreak", jsonObject, true);
    }

    @Override
    protected void onResume() {
        // Runs on each resume, including right after onCreate. Integer.parseInt throws
        // NumberFormatException if either stored version is not a decimal integer. For example,
        // update "5" against current "4" drops the tables, while "4" against "4" does nothing.
        super.onResume();
        // A newer app version is pending: clear the local database
        if (Integer.parseInt(PrefSetup.getInstance().getUpdateVersion()) > Integer.parseInt(PrefSetup.getInstance().getCurrentVersion())) {
            PrefSetup.getInstance().setDeleteDB("");
            helper.dropDataBaseTable();
        }
    }

    @Override
    public void onSuccess(int requestCode, ResponsePacket responsePacket) {
        // The buttons are restored before the status is checked, so the user can tap again
        // whatever the outcome.
        ll_view.setVisibility(View.VISIBLE);
        ll_progressing.setVisibility(View.GONE);

        if (responsePacket.getStatus().equalsIgnoreCase("success")) {
            // A success that carries any other request code is ignored and leaves the dialog open.
            if (InteractorConst.Code_onBreak == requestCode) {
                PrefSetup.getInstance().setOnBreak(takeBreak);
                dialog.dismiss();
            }
        } else {
            // On a non-success status the server's message is shown and the dialog stays open for
            // a retry.
            Toast.makeText(this, responsePacket.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(int requestCode, ErrorType errorType) {
        // On error the buttons come back with no message, and the stored break flag is left
        // unchanged.
        ll_view.setVisibility(View.VISIBLE);
        ll_progressing.setVisibility(View.GONE);
    }
}
