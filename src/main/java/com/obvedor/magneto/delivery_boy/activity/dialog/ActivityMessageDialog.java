/*
 * Shows a full-screen, untitled alert dialog whose body is the "message" intent extra and whose
 * title is the fixed alert string. Tapping OK cancels notification id 1, dismisses the dialog
 * (which finishes this activity through the dismiss listener), and then starts ActivitySplash. As
 * in the other dialog activities, onResume drops the local tables when the stored update version
 * is greater than the current one.
 */
package com.obvedor.magneto.delivery_boy.activity.dialog;

import android.app.Dialog;
import android.app.NotificationManager;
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
import android.widget.TextView;

import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.activity.ActivitySplash;
import com.obvedor.magneto.delivery_boy.base.BaseAppCompatActivity;
import com.obvedor.magneto.delivery_boy.database.DBHelper;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;

public class ActivityMessageDialog extends BaseAppCompatActivity {

    private Dialog dialog;
    private DBHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new DBHelper(this);
        
        // This is null if the extra was not set, and TextView.setText then shows an empty body.
        String message = getIntent().getStringExtra("message");

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.popup_message, null, false);
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Pressing back also dismisses the dialog, which finishes the activity without clearing
        // the notification or opening the splash screen.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

        TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.alert));

        TextView tv_message = (TextView) dialogView.findViewById(R.id.tv_message);
        tv_message.setText(message);

        TextView tv_ok = (TextView) dialogView.findViewById(R.id.tv_ok);
        tv_ok.setOnTouchListener(TOUCH);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notification is cleared first, then the dialog closes and finishes this
                // activity, then the splash screen is started as the next screen.
                clearNotifications();
                dialog.dismiss();

                startActivity(new Intent(ActivityMessageDialog.this, ActivitySplash.class));
            }
        });

        dialog.show();
    }

    @Override
    protected void onResume() {
        // Integer.parseInt throws NumberFormatException if either stored version is not a decimal
        // integer.
        super.onResume();
        // A newer app version is pending: clear the local database
        if (Integer.parseInt(PrefSetup.getInstance().getUpdateVersion()) > Integer.parseInt(PrefSetup.getInstance().getCurrentVersion())) {
            PrefSetup.getInstance().setDeleteDB("");
            helper.dropDataBaseTable();
        }
    }

    private void clearNotifications() {
        try {
            String ns = Context.NOTIFICATION_SERVICE;
            NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(ns);
            // Only the notification with id 1 is cancelled; any others the app has posted remain.
            nMgr.cancel(1);
        } catch (Exception e) {
            // Any failure in getting the manager or cancelling is caught and logged, so the OK
            // handler still dismisses the dialog and opens the splash screen.
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
