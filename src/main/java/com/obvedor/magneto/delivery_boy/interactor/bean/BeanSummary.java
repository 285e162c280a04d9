/*
 * Holds five summary values as plain Strings, set and read through snake_case getters and setters,
 * with no computation or call order between them.
 */
package com.obvedor.magneto.delivery_boy.interactor.bean;

public class BeanSummary {
    /**
     * All five fields share one declaration and default to null. total_collection is not derived
     * from total_cash and total_credit here, so a caller must set each one, and the three can
     * disagree.
     */
    private String total_collection,total_cash,total_credit,ongoing_order,delivered_order;

    public String getDelivered_order() {
        return delivered_order;
    }

    public void setDelivered_order(String delivered_order) {
        this.delivered_order = delivered_order;
    }

    public String getTotal_collection() {
        return total_collection;
    }

    public void setTotal_collection(String total_collection) {
        this.total_collection = total_collection;
    }

    public String getTotal_cash() {
        return total_cash;
    }

    public void setTotal_cash(String total_cash) {
        this.total_cash = total_cash;
    }

    public String getTotal_credit() {
        return total_credit;
    }

    public void setTotal_credit(String total_credit) {
        this.total_credit = total_credit;
    }

    public String getOngoing_order() {
        return ongoing_order;
    }

    public void setOngoing_order(String ongoing_order) {
        this.ongoing_order = ongoing_order;
    }
}
