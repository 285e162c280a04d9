/*
 * Holds one restaurant's identifiers, name, comment, address and position, set and read through
 * plain accessors.
 */
package com.obvedor.magneto.delivery_boy.interactor.bean;

/**
 * The restaurant of a food order. id is the restaurant's own id; tableId is the local
 * restaurantDetail row, set only when read back from the database.
 */
public class BeanRestaurantDetail {
    /**
     * The two ids differ in type: tableId is an int and id is a long, so a restaurant id above
     * Integer.MAX_VALUE fits only in id.
     */
    private int tableId;
    private long id;
    private String orderId, restaurantName, restaurentcomment, restaurantAddress;
    /**
     * Both stay 0.0 until set.
     */
    private double lat, lng;

    public int getTableId() {
        return tableId;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public long getId() {
        return id;
    }

    /**
     * Takes a long; passing tableId here would mix the local row with the restaurant's own id.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public String getRestaurentcomment() {
        return restaurentcomment;
    }

    public void setRestaurentcomment(String restaurentcomment) {
        this.restaurentcomment = restaurentcomment;
    }

    public String getRestaurantAddress() {
        return restaurantAddress;
    }

    public void setRestaurantAddress(String restaurantAddress) {
        this.restaurantAddress = restaurantAddress;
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
}
