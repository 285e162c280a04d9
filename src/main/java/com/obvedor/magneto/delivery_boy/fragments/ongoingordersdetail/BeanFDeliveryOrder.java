/*
 * Plain mutable record for one order: an int id plus order id, status, employee code, latitude,
 * longitude, payment type and foodSalik. Each value is read and written through its own getter and
 * setter, with no checks or conversion.
 */
package com.obvedor.magneto.delivery_boy.fragments.ongoingordersdetail;

public class BeanFDeliveryOrder {

    /**
     * Stays 0 until setId is called, and every String field starts null, because no constructor
     * sets anything.
     */
    private int id;
    private String order_id;
    private String orderStatus;
    private String foodEmpCode;
    /**
     * Coordinates are kept as strings exactly as given; nothing here parses them, so a non-numeric
     * value passes through unchanged.
     */
    private String foodLat;
    private String foodLng;
    private String foodPayment_Type;
    private String foodSalik;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getFoodEmpCode() {
        return foodEmpCode;
    }

    public void setFoodEmpCode(String foodEmpCode) {
        this.foodEmpCode = foodEmpCode;
    }

    public String getFoodLat() {
        return foodLat;
    }

    public void setFoodLat(String foodLat) {
        this.foodLat = foodLat;
    }

    public String getFoodLng() {
        return foodLng;
    }

    public void setFoodLng(String foodLng) {
        this.foodLng = foodLng;
    }

    public String getFoodPayment_Type() {
        return foodPayment_Type;
    }

    public void setFoodPayment_Type(String foodPayment_Type) {
        this.foodPayment_Type = foodPayment_Type;
    }

    public String getFoodSalik() {
        return foodSalik;
    }

    public void setFoodSalik(String foodSalik) {
        this.foodSalik = foodSalik;
    }
}
