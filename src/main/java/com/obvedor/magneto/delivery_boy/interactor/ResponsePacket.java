/*
 * Holds one server reply, and the same class serves every endpoint. AsynchronousTask builds it
 * with Gson from the response JSON, or through the constructor when the response is empty or
 * unparsable. Callers read only the fields their endpoint fills; the other fields stay null or
 * zero. Gson matches JSON keys to field names, so each field name, spelling included, is the key
 * the server must send.
 */
package com.obvedor.magneto.delivery_boy.interactor;

import com.obvedor.magneto.delivery_boy.fragments.base.BeanEmpSchedule;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanCODStatement;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanCustomerDetail;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanNotification;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanOrderInfo;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanOrderItem;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanReceiverDetail;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanRestaurantDetail;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanSenderDetail;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanSummary;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanUser;

import java.util.ArrayList;

public class ResponsePacket {

    /**
     * These names are the JSON keys, so specailvaltimeignoreEmp, ongoingordes and
     * paymentGatwayError must keep this exact spelling. message carries the error text.
     */
    private String status, message /**Error Massage*/, state, specailvaltimeignoreEmp, completeData,
            ongoingordes,ongoingfetchordes, logintime,pickupTime,paymentGatwayError,googleTime,
    packageDescription,code,versionCode,instructions,deliveryDonemessage;
    private BeanUser userDetails, profiledata;
    private BeanOrderInfo orderInfo;
    private BeanCustomerDetail customerDetail;
    /**
     * The key is "ordersummery", spelled as it stands here.
     */
    private BeanSummary ordersummery;
    /**
     * The key is "reciverInfo", spelled as it stands here.
     */
    private BeanReceiverDetail reciverInfo;
    private BeanSenderDetail senderInfo;
    private ArrayList<BeanOrderItem> orderlist;
    /**
     * The key keeps its underscore: "notify_message".
     */
    private ArrayList<BeanNotification> notify_message;
    private ArrayList<BeanEmpSchedule> weektime;
    /**
     * Gson sets fields directly and does not run the constructor, so a reply without errorCode
     * reads as 0. The locally built failure packets use 9.
     */
    private int errorCode;
    private ArrayList<String> images;
    private BeanRestaurantDetail restaurantDetail;
    /**
     * A reply without counterTime leaves it at 0.
     */
    private long counterTime;
    /**
     * The capitalised field name makes the key "CODStatement".
     */
    private BeanCODStatement CODStatement;

    /**
     * Used for locally built error packets, such as ("error", 9) in AsynchronousTask. message
     * stays null unless set afterwards, as the parse-failure path does with "Server side error".
     */
    public ResponsePacket(String status, int errorCode) {
        this.status = status;
        this.errorCode = errorCode;
    }

    /**
     * Returns "error" for local failure packets; a parsed reply carries whatever status the server
     * sent, or null if the server sent none.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGoogleTime() {
        return googleTime;
    }

    public void setGoogleTime(String googleTime) {
        this.googleTime = googleTime;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Returns "Server side error" for unparsable replies and null for empty ones; otherwise
     * returns the server's text.
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public BeanUser getUserDetails() {
        return userDetails;
    }

    public void setUserDetails(BeanUser userDetails) {
        this.userDetails = userDetails;
    }

    public String getSpecailvaltimeignoreEmp() {
        return specailvaltimeignoreEmp;
    }

    public void setSpecailvaltimeignoreEmp(String specailvaltimeignoreEmp) {
        this.specailvaltimeignoreEmp = specailvaltimeignoreEmp;
    }

    public String getCompleteData() {
        return completeData;
    }

    public void setCompleteData(String completeData) {
        this.completeData = completeData;
    }

    public String getOngoingordes() {
        return ongoingordes;
    }

    public void setOngoingordes(String ongoingordes) {
        this.ongoingordes = ongoingordes;
    }

    public String getOngoingfetchordes() {
        return ongoingfetchordes;
    }

    public void setOngoingfetchordes(String ongoingfetchordes) {
        this.ongoingfetchordes = ongoingfetchordes;
    }

    /**
     * Uses the same BeanUser type as userDetails but reads the separate "profiledata" key.
     */
    public BeanUser getProfiledata() {
        return profiledata;
    }

    public void setProfiledata(BeanUser profiledata) {
        this.profiledata = profiledata;
    }

    public String getLogintime() {
        return logintime;
    }

    public void setLogintime(String logintime) {
        this.logintime = logintime;
    }

    public ArrayList<BeanOrderItem> getOrderlist() {
        return orderlist;
    }

    public void setOrderlist(ArrayList<BeanOrderItem> orderlist) {
        this.orderlist = orderlist;
    }

    public BeanOrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(BeanOrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public BeanRestaurantDetail getRestaurantDetail() {
        return restaurantDetail;
    }

    public void setRestaurantDetail(BeanRestaurantDetail restaurantDetail) {
        this.restaurantDetail = restaurantDetail;
    }

    public BeanCustomerDetail getCustomerDetail() {
        return customerDetail;
    }

    public void setCustomerDetail(BeanCustomerDetail customerDetail) {
        this.customerDetail = customerDetail;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public BeanReceiverDetail getReciverInfo() {
        return reciverInfo;
    }

    public void setReciverInfo(BeanReceiverDetail reciverInfo) {
        this.reciverInfo = reciverInfo;
    }

    public BeanSenderDetail getSenderInfo() {
        return senderInfo;
    }

    public void setSenderInfo(BeanSenderDetail senderInfo) {
        this.senderInfo = senderInfo;
    }

    public String getPackageDescription() {
        return packageDescription;
    }

    public void setPackageDescription(String packageDescription) {
        this.packageDescription = packageDescription;
    }

    public ArrayList<BeanNotification> getNotify_message() {
        return notify_message;
    }

    public void setNotify_message(ArrayList<BeanNotification> notify_message) {
        this.notify_message = notify_message;
    }

    public BeanSummary getOrdersummery() {
        return ordersummery;
    }

    public void setOrdersummery(BeanSummary ordersummery) {
        this.ordersummery = ordersummery;
    }

    public String getPaymentGatwayError() {
        return paymentGatwayError;
    }

    public void setPaymentGatwayError(String paymentGatwayError) {
        this.paymentGatwayError = paymentGatwayError;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    /**
     * Never returns null. A missing list yields a new empty list that is not stored, so adding to
     * it leaves the packet unchanged; use setImages to keep items.
     */
    public ArrayList<String> getImages() {
        return images != null ? images : new ArrayList<String>();
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public long getCounterTime() {
        return counterTime;
    }

    public void setCounterTime(long counterTime) {
        this.counterTime = counterTime;
    }

    /**
     * The accessor names say DeliveryDoneMessage, but the field, and so the JSON key, is
     * deliveryDonemessage with a lowercase m.
     */
    public String getDeliveryDoneMessage() {return deliveryDonemessage;}

    public void setDeliveryDoneMessage(String deliveryDoneMessage) {
        this.deliveryDonemessage = deliveryDoneMessage;
    }

    /**
     * The "weektime" key holds a list of BeanEmpSchedule, and the list is null when absent.
     */
    public ArrayList<BeanEmpSchedule> getWeektime() {
        return weektime;
    }

    public void setWeektime(ArrayList<BeanEmpSchedule> weektime) {
        this.weektime = weektime;
    }

    public BeanCODStatement getCODStatement() {
        return CODStatement;
    }

    public void setCODStatement(BeanCODStatement CODStatement) {
        this.CODStatement = CODStatement;
    }
}
