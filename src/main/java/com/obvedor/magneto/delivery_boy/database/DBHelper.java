/*
 * Stores the courier app's notifications and its ongoing food and non-food orders in a local
 * SQLite file, along with customer, sender, receiver, restaurant and delivery rows for each order.
 * Most table groups share one pattern: an insert method first looks the order up with its own
 * fetch method, then deletes, updates or skips before it writes. Fetch methods copy cursor columns
 * onto beans, and delete methods match by row id, order id, type or state. Every query runs on the
 * one writable handle in db, which is opened while the helper is built. Table names and create
 * statements come from DBConstants.
 */
package com.obvedor.magneto.delivery_boy.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.obvedor.magneto.delivery_boy.database.beans.NotificationDB;
import com.obvedor.magneto.delivery_boy.fragments.ongoingordersdetail.BeanFDeliveryOrder;
import com.obvedor.magneto.delivery_boy.fragments.ongoingordersdetail.BeanNFDeliveryOrder;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanCustomerDetail;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanOrderInfo;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanOrderItem;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanReceiverDetail;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanRestaurantDetail;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanSenderDetail;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;
import com.obvedor.magneto.delivery_boy.utilities.SystemOut;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * One instance wraps one open connection. Every data method below uses the db field. onCreate and
 * onUpgrade work only on the database passed to them, because they run while that field is still
 * being opened.
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * This field initializer runs right after the SQLiteOpenHelper constructor returns and before
     * mContext is assigned. Opening the file, and running onCreate or onUpgrade if needed,
     * therefore happens inside the DBHelper constructor, and neither callback can rely on
     * mContext. If the file cannot be opened, getWritableDatabase throws and construction fails.
     */
    private SQLiteDatabase db = getWritableDatabase();
    /**
     * Used by dropDataBaseTable to delete the database file by name. No other method reads it.
     */
    public Context mContext;

    public DBHelper(Context context) {
        // The file is "Buddy.db" at schema version 2. Opening a file stored with a lower version
        // makes the platform call onUpgrade, which throws away every row. A file with no version
        // yet gets onCreate instead.
        super(context, "Buddy.db", null, 2);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, on a file that has no schema yet. Each statement in DBConstants.CREATE_TABLES
        // is executed in array order on the database handed in by the framework. If one statement
        // throws, opening the database fails.
        for (String query : DBConstants.CREATE_TABLES) {
            db.execSQL(query);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Every table named in DBConstants.TABLES is dropped, whatever oldVersion and newVersion
        // are, so no stored notifications or orders survive an upgrade. A table created by
        // CREATE_TABLES but missing from TABLES is not dropped here.
        for (String table_name : DBConstants.TABLES) {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + table_name);
        }
        // With the onCreate call that follows, each create statement runs twice during one
        // upgrade. Every statement in DBConstants.CREATE_TABLES must therefore succeed when its
        // table already exists, or the second run throws and the upgrade stops.
        for (String query : DBConstants.CREATE_TABLES) {
            sqLiteDatabase.execSQL(query);
        }
        onCreate(sqLiteDatabase);
    }

    /**
     * Collects every notification row whose order_id equals orderID, in the table's default order,
     * each copied into a new NotificationDB. The list is empty when nothing matches.
     * insertNotification calls this to find the rows it must remove before adding a new one.
     */
    public ArrayList<NotificationDB> fetchAllNotificationsByOrderId(String orderID) {
        ArrayList<NotificationDB> notificationDBArrayList = new ArrayList<>();
        String selectionClause = "order_id=?";
        // The value is bound to the ? placeholder instead of being pasted into the SQL, so quotes
        // or other characters in an order id cannot change the query.
        String[] selectionArgs = {orderID};
        // A null column list reads every column. Each getColumnIndex call below must name a real
        // column: it returns -1 for an unknown name, and the getter then throws.
        Cursor c = db.query("notification", null, selectionClause,
                selectionArgs, null, null, null);

        // moveToFirst returns false on an empty result, which skips the do-while entirely. The
        // loop body would otherwise read from a cursor that has no current row.
        if (c.moveToFirst()) {
            do {
                NotificationDB notificationBean = new NotificationDB();
                notificationBean.setId(c.getInt(c.getColumnIndex("id")));
                notificationBean.setNotificationId(c.getString(c
                        .getColumnIndex("notification_id")));
                notificationBean.setMessage(c.getString(c
                        .getColumnIndex("message")));
                notificationBean.setOrderId(c.getString(c
                        .getColumnIndex("order_id")));
                notificationBean.setNotificationType(c.getString(c
                        .getColumnIndex("notification_type")));
                notificationBean.setShowFullPopup(c.getString(c
                        .getColumnIndex("show_full_popup")));
                notificationBean.setOrderType(c.getString(c
                        .getColumnIndex("order_type")));
                notificationBean.setIsAdmin(c.getString(c
                        .getColumnIndex("is_admin")));
                notificationDBArrayList.add(notificationBean);
            } while (c.moveToNext());
        }
        // The cursor is used only inside this method, so it is closed before the list goes back to
        // the caller. The beans hold their own copies of the values.
        c.close();
        return notificationDBArrayList;
    }

    /**
     * ***************************************
     * Notification
     * ***************************************
     */
    public boolean insertNotification(String notificationID, String message, String orderID,
                                      String notificationType, String showFullPopup, String orderType, String isAdmin) {
        // Stays false if any step throws. The exception is printed and swallowed, so callers only
        // learn of a failure through this value.
        boolean result = false;
        try {
            // Rows already stored for orderID are removed one at a time by primary key before the
            // new row is added, so this method leaves the order with a single notification. For
            // example, if order "123" has rows with ids 4 and 9, both are deleted and then one new
            // row is inserted.
            ArrayList<NotificationDB> notificationDBArrayList = fetchAllNotificationsByOrderId(orderID);
            for (NotificationDB notificationDB : notificationDBArrayList) {
                deleteNotification(notificationDB.getId());
            }
            ContentValues cv = new ContentValues();
            cv.put("notification_id", notificationID);
            cv.put("message", message);
            cv.put("order_id", orderID);
            cv.put("notification_type", notificationType);
            cv.put("show_full_popup", showFullPopup);
            cv.put("order_type", orderType);
            cv.put("is_admin", isAdmin);
            // insert returns the new row id, or -1 if it fails, without throwing. result is set to
            // true on the next line either way, so it only means that no exception was thrown.
            db.insert("notification", null, cv);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // fetch Row by notification id
    public NotificationDB fetchNotification(String notificationID) {
        // Looks up one notification by its notification_id. It returns null when nothing matches
        // and also when the query or a column read throws. Callers must check for null, unlike
        // most fetch methods here, which return an empty bean when there is no match.
        NotificationDB notificationBean = new NotificationDB();
        String selectionClause = "notification_id=?";
        String[] selectionArgs = {notificationID};
        try {
            Cursor c = db.query("notification", null, selectionClause,
                    selectionArgs, null, null, null);
            // Only the first matching row is copied. Later rows with the same notification_id are
            // ignored.
            if (c != null && c.moveToFirst()) {
                notificationBean.setId(c.getInt(c.getColumnIndex("id")));
                notificationBean.setNotificationId(c.getString(c
                        .getColumnIndex("notification_id")));
                notificationBean.setMessage(c.getString(c
                        .getColumnIndex("message")));
                notificationBean.setOrderId(c.getString(c
                        .getColumnIndex("order_id")));
                notificationBean.setNotificationType(c.getString(c
                        .getColumnIndex("notification_type")));
                notificationBean.setShowFullPopup(c.getString(c
                        .getColumnIndex("show_full_popup")));
                notificationBean.setOrderType(c.getString(c
                        .getColumnIndex("order_type")));
                notificationBean.setIsAdmin(c.getString(c
                        .getColumnIndex("is_admin")));

            } else {
                notificationBean = null;
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
            // An unknown column name or any other failure is reported as null, exactly as if no
            // row had matched.
            notificationBean = null;
        }
        return notificationBean;
    }

    // fetch all rows except break and food ready notifications
    public ArrayList<NotificationDB> fetchAllNotifications() {
        ArrayList<NotificationDB> notificationDBArrayList = new ArrayList<>();
        // The two placeholders are bound, in order, to the two values below. A row whose
        // notification_type is SQL NULL is also left out, because NOT IN gives NULL rather than
        // true for it.
        String selectionClause = "notification_type not in (?, ?)";
        String[] selectionArgs = {"BreakNoify", "FoodReady"};
        // Sorted by id, highest first. Rows with a higher id come earlier in the list.
        Cursor c = db.query("notification", null, selectionClause,
                selectionArgs, null, null, "id DESC");

        if (c.moveToFirst()) {
            do {
                NotificationDB notificationBean = new NotificationDB();
                notificationBean.setId(c.getInt(c.getColumnIndex("id")));
                notificationBean.setNotificationId(c.getString(c
                        .getColumnIndex("notification_id")));
                notificationBean.setMessage(c.getString(c
                        .getColumnIndex("message")));
                notificationBean.setOrderId(c.getString(c
                        .getColumnIndex("order_id")));
                notificationBean.setNotificationType(c.getString(c
                        .getColumnIndex("notification_type")));
                notificationBean.setShowFullPopup(c.getString(c
                        .getColumnIndex("show_full_popup")));
                notificationBean.setOrderType(c.getString(c
                        .getColumnIndex("order_type")));
                notificationBean.setIsAdmin(c.getString(c
                        .getColumnIndex("is_admin")));
                notificationDBArrayList.add(notificationBean);
            } while (c.moveToNext());
        }
        c.close();
        return notificationDBArrayList;
    }

    // fetch food ready notifications and remove them from the table
    public ArrayList<NotificationDB> fetchFoodReadyNotifications() {
        // Reads every notification of type "FoodReady", highest id first, and then deletes them.
        // Each such notification is returned by one call only, and a second call right after gets
        // an empty list.
        ArrayList<NotificationDB> notificationDBArrayList = new ArrayList<>();
        String selectionClause = "notification_type=?";
        String[] selectionArgs = {"FoodReady"};
        Cursor c = db.query("notification", null, selectionClause,
                selectionArgs, null, null, "id DESC");

        if (c.moveToFirst()) {
            do {
                NotificationDB notificationBean = new NotificationDB();
                notificationBean.setId(c.getInt(c.getColumnIndex("id")));
                notificationBean.setNotificationId(c.getString(c
                        .getColumnIndex("notification_id")));
                notificationBean.setMessage(c.getString(c
                        .getColumnIndex("message")));
                notificationBean.setOrderId(c.getString(c
                        .getColumnIndex("order_id")));
                notificationBean.setNotificationType(c.getString(c
                        .getColumnIndex("notification_type")));
                notificationBean.setShowFullPopup(c.getString(c
                        .getColumnIndex("show_full_popup")));
                notificationBean.setOrderType(c.getString(c
                        .getColumnIndex("order_type")));
                notificationBean.setIsAdmin(c.getString(c
                        .getColumnIndex("is_admin")));
                notificationDBArrayList.add(notificationBean);
            } while (c.moveToNext());
        }

        // The deletes run only after every row has been copied into a bean. The returned list
        // still holds the removed rows' data, so it is the caller's only copy of them.
        for (NotificationDB notificationDB : notificationDBArrayList) {
            deleteNotification(notificationDB.getId());
        }

        c.close();
        return notificationDBArrayList;
    }


    // delete the row with the primary key
    public boolean deleteNotification(int primaryKey) {
        String whereClause = "id=?";
        String[] whereArgs = {"" + primaryKey};
        // delete returns how many rows were affected. The result is true only when a row with this
        // id existed and was removed.
        return db.delete("notification", whereClause, whereArgs) != 0;
    }

    // delete the rows with the notification id
    public boolean deleteNotificationByNotificationId(String notification_id) {
        String whereClause = "notification_id=?";
        // If notification_id is null, concatenating it gives the text "null". That matches only
        // rows holding that literal text, never rows whose column is SQL NULL.
        String[] whereArgs = {"" + notification_id};
        return db.delete("notification", whereClause, whereArgs) != 0;
    }

    // delete the rows with the order id
    public boolean deleteNotificationOfOrderId(String order_id) {
        String whereClause = "order_id=?";
        String[] whereArgs = {"" + order_id};
        // Removes every notification of the order in one statement. insertNotification instead
        // deletes an order's rows one primary key at a time.
        return db.delete("notification", whereClause, whereArgs) != 0;
    }

    /***********************************
     * Ongoing order
     **********************************/
    public boolean insertOnGoingOrder(String customerName, String datetime, String orderStatusInfo, String orderId, String orderNumber, String orderType) {
        // Replaces the ongoing-order row for orderId: matching rows are deleted first, then one
        // new row is inserted. A false result means an exception was printed and nothing may have
        // been written.
        boolean result = false;
        try {
            // Each stored orderId is parsed as an int and passed to deleteOnGoingOrder, which
            // matches the same orderId column. For example, "1042" deletes the rows with orderId
            // 1042. If a row already exists and its orderId is not numeric, parseInt throws,
            // nothing is inserted and false is returned. When no row exists, nothing is parsed.
            ArrayList<BeanOrderItem> beanOrderItemArrayList = fetchOnGoingOrder(orderId);
            for (BeanOrderItem beanOrderItem : beanOrderItemArrayList) {
                deleteOnGoingOrder(Integer.parseInt(beanOrderItem.getOrderId()));
            }
            ContentValues cv = new ContentValues();
            cv.put("customerName", customerName);
            cv.put("datetime", datetime);
            cv.put("orderStatusInfo", orderStatusInfo);
            cv.put("orderId", orderId);
            cv.put("orderNumber", orderNumber);
            cv.put("orderType", orderType);
            db.insert("ongoingorder", null, cv);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Selects ongoing orders by the orderId column. The list is empty when none match.
     */
    public ArrayList<BeanOrderItem> fetchOnGoingOrder(String orderID) {
        ArrayList<BeanOrderItem> beanOrderItemArrayList = new ArrayList<>();
        String selectionClause = "orderId=?";
        String[] selectionArgs = {orderID};
        Cursor c = db.query("ongoingorder", null, selectionClause,
                selectionArgs, null, null, null);

        if (c.moveToFirst()) {
            do {
                BeanOrderItem beanOrderItem = new BeanOrderItem();
                beanOrderItem.setId(c.getInt(c.getColumnIndex("id")));
                beanOrderItem.setOrderId(c.getString(c.getColumnIndex("orderId")));
                beanOrderItem.setOrderNumber(c.getString(c.getColumnIndex("orderNumber")));
                // The bean's order status is read from the orderStatusInfo column. This is the
                // column filled from the orderstatus argument of insertNonFoodOrderInfo or
                // insertOnGoingOrder, not the numeric orderStatus column.
                beanOrderItem.setOrderStatus(c.getString(c.getColumnIndex("orderStatusInfo")));
                beanOrderItem.setDatetime(c.getString(c.getColumnIndex("datetime")));
                beanOrderItem.setCustomerName(c.getString(c.getColumnIndex("customerName")));
                beanOrderItem.setOrderType(c.getString(c.getColumnIndex("orderType")));
                beanOrderItemArrayList.add(beanOrderItem);
            } while (c.moveToNext());
        }
        c.close();
        return beanOrderItemArrayList;
    }

    // fetch rows by order type
    public ArrayList<BeanOrderItem> fetchOnGoingOrder(String orderType, String orderID) {
        ArrayList<BeanOrderItem> beanOrderItemArrayList = new ArrayList<>();
        // Selects every ongoing order whose orderType equals the first argument, in the table's
        // default order.
        String selectionClause = "orderType=?";
        String[] selectionArgs = {orderType};
        Cursor c = db.query("ongoingorder", null, selectionClause,
                selectionArgs, null, null, null);

        if (c.moveToFirst()) {
            do {
                BeanOrderItem beanOrderItem = new BeanOrderItem();
                beanOrderItem.setId(c.getInt(c.getColumnIndex("id")));
                beanOrderItem.setOrderId(c.getString(c.getColumnIndex("orderId")));
                beanOrderItem.setOrderNumber(c.getString(c.getColumnIndex("orderNumber")));
                beanOrderItem.setOrderStatus(c.getString(c.getColumnIndex("orderStatusInfo")));
                beanOrderItem.setDatetime(c.getString(c.getColumnIndex("datetime")));
                beanOrderItem.setCustomerName(c.getString(c.getColumnIndex("customerName")));
                beanOrderItem.setOrderType(c.getString(c.getColumnIndex("orderType")));
                beanOrderItemArrayList.add(beanOrderItem);
            } while (c.moveToNext());
        }
        c.close();
        return beanOrderItemArrayList;
    }

    // delete the rows matching the given value in the orderId column
    public boolean deleteOnGoingOrder(int orderId) {
        String whereClause = "orderId=?";
        // Because the key is an int, only numeric orderId values can match. The int is turned back
        // into text for the bound argument, so 57 becomes "57".
        String[] whereArgs = {"" + orderId};
        return db.delete("ongoingorder", whereClause, whereArgs) != 0;
    }


    /***********************************
     * Non food order details
     **********************************/
    public boolean insertNonFoodOrderDetails(String packagedescription, String nforderId) {
        boolean result = false;
        try {
            // fetchNonFoodOrderDetails returns "" when no row exists, so this comparison never
            // runs on null. Stored rows are deleted only when their description equals the new one
            // ignoring case, for example "Box" against "BOX". A different description is left to
            // the replace-on-conflict insert below. A non-numeric nforderId makes parseInt throw
            // on the delete path, and then false is returned.
            String storedDescription = fetchNonFoodOrderDetails(nforderId);
            if (storedDescription.equalsIgnoreCase(packagedescription)) {
                deleteNonFoodOrderDetails(Integer.parseInt(nforderId));
            }

            // insert order details
            ContentValues cvDetails = new ContentValues();
            cvDetails.put("orderId", nforderId);
            cvDetails.put("packageDescription", packagedescription);
            // CONFLICT_REPLACE deletes any row that would break a unique or primary-key constraint
            // before inserting. Whether an older row for this order gets replaced therefore
            // depends on the constraints declared in DBConstants.
            db.insertWithOnConflict("nonfoodorderdetails", null, cvDetails, SQLiteDatabase.CONFLICT_REPLACE);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String fetchNonFoodOrderDetails(String nforderId) {
        // Returns "" when no row matches, so callers can compare the result without a null check.
        String packageDescription = "";
        String selectionClause = "orderId=?";
        String[] selectionArgs = {nforderId};
        Cursor c = db.query("nonfoodorderdetails", null, selectionClause, selectionArgs, null, null, null);
        if (c.moveToFirst()) {
            do {
                // Each pass overwrites the value, so when an order has several rows, the
                // description of the last row read is returned.
                packageDescription = c.getString(c.getColumnIndex("packageDescription"));
            } while (c.moveToNext());
        }

        c.close();
        return packageDescription;
    }

    // delete the rows with the order id
    public boolean deleteNonFoodOrderDetails(int orderId) {
        String whereClause = "orderId=?";
        String[] whereArgs = {"" + orderId};
        return db.delete("nonfoodorderdetails", whereClause, whereArgs) != 0;
    }


    /***********************************
     * Non food order info
     **********************************/

    public boolean insertNonFoodOrderInfo(String nforderId, String nforderoption, String nfordernumber, String nforderamount,
                                          String nfarrivaltime, String nfpickup, String nfgoogletime, String nfcountertime,
                                          String nfdelivery, String nforderstatus, String nfdeliveryfee, String nfdeliveryordercash,
                                          String nfpaymenttype, String nfpaymentmode, String nfissandorpaid, String nfisreciverpaid,
                                          String nfpaymentfortid, String nfpaymentfortidreciver, String nfpayotherpartycash,
                                          String nfsenderdeliveryfee, String nfrecieverdeliveryfee, String nfsendercollectcash, String nfsenderpaycash,
                                          String nfrecievercollectcash, String nfpickupslot, String nfdeliveryslot, String customername,
                                          String datetime, String orderstatus, String nfordertype) {
        boolean result = false;
        try {
            // Each fetchNonFoodOrderInfo call below is a separate query on the current row. The
            // presence check compares the fetched orderId with nforderId ignoring case, and only a
            // matching row leads to the update branch.
            ContentValues cvInfo = new ContentValues();

            // update the existing order info, or insert a new row
            if (fetchNonFoodOrderInfo(nforderId).getOrderId() != null &&
                    fetchNonFoodOrderInfo(nforderId).getOrderId().equalsIgnoreCase(nforderId)) {

                // Update branch. orderId is written back unchanged, and only the fields collected
                // below can change. Order option, amount, fees, payment fields, customer name,
                // datetime, orderStatusInfo and orderType keep the values from the first insert.
                cvInfo.put("orderId", nforderId);
                // A pickup of "1" or "" never overwrites the stored pickup, while any other value
                // such as "2" replaces it. Every string argument used here must be non-null, since
                // equalsIgnoreCase on null throws; the outer catch then returns false and nothing
                // is updated.
                if (!nfpickup.equalsIgnoreCase("1")) {
                    if (!nfpickup.equalsIgnoreCase("")) {
                        cvInfo.put("pickup", nfpickup);
                    }
                }
                if (!nfarrivaltime.equalsIgnoreCase("")) {
                    cvInfo.put("arrivalTime", nfarrivaltime);
                }
                if (!nfordernumber.equalsIgnoreCase("")) {
                    cvInfo.put("orderNumber", nfordernumber);
                }

                // the stored status only moves forward
                try {
                    // Status rule: an empty new status is ignored, and an empty stored status is
                    // simply replaced. Otherwise both are parsed as ints and the new one is
                    // written only if it is equal or greater. For example, stored "3" with new "5"
                    // stores 5, but new "2" keeps 3.
                    if (!nforderstatus.equalsIgnoreCase("")) {
                        // A null stored status throws NullPointerException here, which this
                        // NumberFormatException handler does not catch. The outer catch then
                        // returns false, and the update below is skipped.
                        if (!fetchNonFoodOrderInfo(nforderId).getOrderStatus().equalsIgnoreCase("")) {
                            if (Integer.parseInt(fetchNonFoodOrderInfo(nforderId).getOrderStatus()) == Integer.parseInt(nforderstatus)) {
                                cvInfo.put("orderStatus", nforderstatus);
                            } else if (Integer.parseInt(fetchNonFoodOrderInfo(nforderId).getOrderStatus()) < Integer.parseInt(nforderstatus)) {
                                cvInfo.put("orderStatus", nforderstatus);
                            }
                        } else {
                            cvInfo.put("orderStatus", nforderstatus);
                        }

                    }

                } catch (NumberFormatException e) {
                    // A non-numeric status on either side lands here. The status is left out, and
                    // the other collected fields are still updated.
                    e.printStackTrace();
                }

                // delivery is written only when it equals "t" ignoring case. Any other value,
                // including "f" or "", leaves the stored value as it is.
                if (nfdelivery.equalsIgnoreCase("t")) {
                    cvInfo.put("delivery", nfdelivery);
                }

                // The receiver cash flag is written when it is "true" ignoring case or longer than
                // two characters. "true" is written, and "false" also is because it has five
                // characters, while "1", "no" or "" are skipped.
                if (nfrecievercollectcash.equalsIgnoreCase("true") || nfrecievercollectcash.length() > 2) {
                    cvInfo.put("recieverCollectCash", nfrecievercollectcash);
                }

                // Empty slot strings keep the stored delivery and pickup slots. Any non-empty
                // value replaces them.
                if (!nfdeliveryslot.equalsIgnoreCase("")) {
                    cvInfo.put("deliverySlot", nfdeliveryslot);
                }

                if (!nfpickupslot.equalsIgnoreCase("")) {
                    cvInfo.put("pickupSlot", nfpickupslot);
                }

                // The update is matched on the exact text of nforderId. Columns not put into
                // cvInfo keep their stored values.
                db.update("nonfoodorderinfo", cvInfo, "orderId=?", new String[]{nforderId});
            } else {

                // Insert branch. All thirty arguments are stored as given, empty strings included.
                // CONFLICT_REPLACE handles any clash with a unique constraint.
                cvInfo.put("orderId", nforderId);
                cvInfo.put("orderOption", nforderoption);
                cvInfo.put("orderNumber", nfordernumber);
                cvInfo.put("orderAmount", nforderamount);
                cvInfo.put("arrivalTime", nfarrivaltime);
                cvInfo.put("pickup", nfpickup);
                cvInfo.put("googleTime", nfgoogletime);
                // counterTime arrives as a String, while the fetch methods read this column with
                // getLong. The text should therefore hold a whole number.
                cvInfo.put("counterTime", nfcountertime);
                cvInfo.put("delivery", nfdelivery);
                // Two status columns are kept. orderStatus holds nforderstatus and is compared as
                // a number on later updates. orderStatusInfo holds orderstatus and is the value
                // shown by the BeanOrderItem lists.
                cvInfo.put("orderStatus", nforderstatus);
                cvInfo.put("deliveryFee", nfdeliveryfee);
                cvInfo.put("deliveryOrderCash", nfdeliveryordercash);
                cvInfo.put("paymentType", nfpaymenttype);
                cvInfo.put("paymentMode", nfpaymentmode);
                cvInfo.put("isSandorPaid", nfissandorpaid);
                cvInfo.put("isReciverPaid", nfisreciverpaid);
                cvInfo.put("paymentfortid", nfpaymentfortid);
                cvInfo.put("paymentfortidreciver", nfpaymentfortidreciver);
                cvInfo.put("payotherpartycash", nfpayotherpartycash);
                cvInfo.put("senderDeliveryFee", nfsenderdeliveryfee);
                cvInfo.put("recieverDeliveryFee", nfrecieverdeliveryfee);
                cvInfo.put("senderCollectCash", nfsendercollectcash);
                cvInfo.put("senderPayCash", nfsenderpaycash);
                cvInfo.put("recieverCollectCash", nfrecievercollectcash);
                cvInfo.put("pickupSlot", nfpickupslot);
                cvInfo.put("deliverySlot", nfdeliveryslot);
                cvInfo.put("customerName", customername);
                cvInfo.put("datetime", datetime);
                cvInfo.put("orderStatusInfo", orderstatus);
                cvInfo.put("orderType", nfordertype);

                db.insertWithOnConflict("nonfoodorderinfo", null, cvInfo, SQLiteDatabase.CONFLICT_REPLACE);

            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Reads every row of the ongoingorder table, the same rows as fetchOnGoingOrder(), but sorted
     * by orderId descending by SQLite.
     */
    public ArrayList<BeanOrderItem> fetchNonFoodOnGoingOrder() {
        ArrayList<BeanOrderItem> beanOrderItemArrayList = new ArrayList<>();
        String selectQuery = "SELECT * from ongoingorder ORDER BY orderId DESC";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                BeanOrderItem beanOrderItem = new BeanOrderItem();
                // The id column is copied here as well, so callers can pass it to delete methods
                // that match by id.
                beanOrderItem.setId(c.getInt(c.getColumnIndex("id")));
                beanOrderItem.setOrderId(c.getString(c.getColumnIndex("orderId")));
                beanOrderItem.setOrderNumber(c.getString(c.getColumnIndex("orderNumber")));
                beanOrderItem.setOrderStatus(c.getString(c.getColumnIndex("orderStatusInfo")));
                beanOrderItem.setDatetime(c.getString(c.getColumnIndex("datetime")));
                beanOrderItem.setCustomerName(c.getString(c.getColumnIndex("customerName")));
                beanOrderItem.setOrderType(c.getString(c.getColumnIndex("orderType")));
                beanOrderItemArrayList.add(beanOrderItem);
            } while (c.moveToNext());
        }
        c.close();
        return beanOrderItemArrayList;
    }

    // fetch rows by order type
    public ArrayList<BeanOrderItem> fetchNonFoodOrderInfoOrderType(String ordertype) {
        // Lists the non-food order infos of one orderType as BeanOrderItem summaries, highest
        // orderId first. The table's id column is not read, so the beans only carry the fields set
        // below.
        ArrayList<BeanOrderItem> beanOrderItemArrayList = new ArrayList<>();
        String selectionClause = "orderType=?";
        String[] selectionArgs = {ordertype};
        Cursor c = db.query("nonfoodorderinfo", null, selectionClause,
                selectionArgs, null, null, "orderId DESC");

        if (c.moveToFirst()) {
            do {
                BeanOrderItem beanOrderItem = new BeanOrderItem();

                beanOrderItem.setOrderId(c.getString(c.getColumnIndex("orderId")));
                beanOrderItem.setOrderNumber(c.getString(c.getColumnIndex("orderNumber")));
                // As in the ongoing-order lists, the displayed status comes from orderStatusInfo.
                // The update branch of insertNonFoodOrderInfo does not change that column.
                beanOrderItem.setOrderStatus(c.getString(c.getColumnIndex("orderStatusInfo")));
                beanOrderItem.setDatetime(c.getString(c.getColumnIndex("datetime")));
                beanOrderItem.setCustomerName(c.getString(c.getColumnIndex("customerName")));
                beanOrderItem.setOrderType(c.getString(c.getColumnIndex("orderType")));
                beanOrderItemArrayList.add(beanOrderItem);
            } while (c.moveToNext());
        }
        c.close();
        return beanOrderItemArrayList;
    }

    // fetch all rows
    public ArrayList<BeanOrderItem> fetchOnGoingOrder() {
        // Every ongoing order in the table's default order, with no filter.
        // fetchNonFoodOnGoingOrder returns the same rows sorted.
        ArrayList<BeanOrderItem> beanOrderItemArrayList = new ArrayList<>();
        String selectQuery = "SELECT * from ongoingorder";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                BeanOrderItem beanOrderItem = new BeanOrderItem();
                beanOrderItem.setId(c.getInt(c.getColumnIndex("id")));
                beanOrderItem.setOrderId(c.getString(c.getColumnIndex("orderId")));
                beanOrderItem.setOrderNumber(c.getString(c.getColumnIndex("orderNumber")));
                beanOrderItem.setOrderStatus(c.getString(c.getColumnIndex("orderStatusInfo")));
                beanOrderItem.setDatetime(c.getString(c.getColumnIndex("datetime")));
                beanOrderItem.setCustomerName(c.getString(c.getColumnIndex("customerName")));
                beanOrderItem.setOrderType(c.getString(c.getColumnIndex("orderType")));
                beanOrderItemArrayList.add(beanOrderItem);
            } while (c.moveToNext());
        }
        c.close();
        return beanOrderItemArrayList;
    }

    // fetch Row by order id
    public BeanOrderInfo fetchNonFoodOrderInfo(String orderID) {
        // When no row matches, a freshly built BeanOrderInfo is returned, never null. Callers such
        // as insertNonFoodOrderInfo test getOrderId() instead. When several rows match, the last
        // one read wins.
        BeanOrderInfo orderInfo = new BeanOrderInfo();
        String selectionClause = "orderId=?";
        String[] selectionArgs = {orderID};
        Cursor c = db.query("nonfoodorderinfo", null, selectionClause,
                selectionArgs, null, null, null);

        if (c.moveToFirst()) {
            do {
                BeanOrderInfo beanOrderInfo = new BeanOrderInfo();
                // The id column is not copied, so this bean cannot be used with the delete methods
                // that match by id. deleteNonFoodOrderInfo matches by orderId instead.
                beanOrderInfo.setOrderId(c.getString(c.getColumnIndex("orderId")));
                beanOrderInfo.setOrderOption(c.getString(c.getColumnIndex("orderOption")));
                beanOrderInfo.setOrderNumber(c.getString(c.getColumnIndex("orderNumber")));
                beanOrderInfo.setOrderAmount(c.getString(c.getColumnIndex("orderAmount")));
                beanOrderInfo.setArrivalTime(c.getString(c.getColumnIndex("arrivalTime")));
                beanOrderInfo.setPickup(c.getString(c.getColumnIndex("pickup")));
                beanOrderInfo.setGoogleTime(c.getString(c.getColumnIndex("googleTime")));
                beanOrderInfo.setCounterTime(c.getLong(c.getColumnIndex("counterTime")));
                beanOrderInfo.setDelivery(c.getString(c.getColumnIndex("delivery")));
                beanOrderInfo.setOrderStatus(c.getString(c.getColumnIndex("orderStatus")));
                beanOrderInfo.setDeliveryFee(c.getString(c.getColumnIndex("deliveryFee")));
                beanOrderInfo.setDeliveryOrderCash(c.getString(c.getColumnIndex("deliveryOrderCash")));
                beanOrderInfo.setPaymentType(c.getString(c.getColumnIndex("paymentType")));
                beanOrderInfo.setPaymentMode(c.getString(c.getColumnIndex("paymentMode")));
                beanOrderInfo.setIsSandorPaid(c.getString(c.getColumnIndex("isSandorPaid")));
                beanOrderInfo.setIsReciverPaid(c.getString(c.getColumnIndex("isReciverPaid")));
                beanOrderInfo.setPaymentfortid(c.getString(c.getColumnIndex("paymentfortid")));
                beanOrderInfo.setPaymentfortidreciver(c.getString(c.getColumnIndex("paymentfortidreciver")));
                beanOrderInfo.setPayotherpartycash(c.getString(c.getColumnIndex("payotherpartycash")));
                beanOrderInfo.setSenderDeliveryFee(c.getString(c.getColumnIndex("senderDeliveryFee")));
                beanOrderInfo.setRecieverDeliveryFee(c.getString(c.getColumnIndex("recieverDeliveryFee")));
                beanOrderInfo.setSenderCollectCash(c.getString(c.getColumnIndex("senderCollectCash")));
                beanOrderInfo.setSenderPayCash(c.getString(c.getColumnIndex("senderPayCash")));
                beanOrderInfo.setRecieverCollectCash(c.getString(c.getColumnIndex("recieverCollectCash")));
                // The orderType column goes into the bean's Nfordertype field, not a field named
                // orderType.
                beanOrderInfo.setNfordertype(c.getString(c.getColumnIndex("orderType")));
                beanOrderInfo.setDeliverySlot(c.getString(c.getColumnIndex("deliverySlot")));
                beanOrderInfo.setPickupSlot(c.getString(c.getColumnIndex("pickupSlot")));
                orderInfo = beanOrderInfo;
            } while (c.moveToNext());
        }
        c.close();
        return orderInfo;
    }

    // fetch all rows
    public ArrayList<BeanOrderInfo> fetchNonFoodOrderInfoAll() {
        // Reads every non-food order info row using the same column-to-field mapping as
        // fetchNonFoodOrderInfo. The list is empty when the table has no rows.
        ArrayList<BeanOrderInfo> beanOrderInfoArrayList = new ArrayList<>();
        String selectQuery = "SELECT * from nonfoodorderinfo";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                BeanOrderInfo beanOrderInfo = new BeanOrderInfo();
                beanOrderInfo.setOrderId(c.getString(c.getColumnIndex("orderId")));
                beanOrderInfo.setOrderOption(c.getString(c.getColumnIndex("orderOption")));
                beanOrderInfo.setOrderNumber(c.getString(c.getColumnIndex("orderNumber")));
                beanOrderInfo.setOrderAmount(c.getString(c.getColumnIndex("orderAmount")));
                beanOrderInfo.setArrivalTime(c.getString(c.getColumnIndex("arrivalTime")));
                beanOrderInfo.setPickup(c.getString(c.getColumnIndex("pickup")));
                beanOrderInfo.setGoogleTime(c.getString(c.getColumnIndex("googleTime")));
                beanOrderInfo.setCounterTime(c.getLong(c.getColumnIndex("counterTime")));
                beanOrderInfo.setDelivery(c.getString(c.getColumnIndex("delivery")));
                beanOrderInfo.setOrderStatus(c.getString(c.getColumnIndex("orderStatus")));
                beanOrderInfo.setDeliveryFee(c.getString(c.getColumnIndex("deliveryFee")));
                beanOrderInfo.setDeliveryOrderCash(c.getString(c.getColumnIndex("deliveryOrderCash")));
                beanOrderInfo.setPaymentType(c.getString(c.getColumnIndex("paymentType")));
                beanOrderInfo.setPaymentMode(c.getString(c.getColumnIndex("paymentMode")));
                beanOrderInfo.setIsSandorPaid(c.getString(c.getColumnIndex("isSandorPaid")));
                beanOrderInfo.setIsReciverPaid(c.getString(c.getColumnIndex("isReciverPaid")));
                beanOrderInfo.setPaymentfortid(c.getString(c.getColumnIndex("paymentfortid")));
                beanOrderInfo.setPaymentfortidreciver(c.getString(c.getColumnIndex("paymentfortidreciver")));
                beanOrderInfo.setPayotherpartycash(c.getString(c.getColumnIndex("payotherpartycash")));
                beanOrderInfo.setSenderDeliveryFee(c.getString(c.getColumnIndex("senderDeliveryFee")));
                beanOrderInfo.setRecieverDeliveryFee(c.getString(c.getColumnIndex("recieverDeliveryFee")));
                beanOrderInfo.setSenderCollectCash(c.getString(c.getColumnIndex("senderCollectCash")));
                beanOrderInfo.setSenderPayCash(c.getString(c.getColumnIndex("senderPayCash")));
                beanOrderInfo.setRecieverCollectCash(c.getString(c.getColumnIndex("recieverCollectCash")));
                beanOrderInfo.setNfordertype(c.getString(c.getColumnIndex("orderType")));
                beanOrderInfo.setDeliverySlot(c.getString(c.getColumnIndex("deliverySlot")));
                beanOrderInfo.setPickupSlot(c.getString(c.getColumnIndex("pickupSlot")));
                beanOrderInfoArrayList.add(beanOrderInfo);
            } while (c.moveToNext());
        }
        c.close();
        return beanOrderInfoArrayList;
    }

    // delete the rows with the order id
    public boolean deleteNonFoodOrderInfo(int orderId) {
        String whereClause = "orderId=?";
        String[] whereArgs = {"" + orderId};
        // Matches the orderId column against the int's decimal text. The result is true when at
        // least one row was removed.
        return db.delete("nonfoodorderinfo", whereClause, whereArgs) != 0;
    }

    // delete the row with ordertype key
    public boolean deleteNonFoodOrderInfoOrderType(String ordertype) {
        String whereClause = "orderType=?";
        String[] whereArgs = {"" + ordertype};
        // Removes every non-food order info row of the given type in one statement.
        return db.delete("nonfoodorderinfo", whereClause, whereArgs) != 0;
    }

    // delete all data of table
    public void deleteNonFoodOrderInfoAll() {
        // Deletes every row but keeps the table. execSQL reports no row count, so nothing is
        // returned.
        db.execSQL("DELETE FROM nonfoodorderinfo");
    }

    // delete all data of the ongoing order table
    public void deleteOnGoingOrderAll() {
        db.execSQL("DELETE FROM ongoingorder");
    }


    /***********************************
     * Non food Sender info
     **********************************/

    public boolean insertNonFoodSenderInfo(String nfsendername, String nfsenderphone, String nfsenderemail, String orderId,
                                           String nfsenderaddress, String nfsenderlat, String nfsenderlong,
                                           String nfpickuplocationhelp, String nfspecialinstructions) {
        boolean result = false;
        try {
            // remove the existing row for this order
            if (fetchNonFoodSenderInfo(orderId).getOrderId() != null &&
                    fetchNonFoodSenderInfo(orderId).getOrderId().equalsIgnoreCase(orderId)) {
                // The lookup runs three times: twice for the check and once to get the row id to
                // delete. Only the row that fetchNonFoodSenderInfo returns is deleted, which is
                // the last one read, before the new row is inserted.
                deleteNonFoodSenderInfo(fetchNonFoodSenderInfo(orderId).getId());
            }

            ContentValues cvSenderInfo = new ContentValues();
            cvSenderInfo.put("orderId", orderId);
            cvSenderInfo.put("senderName", nfsendername);
            cvSenderInfo.put("senderPhone", nfsenderphone);
            cvSenderInfo.put("senderEmail", nfsenderemail);
            cvSenderInfo.put("senderAddress", nfsenderaddress);
            // Coordinates arrive as strings but are read back with getDouble, so they should be
            // plain decimal numbers such as "25.2048".
            cvSenderInfo.put("senderLat", nfsenderlat);
            cvSenderInfo.put("senderLong", nfsenderlong);
            cvSenderInfo.put("pickupLocationHelp", nfpickuplocationhelp);
            cvSenderInfo.put("specialInstructions", nfspecialinstructions);

            db.insertWithOnConflict("nonfoodsenderinfo", null, cvSenderInfo, SQLiteDatabase.CONFLICT_REPLACE);

            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean insertCustomerDetail(String customerOrderID, BeanCustomerDetail customer) {
        // Unpacks the bean into the overload below. customer must be non-null, because its getters
        // are called directly; a NullPointerException here is thrown to the caller instead of
        // becoming a false result.
        return insertCustomerDetail(customerOrderID, customer.getCustomerName(), customer.getCustomerPhone(),
                customer.getCustomerEmail(), customer.getCustomerAddress(), customer.getLat(), customer.getLng(),
                customer.getHelpBuddy());
    }

    public boolean insertCustomerDetail(String customerOrderID, String customerName, String customerPhone, String customerEmail,
                                        String customerAddress, double customerLat, double customerLng, String customerHelpBuddy) {
        boolean result = false;
        try {
            // remove the existing row for this order
            if (fetchCustomerDetail(customerOrderID).getOrderId() != null &&
                    fetchCustomerDetail(customerOrderID).getOrderId().equalsIgnoreCase(customerOrderID)) {
                // deleteCustomerDetail matches the table's id column, so the id read back by
                // fetchCustomerDetail is passed here, not the order id.
                deleteCustomerDetail(fetchCustomerDetail(customerOrderID).getId());
            }

            ContentValues cvCustomerDetail = new ContentValues();
            cvCustomerDetail.put("orderId", customerOrderID);
            cvCustomerDetail.put("foodCustomerName", customerName);
            cvCustomerDetail.put("foodCustomerPhone", customerPhone);
            cvCustomerDetail.put("foodCustomerEmail", customerEmail);
            cvCustomerDetail.put("foodCustomerAddress", customerAddress);
            // Unlike the sender and receiver inserts, latitude and longitude arrive here as
            // doubles. fetchCustomerDetail reads them back with getDouble.
            cvCustomerDetail.put("foodCustomerLat", customerLat);
            cvCustomerDetail.put("foodCustomerLng", customerLng);
            cvCustomerDetail.put("foodCustomerHelpBuddy", customerHelpBuddy);

            db.insertWithOnConflict("customerDetail", null, cvCustomerDetail, SQLiteDatabase.CONFLICT_REPLACE);

            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // fetch Row by order id
    public BeanCustomerDetail fetchCustomerDetail(String orderID) {
        // Returns a new empty bean when nothing matches, and otherwise the last matching row read.
        // The row's orderId column is not copied into the bean.
        BeanCustomerDetail customerDetail = new BeanCustomerDetail();
        String selectionClause = "orderId=?";
        String[] selectionArgs = {orderID};
        Cursor c = db.query("customerDetail", null, selectionClause,
                selectionArgs, null, null, null);
        if (c.moveToFirst()) {
            do {
                BeanCustomerDetail beanCustomerDetail = new BeanCustomerDetail();
                beanCustomerDetail.setId(c.getInt(c.getColumnIndex("id")));
                beanCustomerDetail.setCustomerName(c.getString(c.getColumnIndex("foodCustomerName")));
                beanCustomerDetail.setCustomerPhone(c.getString(c.getColumnIndex("foodCustomerPhone")));
                beanCustomerDetail.setCustomerEmail(c.getString(c.getColumnIndex("foodCustomerEmail")));
                beanCustomerDetail.setCustomerAddress(c.getString(c.getColumnIndex("foodCustomerAddress")));
                beanCustomerDetail.setLat(c.getDouble(c.getColumnIndex("foodCustomerLat")));
                beanCustomerDetail.setLng(c.getDouble(c.getColumnIndex("foodCustomerLng")));
                beanCustomerDetail.setHelpBuddy(c.getString(c.getColumnIndex("foodCustomerHelpBuddy")));
                customerDetail = beanCustomerDetail;
            } while (c.moveToNext());
        }
        c.close();
        return customerDetail;
    }

    /**
     * Matches the table's id column, not orderId; pass the id read by fetchCustomerDetail.
     */
    public boolean deleteCustomerDetail(int primaryKey) {
        String whereClause = "id=?";
        String[] whereArgs = {"" + primaryKey};
        return db.delete("customerDetail", whereClause, whereArgs) != 0;
    }

    // fetch Row by order id
    public BeanSenderDetail fetchNonFoodSenderInfo(String orderID) {
        // Has the same shape as fetchCustomerDetail, but it also copies orderId.
        // insertNonFoodSenderInfo compares that value with the order it is saving.
        BeanSenderDetail senderDetail = new BeanSenderDetail();
        String selectionClause = "orderId=?";
        String[] selectionArgs = {orderID};
        Cursor c = db.query("nonfoodsenderinfo", null, selectionClause,
                selectionArgs, null, null, null);

        if (c.moveToFirst()) {
            do {
                BeanSenderDetail beanSenderDetail = new BeanSenderDetail();
                // The id column is the row key that deleteNonFoodSenderInfo expects.
                beanSenderDetail.setId(c.getInt(c.getColumnIndex("id")));
                beanSenderDetail.setOrderId(c.getString(c.getColumnIndex("orderId")));
                beanSenderDetail.setSenderName(c.getString(c.getColumnIndex("senderName")));
                beanSenderDetail.setSenderPhone(c.getString(c.getColumnIndex("senderPhone")));
                beanSenderDetail.setSenderEmail(c.getString(c.getColumnIndex("senderEmail")));
                beanSenderDetail.setSenderAddress(c.getString(c.getColumnIndex("senderAddress")));
                beanSenderDetail.setSenderLat(c.getDouble(c.getColumnIndex("senderLat")));
                beanSenderDetail.setSenderLong(c.getDouble(c.getColumnIndex("senderLong")));
                beanSenderDetail.setPickupLocationHelp(c.getString(c.getColumnIndex("pickupLocationHelp")));
                beanSenderDetail.setSpecialInstructions(c.getString(c.getColumnIndex("specialInstructions")));
                senderDetail = beanSenderDetail;
            } while (c.moveToNext());
        }
        c.close();
        return senderDetail;
    }

    // delete the row with the primary key
    public boolean deleteNonFoodSenderInfo(int primaryKey) {
        String whereClause = "id=?";
        String[] whereArgs = {"" + primaryKey};
        return db.delete("nonfoodsenderinfo", whereClause, whereArgs) != 0;
    }

    /***********************************
     * Non food Receiver info
     **********************************/

    public boolean insertNonFoodReceiverInfo(String nfrecivername, String nfreciverphone, String nfreciveremail, String orderId,
                                             String nfreciveraddress, String nfreciverlat, String nfreciverlong,
                                             String nfdropofflocationhelp, String nfspecialinstructions_confirm,
                                             String nfdisableaddressdetails) {
        boolean result = false;
        try {
            // remove the existing row for this order
            if (fetchNonFoodReceiverInfo(orderId).getOrderId() != null &&
                    fetchNonFoodReceiverInfo(orderId).getOrderId().equalsIgnoreCase(orderId)) {
                // The fetched id is the row key. Only the last matching row read is deleted before
                // the new receiver row is inserted.
                deleteNonFoodReceiverInfo(fetchNonFoodReceiverInfo(orderId).getId());
            }

            ContentValues cvReceiverInfo = new ContentValues();
            cvReceiverInfo.put("orderId", orderId);
            cvReceiverInfo.put("reciverName", nfrecivername);
            cvReceiverInfo.put("reciverPhone", nfreciverphone);
            cvReceiverInfo.put("reciverEmail", nfreciveremail);
            cvReceiverInfo.put("reciverAddress", nfreciveraddress);
            // Coordinates arrive as strings and are read back with getDouble.
            cvReceiverInfo.put("reciverLat", nfreciverlat);
            cvReceiverInfo.put("reciverLong", nfreciverlong);
            cvReceiverInfo.put("dropOffLocationHelp", nfdropofflocationhelp);
            cvReceiverInfo.put("specialinstructions_confirm", nfspecialinstructions_confirm);
            cvReceiverInfo.put("disableAddressDetails", nfdisableaddressdetails);

            db.insertWithOnConflict("nonfoodreciverinfo", null, cvReceiverInfo, SQLiteDatabase.CONFLICT_REPLACE);

            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // fetch Row by order id
    public BeanReceiverDetail fetchNonFoodReceiverInfo(String orderID) {
        // Returns a new empty bean when no row matches, and otherwise the last matching row read,
        // including its id and orderId.
        BeanReceiverDetail receiverDetail = new BeanReceiverDetail();
        String selectionClause = "orderId=?";
        String[] selectionArgs = {orderID};
        Cursor c = db.query("nonfoodreciverinfo", null, selectionClause,
                selectionArgs, null, null, null);

        if (c.moveToFirst()) {
            do {
                BeanReceiverDetail beanReceiverDetail = new BeanReceiverDetail();
                beanReceiverDetail.setId(c.getInt(c.getColumnIndex("id")));
                beanReceiverDetail.setOrderId(c.getString(c.getColumnIndex("orderId")));
                beanReceiverDetail.setReciverName(c.getString(c.getColumnIndex("reciverName")));
                beanReceiverDetail.setReciverPhone(c.getString(c.getColumnIndex("reciverPhone")));
                beanReceiverDetail.setReciverEmail(c.getString(c.getColumnIndex("reciverEmail")));
                beanReceiverDetail.setReciverAddress(c.getString(c.getColumnIndex("reciverAddress")));
                beanReceiverDetail.setReciverLat(c.getDouble(c.getColumnIndex("reciverLat")));
                beanReceiverDetail.setReciverLong(c.getDouble(c.getColumnIndex("reciverLong")));
                beanReceiverDetail.setDropOffLocationHelp(c.getString(c.getColumnIndex("dropOffLocationHelp")));
                beanReceiverDetail.setSpecialinstructions_confirm(c.getString(c.getColumnIndex("specialinstructions_confirm")));
                beanReceiverDetail.setDisableAddressDetails(c.getString(c.getColumnIndex("disableAddressDetails")));
                receiverDetail = beanReceiverDetail;
            } while (c.moveToNext());
        }
        c.close();
        return receiverDetail;
    }

    // delete the row with the primary key
    public boolean deleteNonFoodReceiverInfo(int primaryKey) {
        String whereClause = "id=?";
        String[] whereArgs = {"" + primaryKey};
        return db.delete("nonfoodreciverinfo", whereClause, whereArgs) != 0;
    }

    /***********************************
     * non food order delivery insertion
     **********************************/
    public boolean insertNonFoodOrderDelivery(String nfdorder_id, String nfdempcode, String nfdready_state, String nfdname,
                                              String nfdidtype, String nfdarrivesd, String nfdarriverv, String nfdpickupcardsd,
                                              String nfdpickupcardrv, String nfdpickupcartsd, String nfdpickupcartrv, String nfdpickupsd,
                                              String nfdpickuprv, String pickuptimesd, String pickuptimerv, String deliverydone,
                                              byte[] nfdsignaturebitmap, byte[] nfdidbitmap) {
        boolean result = false;
        try {

            // A row is written when the fetched bean has no order id, or when its ready_state
            // differs from nfdready_state ignoring case. Repeating the current state writes
            // nothing but still returns true. For example, a stored state "1" followed by a new
            // "2" adds another row. A null stored ready_state throws and the method returns false.
            ContentValues cv = new ContentValues();
            // only store a new row when the order or its ready state is new
            if (fetchNonFoodOrderDelivery(nfdorder_id).getOrder_id() == null ||
                    !fetchNonFoodOrderDelivery(nfdorder_id).getReady_state().equalsIgnoreCase(nfdready_state)) {

                cv.put("order_id", nfdorder_id);
                cv.put("empcode", nfdempcode);
                cv.put("ready_state", nfdready_state);
                cv.put("name", nfdname);
                cv.put("idType", nfdidtype);
                cv.put("arrivesender", nfdarrivesd);
                // The pickupcartsd column receives nfdpickupsd. fetchNonFoodOrderDeliveryAll reads
                // it back through setPickupsd.
                cv.put("pickupcartsd", nfdpickupsd);
                cv.put("arrivereceiver", nfdarriverv);
                // The signature and ID images are stored as BLOBs from the byte arrays given. A
                // null array stores SQL NULL, which getBlob later returns as null.
                cv.put("signatureBitmap", nfdsignaturebitmap);
                cv.put("idBitmap", nfdidbitmap);
                db.insertWithOnConflict("nonfooddeliveryorder", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
            result = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // fetch Row by order id
    public BeanNFDeliveryOrder fetchNonFoodOrderDelivery(String orderID) {
        // Returns a new empty bean when no row matches. When the order has several rows, one per
        // ready state, the one read last is returned. The arrival and pickup columns are read only
        // by fetchNonFoodOrderDeliveryAll.
        BeanNFDeliveryOrder deliveryOrder = new BeanNFDeliveryOrder();
        String selectionClause = "order_id=?";
        String[] selectionArgs = {orderID};
        Cursor c = db.query("nonfooddeliveryorder", null, selectionClause,
                selectionArgs, null, null, null);

        if (c.moveToFirst()) {
            do {
                BeanNFDeliveryOrder beanDeliveryOrder = new BeanNFDeliveryOrder();
                beanDeliveryOrder.setId(c.getInt(c.getColumnIndex("id")));
                beanDeliveryOrder.setOrder_id(c.getString(c.getColumnIndex("order_id")));
                beanDeliveryOrder.setEmpcode(c.getString(c.getColumnIndex("empcode")));
                beanDeliveryOrder.setReady_state(c.getString(c.getColumnIndex("ready_state")));
                beanDeliveryOrder.setName(c.getString(c.getColumnIndex("name")));
                beanDeliveryOrder.setIdType(c.getString(c.getColumnIndex("idType")));
                beanDeliveryOrder.setSignatureBitmap(c.getBlob(c.getColumnIndex("signatureBitmap")));
                beanDeliveryOrder.setIdBitmap(c.getBlob(c.getColumnIndex("idBitmap")));
                deliveryOrder = beanDeliveryOrder;
            } while (c.moveToNext());
        }
        c.close();
        return deliveryOrder;
    }

    // fetch all rows
    public ArrayList<BeanNFDeliveryOrder> fetchNonFoodOrderDeliveryAll() {
        ArrayList<BeanNFDeliveryOrder> beanNFDeliveryOrders = new ArrayList<>();
        // Returns every delivery row in ascending id order, including the arrival and pickup
        // columns that the single-order fetch leaves out.
        String selectQuery = "SELECT * from nonfooddeliveryorder ORDER BY id ASC";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                BeanNFDeliveryOrder beanDeliveryOrder = new BeanNFDeliveryOrder();
                beanDeliveryOrder.setId(c.getInt(c.getColumnIndex("id")));
                beanDeliveryOrder.setOrder_id(c.getString(c.getColumnIndex("order_id")));
                beanDeliveryOrder.setEmpcode(c.getString(c.getColumnIndex("empcode")));
                beanDeliveryOrder.setReady_state(c.getString(c.getColumnIndex("ready_state")));
                beanDeliveryOrder.setName(c.getString(c.getColumnIndex("name")));
                beanDeliveryOrder.setIdType(c.getString(c.getColumnIndex("idType")));
                beanDeliveryOrder.setSignatureBitmap(c.getBlob(c.getColumnIndex("signatureBitmap")));
                beanDeliveryOrder.setIdBitmap(c.getBlob(c.getColumnIndex("idBitmap")));
                beanDeliveryOrder.setIarrivesender(c.getString(c.getColumnIndex("arrivesender")));
                beanDeliveryOrder.setPickupsd(c.getString(c.getColumnIndex("pickupcartsd")));
                beanDeliveryOrder.setIarrivereceiver(c.getString(c.getColumnIndex("arrivereceiver")));
                beanNFDeliveryOrders.add(beanDeliveryOrder);
            } while (c.moveToNext());
        }
        c.close();
        return beanNFDeliveryOrders;
    }

    // delete the row with the primary key
    public boolean deleteNonFoodOrderDelivery(String primaryKey) {
        String whereClause = "id=?";
        String[] whereArgs = {primaryKey};
        // The key arrives as a String and is bound unchanged, so it must be the row's id in text
        // form, such as "12".
        return db.delete("nonfooddeliveryorder", whereClause, whereArgs) != 0;
    }

    // delete all data of table
    public void deleteNonFoodOrderDeliveryAll() {
        db.execSQL("DELETE FROM nonfooddeliveryorder");
    }

    // delete rows by order id and ready state
    public void deleteNonFoodOrderDeliveries(String order_id, String ready_state) {
        // Bound arguments are passed to execSQL as an Object array. execSQL returns no count, so
        // callers cannot tell whether a row matched.
        db.execSQL("DELETE FROM nonfooddeliveryorder WHERE order_id = ? AND ready_state = ?",
                new Object[]{order_id, ready_state});
    }

    // delete rows by order id
    public void deleteNonFoodOrderDeliveries(String order_id) {
        // Removes every delivery row of the order, whatever its ready state.
        db.execSQL("DELETE FROM nonfooddeliveryorder WHERE order_id = ?", new Object[]{order_id});
    }


    /***********************************
     * food order info insertion
     **********************************/
    public boolean insertFoodOrderInfo(String forderId, String fcustomerName, String fpickup, String fpaymentType,
                                       String finvoiceNumber, String forderStatusDetail, String forderStatus, long fcounterTime,
                                       String farrivalTime, String fisShowPaid, String forderAmount,
                                       String forderNumber, String fdatetime, String fdelivery, String fgoogleTime) {
        boolean result = false;
        try {
            // Follows the same pattern as insertNonFoodOrderInfo for the foodorderinfo table. An
            // existing row gets only its non-empty fields updated, and a new row gets every
            // argument.
            ContentValues cvInfo = new ContentValues();

            // update the existing order info, or insert a new row
            if (fetchFoodOrderInfo(forderId).getOrderId() != null &&
                    fetchFoodOrderInfo(forderId).getOrderId().equalsIgnoreCase(forderId)) {
                cvInfo.put("orderId", forderId);
                // A pickup of "1" or "" keeps the stored pickup. Every string argument must be
                // non-null, or equalsIgnoreCase throws and the outer catch returns false with
                // nothing written.
                if (!fpickup.equalsIgnoreCase("1")) {
                    if (!fpickup.equalsIgnoreCase("")) {
                        cvInfo.put("pickup", fpickup);
                    }
                }
                if (!fcustomerName.equalsIgnoreCase("")) {
                    cvInfo.put("customerName", fcustomerName);
                }
                if (!fpaymentType.equalsIgnoreCase("")) {
                    cvInfo.put("paymentType", fpaymentType);
                }
                if (!finvoiceNumber.equalsIgnoreCase("")) {
                    cvInfo.put("invoiceNumber", finvoiceNumber);
                }
                if (!forderStatusDetail.equalsIgnoreCase("")) {
                    cvInfo.put("orderStatusDetail", forderStatusDetail);
                }
                // A counterTime of 0 means "no new value", so this update path cannot set a stored
                // counter back to 0.
                if (fcounterTime != 0) {
                    cvInfo.put("counterTime", fcounterTime);
                }
                if (!fisShowPaid.equalsIgnoreCase("")) {
                    cvInfo.put("isShowPaid", fisShowPaid);
                }
                if (!forderAmount.equalsIgnoreCase("")) {
                    cvInfo.put("orderAmount", forderAmount);
                }
                if (!forderNumber.equalsIgnoreCase("")) {
                    cvInfo.put("orderNumber", forderNumber);
                }
                if (!fdatetime.equalsIgnoreCase("")) {
                    cvInfo.put("datetime", fdatetime);
                }
                if (!fdelivery.equalsIgnoreCase("")) {
                    cvInfo.put("delivery", fdelivery);
                }
                if (!fgoogleTime.equalsIgnoreCase("")) {
                    cvInfo.put("googleTime", fgoogleTime);
                }
                if (!farrivalTime.equalsIgnoreCase("")) {
                    cvInfo.put("arrivalTime", farrivalTime);
                }

                try {
                    // Any non-empty forderStatus is written, since both branches store it. Unlike
                    // the non-food method, the status can move back here, for example from 5 to 2.
                    // The stored status must be non-null for the check to run, or the outer catch
                    // returns false.
                    if (!forderStatus.equalsIgnoreCase("")) {
                        if (!fetchFoodOrderInfo(forderId).getOrderStatus().equalsIgnoreCase("")) {
                            cvInfo.put("orderStatus", forderStatus);
                        } else {
                            cvInfo.put("orderStatus", forderStatus);
                        }

                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Only the columns collected above change. The where clause uses the exact text of
                // forderId.
                db.update("foodorderinfo", cvInfo, "orderId=?", new String[]{forderId});
            } else {

                // Insert branch. All fifteen arguments are stored as given, empty strings
                // included, with CONFLICT_REPLACE for any unique-constraint clash.
                cvInfo.put("orderId", forderId);
                cvInfo.put("customerName", fcustomerName);
                cvInfo.put("pickup", fpickup);
                cvInfo.put("paymentType", fpaymentType);
                cvInfo.put("invoiceNumber", finvoiceNumber);
                cvInfo.put("orderStatusDetail", forderStatusDetail);
                cvInfo.put("orderStatus", forderStatus);
                cvInfo.put("counterTime", fcounterTime);
                cvInfo.put("arrivalTime", farrivalTime);
                cvInfo.put("isShowPaid", fisShowPaid);
                cvInfo.put("orderAmount", forderAmount);
                cvInfo.put("orderNumber", forderNumber);
                cvInfo.put("datetime", fdatetime);
                cvInfo.put("delivery", fdelivery);
                cvInfo.put("googleTime", fgoogleTime);
                db.insertWithOnConflict("foodorderinfo", null, cvInfo, SQLiteDatabase.CONFLICT_REPLACE);

            }
            result = true;

        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }

    // fetch Row by order id
    public BeanOrderInfo fetchFoodOrderInfo(String orderID) {
        // Returns a new empty bean when nothing matches, so callers compare getOrderId().
        // Otherwise the last matching row read is returned. Compared with the non-food fetch, this
        // one also fills id, customerName, invoiceNumber, orderStatusDetail, isShowPaid and
        // datetime.
        BeanOrderInfo orderInfo = new BeanOrderInfo();
        String selectionClause = "orderId=?";
        String[] selectionArgs = {orderID};
        Cursor c = db.query("foodorderinfo", null, selectionClause,
                selectionArgs, null, null, null);

        if (c.moveToFirst()) {
            do {
                BeanOrderInfo beanOrderInfo = new BeanOrderInfo();

                beanOrderInfo.setId(c.getInt(c.getColumnIndex("id")));
                beanOrderInfo.setOrderId(c.getString(c.getColumnIndex("orderId")));
                beanOrderInfo.setCustomerName(c.getString(c.getColumnIndex("customerName")));
                beanOrderInfo.setPickup(c.getString(c.getColumnIndex("pickup")));
                beanOrderInfo.setPaymentType(c.getString(c.getColumnIndex("paymentType")));
                beanOrderInfo.setInvoiceNumber(c.getString(c.getColumnIndex("invoiceNumber")));
                beanOrderInfo.setOrderStatusDetail(c.getString(c.getColumnIndex("orderStatusDetail")));
                beanOrderInfo.setOrderStatus(c.getString(c.getColumnIndex("orderStatus")));
                beanOrderInfo.setGoogleTime(c.getString(c.getColumnIndex("googleTime")));
                beanOrderInfo.setCounterTime(c.getLong(c.getColumnIndex("counterTime")));
                beanOrderInfo.setArrivalTime(c.getString(c.getColumnIndex("arrivalTime")));
                beanOrderInfo.setIsShowPaid(c.getString(c.getColumnIndex("isShowPaid")));
                beanOrderInfo.setOrderAmount(c.getString(c.getColumnIndex("orderAmount")));
                beanOrderInfo.setOrderNumber(c.getString(c.getColumnIndex("orderNumber")));
                beanOrderInfo.setDatetime(c.getString(c.getColumnIndex("datetime")));
                beanOrderInfo.setDelivery(c.getString(c.getColumnIndex("delivery")));

                orderInfo = beanOrderInfo;
            } while (c.moveToNext());
        }
        c.close();
        return orderInfo;
    }

    // delete the rows with the order id
    public boolean deleteFoodOrderInfo(int orderId) {
        String whereClause = "orderId=?";
        String[] whereArgs = {"" + orderId};
        // Matches the orderId column against the int's decimal text, so non-numeric order ids
        // cannot be deleted through this method.
        return db.delete("foodorderinfo", whereClause, whereArgs) != 0;
    }

    // delete all data of table
    public void deleteFoodOrdersInfoAll() {
        db.execSQL("DELETE FROM foodorderinfo");
    }


    /***********************************
     * Restaurant detail insertion
     **********************************/
    /** Stores the restaurant of an order reply; a reply without one stores nothing. */
    public void insertRestaurantDetail(String restaurantOrderID, BeanRestaurantDetail restaurant) {
        if (restaurant != null) {
            // restaurant.getId() goes into the restaurantID column. The row's own id column is
            // assigned separately by the database on insert.
            insertRestaurantDetail(restaurantOrderID, restaurant.getId(), restaurant.getRestaurantName(),
                    restaurant.getRestaurentcomment(), restaurant.getRestaurantAddress(),
                    restaurant.getLat(), restaurant.getLng());
        }
    }

    /**
     * Replaces the restaurant row of an order. The previous row is deleted by its table id, then
     * the new one is inserted. A false result means an exception was printed.
     */
    public boolean insertRestaurantDetail(String restaurantOrderID, long restaurantID, String restaurantName,
                                          String restaurantComment, String restaurantAddress, double restaurantLat,
                                          double restaurantLng) {
        boolean result = false;
        try {
            // remove the existing row for this order
            if (fetchRestaurantDetail(restaurantOrderID).getOrderId() != null &&
                    fetchRestaurantDetail(restaurantOrderID).getOrderId().equalsIgnoreCase(restaurantOrderID)) {
                // getTableId() holds the row's id column, while getId() on the same bean holds
                // restaurantID. The delete must use getTableId(), because deleteRestaurantDetail
                // matches the id column.
                deleteRestaurantDetail(fetchRestaurantDetail(restaurantOrderID).getTableId());
            }

            ContentValues cvRestaurantDetail = new ContentValues();
            cvRestaurantDetail.put("orderId", restaurantOrderID);
            cvRestaurantDetail.put("restaurantID", restaurantID);
            cvRestaurantDetail.put("restaurantName", restaurantName);
            cvRestaurantDetail.put("restaurantComment", restaurantComment);
            cvRestaurantDetail.put("restaurantAddress", restaurantAddress);
            cvRestaurantDetail.put("restaurantLat", restaurantLat);
            cvRestaurantDetail.put("restaurantLng", restaurantLng);

            db.insertWithOnConflict("restaurantDetail", null, cvRestaurantDetail, SQLiteDatabase.CONFLICT_REPLACE);

            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    // fetch Row by order id
    public BeanRestaurantDetail fetchRestaurantDetail(String orderID) {
        BeanRestaurantDetail restaurantDetail = new BeanRestaurantDetail();
        String selectionClause = "orderId=?";
        String[] selectionArgs = {orderID};
        Cursor c = db.query("restaurantDetail", null, selectionClause,
                selectionArgs, null, null, null);
        if (c.moveToFirst()) {
            do {
                BeanRestaurantDetail beanRestaurantDetail = new BeanRestaurantDetail();
                // The id column is stored as tableId and restaurantID as id, matching how
                // insertRestaurantDetail reads them back when it replaces a row.
                beanRestaurantDetail.setTableId(c.getInt(c.getColumnIndex("id")));
                beanRestaurantDetail.setOrderId(c.getString(c.getColumnIndex("orderId")));
                beanRestaurantDetail.setId(c.getLong(c.getColumnIndex("restaurantID")));
                beanRestaurantDetail.setRestaurantName(c.getString(c.getColumnIndex("restaurantName")));
                beanRestaurantDetail.setRestaurentcomment(c.getString(c.getColumnIndex("restaurantComment")));
                beanRestaurantDetail.setRestaurantAddress(c.getString(c.getColumnIndex("restaurantAddress")));
                beanRestaurantDetail.setLat(c.getDouble(c.getColumnIndex("restaurantLat")));
                beanRestaurantDetail.setLng(c.getDouble(c.getColumnIndex("restaurantLng")));
                restaurantDetail = beanRestaurantDetail;
            } while (c.moveToNext());
        }
        c.close();
        return restaurantDetail;
    }

    // delete the row with the primary key
    public boolean deleteRestaurantDetail(int primaryKey) {
        String whereClause = "id=?";
        String[] whereArgs = {"" + primaryKey};
        return db.delete("restaurantDetail", whereClause, whereArgs) != 0;
    }

    /***********************************
     * Ongoing Food food order
     **********************************/
    public boolean insertOnGoingFoodOrder(String onGoingOrderID, String onGoingEmpCode, String onGoingFoodLat, String onGoingFoodLng,
                                          String onGoingFoodPayment_Type, String onGoingFoodSalik, String onGoingOrderState, String onGoingFoodPickUp) {
        boolean result = false;
        try {
            // Unlike the other insert methods, this one does not look up or remove earlier rows.
            // Calling it twice with the same order and state stores two rows, each with its own
            // id.
            ContentValues cvFoodOrder = new ContentValues();
            cvFoodOrder.put("orderId", onGoingOrderID);
            cvFoodOrder.put("empcode", onGoingEmpCode);
            cvFoodOrder.put("lat", onGoingFoodLat);
            cvFoodOrder.put("lng", onGoingFoodLng);
            cvFoodOrder.put("payment_type", onGoingFoodPayment_Type);
            cvFoodOrder.put("salik", onGoingFoodSalik);
            cvFoodOrder.put("foodOrderStatus", onGoingOrderState);
            cvFoodOrder.put("foodPickUp", onGoingFoodPickUp);
            db.insert("onGoingFoodOrder", null, cvFoodOrder);

            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // fetch Row by order id
    public BeanFDeliveryOrder fetchOnGoingFoodOrder(String orderId) {
        // Returns a new empty bean when no row matches. When the order has several rows, for
        // example one per status, the one read last is returned.
        BeanFDeliveryOrder foodOrder = new BeanFDeliveryOrder();
        String selectionClause = "orderId=?";
        String[] selectionArgs = {orderId};
        Cursor c = db.query("onGoingFoodOrder", null, selectionClause,
                selectionArgs, null, null, null);

        if (c.moveToFirst()) {
            do {
                BeanFDeliveryOrder beanFoodOrder = new BeanFDeliveryOrder();
                beanFoodOrder.setId(c.getInt(c.getColumnIndex("id")));
                beanFoodOrder.setOrder_id(c.getString(c.getColumnIndex("orderId")));
                beanFoodOrder.setFoodEmpCode(c.getString(c.getColumnIndex("empcode")));
                beanFoodOrder.setFoodLat(c.getString(c.getColumnIndex("lat")));
                beanFoodOrder.setFoodLng(c.getString(c.getColumnIndex("lng")));
                beanFoodOrder.setFoodPayment_Type(c.getString(c.getColumnIndex("payment_type")));
                beanFoodOrder.setFoodSalik(c.getString(c.getColumnIndex("salik")));
                // The foodOrderStatus column is stored in the bean's order status field.
                // deleteOnGoingFoodOrder(order_id, orderStatus) matches the same column.
                beanFoodOrder.setOrderStatus(c.getString(c.getColumnIndex("foodOrderStatus")));
                foodOrder = beanFoodOrder;
            } while (c.moveToNext());
        }
        c.close();
        return foodOrder;
    }

    // fetch all rows
    public ArrayList<BeanFDeliveryOrder> fetchOnGoingFoodOrderAll() {
        ArrayList<BeanFDeliveryOrder> beanFDeliveryOrders = new ArrayList<>();
        // Returns every food order row in ascending id order, one bean per stored row.
        String selectQuery = "SELECT * from onGoingFoodOrder ORDER BY id ASC";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                BeanFDeliveryOrder beanFoodOrder = new BeanFDeliveryOrder();
                beanFoodOrder.setId(c.getInt(c.getColumnIndex("id")));
                beanFoodOrder.setOrder_id(c.getString(c.getColumnIndex("orderId")));
                beanFoodOrder.setFoodEmpCode(c.getString(c.getColumnIndex("empcode")));
                beanFoodOrder.setFoodLat(c.getString(c.getColumnIndex("lat")));
                beanFoodOrder.setFoodLng(c.getString(c.getColumnIndex("lng")));
                beanFoodOrder.setFoodPayment_Type(c.getString(c.getColumnIndex("payment_type")));
                beanFoodOrder.setFoodSalik(c.getString(c.getColumnIndex("salik")));
                beanFoodOrder.setOrderStatus(c.getString(c.getColumnIndex("foodOrderStatus")));
                beanFDeliveryOrders.add(beanFoodOrder);
            } while (c.moveToNext());
        }
        c.close();
        return beanFDeliveryOrders;
    }

    /**
     * Removes one row by its id column, the value exposed by getId() on beans from the fetch
     * methods. The result is true when that row existed.
     */
    public boolean deleteOnGoingFoodOrder(int primaryKey) {
        String whereClause = "id=?";
        String[] whereArgs = {"" + primaryKey};
        return db.delete("onGoingFoodOrder", whereClause, whereArgs) != 0;
    }

    // delete all data of table
    public void deleteOnGoingFoodOrdersAll() {
        db.execSQL("DELETE FROM onGoingFoodOrder");
    }

    // delete rows by order id and order status
    public void deleteOnGoingFoodOrder(String order_id, String orderStatus) {
        // orderStatus is matched against the foodOrderStatus column.
        db.execSQL("DELETE FROM onGoingFoodOrder WHERE orderId = ? AND foodOrderStatus = ?",
                new Object[]{order_id, orderStatus});
    }

    // delete rows by order id
    public void deleteOnGoingFoodOrder(String order_id) {
        // Removes every food order row of the order, whatever its status.
        db.execSQL("DELETE FROM onGoingFoodOrder WHERE orderId = ?", new Object[]{order_id});
    }

    // delete all data of table
    public void deleteOnGoingFoodOrderAll() {
        // Empties the onGoingFoodOrder table with the same statement as
        // deleteOnGoingFoodOrdersAll.
        db.execSQL("DELETE FROM onGoingFoodOrder");
    }

    /**
     * Empties every table in DBConstants.TABLES but keeps the schema, logging each name through
     * SystemOut before it is cleared. The names are concatenated into the SQL, so they must be
     * plain table names.
     */
    public void clearDataBaseTables() {
        for (String table_name : DBConstants.TABLES) {
            SystemOut.println("Delete : " + table_name);
            db.execSQL("delete from " + table_name);
        }
    }

    /**
     * Records "No" through PrefSetup.setDeleteDB, then deletes the Buddy.db file through the
     * stored context. The db field is not reopened here, so working with a fresh database needs a
     * new helper.
     */
    public void dropDataBaseTable() {
        PrefSetup.getInstance().setDeleteDB("No");
        mContext.deleteDatabase("Buddy.db");
    }

    public void getDataBaseTable() {
        // Writes each table name from sqlite_master to the verbose log, one line per table,
        // including any table the platform or SQLite creates itself.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        if (c.moveToFirst()) {
            // moveToFirst has already placed the cursor on the first row. The loop reads a name,
            // then advances until it has passed the last row.
            while (!c.isAfterLast()) {
                Log.v("Table Name=> ", "----" + c.getString(0));
                c.moveToNext();
            }
        }
        c.close();
    }

    /**
     * Drops each listed table without recreating it. Later queries on those tables throw until the
     * tables are created again. The schema version stays the same, so reopening the file does not
     * call onCreate.
     */
    public void dropDataBase() {
        for (String table_name : DBConstants.TABLES) {
            SystemOut.println("Delete : " + table_name);
            db.execSQL("DROP TABLE IF EXISTS " + table_name);
        }
    }

    /**
     * Copies the database file byte for byte into a "Buddy" folder in the app's own files folder,
     * which other apps can't read, overwriting an earlier copy. Toast.makeText needs a thread with
     * a Looper, so call this from the main thread.
     */
    public static void exportDB(Context context) {
        // getFilesDir points inside the app's private storage. mkdirs also creates any missing
        // parent folders.
        File exportDir = new File(context.getFilesDir(), "Buddy");
        if (!exportDir.exists()) {
            exportDir.mkdirs();
        }


        String dbPath;
        // From API 17 the path is built from the app's dataDir; older releases use a fixed
        // "/data/data/<package>/databases" path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            dbPath = context.getApplicationInfo().dataDir + "/databases/Buddy.db";
        } else {
            dbPath = "/data/data/" + context.getPackageName() + "/databases/Buddy.db";
        }

        // The source path is built above from the app's data folder and the fixed database file
        // name used in the constructor.
        File dbFile = new File(dbPath);
        try {

            //Open the empty db as the output stream
            String copyLocationPath = exportDir.getPath() + File.separator + "Buddy.db";
            File copyDB = new File(copyLocationPath);

            if (!copyDB.exists()) {
                copyDB.createNewFile();
            }

            InputStream input = new FileInputStream(dbFile);
            OutputStream output = new FileOutputStream(copyDB);

            //transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            // read returns how many bytes it placed in buffer, or -1 at the end of the file. Only
            // that many bytes are written, so a final partial block of, for example, 300 bytes is
            // written as 300, not 1024.
            int length;
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }

            //Close the streams
            input.close();
            output.close();

            Toast.makeText(context, "DB Exported", Toast.LENGTH_LONG)
                    .show();

        } catch (FileNotFoundException e) {
            // A missing source database file ends up here and shows the same "Error" toast as any
            // other I/O failure. The stack trace is printed for logs.
            Toast.makeText(context, "Error", Toast.LENGTH_LONG)
                    .show();
            e.printStackTrace();
        } catch (IOException e) {
            Toast.makeText(context, "Error", Toast.LENGTH_LONG)
                    .show();
            e.printStackTrace();
        }
    }

    /**
     * Closes the helper, and with it the db connection, when the object is garbage collected. The
     * timing is decided by the collector, so code that needs the file released at a known point
     * should call close() itself.
     */
    @Override
    protected void finalize() throws Throwable {
        this.close();
        super.finalize();
    }
}
