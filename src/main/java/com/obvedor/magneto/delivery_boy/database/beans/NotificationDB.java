/*
 * Plain holder for one notification row. Several fields have only setters, so their values can be
 * written but not read back through this class.
 */
package com.obvedor.magneto.delivery_boy.database.beans;

/**
 * One row of the local notification table. id is the row id; notificationId is the server's id.
 */
public class NotificationDB {
    private int id;
    /**
     * Every field except id is kept as the string it was given, showFullPopup and isAdmin
     * included.
     */
    private String notificationId, message, orderId, notificationType, showFullPopup, orderType, isAdmin;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public void setShowFullPopup(String showFullPopup) {
        this.showFullPopup = showFullPopup;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }
}
