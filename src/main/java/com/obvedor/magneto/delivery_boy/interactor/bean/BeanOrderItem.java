package com.obvedor.magneto.delivery_boy.interactor.bean;

/**
 * One row of an order list, from the server's orderlist or from the local tables. datetime is
 * "date time", split at the space by the list adapters. id is the local table row id, 0 from the
 * server.
 */
public class BeanOrderItem {
    private int id;
    private String orderId, orderNumber, orderStatus, datetime, customerName, orderType;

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

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
