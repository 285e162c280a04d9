/*
 * Holds one parcel sender's contact details, position and pickup notes, each exposed by a getter
 * and setter.
 */
package com.obvedor.magneto.delivery_boy.interactor.bean;

/**
 * The sender of a parcel order (senderInfo). id is the local nonfoodsenderinfo row when read back
 * from the database; a non-empty pickupLocationHelp is shown in place of the address.
 */
public class BeanSenderDetail {
    /**
     * Stays 0 for an object built without setId.
     */
    private int id;
    private String orderId, senderName, senderPhone, senderEmail, senderAddress;
    /**
     * Both default to 0.0, so an unset sender position reads as 0, 0.
     */
    private double senderLat, senderLong;
    /**
     * Both stay null until set, and a check of pickupLocationHelp for content must treat null as
     * well as empty text.
     */
    private String pickupLocationHelp, specialInstructions;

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

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderPhone() {
        return senderPhone;
    }

    public void setSenderPhone(String senderPhone) {
        this.senderPhone = senderPhone;
    }

    public String getSenderEmail() {
        return senderEmail;
    }

    public void setSenderEmail(String senderEmail) {
        this.senderEmail = senderEmail;
    }

    public String getSenderAddress() {
        return senderAddress;
    }

    public void setSenderAddress(String senderAddress) {
        this.senderAddress = senderAddress;
    }

    public double getSenderLat() {
        return senderLat;
    }

    public void setSenderLat(double senderLat) {
        this.senderLat = senderLat;
    }

    public double getSenderLong() {
        return senderLong;
    }

    public void setSenderLong(double senderLong) {
        this.senderLong = senderLong;
    }

    public String getPickupLocationHelp() {
        return pickupLocationHelp;
    }

    public void setPickupLocationHelp(String pickupLocationHelp) {
        this.pickupLocationHelp = pickupLocationHelp;
    }

    public String getSpecialInstructions() {
        return specialInstructions;
    }

    public void setSpecialInstructions(String specialInstructions) {
        this.specialInstructions = specialInstructions;
    }
}
