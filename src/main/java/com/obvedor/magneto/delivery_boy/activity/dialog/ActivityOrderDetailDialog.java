/*
 * Shows a full-screen dialog that offers one delivery order, which the rider can accept or reject.
 * It runs either as its own activity, fed by intent extras in onCreate, or on another activity
 * through createFullScreenPopup; both paths fill the same fields and then call showPopup.
 * showPopup builds the dialog, wires the accept and reject buttons, and picks one of three display
 * modes from isAdmin. Loading details, accepting and rejecting each post JSON through
 * InteractorImpl with this object as the listener, and onSuccess tells the replies apart by
 * request code. A failed reply, an error, or a successful accept or reject dismisses the dialog.
 */
package com.obvedor.magneto.delivery_boy.activity.dialog;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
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
import com.obvedor.magneto.delivery_boy.base.OnViewClickListener;
import com.obvedor.magneto.delivery_boy.database.DBHelper;
import com.obvedor.magneto.delivery_boy.interactor.InteractorConst;
import com.obvedor.magneto.delivery_boy.interactor.InteractorImpl;
import com.obvedor.magneto.delivery_boy.interactor.OnResponseListener;
import com.obvedor.magneto.delivery_boy.interactor.ResponsePacket;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanCustomerDetail;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanOrderInfo;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanReceiverDetail;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanRestaurantDetail;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanSenderDetail;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;
import com.obvedor.magneto.delivery_boy.utilities.ProjectUtils;

import java.util.StringTokenizer;

import org.json.JSONObject;

/**
 * Serves as the launched activity and as an object whose createFullScreenPopup is called with
 * another host; the activity field holds whichever one owns the dialog, and it is the context for
 * the dialog, toasts, DBHelper and requests.
 */
public class ActivityOrderDetailDialog extends BaseAppCompatActivity implements OnResponseListener {
    /**
     * Host for the dialog; onCreate sets it to this, while createFullScreenPopup sets it to the
     * caller's activity, which decides whether dismissing also finishes this activity.
     */
    BaseAppCompatActivity activity;
    /**
     * Set only by createFullScreenPopup; it stays null on the onCreate path, so a successful
     * accept there just dismisses with no one notified.
     */
    private OnViewClickListener callBack;
    /**
     * Built in showPopup from the host activity and used to delete the stored notification row on
     * accept or reject.
     */
    DBHelper dbHelper;
    private Dialog dialog;
    /**
     * Built only in onCreate and used only by onResume to drop tables when a newer version is
     * recorded.
     */
    private DBHelper helper;
    LinearLayout ll_data;
    LinearLayout ll_data_message;
    LinearLayout ll_foodOrderDetails;
    LinearLayout ll_nonFoodOrderDetails;
    LinearLayout ll_progressing;
    /**
     * Raw notification text, read only in the "d" mode, where it is split into label and value
     * tokens.
     */
    private String message;
    /**
     * Key of the locally stored notification that accept and reject both delete before sending
     * their request.
     */
    private String notificationId;
    private String orderId;
    private String orderType;
    TextView tv_customerAddress;
    TextView tv_customerName;
    TextView tv_customerPhoneNumber;
    TextView tv_message;
    TextView tv_orderInvoiceNo;
    TextView tv_orderRef;
    TextView tv_orderTime;
    TextView tv_orderValue;
    TextView tv_packageDescription;
    TextView tv_receiverAddress;
    TextView tv_receiverEmail;
    TextView tv_receiverName;
    TextView tv_receiverPhone;
    TextView tv_restaurantAddress;
    TextView tv_restaurantName;
    TextView tv_senderAddress;
    TextView tv_senderEmail;
    TextView tv_senderName;
    TextView tv_senderPhoneNumber;
    /**
     * Mode flag read case-insensitively in showPopup; values other than "t" and "d", including
     * null, fall back to the fixed prompt.
     */
    private String isAdmin;

