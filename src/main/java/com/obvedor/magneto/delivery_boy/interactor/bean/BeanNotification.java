package com.obvedor.magneto.delivery_boy.interactor.bean;

/**
 * One entry of notify_message in the latlng answer. Every field is text; showFullPopup "t" opens
 * the full order popup, and orderType is "food" or "parcel".
 */
public class BeanNotification {
    private String id, message, orderId, orderType, notificationType, showFullPopup, isAdmin;

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public String getShowFullPopup() {
        return showFullPopup;
    }

    public String getIsAdmin() {
        return isAdmin;
    }
}
