/*
 * Plain holder for a customer's order, contact and position fields, each read and set through its
 * own accessor.
 */
package com.obvedor.magneto.delivery_boy.interactor.bean;

/**
 * The customer of a food order. id is the local customerDetail row when read back from the
 * database; lat and lng of 0 mean no position.
 */
public class BeanCustomerDetail {
    /**
     * Stays 0 until setId is called, as it does for an object built without a database row.
     */
    private int id;
    /**
     * orderId has a getter but no setter, so this class never assigns it; the other strings stay
     * null until set.
     */
    private String orderId, customerName, customerPhone, customerEmail, customerAddress;
    private double lat, lng;
    /**
     * Null until setHelpBuddy is called; there is no default text.
     */
    private String helpBuddy;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getHelpBuddy() {
        return helpBuddy;
    }

    public void setHelpBuddy(String helpBuddy) {
        this.helpBuddy = helpBuddy;
    }
}
