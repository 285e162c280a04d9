/*
 * Holds one order record as plain fields, read and written through matching getters and setters,
 * with no logic linking them and no required call order. Most values are kept as Strings,
 * including amounts, fees, times, slots and the is-prefixed fields, so the class never parses or
 * checks them. Only id is an int and counterTime a long. Any field whose setter is never called
 * stays at its default: null for the Strings, 0 for id and counterTime.
 */
package com.obvedor.magneto.delivery_boy.interactor.bean;

/**
 * No constructor is declared, so an instance starts with every field at its default and is filled
 * one field at a time. Nothing records which fields were actually set, so a 0 id cannot be told
 * apart from an unset one.
 */
public class BeanOrderInfo {
    /**
     * A primitive int, unlike orderId and orderNumber, which are Strings. These identifiers are
     * stored separately, and nothing here keeps them in step.
     */
    private int id;
    private String orderId;
    private String orderNumber;
    private String invoiceNumber;
    private String orderAmount;
    /**
     * Several fields share one declaration here and below. Each still has its own getter and
     * setter, so splitting these lines changes nothing for callers.
     */
    private String pickup,delivery;
    private String orderStatus;
    private String paymentType;
    private String arrivalTime;
    private String orderOption;
    private String deliveryFee;
    private String deliveryOrderCash;
    private String paymentMode;
    private String orderStatusDetail;
    private String customerName;
    private String datetime;
    /**
     * Fees and cash are split per side, sender and reciever, alongside the single deliveryFee and
     * deliveryOrderCash. The bean does not relate these fields, so any total across sides has to
     * be worked out by whoever reads them.
     */
    private String senderDeliveryFee,recieverDeliveryFee;
    private String senderCollectCash,senderPayCash,recieverCollectCash;
    private String googleTime,payotherpartycash;
    /**
     * The only long field, defaulting to 0. A caller cannot tell an unset value from a real zero.
     */
    private long counterTime;
    /**
     * These is-prefixed fields are Strings, not booleans, so callers compare text. An unset field
     * is null, a state separate from any text value, and calling equals on the returned null
     * throws NullPointerException.
     */
    private String isSandorPaid,isReciverPaid;
    private String isShowPaid,pickupSlot,deliverySlot;
    private String paymentfortid,paymentfortidreciver;
    private String slapickuptime,orderpickuptime;
    private String nfordertype;

    /**
     * Accessors are not in field order. The pickupSlot pair sits first, and further down the
     * deliverySlot setter comes before its getter, so search for an accessor by name.
     */
    public String getPickupSlot() {
        return pickupSlot;
    }

    public void setPickupSlot(String pickupSlot) {
        this.pickupSlot = pickupSlot;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    /**
     * Returns the amount as stored text, so any arithmetic needs parsing by the caller. For
     * example, Double.parseDouble("") throws NumberFormatException, so an empty amount fails at
     * that call, not in this class.
     */
    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getPickup() {
        return pickup;
    }

    public void setPickup(String pickup) {
        this.pickup = pickup;
    }

    public String getDelivery() {
        return delivery;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getOrderOption() {
        return orderOption;
    }

    public void setOrderOption(String orderOption) {
        this.orderOption = orderOption;
    }

    public String getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(String deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public String getDeliveryOrderCash() {
        return deliveryOrderCash;
    }

    public void setDeliveryOrderCash(String deliveryOrderCash) {
        this.deliveryOrderCash = deliveryOrderCash;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getSlapickuptime() {
        return slapickuptime;
    }

    public void setSlapickuptime(String slapickuptime) {
        this.slapickuptime = slapickuptime;
    }

    public String getOrderpickuptime() {
        return orderpickuptime;
    }

    public void setOrderpickuptime(String orderpickuptime) {
        this.orderpickuptime = orderpickuptime;
    }

    public String getNfordertype() {
        return nfordertype;
    }

    public void setNfordertype(String nfordertype) {
        this.nfordertype = nfordertype;
    }

    /**
     * Names such as isSandorPaid and recieverDeliveryFee are used as spelled, and the getter and
     * setter names follow the field spelling. Changing a spelling therefore means changing every
     * caller of those accessors.
     */
    public String getIsSandorPaid() {
        return isSandorPaid;
    }

    public void setIsSandorPaid(String isSandorPaid) {
        this.isSandorPaid = isSandorPaid;
    }

    public String getIsReciverPaid() {
        return isReciverPaid;
    }

    public void setIsReciverPaid(String isReciverPaid) {
        this.isReciverPaid = isReciverPaid;
    }

    public String getPaymentfortid() {
        return paymentfortid;
    }

    public void setPaymentfortid(String paymentfortid) {
        this.paymentfortid = paymentfortid;
    }

    public String getPaymentfortidreciver() {
        return paymentfortidreciver;
    }

    public void setPaymentfortidreciver(String paymentfortidreciver) {
        this.paymentfortidreciver = paymentfortidreciver;
    }

    public String getIsShowPaid() {
        return isShowPaid;
    }

    public void setIsShowPaid(String isShowPaid) {
        this.isShowPaid = isShowPaid;
    }

    /**
     * The getter and setter for payotherpartycash are separated by the deliverySlot pair, yet they
     * still read and write the same field.
     */
    public String getPayotherpartycash() {
        return payotherpartycash;
    }

    public void setDeliverySlot(String deliverySlot) {
        this.deliverySlot = deliverySlot;
    }

    public String getDeliverySlot() {
        return deliverySlot;
    }

    public void setPayotherpartycash(String payotherpartycash) {
        this.payotherpartycash = payotherpartycash;
    }
    public String getGoogleTime() {
        return googleTime;
    }

    public void setGoogleTime(String googleTime) {
        this.googleTime = googleTime;
    }

    public long getCounterTime() {
        return counterTime;
    }

    /**
     * Stores the value unchanged. Negative or very large values are accepted because nothing is
     * checked.
     */
    public void setCounterTime(long counterTime) {
        this.counterTime = counterTime;
    }
    public String getSenderDeliveryFee() {
        return senderDeliveryFee;
    }

    public void setSenderDeliveryFee(String senderDeliveryFee) {
        this.senderDeliveryFee = senderDeliveryFee;
    }

    public String getRecieverDeliveryFee() {
        return recieverDeliveryFee;
    }

    public void setRecieverDeliveryFee(String recieverDeliveryFee) {
        this.recieverDeliveryFee = recieverDeliveryFee;
    }

    public String getSenderCollectCash() {
        return senderCollectCash;
    }

    public void setSenderCollectCash(String senderCollectCash) {
        this.senderCollectCash = senderCollectCash;
    }

    public String getSenderPayCash() {
        return senderPayCash;
    }

    public void setSenderPayCash(String senderPayCash) {
        this.senderPayCash = senderPayCash;
    }

    public String getRecieverCollectCash() {
        return recieverCollectCash;
    }

    public void setRecieverCollectCash(String recieverCollectCash) {
        this.recieverCollectCash = recieverCollectCash;
    }
    public String getOrderStatusDetail() {
        return orderStatusDetail;
    }

    public void setOrderStatusDetail(String orderStatusDetail) {
        this.orderStatusDetail = orderStatusDetail;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * Like googleTime and arrivalTime, datetime is kept as a String in whatever format the setter
     * received. Comparing two values as text orders them correctly only if both share one
     * fixed-width format.
     */
    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