    /**
     * Entry point when launched as an activity: extras that are absent arrive as null, and the
     * dialog is hosted by this activity, so dismissing it finishes the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        this.helper = new DBHelper(this);
        this.message = getIntent().getStringExtra("message");
        this.orderId = getIntent().getStringExtra("orderId");
        this.orderType = getIntent().getStringExtra("orderType");
        this.notificationId = getIntent().getStringExtra("notificationId");
        this.isAdmin = getIntent().getStringExtra("isAdmin");
        showPopup();
    }

    /**
     * Entry point for a caller that hosts the dialog itself; it passes the values directly instead
     * of as extras and supplies the callback that a successful accept reports to.
     */
    public void createFullScreenPopup(BaseAppCompatActivity activity, String message, String orderId, String orderType, String notificationId, String isAdmin, OnViewClickListener callBack) {
        this.activity = activity;
        this.callBack = callBack;
        this.message = message;
        this.orderId = orderId;
        this.orderType = orderType;
        this.notificationId = notificationId;
        this.isAdmin = isAdmin;
        showPopup();
    }

    /**
     * Compares the stored update and current versions as integers, so both must parse as numbers;
     * for example update "12" and current "11" clears the delete flag and drops the local tables,
     * while equal values do nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Integer.parseInt(PrefSetup.getInstance().getUpdateVersion()) > Integer.parseInt(PrefSetup.getInstance().getCurrentVersion())) {
            PrefSetup.getInstance().setDeleteDB("");
            this.helper.dropDataBaseTable();
        }
    }

    /**
     * Builds and shows the dialog, then finds its views; the lookups come after setContentView so
     * findViewById on the dialog can reach the inflated layout.
     */
    private void showPopup() {
        this.dbHelper = new DBHelper(this.activity);
        this.dialog = new Dialog(this.activity);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_order_detail, null, false);
        this.dialog.setContentView(view);
        Window window = this.dialog.getWindow();
        // The dialog fills the screen, and clearing FLAG_DIM_BEHIND keeps the host undimmed.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Dismissal is the single exit for every outcome, whether after a reply, an error, or the
        // user closing the dialog.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Finishes only when the host is this class, so a dialog shown on another activity
                // closes without ending that activity.
                if (ActivityOrderDetailDialog.this.activity instanceof ActivityOrderDetailDialog) {
                    ActivityOrderDetailDialog.this.finish();
                }
            }
        });
        ((TextView) view.findViewById(R.id.tv_title)).setText("New " + this.orderType + " order");
        // The reject and accept buttons wired here belong to the detailed view used in the "t"
        // mode; the message modes wire tv_yes and tv_no further down.
        TextView tv_reject = view.findViewById(R.id.tv_reject);
        tv_reject.setOnTouchListener(TOUCH);
        tv_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityOrderDetailDialog.this.rejectOrder(ActivityOrderDetailDialog.this.orderId, ActivityOrderDetailDialog.this.orderType);
            }
        });
        TextView tv_accept = view.findViewById(R.id.tv_accept);
        tv_accept.setOnTouchListener(TOUCH);
        tv_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityOrderDetailDialog.this.acceptOrder(ActivityOrderDetailDialog.this.orderId, ActivityOrderDetailDialog.this.orderType);
            }
        });
        // A failure to show is printed and setup continues, so the view lookups and mode selection
        // below still run.
        try {
            this.dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.ll_progressing = this.dialog.findViewById(R.id.ll_progressing);
        this.ll_data = this.dialog.findViewById(R.id.ll_data);
        this.ll_foodOrderDetails = this.dialog.findViewById(R.id.ll_foodOrderDetails);
        this.ll_nonFoodOrderDetails = this.dialog.findViewById(R.id.ll_nonFoodOrderDetails);
        this.tv_orderValue = this.dialog.findViewById(R.id.tv_orderValue);
        this.tv_orderRef = this.dialog.findViewById(R.id.tv_orderRef);
        this.tv_orderTime = this.dialog.findViewById(R.id.tv_orderTime);
        this.tv_orderInvoiceNo = this.dialog.findViewById(R.id.tv_orderInvoiceNo);
        this.tv_restaurantName = this.dialog.findViewById(R.id.tv_restaurantName);
        this.tv_restaurantAddress = this.dialog.findViewById(R.id.tv_restaurantAddress);
        this.tv_customerName = this.dialog.findViewById(R.id.tv_customerName);
        this.tv_customerAddress = this.dialog.findViewById(R.id.tv_customerAddress);
        this.tv_customerPhoneNumber = this.dialog.findViewById(R.id.tv_customerPhoneNumber);
        this.tv_packageDescription = this.dialog.findViewById(R.id.tv_packageDescription);
        this.tv_senderName = this.dialog.findViewById(R.id.tv_senderName);
        this.tv_senderPhoneNumber = this.dialog.findViewById(R.id.tv_senderPhoneNumber);
        this.tv_senderEmail = this.dialog.findViewById(R.id.tv_senderEmail);
        this.tv_senderAddress = this.dialog.findViewById(R.id.tv_senderAddress);
        this.tv_receiverName = this.dialog.findViewById(R.id.tv_receiverName);
        this.tv_receiverPhone = this.dialog.findViewById(R.id.tv_receiverPhone);
        this.tv_receiverEmail = this.dialog.findViewById(R.id.tv_receiverEmail);
        this.tv_receiverAddress = this.dialog.findViewById(R.id.tv_receiverAddress);
        this.ll_data_message = this.dialog.findViewById(R.id.ll_data_message);
        this.tv_message = this.dialog.findViewById(R.id.tv_message);
        // isAdmin picks the mode: "t" loads full details from the server, "d" shows the parsed
        // message, and anything else, including null, shows a fixed prompt.
        if (!TextUtils.isEmpty(this.isAdmin) && this.isAdmin.equalsIgnoreCase("t")) {
            // Data and both detail panels stay hidden behind the progress view until the
            // order-info reply arrives and onSuccess reveals one panel.
            ll_data.setVisibility(View.GONE);
            this.ll_progressing.setVisibility(View.VISIBLE);
            this.ll_foodOrderDetails.setVisibility(View.GONE);
            this.ll_nonFoodOrderDetails.setVisibility(View.GONE);
            getOrderInfo();
            return;
        }
        if (!TextUtils.isEmpty(this.isAdmin) && this.isAdmin.equalsIgnoreCase("d")) {
            this.ll_data_message.setVisibility(View.VISIBLE);
            // Every character of the delimiter string is a separator: [ ] : | # and newline
            StringTokenizer tokens = new StringTokenizer(this.message, "[:|\n|#]");
            // A token the message lacks is left empty, and any tokens after the sixth are dropped.
            // For example, "A:1\nB:2#C#D" gives A, 1, B, 2, C, D and shows "A : 1", a blank line,
            // "B : 2", a blank line, then "CD", with A and B in bold.
            String first = tokens.hasMoreTokens() ? tokens.nextToken() : "";
            String second = tokens.hasMoreTokens() ? tokens.nextToken() : "";
            String third = tokens.hasMoreTokens() ? tokens.nextToken() : "";
            String four = tokens.hasMoreTokens() ? tokens.nextToken() : "";
            String five = tokens.hasMoreTokens() ? tokens.nextToken() : "";
            String six = tokens.hasMoreTokens() ? tokens.nextToken() : "";
            SpannableString first1 = new SpannableString(first);
            SpannableString third1 = new SpannableString(third);
            // Only the two label tokens are bold.
            first1.setSpan(new StyleSpan(Typeface.BOLD), 0, first1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            third1.setSpan(new StyleSpan(Typeface.BOLD), 0, third1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(first1).append(" : ").append(second).append("\n\n").append(third1).append(" : ").append(four).append("\n\n").append(five).append(six);
            this.tv_message.setText(builder);
            // In this mode the message panel's buttons are relabelled Accept and Reject; the
            // fallback below keeps whatever labels the layout defines.
            TextView tv_yes = view.findViewById(R.id.tv_yes);
            tv_yes.setText("Accept");
            tv_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityOrderDetailDialog.this.acceptOrder(ActivityOrderDetailDialog.this.orderId, ActivityOrderDetailDialog.this.orderType);
                }
            });
            TextView tv_no = view.findViewById(R.id.tv_no);
            tv_no.setText("Reject");
            tv_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityOrderDetailDialog.this.rejectOrder(ActivityOrderDetailDialog.this.orderId, ActivityOrderDetailDialog.this.orderType);
                }
            });
            return;
        }
        // Fallback mode: a fixed prompt with yes and no buttons that accept or reject the same
        // order as the other modes.
        this.ll_data_message.setVisibility(View.VISIBLE);
        this.tv_message.setText("You have been allocated an order, accept");
        TextView tv_yes = view.findViewById(R.id.tv_yes);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityOrderDetailDialog.this.acceptOrder(ActivityOrderDetailDialog.this.orderId, ActivityOrderDetailDialog.this.orderType);
            }
        });
        TextView tv_no = view.findViewById(R.id.tv_no);
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityOrderDetailDialog.this.rejectOrder(ActivityOrderDetailDialog.this.orderId, ActivityOrderDetailDialog.this.orderType);
            }
        });
    }

    /**
     * Fills the food order summary; a null bean blanks all four fields so nothing from an earlier
     * state remains.
     */
    private void updateOrderDetails(BeanOrderInfo orderInfo) {
        if (orderInfo != null) {
            this.tv_orderInvoiceNo.setText(ProjectUtils.getInstance().getString(orderInfo.getInvoiceNumber()));
            this.tv_orderRef.setText(ProjectUtils.getInstance().getString(orderInfo.getOrderNumber()));
            // The pickup window joins the two times with a dash, so "10:00" and "10:30" show as
            // "10:00 - 10:30"; unlike the other fields it is not passed through getString.
            this.tv_orderTime.setText(orderInfo.getOrderpickuptime() + " - " + orderInfo.getSlapickuptime());
            this.tv_orderValue.setText(ProjectUtils.getInstance().getAmountString(orderInfo.getOrderAmount()));
            return;
        }
        this.tv_orderInvoiceNo.setText("");
        this.tv_orderRef.setText("");
        this.tv_orderTime.setText("");
        this.tv_orderValue.setText("");
    }

    /**
     * Shows the restaurant name and address, or blanks both when the reply carries no restaurant.
     */
    private void updateRestaurantDetails(BeanRestaurantDetail restaurantDetail) {
        if (restaurantDetail != null) {
            this.tv_restaurantName.setText(ProjectUtils.getInstance().getString(restaurantDetail.getRestaurantName()));
            this.tv_restaurantAddress.setText(ProjectUtils.getInstance().getString(restaurantDetail.getRestaurantAddress()));
            return;
        }
        this.tv_restaurantName.setText("");
        this.tv_restaurantAddress.setText("");
    }

    /**
     * Shows customer name, address and phone, or blanks all three when the bean is null.
     */
    private void updateCustomerDetails(BeanCustomerDetail customerDetail) {
        if (customerDetail != null) {
            this.tv_customerName.setText(ProjectUtils.getInstance().getString(customerDetail.getCustomerName()));
            this.tv_customerAddress.setText(ProjectUtils.getInstance().getString(customerDetail.getCustomerAddress()));
            this.tv_customerPhoneNumber.setText(ProjectUtils.getInstance().getString(customerDetail.getCustomerPhone()));
            return;
        }
        this.tv_customerName.setText("");
        this.tv_customerAddress.setText("");
        this.tv_customerPhoneNumber.setText("");
    }

    /**
     * Sets the package text from the reply; unlike the other update methods it has no separate
     * null branch and leaves that case to getString.
     */
    private void updatePackageDescription(String description) {
        this.tv_packageDescription.setText(ProjectUtils.getInstance().getString(description));
    }

    private void updateNonFoodOrderDetails(BeanOrderInfo orderInfo) {
    }

    /**
     * Fills sender fields, or blanks all four when the bean is null.
     */
    private void updateSenderDetails(BeanSenderDetail senderInfo) {
        if (senderInfo != null) {
            this.tv_senderName.setText(ProjectUtils.getInstance().getString(senderInfo.getSenderName()));
            this.tv_senderPhoneNumber.setText(ProjectUtils.getInstance().getString(senderInfo.getSenderPhone()));
            this.tv_senderEmail.setText(ProjectUtils.getInstance().getString(senderInfo.getSenderEmail()));
            // A non-empty pickup help text replaces the plain sender address, formatted through
            // getViewStringForHelp; otherwise the address is shown.
            String senderAddress = TextUtils.isEmpty(senderInfo.getPickupLocationHelp()) ? ProjectUtils.getInstance().getString(senderInfo.getSenderAddress()) : ProjectUtils.getInstance().getViewStringForHelp(senderInfo.getPickupLocationHelp());
            this.tv_senderAddress.setText(senderAddress);
            return;
        }
        this.tv_senderName.setText("");
        this.tv_senderPhoneNumber.setText("");
        this.tv_senderEmail.setText("");
        this.tv_senderAddress.setText("");
    }

    /**
     * Fills receiver fields, or blanks all four when the bean is null.
     */
    private void updateReceiverDetails(BeanReceiverDetail receiverInfo) {
        if (receiverInfo != null) {
            this.tv_receiverName.setText(ProjectUtils.getInstance().getString(receiverInfo.getReciverName()));
            this.tv_receiverPhone.setText(ProjectUtils.getInstance().getString(receiverInfo.getReciverPhone()));
            this.tv_receiverEmail.setText(ProjectUtils.getInstance().getString(receiverInfo.getReciverEmail()));
            // Same choice as for the sender: drop-off help text wins over the plain receiver
            // address whenever it is non-empty.
            String receiverAddress = TextUtils.isEmpty(receiverInfo.getDropOffLocationHelp()) ? ProjectUtils.getInstance().getString(receiverInfo.getReciverAddress()) : ProjectUtils.getInstance().getViewStringForHelp(receiverInfo.getDropOffLocationHelp());
            this.tv_receiverAddress.setText(receiverAddress);
            return;
        }
        this.tv_receiverName.setText("");
        this.tv_receiverPhone.setText("");
        this.tv_receiverEmail.setText("");
        this.tv_receiverAddress.setText("");
    }

    /**
     * Asks for full order details in the "t" mode; the reply fills the panel that matches
     * orderType.
     */
    private void getOrderInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());
            jsonObject.put("ordID", this.orderId);
            // The order type is shortened to a code, compared case-insensitively: "Food" becomes
            // "f", and any other value, such as "parcel", becomes "p".
            jsonObject.put("orderType", this.orderType.equalsIgnoreCase("food") ? "f" : "p");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request code must match the order-info branch in onSuccess.
        new InteractorImpl(this.activity, this, InteractorConst.Code_orderinfoNotiFication, "Tag_orderinfoNotiFication").makeJsonPostRequest("https://www.courier.example/api/buddyapisecureNewV10.php/orderinfoNotiFication", jsonObject, false);
    }

    /**
     * Clears the system notification, swaps the content for the progress view, deletes the stored
     * notification row, then posts the acceptance; the result arrives in onSuccess or onError.
     */
    private void acceptOrder(String orderId, String orderType) {
        clearNotifications();
        this.ll_data.setVisibility(View.GONE);
        this.ll_data_message.setVisibility(View.GONE);
        this.ll_progressing.setVisibility(View.VISIBLE);
        this.dbHelper.deleteNotificationByNotificationId(this.notificationId);
        // Kept in fields so the accept response can build the callback payload
        // from them.
        this.orderId = orderId;
        this.orderType = orderType;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());
            jsonObject.put("orderid", orderId);
            // Accept and reject send orderType unchanged, such as "food", unlike the one-letter
            // code used by getOrderInfo.
            jsonObject.put("orderType", orderType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request code must match the accept branch in onSuccess.
        new InteractorImpl(this.activity, this, InteractorConst.Code_assignorder, "Tag_assignorder").makeJsonPostRequest("https://www.courier.example/api/buddyapisecureNewV10.php/assignorder", jsonObject, false);
    }

    /**
     * Cancels the notification posted under id 1 in the application's notification manager; any
     * exception is printed and the accept or reject flow goes on.
     */
    private void clearNotifications() {
        try {
            ((NotificationManager) this.activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Same steps as acceptOrder, but it does not store the order fields, because the reject reply
     * only shows a toast and dismisses.
     */
    private void rejectOrder(String orderId, String orderType) {
        clearNotifications();
        this.ll_data.setVisibility(View.GONE);
        this.ll_data_message.setVisibility(View.GONE);
        this.ll_progressing.setVisibility(View.VISIBLE);
        this.dbHelper.deleteNotificationByNotificationId(this.notificationId);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());
            jsonObject.put("orderid", orderId);
            jsonObject.put("orderType", orderType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request code must match the reject branch in onSuccess.
        new InteractorImpl(this.activity, this, InteractorConst.Code_rejectorder, "Tag_rejectorder").makeJsonPostRequest("https://www.courier.example/api/buddyapisecureNewV10.php/rejectorder", jsonObject, false);
    }

    /**
     * Routes a reply by request code, but only after a case-insensitive "success" status; any
     * other status shows the server message and dismisses, whichever request it answered.
     */
    @Override
    public void onSuccess(int requestCode, ResponsePacket responsePacket) {
        if (responsePacket.getStatus().equalsIgnoreCase("success")) {
            if (InteractorConst.Code_orderinfoNotiFication == requestCode) {
                this.ll_progressing.setVisibility(View.GONE);
                this.ll_data.setVisibility(View.VISIBLE);
                // Chooses the panel by orderType, case-insensitively, so "FOOD" still shows the
                // food panel and any other type shows sender and receiver details.
                if (this.orderType.equalsIgnoreCase("food")) {
                    this.ll_nonFoodOrderDetails.setVisibility(View.GONE);
                    this.ll_foodOrderDetails.setVisibility(View.VISIBLE);
                    updateOrderDetails(responsePacket.getOrderInfo());
                    updateRestaurantDetails(responsePacket.getRestaurantDetail());
                    updateCustomerDetails(responsePacket.getCustomerDetail());
                } else {
                    this.ll_foodOrderDetails.setVisibility(View.GONE);
                    this.ll_nonFoodOrderDetails.setVisibility(View.VISIBLE);
                    updatePackageDescription(responsePacket.getPackageDescription());
                    updateNonFoodOrderDetails(responsePacket.getOrderInfo());
                    updateSenderDetails(responsePacket.getSenderInfo());
                    updateReceiverDetails(responsePacket.getReciverInfo());
                }
            } else if (InteractorConst.Code_assignorder == requestCode) {
                // The dialog is dismissed before the callback runs; the callback gets the order id
                // and type joined by "###", for example "1234###food".
                Toast.makeText(this.activity, responsePacket.getMessage(), Toast.LENGTH_LONG).show();
                this.dialog.dismiss();
                if (this.callBack != null) {
                    this.callBack.onViewItemClick(this.orderId + "###" + this.orderType);
                }
            } else if (InteractorConst.Code_rejectorder == requestCode) {
                Toast.makeText(this.activity, responsePacket.getMessage(), Toast.LENGTH_LONG).show();
                this.dialog.dismiss();
            }
        } else {
            Toast.makeText(this.activity, responsePacket.getMessage(), Toast.LENGTH_LONG).show();
            this.dialog.dismiss();
        }
    }

    /**
     * Any transport error closes the dialog without a message, and the error type is not used;
     * when the host is this class, the dismiss listener then finishes it.
     */
    @Override
    public void onError(int requestCode, ErrorType errorType) {
        this.dialog.dismiss();
    }
}
