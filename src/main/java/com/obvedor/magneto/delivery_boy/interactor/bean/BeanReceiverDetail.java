/*
 * Holds one parcel receiver's contact, position and delivery-note fields, each read and written
 * through its own getter and setter.
 */
package com.obvedor.magneto.delivery_boy.interactor.bean;

/**
 * The receiver of a parcel order (reciverInfo). id is the local nonfoodreciverinfo row when read
 * back from the database; disableAddressDetails is "t" or "f".
 */
public class BeanReceiverDetail {
    private int id;
    /**
     * The "reciver" spelling is part of the getter and setter names, so renaming a field means
     * renaming its accessors and every caller.
     */
    private String orderId, reciverName, reciverPhone, reciverEmail, reciverAddress;
    /**
     * Both default to 0.0, so an unset position reads as latitude 0, longitude 0.
     */
    private double reciverLat, reciverLong;
    /**
     * These stay null until set, and disableAddressDetails keeps its flag as text rather than as a
     * boolean.
     */
    private String dropOffLocationHelp, specialinstructions_confirm, disableAddressDetails;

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

    public String getReciverName() {
        return reciverName;
    }

    public void setReciverName(String reciverName) {
        this.reciverName = reciverName;
    }

    public String getReciverPhone() {
        return reciverPhone;
    }

    public void setReciverPhone(String reciverPhone) {
        this.reciverPhone = reciverPhone;
    }

    public String getReciverEmail() {
        return reciverEmail;
    }

    public void setReciverEmail(String reciverEmail) {
        this.reciverEmail = reciverEmail;
    }

    public String getReciverAddress() {
        return reciverAddress;
    }

    public void setReciverAddress(String reciverAddress) {
        this.reciverAddress = reciverAddress;
    }

    public double getReciverLat() {
        return reciverLat;
    }

    public void setReciverLat(double reciverLat) {
        this.reciverLat = reciverLat;
    }

    public double getReciverLong() {
        return reciverLong;
    }

    public void setReciverLong(double reciverLong) {
        this.reciverLong = reciverLong;
    }

    public String getDropOffLocationHelp() {
        return dropOffLocationHelp;
    }

    public void setDropOffLocationHelp(String dropOffLocationHelp) {
        this.dropOffLocationHelp = dropOffLocationHelp;
    }

    public String getSpecialinstructions_confirm() {
        return specialinstructions_confirm;
    }

    public void setSpecialinstructions_confirm(String specialinstructions_confirm) {
        this.specialinstructions_confirm = specialinstructions_confirm;
    }

    public String getDisableAddressDetails() {
        return disableAddressDetails;
    }

    /**
     * Stores any string as given; nothing here limits it to the two flag values.
     */
    public void setDisableAddressDetails(String disableAddressDetails) {
        this.disableAddressDetails = disableAddressDetails;
    }
}
